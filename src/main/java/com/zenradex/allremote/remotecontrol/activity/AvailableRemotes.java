/*
 * Runs a one-by-one test of candidate infrared remotes for one device brand and type, then opens
 * RemoteConnectionActivity for the remote the user confirms. The intent extras "remote", "folder"
 * and "data" pick a JSON array of remote records, read from storage when "data" is present and
 * from the unzipped folder otherwise; loading one record also refreshes totalCount. Touching the
 * power area loads the record for currentIndex, sends its power code with sendKey, sendRawPattern
 * or sendCodeString, and raises a Yes/No panel. While the panel is up, busy blocks further touches
 * and arrow moves until Yes, No or Back clears it. The arrows step currentIndex between 1 and
 * totalCount, and a watcher on the label greys them out at the ends.
 */
package com.zenradex.allremote.remotecontrol.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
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
import com.infrared.core.connection.IrTransmission;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.zenradex.allremote.remotecontroller.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AvailableRemotes extends AppCompatActivity {
    /**
     * Static handle to the most recently created instance, set in onCreate once the permission and
     * key checks pass.
     */
    public static AvailableRemotes instance;
    /**
     * One-based position of the remote offered for testing, shown zero-padded in the labels;
     * record currentIndex - 1 is the one sent.
     */
    int currentIndex = 1;
    TextView txtDialog, testText, txtPower, txtAc;
    /**
     * Number of records in the loaded array, set by loadFromAssets or loadFromFolder; it stays 0
     * until a load gets past the record lookup, which the arrow and last-remote checks depend on.
     */
    int totalCount;

    View blackHalf;
    /**
     * Record of the remote loaded last; the send methods read its keys "type", "freq", "raw",
     * "power" and "Power Off".
     */
    JSONObject remoteData;
    /**
     * Carrier frequency in hertz, used only by sendRawPattern; sendKey and sendCodeString take
     * theirs from the encoder or from the code string.
     */
    private int carrierFrequency = 40000;

    IrProtocol signal;
    private IrManager irManager;
    /**
     * Converts each IrCommand for the detected connection before irManager transmits it;
     * sendRawPattern skips it and transmits directly.
     */
    IrSender transmitter;

    Animation showAnimation, hideAnimation;
    RelativeLayout dialogLayout;
    LinearLayout powerLayout;
    Button yesButton, noButton;
    ImageView leftArrow, rightArrow;
    Vibrator vibrator;
    private AdView adView;
    private InterstitialAd interstitialAd;
    /**
     * Zero-based index of the record whose power code was sent last; Yes passes it on as the
     * "index" extra, and No or Back compare it with totalCount - 1 to detect the last remote.
     */
    int selectedIndex;
    /**
     * True from the moment a code is sent until Yes, No or Back handles the panel; the touch and
     * arrow handlers do nothing while it is set.
     */
    boolean busy = false;
    @Override
    @SuppressLint("RestrictedApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Both checks return before setContentView, so when one fails no view or IR field is set
        // up and only restartApp runs.
        if (!RemoteHelper.hasStoragePermission(this)) {
            RemoteHelper.restartApp(this);
            return;
        }

        if (RemoteHelper.isKeyMissing()) {
            RemoteHelper.restartApp(this);
            return;
        }
        setContentView(R.layout.activity_availableremotes);

        // The interstitial is loaded up front so showInterstitialAd can show it right after a Yes;
        // the banner stays hidden until onAdLoaded reveals it.
        MobileAds.initialize(this, getResources().getString(R.string.aa_appid));
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.aa_intid));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public final void onAdClosed() {
                super.onAdClosed();
                // A fresh interstitial is requested each time one is closed, so a later Yes has an
                // ad ready.
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        adView = (AdView) findViewById(R.id.adViewremotematch);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public final void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });

        IrRemoteConfig config = new IrRemoteConfig("Remote") {
        };
        Application app = getApplication();
        // The manager is created before the first load and before the connection is opened;
        // sendKey and sendCodeString go through it and through transmitter.
        irManager = new IrManager(app, config);
        instance = this;
        // Loads record 0 only to fill remoteData and totalCount, which the count labels and the
        // arrow setup below need.
        if (getIntent().hasExtra("data")) {
            loadFromAssets(getIntent().getStringExtra("remote"), 0, 0);
        } else {
            loadFromFolder(getIntent().getStringExtra("remote"), 0, 0);
        }
        // The detected connection is opened on the manager and reused for transmitter below, so
        // both target the same hardware.
        IrConnection connection = irManager.detectConnection();
        irManager.openConnection(connection);

        StringBuilder append = new StringBuilder().append(getIntent().getStringExtra("remote_name"));
        append.append(" Remote");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(append.toString());
        }


        blackHalf = (View) findViewById(R.id.blackhalf);
        TextView textView = (TextView) findViewById(R.id.txt0);
        textView.setText("Only one remote work for your " + getIntent().getStringExtra("type") + " so test one by one.");
        // Below API 19 a dialog tells the user the device is not supported and finishes the
        // activity on OK; the rest of onCreate still runs while it is shown.
        if (Build.VERSION.SDK_INT < 19) {
            AlertDialog dialog = new AlertDialog.Builder(this).create();

            dialog.setTitle("Device Not Supported");
            dialog.setMessage("Sorry! Your device not supported Infrared sensor for connecting remote");
            dialog.setButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    AvailableRemotes.this.finish();
                }
            });
            dialog.show();
        }
        // Built on the same connection handed to openConnection above, so encoded commands are
        // converted for the detected hardware.
        transmitter = new IrSender(connection);
        testText = (TextView) findViewById(R.id.testbutton);
        txtPower = (TextView) findViewById(R.id.txt_power);
        txtAc = (TextView) findViewById(R.id.txt_ac);
        txtDialog = (TextView) findViewById(R.id.txt_dialog);
        powerLayout = (LinearLayout) findViewById(R.id.id_test_power);
        yesButton = (Button) findViewById(R.id.layout_dailog_yes);
        noButton = (Button) findViewById(R.id.layout_dailog_no);
        dialogLayout = (RelativeLayout) findViewById(R.id.layout_dailog);
        dialogLayout.setVisibility(View.GONE);
        blackHalf.setVisibility(View.GONE);
        // Sliding the panel in makes it and the dark backdrop visible at the start of the
        // animation; the hide animation below clears both only at its end.
        showAnimation = AnimationUtils.loadAnimation(this, R.anim.app_bottom_up);
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public final void onAnimationEnd(Animation animation) {

            }

            @Override
            public final void onAnimationRepeat(Animation animation) {

            }

            @Override
            public final void onAnimationStart(Animation animation) {
                dialogLayout.setVisibility(View.VISIBLE);
                blackHalf.setVisibility(View.VISIBLE);
            }
        });
        hideAnimation = AnimationUtils.loadAnimation(this, R.anim.app_bottom_down);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public final void onAnimationEnd(Animation animation) {
                dialogLayout.setVisibility(View.GONE);
                blackHalf.setVisibility(View.GONE);
            }

            @Override
            public final void onAnimationRepeat(Animation animation) {

            }

            @Override
            public final void onAnimationStart(Animation animation) {

            }
        });
        leftArrow = (ImageView) findViewById(R.id.id_leftArrow);
        rightArrow = (ImageView) findViewById(R.id.id_rightArrow);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);


        // counts below ten are shown with a leading zero
        StringBuilder sb1;
        String countText;
        if (totalCount > 9) {
            sb1 = new StringBuilder();
        } else {
            sb1 = new StringBuilder();
            sb1.append("0");
        }
        sb1.append(totalCount);
        countText = sb1.toString();

        // With totalCount 7 and currentIndex 1 this shows "Remote 01" and "(01/07)"; from 10
        // onward the index prints unpadded, so 12 of 15 gives "(12/15)". The watcher is not
        // attached yet, so arrow states are set by hand further down.
        if (currentIndex > 9) {
            txtPower.setText(getIntent().getStringExtra("remote_name") + " Remote " + currentIndex);
            testText.setText("Test " + getIntent().getStringExtra("type") + " Remote (" + currentIndex + "/" + countText + ")");
        } else {
            txtPower.setText(getIntent().getStringExtra("remote_name") + " Remote 0" + currentIndex);
            testText.setText("Test " + getIntent().getStringExtra("type") + " Remote (0" + currentIndex + "/" + countText + ")");

        }

        // Shows the AC hint only when the "type" extra is "AC" in any case; the catch covers a
        // missing "type" extra, which leaves the hint as the layout sets it.
        try {
            if (getIntent().getStringExtra("type").equalsIgnoreCase("AC")) {
                txtAc.setVisibility(View.VISIBLE);
            } else {
                txtAc.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each press on the power area tests one remote: it refreshes the labels, vibrates, loads
        // record currentIndex - 1, sends its power code and raises the Yes/No panel.
        powerLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent motionEvent) {
                if (!busy) {
                    // Only ACTION_DOWN starts a test, so one press sends one code; returning true
                    // consumes the whole gesture, including the move and up events.
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        StringBuilder sb1;
                        String countText;
                        if (totalCount > 9) {
                            sb1 = new StringBuilder();
                        } else {
                            sb1 = new StringBuilder();
                            sb1.append("0");
                        }
                        sb1.append(totalCount);
                        countText = sb1.toString();

                        if (currentIndex > 9) {
                            txtPower.setText(getIntent().getStringExtra("remote_name") + " Remote " + currentIndex);
                            testText.setText("Test " + getIntent().getStringExtra("type") + " Remote (" + currentIndex + "/" + countText + ")");
                        } else {
                            txtPower.setText(getIntent().getStringExtra("remote_name") + " Remote 0" + currentIndex);
                            testText.setText("Test " + getIntent().getStringExtra("type") + " Remote (0" + currentIndex + "/" + countText + ")");
                        }
                        // A 100 ms buzz confirms the press before the code goes out.
                        vibrator.vibrate(100);

                        // At the last remote currentIndex is not advanced, so a No or Back after
                        // it can detect the end through selectedIndex and start over.
                        if (currentIndex == totalCount) {
                            busy = true;
                            txtDialog.setText(txtPower.getText().toString() + " is working for your " + getIntent().getStringExtra("type") + " ?");
                            dialogLayout.startAnimation(showAnimation);
                            // Index and key are both currentIndex - 1, so array element n must
                            // hold its record under the key "n"; with currentIndex 3 the lookup is
                            // element 2, key "2".
                            if (getIntent().hasExtra("data")) {
                                loadFromAssets(getIntent().getStringExtra("remote"), currentIndex - 1, currentIndex - 1);
                            } else {
                                loadFromFolder(getIntent().getStringExtra("remote"), currentIndex - 1, currentIndex - 1);
                            }
                            // Recorded before sending so Yes, No and Back know which record was
                            // tested, even after currentIndex moves on.
                            selectedIndex = currentIndex - 1;
                            try {
                                // AC records send the "Power Off" string, as a comma list at
                                // carrierFrequency when a "raw" key exists and as a code string
                                // otherwise; other records send "power" as an encoder key code
                                // when "type" exists and as a code string otherwise. A missing key
                                // or a failed send is only printed.
                                if (getIntent().getStringExtra("type").equalsIgnoreCase("AC")) {
                                    if (remoteData.has("raw")) {
                                        sendRawPattern(remoteData.getString("Power Off"));
                                    } else {
                                        sendCodeString(remoteData.getString("Power Off"));
                                    }
                                } else {
                                    if (remoteData.has("type")) {
                                        sendKey(remoteData.getInt("power"));
                                    } else {
                                        sendCodeString(remoteData.getString("power"));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {

                            if (getIntent().hasExtra("data")) {
                                loadFromAssets(getIntent().getStringExtra("remote"), currentIndex - 1, currentIndex - 1);
                            } else {
                                loadFromFolder(getIntent().getStringExtra("remote"), currentIndex - 1, currentIndex - 1);
                            }
                            selectedIndex = currentIndex - 1;
                            try {
                                if (getIntent().getStringExtra("type").equalsIgnoreCase("AC")) {
                                    if (remoteData.has("raw")) {
                                        sendRawPattern(remoteData.getString("Power Off"));
                                    } else {
                                        sendCodeString(remoteData.getString("Power Off"));
                                    }
                                } else {
                                    if (remoteData.has("type")) {
                                        sendKey(remoteData.getInt("power"));
                                    } else {
                                        sendCodeString(remoteData.getString("power"));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Moves on to the next remote; the labels were set before this, so the
                            // panel still names the one just sent. With currentIndex 2 of 5,
                            // "Remote 02" is asked about and currentIndex becomes 3.
                            currentIndex++;
                        }
                        // The panel text is read from txtPower after the refresh above, so it
                        // always names the remote whose code was just sent.
                        busy = true;
                        txtDialog.setText(txtPower.getText().toString() + " is working for your " + getIntent().getStringExtra("type") + " ?");
                        dialogLayout.startAnimation(showAnimation);
                    }
                }

                return true;
            }
        });
        // Starting state of the right arrow: dimmed when there is only one remote or none loaded,
        // since the watcher runs only on later label changes.
        if (currentIndex == totalCount || totalCount == 0) {
            rightArrow.setClickable(false);
            rightArrow.setAlpha(0.5f);
        } else {
            rightArrow.setClickable(true);
            rightArrow.setAlpha(1.0f);
        }
        // Confirms the tested remote: builds an intent for RemoteConnectionActivity carrying the
        // record index, the source extras, a display name of brand plus device word, and "data"
        // when the array came from storage.
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent intent;
                // Types are matched case-insensitively; "STB" is named "Set-Top-Box", and the
                // other matched types keep their own word.
                if (getIntent().getStringExtra("type").equalsIgnoreCase("AC")) {
                    intent = new Intent(AvailableRemotes.this, RemoteConnectionActivity.class);
                    intent.putExtra("index", selectedIndex);
                    intent.putExtra("remote", getIntent().getStringExtra("remote"));
                    intent.putExtra("remote_name", getIntent().getStringExtra("remote_name"));
                    intent.putExtra("folder", getIntent().getStringExtra("folder"));

                    intent.putExtra("devicename", getIntent().getStringExtra("remote_name") + " AC");
                    intent.putExtra("type", getIntent().getStringExtra("type"));
                    if (getIntent().hasExtra("data")) {
                        intent.putExtra("data", "fromassets");
                    }
                } else if (getIntent().getStringExtra("type").equalsIgnoreCase("AV Receiver")) {
                    intent = new Intent(AvailableRemotes.this, RemoteConnectionActivity.class);
                    intent.putExtra("index", selectedIndex);
                    intent.putExtra("remote", getIntent().getStringExtra("remote"));
                    intent.putExtra("remote_name", getIntent().getStringExtra("remote_name"));
                    intent.putExtra("folder", getIntent().getStringExtra("folder"));

                    intent.putExtra("devicename", getIntent().getStringExtra("remote_name") + " AV Receiver");
                    intent.putExtra("type", getIntent().getStringExtra("type"));
                    if (getIntent().hasExtra("data")) {
                        intent.putExtra("data", "fromassets");
                    }
                } else if (getIntent().getStringExtra("type").equalsIgnoreCase("Camera")) {
                    intent = new Intent(AvailableRemotes.this, RemoteConnectionActivity.class);
                    intent.putExtra("index", selectedIndex);
                    intent.putExtra("remote", getIntent().getStringExtra("remote"));
                    intent.putExtra("remote_name", getIntent().getStringExtra("remote_name"));
                    intent.putExtra("folder", getIntent().getStringExtra("folder"));

                    intent.putExtra("devicename", getIntent().getStringExtra("remote_name") + " Camera");
                    intent.putExtra("type", getIntent().getStringExtra("type"));
                    if (getIntent().hasExtra("data")) {
                        intent.putExtra("data", "fromassets");
                    }
                } else if (getIntent().getStringExtra("type").equalsIgnoreCase("DVD")) {
                    intent = new Intent(AvailableRemotes.this, RemoteConnectionActivity.class);
                    intent.putExtra("index", selectedIndex);
                    intent.putExtra("remote", getIntent().getStringExtra("remote"));
                    intent.putExtra("remote_name", getIntent().getStringExtra("remote_name"));
                    intent.putExtra("folder", getIntent().getStringExtra("folder"));

                    intent.putExtra("devicename", getIntent().getStringExtra("remote_name") + " DVD");
                    intent.putExtra("type", getIntent().getStringExtra("type"));
                    if (getIntent().hasExtra("data")) {
                        intent.putExtra("data", "fromassets");
                    }
                } else if (getIntent().getStringExtra("type").equalsIgnoreCase("STB")) {
                    intent = new Intent(AvailableRemotes.this, RemoteConnectionActivity.class);
                    intent.putExtra("index", selectedIndex);
                    intent.putExtra("remote", getIntent().getStringExtra("remote"));
                    intent.putExtra("remote_name", getIntent().getStringExtra("remote_name"));
                    intent.putExtra("folder", getIntent().getStringExtra("folder"));

                    intent.putExtra("devicename", getIntent().getStringExtra("remote_name") + " Set-Top-Box");
                    intent.putExtra("type", getIntent().getStringExtra("type"));
                    if (getIntent().hasExtra("data")) {
                        intent.putExtra("data", "fromassets");
                    }
                } else if (getIntent().getStringExtra("type").equalsIgnoreCase("Projector")) {
                    intent = new Intent(AvailableRemotes.this, RemoteConnectionActivity.class);
                    intent.putExtra("index", selectedIndex);
                    intent.putExtra("devicename", getIntent().getStringExtra("remote_name") + " Projector");

                    intent.putExtra("remote", getIntent().getStringExtra("remote"));
                    intent.putExtra("remote_name", getIntent().getStringExtra("remote_name"));
                    intent.putExtra("type", getIntent().getStringExtra("type"));
                    intent.putExtra("folder", getIntent().getStringExtra("folder"));
                    if (getIntent().hasExtra("data")) {
                        intent.putExtra("data", "fromassets");
                    }
                } else if (getIntent().getStringExtra("type").equalsIgnoreCase("TV")) {
                    intent = new Intent(AvailableRemotes.this, RemoteConnectionActivity.class);
                    intent.putExtra("index", selectedIndex);
                    intent.putExtra("devicename", getIntent().getStringExtra("remote_name") + " TV");
                    intent.putExtra("remote", getIntent().getStringExtra("remote"));
                    intent.putExtra("remote_name", getIntent().getStringExtra("remote_name"));
                    intent.putExtra("type", getIntent().getStringExtra("type"));
                    intent.putExtra("folder", getIntent().getStringExtra("folder"));
                    if (getIntent().hasExtra("data")) {
                        intent.putExtra("data", "fromassets");
                    }
                } else {
                    // other device types open nothing
                    return;
                }



                // The next screen opens first, then the interstitial shows if one is loaded and
                // the panel slides away.
                startActivity(intent);
                showInterstitialAd();
                dialogLayout.startAnimation(hideAnimation);
                busy = false;
                // Points the labels' index back at the confirmed remote: if remote 2 was tested,
                // currentIndex had become 3 and is set back to 2.
                currentIndex = selectedIndex + 1;
            }
        });
        // Rejects the tested remote: clears busy, shows the next remote in the labels and slides
        // the panel away, or starts over from the first remote if the last one was rejected.
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                busy = false;
                StringBuilder sb1;
                String countText;
                if (totalCount > 9) {
                    sb1 = new StringBuilder();
                } else {
                    sb1 = new StringBuilder();
                    sb1.append("0");
                }
                sb1.append(totalCount);
                countText = sb1.toString();

                // currentIndex was already advanced by the touch handler, so this names the next
                // candidate, except after the last remote, where it repeats it until the reset
                // below.
                if (currentIndex > 9) {
                    txtPower.setText(getIntent().getStringExtra("remote_name") + " Remote " + currentIndex);
                    testText.setText("Test " + getIntent().getStringExtra("type") + " Remote (" + currentIndex + "/" + countText + ")");
                } else {
                    txtPower.setText(getIntent().getStringExtra("remote_name") + " Remote 0" + currentIndex);
                    testText.setText("Test " + getIntent().getStringExtra("type") + " Remote (0" + currentIndex + "/" + countText + ")");
                }
                dialogLayout.startAnimation(hideAnimation);
                // the last remote was rejected, start over from the first one
                if (selectedIndex == totalCount - 1) {
                    Toast.makeText(AvailableRemotes.this, "Set device proper to sensor", Toast.LENGTH_SHORT).show();
                    // With totalCount 5, rejecting record 4 sets the labels back to "Remote 01"
                    // and "(01/05)".
                    currentIndex = 1;
                    String sb;
                    if (totalCount > 9) {
                        sb = new StringBuilder().append(totalCount).toString();
                    } else {
                        sb = "0" + totalCount;
                    }
                    if (AvailableRemotes.this.currentIndex > 9) {
                        txtPower.setText(getIntent().getStringExtra("remote_name") + " Remote " + currentIndex);
                        testText.setText("Test " + getIntent().getStringExtra("type") + " Remote (" + currentIndex + "/" + sb + ")");
                    } else {
                        txtPower.setText(getIntent().getStringExtra("remote_name") + " Remote 0" + currentIndex);
                        testText.setText("Test " + getIntent().getStringExtra("type") + " Remote (0" + currentIndex + "/" + sb + ")");
                    }
                }
            }
        });
        // Steps back one remote without sending anything, ignored while the panel is up or when
        // already at the first remote.
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                StringBuilder sb1;
                String countText;
                if (!busy) {
                    // The handler checks the lower bound itself, so currentIndex never drops below
                    // 1 whatever the arrow's clickable state is.
                    if (currentIndex != 1) {
                        currentIndex--;
                        if (totalCount > 9) {
                            sb1 = new StringBuilder();
                        } else {
                            sb1 = new StringBuilder();
                            sb1.append("0");
                        }
                        sb1.append(totalCount);
                        countText = sb1.toString();

                        if (currentIndex > 9) {
                            txtPower.setText(getIntent().getStringExtra("remote_name") + " Remote " + currentIndex);
                            testText.setText("Test " + getIntent().getStringExtra("type") + " Remote (" + currentIndex + "/" + countText + ")");
                        } else {
                            txtPower.setText(getIntent().getStringExtra("remote_name") + " Remote 0" + currentIndex);
                            testText.setText("Test " + getIntent().getStringExtra("type") + " Remote (0" + currentIndex + "/" + countText + ")");

                        }
                    }
                }
            }
        });
        // The first remote is shown at start, so the left arrow begins dimmed.
        leftArrow.setClickable(false);
        leftArrow.setAlpha(0.5f);
        // Steps forward one remote without sending anything, ignored while the panel is up or at
        // totalCount.
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                StringBuilder sb;
                String countText;
                if (!busy) {
                    // When totalCount is 0 this check still lets currentIndex rise past it, since
                    // it tests only equality.
                    if (currentIndex != totalCount) {
                        currentIndex++;
                        if (totalCount > 9) {
                            sb = new StringBuilder();
                        } else {
                            sb = new StringBuilder();
                            sb.append("0");
                        }
                        sb.append(totalCount);
                        countText = sb.toString();

                        if (currentIndex > 9) {
                            txtPower.setText(getIntent().getStringExtra("remote_name") + " Remote " + currentIndex);
                            testText.setText("Test " + getIntent().getStringExtra("type") + " Remote (" + currentIndex + "/" + countText + ")");
                        } else {
                            txtPower.setText(getIntent().getStringExtra("remote_name") + " Remote 0" + currentIndex);
                            testText.setText("Test " + getIntent().getStringExtra("type") + " Remote (0" + currentIndex + "/" + countText + ")");

                        }
                    }
                }

            }
        });
        // Keeps both arrows in step with currentIndex: each handler that rewrites testText
        // triggers this, so the arrows are dimmed and made unclickable at 1 and at totalCount.
        testText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                if (currentIndex == 1) {
                    leftArrow.setClickable(false);
                    leftArrow.setAlpha(0.5f);
                } else {
                    leftArrow.setClickable(true);
                    leftArrow.setAlpha(1.0f);
                }
                if (currentIndex == totalCount) {
                    rightArrow.setClickable(false);
                    rightArrow.setAlpha(0.5f);
                    return;
                }
                rightArrow.setClickable(true);
                rightArrow.setAlpha(1.0f);
            }
        });

    }

    /**
     * Reads the array from storage through RemoteHelper.loadArrayFromStorage for the given
     * category and the "folder" extra; used when the intent has a "data" extra.
     */
    private void loadFromAssets(String category, int index, int index1) {
        try {
            // Takes array element index, then the object under the key index1 written as text; any
            // failure leaves remoteData and totalCount unchanged and is only printed.
            remoteData = RemoteHelper.loadArrayFromStorage(this, category, getIntent().getStringExtra("folder")).getJSONObject(index).getJSONObject(String.valueOf(index1));
            // The array is read a second time to count its elements, so totalCount follows the
            // current contents of the source.
            totalCount = RemoteHelper.loadArrayFromStorage(this, category, getIntent().getStringExtra("folder")).length();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same lookup and count as loadFromAssets, but from the unzipped files through
     * RemoteHelper.loadArrayFromUnzipped; onResume checks that those files are present.
     */
    private void loadFromFolder(String category, int index, int index1) {
        try {
            remoteData = RemoteHelper.loadArrayFromUnzipped(this, category, getIntent().getStringExtra("folder")).getJSONObject(index).getJSONObject(String.valueOf(index1));
            totalCount = RemoteHelper.loadArrayFromUnzipped(this, category, getIntent().getStringExtra("folder")).length();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encodes keyCode with the protocol named by the record's "type" and sends it through
     * transmitter and irManager; any failure, such as a missing "type" key, is printed and nothing
     * is sent.
     */
    public final void sendKey(int keyCode) {
        try {
            // RC5 and RC6 use the record's "freq" as the carrier; every other type falls to the
            // default encoder, which takes only the key code.
            if (remoteData.getString("type").equalsIgnoreCase("rc5")) {
                signal = IrProtocol.Rc5Encoder.encode(remoteData.getInt("freq"), keyCode);
                irManager.transmit(transmitter.convert(new IrCommand(IrCommandType.Cycles, signal.frequency, signal.pattern)));
            } else if (remoteData.getString("type").equalsIgnoreCase("rc6")) {
                signal = IrProtocol.Rc6Encoder.encode(remoteData.getInt("freq"), keyCode);
                irManager.transmit(transmitter.convert(new IrCommand(IrCommandType.Cycles, signal.frequency, signal.pattern)));
            } else {
                signal = IrProtocol.DefaultEncoder.encode(keyCode);
                irManager.transmit(transmitter.convert(new IrCommand(IrCommandType.Cycles, signal.frequency, signal.pattern)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a comma list of integers as a pattern at carrierFrequency, without going through
     * transmitter.
     */
    public final void sendRawPattern(String pattern) {
        try {

            // Spaces are removed first, so "9000, 4500,560" becomes the array 9000, 4500, 560.
            pattern = pattern.replace(" ", "");
            String[] array = pattern.split(",");
            int[] data = new int[array.length];
            for (int x = 0; x < array.length; x++) {
                data[x] = Integer.parseInt(array[x]);
            }

            // A value that is not an integer stops the parse above, so no partial pattern is ever
            // sent.
            irManager.transmit(new IrTransmission(carrierFrequency, data));
        } catch (Exception e) {
            e.printStackTrace();
            // The message is also written to the log under the tag "Exception".
            Log.e("Exception", e.getMessage());
        }
    }

    /**
     * Sends a code string whose first comma field is the carrier frequency and whose remaining
     * fields are the pattern, as an IrCommand of type Cycles.
     */
    public final void sendCodeString(String code) {
        try {
            // Strings starting with "0000 " are passed to RemoteHelper.convertHexCodes, and its
            // result is then read by the comma split below.
            if (code.startsWith("0000 ")) {
                code = RemoteHelper.convertHexCodes(code);
            }
            // the first value is the carrier frequency, the rest is the pattern
            String[] split = code.split(",");
            List arrayList = new ArrayList();
            for (int i = 0; i < split.length; i++) {
                if (i != 0) {
                    arrayList.add(split[i]);
                }
            }
            // For "38000,342,171,21" the frequency is 38000 and the pattern is 342, 171, 21; a
            // field that is not an integer ends in the catch and nothing is sent.
            int frequency = Integer.parseInt(split[0]);
            String[] patternParts = (String[]) arrayList.toArray(new String[arrayList.size()]);
            int[] patternValues = new int[patternParts.length];
            for (int i2 = 0; i2 < patternParts.length; i2++) {
                patternValues[i2] = Integer.parseInt(patternParts[i2]);
            }
            // The command is converted for the detected connection by transmitter before irManager
            // transmits it.
            irManager.transmit(transmitter.convert(new IrCommand(IrCommandType.Cycles, frequency, patternValues)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when interstitialAd is null or isLoaded() returns false, so callers need no
     * guard of their own.
     */
    public final void showInterstitialAd() {
        if (this.interstitialAd != null && this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
        }
    }

    /**
     * Back acts like No while the Yes/No panel is visible, and leaves the screen only when the
     * panel is hidden.
     */
    @Override
    public void onBackPressed() {
        StringBuilder sb;
        String countText;
        // The check uses visibility, which the show animation sets at its start and the hide
        // animation clears at its end.
        if (dialogLayout.getVisibility() != View.VISIBLE) {
            super.onBackPressed();
            return;
        }
        if (totalCount > 9) {
            sb = new StringBuilder();
        } else {
            sb = new StringBuilder();
            sb.append("0");
        }
        sb.append(totalCount);
        countText = sb.toString();

        if (currentIndex > 9) {
            txtPower.setText(getIntent().getStringExtra("remote_name") + " Remote " + currentIndex);
            testText.setText("Test " + getIntent().getStringExtra("type") + " Remote (" + currentIndex + "/" + countText + ")");
        } else {
            txtPower.setText(getIntent().getStringExtra("remote_name") + " Remote 0" + currentIndex);
            testText.setText("Test " + getIntent().getStringExtra("type") + " Remote (0" + currentIndex + "/" + countText + ")");
        }
        // busy is cleared right away, so a new touch can start a test while the panel is still
        // sliding out.
        dialogLayout.startAnimation(hideAnimation);
        busy = false;

        // the last remote was dismissed, start over from the first one
        if (selectedIndex == totalCount - 1) {
            // As with No, dismissing the panel after the last remote resets the labels to the
            // first remote.
            Toast.makeText(AvailableRemotes.this, "Set device proper to sensor", Toast.LENGTH_SHORT).show();
            currentIndex = 1;
            String sb2;
            if (totalCount > 9) {
                sb2 = new StringBuilder().append(totalCount).toString();
            } else {
                sb2 = "0" + totalCount;
            }
            if (AvailableRemotes.this.currentIndex > 9) {
                txtPower.setText(getIntent().getStringExtra("remote_name") + " Remote " + currentIndex);
                testText.setText("Test " + getIntent().getStringExtra("type") + " Remote (" + currentIndex + "/" + sb2 + ")");
            } else {
                txtPower.setText(getIntent().getStringExtra("remote_name") + " Remote 0" + currentIndex);
                testText.setText("Test " + getIntent().getStringExtra("type") + " Remote (0" + currentIndex + "/" + sb2 + ")");
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The action bar up button is routed through onBackPressed so an open Yes/No panel is
        // closed first.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The banner is released only when onCreate got far enough to create it.
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the unzipped-folder source is checked: if its data file or the ac.zip archive under
        // the app's external files directory is missing, the app restarts.
        if (!getIntent().hasExtra("data")) {
            // The "folder" and "remote" extras are joined with no separator added between them.
            if (!new File(getApplicationContext().getExternalFilesDir(null).getAbsolutePath() + "/Remotes/Unzip/" + getIntent().getStringExtra("folder") + getIntent().getStringExtra("remote")).exists()) {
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
}
