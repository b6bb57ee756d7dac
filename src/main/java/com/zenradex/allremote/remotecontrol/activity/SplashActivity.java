/*
 * Shows a fullscreen portrait splash, starts loading an interstitial ad, and after 3.5 seconds
 * opens the main menu. openMainMenu empties the saved RemoteButton list stored under
 * RemoteHelper.remoteSaveKey, starts MainMenuActivity with a slide transition, shows the ad if it
 * has loaded, and finishes. Leaving the screen cancels the pending timer and marks it paused, so
 * coming back opens the main menu at once instead of restarting the wait.
 */
package com.zenradex.allremote.remotecontrol.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.zenradex.allremote.remotecontrol.ObjectListStore;
import com.zenradex.allremote.remotecontrol.RemoteButton;
import com.zenradex.allremote.remotecontroller.R;
import com.ixsavo.control.universal.forall.tv.activity.MainMenuActivity;

import java.util.ArrayList;

public class SplashActivity extends AppCompatActivity {
    public static String lastTag;
    Activity activity = null;
    Runnable navigateRunnable;
    String logTag = "TAG";
    private InterstitialAd interstitialAd;
    /**
     * Set by onPause, onStop and onDestroy; onResume checks it so that a return after leaving
     * navigates immediately.
     */
    private boolean paused = false;
    private Handler handler = new Handler();

    static {
        System.loadLibrary("hello-jni");
    }

    private void openMainMenu() {
        ObjectListStore store = new ObjectListStore(this);
        ArrayList<RemoteButton> savedRemotes = store.loadList(RemoteHelper.remoteSaveKey);
        // The empty list is written only when something is stored, so an empty store is left
        // untouched.
        if (savedRemotes.size() != 0) {
            new ObjectListStore(this).saveList(RemoteHelper.remoteSaveKey, new ArrayList<RemoteButton>());
        }
        startActivity(new Intent(this, MainMenuActivity.class));
        overridePendingTransition(R.anim.right_in, R.anim.left_out);


        // The ad shows only if it finished loading within the splash delay; otherwise navigation
        // goes ahead without it.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }

        // Finishing removes the splash from the back stack, so back from the main menu does not
        // return here.
        finish();
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, which is why this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        this.activity = this;
        setContentView(R.layout.activity_splash_screen);

        /*********************** Interstitial Ad Admob ***********************/

        MobileAds.initialize(this, getResources().getString(R.string.aa_appid));

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.aa_intid));
        interstitialAd.loadAd(new AdRequest.Builder().build());

        /*********************** Interstitial Ad Admob ***********************/

        this.navigateRunnable = new Runnable() {
            public void run() {
                openMainMenu();
            }
        };
        // 3500 ms on the main-thread handler; any pause, stop or destroy before then removes this
        // callback.
        this.handler.postDelayed(this.navigateRunnable, 3500);
    }

    public void onDestroy() {
        super.onDestroy();
        this.paused = true;
        if (this.handler != null) {
            this.handler.removeCallbacks(this.navigateRunnable);
        }
    }

    public void onPause() {
        super.onPause();
        if (this.handler != null) {
            this.handler.removeCallbacks(this.navigateRunnable);
        }
        this.paused = true;
    }

    public void onResume() {
        super.onResume();
        // The first onResume after onCreate finds paused false, so on a normal launch only the
        // timer navigates.
        if (this.paused) {
            this.paused = false;
            openMainMenu();
        }
    }

    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();
        this.paused = true;
        if (this.handler != null) {
            this.handler.removeCallbacks(this.navigateRunnable);
        }
    }
}
