/*
 * Tests the screen that tries a brand's remotes one at a time, reached the way a user gets there:
 * main menu, Start, a category card, a brand row and the intro's start button, each step turning
 * the last started intent into a set-up activity through next. pressPower sends a touch down and
 * up to the power control, lets the main looper run a second, and returns the lines logged under
 * "Remote"; transmitted builds the line expected for a frequency and cycle pattern, or for a
 * stored code string. The tests check the code sent by every remote of three categories, how the
 * arrows, No, back and Yes move through the remotes and what Yes starts, and that counts above
 * nine and a Pronto code read from an encrypted file on external storage are handled.
 */
package com.zenradex.allremote.remotecontrol.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ircodes.protocol.encoding.IrProtocol;
import com.ixsavo.control.universal.forall.tv.activity.MainMenuActivity;
import com.zenradex.allremote.remotecontroller.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.security.SecureRandom;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

@RunWith(RobolectricTestRunner.class)
public class AvailableRemotesTest {

    @SuppressWarnings("unchecked")
    private static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    // Main menu -> Start -> category card -> brand row -> Let's Start, as a user gets to the test screen.
    private static AvailableRemotes openTestScreen(int card, String brand) throws Exception {
        // Storage is granted first so the category card opens its brand list instead of requesting
        // the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.findViewById(R.id.splash_start).performClick();
        Activity allRemote = next(menu);
        allRemote.findViewById(card).performClick();
        Activity brandList = next(allRemote);
        // Only the TV card's list is looked up by listviewTVBrand; every other card here uses
        // listviewACBrand.
        ListView list = brandList.findViewById(card == R.id.layouttv ? R.id.listviewTVBrand : R.id.listviewACBrand);
        // Clicks every row whose item equals the brand; with no match nothing is started and next
        // fails on a null intent, and with duplicates only the first queued intent is opened.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).equals(brand)) {
                list.performItemClick(null, i, 0);
            }
        }
        Activity intro = next(brandList);
        intro.findViewById(R.id.txt_lets_start).performClick();
        return (AvailableRemotes) next(intro);
    }

    // One press of the power control; returns what the infrared library logged for it.
    private static List<ShadowLog.LogItem> pressPower(AvailableRemotes screen) {
        ShadowLog.clear();
        View power = screen.findViewById(R.id.id_test_power);
        // The press is sent as touch events, a down then an up, both at time 0 and position 0,0,
        // rather than as a click.
        power.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        power.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // Idling for one second lets delayed work from the press run, such as showing the question
        // panel checked after it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return ShadowLog.getLogsForTag("Remote");
    }

    private static void click(AvailableRemotes screen, int id) {
        // Every click gets the same one-second idle, so delayed changes to the labels are in place
        // before they are read.
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String text(AvailableRemotes screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    // The log line of a transmission of carrier cycles at a frequency (sent in microseconds).
    private static String transmitted(int frequency, int[] cycles) {
        // Cycles become microseconds rounded to nearest, with a long product against overflow. At
        // 38028 Hz, 32 cycles give (32000000 + 19014) / 38028 = 841, the value in the last test's
        // expected line.
        int[] micros = new int[cycles.length];
        for (int i = 0; i < cycles.length; i++) {
            micros[i] = (int) ((cycles[i] * 1000000L + frequency / 2) / frequency);
        }
        return "transmit " + frequency + "Hz " + Arrays.toString(micros);
    }

    // A code string "freq,cycles..." (or Pronto hex) as sent.
    private static String transmitted(String code) {
        // Pronto hex, recognised by "0000 ", is converted to decimal first; value 0 is the
        // frequency and the rest are cycles, so a code holding only a frequency gives an empty
        // pattern.
        String decimal = code.startsWith("0000 ") ? RemoteHelper.convertHexCodes(code) : code;
        int[] values = Arrays.stream(decimal.split(",")).mapToInt(Integer::parseInt).toArray();
        return transmitted(values[0], Arrays.copyOfRange(values, 1, values.length));
    }

    @Test
    public void eachPressSendsThatRemotesPowerCode() throws Exception {
        // Each row holds a category card id, a brand, the storage folder and the file name its
        // remotes are read from.
        Object[][] categories = {{R.id.layouttv, "Samsung", "ob/", "objects1.txt"},
                {R.id.layoutsettopbox, "Airtel", "sngmp/", "sounds1.txt"},
                {R.id.layoutac, "Americool", "font/", "fonts1.txt"}};
        for (Object[] category : categories) {
            AvailableRemotes screen = openTestScreen((Integer) category[0], (String) category[1]);
            // File and folder go to loadArrayFromStorage in that order to read the remotes the
            // expectations are built from.
            JSONArray remotes = RemoteHelper.loadArrayFromStorage(screen, (String) category[3], (String) category[2]);
            for (int i = 0; i < remotes.length(); i++) {
                List<ShadowLog.LogItem> sent = pressPower(screen);
                // Each press must log exactly one transmission.
                assertEquals(1, sent.size());
                // Element i is an object keyed by its own index as a string, holding that remote's
                // config.
                JSONObject remote = remotes.getJSONObject(i).getJSONObject(String.valueOf(i));
                String type = remote.optString("type");
                // AC remotes are checked on their Power Off code; raw ones are microsecond lists
                // expected at 40000 Hz with no conversion.
                if (category[1].equals("Americool") && remote.has("raw")) {
                    // raw AC patterns are microseconds, sent as they are
                    int[] raw = Arrays.stream(remote.getString("Power Off").split(",")).mapToInt(Integer::parseInt).toArray();
                    assertEquals("transmit 40000Hz " + Arrays.toString(raw), sent.get(0).msg);
                } else if (category[1].equals("Americool")) {
                    assertEquals(transmitted(remote.getString("Power Off")), sent.get(0).msg);
                } else if (type.equals("rc5") || type.equals("rc6")) {
                    // the toggle bit flips on each encode: two encodes give both forms of the frame
                    IrProtocol[] frames = new IrProtocol[2];
                    for (int t = 0; t < 2; t++) {
                        frames[t] = type.equals("rc5") ? IrProtocol.Rc5Encoder.encode(remote.getInt("freq"), remote.getInt("power"))
                                : IrProtocol.Rc6Encoder.encode(remote.getInt("freq"), remote.getInt("power"));
                    }
                    // Either toggle form is accepted, since the toggle left by the screen's
                    // earlier sends is not tracked here.
                    assertTrue(sent.get(0).msg, sent.get(0).msg.equals(transmitted(frames[0].frequency, frames[0].pattern))
                            || sent.get(0).msg.equals(transmitted(frames[1].frequency, frames[1].pattern)));
                } else if (remote.has("type")) {
                    IrProtocol frame = IrProtocol.DefaultEncoder.encode(remote.getInt("power"));
                    assertEquals(transmitted(frame.frequency, frame.pattern), sent.get(0).msg);
                } else {
                    // Untyped remotes store power as a timing string.
                    assertEquals(transmitted(remote.getString("power")), sent.get(0).msg);
                }
                // No moves the screen to the next remote, which keeps loop index i in step with
                // the remote shown.
                click(screen, R.id.layout_dailog_no);
            }
        }
    }

    @Test
    public void arrowsStepNoAndBackMoveOnTheLastWrapsToOneAndYesSavesTheRemoteTested() throws Exception {
        AvailableRemotes screen = openTestScreen(R.id.layoutsettopbox, "Airtel");
        // Counts are two digits, zero-padded below ten, and start at 01.
        assertEquals("Test STB Remote (01/04)", text(screen, R.id.testbutton));
        assertEquals("Airtel Remote 01", text(screen, R.id.txt_power));
        // Left at the first remote stays on 01 rather than wrapping.
        click(screen, R.id.id_leftArrow);
        assertEquals("Test STB Remote (01/04)", text(screen, R.id.testbutton));
        // Four right presses from 01 end at 04, so right also stops at the last remote.
        for (int i = 0; i < 4; i++) {
            click(screen, R.id.id_rightArrow);
        }
        assertEquals("Test STB Remote (04/04)", text(screen, R.id.testbutton));
        // Left then moves back to remote 03, whose name shows in txt_power.
        click(screen, R.id.id_leftArrow);
        assertEquals("Airtel Remote 03", text(screen, R.id.txt_power));

        pressPower(screen);
        View question = screen.findViewById(R.id.layout_dailog);
        assertEquals(View.VISIBLE, question.getVisibility());
        assertEquals("Airtel Remote 03 is working for your STB ?", text(screen, R.id.txt_dialog));
        // With the question panel open, back hides it, leaves the screen running and moves on from
        // 03 to 04, as No does.
        screen.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, question.getVisibility());
        assertFalse(screen.isFinishing());
        assertEquals("Test STB Remote (04/04)", text(screen, R.id.testbutton));

        pressPower(screen);
        click(screen, R.id.layout_dailog_no);
        // No on the last remote wraps to 01 and shows the sensor toast.
        assertEquals("Test STB Remote (01/04)", text(screen, R.id.testbutton));
        assertEquals("Set device proper to sensor", ShadowToast.getTextOfLatestToast());

        // No moves from 01 to 02, and Yes there saves remote 02.
        pressPower(screen);
        click(screen, R.id.layout_dailog_no);
        pressPower(screen);
        click(screen, R.id.layout_dailog_yes);
        Intent save = shadowOf(screen).getNextStartedActivity();
        assertEquals(RemoteConnectionActivity.class.getName(), save.getComponent().getClassName());
        // The saved index is zero-based: remote 02 is index 1.
        assertEquals(1, save.getIntExtra("index", -1));
        assertEquals("Airtel Set-Top-Box", save.getStringExtra("devicename"));
        // Brand, folder, file and type are those the screen was opened with, and data is
        // "fromassets".
        assertEquals(Arrays.asList("Airtel", "sngmp/", "sounds1.txt", "STB", "fromassets"), Arrays.asList(save.getStringExtra("remote_name"),
                save.getStringExtra("folder"), save.getStringExtra("remote"), save.getStringExtra("type"), save.getStringExtra("data")));
    }

    @Test
    public void countsAboveNineAreShownWithoutALeadingZeroAndAProntoCodeIsSentAtItsCarrier() throws Exception {
        // twelve TV remotes, stored where the app looks before its assets, encrypted with the key the
        // main menu sets, as the app reads them; remote n's power is the Pronto pair of n and 32 cycles
        JSONArray remotes = new JSONArray();
        for (int i = 0; i < 12; i++) {
            // %04X writes i + 1 as four hex digits, so remote n's first burst count is n; for n =
            // 10 the code is "0000 006D 0001 0000 000A 0020".
            remotes.put(new JSONObject().put(String.valueOf(i), new JSONObject().put("power", String.format("0000 006D 0001 0000 %04X 0020", i + 1))));
        }
        // The main menu must be built before lastTag is read for the seed.
        Robolectric.buildActivity(MainMenuActivity.class).setup();
        // The key is derived, not stored: KeyGenerator draws its 128 bits from a SHA1PRNG from
        // PrngProvider seeded with lastTag's UTF-8 bytes, so the same seed gives the same key.
        SecureRandom seed = SecureRandom.getInstance("SHA1PRNG", new PrngProvider());
        seed.setSeed(SplashActivity.lastTag.getBytes("UTF-8"));
        KeyGenerator keys = KeyGenerator.getInstance("AES");
        keys.init(128, seed);
        // "AES" alone leaves the mode and padding to the provider's default.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, keys.generateKey());
        // The file goes to ob/objects1.txt under external storage, creating the folder if needed;
        // FileOutputStream replaces any earlier content.
        File file = new File(Environment.getExternalStorageDirectory(), "ob/objects1.txt");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The whole JSON array is encrypted in one doFinal and written as raw bytes.
            out.write(cipher.doFinal(remotes.toString().getBytes("UTF-8")));
        }

        AvailableRemotes screen = openTestScreen(R.id.layouttv, "Samsung");
        assertEquals("Test TV Remote (01/12)", text(screen, R.id.testbutton));
        // Nine right presses from 01 reach 10, the first count needing no padding.
        for (int i = 0; i < 9; i++) {
            click(screen, R.id.id_rightArrow);
        }
        assertEquals("Test TV Remote (10/12)", text(screen, R.id.testbutton));
        assertEquals("Samsung Remote 10", text(screen, R.id.txt_power));
        // 0x6D = 109: 1000000 / (109 x 0.241246) = 38028 Hz; 10 and 32 cycles of it are 263 and 841 us
        assertEquals("transmit 38028Hz [263, 841]", pressPower(screen).get(0).msg);
        // No on remote 10 moves to 11 without wrapping, since 10 is not the last of 12.
        click(screen, R.id.layout_dailog_no);
        assertEquals("Test TV Remote (11/12)", text(screen, R.id.testbutton));
    }
}
