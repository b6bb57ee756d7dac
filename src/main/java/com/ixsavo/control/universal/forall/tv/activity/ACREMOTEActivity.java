/*
 * Runs an air-conditioner remote screen that turns button presses into consumer-infrared
 * transmissions. onCreate reads the remote's JSON file named by the launching intent. For files
 * with both "raw" and "type" it also builds the fan, swing and mode option lists from keys whose
 * values are not empty, then routes every button's touches to onTouch. onTouch ignores every
 * button except power until powerOn is set, and passes each ACTION_DOWN to Fan, Mode, Swing,
 * TempUp or TempDown. Those step shared index and temperature fields and choose a key name by the
 * file's format. sendKey, sendRawTimings and sendCode turn the code into timings for the
 * IrManager, which onResume starts and onDestroy stops.
 */
package com.ixsavo.control.universal.forall.tv.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Application;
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.infrared.core.IrManager;
import com.infrared.core.command.IrCommand;
import com.infrared.core.command.IrCommandType;
import com.infrared.core.command.IrSender;
import com.infrared.core.config.IrRemoteConfig;
import com.infrared.core.connection.IrConnection;
import com.infrared.core.connection.IrTransmission;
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

/**
 * The activity is its own touch listener, so all six control views share the single onTouch
 * dispatcher below and act on press and release rather than on click.
 */
public class ACREMOTEActivity extends AppCompatActivity implements View.OnTouchListener {

    static {
        // Runs once when the class is initialized, before any instance exists, so the two native
        // methods declared below can be called from onCreate.
        System.loadLibrary("hello-jni"); // Load native library at runtime
    }
    /**
     * Created in onCreate for this context; not read elsewhere in this class.
     */
    ObjectListStore remoteStore;
     /**
      * Used for the 100 ms press feedback in sendKey and sendRawTimings; both call it without a
      * null check, so onCreate must have run past setContentView first.
      */
     Vibrator vibrator;
    /**
     * remoteId and remoteIndex hold the "remote" and "index" intent extras, the same keys the
     * shortcut intent writes.
     */
    String remoteId;
    int remoteIndex;
    MenuItem shortcutMenuItem;
    /**
     * Stays null when onCreate returns early to restart the app, which is why onResume and
     * onDestroy check it before start and stop.
     */
    private IrManager irManager;
    /**
     * Wraps the same connection that irManager opened, and is used only by sendCode to turn
     * cycle-count commands into transmissions.
     */
    IrSender irSender;

    TextView swingView, tempView, modeView, speedView;
    ImageView powerImage, tempUpImage, tempDownImage, modeImage, tempUpDownImage;
    LinearLayout swingLayout, speedLayout, offLayout;

    /**
     * For files with "raw" and "type" the three indexes are positions in fanOptions, modeOptions
     * and swingOptions. For every other format they are step counters that run from 1 up to a
     * fixed count and then reset to 0. temperature is the displayed setpoint in degrees.
     */
    private int fanIndex = 0, modeIndex = 0, swingIndex = 0, temperature = 26;
    /**
     * Stays null if the file fails to load or is absent. Every handler then returns at once, so
     * the buttons do nothing.
     */
    JSONObject remoteJson = null;
    /**
     * Filled only in onCreate, and only for files with both "raw" and "type"; the insertion order
     * there sets the cycle order of the Fan, Mode and Swing buttons.
     */
    ArrayList<String> swingOptions;
    ArrayList<String> modeOptions;
    ArrayList<String> fanOptions;
    ArrayList<RemoteButton> remoteButtons = new ArrayList<>();
    /**
     * For files with a "json" key, fanCode, temperatureCode and modePrefix are joined into one key
     * name. For example "C" + 26 + "F1" looks up "C26F1".
     */
    String fanCode="F1";
    int temperatureCode=26;

    /**
     * This is only useful if using command of type Raw
     */
    private int carrierFrequency = 40000;

    boolean enabled = false;
    /**
     * Defaults bound TempUp and TempDown; for files with "raw" and "type" onCreate replaces both
     * with the file's "min Temp" and "max Temp" values.
     */
    int maxTemp=30,minTemp=18;

    String modePrefix="C";//C for cool, H for heat

    /**
     * The lists are created here, not in onCreate, so they are empty rather than null if the JSON
     * read fails; Fan, Mode, Swing and the power handler call size() on them.
     */
    public ACREMOTEActivity() {
        swingOptions = new ArrayList<>();
        fanOptions = new ArrayList<>();
        modeOptions = new ArrayList<>();
    }

    /**
     * Gates every button except power in onTouch, and is toggled only by the power button's
     * ACTION_DOWN.
     */
    Boolean powerOn = false;

    /*
     *
     *
     *
     *
     * External
     *
     *
     *
     *
     * */

    public native String  unimplementedStringFromJNI();
    /**
     * Implemented in the "hello-jni" library loaded by the static block; its result is appended to
     * SplashActivity.lastTag in onCreate.
     */
    public native String  code();
    @Override
    public void onBackPressed() {
        // Going back from this screen also finishes the connection screen if one is recorded as
        // active, so back does not land on it.
        if(RemoteConnectionActivity.activeInstance!=null)
            RemoteConnectionActivity.activeInstance.finish();
        super.onBackPressed();
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void onCreate(Bundle savedInstanceState) {
        // The orientation is locked before any layout is set, so the screen never rebuilds on
        // rotation and the power and temperature state in fields is not lost that way.
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // When the key is missing, SplashActivity.lastTag is rebuilt from the two native results
        // joined by "///" before the restart below.
        if(RemoteHelper.isKeyMissing()){
            SplashActivity.lastTag="";
            SplashActivity.lastTag=unimplementedStringFromJNI();
            SplashActivity.lastTag+="///"+code();
        }
        // Either missing storage permission or a missing key restarts the app and returns before
        // setContentView, so no views, irManager or irSender are created in that case.
        if(!RemoteHelper.hasStoragePermission(this)){
            RemoteHelper.restartApp(this);
            return;
        }
        else if(RemoteHelper.isKeyMissing()){
            RemoteHelper.restartApp(this);
            return;
        }
        setContentView(R.layout.activity_main_ac);
        PackageManager packageManager = getPackageManager();
        // Without a consumer-IR feature only a dismissible warning is shown; setup continues, so
        // the screen still opens and the buttons still run their handlers.
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_CONSUMER_IR)) {
            final AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.setTitle("Device Not Supported");
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setMessage("Infrared Sensor is require to Control TV, your device not supported Infrared Sensor so it may not work");
            dialog.setButton("OK", new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            dialog.show();
        }

        tempView = (TextView) findViewById(R.id.id_tempture);
        speedView = (TextView) findViewById(R.id.id_speed_view);
        offLayout = (LinearLayout) findViewById(R.id.layout_off);
        swingView = (TextView) findViewById(R.id.id_swing_view);
        modeView = (TextView) findViewById(R.id.id_mode_view);

        powerImage = findViewById(R.id.id_power);
        tempUpImage = findViewById(R.id.id_tempture_up);
        tempDownImage = findViewById(R.id.id_tempture_down);
        modeImage = findViewById(R.id.id_mode);
        speedLayout = (LinearLayout) findViewById(R.id.id_speed);
        swingLayout = (LinearLayout) findViewById(R.id.id_swing);
        tempUpDownImage = findViewById(R.id.temp_updown_img);
        remoteStore = new ObjectListStore(this);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        Application application = getApplication();
        IrRemoteConfig remoteConfig = new IrRemoteConfig("Remote") {
        };

        // The connection is detected, opened, and then shared with irSender, so sendCode's two
        // paths transmit over the same link.
        this.irManager = new IrManager(application, remoteConfig);

        IrConnection irConnection = this.irManager.detectConnection();

        this.irManager.openConnection(irConnection);

        this.irSender = new IrSender(irConnection);

        Bundle bundle = new Bundle();

        bundle.putString("content_type", getIntent().getStringExtra("Company") + "==" + getIntent().getStringExtra("remote"));
        bundle.putString("Company", getIntent().getStringExtra("Company") + "___" + getIntent().getStringExtra("remote") + "==>" + getIntent().getIntExtra("index", 0));

        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setDisplayShowHomeEnabled(true);

            // The remote's display name comes from the "remote_name" extra, which both shortcut
            // intents also set, so a shortcut reopens this screen with the same title.
            this.getSupportActionBar().setTitle(getIntent().getStringExtra("remote_name"));
        }

        this.remoteIndex = getIntent().getIntExtra("index", 0);
        this.remoteId = getIntent().getStringExtra("remote");

        // The "file" extra names the remote JSON; onResume reloads the same path and restarts the
        // app if it no longer loads.
        String jsonPath = getIntent().getStringExtra("file");

        /**
         * Load remote json file
         */
        try {
            remoteJson = RemoteHelper.loadFavourite(this, jsonPath);
            if (remoteJson != null) {
                // Only files with both "raw" and "type" read limits and build option lists; every
                // other format uses the fixed key names in the handlers.
                if (remoteJson.has("raw") && remoteJson.has("type")) {

                    // getInt and getString throw JSONException when a key is absent. As all reads
                    // share one try, a missing key stops every later list. For example, with no
                    // "Fan High", the swing and mode lists stay empty.
                    minTemp = remoteJson.getInt("min Temp");
                    maxTemp = remoteJson.getInt("max Temp");

                    // A key that is present but has an empty value is skipped, so the Fan button
                    // cycles only through speeds the file defines.
                    if (!remoteJson.getString("Fan Auto").equalsIgnoreCase(""))
                        fanOptions.add("Fan Auto");
                    if (!remoteJson.getString("Fan Low").equalsIgnoreCase(""))
                        fanOptions.add("Fan Low");
                    if (!remoteJson.getString("Fan Medium").equalsIgnoreCase(""))
                        fanOptions.add("Fan Medium");
                    if (!remoteJson.getString("Fan High").equalsIgnoreCase(""))
                        fanOptions.add("Fan High");

                    if (!remoteJson.getString("swing auto").equalsIgnoreCase(""))
                        swingOptions.add("swing auto");
                    if (!remoteJson.getString("swing up").equalsIgnoreCase(""))
                        swingOptions.add("swing up");
                    if (!remoteJson.getString("swing middle").equalsIgnoreCase(""))
                        swingOptions.add("swing middle");
                    if (!remoteJson.getString("swing down").equalsIgnoreCase(""))
                        swingOptions.add("swing down");

                    // Mode options are added in the order Cool, Heat, Auto, and Mode cycles
                    // through them in that order.
                    if (!remoteJson.getString("Cool").equalsIgnoreCase(""))
                        modeOptions.add("Cool");
                    if (!remoteJson.getString("Heat").equalsIgnoreCase(""))
                        modeOptions.add("Heat");
                    if (!remoteJson.getString("Auto").equalsIgnoreCase(""))
                        modeOptions.add("Auto");

                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        // The screen starts in the off state with every readout hidden; the power handler in
        // onTouch reveals them and fills in defaults.
        tempView.setText("Off");
        offLayout.setVisibility(View.GONE);
        modeView.setVisibility(View.GONE);
        swingView.setVisibility(View.GONE);
        speedView.setVisibility(View.GONE);

        // Each control gets the same listener, and onTouch tells them apart by view id.
        powerImage.setOnTouchListener(this);
        tempUpImage.setOnTouchListener(this);
        tempDownImage.setOnTouchListener(this);
        modeImage.setOnTouchListener(this);
        speedLayout.setOnTouchListener(this);
        swingLayout.setOnTouchListener(this);


    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.myremotes, menu);

        // Returning true shows the menu; the shortcut item's visibility is decided afterwards in
        // onPrepareOptionsMenu.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (this.irManager != null) {
            // Pairs with the start in onResume; skipped when onCreate returned before creating the
            // manager.
            this.irManager.stop();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // The up arrow behaves like back, so it also finishes the active connection screen.
            onBackPressed();
            return true;
        }
        // The shortcut is created only after the user confirms. Its data comes from
        // SavedRemotesActivity.selectedRemote, not from this activity's own intent.
        if (id == R.id.createshortcut) {

            android.support.v7.app.AlertDialog.Builder alertDialogBuilder=new android.support.v7.app.AlertDialog.Builder(this);
            alertDialogBuilder.setTitle("Shortcut");
            alertDialogBuilder.setMessage("Are you sure want to create shortcut ?");
            alertDialogBuilder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int i) {
                    // Resolves the remote's icon by its drawable name at run time;
                    // Resources.getIdentifier returns 0 when no drawable has that name.
                    int id= ACREMOTEActivity.this.getResources().getIdentifier(SavedRemotesActivity.selectedRemote.iconName, "drawable",  ACREMOTEActivity.this.getApplicationContext().getPackageName());
                    // Below API 26 the shortcut is requested through the launcher install
                    // broadcast; from API 26 on it goes through ShortcutManager's pin request.
                    if (Build.VERSION.SDK_INT<26)
                    {
                        // The extras mirror what onCreate reads, so tapping the shortcut opens
                        // this activity with the same remote, file and title.
                        Intent shortcutIntent = new Intent(ACREMOTEActivity.this,  ACREMOTEActivity.class);
                        shortcutIntent.putExtra("index", SavedRemotesActivity.selectedRemote.index);
                        shortcutIntent.putExtra("remote", SavedRemotesActivity.selectedRemote.remoteKey);
                        shortcutIntent.putExtra("remote_name", SavedRemotesActivity.selectedRemote.name);
                        shortcutIntent.putExtra("main", SavedRemotesActivity.selectedRemote.name);
                        shortcutIntent.putExtra("Company",  SavedRemotesActivity.selectedRemote.company);
                        shortcutIntent.putExtra("file", SavedRemotesActivity.selectedRemote.fileName);

                        Intent addIntent = new Intent();
                        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, SavedRemotesActivity.selectedRemote.name);
                        // Asks the launcher not to add a second shortcut if one with this name
                        // already exists.
                        addIntent.putExtra("duplicate", false);  //may it's already there so dont duplicate
                        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                                Intent.ShortcutIconResource.fromContext(ACREMOTEActivity.this,
                                        id));

                        addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                         ACREMOTEActivity.this.sendBroadcast(addIntent);
                        Toast.makeText(ACREMOTEActivity.this,"Shortcut create successfully",Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        Intent shortcutIntent = new Intent(ACREMOTEActivity.this,  ACREMOTEActivity.class);
                        shortcutIntent.setAction(Intent.ACTION_CREATE_SHORTCUT);
                        shortcutIntent.putExtra("index", SavedRemotesActivity.selectedRemote.index);
                        shortcutIntent.putExtra("remote", SavedRemotesActivity.selectedRemote.remoteKey);
                        shortcutIntent.putExtra("remote_name", SavedRemotesActivity.selectedRemote.name);
                        shortcutIntent.putExtra("main", SavedRemotesActivity.selectedRemote.name);
                        shortcutIntent.putExtra("Company",  SavedRemotesActivity.selectedRemote.company);
                        shortcutIntent.putExtra("file", SavedRemotesActivity.selectedRemote.fileName);


                        // getSystemService(Class) is available from API 23, so this call is safe
                        // in the API 26 and above branch.
                        ShortcutManager mShortcutManager =  ACREMOTEActivity.this.getSystemService(ShortcutManager.class);

                        // When the launcher cannot pin shortcuts, only a console line is printed
                        // and the user sees no toast.
                        if (mShortcutManager.isRequestPinShortcutSupported()) {
                            ShortcutInfo pinShortcutInfo =
                                    new     ShortcutInfo.Builder(ACREMOTEActivity.this,  SavedRemotesActivity.selectedRemote.name).setIntent(shortcutIntent).setIcon(Icon.createWithResource( ACREMOTEActivity.this, id)).setShortLabel( SavedRemotesActivity.selectedRemote.name).build();
                            mShortcutManager.requestPinShortcut(pinShortcutInfo, null);

                            System.out.println("added_to_homescreen");
                            Toast.makeText(ACREMOTEActivity.this,"Shortcut create successfully",Toast.LENGTH_SHORT).show();

                        }
                        else
                        {
                            System.out.println("failed_to_add");

                        }
                    }


                }
            });
            alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener(){

                @Override
                public void onClick(DialogInterface dialog, int id){
                    dialog.dismiss();
                }
            });



            alertDialogBuilder.show();
        }

        // Reached for every item, including after the shortcut dialog is shown; the superclass
        // result becomes the return value.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();

    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);



        this.shortcutMenuItem = menu.findItem(R.id.createshortcut);
        // The flag is cleared as soon as it is read, so the item is shown for one menu preparation
        // per request. Otherwise its visibility stays as the menu resource defines it.
        if (RemoteHelper.shortcutRequested) {
            RemoteHelper.shortcutRequested = false;
            if (this.shortcutMenuItem != null)
                this.shortcutMenuItem.setVisible(true);
        }


        return true;
    }


    @Override
    public void onResume() {


        super.onResume();

        if (this.irManager != null) {
            // Started on every resume, pairing with the stop in onDestroy.
            this.irManager.start();
        }

        // Checks again that the remote file still loads each time the screen returns. A null
        // result restarts the app, while a missing or empty "file" extra skips the check.
        if (this.getIntent() != null && this.getIntent().getStringExtra("file") != null &&
                !this.getIntent().getStringExtra("file").equalsIgnoreCase("")) {
            JSONObject jsonObject = RemoteHelper.loadFavourite(this, this.getIntent().getStringExtra("file"));
            if (jsonObject == null) {
                RemoteHelper.restartApp(this);
                return;
            }
        }


    }

    @Override
    public void onStop() {
        super.onStop();

    }


    /**
     * Looks up a code by key and sends it through sendCode. A missing key, an empty value or a
     * null remoteJson sends nothing and does not vibrate. This way buttons a remote file does not
     * define stay silent.
     */
    private void sendKey(String name) {
        try {

            if (remoteJson != null) {
                // Buttons whose key the remote file lacks return here, before any vibration.
                if (!remoteJson.has(name))
                    return;

                if(remoteJson.getString(name).equalsIgnoreCase(""))
                    return;
                vibrator.vibrate(100);
                // sendCode catches its own parse and transmit failures, so this catch mainly
                // covers the getString lookups.
                sendCode(remoteJson.getString(name));
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    private void sendRawTimings(String timings) {
        try {
            // Vibrates before parsing, so a press still buzzes even when the timings fail to parse
            // and nothing is sent.
            vibrator.vibrate(100);

            // Only spaces are removed, not quotes. For example "9000, 4500, 560" becomes the
            // pattern [9000, 4500, 560]. Any field that is not a plain integer throws, is caught
            // below, and stops the send.
            timings = timings.replace(" ", "");
            String[] fields = timings.split(",");
            int[] pattern = new int[fields.length];
            for (int i = 0; i < fields.length; i++) {
                pattern[i] = Integer.parseInt(fields[i]);
            }

            // Sent at carrierFrequency, 40000 Hz, which differs from the 38000 Hz that sendCode
            // uses for "raw" files.
            this.irManager.transmit(new IrTransmission(carrierFrequency, pattern));
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Sends one stored code string. Files marked "raw" hold plain comma-separated timings, sent at
     * a fixed 38000 Hz. All other files carry the carrier frequency as the first field. remoteJson
     * is read without a null check, so callers must have checked it, as sendKey does.
     */
    private void sendCode(String value) {


        if (remoteJson.has("raw")) {
            try {

                // Spaces and double quotes are both removed, so a value stored as "\"9000, 4500\""
                // still parses as [9000, 4500].
                value = value.replace(" ", "");
                value = value.replace("\"", "");


                String[] fields = value.split(",");
                int[] pattern = new int[fields.length];
                for (int i = 0; i < fields.length; i++) {
                    pattern[i] = Integer.parseInt(fields[i]);
                }

                this.irManager.transmit(new IrTransmission(38000, pattern));

            } catch (Exception e) {
                e.printStackTrace();


            }


        } else {
            try {

                // Codes that start with "0000 " are rewritten by RemoteHelper.convertHexCodes; the
                // parsing below needs its result in the same comma-separated, frequency-first
                // form.
                if (value.startsWith("0000 ")) {
                    value = RemoteHelper.convertHexCodes(value);
                }


                // Spaces are not removed in this branch, so "38000, 342" fails in Integer.parseInt
                // on " 342". The exception is caught below and nothing is sent.
                String[] fields = value.split(",");
                int freq = Integer.parseInt(fields[0]);
                List<String> list = new ArrayList<>();
                // Copies every field except the first, which is the frequency. For example
                // "38000,342,171,21" gives freq 38000 and rawData [342, 171, 21].
                for (int i = 0; i < fields.length; i++) {

                    if (i != 0) {
                        list.add(fields[i]);
                    }

                }

                fields = list.toArray(new String[list.size()]);


                int[] rawData = new int[fields.length];
                for (int i = 0; i < fields.length; i++) {
                    rawData[i] = Integer.parseInt(fields[i]);
                }


                // The values are tagged IrCommandType.Cycles and turned into IrTransmission by irSender
                // before irManager sends them.
                IrCommand command = new IrCommand(IrCommandType.Cycles, freq, rawData);

                IrTransmission irData = this.irSender.convert(command);


                this.irManager.transmit(irData);
            } catch (Exception e) {
                e.printStackTrace();


            }
        }

    }

    /*
     *
     *
     *
     * Click
     *
     *
     *
     *
     * */
    private void setCool() {
        // Each wrapper below names one fixed JSON key and inherits sendKey's rule that missing or
        // empty keys send nothing.
        sendKey("Cool");
    }

    private void setDry() {
        sendKey("Dry");
    }

    private void setHeat() {
        sendKey("Heat");
    }

    private void setFanMode() {
        sendKey("Fan");
    }

    private void setAutoMode() {
        sendKey("Auto");
    }

    private void setFanLow() {
        sendKey("Fan Low");
    }

    private void setFanMedium() {
        sendKey("Fan Medium");
    }

    private void setFanHigh() {
        sendKey("Fan High");
    }

    private void setFanAuto() {
        sendKey("Fan Auto");
    }

    /**
     * Called only from onTouch while powerOn is true. The branch is chosen by which of "raw",
     * "type" and "json" the file has, checked in that order.
     */
    public void Fan(View view) {
        try {

            if (remoteJson == null)
                return;
            if (remoteJson.has("raw") && remoteJson.has("type")) {
                // Increments and wraps to 0 past the last option. With three options, index 2
                // becomes 3 and then 0. With an empty list, get(0) throws, the catch below handles
                // it, and nothing is sent.
                fanIndex++;
                if (fanIndex > (fanOptions.size()-1) ) {
                    fanIndex = 0;
                }

                // getString throws if the option's key is absent, so the readout below is updated
                // only after a send was attempted.
                sendRawTimings(remoteJson.getString(fanOptions.get(fanIndex)));
                speedView.setText(fanOptions.get(fanIndex));
            } else if (remoteJson.has("raw") && !remoteJson.has("type")) {
                // Counts 1 to 4 for Low, Medium, High and Auto, then resets to 0, so the next
                // press starts again at Low.
                fanIndex++;
                if (fanIndex == 1) {
                    setFanLow();
                    speedView.setText("Fan Low");
                }
                if (fanIndex == 2) {
                    setFanMedium();
                    speedView.setText("Fan Medium");
                }
                if (fanIndex == 3) {
                    setFanHigh();
                    speedView.setText("Fan High");
                }
                if (fanIndex == 4) {
                    setFanAuto();
                    speedView.setText("Fan Auto");
                    fanIndex = 0;
                }


            } else if (remoteJson.has("json")) {
                // Stores the chosen speed in fanCode before sending, so later temperature and mode
                // presses rebuild their key with this speed.
                fanIndex++;
                if (fanIndex == 1) {
                    fanCode="F1";
                    sendKey(modePrefix+temperatureCode+fanCode);
                    speedView.setText("Fan Low");
                }
                if (fanIndex == 2) {
                    fanCode="F2";
                    sendKey(modePrefix+temperatureCode+fanCode);
                    speedView.setText("Fan Medium");
                }
                if (fanIndex == 3) {
                    fanCode="F3";
                    sendKey(modePrefix+temperatureCode+fanCode);
                    speedView.setText("Fan High");
                }
                if (fanIndex == 4) {
                    fanCode="F4";
                    sendKey(modePrefix+temperatureCode+fanCode);
                    speedView.setText("Fan Auto");
                    fanIndex = 0;
                }

            } else {
                // Same four-step cycle as the "raw" branch, with the same fixed key names.
                fanIndex++;

                if (fanIndex == 1) {
                    setFanLow();
                    speedView.setText("Fan Low");
                }
                if (fanIndex == 2) {
                    setFanMedium();
                    speedView.setText("Fan Medium");
                }
                if (fanIndex == 3) {
                    setFanHigh();
                    speedView.setText("Fan High");
                }
                if (fanIndex == 4) {
                    setFanAuto();
                    speedView.setText("Fan Auto");
                    fanIndex = 0;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();


        }

    }

    /**
     * Called only from onTouch while powerOn is true; checks the same "raw", "type" and "json"
     * format order as Fan.
     */
    public void Mode(View view) {
        try {
            if (remoteJson == null)
                return;
            if (remoteJson.has("raw") && remoteJson.has("type")) {
                // Wraps past the last entry in modeOptions. Power-on sets modeIndex to 0, so the
                // first press after power-on selects modeOptions[1].
                modeIndex++;
                if (modeIndex > (modeOptions.size()-1)) {
                    modeIndex = 0;
                }

                sendRawTimings(remoteJson.getString(modeOptions.get(modeIndex)));
                modeView.setText(modeOptions.get(modeIndex));
            } else if (remoteJson.has("raw")) {
                modeIndex++;
                if (modeIndex == 1) {
                    setCool();
                    modeView.setText("Cool");
                }
                if (modeIndex == 2) {
                    setHeat();
                    modeView.setText("Heat");
                }

                if (modeIndex == 3) {
                    setAutoMode();
                    modeView.setText("Auto");
                    modeIndex = 0;
                }


            } else if (remoteJson.has("json")) {
                // Only two modes here, Cool then Heat, and modePrefix carries the choice into the
                // combined key. Power-on sets modeIndex to 1, so the first press gives Heat.
                modeIndex++;
                if (modeIndex == 1) {
                    modePrefix="C";
                    sendKey(modePrefix+temperatureCode+fanCode);
                    modeView.setText("Cool");
                }
                if (modeIndex == 2) {
                    modePrefix="H";
                    sendKey(modePrefix+temperatureCode+fanCode);
                    modeView.setText("Heat");
                    modeIndex = 0;
                }



            } else {
                // Five-step cycle of Cool, Dry, Fan, Heat and Auto, reset to 0 after Auto.
                modeIndex++;
                if (modeIndex == 1) {
                    setCool();
                    modeView.setText("Cool");
                }
                if (modeIndex == 2) {
                    setDry();
                    modeView.setText("Dry");
                }

                if (modeIndex == 3) {
                    setFanMode();
                    modeView.setText("Fan");
                }
                if (modeIndex == 4) {
                    setHeat();
                    modeView.setText("Heat");
                }
                if (modeIndex == 5) {
                    setAutoMode();
                    modeView.setText("Auto");
                    modeIndex = 0;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Unlike Fan and Mode, Swing never updates swingView, which stays hidden after power-on in all
     * formats.
     */
    public void Swing(View view) {

        try {
            if (remoteJson == null)
                return;
            if (remoteJson.has("raw") && remoteJson.has("type")) {
                // Same wrap rule as Fan. Power-on leaves swingIndex at 0 when "swing auto" is
                // defined, so the next press moves to the option after it.
                swingIndex++;
                if (swingIndex > (swingOptions.size()-1)) {
                    swingIndex = 0;
                }

                sendRawTimings(remoteJson.getString(swingOptions.get(swingIndex)));
            } else if (remoteJson.has("raw") && !remoteJson.has("type")) {
                // Alternates between the "Swing Off" and "Swing On" keys, starting with Off after
                // a reset.
                swingIndex++;

                if (swingIndex == 1) {
                    sendKey("Swing Off");
                }
                if (swingIndex == 2) {
                    sendKey("Swing On");
                    swingIndex = 0;
                }
            } else {
                // Every format other than "raw" alternates the "Swing 1" and "Swing 2" keys, with
                // no check for "json".
                swingIndex++;
                if (swingIndex == 1) {
                    sendKey("Swing 1");
                }
                if (swingIndex == 2) {
                    sendKey("Swing 2");
                    swingIndex = 0;
                }


            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Called only from onTouch while powerOn is true. Every branch lowers temperature by one but
     * clamps at a floor of minTemp or 18, so pressing at the floor resends the floor value.
     */
    public void TempDown(View view) {


        try {
            if (remoteJson == null)
                return;
            if (remoteJson.has("raw") && remoteJson.has("type")) {
                // At the floor, 18 goes to 17 and is clamped back to 18, and "Temp 18" is sent
                // again.
                --temperature;
                if (temperature <= minTemp) {
                    temperature =minTemp;
                }

                sendRawTimings(remoteJson.getString("Temp " + temperature));
                tempView.setText(temperature+"°");
            } else if (remoteJson.has("raw") && !remoteJson.has("type")) {

                // The relative "Temp Down" code is sent before the local count changes and
                // regardless of it, so the device steps down even when the readout is already at
                // 18.
                sendKey("Temp Down");

                --temperature;
                if (temperature <= 17) {
                    temperature =18;

                }
                // The readout is set only for 18 to 30. A temperature above 30, possible only
                // after maxTemp from another format raised it, leaves the old text showing.
                if (temperature == 18) { tempView.setText("18°");}
                if (temperature == 19) { tempView.setText("19°");}
                if (temperature == 20) { tempView.setText("20°"); }
                if (temperature == 21) { tempView.setText("21°");}
                if (temperature == 22) { tempView.setText("22°");}
                if (temperature == 23) { tempView.setText("23°");}
                if (temperature == 24) { tempView.setText("24°");}
                if (temperature == 25) { tempView.setText("25°");}
                if (temperature == 26) { tempView.setText("26°");}
                if (temperature == 27) { tempView.setText("27°");}
                if (temperature == 28) { tempView.setText("28°");}
                if (temperature == 29) { tempView.setText("29°");}
                if (temperature == 30) { tempView.setText("30°");}
            } else if (remoteJson.has("json")) {
                --temperature;
                if (temperature <= 17) {
                    temperature =18;

                }
                // For "json" files each step stores the new value in temperatureCode and sends the
                // combined key. For example, Cool, 24 and F2 send "C24F2".
                if (temperature == 18) { temperatureCode=temperature;sendKey(modePrefix+temperatureCode+fanCode);tempView.setText("18°");}
                if (temperature == 19) { temperatureCode=temperature;sendKey(modePrefix+temperatureCode+fanCode);tempView.setText("19°");}
                if (temperature == 20) { temperatureCode=temperature;sendKey(modePrefix+temperatureCode+fanCode);tempView.setText("20°"); }
                if (temperature == 21) { temperatureCode=temperature;sendKey(modePrefix+temperatureCode+fanCode);tempView.setText("21°");}
                if (temperature == 22) { temperatureCode=temperature;sendKey(modePrefix+temperatureCode+fanCode);tempView.setText("22°");}
                if (temperature == 23) { temperatureCode=temperature;sendKey(modePrefix+temperatureCode+fanCode);tempView.setText("23°");}
                if (temperature == 24) { temperatureCode=temperature;sendKey(modePrefix+temperatureCode+fanCode);tempView.setText("24°");}
                if (temperature == 25) { temperatureCode=temperature;sendKey(modePrefix+temperatureCode+fanCode);tempView.setText("25°");}
                if (temperature == 26) { temperatureCode=temperature;sendKey(modePrefix+temperatureCode+fanCode);tempView.setText("26°");}
                if (temperature == 27) { temperatureCode=temperature;sendKey(modePrefix+temperatureCode+fanCode);tempView.setText("27°");}
                if (temperature == 28) { temperatureCode=temperature;sendKey(modePrefix+temperatureCode+fanCode);tempView.setText("28°");}
                if (temperature == 29) { temperatureCode=temperature;sendKey(modePrefix+temperatureCode+fanCode);tempView.setText("29°");}
                if (temperature == 30) { temperatureCode=temperature;sendKey(modePrefix+temperatureCode+fanCode);tempView.setText("30°");}

            } else {


                --temperature;
                if (temperature <= 17) {
                    temperature =18;

                }
                // Files with no format marker use absolute "Cool Temp N" keys, even when another
                // mode is showing.
                if (temperature == 18) { sendKey("Cool Temp 18");tempView.setText("18°");}
                if (temperature == 19) { sendKey("Cool Temp 19");tempView.setText("19°");}
                if (temperature == 20) { sendKey("Cool Temp 20");tempView.setText("20°"); }
                if (temperature == 21) { sendKey("Cool Temp 21");tempView.setText("21°");}
                if (temperature == 22) { sendKey("Cool Temp 22");tempView.setText("22°");}
                if (temperature == 23) { sendKey("Cool Temp 23");tempView.setText("23°");}
                if (temperature == 24) { sendKey("Cool Temp 24");tempView.setText("24°");}
                if (temperature == 25) { sendKey("Cool Temp 25");tempView.setText("25°");}
                if (temperature == 26) { sendKey("Cool Temp 26");tempView.setText("26°");}
                if (temperature == 27) { sendKey("Cool Temp 27");tempView.setText("27°");}
                if (temperature == 28) { sendKey("Cool Temp 28");tempView.setText("28°");}
                if (temperature == 29) { sendKey("Cool Temp 29");tempView.setText("29°");}
                if (temperature == 30) { sendKey("Cool Temp 30");tempView.setText("30°");}
            }

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Only JSONException is caught here, unlike the sibling handlers. sendKey and sendRawTimings
     * catch their own failures, so the JSON lookups are what can throw.
     */
    public void TempUp(View view) {

        try {
            if (remoteJson == null)
                return;
            if (remoteJson.has("raw") && remoteJson.has("type")) {
                // Raises by one and clamps at maxTemp. With maxTemp 30, pressing at 30 gives 31,
                // which is clamped to 30, and "Temp 30" is sent again.
                temperature++;

                if (temperature >= (maxTemp+1)) {
                    temperature =maxTemp;
                }

                sendRawTimings(remoteJson.getString("Temp " + temperature));
                tempView.setText(temperature+"°");
            } else if (remoteJson.has("raw") && !remoteJson.has("type")) {

                // "Temp Up" is sent before the count is checked, so it goes out even when the
                // readout is already at 30.
                sendKey("Temp Up");

                temperature++;
                if (temperature == 18) { tempView.setText("18°");}
                if (temperature == 19) { tempView.setText("19°");}
                if (temperature == 20) { tempView.setText("20°"); }
                if (temperature == 21) { tempView.setText("21°");}
                if (temperature == 22) { tempView.setText("22°");}
                if (temperature == 23) { tempView.setText("23°");}
                if (temperature == 24) { tempView.setText("24°");}
                if (temperature == 25) { tempView.setText("25°");}
                if (temperature == 26) { tempView.setText("26°");}
                if (temperature == 27) { tempView.setText("27°");}
                if (temperature == 28) { tempView.setText("28°");}
                if (temperature == 29) { tempView.setText("29°");}
                if (temperature == 30) { tempView.setText("30°");}
                // At 31 the count drops back to 30 and the method returns; the readout keeps
                // showing "30°".
                if (temperature >= 31) {
                    temperature=30;
                    return;
                }

            } else if (remoteJson.has("json")) {
                temperature++;
                if (temperature == 18) { temperatureCode=temperature;sendKey(modePrefix+temperatureCode+fanCode);tempView.setText("18°");}
                if (temperature == 19) { temperatureCode=temperature;sendKey(modePrefix+temperatureCode+fanCode);tempView.setText("19°");}
                if (temperature == 20) { temperatureCode=temperature;sendKey(modePrefix+temperatureCode+fanCode);tempView.setText("20°"); }
                if (temperature == 21) { temperatureCode=temperature;sendKey(modePrefix+temperatureCode+fanCode);tempView.setText("21°");}
                if (temperature == 22) { temperatureCode=temperature;sendKey(modePrefix+temperatureCode+fanCode);tempView.setText("22°");}
                if (temperature == 23) { temperatureCode=temperature;sendKey(modePrefix+temperatureCode+fanCode);tempView.setText("23°");}
                if (temperature == 24) { temperatureCode=temperature;sendKey(modePrefix+temperatureCode+fanCode);tempView.setText("24°");}
                if (temperature == 25) { temperatureCode=temperature;sendKey(modePrefix+temperatureCode+fanCode);tempView.setText("25°");}
                if (temperature == 26) { temperatureCode=temperature;sendKey(modePrefix+temperatureCode+fanCode);tempView.setText("26°");}
                if (temperature == 27) { temperatureCode=temperature;sendKey(modePrefix+temperatureCode+fanCode);tempView.setText("27°");}
                if (temperature == 28) { temperatureCode=temperature;sendKey(modePrefix+temperatureCode+fanCode);tempView.setText("28°");}
                if (temperature == 29) { temperatureCode=temperature;sendKey(modePrefix+temperatureCode+fanCode);tempView.setText("29°");}
                if (temperature == 30) { temperatureCode=temperature;sendKey(modePrefix+temperatureCode+fanCode);tempView.setText("30°");}
                // At 31 nothing is sent and the value returns to 30, so the last key sent stays
                // the "30" one.
                if (temperature >= 31) {
                    temperature=30;
                    return;
                }
            } else {
                temperature++;
                if (temperature == 18) { sendKey("Cool Temp 18");tempView.setText("18°");}
                if (temperature == 19) { sendKey("Cool Temp 19");tempView.setText("19°");}
                if (temperature == 20) { sendKey("Cool Temp 20");tempView.setText("20°"); }
                if (temperature == 21) { sendKey("Cool Temp 21");tempView.setText("21°");}
                if (temperature == 22) { sendKey("Cool Temp 22");tempView.setText("22°");}
                if (temperature == 23) { sendKey("Cool Temp 23");tempView.setText("23°");}
                if (temperature == 24) { sendKey("Cool Temp 24");tempView.setText("24°");}
                if (temperature == 25) { sendKey("Cool Temp 25");tempView.setText("25°");}
                if (temperature == 26) { sendKey("Cool Temp 26");tempView.setText("26°");}
                if (temperature == 27) { sendKey("Cool Temp 27");tempView.setText("27°");}
                if (temperature == 28) { sendKey("Cool Temp 28");tempView.setText("28°");}
                if (temperature == 29) { sendKey("Cool Temp 29");tempView.setText("29°");}
                if (temperature == 30) { sendKey("Cool Temp 30");tempView.setText("30°");}
                // Same ceiling handling for "Cool Temp N" keys; 31 sends nothing and is reset to
                // 30.
                if (temperature >= 31) {
                    temperature=30;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();

        }

    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN runs a button's action and ACTION_UP restores its image or background.
        // Every other action breaks out and still returns true, so each view consumes all its
        // touch events.
        switch (v.getId()) {
            case R.id.id_power:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Power toggles only on press. The powerOn state flips even when the file
                        // has no "Power On" or "Power Off" key, because sendKey then just sends
                        // nothing.
                        if (!powerOn) {
                            powerOn = true;
                            sendKey("Power On");

                            // Power-on resets the readout to Cool, Fan Medium and 26°. modePrefix
                            // and fanCode keep their last values, so for "json" files the next key
                            // is built from them.
                            modeView.setText("Cool");
                            // Set to 1 to match "Cool" for the counting formats; the next Mode
                            // press then moves to step 2.
                            modeIndex = 1;
                            speedView.setText("Fan Medium");

                            tempView.setText("26°");
                            temperature = 26;
                            temperatureCode = 26;
                            modeView.setVisibility(View.VISIBLE);
                            swingView.setVisibility(View.GONE);
                            speedView.setVisibility(View.VISIBLE);
                            offLayout.setVisibility(View.VISIBLE);
                            if ((remoteJson != null)) {
                                if (remoteJson.has("raw") && remoteJson.has("type")) {

                                    // Points fanIndex at "Fan Medium" so the readout matches the
                                    // list. If "Fan Medium" is missing, fanIndex keeps its
                                    // previous value.
                                    if (fanOptions.size()!=0)
                                        for (int i=0;i<fanOptions.size();i++)
                                        {
                                            if (fanOptions.get(i).equalsIgnoreCase("Fan Medium"))
                                            {
                                                fanIndex=i;
                                                break;
                                            }
                                        }
                                    // swing ends true when "swing auto" is in the list or the list
                                    // is empty, and false otherwise. onCreate adds "swing auto"
                                    // first, so index 0 is auto when it is present.
                                    Boolean swing=true;
                                    if (swingOptions.size()!=0)
                                        for (int i=0;i<swingOptions.size();i++)
                                        {
                                            if (swingOptions.get(i).equalsIgnoreCase("swing auto"))
                                            {
                                                swing=true;
                                                break;
                                            }
                                            swing=false;
                                        }
                                    if (swing)
                                     swingIndex=0;
                                    else
                                        swingIndex=1;
                                    // For option-list files the mode starts at modeOptions[0],
                                    // overriding the 1 set above for the counting formats.
                                    modeIndex=0;
                                }
                            }
                        } else {
                            // Power-off hides all readouts and shows "Off". The indexes and
                            // temperature are kept, but the next power-on resets the temperature
                            // to 26.
                            powerOn = false;
                            sendKey("Power Off");

                            modeView.setVisibility(View.GONE);
                            swingView.setVisibility(View.GONE);
                            speedView.setVisibility(View.GONE);
                            offLayout.setVisibility(View.GONE);
                            tempView.setText("Off");
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                        // Restores the normal power icon on release; the pressed image is not
                        // changed on ACTION_DOWN here.
                        powerImage.setImageResource(R.drawable.ic_power);
                        return true;

                }
                break;

            case R.id.id_tempture_up:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // While off, presses are consumed but ignored, and the release still
                        // resets the shared temperature arrow image.
                        if (powerOn) {

                            TempUp(v);
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                        // The up and down buttons share tempUpDownImage, so releasing either one
                        // restores the same icon.
                        tempUpDownImage.setImageResource(R.drawable.ic_temp);

                        return true;

                }
                break;

            case R.id.id_tempture_down:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (powerOn) {
                            TempDown(v);
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                        tempUpDownImage.setImageResource(R.drawable.ic_temp);
                        return true;

                }
                break;

            case R.id.id_mode:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (powerOn) {

                            Mode(v);
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                        modeImage.setImageResource(R.drawable.ic_mode);

                        return true;

                }
                break;
            case R.id.id_speed:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The speed and swing controls are layouts, so release restores their
                        // rounded background instead of an image.
                        if (powerOn) {
                            Fan(v);
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                        speedLayout.setBackgroundResource(R.drawable.rect_round);
                        return true;

                }
                break;
            case R.id.id_swing:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (powerOn) {

                            Swing(v);
                        }
                            return true;
                    case MotionEvent.ACTION_UP:
                        swingLayout.setBackgroundResource(R.drawable.rect_round);

                        return true;

                }
                break;


        }
        // Reached for touches on any other view and for actions that are neither press nor
        // release; returning true still consumes them.
        return true;

    }

}
