/*
 * Main menu screen that sends the user either to the full remote list or to saved remotes, showing
 * an interstitial ad after each move when one is loaded. On create it may fill
 * SplashActivity.lastTag from two native calls, and it restarts the app through RemoteHelper if
 * RemoteHelper.isKeyMissing() still returns true. Otherwise it records missing infrared hardware
 * in shared preferences, empties any stored RemoteButton list and wires the two menu buttons. The
 * saved-remotes path waits on a storage permission check whose answer comes back through
 * onRequestPermissionsResult, which either opens SavedRemotesActivity or offers the app settings
 * screen. Back key presses show a rate or exit dialog, chosen by the same preference flag.
 */
package com.ixsavo.control.universal.forall.tv.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.zenradex.allremote.remotecontrol.RemoteButton;
import com.zenradex.allremote.remotecontrol.ObjectListStore;
import com.zenradex.allremote.remotecontrol.activity.AllRemote;
import com.zenradex.allremote.remotecontrol.activity.RemoteHelper;
import com.zenradex.allremote.remotecontrol.activity.SavedRemotesActivity;
import com.zenradex.allremote.remotecontrol.activity.SplashActivity;
import com.zenradex.allremote.remotecontroller.R;

import java.util.ArrayList;
import java.util.List;

public class MainMenuActivity extends Activity {


    /**
     * Set to this in onCreate and used as the Intent context inside the click listener and the
     * permission callback, where a bare this would be the inner object.
     */
    MainMenuActivity currentActivity;
    /**
     * Single editor shared by the infrared check in onCreate and the Rate Now button; both write
     * the boolean under the R.string.spdia key and commit it.
     */
    SharedPreferences.Editor prefsEditor;
    SharedPreferences prefs = null;
    private InterstitialAd interstitialAd;
    /**
     * Starts at -1, and checkStoragePermission only asks the system while it is -1. After a
     * permission result it holds checkSelfPermission's value: 0 when granted, -1 when denied, so a
     * denied answer leaves later clicks free to ask again.
     */
    int permissionState = -1;

    static {
        // Loads the native library behind unimplementedStringFromJNI and code; the static block
        // runs before any instance exists, so those calls in onCreate can resolve.
        System.loadLibrary("hello-jni");
    }

    // Returns true while the storage permission is still missing; asks for it the first time.
    private boolean checkStoragePermission() {
        boolean permission = true;
        // Runtime permissions exist only from API 23. Below that, permission stays true and the
        // method returns false, so callers go on at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED;
            if (!permission) {
                if (permissionState == -1) {
                    // Request code 1 is the value onRequestPermissionsResult tests for before it
                    // handles the answer.
                    ActivityCompat.requestPermissions(this, new String[]
                            { Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }

            }

        }
        // The result is inverted: true means the permission is still missing, and the My Remotes
        // listener goes ahead only on false.
        return !permission;

    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (RemoteHelper.isKeyMissing()) {
            SplashActivity.lastTag="";
            SplashActivity.lastTag=unimplementedStringFromJNI();
            SplashActivity.lastTag=SplashActivity.lastTag+"///"+code();
        }
        // This second check runs after lastTag has been filled. If it still holds, the app
        // restarts and onCreate returns before any layout, preferences or ads are set up.
        if (RemoteHelper.isKeyMissing()) {
            RemoteHelper.restartApp(this);
            return;
        }
        setContentView(R.layout.activity_main_menu);
        currentActivity = this;


        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // On devices without consumer IR the spdia flag is set to true, so onKeyDown later shows
        // the plain exit dialog instead of the rate prompt.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CONSUMER_IR)) {
            //Infrared is not support in device
            prefsEditor.putBoolean(getResources().getString(R.string.spdia), true);
            prefsEditor.commit();
        }

        // interstitialAd is given the app id, then the unit id, then a first request. The
        // listener's onAdClosed() override issues a new request each time it fires.
        MobileAds.initialize(this, getResources().getString(R.string.aa_appid));
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(getResources().getString(R.string.aa_intid));
        this.interstitialAd.loadAd(new AdRequest.Builder().build());
        this.interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public final void onAdClosed() {
                super.onAdClosed();
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        // lastTag is rebuilt here on every create as the first native string, then "///", then
        // code(), whether or not the key check above ran.
        SplashActivity.lastTag="";
        SplashActivity.lastTag=unimplementedStringFromJNI();
        SplashActivity.lastTag=SplashActivity.lastTag+"///"+code();
        try {
            // A non-empty saved RemoteButton list under remoteSaveKey is overwritten with an empty
            // list, so each visit to this screen starts with no stored buttons. A load or save
            // failure is only printed and does not stop the screen from building.
            List<RemoteButton> savedList = new ObjectListStore(MainMenuActivity.this)
                    .loadList(RemoteHelper.remoteSaveKey);
            if (savedList.size() != 0) {
                new ObjectListStore(MainMenuActivity.this).saveList(RemoteHelper.remoteSaveKey,
                        new ArrayList<RemoteButton>());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView txtScreenTitle = (TextView) findViewById(R.id.scsdvdv);
        TextView textstart = (TextView) findViewById(R.id.textstart);
        TextView textmyremotes = (TextView) findViewById(R.id.textmyremotes);
        Typeface typeFaceTitle = Typeface.createFromAsset(getAssets(), "Pacifico.ttf");
        txtScreenTitle.setTypeface(typeFaceTitle);
        Typeface typeFaceVal = Typeface.createFromAsset(getAssets(), "Roboto-Medium.ttf");
        textstart.setTypeface(typeFaceVal);
        textmyremotes.setTypeface(typeFaceVal);

        // layounrate is the My Remotes entry: its listener opens SavedRemotesActivity.
        LinearLayout layounstart = (LinearLayout) findViewById(R.id.splash_start);
        LinearLayout layounrate = (LinearLayout) findViewById(R.id.splash_rate);


        layounstart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start opens AllRemote and sets RemoteHelper.enabled to false; My Remotes sets it
                // to true. interstitialAd.show() runs only when interstitialAd.isLoaded() returns true.
                startActivity(new Intent(MainMenuActivity.this, AllRemote.class).putExtra("show_in_app", true));
                RemoteHelper.enabled = false;
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }

            }
        });

        layounrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // While the permission is missing nothing opens here. If the request is granted,
               // onRequestPermissionsResult opens SavedRemotesActivity instead, without showing
               // the ad.
               if(!checkStoragePermission()){
                   startActivity(new Intent(currentActivity, SavedRemotesActivity.class));
                   RemoteHelper.enabled = true;
                   if (interstitialAd != null && interstitialAd.isLoaded()) {
                       interstitialAd.show();
                   }

               }

            }

        });
    }



    /**
     * Both native methods are bound to the hello-jni library loaded in the static block; their
     * strings only feed SplashActivity.lastTag.
     */
    public native String unimplementedStringFromJNI();

    public native String code();




    /**
     * This and the lifecycle overrides below only call the superclass.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {

        super.onStart();
    }

    // show exit dialog
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back decides between two dialogs on the spdia flag: while it is false the rate prompt
        // appears, and once Rate Now or the missing-IR check has set it true, only the exit
        // confirmation does.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (!prefs.getBoolean(getResources().getString(R.string.spdia), false)) {


                AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainMenuActivity.this);
                alertDialog.setTitle("Rate Us");
                alertDialog.setMessage("Do you Like this App?, Please take a moment to Rate us!");
                alertDialog.setCancelable(true);
                alertDialog.setPositiveButton("Rate Now", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // Opens this package's store page through a market: URI. The flag is then
                        // committed so later Back presses skip the rate prompt.
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + getPackageName())));
                        prefsEditor.putBoolean(getResources().getString(R.string.spdia), true);
                        prefsEditor.commit();
                    }
                });
                alertDialog.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Exit closes the screen without setting the flag, so the rate prompt
                        // comes back on the next Back press in a later visit.
                        MainMenuActivity.this.finish();
                    }
                });
                alertDialog.create().show();
            } else {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainMenuActivity.this);
                alertDialog.setTitle("Universal Remote");
                alertDialog.setMessage("Are you sure to exit?");
                alertDialog.setCancelable(true);
                alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        MainMenuActivity.this.finish();
                    }
                });
                alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    // No does nothing further; the dialog just closes and the screen stays.
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alertDialog.create().show();
            }
            // Back is consumed here, so the activity stays open under the dialog.
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1, sent by checkStoragePermission, is handled; any other code goes
        // straight to the superclass.
        if (requestCode == 1) {
            // The permission is read again instead of taken from grantResults; -1 here equals
            // PackageManager.PERMISSION_DENIED.
            permissionState = ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if(permissionState==-1){
                android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);

                // set title
                alertDialogBuilder.setTitle("Allow Storage Permission");

                // set dialog message
                alertDialogBuilder.setMessage("This app needs storage permission.");
                alertDialogBuilder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                // Grant opens this app's system details page, where the user must
                                // enable storage by hand; the toast tells them where to look.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                                Toast.makeText(MainMenuActivity.this, "Go to Permissions to Grant Storage", Toast.LENGTH_SHORT).show();
                            }
                        });
                alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                alertDialogBuilder.show();
                // Returning here skips the superclass call, as the later else branch also does.
                return;
            } else if (permissionState == PackageManager.PERMISSION_GRANTED) {
                // The granted path does the same navigation as the My Remotes button, but shows no
                // interstitial ad.
                startActivity(new Intent(currentActivity, SavedRemotesActivity.class));
                RemoteHelper.enabled = true;

            } else {
                // Any other value falls back to checkStoragePermission, which asks again only
                // while permissionState is -1.
                checkStoragePermission();
                return;
            }


        }
        // Reached for other request codes and for the granted path.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
