/*
 * Robolectric tests that open each remote screen from a saved favourite and check what its keys
 * send. For each screen, SCREENS gives a sample brand, asset, folder and type. save stores the
 * remote and checks which screen the returned intent opens; open builds that screen from the
 * intent. pressEveryKey finds every clickable view with a String tag and presses it. It checks
 * that the key logs the saved code for that tag under "Remote", or logs nothing when the code is
 * missing or empty. Other tests cover the AV mode cycle, pinned shortcuts made from the saved
 * list, and the return to SplashActivity when a favourite file disappears.
 */
package com.ixsavo.control.universal.forall.tv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenradex.allremote.remotecontrol.activity.Favourites;
import com.zenradex.allremote.remotecontrol.activity.RemoteHelper;
import com.zenradex.allremote.remotecontrol.activity.SavedRemotesActivity;
import com.zenradex.allremote.remotecontrol.activity.SplashActivity;
import com.zenradex.allremote.remotecontroller.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RemoteScreensTest {

    /** Each remote screen with the sample brand, asset, folder and type its brand list sends. */
    private static final Object[][] SCREENS = {
            {TVREMOTEActivity.class, "Samsung", "objects1.txt", "ob/", "TV"},
            {STBREMOTEActivity.class, "Airtel", "sounds1.txt", "sngmp/", "STB"},
            {ACREMOTEActivity.class, "Americool", "fonts1.txt", "font/", "AC"},
            {AVREMOTEActivity.class, "Aiwa", "animations1.txt", "ani/", "AV Receiver"},
            {DVDREMOTEActivity.class, "Aiwa", "customs1.txt", "cust/", "DVD"},
            {PROREMOTEActivity.class, "Acer HP", "proj1.txt", "proj/", "Projector"},
            {CAMERAREMOTEActivity.class, "Canon", "controls1.txt", "controls/", "Camera"},
    };

    private Application app;
    private MainMenuActivity menu;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The returned menu is kept so the @After step can press its Start button.
        menu = Favourites.start();
    }

    @After
    public void backToStart() {
        // My Remotes leaves the app set to close the add-remote screens after a save; Start resets it.
        menu.findViewById(R.id.splash_start).performClick();
    }

    /** Saves remote {@code index} of a sample brand and returns the intent Save starts its screen with. */
    private static Intent save(Object[] screen, int index) {
        Intent started = Favourites.save((String) screen[1], (String) screen[2], (String) screen[3], (String) screen[4], index, null);
        // Fails here if Favourites.save routes a type to the wrong screen.
        assertEquals(((Class<?>) screen[0]).getName(), started.getComponent().getClassName());
        return started;
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) {
        try {
            // The class is resolved from the intent's component name, so the intents of saved rows
            // and pinned shortcuts open the same way.
            return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<String> press(View key) {
        ShadowLog.clear();
        // performClick, not touch events; the keys on these screens are driven by click listeners.
        key.performClick();
        List<String> sent = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Remote")) {
            sent.add(item.msg);
        }
        return sent;
    }

    /** What the infrared library logs for a stored code: decimal "freq,cycles..." or Pronto hex. */
    private static String transmission(String code) {
        if (code.startsWith("0000 ")) {
            code = RemoteHelper.convertHexCodes(code);
        }
        String[] fields = code.split(",");
        int frequency = Integer.parseInt(fields[0]);
        int[] micros = new int[fields.length - 1];
        for (int i = 1; i < fields.length; i++) {
            // Same rounding as in ACREMOTEActivityTest: microseconds = (cycles * 1,000,000 +
            // freq/2) / freq, computed in long.
            micros[i - 1] = (int) ((Integer.parseInt(fields[i]) * 1000000L + frequency / 2) / frequency);
        }
        return "transmit " + frequency + "Hz " + Arrays.toString(micros);
    }

    private static void keys(View view, List<View> out) {
        // A key is any view with a String tag and a click listener; the tag is the name of its
        // entry in the saved JSON.
        if (view.getTag() instanceof String && view.hasOnClickListeners()) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                keys(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Presses every key of the screen: each sends the saved remote's code for its tag once, or
     * nothing when that code is missing or empty. Returns how many keys sent.
     */
    private static int pressEveryKey(Activity screen) {
        JSONObject saved = RemoteHelper.loadFavourite(screen, screen.getIntent().getStringExtra("file"));
        List<View> keys = new ArrayList<>();
        keys(screen.getWindow().getDecorView(), keys);
        int sending = 0;
        for (View key : keys) {
            // optString gives "" for an absent name, so missing and empty codes both expect no
            // output.
            String code = saved.optString((String) key.getTag());
            List<String> expected = code.isEmpty() ? new ArrayList<>() : Arrays.asList(transmission(code));
            assertEquals(key.getTag().toString(), expected, press(key));
            sending += expected.size();
        }
        return sending;
    }

    private static View withText(View view, String text) {
        // Returns the first view whose text equals the given text, searching depth-first, or null
        // if there is none.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static MenuItem shortcutItem(View view) {
        if (view instanceof Toolbar) {
            // The shortcut item is found in the first Toolbar under the view.
            return ((Toolbar) view).getMenu().findItem(R.id.createshortcut);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                MenuItem item = shortcutItem(((ViewGroup) view).getChildAt(i));
                if (item != null) {
                    return item;
                }
            }
        }
        return null;
    }

    @Test
    public void tvSendsTheSavedProntoCodeOfEachKeyAndNothingForTheInputItLacks() {
        Activity tv = open(save(SCREENS[0], 1));
        // 23 keys of this TV remote send a code; the "input" key has none.
        assertEquals(23, pressEveryKey(tv));
        assertTrue(press(tv.getWindow().getDecorView().findViewWithTag("input")).isEmpty());
    }

    @Test
    public void dvdSendsTheSavedDecimalCodeOfEachKeyAndNothingForItsEmptyVolumeKeys() {
        Activity dvd = open(save(SCREENS[4], 1));
        assertEquals(17, pressEveryKey(dvd));
        assertTrue(press(dvd.getWindow().getDecorView().findViewWithTag("vol_up")).isEmpty());
    }

    @Test
    public void projectorSendsTheSavedCodeOfEveryKey() {
        assertEquals(12, pressEveryKey(open(save(SCREENS[5], 0))));
    }

    @Test
    public void cameraSendsTheSavedProntoCodeOfEachKeyAndNothingForItsEmptyVideoKey() {
        Activity camera = open(save(SCREENS[6], 1));
        assertEquals(3, pressEveryKey(camera));
        assertTrue(press(camera.getWindow().getDecorView().findViewWithTag("video")).isEmpty());
    }

    @Test
    public void avSendsEachKeyAndItsModeKeyCyclesDspProSelectSurround() throws Exception {
        Activity av = open(save(SCREENS[3], 1));
        // Ten keys of this AV remote send a code before the mode key is checked on its own.
        assertEquals(10, pressEveryKey(av));
        JSONObject saved = RemoteHelper.loadFavourite(av, av.getIntent().getStringExtra("file"));
        View mode = withText(av.getWindow().getDecorView(), "Mode");
        // Each press of the Mode key moves the cycle one step: DSP, PRO, SELECT, SURROUND and back
        // to DSP.
        assertEquals(Arrays.asList(transmission(saved.getString("mode_DSP"))), press(mode));
        assertEquals(Arrays.asList(transmission(saved.getString("mode_PRO"))), press(mode));
        // This remote has no mode_SELECT: the third press sends nothing and the cycle goes on.
        assertTrue(press(mode).isEmpty());
        assertEquals(Arrays.asList(transmission(saved.getString("mode_SURROUND"))), press(mode));
        assertEquals(Arrays.asList(transmission(saved.getString("mode_DSP"))), press(mode));
    }

    @Test
    public void shortcutIsOfferedOnlyFromTheSavedListAndPinsAShortcutThatReopensTheSameRemote() {
        ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);
        for (Object[] screen : SCREENS) {
            Activity afterSave = open(save(screen, 0));
            // Idles so the screen's menu has been prepared before the item is read.
            shadowOf(Looper.getMainLooper()).idle();
            // A screen opened right after a save never offers the shortcut.
            assertFalse(shortcutItem(afterSave.getWindow().getDecorView()).isVisible());
        }
        // The My Remotes button; the list screen is built from the intent it starts.
        menu.findViewById(R.id.splash_rate).performClick();
        SavedRemotesActivity saved = Robolectric.buildActivity(SavedRemotesActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        RecyclerView list = saved.findViewById(R.id.listSavedRemote);
        list.measure(0, 0);
        // Measure and layout make the RecyclerView create its rows; a height of 4000 fits all
        // seven.
        list.layout(0, 0, 1080, 4000);
        // One row for each remote saved in the loop above.
        assertEquals(SCREENS.length, list.getChildCount());
        for (int row = 0; row < SCREENS.length; row++) {
            list.getChildAt(row).performClick();
            Intent intent = shadowOf(saved).getNextStartedActivity();
            Activity screen = open(intent);
            shadowOf(Looper.getMainLooper()).idle();
            MenuItem item = shortcutItem(screen.getWindow().getDecorView());
            assertTrue(item.isVisible());

            screen.onOptionsItemSelected(item);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // Confirms the shortcut dialog, which pins the shortcut through ShortcutManager.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ShortcutInfo pinned = null;
            for (ShortcutInfo shortcut : shortcuts.getPinnedShortcuts()) {
                // The pinned shortcut's id is the remote_name extra of the row's intent.
                if (shortcut.getId().equals(intent.getStringExtra("remote_name"))) {
                    pinned = shortcut;
                }
            }
            assertEquals(intent.getStringExtra("remote_name"), pinned.getShortLabel().toString());
            Intent reopen = pinned.getIntent();
            assertEquals(screen.getClass().getName(), reopen.getComponent().getClassName());
            // The shortcut reopens the same screen with the same favourite file.
            assertEquals(intent.getStringExtra("file"), reopen.getStringExtra("file"));
            assertEquals(screen.getClass(), open(reopen).getClass());
        }
        // The shortcut of the TV remote reopens it with its codes.
        Activity tv = open(shortcuts.getPinnedShortcuts().stream()
                .filter(s -> s.getIntent().getComponent().getClassName().equals(TVREMOTEActivity.class.getName()))
                .findFirst().get().getIntent());
        // This TV favourite is remote 0, not the remote 1 used in the first TV test, so 24 keys
        // send here instead of 23.
        assertEquals(24, pressEveryKey(tv));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aFavouriteThatNoLongerLoadsSendsTheAppBackToItsStartOnResume() {
        for (Object[] screen : SCREENS) {
            Intent intent = save(screen, 0);
            ActivityController<Activity> controller = Robolectric.buildActivity((Class<Activity>) screen[0], intent).setup();
            // While the favourite file exists, opening the screen starts nothing else.
            assertNull(shadowOf(controller.get()).getNextStartedActivity());

            // Deletes the saved file under filesDir/Favourites so the next load fails.
            assertTrue(new File(app.getFilesDir(), "Favourites/" + intent.getStringExtra("file")).delete());
            // Going through pause and resume makes the screen try to load the favourite again.
            controller.pause().resume();
            Intent restart = shadowOf(controller.get()).getNextStartedActivity();
            assertEquals(screen[0].toString(), SplashActivity.class.getName(), restart.getComponent().getClassName());
            // The restart clears the activities above SplashActivity, so the app goes back to its
            // start.
            assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        }
    }
}
