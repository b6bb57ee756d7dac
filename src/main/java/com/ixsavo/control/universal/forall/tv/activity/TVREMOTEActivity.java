/*
 * An Android screen that works as an infrared remote. On creation it checks key state and storage
 * permission and restarts the app if either check fails. It then warns when the device has no
 * consumer IR emitter, opens an IR connection and loads the saved button map named by the "file"
 * intent extra into a JSON object. A tapped view's tag selects a code string from that map, which
 * is parsed into a carrier frequency and an int pattern and sent through IrManager. The manager is
 * started in onResume and stopped in onDestroy. The options menu builds a home-screen shortcut
 * from SavedRemotesActivity.selectedRemote, using a launcher broadcast before Android O and
 * ShortcutManager pinning from O on.
 */
package com.ixsavo.control.universal.forall.tv.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.infrared.core.IrManager;
import com.infrared.core.config.IrRemoteConfig;
import com.infrared.core.command.IrCommand;
import com.infrared.core.command.IrCommandType;
import com.infrared.core.command.IrSender;
import com.infrared.core.connection.IrConnection;
import com.zenradex.allremote.remotecontrol.ObjectListStore;
import com.zenradex.allremote.remotecontrol.RemoteButton;
import com.zenradex.allremote.remotecontrol.activity.RemoteConnectionActivity;
import com.zenradex.allremote.remotecontrol.activity.RemoteHelper;
import com.zenradex.allremote.remotecontroller.R;
import com.zenradex.allremote.remotecontrol.activity.SavedRemotesActivity;
import com.zenradex.allremote.remotecontrol.activity.SplashActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Portrait-locked activity; its fields hold the IR objects built in onCreate and the button map
 * that onClick reads.
 */
public class TVREMOTEActivity extends AppCompatActivity {
    int index;
    String remoteName;
    Vibrator vibrator;
    /**
     * Maps view tag strings to IR code strings; it stays null if loadFavourite throws in onCreate
     * or if onCreate returns early.
     */
    JSONObject remoteButtons = null;
    private int pressCount = 0;
    private int holdCount = 0;
    private int repeatCount = 0;
    private int holdDelay = 24;
    /**
     * Created in onCreate from the detected connection; onClick transmits through it, and onResume
     * and onDestroy start and stop it.
     */
    private IrManager irManager;
    IrSender irSender;
    ObjectListStore remoteStore;

    /**
     * Looked up again on every onPrepareOptionsMenu pass and made visible only when
     * RemoteHelper.shortcutRequested was set.
     */
    MenuItem createShortcutItem;

    @Override
    @SuppressLint("RestrictedApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // On a failed key check, the two native strings are joined with "///" into
        // SplashActivity.lastTag. This happens before the second key check below restarts the
        // app and returns.
        if (RemoteHelper.isKeyMissing()) {
            // combine both native strings for the splash screen
            SplashActivity.lastTag = "";
            SplashActivity.lastTag = unimplementedStringFromJNI();
            SplashActivity.lastTag = SplashActivity.lastTag + "///" + code();
        }
        // Storage permission is checked before the second key check; either failure restarts the
        // app and returns before setContentView, so no IR objects or button map are created.
        if (!RemoteHelper.hasStoragePermission(this)) {
            RemoteHelper.restartApp(this);
            return;
        }
        if (RemoteHelper.isKeyMissing()) {
            RemoteHelper.restartApp(this);
            return;
        }
        setContentView(R.layout.activity_main_tv);
        // A missing consumer IR feature only shows a cancelable warning; setup continues and the
        // screen still opens.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CONSUMER_IR)){
            AlertDialog alertDialog = new AlertDialog.Builder(
                    TVREMOTEActivity.this).create();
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

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        Application application = getApplication();
        // An empty anonymous subclass of IrRemoteConfig, named "Remote", is handed to the manager.
        IrRemoteConfig config = new IrRemoteConfig("Remote") {
        };

         irManager = new IrManager(application, config);
         // The detected connection is opened on the manager and also given to the IrSender, so
         // both work over the same connection.
         IrConnection connection = irManager.detectConnection();
        irManager.openConnection(connection);
         irSender = new IrSender(connection);


        if (getSupportActionBar() != null && getSupportActionBar() != null) {


            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // The title comes from the "remote_name" extra, which the shortcut intents below also
            // set.
            getSupportActionBar().setTitle(getIntent().getStringExtra("remote_name"));
        }

        // For Company "A", remote "B" and index 3, the two entries read "A==B" and "A___B==>3".
        Bundle params = new Bundle();
        params.putString("content_type", getIntent().getStringExtra("Company") + "==" + getIntent().getStringExtra("remote"));
        params.putString("Company", getIntent().getStringExtra("Company") + "___" + getIntent().getStringExtra("remote") + "==>" + getIntent().getIntExtra("index", 0));
        new StringBuilder().append("params_for_tvremote").append(params);

        // The index defaults to 0 when the extra is absent.
        index = getIntent().getIntExtra("index", 0);
        remoteName = getIntent().getStringExtra("remote");

        String file = getIntent().getStringExtra("file");
        try {
            // If loading throws, the stack trace is printed and remoteButtons stays null, so later
            // taps do nothing.
            remoteButtons = RemoteHelper.loadFavourite(this, file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onStart() {
        super.onStart();
    }


    public void onPause()
    {
        super.onPause();
    }

    public void onBackPressed()
    {
        super.onBackPressed();
        // Besides normal back handling, a RemoteConnectionActivity instance still held in its
        // static field is finished too.
        if(RemoteConnectionActivity.activeInstance!=null){
            RemoteConnectionActivity.activeInstance.finish();
        }

    }

    public void onResume()
    {
        super.onResume();
        // irManager is null when onCreate returned early after a failed check, hence the guard.
        if (irManager != null) {
            irManager.start();
        }
        // The app restarts only when a non-empty "file" extra is present and loadFavourite now
        // returns null for it; a missing or empty extra skips this check.
        if((getIntent() != null)&&(getIntent().getStringExtra("file") != null)&&(!getIntent().getStringExtra("file").equalsIgnoreCase(""))&&(RemoteHelper.loadFavourite(this, getIntent().getStringExtra("file")) == null)) {
            RemoteHelper.restartApp(this);
        }
    }

    public void onStop()
    {
        super.onStop();
    }

    /**
     * Looks up the clicked view's tag in remoteButtons; a missing or empty entry does nothing,
     * while a match vibrates for 100 ms and sends the code. Any exception, including one from a
     * null map or tag, is caught and only printed.
     */
    public void onClick(View v) {
        try {
            if (remoteButtons.has(v.getTag().toString()) && !remoteButtons.getString(v.getTag().toString()).equalsIgnoreCase("")) {
                vibrator.vibrate(100);
                String button = remoteButtons.getString(v.getTag().toString());

                try {

                    // Codes starting with "0000 " are first rewritten by
                    // RemoteHelper.convertHexCodes, so they reach the comma split below in
                    // converted form.
                    if (button.startsWith("0000 ")) {
                        button = RemoteHelper.convertHexCodes(button);
                    }

                    // first value is the carrier frequency, the rest is the pattern
                    String[] code = null;
                    code = button.split(",");
                    int freq = -1;
                    List list = new ArrayList<String>();

                    // Example: "38000,100,200,100" gives freq 38000 and pattern {100,200,100}. A
                    // non-numeric element throws NumberFormatException, which the catch below
                    // prints, and nothing is sent.
                    for (int i = 0; i < code.length; i++) {
                        if (i == 0) {
                            freq = Integer.parseInt(code[i]);
                        } else {
                            list.add(code[i]);
                        }
                    }
                    String result[] = (String[]) list.toArray(new String[list.size()]);
                    int[] pattern = new int[result.length];


                    for (int i = 0; i < result.length; i++) {
                        pattern[i] = Integer.parseInt(result[i]);
                    }

                    // Builds a Cycles-type IrCommand from freq and pattern, converts it through
                    // irSender and transmits the result via irManager.
                    irManager.transmit(irSender.convert(new IrCommand(IrCommandType.Cycles, freq, pattern)));

                } catch ( Exception e ) {

                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the manager that onResume started; the null guard covers an early return from
        // onCreate.
        if (irManager != null){
            irManager.stop();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Inflates the menu; whether the shortcut item is shown is decided in
        // onPrepareOptionsMenu.
        inflater.inflate(R.menu.myremotes, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        createShortcutItem = menu.findItem(R.id.createshortcut);
        // The flag is consumed here: it is cleared on the first pass that sees it, so the item is
        // made visible once and later passes leave its visibility unchanged.
        if (RemoteHelper.shortcutRequested){
            RemoteHelper.shortcutRequested = false;
            if (createShortcutItem != null) {
                createShortcutItem.setVisible(true);
            }
        }

        return true;
    }
    @SuppressLint("NewApi")
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {


        // The toolbar up arrow acts like back, which also finishes RemoteConnectionActivity.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        else if (item.getItemId() == R.id.createshortcut) {
            // Asks for confirmation; on Yes, all shortcut data comes from the static
            // SavedRemotesActivity.selectedRemote, which must be set before this point.
            android.support.v7.app.AlertDialog.Builder createShortcutDialog = new android.support.v7.app.AlertDialog.Builder(this);
            createShortcutDialog.setTitle("Shortcut");
            createShortcutDialog.setMessage("Are you sure want to create shortcut ?");
            createShortcutDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    Context context = TVREMOTEActivity.this;
                    String shortcutName = SavedRemotesActivity.selectedRemote.name;
                    // Resolves the drawable id from the icon name; getIdentifier returns 0 when no
                    // such drawable exists.
                    int icon = context.getResources().getIdentifier(SavedRemotesActivity.selectedRemote.iconName, "drawable",
                            context.getApplicationContext().getPackageName());
                    // Before Android O the shortcut goes to the launcher as an INSTALL_SHORTCUT
                    // broadcast; from O on it is pinned through ShortcutManager.
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {

                        // These extras match the ones onCreate reads, so launching the shortcut
                        // reopens this screen with the same remote and file.
                        Intent shortcutIntent = new Intent(context, TVREMOTEActivity.class);
                        shortcutIntent.putExtra("index", SavedRemotesActivity.selectedRemote.index);
                        shortcutIntent.putExtra("remote", SavedRemotesActivity.selectedRemote.remoteKey);
                        shortcutIntent.putExtra("remote_name", SavedRemotesActivity.selectedRemote.name);
                        shortcutIntent.putExtra("main", SavedRemotesActivity.selectedRemote.name);
                        shortcutIntent.putExtra("Company", SavedRemotesActivity.selectedRemote.company);
                        shortcutIntent.putExtra("file", SavedRemotesActivity.selectedRemote.fileName);
                        Intent addIntent = new Intent();
                        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
                        // A false "duplicate" extra asks the launcher not to add a second copy of
                        // an existing shortcut.
                        addIntent.putExtra("duplicate", false);
                        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                                Intent.ShortcutIconResource.fromContext(context, icon));
                        addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                        context.sendBroadcast(addIntent);
                        Toast.makeText(TVREMOTEActivity.this, "Shortcut create successfully", Toast.LENGTH_SHORT).show();


                    }else {

                        Intent shortcutIntent = new Intent(context, TVREMOTEActivity.class);
                        // ShortcutInfo requires its intent to carry an action, so one is set here.
                        shortcutIntent.setAction(Intent.ACTION_CREATE_SHORTCUT);
                        shortcutIntent.putExtra("index", SavedRemotesActivity.selectedRemote.index);
                        shortcutIntent.putExtra("remote", SavedRemotesActivity.selectedRemote.remoteKey);
                        shortcutIntent.putExtra("remote_name", SavedRemotesActivity.selectedRemote.name);
                        shortcutIntent.putExtra("main", SavedRemotesActivity.selectedRemote.name);
                        shortcutIntent.putExtra("Company", SavedRemotesActivity.selectedRemote.company);
                        shortcutIntent.putExtra("file", SavedRemotesActivity.selectedRemote.fileName);
                        ShortcutManager mShortcutManager =
                                context.getSystemService(ShortcutManager.class);
                        if (mShortcutManager.isRequestPinShortcutSupported()) {
                            // The shortcut id is the remote name, so two remotes with the same
                            // name share one id.
                            ShortcutInfo pinShortcutInfo = new ShortcutInfo.Builder(context, SavedRemotesActivity.selectedRemote.name).setIntent(shortcutIntent).setIcon(Icon.createWithResource(context, icon)).setShortLabel(SavedRemotesActivity.selectedRemote.name).build();
                            mShortcutManager.requestPinShortcut(pinShortcutInfo, null);
                            System.out.println("added_to_homescreen");
                            Toast.makeText(TVREMOTEActivity.this, "Shortcut create successfully", Toast.LENGTH_SHORT).show();

                        } else {
                            System.out.println("failed_to_add");
                        }
                    }

                }
            });
            createShortcutDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
            createShortcutDialog.show();


        }


        // Every item other than home reaches the superclass, including createshortcut after its
        // dialog is shown.
        return super.onOptionsItemSelected(item);
    }

    ArrayList<RemoteButton> remoteList = new ArrayList<RemoteButton>();

    Boolean enabled = false;
    boolean ready = false;

    static {
        // Loads the native library when the class is initialised, before the two native methods
        // below can be called.
        System.loadLibrary("hello-jni");
    }
    public native String  unimplementedStringFromJNI();
    public native String code();
}
