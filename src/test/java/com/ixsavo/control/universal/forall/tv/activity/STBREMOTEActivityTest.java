/*
 * Drives the set-top box remote screen under Robolectric and checks that each key sends a frame
 * built from the config it was opened with. open saves one remote of the sample brand as a
 * favourite and launches the screen from the returned intent, saved reads that config back, and
 * press clicks one view and returns only the lines logged under the "Remote" tag. transmission,
 * timing, rc5 and rc6 build the expected log lines from the same saved values. Keys are found by
 * walking the view tree for clickable views with a String tag, and extra keys are reached through
 * a dialog grid. setUp runs Favourites.start before every test, ahead of any save.
 */
package com.ixsavo.control.universal.forall.tv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.ircodes.protocol.encoding.IrProtocol;
import com.zenradex.allremote.remotecontrol.activity.Favourites;
import com.zenradex.allremote.remotecontrol.activity.RemoteHelper;
import com.zenradex.allremote.remotecontroller.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class STBREMOTEActivityTest {

    @Before
    public void setUp() {
        Favourites.start();
    }

    /** Saves remote {@code index} of the sample set-top box brand and opens the screen Save starts. */
    private static STBREMOTEActivity open(int index) {
        // The value Favourites.save returns is used as the launch intent, so the screen starts
        // with whatever extras it carries, including the "file" extra that saved reads.
        return Robolectric.buildActivity(STBREMOTEActivity.class, Favourites.save("Airtel", "sounds1.txt", "sngmp/", "STB", index, null)).setup().get();
    }

    private static JSONObject saved(STBREMOTEActivity screen) {
        // Expectations are built from the config stored under the screen's own file extra, so they
        // follow the data the screen sends from rather than fixed constants.
        return RemoteHelper.loadFavourite(screen, screen.getIntent().getStringExtra("file"));
    }

    private static List<String> press(View key) {
        // Clearing first leaves only the lines this one click logs; without it earlier presses
        // would pile up and every comparison after the first would fail.
        ShadowLog.clear();
        key.performClick();
        List<String> sent = new ArrayList<>();
        // Only the "Remote" tag is collected, so other log output does not matter; an empty list
        // means the click sent nothing.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Remote")) {
            sent.add(item.msg);
        }
        return sent;
    }

    /** What the infrared library logs for a frequency and a pattern of carrier cycles. */
    private static List<String> transmission(int frequency, int[] cycles) {
        // Converts carrier cycles to whole microseconds, rounding to nearest by adding half the
        // frequency before the integer division; the product is a long, so large cycle counts
        // times a million cannot overflow int. At 36000 Hz, 10 cycles give (10000000 + 18000) /
        // 36000 = 278.
        int[] micros = new int[cycles.length];
        for (int i = 0; i < cycles.length; i++) {
            micros[i] = (int) ((cycles[i] * 1000000L + frequency / 2) / frequency);
        }
        // A one-element list, so comparing it with press's result checks that exactly one
        // transmission was logged as well as its content.
        return Arrays.asList("transmit " + frequency + "Hz " + Arrays.toString(micros));
    }

    /** A stored timing string, decimal "freq,cycles..." or Pronto hex. */
    private static List<String> timing(String code) {
        // Pronto hex is recognised by its leading "0000 " and turned into the decimal form first;
        // anything else is taken as already decimal.
        if (code.startsWith("0000 ")) {
            code = RemoteHelper.convertHexCodes(code);
        }
        // Field 0 is the frequency and the rest are cycle counts, so n fields give n - 1 cycles;
        // "38000,10,20" becomes 38000 Hz with cycles [10, 20]. A non-numeric field throws
        // NumberFormatException and fails the test.
        String[] fields = code.split(",");
        int[] cycles = new int[fields.length - 1];
        for (int i = 1; i < fields.length; i++) {
            cycles[i - 1] = Integer.parseInt(fields[i]);
        }
        return transmission(Integer.parseInt(fields[0]), cycles);
    }

    /**
     * The frame the next press of an rc5/rc6 code sends. These encoders flip their toggle bit on
     * every encode, so the code is encoded twice to leave the toggle as the press will find it.
     */
    private static List<String> rc5(int frequency, int code) {
        IrProtocol frame = IrProtocol.Rc5Encoder.encode(frequency, code);
        IrProtocol.Rc5Encoder.encode(frequency, code);
        // The expected line uses the frequency stored on the returned frame, not the argument.
        return transmission(frame.frequency, frame.pattern);
    }

    /**
     * Same double encode as rc5, so the toggle matches what the screen's next rc6 press will use.
     */
    private static List<String> rc6(int frequency, int code) {
        IrProtocol frame = IrProtocol.Rc6Encoder.encode(frequency, code);
        IrProtocol.Rc6Encoder.encode(frequency, code);
        return transmission(frame.frequency, frame.pattern);
    }

    private static void keys(View view, List<View> out) {
        // A view is a key only when its tag is a String and it has a click listener; the tag is
        // the config name whose value the key sends. Views that fail the check are still searched
        // for children, depth first in child order.
        if (view.getTag() instanceof String && view.hasOnClickListeners()) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                keys(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static GridView extraGrid(STBREMOTEActivity screen) {
        // Clicking id_extra must open a dialog; the assertion fails early if none is showing, and
        // getLatestDialog returns the one this click just created.
        screen.findViewById(R.id.id_extra).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.findViewById(R.id.gridview);
    }

    private static TextView gridKey(GridView grid, int position) {
        // Builds the item view from the adapter with no recycled view and returns its caption,
        // which is what press clicks as the extra key.
        return grid.getAdapter().getView(position, null, grid).findViewById(R.id.txt_name);
    }

    private static View key(STBREMOTEActivity screen, String tag) {
        // Searches the whole window from the decor view; if two views shared a tag, only the first
        // found is returned.
        return screen.getWindow().getDecorView().findViewWithTag(tag);
    }

    /** A hidden key leaves nothing visible in its place: no caption stays under it. */
    private static void assertHidden(int visibility, View key) {
        // The key's tag is the failure message, naming the key that broke. After the visibility
        // check, every sibling in the same parent must be not VISIBLE, so a caption beside the key
        // cannot stay showing.
        assertEquals(key.getTag() + "", visibility, key.getVisibility());
        ViewGroup place = (ViewGroup) key.getParent();
        for (int i = 0; i < place.getChildCount(); i++) {
            assertTrue(key.getTag() + " leaves a visible view", place.getChildAt(i) == key || place.getChildAt(i).getVisibility() != View.VISIBLE);
        }
    }

    @Test
    public void rc6RemoteSendsEveryKeyAndEachExtraKeyThroughTheRc6Encoder() throws Exception {
        // Remote 0 sends every key through rc6 at 36000 Hz.
        STBREMOTEActivity screen = open(0);
        JSONObject saved = saved(screen);
        List<View> keys = new ArrayList<>();
        keys(screen.getWindow().getDecorView(), keys);
        // The layout has exactly 28 keys for this remote, all of them visible.
        assertEquals(28, keys.size());
        for (View key : keys) {
            assertEquals(key.getTag().toString(), View.VISIBLE, key.getVisibility());
            // Each key's expected frame comes from the saved value under its own tag, so the loop
            // follows the config for any key; presses run in order, so the rc6 toggle set up by
            // each rc6 call matches that press.
            assertEquals(key.getTag().toString(), rc6(36000, saved.getInt(key.getTag().toString())), press(key));
        }

        GridView grid = extraGrid(screen);
        // The grid holds exactly three extra keys in this order, and each caption is also the
        // config name whose code it sends.
        assertEquals(3, grid.getAdapter().getCount());
        String[] extra = {"info", "subtitle", "text"};
        for (int i = 0; i < extra.length; i++) {
            TextView item = gridKey(grid, i);
            assertEquals(extra[i], item.getText().toString());
            assertEquals(extra[i], rc6(36000, saved.getInt(extra[i])), press(item));
        }
    }

    @Test
    public void typedCodesGoThroughTheirEncoderAndUntypedOnesAreTimingsWithBackFallingBackToTheBackKey() throws Exception {
        // Remote 1 is rc5 at 36000 Hz: power sends 524 and the first extra key sends 527, given as
        // numbers here rather than read from the config.
        STBREMOTEActivity rc5 = open(1);
        assertEquals(rc5(36000, 524), press(key(rc5, "power")));
        assertEquals(rc5(36000, 527), press(gridKey(extraGrid(rc5), 0)));

        STBREMOTEActivity nec = open(2);
        // Remote 2's power is expected through DefaultEncoder, which is given only the code; the
        // frequency comes from the returned frame.
        IrProtocol power = IrProtocol.DefaultEncoder.encode(saved(nec).getInt("power"));
        assertEquals(transmission(power.frequency, power.pattern), press(key(nec, "power")));

        // Remote 3 stores timing strings, so the expected lines are parsed from the same strings
        // with timing.
        STBREMOTEActivity timings = open(3);
        JSONObject saved = saved(timings);
        assertEquals(timing(saved.getString("power")), press(key(timings, "power")));
        // The back key's tag is exit; this remote's exit is empty, so back sends its back code.
        assertEquals(timing(saved.getString("back")), press(key(timings, "exit")));
        // The first extra key of this remote is guide, sent as its stored timing.
        GridView grid = extraGrid(timings);
        assertEquals("guide", gridKey(grid, 0).getText().toString());
        assertEquals(timing(saved.getString("guide")), press(gridKey(grid, 0)));
    }

    @Test
    public void typedBackWithExitZeroSendsTheBackKey() throws Exception {
        // In a typed config exit 0 marks it absent; with a back code the back key stays shown.
        STBREMOTEActivity screen = open(0);
        int back = saved(screen).getInt("back");
        // The change goes to the screen's live remoteConfig after setup, so the press reads exit
        // as 0 while the saved config still holds the old value.
        screen.remoteConfig.put("exit", 0);
        assertEquals(rc6(36000, back), press(key(screen, "exit")));
    }

    @Test
    public void hidesTheKeysWhoseCodeIsAbsentEmptyOrZero() {
        // rc5: mute is 0, there is no index, and without raw the back key is always hidden.
        STBREMOTEActivity rc5 = open(1);
        // Keys collapse differently: mute and menu are expected GONE, exit and index INVISIBLE,
        // which in Android keeps their space in the layout.
        assertHidden(View.GONE, key(rc5, "mute"));
        assertHidden(View.INVISIBLE, key(rc5, "exit"));
        assertHidden(View.INVISIBLE, key(rc5, "index"));
        assertEquals(View.VISIBLE, key(rc5, "menu").getVisibility());
        assertEquals(View.VISIBLE, rc5.findViewById(R.id.id_extra).getVisibility());
        assertEquals(View.VISIBLE, rc5.findViewById(R.id.id_extra_button).getVisibility());

        // nec: no menu and no extra keys, exit and index are 0 with no back code, blue is 0.
        STBREMOTEActivity nec = open(2);
        assertHidden(View.GONE, key(nec, "menu"));
        assertHidden(View.GONE, nec.findViewById(R.id.id_extra));
        assertHidden(View.INVISIBLE, key(nec, "exit"));
        assertHidden(View.INVISIBLE, key(nec, "index"));
        // With no extra keys, id_extra_button is expected GONE along with id_extra itself.
        assertEquals(View.GONE, nec.findViewById(R.id.id_extra_button).getVisibility());
        assertEquals(View.VISIBLE, key(nec, "mute").getVisibility());

        // timings: menu and index are empty; exit is empty too, but the back code keeps back shown.
        STBREMOTEActivity timings = open(3);
        assertHidden(View.GONE, key(timings, "menu"));
        assertHidden(View.INVISIBLE, key(timings, "index"));
        assertEquals(View.VISIBLE, key(timings, "exit").getVisibility());
        assertEquals(View.VISIBLE, timings.findViewById(R.id.arrow_control).getVisibility());
        assertEquals(View.VISIBLE, timings.findViewById(R.id.id_extra_button).getVisibility());
    }
}
