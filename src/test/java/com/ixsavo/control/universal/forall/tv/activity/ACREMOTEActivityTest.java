/*
 * Robolectric tests of ACREMOTEActivity on four sample remotes of one AC brand. Each test saves
 * remote N with Favourites.save and opens the screen from the intent it returns. The test then
 * loads the same favourite's JSON and drives the controls through check. check compares what was
 * logged under the "Remote" tag with the expected transmission, and the visible display texts with
 * an expected string. The helpers code and raw turn a saved entry into the exact line the infrared
 * layer logs.
 */
package com.ixsavo.control.universal.forall.tv.activity;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zenradex.allremote.remotecontrol.activity.Favourites;
import com.zenradex.allremote.remotecontrol.activity.RemoteHelper;
import com.zenradex.allremote.remotecontroller.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ACREMOTEActivityTest {

    /**
     * View ids of the six AC controls the tests touch.
     */
    private static final int POWER = R.id.id_power, UP = R.id.id_tempture_up, DOWN = R.id.id_tempture_down,
            MODE = R.id.id_mode, FAN = R.id.id_speed, SWING = R.id.id_swing;
    /**
     * Expected log for a press that sends nothing.
     */
    private static final List<String> NOTHING = Collections.emptyList();

    private ACREMOTEActivity screen;
    private JSONObject saved;

    @Before
    public void setUp() {
        // Runs before every test, so each one starts from the state Favourites.start sets up.
        Favourites.start();
    }

    /**
     * Saves remote {@code index} of the sample AC brand and opens the screen Save starts. Remote 0
     * has fixed keys, 1 json combined keys, 2 raw timings without a type, 3 raw timings with a type.
     */
    private void open(int index) {
        // setup() takes the screen through create, start and resume. saved holds the favourite's
        // JSON, loaded through the "file" extra of the same intent.
        screen = Robolectric.buildActivity(ACREMOTEActivity.class, Favourites.save("Americool", "fonts1.txt", "font/", "AC", index, null)).setup().get();
        saved = RemoteHelper.loadFavourite(screen, screen.getIntent().getStringExtra("file"));
    }

    /** Touches a control, checks what it sent and what the display shows then. */
    private void check(int control, List<String> sent, String display) {
        // Clears the log so only this press's output is compared.
        ShadowLog.clear();
        View view = screen.findViewById(control);
        // Sends a down then an up touch, both at time 0 and position 0,0, so the press goes
        // through the control's touch handling rather than performClick.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Remote")) {
            logged.add(item.msg);
        }
        // The expected display doubles as the failure message, which marks the step that failed.
        assertEquals(display, sent, logged);
        StringBuilder shown = new StringBuilder();
        // Only visible views are joined, so hidden temperature or mode views drop out of the
        // string.
        for (int id : new int[]{R.id.id_tempture, R.id.id_mode_view, R.id.id_speed_view}) {
            TextView text = screen.findViewById(id);
            if (text.getVisibility() == View.VISIBLE) {
                // Joins the texts with single spaces: "26°", "Cool" and "Fan Medium" give "26°
                // Cool Fan Medium".
                shown.append(shown.length() == 0 ? "" : " ").append(text.getText());
            }
        }
        assertEquals(display, shown.toString());
    }

    private static List<String> transmission(int frequency, int[] micros) {
        return Arrays.asList("transmit " + frequency + "Hz " + Arrays.toString(micros));
    }

    /** A saved "freq,cycles..." or Pronto code, as the infrared library logs it. */
    private List<String> code(String key) throws JSONException {
        String code = saved.getString(key);
        // Pronto hex entries start with "0000 " and are turned into the decimal "freq,cycles..."
        // form first.
        if (code.startsWith("0000 ")) {
            code = RemoteHelper.convertHexCodes(code);
        }
        String[] fields = code.split(",");
        int frequency = Integer.parseInt(fields[0]);
        int[] micros = new int[fields.length - 1];
        for (int i = 1; i < fields.length; i++) {
            // Turns carrier cycles into microseconds, rounded to the nearest whole number. At
            // 38000 Hz, 22 cycles gives (22,000,000 + 19,000) / 38000 = 579. The long product
            // avoids the int overflow that would occur above 2147 cycles.
            micros[i - 1] = (int) ((Integer.parseInt(fields[i]) * 1000000L + frequency / 2) / frequency);
        }
        return transmission(frequency, micros);
    }

    /** A saved raw code: its timings in microseconds, sent at the given frequency. */
    private List<String> raw(int frequency, String key) throws JSONException {
        // Raw entries are already in microseconds and carry no frequency, so the caller supplies
        // it; spaces are removed before the split.
        String[] fields = saved.getString(key).replace(" ", "").split(",");
        int[] micros = new int[fields.length];
        for (int i = 0; i < fields.length; i++) {
            micros[i] = Integer.parseInt(fields[i]);
        }
        return transmission(frequency, micros);
    }

    @Test
    public void fixedKeyRemoteSendsPowerTemperatureModeFanAndSwingWithTheirLabels() throws Exception {
        open(0);
        // While the unit is off, the temperature key sends nothing and the display reads "Off".
        check(UP, NOTHING, "Off");
        // Power on starts at 26°, Cool and Fan Medium.
        check(POWER, code("Power On"), "26° Cool Fan Medium");
        check(UP, code("Cool Temp 27"), "27° Cool Fan Medium");
        check(DOWN, code("Cool Temp 26"), "26° Cool Fan Medium");
        check(MODE, code("Dry"), "26° Dry Fan Medium");
        check(FAN, code("Fan Low"), "26° Dry Fan Low");
        // Swing sends its code but leaves the display as it was.
        check(SWING, code("Swing 1"), "26° Dry Fan Low");
        check(POWER, code("Power Off"), "Off");
        // After power off, the mode key sends nothing again.
        check(MODE, NOTHING, "Off");
    }

    @Test
    public void fixedKeyRemoteKeepsTemperatureIn18To30AndCyclesItsModesFansAndSwings() throws Exception {
        open(0);
        check(POWER, code("Power On"), "26° Cool Fan Medium");
        for (int t = 27; t <= 30; t++) {
            check(UP, code("Cool Temp " + t), t + "° Cool Fan Medium");
        }
        // At 30°, up sends nothing and the display stays.
        check(UP, NOTHING, "30° Cool Fan Medium");
        for (int t = 29; t >= 18; t--) {
            check(DOWN, code("Cool Temp " + t), t + "° Cool Fan Medium");
        }
        // At 18°, down sends the 18° code again rather than nothing.
        check(DOWN, code("Cool Temp 18"), "18° Cool Fan Medium");
        // The mode cycle runs Cool, Dry, Fan, Heat, Auto and back to Cool.
        for (String mode : new String[]{"Dry", "Fan", "Heat", "Auto", "Cool"}) {
            check(MODE, code(mode), "18° " + mode + " Fan Medium");
        }
        // The first fan press gives Fan Low even though Fan Medium is shown; after that the cycle
        // runs Medium, High, Auto and back to Low.
        for (String fan : new String[]{"Fan Low", "Fan Medium", "Fan High", "Fan Auto", "Fan Low"}) {
            check(FAN, code(fan), "18° Cool " + fan);
        }
        for (String swing : new String[]{"Swing 1", "Swing 2", "Swing 1"}) {
            check(SWING, code(swing), "18° Cool Fan Low");
        }
    }

    @Test
    public void jsonRemoteSendsTheKeyCombiningModeTemperatureAndFan() throws Exception {
        open(1);
        check(POWER, code("Power On"), "26° Cool Fan Medium");
        // The key is the mode letter, the temperature, "F" and a fan number. Before any fan press
        // it uses F1 although Medium is shown.
        check(UP, code("C27F1"), "27° Cool Fan Medium");
        check(FAN, code("C27F1"), "27° Cool Fan Low");
        check(FAN, code("C27F2"), "27° Cool Fan Medium");
        // This remote's mode cycle goes from Cool straight to Heat and back, so the key letter
        // switches from C to H.
        check(MODE, code("H27F2"), "27° Heat Fan Medium");
        check(MODE, code("C27F2"), "27° Cool Fan Medium");
        for (int t = 28; t <= 30; t++) {
            check(UP, code("C" + t + "F2"), t + "° Cool Fan Medium");
        }
        check(UP, NOTHING, "30° Cool Fan Medium");
        for (int t = 29; t >= 18; t--) {
            check(DOWN, code("C" + t + "F2"), t + "° Cool Fan Medium");
        }
        check(DOWN, code("C18F2"), "18° Cool Fan Medium");
        check(FAN, code("C18F3"), "18° Cool Fan High");
        check(FAN, code("C18F4"), "18° Cool Fan Auto");
        check(SWING, code("Swing 1"), "18° Cool Fan Auto");
    }

    @Test
    public void rawRemoteWithoutTypeSendsItsTempUpAndDownKeysAndCyclesItsOwnKeys() throws Exception {
        open(2);
        // This remote stores only raw timings, so every key is sent at 38000 Hz.
        check(POWER, raw(38000, "Power On"), "26° Cool Fan Medium");
        for (int t = 27; t <= 30; t++) {
            check(UP, raw(38000, "Temp Up"), t + "° Cool Fan Medium");
        }
        // At 30°, up still sends "Temp Up" while the display stays at 30.
        check(UP, raw(38000, "Temp Up"), "30° Cool Fan Medium");
        for (int t = 29; t >= 18; t--) {
            check(DOWN, raw(38000, "Temp Down"), t + "° Cool Fan Medium");
        }
        check(DOWN, raw(38000, "Temp Down"), "18° Cool Fan Medium");
        // Its mode cycle starts at Heat after Cool.
        for (String mode : new String[]{"Heat", "Auto", "Cool"}) {
            check(MODE, raw(38000, mode), "18° " + mode + " Fan Medium");
        }
        for (String fan : new String[]{"Fan Low", "Fan Medium", "Fan High", "Fan Auto"}) {
            check(FAN, raw(38000, fan), "18° Cool " + fan);
        }
        // Swing alternates between its two keys, Off and On.
        check(SWING, raw(38000, "Swing Off"), "18° Cool Fan Auto");
        check(SWING, raw(38000, "Swing On"), "18° Cool Fan Auto");
    }

    @Test
    public void rawRemoteWithTypeCyclesTheKeysItHasWithinItsOwnTemperatureBounds() throws Exception {
        open(3);
        // Power is sent at 38000 Hz, while every other key of this remote goes at 40000 Hz.
        check(POWER, raw(38000, "Power On"), "26° Cool Fan Medium");
        // This remote goes down to 16°, not 18, and sends a code for each temperature.
        for (int t = 25; t >= 16; t--) {
            check(DOWN, raw(40000, "Temp " + t), t + "° Cool Fan Medium");
        }
        check(DOWN, raw(40000, "Temp 16"), "16° Cool Fan Medium");
        for (int t = 17; t <= 30; t++) {
            check(UP, raw(40000, "Temp " + t), t + "° Cool Fan Medium");
        }
        check(UP, raw(40000, "Temp 30"), "30° Cool Fan Medium");
        for (String mode : new String[]{"Heat", "Auto", "Cool"}) {
            check(MODE, raw(40000, mode), "30° " + mode + " Fan Medium");
        }
        // Its fan cycle starts from Fan High.
        for (String fan : new String[]{"Fan High", "Fan Auto", "Fan Low", "Fan Medium"}) {
            check(FAN, raw(40000, fan), "30° Cool " + fan);
        }
        // "swing middle" is empty, so the swing cycle leaves it out.
        for (String swing : new String[]{"swing up", "swing down", "swing auto"}) {
            check(SWING, raw(40000, swing), "30° Cool Fan Medium");
        }
        check(POWER, raw(38000, "Power Off"), "Off");
    }
}
