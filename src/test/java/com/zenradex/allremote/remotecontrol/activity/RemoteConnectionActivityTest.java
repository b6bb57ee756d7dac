/*
 * Tests the naming and saving screen, RemoteConnectionActivity. openForSamsungTv reaches it along
 * the full user path: menu, AllRemote, the TV brand list, the intro, then the power test in
 * AvailableRemotes answered Yes. The tests cover the room rows that prefix the name, saving the
 * favourite encrypted under the internal Favourites folder, and opening the saved TV remote so
 * that its power key transmits the stored code. They also cover the failure message when the key
 * is unset, and the filtering and 40-character limit of the name field.
 */
package com.zenradex.allremote.remotecontrol.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.ixsavo.control.universal.forall.tv.activity.MainMenuActivity;
import com.ixsavo.control.universal.forall.tv.activity.TVREMOTEActivity;
import com.zenradex.allremote.remotecontroller.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class RemoteConnectionActivityTest {

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the save task's background work runs at once; its result still comes through the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    // Main menu -> Start -> TV -> Samsung -> Let's Start -> power -> Yes, as a user gets to the naming screen.
    private static RemoteConnectionActivity openForSamsungTv() {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.findViewById(R.id.splash_start).performClick();
        AllRemote allRemote = Robolectric.buildActivity(AllRemote.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        allRemote.findViewById(R.id.layouttv).performClick();
        Brands_TV tvList = Robolectric.buildActivity(Brands_TV.class, shadowOf(allRemote).getNextStartedActivity()).setup().get();
        ((ListView) tvList.findViewById(R.id.listviewTVBrand)).performItemClick(null, tvList.visibleBrands.indexOf("Samsung"), 0);
        RemoteIntroActivity intro = Robolectric.buildActivity(RemoteIntroActivity.class, shadowOf(tvList).getNextStartedActivity()).setup().get();
        intro.findViewById(R.id.txt_lets_start).performClick();
        AvailableRemotes test = Robolectric.buildActivity(AvailableRemotes.class, shadowOf(intro).getNextStartedActivity()).setup().get();
        // The power button gets a touch-down event rather than a click, so its touch handling runs
        // before the Yes button is pressed.
        test.findViewById(R.id.id_test_power).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        test.findViewById(R.id.layout_dailog_yes).performClick();
        return Robolectric.buildActivity(RemoteConnectionActivity.class, shadowOf(test).getNextStartedActivity()).setup().get();
    }

    /**
     * Favourites live in the internal files directory, not the external one used for archives.
     */
    private static File favourites() {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "Favourites");
    }

    private static void save(RemoteConnectionActivity screen) {
        screen.findViewById(R.id.pair_data).performClick();
        // The save task's result waits on the main looper, so idling is what lets the file appear
        // and the next screen start.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void roomRowsPrefixTheNameAndSaveStoresTheFavouriteEncryptedAndOpensItsRemote() throws Exception {
        RemoteConnectionActivity screen = openForSamsungTv();
        EditText name = screen.findViewById(R.id.ed_device_name);
        assertEquals("Samsung TV", name.getText().toString());
        // Room rows replace the prefix instead of stacking: Office then default returns "Samsung
        // TV", and Living Room gives "Living Room Samsung TV".
        screen.findViewById(R.id.ll_Ofc).performClick();
        assertEquals("Office Samsung TV", name.getText().toString());
        screen.findViewById(R.id.ll_default).performClick();
        assertEquals("Samsung TV", name.getText().toString());
        screen.findViewById(R.id.ll_Livingroom).performClick();
        assertEquals("Living Room Samsung TV", name.getText().toString());

        save(screen);
        // The file name is brand@name@remote-without-.txt_index.txt; index 0 of objects1.txt gives
        // objects1_0.
        File saved = new File(favourites(), "Samsung@Living Room Samsung TV@objects1_0.txt");
        // ISO-8859-1 maps every byte to one char, so any encrypted bytes decode; no plain "power"
        // key means the JSON was not stored as is.
        assertFalse(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.ISO_8859_1).contains("power"));
        // The expected remote is entry "0" of the asset's first element, matching index 0.
        // loadFavourite must decrypt the file back to the same JSON.
        JSONObject remote = RemoteHelper.loadArrayFromStorage(screen, "objects1.txt", "ob/").getJSONObject(0).getJSONObject("0");
        assertEquals(remote.toString(), RemoteHelper.loadFavourite(screen, saved.getName()).toString());

        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(saved.getName(), open.getStringExtra("file"));
        assertEquals("Samsung", open.getStringExtra("Company"));
        TVREMOTEActivity tvRemote = Robolectric.buildActivity(TVREMOTEActivity.class, open).setup().get();
        assertEquals("Living Room Samsung TV", tvRemote.getSupportActionBar().getTitle());
        ShadowLog.clear();
        tvRemote.getWindow().getDecorView().findViewWithTag("power").performClick();
        String[] power = remote.getString("power").split(",");
        // The power value is frequency,count,…; the first pulse is logged in microseconds. For
        // 38000 and 10, round(10*1e6/38000) gives "transmit 38000Hz [263, ".
        assertTrue(ShadowLog.getLogsForTag("Remote").get(0).msg.startsWith("transmit " + power[0] + "Hz ["
                + Math.round(Integer.parseInt(power[1]) * 1e6 / Integer.parseInt(power[0])) + ", "));
    }

    @Test
    public void aSaveThatCannotEncryptSaysSoAndOpensNoRemote() {
        RemoteConnectionActivity screen = openForSamsungTv();
        // The static key is restored in finally, so tests sharing SplashActivity still find it
        // even if the save throws.
        String key = SplashActivity.lastTag;
        // the favourites' key is unset, so encrypting the remote throws
        SplashActivity.lastTag = null;
        try {
            save(screen);
        } finally {
            SplashActivity.lastTag = key;
        }
        assertEquals("Sorry ! Your remote not save check device storage", ShadowToast.getTextOfLatestToast());
        // A failed save starts no screen, so no intent is pending.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void nameDropsTheListedCharactersStopsAtFortyAndAnEmptyNameSavesNothing() {
        RemoteConnectionActivity screen = openForSamsungTv();
        EditText name = screen.findViewById(R.id.ed_device_name);
        name.setText("");
        // Characters are appended one at a time so the input filter sees each keystroke. '@', '1',
        // ' ', '-', '$' and 'é' are dropped, leaving "Abcd". '@' also separates the fields of the
        // favourite's file name.
        for (char typed : "Ab@1 -c$dé".toCharArray()) {
            name.append(String.valueOf(typed));
        }
        assertEquals("Abcd", name.getText().toString());
        // 4 kept characters plus 50 typed make 54, and the field stops at 40.
        for (int i = 0; i < 50; i++) {
            name.append("x");
        }
        assertEquals(40, name.getText().length());

        name.setText("");
        save(screen);
        assertEquals("Please enter device name", ShadowToast.getTextOfLatestToast());
        // Passes whether the folder was never made or holds no file.
        assertFalse(favourites().exists() && favourites().list().length > 0);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
