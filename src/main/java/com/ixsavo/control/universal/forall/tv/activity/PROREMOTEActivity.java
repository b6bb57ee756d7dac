/*
 * Screen for one saved remote. It loads a JSON map from button tag to IR code through
 * RemoteHelper.loadFavourite. Each button press looks up its view tag, turns the stored code into
 * a frequency and a cycle pattern, and sends it through IrManager. onCreate opens an IR connection
 * with irManager.detectConnection and openConnection and wraps it in an IrSender; onResume starts
 * the manager and onDestroy stops it. Without storage permission, or while
 * RemoteHelper.isKeyMissing() returns true, onCreate restarts the app instead of building the
 * screen. The options menu offers Up navigation and, once RemoteHelper.shortcutRequested is set, a
 * home-screen shortcut whose intent carries the extras this activity reads.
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

import org.json.JSONObject;

public class PROREMOTEActivity extends AppCompatActivity {
    /**
     * Taken from the "index" extra in onCreate, defaulting to 0 when the extra is absent.
     */
    int remoteIndex;
    private IrManager irManager;
    private int offsetA = 0;
    private int offsetB = 0;
    private int offsetC = 0;
    private int carrierFrequency = 24;
    /**
     * Stays null until onCreate loads it from the "file" extra. If the load fails or never runs,
     * onClick's outer catch absorbs the failed lookup and no code is sent.
     */
    JSONObject remoteCodes=null;
    ObjectListStore remoteStore;
    boolean isLoaded = false;
    Boolean isEnabled=false;
    Vibrator vibrator;
    ArrayList<RemoteButton> remoteList = new ArrayList<RemoteButton>();
    String remoteId;
    /**
     * Built around the same connection irManager opened, and turns each IrCommand into the form
     * irManager.transmit takes.
     */
    IrSender remoteSender;
    /**
     * Filled in onPrepareOptionsMenu each time the menu is prepared.
     */
    MenuItem shortcutItem;

    static {
        // Loads the native library behind unimplementedStringFromJNI and code before any instance
        // is created.
        System.loadLibrary("hello-jni");
    }


    @Override
    public void onBackPressed() {
        // A live RemoteConnectionActivity instance is finished as well, so Back leaves both
        // screens.
        if (RemoteConnectionActivity.activeInstance!=null) {
            RemoteConnectionActivity.activeInstance.finish();
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // irManager is null when onCreate took a restart path, hence the guard.
        if (irManager != null) {
            irManager.stop();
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

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The manager is started on every resume and stopped only in onDestroy, so it keeps
        // running across pause and stop.
        if (irManager != null) {
            irManager.start();
        }

        // When started with a non-empty "file" extra, as shortcut intents are, the remote file is
        // loaded again. If loadFavourite returns null, the app restarts. Unlike in onCreate, this
        // call has no try block around it.
        if(getIntent()!=null && getIntent().getStringExtra("file") !=null && !getIntent().getStringExtra("file").equalsIgnoreCase("")){
            if(RemoteHelper.loadFavourite(PROREMOTEActivity.this, getIntent().getStringExtra("file"))==null){
                RemoteHelper.restartApp(this);
            }
        }

    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before any layout is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        if (RemoteHelper.isKeyMissing()) {
            SplashActivity.lastTag="";
            SplashActivity.lastTag=unimplementedStringFromJNI();
            SplashActivity.lastTag=SplashActivity.lastTag+"///"+code();
        }

        // Storage permission is checked before the key, and either failure restarts the app
        // without setting a layout, leaving irManager null.
        if (!RemoteHelper.hasStoragePermission(PROREMOTEActivity.this)) {
            RemoteHelper.restartApp(this);
        } else if (RemoteHelper.isKeyMissing()) {
            RemoteHelper.restartApp(this);
        } else {

            setContentView(R.layout.activity_main_remote);

            // Without IR hardware this only warns; the screen is still built and the buttons still
            // try to transmit.
            if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CONSUMER_IR)) {
                //Infrared is not support in device

                AlertDialog alertDialog = new AlertDialog.Builder(PROREMOTEActivity.this).create();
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

            Bundle params = new Bundle();
            // With Company "brand", remote "r1" and index 3, content_type becomes "brand==r1" and
            // Company becomes "brand___r1==>3".
            params.putString("content_type", getIntent().getStringExtra("Company") + "==" + getIntent().getStringExtra("remote"));
            params.putString("Company", getIntent().getStringExtra("Company") + "___" + getIntent().getStringExtra("remote") + "==>" + getIntent().getIntExtra("index", 0));

            remoteStore = new ObjectListStore(this);
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

            /**
             *  Getting infrared manager.
             */

            irManager = new IrManager(getApplication(), new IrRemoteConfig("Remote") {
            });

            // The connection is opened before the IrSender is built on it, so the sender and the
            // manager share one open connection.
            IrConnection connection = irManager.detectConnection();
            irManager.openConnection(connection);


            remoteSender = new IrSender(connection);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setTitle(getIntent().getStringExtra("remote_name"));
            }
            // These extras match those a shortcut puts into its intent; the "file" extra names the
            // remote data that loadFavourite returns as remoteCodes.
            remoteIndex = getIntent().getIntExtra("index", 0);
            remoteId = getIntent().getStringExtra("remote");
            String fileName = getIntent().getStringExtra("file");
            try {
                remoteCodes = RemoteHelper.loadFavourite(PROREMOTEActivity.this, fileName);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Bound to the hello-jni library; its result only feeds SplashActivity.lastTag.
     */
    public native String code();


    /**
     * Sends the IR code for a pressed button. The view's tag is the key into remoteCodes; a tag
     * that is absent or maps to an empty string does nothing, not even a vibration.
     */
    public void onClick(View view) {
        try {
            if (remoteCodes.has(view.getTag().toString())&&
                    !remoteCodes.getString(view.getTag().toString()).equalsIgnoreCase("")) {
                vibrator.vibrate(100);
                String btnValue = remoteCodes.getString(view.getTag().toString());
                try {
                    /**
                     * Sending custom command: the first value is the frequency,
                     * the rest is the pattern given in cycles.
                     */
                    String frequencyS;
                    // A value starting with "0000 " is first passed through
                    // RemoteHelper.convertHexCodes. Any other value is taken as already being
                    // comma-separated decimal numbers.
                    if (!btnValue.startsWith("0000 ")) {
                        frequencyS = btnValue;

                    } else {
                        frequencyS = RemoteHelper.convertHexCodes(btnValue);
                    }
                    // For example, "38000,100,50,100" splits into four parts: the first gives the
                    // frequency 38000, and the remaining three go into arr, giving cycles [100,
                    // 50, 100].
                    String[] values = frequencyS.split(",");
                    List<String> arr = new ArrayList<String>();
                    for (int i = 0; i < values.length; i++) {
                        if (i != 0) {
                            arr.add(values[i]);
                        }
                    }
                    // A non-numeric or empty part throws here or in the loop below; the inner
                    // catch prints it and nothing is sent.
                    int frequency = Integer.parseInt(values[0]);
                    String[] entries = arr.toArray(new String[arr.size()]);
                    int[] cycles = new int[entries.length];
                    for (int i = 0; i < entries.length; i++) {
                        cycles[i] = Integer.parseInt(entries[i]);
                    }

                    IrCommand command = new IrCommand(IrCommandType.Cycles, frequency, cycles);

                    // The command is converted through remoteSender and sent on the connection
                    // opened in onCreate.
                    irManager.transmit(remoteSender.convert(command));


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


        } catch (Exception e) {
            e.printStackTrace();
        }


    }



    /**
     * Bound to the hello-jni library like code(); onCreate uses both to build
     * SplashActivity.lastTag.
     */
    public native String unimplementedStringFromJNI();



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Whether the shortcut item shows is settled later, in onPrepareOptionsMenu.
        getMenuInflater().inflate(R.menu.myremotes, menu);

        return true;
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow enabled in onCreate is treated as Back, so RemoteConnectionActivity is
        // finished too.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.createshortcut) {
           android.support.v7.app.AlertDialog.Builder ab = new android.support.v7.app.AlertDialog.Builder(this);
            ab.setTitle("Shortcut");
            ab.setMessage("Are you sure want to create shortcut ?");
            ab.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The icon is found by drawable name from
                    // SavedRemotesActivity.selectedRemote.iconName. getIdentifier returns 0 when
                    // no drawable has that name.
                    int iconResId = getResources().getIdentifier(SavedRemotesActivity.selectedRemote.iconName, "drawable", getApplicationContext().getPackageName());
                    // Below API 26 the shortcut is made with the launcher's INSTALL_SHORTCUT
                    // broadcast. The intent carries the same extras onCreate and onResume read, so
                    // opening the shortcut rebuilds this remote.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        // using old method
                        Intent shortcutIntent = new Intent(PROREMOTEActivity.this, PROREMOTEActivity.class);;
                        shortcutIntent.putExtra("index", SavedRemotesActivity.selectedRemote.index);
                        shortcutIntent.putExtra("remote", SavedRemotesActivity.selectedRemote.remoteKey);
                        shortcutIntent.putExtra("remote_name", SavedRemotesActivity.selectedRemote.name);
                        shortcutIntent.putExtra("main",  SavedRemotesActivity.selectedRemote.name);
                        shortcutIntent.putExtra("Company", SavedRemotesActivity.selectedRemote.company);
                        shortcutIntent.putExtra("file", SavedRemotesActivity.selectedRemote.fileName);

                        Intent addIntent = new Intent();
                        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, SavedRemotesActivity.selectedRemote.name);
                        // The "duplicate" extra set to false asks launchers that honour it not to
                        // add a second copy.
                        addIntent.putExtra("duplicate", false);
                        Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(PROREMOTEActivity.this, iconResId);
                        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
                        addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                        sendBroadcast(addIntent);
                        // The toast shows right after the broadcast; the code gets no reply from
                        // the launcher.
                        Toast.makeText(PROREMOTEActivity.this, "Shortcut create successfully", Toast.LENGTH_SHORT).show();

                    } else {

                        Intent ii = new Intent(PROREMOTEActivity.this, PROREMOTEActivity.class);;
                        ii.setAction(Intent.ACTION_CREATE_SHORTCUT);
                        ii.putExtra("index", SavedRemotesActivity.selectedRemote.index);
                        ii.putExtra("remote", SavedRemotesActivity.selectedRemote.remoteKey);
                        ii.putExtra("remote_name", SavedRemotesActivity.selectedRemote.name);
                        ii.putExtra("main",  SavedRemotesActivity.selectedRemote.name);
                        ii.putExtra("Company", SavedRemotesActivity.selectedRemote.company);
                        ii.putExtra("file", SavedRemotesActivity.selectedRemote.fileName);

                        // From API 26 a pinned shortcut is requested instead. Its id and short
                        // label are both the selected remote's name.
                        ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
                        if (shortcutManager.isRequestPinShortcutSupported()) {

                            ShortcutInfo pinShortcutInfo =
                                    new ShortcutInfo.Builder(PROREMOTEActivity.this,  SavedRemotesActivity.selectedRemote.name).setIntent(ii)
                                            .setIcon(Icon.createWithResource(PROREMOTEActivity.this, iconResId))
                                            .setShortLabel( SavedRemotesActivity.selectedRemote.name)
                                            .build();

                            // No callback intent is passed, so no confirmation comes back, and the
                            // toast shows as soon as the request is made.
                            shortcutManager.requestPinShortcut(pinShortcutInfo,
                                    null);
                            System.out.println("added_to_homescreen");
                            Toast.makeText(PROREMOTEActivity.this, "Shortcut create successfully", Toast.LENGTH_SHORT).show();
                        } else {
                            // On launchers that cannot pin shortcuts, only a console line is
                            // printed and the user sees nothing.
                            System.out.println("failed_to_add");
                        }
                    }





                }
            });

            ab.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
           ab.show();

        }

        // Shortcut handling also falls through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
        public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        shortcutItem = menu.findItem(R.id.createshortcut);
        // RemoteHelper.shortcutRequested is used up here: it is reset to false the first time the
        // menu is prepared, and the shortcut item is made visible at that point.
        if (RemoteHelper.shortcutRequested) {
            RemoteHelper.shortcutRequested = false;
            if (shortcutItem != null) {
                shortcutItem.setVisible(true);
            }
        }

        return true;
    }






}
