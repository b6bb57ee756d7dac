/*
 * Shows an on-screen remote for a set-top box and sends infrared signals when its buttons are
 * pressed. onCreate checks some prerequisites and may call RemoteHelper.restartApp and stop early.
 * Otherwise it loads the saved remote's JSON named by the "file" extra and hides buttons whose
 * codes are absent or empty. Presses reach onClick, back or the extra-button grid. Each of these
 * uses the view's tag or label as a JSON key and passes the value to sendIrCode when the config
 * has a "type" key, or to sendIrTiming when it does not. Both senders build an IrCommand, convert
 * it with transmitter and hand it to irManager, which is started in onResume and stopped in
 * onDestroy.
 */
package com.ixsavo.control.universal.forall.tv.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ircodes.protocol.encoding.IrProtocol;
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
import com.zenradex.allremote.remotecontrol.activity.SavedRemotesActivity;
import com.zenradex.allremote.remotecontrol.activity.SplashActivity;
import com.zenradex.allremote.remotecontroller.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one remote's config and IR objects for the life of the activity; fields are filled in
 * onCreate and read by the click handlers.
 */
public class STBREMOTEActivity extends AppCompatActivity {
    /**
     * Parsed saved remote whose keys are button tags or labels mapped to codes. With a "type" key
     * the codes are integers for sendIrCode and 0 marks an absent button; without it they are
     * timing strings for sendIrTiming and "" marks an absent one. It stays null if loading fails,
     * and then onClick, back and the grid labels each throw and catch a NullPointerException,
     * sending nothing.
     */
    JSONObject remoteConfig = null;
    /**
     * Converts IrCommand objects for the connection opened in onCreate; its output is what
     * irManager.transmit receives.
     */
    IrSender transmitter;
    String remoteName;
    ObjectListStore remoteStore;
    ImageView powerButton;
    ImageView menuButton;
    ImageView extraButton;
    ImageView backButton;
    ImageView indexButton;
    ImageView muteButton;
    MenuItem createShortcutItem;
    RelativeLayout arrowLayout;
    LinearLayout extraButtonLayout;
    Vibrator vibrator;
    boolean ready = false;
    boolean active = false;
    Boolean enabled = false;
    ArrayList<RemoteButton> remoteItems = new ArrayList<>();
    private IrManager irManager;
    /**
     * Last frame built by sendIrCode, overwritten on each send.
     */
    IrProtocol irFrame;
    /**
     * Copy of the "index" extra, 0 when the extra is absent.
     */
    int remoteIndex;

    // Loads the native library that provides code() and unimplementedStringFromJNI().
    static {
        System.loadLibrary("hello-jni");
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Runs before the permission check: when RemoteHelper reports a missing key,
        // SplashActivity.lastTag becomes the first native string, then "///", then the second
        // native string, and the later key check then restarts the app.
        if (RemoteHelper.isKeyMissing()) {
            SplashActivity.lastTag = "";
            SplashActivity.lastTag=unimplementedStringFromJNI();
            SplashActivity.lastTag=SplashActivity.lastTag+"///"+code();
        }

        // Both restart paths return before setContentView and before irManager is built, so the
        // views and irManager stay null; onResume and onDestroy test irManager for exactly this
        // case.
        if (!RemoteHelper.hasStoragePermission(STBREMOTEActivity.this)) {
            RemoteHelper.restartApp(STBREMOTEActivity.this);
            return;
        }
        if (RemoteHelper.isKeyMissing()) {
            RemoteHelper.restartApp(STBREMOTEActivity.this);
            return;
        }

        setContentView(R.layout.activity_main_settop);

        // A device without consumer IR only gets a dismissible warning; setup continues, so the
        // screen still opens on such devices.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CONSUMER_IR)) {
            final AlertDialog alertDialog = new AlertDialog.Builder(STBREMOTEActivity.this).create();
            alertDialog.setTitle("Device Not Supported");
            alertDialog.setCancelable(true);
            alertDialog.setCanceledOnTouchOutside(true);

            alertDialog.setMessage("Infrared Sensor is require to Control TV, your device not supported Infrared Sensor so it may not work");
            alertDialog.setButton( "OK", new DialogInterface.OnClickListener() {@Override public final void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }});

            alertDialog.show();
        }


        powerButton = (ImageView) findViewById(R.id.powerOnOff);
        menuButton = (ImageView) findViewById(R.id.menu_full);
        muteButton = (ImageView) findViewById(R.id.id_mute);
        extraButton = (ImageView) findViewById(R.id.id_extra);
        arrowLayout = (RelativeLayout) findViewById(R.id.arrow_control);
        extraButtonLayout = (LinearLayout) findViewById(R.id.id_extra_button);
        backButton = (ImageView) findViewById(R.id.id_back_btn);
        indexButton = (ImageView) findViewById(R.id.id_index);
        remoteStore = new ObjectListStore(this);

        // Get instance of Vibrator from current Context
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // irManager and transmitter share one connection: detectConnection picks it,
        // openConnection opens it, and IrSender wraps the same object, so both send methods depend
        // on these steps having run.
        irManager = new IrManager(STBREMOTEActivity.this.getApplication(), new IrRemoteConfig("Remote") {
        });
        IrConnection connection = irManager.detectConnection();
        irManager.openConnection(connection);
        transmitter = new IrSender(connection);
        Bundle params = new Bundle();
        params.putString("content_type", getIntent().getStringExtra("Company") + "==" + getIntent().getStringExtra("remote"));
        params.putString("Company", getIntent().getStringExtra("Company") + "___" + getIntent().getStringExtra("remote") + "==>" + getIntent().getIntExtra("index", 0));
        // Builds the log text but does not use it.
        new StringBuilder().append("params_for_tvremote").append(params);

        // The title comes from the "remote_name" extra, and the up arrow is handled in
        // onOptionsItemSelected the same way as back.
        if (getSupportActionBar()!= null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(getIntent().getStringExtra("remote_name"));
        }
        remoteIndex = getIntent().getIntExtra("index", 0);
        remoteName = getIntent().getStringExtra("remote");
        // The "file" extra names the saved remote; onResume loads the same name again to check
        // that it still loads.
        String file = getIntent().getStringExtra("file");
        // Any loading exception is printed and leaves remoteConfig null, which skips all the
        // visibility rules below and keeps the layout's default visibility.
        try {
            remoteConfig = RemoteHelper.loadFavourite(STBREMOTEActivity.this, file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (remoteConfig != null) {
                // Typed config: values are read as ints and 0 means the button has no code.
                // Example: {"type":"rc5","mute":0,"menu":7} hides mute and keeps menu.
                if (remoteConfig.has("type")) {
                    if (!remoteConfig.has("mute")) {
                        muteButton.setVisibility(View.GONE);
                    } else if (remoteConfig.getInt("mute") == 0) {
                        muteButton.setVisibility(View.GONE);
                    }

                    if (!remoteConfig.has("menu")) {
                        menuButton.setVisibility(View.GONE);
                    } else if (remoteConfig.getInt("menu") == 0) {
                        menuButton.setVisibility(View.GONE);
                    }

                    if (!remoteConfig.has("extra")) {
                        extraButton.setVisibility(View.GONE);
                    } else if (remoteConfig.getString("extra").equalsIgnoreCase("")) {
                        extraButton.setVisibility(View.GONE);
                    }

                    // The arrow pad is one layout, so a single empty direction hides all four; a
                    // direction key that is absent leaves the pad visible.
                    if (remoteConfig.has("up") && remoteConfig.getInt("up") == 0) {
                        arrowLayout.setVisibility(View.GONE);
                    }
                    if (remoteConfig.has("down") && remoteConfig.getInt("down") == 0) {
                        arrowLayout.setVisibility(View.GONE);
                    }
                    if (remoteConfig.has("left") && remoteConfig.getInt("left") == 0) {
                        arrowLayout.setVisibility(View.GONE);
                    }
                    if (remoteConfig.has("right") && remoteConfig.getInt("right") == 0) {
                        arrowLayout.setVisibility(View.GONE);
                    }
                    // Without a "raw" key the back button is hidden outright. With "raw", it is
                    // hidden only when "exit" is present and 0 and "back" is missing or 0.
                    // INVISIBLE keeps its space in the layout, unlike GONE.
                    if (!remoteConfig.has("raw")) {
                        backButton.setVisibility(View.INVISIBLE);
                    } else if (remoteConfig.has("exit") && remoteConfig.getInt("exit") == 0) {
                        if (!remoteConfig.has("back")) {
                            backButton.setVisibility(View.INVISIBLE);
                        } else if (remoteConfig.getInt("back") == 0) {
                            backButton.setVisibility(View.INVISIBLE);
                        }
                    }

                    if (!remoteConfig.has("index")) {
                        indexButton.setVisibility(View.INVISIBLE);
                        indexButton.setClickable(false);
                    } else if (remoteConfig.getInt("index") == 0) {
                        indexButton.setVisibility(View.INVISIBLE);
                        indexButton.setClickable(false);
                    }
                    // Any one colour equal to 0 hides the whole colour row. getInt throws
                    // JSONException when one of the four keys is absent; this is the branch's last
                    // check, so the catch below absorbs it and the row keeps its default
                    // visibility.
                    if (remoteConfig.getInt("blue") == 0 || remoteConfig.getInt("red") == 0 || remoteConfig.getInt("green") == 0 || remoteConfig.getInt("yellow") == 0) {
                        extraButtonLayout.setVisibility(View.GONE);
                    }

                } else {
                    // Untyped config: values are timing strings and "" means no code. getString
                    // also returns a number as text, so a numeric value counts as present.
                    // Example: {"menu":""} hides menu, while {"menu":"38000,1,2"} keeps it.
                    if (!remoteConfig.has("mute")) {
                        muteButton.setVisibility(View.GONE);
                    } else if (remoteConfig.getString("mute").equalsIgnoreCase("")) {
                        muteButton.setVisibility(View.GONE);
                    }

                    if (!remoteConfig.has("menu")) {
                        menuButton.setVisibility(View.GONE);
                    } else if (remoteConfig.getString("menu").equalsIgnoreCase("")) {
                        menuButton.setVisibility(View.GONE);
                    }

                    if (!remoteConfig.has("extra")) {
                        extraButton.setVisibility(View.GONE);
                    } else if (remoteConfig.getString("extra").equalsIgnoreCase("")) {
                        extraButton.setVisibility(View.GONE);
                    }
                    if (remoteConfig.has("up") && remoteConfig.getString("up").equalsIgnoreCase("")) {
                        arrowLayout.setVisibility(View.GONE);
                    }
                    if (remoteConfig.has("down") && remoteConfig.getString("down").equalsIgnoreCase("")) {
                        arrowLayout.setVisibility(View.GONE);
                    }
                    if (remoteConfig.has("left") && remoteConfig.getString("left").equalsIgnoreCase("")) {
                        arrowLayout.setVisibility(View.GONE);
                    }
                    if (remoteConfig.has("right") && remoteConfig.getString("right").equalsIgnoreCase("")) {
                        arrowLayout.setVisibility(View.GONE);
                    }
                    // Same back-button rule as the typed branch, with "" in place of 0.
                    if (!remoteConfig.has("raw")) {
                        backButton.setVisibility(View.INVISIBLE);
                    } else if (remoteConfig.has("exit") && remoteConfig.getString("exit").equalsIgnoreCase("")) {
                        if (!remoteConfig.has("back")) {
                            backButton.setVisibility(View.INVISIBLE);
                        } else if (remoteConfig.getString("back").equalsIgnoreCase("")) {
                            backButton.setVisibility(View.INVISIBLE);
                        }
                    }
                    if (!remoteConfig.has("index")) {
                        indexButton.setVisibility(View.INVISIBLE);
                        indexButton.setClickable(false);
                    } else if (remoteConfig.getString("index").equalsIgnoreCase("")) {
                        indexButton.setVisibility(View.INVISIBLE);
                        indexButton.setClickable(false);
                    }
                    // As in the typed branch, any empty colour hides the row, and a missing colour
                    // key throws and is caught without changing it.
                    if (remoteConfig.getString("blue").equalsIgnoreCase("") || remoteConfig.getString("red").equalsIgnoreCase("") || remoteConfig.getString("green").equalsIgnoreCase("") || remoteConfig.getString("yellow").equalsIgnoreCase("")) {
                        extraButtonLayout.setVisibility(View.GONE);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The extra button opens a borderless dialog holding a grid of labels built from the
        // comma-separated "extra" value; each label is itself a key into remoteConfig.
        extraButton.setOnClickListener(new View.OnClickListener() {@Override public final void onClick(View view) {

                final Dialog dialog = new Dialog(STBREMOTEActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialoglayout);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                GridView gridview = (GridView) dialog.findViewById(R.id.gridview);
                ArrayList<String> tagsList = new ArrayList<>();

                try {
                    if (remoteConfig != null && remoteConfig.has("extra") && !remoteConfig.getString("extra").equalsIgnoreCase("")) {
                        String extraValue = remoteConfig.getString("extra");
                        // split keeps surrounding spaces and drops trailing empty parts.
                        // "sleep,info" gives the labels "sleep" and "info", while "sleep, info"
                        // gives "sleep" and " info". The second label only sends if remoteConfig
                        // has a key with that leading space.
                        if (extraValue.contains(",")) {
                            String[] groupList = extraValue.split(",");
                            tagsList.clear();
                            Collections.addAll(tagsList, groupList);
                        } else {
                            tagsList.clear();
                            tagsList.add(extraValue);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // When "extra" is missing or empty, or remoteConfig is null, the list stays empty
                // and an empty grid is shown.
                gridview.setAdapter(new ExtraButtonAdapter(tagsList));
                dialog.show();
            }
        });
    }

    /**
     * Grid adapter for the extra-button dialog; it keeps the list it was given rather than a copy.
     */
    public final class ExtraButtonAdapter
            extends BaseAdapter {
        ArrayList<String> items;

        public ExtraButtonAdapter(ArrayList<String> items) {
            this.items = items;

        }

        public final int getCount() {
            return items.size();
        }

        public final Object getItem(int position) {
            return items.get(position);
        }

        /**
         * Every row reports id 0, so ids cannot tell rows apart.
         */
        public final long getItemId(int id) {
            return 0;
        }

        /**
         * Cached in the cell's tag, so recycled cells skip findViewById.
         */
        final class ButtonHolder {
            TextView label;
            public ButtonHolder(View view) {
                this.label = view.findViewById(R.id.txt_name);
            }
        }

        public final View getView(final int i, View convertView, ViewGroup viewGroup) {

            final ButtonHolder boundHolder;
            // A null convertView means a fresh cell, so it is inflated and a holder is attached;
            // otherwise the holder stored in the tag is reused.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.extra_grid_item, viewGroup, false);
                boundHolder = new ButtonHolder(convertView);
                convertView.setTag(boundHolder);
            } else {
                boundHolder = (ButtonHolder) convertView.getTag();
            }
            boundHolder.label.setText(items.get(i));
            // The listener is replaced on each bind and reads the label's text at click time, so a
            // recycled cell sends the key of the label it currently shows. The lookup matches
            // onClick: vibrate for 100 ms, then call sendIrCode for typed configs or sendIrTiming
            // otherwise. Any failure is printed and nothing is sent.
            boundHolder.label.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    try {
                        if (remoteConfig.has(boundHolder.label.getText().toString()) && !remoteConfig.getString(boundHolder.label.getText().toString()).equalsIgnoreCase("")) {
                            vibrator.vibrate(100);
                            if (remoteConfig.has("type")) {
                                sendIrCode(remoteConfig.getInt(boundHolder.label.getText().toString()));
                            } else {
                                sendIrTiming(remoteConfig.getString(boundHolder.label.getText().toString()));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return convertView;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public native String unimplementedStringFromJNI();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.myremotes, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The shortcut item is made visible only on the first preparation after
        // RemoteHelper.shortcutRequested is set. The flag is cleared at once, so later
        // preparations leave the item's visibility as it is.
        createShortcutItem = menu.findItem(R.id.createshortcut);
        if (RemoteHelper.shortcutRequested) {
            RemoteHelper.shortcutRequested = false;
            if (createShortcutItem != null) {
                createShortcutItem.setVisible(true);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (item.getItemId() == R.id.createshortcut) {
            android.support.v7.app.AlertDialog.Builder builder = new
                    android.support.v7.app.AlertDialog.Builder(
                    STBREMOTEActivity.this);
            builder.setTitle("Shortcut");
            builder.setMessage("Are you sure want to create shortcut ?");
            // If the yes is clicked
            builder.setPositiveButton("Yes",
                    new DialogInterface.OnClickListener() {
                        public void onClick(
                                DialogInterface dialog,
                                int which) {
                            // The extras mirror those onCreate reads (index, remote, remote_name,
                            // Company, file), taken from SavedRemotesActivity.selectedRemote, so
                            // the shortcut reopens this same remote; "main" is set as well.
                            Intent shortcutIntent = new Intent(STBREMOTEActivity.this, STBREMOTEActivity.class);
                            // getIdentifier returns 0 when selectedRemote.iconName names no
                            // drawable in this package.
                            int drawableId = getResources().getIdentifier(SavedRemotesActivity.selectedRemote.iconName, "drawable", getApplicationContext().getPackageName());
                            // Before Android O the legacy launcher broadcast is used, and
                            // "duplicate" set to false asks the launcher not to add a second copy.
                            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.O){
                                shortcutIntent.putExtra("index", SavedRemotesActivity.selectedRemote.index);
                                shortcutIntent.putExtra("remote", SavedRemotesActivity.selectedRemote.remoteKey);
                                shortcutIntent.putExtra("remote_name", SavedRemotesActivity.selectedRemote.name);
                                shortcutIntent.putExtra("main", SavedRemotesActivity.selectedRemote.name);
                                shortcutIntent.putExtra("Company", SavedRemotesActivity.selectedRemote.company);
                                shortcutIntent.putExtra("file", SavedRemotesActivity.selectedRemote.fileName);
                                Intent addIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                                addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                                addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, SavedRemotesActivity.selectedRemote.name);
                                addIntent.putExtra("duplicate", false);
                                addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(STBREMOTEActivity.this, drawableId));
                                sendBroadcast(addIntent);
                                Toast.makeText(STBREMOTEActivity.this,"Shortcut create successfully",Toast.LENGTH_SHORT).show();
                            }else {
                                shortcutIntent = new Intent(STBREMOTEActivity.this, STBREMOTEActivity.class);
                                // Pinned shortcuts need an intent with an action, so
                                // ACTION_CREATE_SHORTCUT is set. The remote's name also serves as
                                // the shortcut id, so two remotes with the same name share one id.
                                shortcutIntent.setAction(Intent.ACTION_CREATE_SHORTCUT);
                                shortcutIntent.putExtra("index", SavedRemotesActivity.selectedRemote.index);
                                shortcutIntent.putExtra("remote", SavedRemotesActivity.selectedRemote.remoteKey);
                                shortcutIntent.putExtra("remote_name", SavedRemotesActivity.selectedRemote.name);
                                shortcutIntent.putExtra("main", SavedRemotesActivity.selectedRemote.name);
                                shortcutIntent.putExtra("Company", SavedRemotesActivity.selectedRemote.company);
                                shortcutIntent.putExtra("file", SavedRemotesActivity.selectedRemote.fileName);

                                ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
                                if (shortcutManager.isRequestPinShortcutSupported()) {
                                    ShortcutInfo pinShortcutInfo =
                                            new ShortcutInfo.Builder(STBREMOTEActivity.this, SavedRemotesActivity.selectedRemote.name)
                                                    .setIntent(shortcutIntent)
                                                    .setIcon(Icon.createWithResource(STBREMOTEActivity.this, drawableId))
                                                    .setShortLabel(SavedRemotesActivity.selectedRemote.name)
                                                    .build();
                                    // requestPinShortcut only asks the launcher, which then asks
                                    // the user; the toast appears as soon as the request is made.
                                    // When pinning is unsupported, only a console line is printed.
                                    shortcutManager.requestPinShortcut(pinShortcutInfo, null);
                                    System.out.println("added_to_homescreen");
                                    Toast.makeText(STBREMOTEActivity.this,"Shortcut create successfully",Toast.LENGTH_SHORT).show();
                                } else {
                                    System.out.println("failed_to_add");
                                }
                            }
                        }
                    });
            builder.setNegativeButton(
                    "No",
                    new DialogInterface
                            .OnClickListener() {
                        public void onClick(
                                DialogInterface dialog,
                                int which) {
                            // If user click no
                            // then dialog box is canceled.
                            dialog.dismiss();
                        }
                    });
            builder.show();

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume(){
        super.onResume();
        // This is paired with stop() in onDestroy. irManager is null only when onCreate
        // returned early.
        if (irManager != null) {
            irManager.start();
        }
        // Each resume loads the saved remote named by "file" again and restarts the app if it no
        // longer loads. Intents without a non-empty "file" skip this check.
        if(getIntent()!=null && getIntent().getStringExtra("file")!=null &&!getIntent().getStringExtra("file").equalsIgnoreCase("") && RemoteHelper.loadFavourite(STBREMOTEActivity.this, getIntent().getStringExtra("file"))==null){
            RemoteHelper.restartApp(STBREMOTEActivity.this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (irManager != null) {
            irManager.stop();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Finishes the recorded connection screen, if any, before the normal back handling.
        if (RemoteConnectionActivity.activeInstance != null)
            RemoteConnectionActivity.activeInstance.finish();
        super.onBackPressed();
    }

    public native String code();

    public void onClick(View view) {
        try {
            // The view's tag is the config key: a tag "mute" with
            // {"type":"rc5","freq":36000,"mute":13} sends 13 through sendIrCode. In a typed config
            // a value of 0 still passes this test, because getString gives "0". A null tag or a
            // null remoteConfig throws and is caught, so nothing is sent.
            if (remoteConfig.has(view.getTag().toString()) && !remoteConfig.getString(view.getTag().toString()).equalsIgnoreCase("")) {
                vibrator.vibrate(100);
                if (remoteConfig.has("type")) {
                    sendIrCode(remoteConfig.getInt(view.getTag().toString()));
                } else {
                    sendIrTiming(remoteConfig.getString(view.getTag().toString()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the tag's key is present but empty (0 in a typed config), the "back" key is sent instead.
     * If the tag's key is missing, nothing is sent.
     */
    public void back(View view) {

        try {
            if (remoteConfig.has(view.getTag().toString())) {
                // In a typed config getString turns 0 into "0", so the second test is what treats
                // 0 as empty there. Example: tag "exit" with
                // {"type":"rc6","freq":36000,"exit":0,"back":12} sends 12.
                if (!remoteConfig.getString(view.getTag().toString()).equalsIgnoreCase("") && !(remoteConfig.has("type") && remoteConfig.getInt(view.getTag().toString()) == 0)) {
                    vibrator.vibrate(100);
                    if (remoteConfig.has("type")) {
                        sendIrCode(remoteConfig.getInt(view.getTag().toString()));
                    } else {
                        sendIrTiming(remoteConfig.getString(view.getTag().toString()));
                    }
                } else if (!remoteConfig.getString("back").equalsIgnoreCase("")) {
                    vibrator.vibrate(100);
                    if (remoteConfig.has("type")) {
                        sendIrCode(remoteConfig.getInt("back"));
                    } else {
                        sendIrTiming(remoteConfig.getString("back"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void sendIrTiming(String code) {

        try {

            // Strings beginning with "0000 " are first rewritten by RemoteHelper.convertHexCodes
            // and then parsed like any other string below.
            if (code.startsWith("0000 ")) {

                code = RemoteHelper.convertHexCodes(code);

            }

            // The format is a frequency followed by durations: "38000,342,171,21" gives frequency
            // 38000 and pattern [342, 171, 21]. Parts are not trimmed, so a space after a comma
            // makes parseInt throw. That failure, like any other, is printed and nothing is
            // transmitted.
            String[] c = code.split(",");

            List<String> values = new ArrayList<String>();

            for (int i = 0; i < c.length; i++) {

                if (i != 0) {

                    values.add(c[i]);

                }

            }
            int frequency = Integer.parseInt(c[0]);
            String[] mStrings = values.toArray(new String[values.size()]);


            // A string holding only a frequency yields an empty pattern array.
            int[] f = new int[mStrings.length];

            for (int i = 0; i < mStrings.length; i++) {

                f[i] = Integer.parseInt(mStrings[i]);

            }
            // The command goes through transmitter.convert before irManager.transmit, using the
            // connection paired in onCreate.
            IrCommand irCommand = new IrCommand(IrCommandType.Cycles, frequency, f);
            irManager.transmit(transmitter.convert(irCommand));


        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    public final void sendIrCode(int code) {

        try {

            // The protocol comes from the config's "type", compared without case. rc5 and rc6 pass
            // "freq" together with the code, so a missing "freq" throws JSONException and nothing
            // is sent. Any other type uses the default encoder, which receives only the code. All
            // three branches then send the encoded frame the same way.
            if (remoteConfig.getString("type").equalsIgnoreCase("rc5")) {

                irFrame = IrProtocol.Rc5Encoder.encode(remoteConfig.getInt("freq"), code);
                IrCommand irCommand = new IrCommand(IrCommandType.Cycles, irFrame.frequency, irFrame.pattern);
                irManager.transmit(transmitter.convert(irCommand));

            } else if (remoteConfig.getString("type").equalsIgnoreCase("rc6")) {

                irFrame = IrProtocol.Rc6Encoder.encode(remoteConfig.getInt("freq"), code);
                IrCommand irCommand = new IrCommand(IrCommandType.Cycles, irFrame.frequency, irFrame.pattern);
                irManager.transmit(transmitter.convert(irCommand));

            } else {

                irFrame = IrProtocol.DefaultEncoder.encode(code);
                IrCommand irCommand = new IrCommand(IrCommandType.Cycles, irFrame.frequency, irFrame.pattern);
                irManager.transmit(transmitter.convert(irCommand));

            }

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

}
