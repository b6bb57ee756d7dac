/*
 * Tests the My Remotes screen, SavedRemotesActivity, which the main menu's splash_rate view opens.
 * Favourites are saved through Favourites.save, and the local save helper predicts each file's
 * name. The tests expect the newest file first by last-modified time. They expect the icon and the
 * remote screen to follow the remote's type and not the typed name, and a long-press with Yes to
 * delete only that file. Once the last one is gone, the empty view with its add button must show.
 */
package com.zenradex.allremote.remotecontrol.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsavo.control.universal.forall.tv.activity.ACREMOTEActivity;
import com.ixsavo.control.universal.forall.tv.activity.MainMenuActivity;
import com.ixsavo.control.universal.forall.tv.activity.STBREMOTEActivity;
import com.ixsavo.control.universal.forall.tv.activity.TVREMOTEActivity;
import com.zenradex.allremote.remotecontroller.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SavedRemotesActivityTest {

    private Application app;
    /**
     * Comes from Favourites.start with its Start intent already taken, so openMyRemotes reads the
     * intent splash_rate starts.
     */
    private MainMenuActivity menu;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        menu = Favourites.start();
    }

    /** Saves a favourite named {@code name} and returns the file it should be saved in. */
    private File save(String brand, String remote, String folder, String type, int index, String name) {
        Favourites.save(brand, remote, folder, type, index, name);
        return new File(app.getFilesDir(), "Favourites/" + brand + "@" + name + "@" + remote.replace(".txt", "") + "_" + index + ".txt");
    }

    private SavedRemotesActivity openMyRemotes() {
        menu.findViewById(R.id.splash_rate).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        // Checks that splash_rate really opened My Remotes before the screen is built from the
        // intent.
        assertEquals(SavedRemotesActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SavedRemotesActivity.class, intent).setup().get();
    }

    private static RecyclerView list(SavedRemotesActivity screen) {
        RecyclerView list = screen.findViewById(R.id.listSavedRemote);
        // Measuring and laying out gives the RecyclerView real child rows; without it getChildAt
        // returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String name(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.rc_name)).getText().toString();
    }

    private static void longPressAndAnswerYes(RecyclerView list, int row) {
        // A long-press must raise the confirmation dialog, and the test answers it with the
        // positive button.
        list.getChildAt(row).performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to delete?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets work posted to the main looper by the deletion run before files and rows are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsSavedRemotesNewestFirstWithTheirIconAndTapOpensTheirScreen() {
        File tv = save("Samsung", "objects1.txt", "ob/", "TV", 1, "Samsung TV");
        // The TV file is backdated by a minute so the two saves never share a timestamp and the AC
        // row must come first.
        tv.setLastModified(System.currentTimeMillis() - 60000);
        File ac = save("Americool", "fonts1.txt", "font/", "AC", 0, "Americool AC");

        SavedRemotesActivity screen = openMyRemotes();
        RecyclerView list = list(screen);
        assertEquals(2, list.getChildCount());
        assertEquals("Americool AC", name(list, 0));
        assertEquals("Samsung TV", name(list, 1));
        ImageView acIcon = list.getChildAt(0).findViewById(R.id.image_rc);
        ImageView tvIcon = list.getChildAt(1).findViewById(R.id.image_rc);
        assertEquals(R.drawable.ac, shadowOf(acIcon.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.tv, shadowOf(tvIcon.getDrawable()).getCreatedFromResId());

        list.getChildAt(1).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(TVREMOTEActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(tv.getName(), opened.getStringExtra("file"));
        list.getChildAt(0).performClick();
        opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(ACREMOTEActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(ac.getName(), opened.getStringExtra("file"));
    }

    @Test
    public void theTypeComesFromTheRemoteKeyNotFromAnotherTypesKeywordInTheTypedName() {
        // The typed name contains "projector", another type's word, yet the icon and the screen
        // must still be those of the STB remote sounds1.
        File stb = save("Airtel", "sounds1.txt", "sngmp/", "STB", 0, "projectorbox");

        SavedRemotesActivity screen = openMyRemotes();
        RecyclerView list = list(screen);
        ImageView icon = list.getChildAt(0).findViewById(R.id.image_rc);
        assertEquals(R.drawable.stb, shadowOf(icon.getDrawable()).getCreatedFromResId());
        list.getChildAt(0).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(STBREMOTEActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(stb.getName(), opened.getStringExtra("file"));
    }

    @Test
    public void deleteRemovesOnlyTheChosenFileAndTheLastDeleteShowsTheEmptyView() {
        File first = save("Samsung", "objects1.txt", "ob/", "TV", 0, "Samsung TV");
        first.setLastModified(System.currentTimeMillis() - 60000);
        // The names differ only in case, so both saves use one remote yet give two files; deleting
        // one must leave the other.
        File second = save("Samsung", "objects1.txt", "ob/", "TV", 0, "SAMSUNG TV");

        SavedRemotesActivity screen = openMyRemotes();
        RecyclerView list = list(screen);
        assertEquals("SAMSUNG TV", name(list, 0));
        longPressAndAnswerYes(list, 0);
        assertFalse(second.exists());
        assertTrue(first.exists());
        // The list is laid out again after the delete, so its children reflect the adapter's new
        // rows.
        list = list(screen);
        assertEquals(1, list.getChildCount());
        assertEquals("Samsung TV", name(list, 0));

        longPressAndAnswerYes(list, 0);
        assertFalse(first.exists());
        // After the last delete the list container is gone and the no-remote view with the add
        // button shows.
        assertEquals(View.GONE, screen.findViewById(R.id.yes_remote).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_remote).getVisibility());

        screen.findViewById(R.id.layout_add_remote).performClick();
        // The add button leads back to the category screen.
        assertEquals(AllRemote.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
