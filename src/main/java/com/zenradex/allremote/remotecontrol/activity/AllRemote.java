/*
 * Home screen that lists device categories as cards. Each card starts a brand list or
 * FeatureActivity and then shows the shared interstitial ad if one has finished loading. Most
 * cards first go through checkStoragePermission, which on API 23 and above requests write-storage
 * access and ends the tap while that access is missing; the Wi-Fi and fan cards skip this check.
 * onRequestPermissionsResult stores the live permission state, which decides whether the next
 * checked tap asks again, and offers a dialog that leads to the app's settings page when access is
 * still denied. The interstitial reloads after every close, and the banner becomes visible once it
 * loads.
 */
package com.zenradex.allremote.remotecontrol.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.zenradex.allremote.remotecontroller.R;

public class AllRemote extends AppCompatActivity {

    /**
     * Static reference to the most recently created instance, set in onCreate.
     */
    public static AllRemote instance;
    /**
     * Read from the show_in_app intent extra, and false when that extra is absent.
     */
    boolean showInApp = false;
    CardView tvCard, setTopBoxCard, wifiCard, fanCard, acCard, avCard, dvdCard, projectorCard, cameraCard;
    private InterstitialAd interstitialAd;
    private AdView bannerAdView;

    /**
     * Changes only in onRequestPermissionsResult, so it keeps its start value until a permission
     * request has been answered.
     */
    int storagePermissionState = -1;

    // Returns true while storage permission is still missing on API 23 and above
    private boolean checkStoragePermission() {

        // Below API 23 the branch is skipped, so the method returns false and no tap is blocked.
        boolean permissionGranted = true;

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // -1 is PackageManager.PERMISSION_DENIED, so the first tap already requests the
            // permission; after a grant the state is 0 and only true is returned.
            if (storagePermissionState == PackageManager.PERMISSION_DENIED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
            permissionGranted = false;
        }

        // Inverted so that each card listener can simply return early on true.
        return !permissionGranted;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Locks portrait orientation before the layout is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        super.onCreate(savedInstanceState);
        // When RemoteHelper.isKeyMissing reports true, the app is restarted and the return skips
        // the layout, the ads and every card listener.
        if (RemoteHelper.isKeyMissing()) {
            RemoteHelper.restartApp(this);
            return;
        }
        setContentView(R.layout.activity_allremote);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("Select your Remote");
        }
        // Initialize AdMob SDK
        MobileAds.initialize(this,
                getResources().getString(R.string.aa_appid));
        // One interstitial is shared by all cards; only a fully loaded ad is shown, so taps made
        // while it is still loading open the next screen without an ad.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.aa_intid));
        // Requests interstitial ad
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // set intersitial ad listener
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Requests a new ad after each close so that later card taps have one to show.
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        bannerAdView = (AdView) findViewById(R.id.adviewselection);
        AdRequest requestAd = new AdRequest.Builder().build();
        bannerAdView.loadAd(requestAd);
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The banner's visibility is changed only from the listener's onAdLoaded callback.
                bannerAdView.setVisibility(View.VISIBLE);
            }
        });

        instance = this;
        if (getIntent().getExtras() != null) {
            showInApp = getIntent().getExtras().getBoolean("show_in_app", false);
        }

        tvCard = (CardView) findViewById(R.id.layouttv);
        tvCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs at error level on every TV card tap, before the permission check runs.
                Log.e("display", "Not Loaded_pela");
                // A true result ends the tap without opening anything, so after granting access
                // the user has to tap the card again.
                if (checkStoragePermission()) {
                    return;
                }

                // The brand screen starts first, and the interstitial, when loaded, is shown over
                // it.
                Intent intent = new Intent(AllRemote.this, Brands_TV.class);
                startActivity(intent);

                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        });

        setTopBoxCard = (CardView) findViewById(R.id.layoutsettopbox);
        setTopBoxCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkStoragePermission()) {
                    return;
                }

                // Same permission check, start and ad order as the TV card, leading to the set-top
                // box brand list.
                Intent intent = new Intent(AllRemote.this, Brands_Settopbox.class);
                startActivity(intent);

                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        });
        wifiCard = (CardView) findViewById(R.id.layoutwifidevice);
        wifiCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No permission check here; the Data extra tells FeatureActivity which device was
                // picked.
                Intent intent = new Intent(AllRemote.this, FeatureActivity.class).putExtra("Data", "Wifi Device");
                startActivity(intent);


                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        });
        fanCard = (CardView) findViewById(R.id.layoutfan);
        fanCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works like the Wi-Fi card, with Fan as the Data extra.
                Intent intent = new Intent(AllRemote.this, FeatureActivity.class).putExtra("Data", "Fan");
                startActivity(intent);


                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        });
        acCard = (CardView) findViewById(R.id.layoutac);
        acCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checked like the TV card before the air conditioner brand list opens.
                if (checkStoragePermission()) {
                    return;
                }
                Intent intent = new Intent(AllRemote.this, Brands_AirConditioner.class);
                startActivity(intent);


                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        });

        avCard = (CardView) findViewById(R.id.layoutavreciver);
        avCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkStoragePermission()) {
                    return;
                }

                // Opens the AV receiver brand list once the permission check passes.
                Intent intent = new Intent(AllRemote.this, Brands_AV.class);
                startActivity(intent);

                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        });

        dvdCard = (CardView) findViewById(R.id.layoutdvdplayer);
        dvdCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkStoragePermission()) {
                    return;
                }
                // Opens the DVD player brand list once the permission check passes.
                Intent intent = new Intent(AllRemote.this, Brands_DVD.class);
                startActivity(intent);


                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        });

        projectorCard = (CardView) findViewById(R.id.layoutprojector);
        projectorCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (checkStoragePermission()) {
                    return;
                }

                // Opens the projector brand list once the permission check passes.
                Intent intent = new Intent(AllRemote.this, Brands_Projector.class);
                startActivity(intent);

                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        });

        cameraCard = (CardView) findViewById(R.id.layoutcamera);
        cameraCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkStoragePermission()) {
                    return;
                }

                // Opens the camera brand list once the permission check passes.
                Intent intent = new Intent(AllRemote.this, Brands_DSLR.class);
                startActivity(intent);

                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers an onCreate that returned early, before the banner view was looked
        // up.
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow enabled in onCreate is handled as a back press, and the item is
        // still passed to super, whose result is returned.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        // Code 1 matches the request made in checkStoragePermission; other codes go to super.
        switch (requestCode) {
            case 1:
                // Re-reads the live permission instead of trusting grantResults. A stored denial
                // keeps checkStoragePermission requesting again on later taps.
                storagePermissionState = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (storagePermissionState == PackageManager.PERMISSION_DENIED) {
                    // Grant opens this app's details page in system settings, where storage access
                    // can be switched on by hand; Cancel only closes the dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Allow Storage Permission");
                    builder.setMessage("This app needs storage permission.");
                    builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            i.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivity(i);
                            Toast.makeText(AllRemote.this, "Go to Permissions to Grant Storage", Toast.LENGTH_SHORT).show();

                        }
                    });

                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                } else {
                    checkStoragePermission();
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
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
