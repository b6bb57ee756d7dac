/*
 * Runs a camera infrared remote screen: it loads a JSON map from view tags to IR code strings and
 * transmits the matching code when a view is clicked. onCreate first runs RemoteHelper's key and
 * storage checks, which can restart the app and skip all later setup. It then opens an IrManager
 * connection, wraps the same connection in an IrSender, and loads remoteConfig from the file named
 * by the "file" intent extra. onClick parses a code string of the form "frequency,t1,t2,..." into
 * an IrCommand and hands the converted result to irManager.transmit. irManager is started in
 * onResume and stopped in onDestroy, and the options menu can pin a home-screen shortcut built
 * from SavedRemotesActivity.selectedRemote.
 */
package com.ixsavo.control.universal.forall.tv.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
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

import org.json.JSONObject;

public class CAMERAREMOTEActivity extends AppCompatActivity {
    int remoteIndex;
    Vibrator vibrator;
    ObjectListStore remoteStore;
    String remoteData;
    MenuItem shortcutMenuItem;
    /**
     * Built in onCreate around the same connection that irManager opens; onClick uses it to
     * convert each IrCommand before transmitting.
     */
    IrSender irSender;
    private IrManager irManager;
    private int touchStartX = 0;
    private int touchStartY = 0;
    private int touchCount = 0;
    private int carrierFrequency = 24;
    /**
     * Filled in onCreate by RemoteHelper.loadFavourite; it stays null if that call throws.
     */
    JSONObject remoteConfig = null;
    boolean ready = false;
    Boolean firstRun = false;
    ArrayList<RemoteButton> buttonList = new ArrayList<>();

    @Override
    public void onBackPressed() {
        // Finishes the activity held in RemoteConnectionActivity's static activeInstance, if one
        // is set, before the normal back handling closes this screen.
        if (RemoteConnectionActivity.activeInstance != null) {
            RemoteConnectionActivity.activeInstance.finish();
        }
        super.onBackPressed();
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // When the key is reported missing, the two native strings joined by "///" are stored in
        // SplashActivity.lastTag, just before the same check below restarts the app.
        if (RemoteHelper.isKeyMissing()) {
            SplashActivity.lastTag = "";
            SplashActivity.lastTag = unimplementedStringFromJNI();
            SplashActivity.lastTag = SplashActivity.lastTag + "///" + code();
        }
        // Each early return skips every step below, so irManager stays null; onResume and
        // onDestroy check for that null.
        if (!RemoteHelper.hasStoragePermission(this)) {
            RemoteHelper.restartApp(this);
            return;
        }
        if (RemoteHelper.isKeyMissing()) {
            RemoteHelper.restartApp(this);
            return;
        }

        setContentView(R.layout.activity_main_camera);
        // The dialog only warns. Setup continues without consumer IR hardware, and the dialog can
        // be closed with OK, back or a touch outside it.
        if (!(CAMERAREMOTEActivity.this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CONSUMER_IR))) {
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle("Device Not Supported");
            alertDialog.setCancelable(true);
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.setMessage("Infrared Sensor is require to Control TV, your device not supported Infrared Sensor so it may not work");
            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            alertDialog.show();
        }

        Bundle params = new Bundle();
        params.putString("content_type", getIntent().getStringExtra("Company") + "==" + getIntent().getStringExtra("remote"));
        params.putString("Company", getIntent().getStringExtra("Company") + "___" + getIntent().getStringExtra("remote") + "==>" + getIntent().getIntExtra("index", 0));
        StringBuilder sb=new StringBuilder();
        sb.append("params_for_tvremote").append(params);

        remoteStore = new ObjectListStore(this);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        // Passes an anonymous IrRemoteConfig subclass labelled "Remote". The detected connection
        // is opened and then given to IrSender, so conversion and transmission use one link.
        irManager = new IrManager(getApplication(), new IrRemoteConfig("Remote") {
        });
        IrConnection irInterface = irManager.detectConnection();
        irManager.openConnection(irInterface);
        irSender = new IrSender(irInterface);

        // getSupportActionBar can return null depending on the theme. The title comes from the
        // "remote_name" extra.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(getIntent().getStringExtra("remote_name"));
        }

        // Falls back to 0 when the launching intent has no "index" extra.
        remoteIndex = getIntent().getIntExtra("index", 0);
        remoteData = getIntent().getStringExtra("remote");
        String file = getIntent().getStringExtra("file");

        // A failure to read the file is only printed, so the screen still opens, but no button
        // finds a code.
        try {
            remoteConfig = RemoteHelper.loadFavourite(CAMERAREMOTEActivity.this, file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Implemented in the native library loaded by the static block; here its result only goes into
     * SplashActivity.lastTag.
     */
    public native String code();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.myremotes, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home arrow goes through onBackPressed, so it also finishes
        // RemoteConnectionActivity.activeInstance.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.createshortcut) {
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
            builder.setTitle("Shortcut");
            builder.setMessage("Are you sure want to create shortcut ?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {


                public void onClick(DialogInterface dialog, int which) {
                    // Looks up the drawable named by selectedRemote.iconName at run time;
                    // getIdentifier returns 0 if no drawable has that name.
                    int iconId = getResources().getIdentifier(SavedRemotesActivity.selectedRemote.iconName, "drawable", getApplicationContext().getPackageName());

                    // API 25 and below use the launcher's INSTALL_SHORTCUT broadcast; API 26 and
                    // above use ShortcutManager pinning. For example, a device on API 26 takes the
                    // else branch.
                    if (android.os.Build.VERSION.SDK_INT <= 25) {
                        // These extras match the ones onCreate reads, so launching the shortcut
                        // reopens this activity on the same saved remote and JSON file.
                        Intent shortcutIntent = new Intent(CAMERAREMOTEActivity.this, CAMERAREMOTEActivity.class);
                        shortcutIntent.putExtra("index", SavedRemotesActivity.selectedRemote.index);
                        shortcutIntent.putExtra("remote", SavedRemotesActivity.selectedRemote.remoteKey);
                        shortcutIntent.putExtra("remote_name", SavedRemotesActivity.selectedRemote.name);
                        shortcutIntent.putExtra("main", SavedRemotesActivity.selectedRemote.name);
                        shortcutIntent.putExtra("Company", SavedRemotesActivity.selectedRemote.company);
                        shortcutIntent.putExtra("file", SavedRemotesActivity.selectedRemote.fileName);


                        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, SavedRemotesActivity.selectedRemote.name);
                        // Asks the launcher not to add a second icon if a shortcut with this name
                        // already exists.
                        intent.putExtra("duplicate", false);
                        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(CAMERAREMOTEActivity.this, iconId));

                        sendBroadcast(intent);
                        // No result comes back from a broadcast, so this toast appears as soon as
                        // it is sent.
                        Toast.makeText(CAMERAREMOTEActivity.this, "Shortcut create successfully", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(CAMERAREMOTEActivity.this, CAMERAREMOTEActivity.class);
                        // ShortcutInfo requires its intent to have an action, so this one is set
                        // even though onCreate never reads it.
                        intent.setAction(Intent.ACTION_CREATE_SHORTCUT);
                        intent.putExtra("index", SavedRemotesActivity.selectedRemote.index);
                        intent.putExtra("remote", SavedRemotesActivity.selectedRemote.remoteKey);
                        intent.putExtra("remote_name", SavedRemotesActivity.selectedRemote.name);
                        intent.putExtra("main", SavedRemotesActivity.selectedRemote.name);
                        intent.putExtra("Company", SavedRemotesActivity.selectedRemote.company);
                        intent.putExtra("file", SavedRemotesActivity.selectedRemote.fileName);

                        ShortcutManager shortcutManager =
                                getSystemService(ShortcutManager.class);

                        if (shortcutManager.isRequestPinShortcutSupported()) {
                            // The remote's name serves as both the shortcut id and its label, so
                            // two remotes with the same name share one shortcut id.
                            ShortcutInfo pinShortcutInfo =
                                    new ShortcutInfo.Builder(CAMERAREMOTEActivity.this, SavedRemotesActivity.selectedRemote.name).setIntent(intent)
                                            .setIcon(Icon.createWithResource(CAMERAREMOTEActivity.this, iconId))
                                            .setShortLabel(SavedRemotesActivity.selectedRemote.name).build();

                            // With a null callback no confirmation arrives, so the toast shows as
                            // soon as the request is made, before the user answers the system
                            // prompt.
                            shortcutManager.requestPinShortcut(pinShortcutInfo, null);
                            System.out.println("added_to_homescreen");
                            Toast.makeText(CAMERAREMOTEActivity.this, "Shortcut create successfully", Toast.LENGTH_SHORT).show();
                        } else {
                            // When the launcher cannot pin shortcuts, nothing is shown to the
                            // user; it is only logged.
                            System.out.println("failed_to_add");
                        }

                    }
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }

        // The shortcut branch also reaches this line after it shows the dialog.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The item is made visible only while RemoteHelper.shortcutRequested is set, and the flag
        // is cleared at once, so one request shows the item once. Otherwise visibility stays as
        // the menu resource sets it.
        shortcutMenuItem = menu.findItem(R.id.createshortcut);
        if (RemoteHelper.shortcutRequested) {
            RemoteHelper.shortcutRequested = false;
            if (shortcutMenuItem != null) {
                shortcutMenuItem.setVisible(true);
            }
        }
        return true;
    }

    public void onClick(View view) {
        try {
            // The view's tag is the JSON key. A missing key or an empty value sends nothing and
            // gives no vibration.
            if (remoteConfig.has(view.getTag().toString())) {
                if (!remoteConfig.getString(view.getTag().toString()).equalsIgnoreCase("")) {
                    // Vibrates for 100 ms before parsing, so the vibration happens even if the
                    // code later fails to parse.
                    vibrator.vibrate(100);
                    String code = remoteConfig.getString(view.getTag().toString());
                    try {
                        // Codes that start with "0000 " go through RemoteHelper.convertHexCodes
                        // first; its result must be in the comma-separated decimal form parsed
                        // below.
                        if (code.startsWith("0000 ")) {
                            code = RemoteHelper.convertHexCodes(code);
                        }
                        // Example: "38000,342,171,21" gives frequency 38000 and theTimes {342,
                        // 171, 21}. Index 0 is skipped by the loop, so only the durations reach
                        // timingFields.
                        String[] splitted = code.split(",");
                        List<String> timingFields = new ArrayList<>();
                        for (int i = 0; i < splitted.length; i++) {
                            if (i != 0) {
                                timingFields.add(splitted[i]);
                            }
                        }
                        // Integer.parseInt rejects spaces, so "38000, 342" throws at " 342" and
                        // the inner catch stops the send.
                        int frequency = Integer.parseInt(splitted[0]);
                        String[] array = timingFields.toArray(new String[timingFields.size()]);
                        int[] theTimes = new int[array.length];
                        for (int i = 0; i < array.length; i++) {
                            theTimes[i] = Integer.parseInt(array[i]);
                        }

                        // Built with type Cycles plus the parsed frequency and durations;
                        // irSender.convert turns it into the value that irManager.transmit
                        // accepts.
                        IrCommand irCommand = new IrCommand(IrCommandType.Cycles, frequency, theTimes);
                        irManager.transmit(irSender.convert(irCommand));


                    } catch (Exception e) {
                        // Parse, convert or transmit errors are only printed, and the tap then has
                        // no effect.
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            // Catches JSON errors and the NullPointerException from a view without a tag or a null
            // remoteConfig.
            e.printStackTrace();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts on every resume, matching the stop in onDestroy.
        if (irManager != null) {
            irManager.start();
        }

        // Each resume checks that the "file" JSON still loads, and restarts the app if it does
        // not. A missing or empty "file" extra skips the check.
        if (getIntent() != null) {
            if (getIntent().getStringExtra("file") != null) {
                if (!getIntent().getStringExtra("file").equalsIgnoreCase("")) {
                    JSONObject remoteFile = RemoteHelper.loadFavourite(CAMERAREMOTEActivity.this, getIntent().getStringExtra("file"));

                    if (remoteFile == null) {
                        RemoteHelper.restartApp(this);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (irManager != null) {
            irManager.stop();
        }
    }

    public native String unimplementedStringFromJNI();

    static {
        // Runs when the class is first initialised, so the native methods are bound before
        // onCreate can call them; if the library cannot be found, an UnsatisfiedLinkError is
        // thrown.
        System.loadLibrary("hello-jni");
    }
}
