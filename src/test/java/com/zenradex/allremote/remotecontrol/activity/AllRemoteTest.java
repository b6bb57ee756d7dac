/*
 * Walks to the category picker as a user does, from the main menu's Start button, and checks where
 * each category card leads under Robolectric. next turns the intent the last action queued into a
 * fully set-up activity, so each step works on a real screen built from that intent. With storage
 * granted, every card must open its screen with the right action-bar title. Without it, the
 * storage cards must only request the permission; a denial shows the allow dialog, its positive
 * button opens the app's settings with a toast, and a later grant lets the card open its list.
 */
package com.zenradex.allremote.remotecontrol.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.ixsavo.control.universal.forall.tv.activity.MainMenuActivity;
import com.zenradex.allremote.remotecontroller.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AllRemoteTest {

    @SuppressWarnings("unchecked")
    private static Activity next(Activity from) throws Exception {
        // Takes the next queued started intent and loads its target class by name; if nothing was
        // started, or the intent has no component, this ends in a NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume, so its views and action bar
        // exist before the caller reads them.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    // Main menu -> Start, as a user opens the category picker.
    private static AllRemote startFromMainMenu() throws Exception {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.findViewById(R.id.splash_start).performClick();
        return (AllRemote) next(menu);
    }

    @Test
    public void eachCardOpensItsScreen() throws Exception {
        // Granting storage first lets every card go straight to its screen instead of asking for
        // the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AllRemote allRemote = startFromMainMenu();
        int[] cards = {R.id.layouttv, R.id.layoutsettopbox, R.id.layoutwifidevice, R.id.layoutfan, R.id.layoutac,
                R.id.layoutavreciver, R.id.layoutdvdplayer, R.id.layoutprojector, R.id.layoutcamera};
        // The wifi and fan cards both open FeatureActivity, so here they are told apart only by
        // title; the Data extra is checked for wifi below.
        Class<?>[] screens = {Brands_TV.class, Brands_Settopbox.class, FeatureActivity.class, FeatureActivity.class,
                Brands_AirConditioner.class, Brands_AV.class, Brands_DVD.class, Brands_Projector.class, Brands_DSLR.class};
        String[] titles = {"Select TV Brand", "Select Set-top Box", "Wifi Device", "Fan", "Select AC Brand",
                "Select AV Brand", "Select DVD Brand", "Select Projector Brand", "Select Camera Brand"};

        // Each click queues one intent on allRemote and next reads it at once, so the queue stays
        // aligned with the card just clicked.
        for (int i = 0; i < cards.length; i++) {
            allRemote.findViewById(cards[i]).performClick();
            AppCompatActivity screen = (AppCompatActivity) next(allRemote);
            assertEquals(screens[i], screen.getClass());
            assertEquals(titles[i], screen.getSupportActionBar().getTitle());
        }
        // Wifi is opened a second time to check that the text passed in the Data extra reaches
        // feature_text.
        allRemote.findViewById(R.id.layoutwifidevice).performClick();
        FeatureActivity wifi = (FeatureActivity) next(allRemote);
        assertEquals("Wifi Device", wifi.getIntent().getStringExtra("Data"));
        assertEquals("Wifi Device", ((TextView) wifi.findViewById(R.id.feature_text)).getText().toString());
    }

    @Test
    public void missingStorageIsAskedForAndADenialShowsTheAllowDialog() throws Exception {
        AllRemote allRemote = startFromMainMenu();
        // Only these seven cards are checked for the request; wifi and fan are left out.
        int[] gatedCards = {R.id.layouttv, R.id.layoutsettopbox, R.id.layoutac, R.id.layoutavreciver,
                R.id.layoutdvdplayer, R.id.layoutprojector, R.id.layoutcamera};
        for (int card : gatedCards) {
            allRemote.findViewById(card).performClick();
            // Each tap must request WRITE_EXTERNAL_STORAGE with request code 1, the code later
            // passed to onRequestPermissionsResult.
            ShadowActivity.PermissionsRequest request = shadowOf(allRemote).getLastRequestedPermission();
            assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
            assertEquals(1, request.requestCode);
            // the system's permission request is all that starts: no brand list opens
            for (Intent started; (started = shadowOf(allRemote).getNextStartedActivity()) != null; ) {
                assertNull(started.getComponent());
            }
        }

        // -1 is PackageManager.PERMISSION_DENIED, so this reports a denial of request 1.
        allRemote.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Allow Storage Permission",
                ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's button click posts its work to the main looper, so idling runs it before
        // the settings intent and the toast are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(allRemote).getNextStartedActivity().getAction());
        assertEquals("Go to Permissions to Grant Storage", ShadowToast.getTextOfLatestToast());

        // granted in the settings: the next tap opens the list
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        allRemote.findViewById(R.id.layouttv).performClick();
        assertEquals(Brands_TV.class.getName(), shadowOf(allRemote).getNextStartedActivity().getComponent().getClassName());
    }
}
