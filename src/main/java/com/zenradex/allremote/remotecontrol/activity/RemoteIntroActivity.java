/*
 * Shows an intro screen for one brand's remotes, reporting how many remote entries its file holds
 * before the user continues. onCreate first requires storage permission and a key via
 * RemoteHelper, restarting the app and returning early if either is missing. It then loads the
 * file named by the "remote" and "folder" extras: from storage when a "data" extra exists,
 * otherwise from the unzipped copy. The start button forwards the brand extras to
 * AvailableRemotes, passing "data" on as "fromassets". onResume, only without "data", checks that
 * the unzipped file and ac.zip still exist.
 */
package com.zenradex.allremote.remotecontrol.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.zenradex.allremote.remotecontroller.R;

import java.io.File;

public class RemoteIntroActivity extends AppCompatActivity {

    /**
     * Length of the loaded array. It stays 0 when loading throws.
     */
    int remoteCount;
    TextView startButton;
    public static RemoteIntroActivity instance;


    @Override
    public void onBackPressed()
    {
        super.onBackPressed();

    }

    @SuppressLint("RestrictedApi")
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Returning right after the restart keeps the rest of onCreate, including setContentView,
        // from running.
        if (!RemoteHelper.hasStoragePermission(RemoteIntroActivity.this)) {
            RemoteHelper.restartApp(RemoteIntroActivity.this);
            return;
        }

        if (RemoteHelper.isKeyMissing()) {
            RemoteHelper.restartApp(RemoteIntroActivity.this);
            return;
        }
        setContentView(R.layout.activity_remstart);

        startButton = findViewById(R.id.txt_lets_start);
        String folder;
        String remote;
        try {
            // The "data" extra chooses the source: the storage loader when present, the
            // unzipped-file loader otherwise.
            if(getIntent().hasExtra("data")) {
                remote = getIntent().getStringExtra("remote");
                folder = getIntent().getStringExtra("folder");
                remoteCount = RemoteHelper.loadArrayFromStorage(RemoteIntroActivity.this, remote, folder).length();
            } else {
                remote = getIntent().getStringExtra("remote");
                folder = getIntent().getStringExtra("folder");
                remoteCount = RemoteHelper.loadArrayFromUnzipped(RemoteIntroActivity.this, remote, folder).length();
            }

        } catch (Exception e) {
            // A failed load is only printed. The screen still opens and reports a count of 0.
            e.printStackTrace();
        }

        StringBuilder sb = new StringBuilder();
        // Builds the title, for example "Tata Sky" becomes "Tata Sky Remote".
        sb.append(getIntent().getStringExtra("remote_name"));
        sb.append(" Remote");
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(sb.toString());
        }

        instance = this;

        TextView instruction1 = findViewById(R.id.txt1);
        instruction1.setText("Point the remote at TV and tap the button.");
        TextView instruction2 = findViewById(R.id.txt2);
        instruction2.setText("Make sure TV responds.");

        TextView remcount = findViewById(R.id.txt0);
        // If loading failed, this reads, for example, "We found 0 remotes for your Tata Sky STB".
        remcount.setText("We found " + remoteCount + " remotes for your " + getIntent().getStringExtra("remote_name") + " " + getIntent().getStringExtra("type"));

        startButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Passes the same remote, folder, name and type on, so the next screen can open
                // the same file.
                Intent intent = new Intent(RemoteIntroActivity.this, AvailableRemotes.class);
                intent.putExtra("remote", getIntent().getStringExtra("remote"));
                intent.putExtra("folder", getIntent().getStringExtra("folder"));
                intent.putExtra("remote_name", getIntent().getStringExtra("remote_name"));
                intent.putExtra("type", getIntent().getStringExtra("type"));
                if (getIntent().hasExtra("data")) {
                    intent.putExtra("data", "fromassets");
                }
                startActivity(intent);
            }
        });
    }



    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!getIntent().hasExtra("data")){
            // Runs on every resume, so files removed while the app was away are caught on return.
            // No separator is inserted between folder and remote, so the folder must end with "/".
            // For example, "sngmp/" plus "sounds35.txt" gives Remotes/Unzip/sngmp/sounds35.txt.
            File file = new File(getApplicationContext().getExternalFilesDir(null).getAbsolutePath() + "/Remotes/Unzip/" + getIntent().getStringExtra("folder") + getIntent().getStringExtra("remote"));
            if (!file.exists()) {
                RemoteHelper.restartApp(RemoteIntroActivity.this);
            }

            // The app is restarted when the ac.zip archive is also gone.
            File file2 = new File(getApplicationContext().getExternalFilesDir(null).getAbsolutePath() + "/Remotes/ac.zip");
            if (!file2.exists()) {
                RemoteHelper.restartApp(RemoteIntroActivity.this);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
