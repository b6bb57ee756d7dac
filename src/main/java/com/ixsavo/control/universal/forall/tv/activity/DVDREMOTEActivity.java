/*
 * Runs a DVD infrared remote screen that sends the IR code mapped to a clicked view's tag in a
 * JSON file chosen by the launching intent. onCreate can restart the app after RemoteHelper's key
 * and storage checks; otherwise it opens an IrManager connection, builds an IrSender on that same
 * connection and loads remoteConfig from the "file" extra. onClick turns a "frequency,t1,t2,..."
 * string into an IrCommand and transmits it through irManager. irManager is started in onResume
 * and stopped in onDestroy, and the options menu can pin a launcher shortcut that reopens this
 * screen with SavedRemotesActivity.selectedRemote's extras.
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

public class DVDREMOTEActivity extends AppCompatActivity {
    int remoteIndex;
    Vibrator vibrator;
    ObjectListStore remoteStore;
    String remoteData;
    MenuItem shortcutMenuItem;
    private IrManager irManager;
    /**
     * Wraps the connection opened in onCreate; onClick uses it to convert each IrCommand before
     * irManager sends it.
     */
    IrSender irSender;
    private int touchStartX = 0;
    private int touchStartY = 0;
    private int touchCount = 0;
    private int carrierFrequency = 24;
    /**
     * Assigned from RemoteHelper.loadFavourite in onCreate; left null if that call throws.
     */
    JSONObject remoteConfig = null;
    boolean ready = false;
    Boolean firstRun = false;
    ArrayList<RemoteButton> buttonList = new ArrayList<>();

    @Override
    public void onBackPressed() {
        // Closes any RemoteConnectionActivity still recorded in its static activeInstance before
        // this activity handles back.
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


        // If the key is missing, SplashActivity.lastTag gets both native strings joined by "///",
        // and then the second check restarts the app.
        if (RemoteHelper.isKeyMissing()) {
            SplashActivity.lastTag = "";
            SplashActivity.lastTag = unimplementedStringFromJNI();
            SplashActivity.lastTag = SplashActivity.lastTag + "///" + code();
        }
        // Returning here skips all setup below, including the creation of irManager, which
        // onResume and onDestroy therefore null-check.
        if (!RemoteHelper.hasStoragePermission(this)) {
            RemoteHelper.restartApp(this);
            return;
        }
        if (RemoteHelper.isKeyMissing()) {
            RemoteHelper.restartApp(this);
            return;
        }

        setContentView(R.layout.activity_main_dvd);
        // This is only a warning. The screen still builds without consumer IR, and OK, back or a
        // touch outside dismisses the dialog.
        if (!(DVDREMOTEActivity.this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CONSUMER_IR))) {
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

        // The anonymous IrRemoteConfig is labelled "Remote". The connection found by
        // detectConnection is opened and shared with IrSender.
        irManager = new IrManager(getApplication(), new IrRemoteConfig("Remote") {
        });
        IrConnection irInterface = irManager.detectConnection();
        irManager.openConnection(irInterface);
        irSender = new IrSender(irInterface);

        // The action bar can be null under some themes; the title is taken from the "remote_name"
        // extra.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(getIntent().getStringExtra("remote_name"));
        }

        // Defaults to 0 when the "index" extra is absent.
        remoteIndex = getIntent().getIntExtra("index", 0);
        remoteData = getIntent().getStringExtra("remote");
        String file = getIntent().getStringExtra("file");

        // Errors are printed and the screen opens anyway; with no config loaded, clicks send
        // nothing.
        try {
            remoteConfig = RemoteHelper.loadFavourite(DVDREMOTEActivity.this, file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Native method bound through the library loaded in the static block; its result only feeds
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

        // The up arrow reuses onBackPressed, so it also finishes any RemoteConnectionActivity
        // instance.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.createshortcut) {
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
            builder.setTitle("Shortcut");
            builder.setMessage("Are you sure want to create shortcut ?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {


                public void onClick(DialogInterface dialog, int which) {
                    // Resolves selectedRemote.iconName to a drawable id by name; the result is 0
                    // if nothing matches.
                    int iconId = getResources().getIdentifier(SavedRemotesActivity.selectedRemote.iconName, "drawable", getApplicationContext().getPackageName());

                    // Selects the mechanism by API level. For example, API 25 sends the
                    // INSTALL_SHORTCUT broadcast, and API 26 or higher asks ShortcutManager to
                    // pin.
                    if (android.os.Build.VERSION.SDK_INT <= 25) {
                        // The extras carry the same keys onCreate reads back, so the shortcut
                        // restores this remote's name, file and index.
                        Intent shortcutIntent = new Intent(DVDREMOTEActivity.this, DVDREMOTEActivity.class);
                        shortcutIntent.putExtra("index", SavedRemotesActivity.selectedRemote.index);
                        shortcutIntent.putExtra("remote", SavedRemotesActivity.selectedRemote.remoteKey);
                        shortcutIntent.putExtra("remote_name", SavedRemotesActivity.selectedRemote.name);
                        shortcutIntent.putExtra("main", SavedRemotesActivity.selectedRemote.name);
                        shortcutIntent.putExtra("Company", SavedRemotesActivity.selectedRemote.company);
                        shortcutIntent.putExtra("file", SavedRemotesActivity.selectedRemote.fileName);


                        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, SavedRemotesActivity.selectedRemote.name);
                        // Tells the launcher not to create a second copy of a same-named shortcut.
                        intent.putExtra("duplicate", false);
                        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(DVDREMOTEActivity.this, iconId));

                        sendBroadcast(intent);
                        // A broadcast reports no outcome, so success is announced as soon as it is
                        // sent.
                        Toast.makeText(DVDREMOTEActivity.this, "Shortcut create successfully", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(DVDREMOTEActivity.this, DVDREMOTEActivity.class);
                        // A ShortcutInfo intent must have an action, so one is set here although
                        // this activity does not inspect it.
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
                            // The remote's name is both the shortcut id and the short label, so
                            // two remotes sharing a name map to one id.
                            ShortcutInfo pinShortcutInfo =
                                    new ShortcutInfo.Builder(DVDREMOTEActivity.this, SavedRemotesActivity.selectedRemote.name).setIntent(intent)
                                            .setIcon(Icon.createWithResource(DVDREMOTEActivity.this, iconId))
                                            .setShortLabel(SavedRemotesActivity.selectedRemote.name).build();

                            // No callback is registered, so the toast follows the request at once
                            // rather than the user's acceptance.
                            shortcutManager.requestPinShortcut(pinShortcutInfo, null);
                            System.out.println("added_to_homescreen");
                            Toast.makeText(DVDREMOTEActivity.this, "Shortcut create successfully", Toast.LENGTH_SHORT).show();
                        } else {
                            // Unsupported pinning is only logged; the user sees no message.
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

        // Reached after the shortcut dialog is shown as well.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The shortcut item is shown only when RemoteHelper.shortcutRequested is set; clearing the
        // flag means a single request reveals it once.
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
            // The clicked view's tag selects the JSON key. An absent key or empty string does
            // nothing, not even a vibration.
            if (remoteConfig.has(view.getTag().toString())) {
                if (!remoteConfig.getString(view.getTag().toString()).equalsIgnoreCase("")) {
                    // The 100 ms vibration happens before parsing, so it fires even when the code
                    // turns out to be invalid.
                    vibrator.vibrate(100);
                    String code = remoteConfig.getString(view.getTag().toString());
                    try {
                        // A code starting with "0000 " is first rewritten by
                        // RemoteHelper.convertHexCodes, which must yield the comma-separated
                        // decimal format parsed below.
                        if (code.startsWith("0000 ")) {
                            code = RemoteHelper.convertHexCodes(code);
                        }
                        // For "38000,342,171,21", splitted[0] = "38000" becomes the frequency and
                        // the remaining fields become theTimes {342, 171, 21}.
                        String[] splitted = code.split(",");
                        List<String> timingFields = new ArrayList<>();
                        for (int i = 0; i < splitted.length; i++) {
                            if (i != 0) {
                                timingFields.add(splitted[i]);
                            }
                        }
                        // A non-numeric field or one containing a space makes parseInt throw, and
                        // nothing is sent.
                        int frequency = Integer.parseInt(splitted[0]);
                        String[] array = timingFields.toArray(new String[timingFields.size()]);
                        int[] theTimes = new int[array.length];
                        for (int i = 0; i < array.length; i++) {
                            theTimes[i] = Integer.parseInt(array[i]);
                        }

                        // Built with type Cycles plus the parsed values; irSender.convert adapts
                        // the command for irManager.transmit.
                        IrCommand irCommand = new IrCommand(IrCommandType.Cycles, frequency, theTimes);
                        irManager.transmit(irSender.convert(irCommand));


                    } catch (Exception e) {
                        // Any parse, convert or transmit failure is printed and the click is
                        // dropped.
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            // Handles JSON errors and the NullPointerException raised for an untagged view or a
            // null remoteConfig.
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
        // Started on each resume; onDestroy holds the matching stop.
        if (irManager != null) {
            irManager.start();
        }

        // On every resume the JSON named by "file" is reloaded, and the app restarts if loading
        // returns null. An absent or empty extra skips this.
        if (getIntent() != null) {
            if (getIntent().getStringExtra("file") != null) {
                if (!getIntent().getStringExtra("file").equalsIgnoreCase("")) {
                    JSONObject remoteFile = RemoteHelper.loadFavourite(DVDREMOTEActivity.this, getIntent().getStringExtra("file"));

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
        // Loaded during class initialisation, before any native method runs; if the library cannot
        // be found, an UnsatisfiedLinkError is thrown.
        System.loadLibrary("hello-jni");
    }
}
