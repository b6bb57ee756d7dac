/*
 * Lets the user name a remote picked for a device, optionally with a room prefix, then saves that
 * remote's JSON as an AES-encrypted file and opens the matching remote screen. onCreate loads one
 * JSON object from a remote list file, chosen by the intent extras through RemoteHelper. It also
 * wires up the room rows and the save button. The save button, or the answer to a storage
 * permission request, starts SaveRemoteTask, which writes the file off the main thread. Its
 * onPostExecute then picks the remote activity from the "type" extra and passes on the intent data
 * together with the typed name and the saved file name. When storage permission or the expected
 * remote files are missing, the screen restarts the app instead.
 */
package com.zenradex.allremote.remotecontrol.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.zenradex.allremote.remotecontroller.R;
import com.ixsavo.control.universal.forall.tv.activity.ACREMOTEActivity;
import com.ixsavo.control.universal.forall.tv.activity.AVREMOTEActivity;
import com.ixsavo.control.universal.forall.tv.activity.CAMERAREMOTEActivity;
import com.ixsavo.control.universal.forall.tv.activity.DVDREMOTEActivity;
import com.ixsavo.control.universal.forall.tv.activity.PROREMOTEActivity;
import com.ixsavo.control.universal.forall.tv.activity.STBREMOTEActivity;
import com.ixsavo.control.universal.forall.tv.activity.TVREMOTEActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

import studio.carbonylgroup.textfieldboxes.ExtendedEditText;

/**
 * Every read of the launching intent goes through getIntent(). The extras "remote", "remote_name",
 * "index", "folder", "devicename", "type" and "data" together describe the remote being saved and
 * where it came from. The fields below hold the views, the one loaded remote object and the room
 * highlight state.
 */
public class RemoteConnectionActivity extends AppCompatActivity {
    /**
     * Assigned only at the end of onCreate's normal path. The restart path leaves it unchanged.
     */
    public static RemoteConnectionActivity activeInstance;
    String logTag = "RemoteConnectionActivity==>";


    // Characters listed here are rejected when typed into the device name
    private String blockedChars = "π!ŸŒœ~`₹€@\"$%^&*()_#-+=|\\ ';:,.?/ 1 2 3 4 5 6 7 8 9 0 <>[]{}¢£¤¥¦§¨`©ª«¬®ˉ°±²³´µ¶¸¹º»¼½½¿ÀÁÂÃÄÅÆÇÈÉÊËÌÍÎÏÐÑÒÓÔÕÖ×ØÙÚÛÜÝÞßäåæçèéêëìíîïðñòóôõö÷øùúûüýþÿ";
    /**
     * Banner ad view. It stays null when onCreate takes the restart path, which is why onDestroy
     * checks it before destroying it.
     */
    private AdView adView;
    ExtendedEditText deviceNameInput;
    LinearLayout defaultRoomLayout, livingRoomLayout, bedroomLayout, studyLayout, diningRoomLayout, officeLayout;
    TextView diningRoomLabel, defaultRoomLabel, livingRoomLabel, bedroomLabel, studyLabel, officeLabel, pairDataView;
    private InterstitialAd interstitialAd;
    /**
     * Position of the remote in the loaded list, from the "index" extra with default 0. It is also
     * the text key of the object inside that list entry.
     */
    int index;
    /**
     * Stays null if loading throws in onCreate. The save then throws on remoteJson.toString() and
     * reports the failure through SaveRemoteTask.failed.
     */
    JSONObject remoteJson = null;
    /**
     * List file name from the "remote" extra. With ".txt" removed, the same extra also forms the
     * last part of the saved file's name.
     */
    String remoteFileName;
    /**
     * 0 for the default row, then 1 to 5 for living room, bedroom, study, dining room and office,
     * as set by select_view.
     */
    int selectedRoomIndex = 0;



    /**
     * Shows the interstitial only when one has finished loading. Otherwise the call does nothing
     * and is not retried. It runs right after startActivity in onPostExecute.
     */
    public final void showInterstitialAd() {

        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Everything in the first branch depends on storage permission. Without it the app is
     * restarted and no views, ads or listeners are set up, so fields such as adView and
     * deviceNameInput stay null.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (RemoteHelper.hasStoragePermission(this)) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.activity_remoteconn);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setTitle("Edit Remote");
            }
            // Initializes ads with the app id from resources and requests the first interstitial
            // before the close listener is attached.
            MobileAds.initialize(this, getResources().getString(R.string.aa_appid));
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getResources().getString(R.string.aa_intid));
            interstitialAd.loadAd(new AdRequest.Builder().build());
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // An interstitial can be shown only once, so a new one is requested as soon as
                    // this one closes. That keeps one ready for the next showInterstitialAd call.
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                }
            });


            adView = findViewById(R.id.adViewpaired);
            AdRequest adRequest = new AdRequest.Builder().build();

            adView.loadAd(adRequest);

            // The banner becomes visible only after an ad has actually loaded. A failed request
            // leaves it as the layout declared it.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });


            pairDataView =  findViewById(R.id.pair_data);
            defaultRoomLayout =  findViewById(R.id.ll_default);
            livingRoomLayout =  findViewById(R.id.ll_Livingroom);
            bedroomLayout =  findViewById(R.id.ll_bedroom);
            studyLayout =  findViewById(R.id.ll_Study);
            diningRoomLayout =  findViewById(R.id.ll_diningroom);
            officeLayout =  findViewById(R.id.ll_Ofc);
            defaultRoomLabel =  findViewById(R.id.tt_default);
            livingRoomLabel =  findViewById(R.id.tt_Livingroom);
            bedroomLabel =  findViewById(R.id.tt_bedroom);
            studyLabel =  findViewById(R.id.tt_Study);
            diningRoomLabel =  findViewById(R.id.tt_diningroom);
            officeLabel =  findViewById(R.id.tt_ofc);
            deviceNameInput =  findViewById(R.id.ed_device_name);

            index = getIntent().getIntExtra("index", 0);

            remoteFileName = getIntent().getStringExtra("remote");
            String devicename=getIntent().getStringExtra("devicename");
            deviceNameInput.setText(devicename);
            deviceNameInput.setSelection(deviceNameInput.length());


            // With a "data" extra the list is read by loadArrayFromStorage, otherwise by
            // loadArrayFromUnzipped. Both get the "remote" file name and the "folder" extra. The
            // wanted object sits under its own index as text, so an index of 2 reads
            // jsonArray[2]["2"].
            if (getIntent().hasExtra("data")) {
                Log.e("from", "Asstes");
                try {
                    JSONArray jsonArray = RemoteHelper.loadArrayFromStorage(this, this.remoteFileName, getIntent().getStringExtra("folder"));
                    remoteJson = jsonArray.getJSONObject(index).getJSONObject(String.valueOf(index));
                } catch (Exception e) {
                    // Any failure here, such as a missing file, bad JSON or an index past the end,
                    // is only logged. remoteJson stays null and the screen still opens, so the
                    // problem only shows up when saving.
                    e.printStackTrace();
                }
            } else {
                Log.e("from", "Storage");
                try {
                    JSONArray jsonArray = RemoteHelper.loadArrayFromUnzipped(this, this.remoteFileName, getIntent().getStringExtra("folder"));
                    remoteJson = jsonArray.getJSONObject(index).getJSONObject(String.valueOf(index));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            // Starts with the default row highlighted, exactly as select_view's ll_default case
            // does. The selected row gets the renamebg background and an orange label, and the
            // other five get a transparent background and a black label.
            selectedRoomIndex = 0;
            defaultRoomLayout.setBackgroundResource(R.drawable.renamebg);
            livingRoomLayout.setBackgroundColor(0);
            bedroomLayout.setBackgroundColor(0);
            studyLayout.setBackgroundColor(0);
            diningRoomLayout.setBackgroundColor(0);
            officeLayout.setBackgroundColor(0);
            defaultRoomLabel.setTextColor(getResources().getColor(R.color.orangr));
            livingRoomLabel.setTextColor(getResources().getColor(R.color.black));
            bedroomLabel.setTextColor(getResources().getColor(R.color.black));
            studyLabel.setTextColor(getResources().getColor(R.color.black));
            diningRoomLabel.setTextColor(getResources().getColor(R.color.black));
            officeLabel.setTextColor(getResources().getColor(R.color.black));

            // This is set before the filters below are installed, so the name from the intent is
            // neither cut to 40 characters nor checked against blockedChars.
            deviceNameInput.setText(getIntent().getStringExtra("devicename"));
            // Android applies input filters in array order, so inputFilter sees text the
            // LengthFilter has already cut to 40 characters. Both filters also run on later
            // setText calls, such as the room-prefixed names set in select_view.
            deviceNameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40), inputFilter});
            pairDataView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty name only shows a toast and starts no save.
                    if (deviceNameInput.getText().length() > 0) {

                        String fileName = getIntent().getStringExtra("remote_name") + "@" + deviceNameInput.getText().toString() + "@" + getIntent().getStringExtra("remote").replace(".txt", "") + "_" + getIntent().getIntExtra("index", 0) + ".txt";
                        Log.e("Name", "==>" + fileName);
                        // Either storage permission being granted is enough to save. Only when
                        // both are missing are both requested, with request code 1.
                        // onRequestPermissionsResult then rebuilds the same file name and starts
                        // the save.
                        if (ContextCompat.checkSelfPermission(RemoteConnectionActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(RemoteConnectionActivity.this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                            new SaveRemoteTask(fileName).execute(new Void[0]);
                        } else {
                            ActivityCompat.requestPermissions(RemoteConnectionActivity.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 1);

                        }
                    } else {
                        Toast.makeText(RemoteConnectionActivity.this, "Please enter device name", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Reached only after all views and listeners are in place.
            activeInstance=RemoteConnectionActivity.this;
        } else {
            // Without storage permission nothing on this screen is initialized, and
            // RemoteHelper.restartApp takes over.
            RemoteHelper.restartApp(this);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the banner. adView is null if onCreate went down the restart path.
        if (adView != null) {
            adView.destroy();
        }



    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The action-bar up arrow, enabled in onCreate, behaves exactly like the back button.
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty permissions array means the request dialog was interrupted, so no save is
        // started.
        if (permissions.length == 0) {
            return;
        }

        // Never true, so the denied-permission handling is skipped
        if (Integer.valueOf(1) == null) {
            Integer neverAskAgain = null;
            for (String str : permissions) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, str)) {
                    Log.e("denied", str);
                    ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 1);
                } else if (ContextCompat.checkSelfPermission(this, str) == PackageManager.PERMISSION_GRANTED) {
                    Log.e("allowed", str);
                } else {
                    Log.e("set to never ask again", str);
                    neverAskAgain = 1;
                }
            }
            if (neverAskAgain != null) {
                new AlertDialog.Builder(this).setTitle("Permissions Required").setMessage("Please allow permission for storage.").setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                }).setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", RemoteConnectionActivity.this.getPackageName(), null));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        RemoteConnectionActivity.this.startActivity(intent);
                    }
                }).setCancelable(false).create().show();
            }
            return;
        }
        // For request code 1 the save starts from the current text of the name field, whatever
        // grantResults holds. The file name is built exactly as in the save button's click
        // handler, but the empty-name check is not repeated here.
        if (requestCode == 1) {
            String remoteName = getIntent().getStringExtra("remote_name");
            String deviceName = deviceNameInput.getText().toString();
            String remoteBaseName = getIntent().getStringExtra("remote").replace(".txt", "");
            new SaveRemoteTask(remoteName + "@" + deviceName + "@" + remoteBaseName + "_" + getIntent().getIntExtra("index", 0) + ".txt").execute(new Void[0]);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getIntent() != null) {
            // Intents carrying "data" skip the file checks below.
            if (getIntent().hasExtra("data")) {
                Log.e("from", "Asstes");
                return;
            }
            Log.e("from", "Storage");
            // Non-"data" intents need two files under the app's external files directory: the
            // unzipped remote file, with folder and remote joined with no separator, and
            // Remotes/ac.zip. If either is missing the app restarts, and both checks can call
            // restartApp in the same pass.
            String absolutePath = getApplicationContext().getExternalFilesDir(null).getAbsolutePath();
            String folder = getIntent().getStringExtra("folder");
            String remote = getIntent().getStringExtra("remote");
            if (!new File(absolutePath + "/Remotes/Unzip/" + folder + remote).exists()) {
                RemoteHelper.restartApp(this);
            }
            if (!new File(getApplicationContext().getExternalFilesDir(null).getAbsolutePath() + "/Remotes/ac.zip").exists()) {
                RemoteHelper.restartApp(this);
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


    /**
     * Each case sets selectedRoomIndex and moves the orange label and renamebg highlight to the
     * tapped row, clearing the other five. It then replaces the name field with the intent's
     * "devicename" behind a room prefix. Anything the user typed is overwritten. For a devicename
     * of "TV" the bedroom row gives "Bedroom TV". A missing extra gives "Bedroom null", because
     * string concatenation writes null as "null".
     */
    public void select_view(View view) {
        switch (view.getId()) {
            case R.id.ll_default:
                selectedRoomIndex = 0;
                defaultRoomLayout.setBackgroundResource(R.drawable.renamebg);
                livingRoomLayout.setBackgroundColor(0);
                bedroomLayout.setBackgroundColor(0);
                studyLayout.setBackgroundColor(0);
                diningRoomLayout.setBackgroundColor(0);
                officeLayout.setBackgroundColor(0);
                defaultRoomLabel.setTextColor(getResources().getColor(R.color.orangr));
                bedroomLabel.setTextColor(getResources().getColor(R.color.black));
                officeLabel.setTextColor(getResources().getColor(R.color.black));
                studyLabel.setTextColor(getResources().getColor(R.color.black));
                diningRoomLabel.setTextColor(getResources().getColor(R.color.black));
                livingRoomLabel.setTextColor(getResources().getColor(R.color.black));
                // Unlike the first setText in onCreate, this one runs through both filters. A
                // devicename that is itself a substring of blockedChars, such as "5", is dropped,
                // leaving the field empty.
                String str = getIntent().getStringExtra("devicename");
                deviceNameInput.setText(str);
                return;
            case R.id.ll_Livingroom:
                selectedRoomIndex = 1;
                livingRoomLayout.setBackgroundResource(R.drawable.renamebg);
                defaultRoomLayout.setBackgroundColor(0);
                bedroomLayout.setBackgroundColor(0);
                studyLayout.setBackgroundColor(0);
                diningRoomLayout.setBackgroundColor(0);
                officeLayout.setBackgroundColor(0);
                livingRoomLabel.setTextColor(getResources().getColor(R.color.orangr));
                defaultRoomLabel.setTextColor(getResources().getColor(R.color.black));
                bedroomLabel.setTextColor(getResources().getColor(R.color.black));
                studyLabel.setTextColor(getResources().getColor(R.color.black));
                diningRoomLabel.setTextColor(getResources().getColor(R.color.black));
                officeLabel.setTextColor(getResources().getColor(R.color.black));
                String deviceName = getIntent().getStringExtra("devicename");
                // The prefixed text passes the LengthFilter. A 35-character name gives 47
                // characters, which are cut to the first 40, so the end of the name is lost.
                deviceNameInput.setText("Living Room " + deviceName);
                return;
            case R.id.ll_bedroom:
                selectedRoomIndex = 2;
                bedroomLayout.setBackgroundResource(R.drawable.renamebg);
                defaultRoomLayout.setBackgroundColor(0);
                livingRoomLayout.setBackgroundColor(0);
                studyLayout.setBackgroundColor(0);
                diningRoomLayout.setBackgroundColor(0);
                officeLayout.setBackgroundColor(0);
                bedroomLabel.setTextColor(getResources().getColor(R.color.orangr));
                defaultRoomLabel.setTextColor(getResources().getColor(R.color.black));
                officeLabel.setTextColor(getResources().getColor(R.color.black));
                studyLabel.setTextColor(getResources().getColor(R.color.black));
                diningRoomLabel.setTextColor(getResources().getColor(R.color.black));
                livingRoomLabel.setTextColor(getResources().getColor(R.color.black));
                String deviceName1 = getIntent().getStringExtra("devicename");
                deviceNameInput.setText("Bedroom " + deviceName1);
                return;
            case R.id.ll_Study:
                selectedRoomIndex = 3;
                studyLayout.setBackgroundResource(R.drawable.renamebg);
                defaultRoomLayout.setBackgroundColor(0);
                bedroomLayout.setBackgroundColor(0);
                livingRoomLayout.setBackgroundColor(0);
                diningRoomLayout.setBackgroundColor(0);
                officeLayout.setBackgroundColor(0);
                studyLabel.setTextColor(getResources().getColor(R.color.orangr));
                defaultRoomLabel.setTextColor(getResources().getColor(R.color.black));
                bedroomLabel.setTextColor(getResources().getColor(R.color.black));
                officeLabel.setTextColor(getResources().getColor(R.color.black));
                diningRoomLabel.setTextColor(getResources().getColor(R.color.black));
                livingRoomLabel.setTextColor(getResources().getColor(R.color.black));
                String deviceName2 = getIntent().getStringExtra("devicename");
                deviceNameInput.setText("Study " + deviceName2);
                return;
            case R.id.ll_diningroom:
                selectedRoomIndex = 4;
                diningRoomLayout.setBackgroundResource(R.drawable.renamebg);
                defaultRoomLayout.setBackgroundColor(0);
                bedroomLayout.setBackgroundColor(0);
                studyLayout.setBackgroundColor(0);
                livingRoomLayout.setBackgroundColor(0);
                officeLayout.setBackgroundColor(0);
                diningRoomLabel.setTextColor(getResources().getColor(R.color.orangr));
                bedroomLabel.setTextColor(getResources().getColor(R.color.black));
                officeLabel.setTextColor(getResources().getColor(R.color.black));
                studyLabel.setTextColor(getResources().getColor(R.color.black));
                defaultRoomLabel.setTextColor(getResources().getColor(R.color.black));
                livingRoomLabel.setTextColor(getResources().getColor(R.color.black));
                String deviceName3 = getIntent().getStringExtra("devicename");
                deviceNameInput.setText("Dining Room " + deviceName3);
                return;
            case R.id.ll_Ofc:
                selectedRoomIndex = 5;
                officeLayout.setBackgroundResource(R.drawable.renamebg);
                defaultRoomLayout.setBackgroundColor(0);
                bedroomLayout.setBackgroundColor(0);
                studyLayout.setBackgroundColor(0);
                diningRoomLayout.setBackgroundColor(0);
                livingRoomLayout.setBackgroundColor(0);
                officeLabel.setTextColor(getResources().getColor(R.color.orangr));
                defaultRoomLabel.setTextColor(getResources().getColor(R.color.black));
                bedroomLabel.setTextColor(getResources().getColor(R.color.black));
                studyLabel.setTextColor(getResources().getColor(R.color.black));
                diningRoomLabel.setTextColor(getResources().getColor(R.color.black));
                livingRoomLabel.setTextColor(getResources().getColor(R.color.black));
                String deviceName4 = getIntent().getStringExtra("devicename");
                deviceNameInput.setText("Office " + deviceName4);
            // The office case has no return and falls into this empty default, which ends the
            // method the same way.
            default:
        }
    }


    /**
     * Once installed in onCreate, this filter applies to typing, pasting and setText calls alike.
     */
    private InputFilter inputFilter = new InputFilter() {
        public CharSequence filter(CharSequence charSequence, int start, int end, Spanned dest, int dstart, int dend) {
            // Returning null keeps the typed text and returning "" drops it. The whole typed chunk
            // is looked up as a substring of blockedChars. A single listed character such as "@"
            // or a space is dropped. A pasted "12" is kept, because the list holds "1 2", not
            // "12".
            if (charSequence == null || !blockedChars.contains(new StringBuilder().append(charSequence).append("").toString())) {
                return null;
            }
            return "";
        }
    };

    /**
     * onPreExecute runs on the UI thread and shows a blocking dialog and sets folderPath.
     * doInBackground writes the encrypted file on a worker thread. onPostExecute runs back on the
     * UI thread, where it dismisses the dialog and navigates. An AsyncTask instance can run only
     * once, so every save creates a new task.
     */
    public final class SaveRemoteTask extends AsyncTask {
        ContextWrapper appContext;
        File folder;
        String fileName;
        /**
         * Set by doFileWork and read only in onPostExecute, which uses it to choose between the
         * error toast and navigation.
         */
        Boolean failed = Boolean.FALSE;
        String folderPath;
        ProgressDialog progressDialog;
        /**
         * Just the name part of the written file. It is passed to the next screen as the "file"
         * extra.
         */
        String savedFileName;

        SaveRemoteTask(String fileName) {
            this.fileName = fileName;
        }

        /**
         * failed becomes TRUE when anything throws, for example when remoteJson is null or
         * encrypting or writing fails: the inner catches hand their errors on to the outer one.
         */
        private Void doFileWork() {
            try {
                // folder is the Favourites directory in internal storage. mkdir creates only the
                // last level, and the mkdirs call below also creates missing parents if that did
                // not work.
                this.folder = new File(this.folderPath);
                if (!this.folder.exists()) {
                    this.folder.mkdir();
                }
                File file = new File(this.folder, this.fileName);
                this.savedFileName = file.getName();
                // A null remoteJson throws here, before any file is created, and the outer catch
                // marks the save as failed.
                String json = remoteJson.toString();
                if (!this.folder.exists()) {
                    this.folder.mkdirs();
                }
                try {
                    // An earlier save with the same name is deleted and replaced by the new file.
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();
                    // AES key derived from a SHA1PRNG seeded with the splash key
                    byte[] bytes = SplashActivity.lastTag.getBytes("UTF-8");
                    KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
                    SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG", new PrngProvider());
                    secureRandom.setSeed(bytes);
                    keyGenerator.init(128, secureRandom);
                    byte[] encoded = keyGenerator.generateKey().getEncoded();
                    // getBytes() without an argument uses the platform default charset, while the
                    // key seed above is encoded as UTF-8 explicitly.
                    byte[] jsonBytes = json.getBytes();
                    SecretKeySpec secretKeySpec = new SecretKeySpec(encoded, "AES");
                    Cipher cipher = Cipher.getInstance("AES");
                    // The file holds only the ciphertext bytes, with no header.
                    cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
                    byte[] encrypted = cipher.doFinal(jsonBytes);
                    BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
                    bufferedOutputStream.write(encrypted);
                    bufferedOutputStream.flush();
                    bufferedOutputStream.close();
                } catch (IOException e) {
                    throw e;
                } catch (Exception e2) {
                    throw e2;
                }
                // Reached only when every step above succeeded.
                this.failed = Boolean.FALSE;
            } catch (Exception e3) {
                e3.printStackTrace();
                failed = Boolean.TRUE;
                // This is the activity's finish, so a failed save also closes this screen once
                // control returns to the UI.
                finish();
            }
            return null;
        }

        protected final Object doInBackground(Object[] objArr) {
            return doFileWork();
        }

        protected final void onPostExecute(Object obj) {
            super.onPostExecute(obj);
            // Dismissed first, so the dialog goes away whether the save failed or succeeded.
            if (this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            StringBuilder stringBuilder = new StringBuilder("file==>");
            stringBuilder.append(this.folder);

            // On success and failure alike, the folder is recreated if missing and its contents
            // are logged.
            if (this.folder.exists()) {
                Log.d(logTag, "intViews: Exist");
            } else {
                Log.d(logTag, "intViews: Not Exist");
                this.folder.mkdir();
            }
            File[] listFiles = this.folder.listFiles();
            Log.d("files", "files==>" + listFiles);
            for (File name : listFiles) {
                Log.e(logTag, "onPostExecute: " + name.getName());
            }


            if (failed.booleanValue()) {
                Toast.makeText(RemoteConnectionActivity.this, "Sorry ! Your remote not save check device storage", Toast.LENGTH_SHORT).show();
                // Nothing was saved, so no remote screen is opened for it.
                return;
            }
            // Without a "type" extra the file stays saved, but no remote screen opens and the user
            // stays on this screen.
            if (getIntent() == null || !getIntent().hasExtra("type")) {
                return;
            }
            Intent intent;

            // Type names are compared case-insensitively, so "ac" and "AC" both open
            // ACREMOTEActivity. Every branch passes the same extras. The typed name becomes
            // "remote_name", the intent's own "remote_name" moves to "Company", savedFileName goes
            // in "file", and a "data" extra is passed on as "fromassets".
            if (getIntent().getStringExtra("type").equalsIgnoreCase("AC")) {
                intent = new Intent(RemoteConnectionActivity.this, ACREMOTEActivity.class);
                intent.putExtra("index", getIntent().getIntExtra("index", 0));
                intent.putExtra("remote", getIntent().getStringExtra("remote"));
                intent.putExtra("remote_name", deviceNameInput.getText().toString());
                intent.putExtra("Company", getIntent().getStringExtra("remote_name"));
                intent.putExtra("folder", getIntent().getStringExtra("folder"));
                intent.putExtra("file", savedFileName);
                if (getIntent().hasExtra("data")) {
                    intent.putExtra("data", "fromassets");
                }
                startActivity(intent);
                showInterstitialAd();
                // When RemoteHelper.enabled is set, the earlier screens of the pick flow are
                // finished through their static instance fields, including the brand list for this
                // type. This screen itself is not finished here.
                if (RemoteHelper.enabled) {
                    AvailableRemotes.instance.finish();
                    RemoteIntroActivity.instance.finish();
                    Brands_AirConditioner.instance.finish();
                    AllRemote.instance.finish();
                }
            } else if (getIntent().getStringExtra("type").equalsIgnoreCase("AV Receiver")) {
                intent = new Intent(RemoteConnectionActivity.this, AVREMOTEActivity.class);
                intent.putExtra("index", getIntent().getIntExtra("index", 0));
                intent.putExtra("remote", getIntent().getStringExtra("remote"));
                intent.putExtra("remote_name", deviceNameInput.getText().toString());
                intent.putExtra("Company", getIntent().getStringExtra("remote_name"));
                intent.putExtra("folder", getIntent().getStringExtra("folder"));
                intent.putExtra("file", savedFileName);
                if (getIntent().hasExtra("data")) {
                    intent.putExtra("data", "fromassets");
                }
                startActivity(intent);
                showInterstitialAd();
                if (RemoteHelper.enabled) {
                    AvailableRemotes.instance.finish();
                    RemoteIntroActivity.instance.finish();
                    Brands_AV.instance.finish();
                    AllRemote.instance.finish();
                }
            } else if (getIntent().getStringExtra("type").equalsIgnoreCase("Camera")) {
                intent = new Intent(RemoteConnectionActivity.this, CAMERAREMOTEActivity.class);
                intent.putExtra("index", getIntent().getIntExtra("index", 0));
                intent.putExtra("remote", getIntent().getStringExtra("remote"));
                intent.putExtra("remote_name", deviceNameInput.getText().toString());
                intent.putExtra("Company", getIntent().getStringExtra("remote_name"));
                intent.putExtra("folder", getIntent().getStringExtra("folder"));
                intent.putExtra("file", savedFileName);
                if (getIntent().hasExtra("data")) {
                    intent.putExtra("data", "fromassets");
                }
                startActivity(intent);
                showInterstitialAd();
                if (RemoteHelper.enabled) {
                    AvailableRemotes.instance.finish();
                    RemoteIntroActivity.instance.finish();
                    Brands_DSLR.instance.finish();
                    AllRemote.instance.finish();
                }
            } else if (getIntent().getStringExtra("type").equalsIgnoreCase("DVD")) {
                intent = new Intent(RemoteConnectionActivity.this, DVDREMOTEActivity.class);
                intent.putExtra("index", getIntent().getIntExtra("index", 0));
                intent.putExtra("remote", getIntent().getStringExtra("remote"));
                intent.putExtra("remote_name", deviceNameInput.getText().toString());
                intent.putExtra("Company", getIntent().getStringExtra("remote_name"));
                intent.putExtra("folder", getIntent().getStringExtra("folder"));
                intent.putExtra("file", savedFileName);
                if (getIntent().hasExtra("data")) {
                    intent.putExtra("data", "fromassets");
                }

                startActivity(intent);
                showInterstitialAd();
                if (RemoteHelper.enabled) {
                    AvailableRemotes.instance.finish();
                    RemoteIntroActivity.instance.finish();
                    Brands_DVD.instance.finish();
                    AllRemote.instance.finish();
                }

            } else if (getIntent().getStringExtra("type").equalsIgnoreCase("STB")) {
                intent = new Intent(RemoteConnectionActivity.this, STBREMOTEActivity.class);
                intent.putExtra("index", getIntent().getIntExtra("index", 0));
                intent.putExtra("remote", getIntent().getStringExtra("remote"));
                intent.putExtra("remote_name", deviceNameInput.getText().toString());
                intent.putExtra("Company", getIntent().getStringExtra("remote_name"));
                intent.putExtra("folder", getIntent().getStringExtra("folder"));
                intent.putExtra("file", savedFileName);
                if (getIntent().hasExtra("data")) {
                    intent.putExtra("data", "fromassets");
                }
                startActivity(intent);
                showInterstitialAd();
                if (RemoteHelper.enabled) {
                    AvailableRemotes.instance.finish();
                    RemoteIntroActivity.instance.finish();
                    Brands_Settopbox.instance.finish();
                    AllRemote.instance.finish();
                }
            } else if (!getIntent().getStringExtra("type").equalsIgnoreCase("Projector")) {
                if (getIntent().getStringExtra("type").equalsIgnoreCase("TV")) {
                    intent = new Intent(RemoteConnectionActivity.this, TVREMOTEActivity.class);
                    intent.putExtra("index", getIntent().getIntExtra("index", 0));
                    intent.putExtra("remote", getIntent().getStringExtra("remote"));
                    intent.putExtra("remote_name", deviceNameInput.getText().toString());
                    intent.putExtra("Company", getIntent().getStringExtra("remote_name"));
                    intent.putExtra("folder", getIntent().getStringExtra("folder"));
                    intent.putExtra("file", savedFileName);
                    if (getIntent().hasExtra("data")) {
                        intent.putExtra("data", "fromassets");
                    }
                    startActivity(intent);

                    showInterstitialAd();

                    if (RemoteHelper.enabled) {
                        AvailableRemotes.instance.finish();
                        RemoteIntroActivity.instance.finish();
                        Brands_TV.instance.finish();
                        AllRemote.instance.finish();

                    }

                }
            } else {
                // Reached only when the type equals "Projector", ignoring case.
                intent = new Intent(RemoteConnectionActivity.this, PROREMOTEActivity.class);
                intent.putExtra("index", getIntent().getIntExtra("index", 0));
                intent.putExtra("remote", getIntent().getStringExtra("remote"));
                intent.putExtra("remote_name", deviceNameInput.getText().toString());
                intent.putExtra("Company", getIntent().getStringExtra("remote_name"));
                intent.putExtra("folder", getIntent().getStringExtra("folder"));
                intent.putExtra("file", savedFileName);
                if (getIntent().hasExtra("data")) {
                    intent.putExtra("data", "fromassets");
                }
                startActivity(intent);
                showInterstitialAd();
                if (RemoteHelper.enabled) {
                    AvailableRemotes.instance.finish();
                    RemoteIntroActivity.instance.finish();
                    Brands_Projector.instance.finish();
                    AllRemote.instance.finish();
                }
            }
        }

        /**
         * Runs on the UI thread before doInBackground, so folderPath is set whenever doFileWork
         * uses it. The dialog cannot be cancelled, so the user waits until onPostExecute dismisses
         * it.
         */
        protected final void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = new ProgressDialog(RemoteConnectionActivity.this);
            this.progressDialog.setMessage("Please Wait...");
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
            this.appContext = new ContextWrapper(RemoteConnectionActivity.this.getApplicationContext());
            // Saves go under Favourites in the app's internal files directory, with a trailing
            // separator before the file name is added.
            this.folderPath = this.appContext.getFilesDir().getAbsolutePath() + "/Favourites/";
        }
    }

}
