/*
 * Shows an AV receiver remote layout and turns button taps into infrared transmissions. onCreate
 * first rebuilds the tag in SplashActivity if it is empty, then checks storage permission and IR
 * hardware. It builds the IrManager/IrSender pair and loads the remote's JSON config through
 * RemoteHelper.loadFavourite, using the "file" extra. Layout buttons call onClick or chngeMode,
 * which look up a code string in remoteConfig and pass it to sendIrCode; that method parses the
 * string into a frequency and a pulse pattern for irManager.transmit. onResume and onDestroy start
 * and stop irManager, and the options menu can pin a home-screen shortcut that relaunches this
 * activity with the same extras.
 */
package com.ixsavo.control.universal.forall.tv.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.infrared.core.IrManager;
import com.infrared.core.command.IrCommand;
import com.infrared.core.command.IrCommandType;
import com.infrared.core.command.IrSender;
import com.infrared.core.config.IrRemoteConfig;
import com.infrared.core.connection.IrConnection;
import com.zenradex.allremote.remotecontrol.ObjectListStore;
import com.zenradex.allremote.remotecontrol.RemoteButton;
import com.zenradex.allremote.remotecontrol.activity.RemoteConnectionActivity;
import com.zenradex.allremote.remotecontrol.activity.RemoteHelper;
import com.zenradex.allremote.remotecontrol.activity.SavedRemotesActivity;
import com.zenradex.allremote.remotecontrol.activity.SplashActivity;
import com.zenradex.allremote.remotecontroller.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AVREMOTEActivity extends AppCompatActivity {
    Vibrator vibrator;
    MenuItem shortcutMenuItem;
    /**
     * Built in onCreate on the same detected connection that irManager opens; sendIrCode uses it
     * to convert each command before irManager transmits it.
     */
    IrSender irCommander;
    private IrManager irManager;
    private int tapCount = 0;
    /**
     * Cycles 1 to 4 across chngeMode calls and is reset to 0 on the fourth press, so it selects
     * which mode key is sent next.
     */
    private int modePressCount = 0;
    private int holdCount = 0;
    private int carrierFrequency = 24;
    int remoteIndex;
    String remoteData;
    /**
     * Maps a button tag or mode key to its IR code string; stays null when the favourite file is
     * absent or cannot be decrypted or parsed.
     */
    JSONObject remoteConfig = null;
    boolean flag = false;
    ObjectListStore remoteStore;
    Boolean enabledFlag = false;
    ArrayList<RemoteButton> buttonList = new ArrayList<RemoteButton>();

    static {
        // Loads the native library behind code() and unimplementedStringFromJNI(); it runs when
        // the class loads, before onCreate can call them.
        System.loadLibrary("hello-jni");
    }

    /**
     * Accepts either "freq,d1,d2,..." or a space-separated hex code starting with "0000 ", which
     * is first rewritten into the comma form.
     */
    private void sendIrCode(String str) {
        try {
            // Pronto hex codes are converted to "frequency,pattern..." first
            if (str.startsWith("0000 ")) {
                str = RemoteHelper.convertHexCodes(str);
            }

            // arr[0] is the carrier frequency and every later entry is a duration, e.g.
            // "38000,100,50" gives freq 38000 and pattern {100, 50}. A trailing comma from
            // convertHexCodes adds no empty entry, because String.split drops trailing empty
            // strings.
            String[] arr = str.split(",");

            List<String> arrayList = new ArrayList<>();

            for (int i = 0; i < arr.length; i++) {
                if (i != 0) {
                    arrayList.add(arr[i]);
                }
            }

            int freq = Integer.parseInt(arr[0]);

            arr = arrayList.toArray(new String[arrayList.size()]);

            int[] newSts = new int[arr.length];
            for (int i = 0; i < arr.length; i++) {
                newSts[i] = Integer.parseInt(arr[i]);
            }

            // The values are tagged IrCommandType.Cycles and passed through irCommander.convert
            // before transmission; any parse or transmit failure is caught below, so a bad code
            // sends nothing and only prints a stack trace.
            irManager.transmit(irCommander.convert(new IrCommand(IrCommandType.Cycles, freq, newSts)));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each press sends the next mode key in the order mode_DSP, mode_PRO, mode_SELECT,
     * mode_SURROUND; a key absent from remoteConfig is skipped silently but still advances the
     * count.
     */
    public void chngeMode(View v) {
        modePressCount++;
        if (modePressCount == 1) {
            String code = null;
            try {
                if (remoteConfig.has("mode_DSP")) {
                    code = remoteConfig.getString("mode_DSP");
                    sendIrCode(code);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (modePressCount == 2) {
            String code = null;
            try {
                if (remoteConfig.has("mode_PRO")) {
                    code = remoteConfig.getString("mode_PRO");
                    sendIrCode(code);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (modePressCount == 3) {
            String code = null;
            try {
                if (remoteConfig.has("mode_SELECT")) {
                    code = remoteConfig.getString("mode_SELECT");
                    sendIrCode(code);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The fourth press resets the counter before sending, so the fifth press sends mode_DSP
        // again.
        if (modePressCount == 4) {
            modePressCount = 0;
            String code = null;
            try {
                if (remoteConfig.has("mode_SURROUND")) {
                    code = remoteConfig.getString("mode_SURROUND");
                    sendIrCode(code);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Also finishes the instance recorded in RemoteConnectionActivity.activeInstance, when
        // there is one, before the normal back handling.
        if (RemoteConnectionActivity.activeInstance != null) {
            RemoteConnectionActivity.activeInstance.finish();
        }
        super.onBackPressed();
    }

    /**
     * The view's tag is the key into remoteConfig. The phone vibrates for 100 ms and the code is
     * sent only when the key exists and its value is non-empty, so unmapped buttons do nothing.
     */
    public void onClick(View view) {
        try {
            if (remoteConfig.has(view.getTag().toString()) && !remoteConfig.getString(view.getTag().toString()).equalsIgnoreCase("")) {
                vibrator.vibrate(100);
                sendIrCode(remoteConfig.getString(view.getTag().toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // When the tag is empty it is rebuilt from the two native methods as "<first>///<second>";
        // RemoteHelper later uses this tag to derive the decryption key.
        if (RemoteHelper.isKeyMissing()) {
            SplashActivity.lastTag = "";
            SplashActivity.lastTag = unimplementedStringFromJNI();
            SplashActivity.lastTag = SplashActivity.lastTag + "///" + code();
        }
        // Without storage permission, or with the tag still empty, the app is relaunched and setup
        // stops here, leaving irManager and remoteConfig null.
        if (!RemoteHelper.hasStoragePermission(this)) {
            RemoteHelper.restartApp(this);
            return;
        }
        if (RemoteHelper.isKeyMissing()) {
            RemoteHelper.restartApp(this);
            return;
        }
        setContentView(R.layout.activity_main_av);
        PackageManager pm = getPackageManager();
        // Missing consumer IR hardware only shows a dismissible warning; setup continues so the
        // layout still loads.
        if (!pm.hasSystemFeature(PackageManager.FEATURE_CONSUMER_IR)) {
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle("Device Not Supported");
            alertDialog.setCancelable(true);
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.setMessage("Infrared Sensor is require to Control TV, your device not supported Infrared Sensor so it may not work");
            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            alertDialog.show();
        }
        remoteStore = new ObjectListStore(this);
        vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
/** Setting Up Ir Blaster **/
        irManager = new IrManager(getApplication(), new IrRemoteConfig("Remote") {

        });
        // The detected connection is opened and also handed to irCommander, so conversion and
        // transmission use the same connection.
        IrConnection connection = irManager.detectConnection();
        irManager.openConnection(connection);
        irCommander = new IrSender(connection);

        Bundle bundle = new Bundle();
        bundle.putString("content_type", getIntent().getStringExtra("Company") + "==" + getIntent().getStringExtra("remote"));
        bundle.putString("Company", getIntent().getStringExtra("Company") + "___" + getIntent().getStringExtra("remote") + "==>" + getIntent().getIntExtra("index", 0));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(getIntent().getStringExtra("remote_name"));
        }


        // These extras come either from the launching screen or from a pinned shortcut, which
        // writes the same keys.
        remoteIndex = getIntent().getIntExtra("index", 0);
        remoteData = getIntent().getStringExtra("remote");
        String file = getIntent().getStringExtra("file");
        try {
            // A failed load leaves remoteConfig null; onResume later relaunches the app if the
            // same file still yields null.
            remoteConfig = RemoteHelper.loadFavourite(this, file);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public native String code();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.myremotes, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // irManager is null when onCreate returned early, hence the check.
        if (irManager != null) {
            irManager.stop();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        // The shortcut data is read from the static SavedRemotesActivity.selectedRemote, not from
        // this activity's intent, so that field must already be set.
        if (item.getItemId() == R.id.createshortcut) {
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);

            builder.setTitle("Shortcut");
            builder.setMessage("Are you sure want to create shortcut ?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                    // Resolves the remote's icon name to a drawable id at runtime; getIdentifier
                    // returns 0 for an unknown name.
                    int imgResourceID = getResources().getIdentifier(SavedRemotesActivity.selectedRemote.iconName, "drawable", AVREMOTEActivity.this.getApplicationContext().getPackageName());

                    // Below API 26 a launcher INSTALL_SHORTCUT broadcast is sent; from API 26 on
                    // ShortcutManager pinning is used, with the remote name as the shortcut id.
                    if (Build.VERSION.SDK_INT < 26) {
                        Intent shortcutIntent = new Intent(AVREMOTEActivity.this, AVREMOTEActivity.class);
                        shortcutIntent.putExtra("index", SavedRemotesActivity.selectedRemote.index);
                        shortcutIntent.putExtra("remote", SavedRemotesActivity.selectedRemote.remoteKey);
                        shortcutIntent.putExtra("remote_name", SavedRemotesActivity.selectedRemote.name);
                        shortcutIntent.putExtra("main", SavedRemotesActivity.selectedRemote.name);
                        shortcutIntent.putExtra("Company", SavedRemotesActivity.selectedRemote.company);
                        shortcutIntent.putExtra("file", SavedRemotesActivity.selectedRemote.fileName);

                        Intent addIntent = new Intent();
                        addIntent
                                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, SavedRemotesActivity.selectedRemote.name);
                        addIntent.putExtra("duplicate", false);    //may it's already there so don't duplicate
                        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                                Intent.ShortcutIconResource.fromContext(AVREMOTEActivity.this,
                                        imgResourceID));

                        addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                        AVREMOTEActivity.this.sendBroadcast(addIntent);
                        Toast.makeText(AVREMOTEActivity.this, "Shortcut create successfully", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(AVREMOTEActivity.this, AVREMOTEActivity.class);
                        intent.setAction(Intent.ACTION_CREATE_SHORTCUT);
                        intent.putExtra("index", SavedRemotesActivity.selectedRemote.index);
                        intent.putExtra("remote", SavedRemotesActivity.selectedRemote.remoteKey);
                        intent.putExtra("remote_name", SavedRemotesActivity.selectedRemote.name);
                        intent.putExtra("main", SavedRemotesActivity.selectedRemote.name);
                        intent.putExtra("Company", SavedRemotesActivity.selectedRemote.company);
                        intent.putExtra("file", SavedRemotesActivity.selectedRemote.fileName);
                        ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
                        // When pinning is unsupported, no shortcut is requested and only a log
                        // line is printed.
                        if (shortcutManager.isRequestPinShortcutSupported()) {
                            ShortcutInfo pinShortcutInfo =
                                    new ShortcutInfo.Builder(AVREMOTEActivity.this, SavedRemotesActivity.selectedRemote.name).setIntent(intent)
                                            .setIcon(Icon.createWithResource(AVREMOTEActivity.this, imgResourceID))
                                            .setShortLabel(SavedRemotesActivity.selectedRemote.name).build();
                            shortcutManager.requestPinShortcut(pinShortcutInfo, null);
                            System.out.println("added_to_homescreen");
                            Toast.makeText(AVREMOTEActivity.this, "Shortcut create successfully", Toast.LENGTH_SHORT).show();
                        } else {
                            System.out.println("failed_to_add");
                        }
                    }
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.show();
        }
        // Every item other than home falls through to super, including after the shortcut dialog
        // is shown.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        shortcutMenuItem = menu.findItem(R.id.createshortcut);
        // The static flag is consumed here, so one request makes the shortcut item visible once
        // and is not applied again on later calls.
        if (RemoteHelper.shortcutRequested) {
            RemoteHelper.shortcutRequested = false;
            if (shortcutMenuItem != null) {
                shortcutMenuItem.setVisible(true);
            }
        }
        return true;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Starts irManager on every resume; skipped when onCreate returned before creating it.
        if (irManager != null) {
            irManager.start();
        }
        if (getIntent() != null) {
            if (getIntent().getStringExtra("file") != null) {
                if (!getIntent().getStringExtra("file").equalsIgnoreCase("")) {
                    // Reloads the favourite file only as a check: if it cannot be read or
                    // decrypted now, the app is relaunched. The result is not stored in
                    // remoteConfig.
                    JSONObject config = RemoteHelper.loadFavourite(this, getIntent().getStringExtra("file"));
                    if (config == null) {
                        RemoteHelper.restartApp(this);
                    }
                }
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

    public native String unimplementedStringFromJNI();

}
