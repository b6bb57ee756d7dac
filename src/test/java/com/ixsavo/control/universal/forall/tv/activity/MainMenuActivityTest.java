/*
 * Robolectric tests of MainMenuActivity. They cover its title fonts and the storage permission
 * flow behind the My Remotes button. They also cover the dialogs the back key raises and what each
 * dialog button leads to. Helpers press buttons and then idle the main looper, so posted work such
 * as dialog dismissal and activity starts has run before the assertions.
 */
package com.ixsavo.control.universal.forall.tv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenradex.allremote.remotecontrol.activity.SavedRemotesActivity;
import com.zenradex.allremote.remotecontroller.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Collects the text of visible TextViews depth-first. It does not descend into hidden groups,
     * so a hidden parent hides everything under it.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view.getVisibility() == View.VISIBLE && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /** Taps My Remotes and answers the storage request the way the system does, granting or not. */
    private void tapMyRemotesAndAnswer(MainMenuActivity menu, boolean grant) {
        // The splash_rate view is the My Remotes button.
        menu.findViewById(R.id.splash_rate).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(menu).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Drops anything the tap itself started, so the next getNextStartedActivity sees only what
        // follows the permission answer.
        shadowOf(menu).getNextStartedActivity();
        if (grant) {
            // The grant is also recorded on the application, so a permission check made after the
            // callback sees the same answer.
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        menu.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        // Runs the work posted by the result callback.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void choose(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The whole press, down then up: Android finishes on the up unless the down was consumed. */
    private static void pressBack(MainMenuActivity menu) {
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Checks that back was intercepted: a dialog is showing and the activity is not finishing.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(menu.isFinishing());
    }

    @Test
    public void myRemotesAsksForStorageAndOpensTheListOnceGranted() {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        TextView title = menu.findViewById(R.id.scsdvdv);
        TextView start = menu.findViewById(R.id.textstart);
        // Font families as Robolectric records them for the typefaces set on the two texts.
        assertEquals("Pacifico.ttf", shadowOf(title.getTypeface()).getFontDescription().getFamilyName());
        assertEquals("Roboto-Medium.ttf", shadowOf(start.getTypeface()).getFontDescription().getFamilyName());

        tapMyRemotesAndAnswer(menu, true);
        assertEquals(SavedRemotesActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deniedStorageShowsAllowDialogWhoseGrantOpensAppSettings() {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        tapMyRemotesAndAnswer(menu, false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's text is found by walking its decor view.
        assertTrue(texts(dialog.getWindow().getDecorView(), new ArrayList<String>()).contains("Allow Storage Permission"));

        ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(menu).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings page is addressed with a "package:" URI naming this app.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    @Test
    public void backShowsRateUsUntilRateNowWasChosenThenAsksToExit() {
        // With infrared support present, back shows the rate dialog first; the last test leaves
        // this off and gets the exit dialog at once.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CONSUMER_IR, true);
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        pressBack(menu);
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate Us", shadowOf(rate).getTitle().toString());
        choose(rate, DialogInterface.BUTTON_NEGATIVE);
        // Choosing the negative button on the rate dialog closes the menu.
        assertTrue(menu.isFinishing());

        menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        // A new menu asks to rate again, since the negative choice did not count as rating.
        pressBack(menu);
        rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate Us", shadowOf(rate).getTitle().toString());
        choose(rate, DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(menu).getNextStartedActivity().getDataString());

        // After Rate Now, the next back on the same menu asks to exit instead.
        pressBack(menu);
        assertEquals("Are you sure to exit?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void keysOtherThanBackLeaveTheMenuOpen() {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        // A volume key neither opens a dialog nor finishes the menu.
        assertFalse(menu.isFinishing());
    }

    @Test
    public void deviceWithoutInfraredGoesStraightToTheExitDialog() {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        pressBack(menu);
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure to exit?", shadowOf(exit).getMessage().toString());
        // Confirming the exit dialog finishes the menu.
        choose(exit, DialogInterface.BUTTON_POSITIVE);
        assertTrue(menu.isFinishing());
    }
}
