/*
 * Checks under Robolectric, with the test application as context, that a list of RemoteButton
 * saved by one ObjectListStore under a key is read back by a new store with its size, order,
 * fields and null entries kept. Also checks that PrefsHelper.readPref gives an empty string, not
 * null, for a key never written.
 */
package com.zenradex.allremote.remotecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ObjectListStoreTest {

    private static RemoteButton button(String name, int index) {
        RemoteButton button = new RemoteButton();
        button.type = "TV";
        button.name = name;
        // Name and index are both built into fileName, so comparing the loaded fileName checks
        // that text with separators survives the round trip.
        button.fileName = "Samsung@" + name + "@objects1_" + index + ".txt";
        button.index = index;
        return button;
    }

    @Test
    public void keepsTheListInOrderWithItsNullsThroughSaveAndLoad() {
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<RemoteButton> saved = new ArrayList<>();
        saved.add(button("Living Room TV", 2));
        saved.add(null);
        saved.add(button("Bedroom TV", 0));
        new ObjectListStore(app).saveList("key_remote_save", saved);

        ArrayList<RemoteButton> loaded = new ObjectListStore(app).loadList("key_remote_save");
        assertEquals(3, loaded.size());
        assertEquals("Living Room TV", loaded.get(0).name);
        assertEquals(2, loaded.get(0).index);
        // The null in the middle comes back as null, which keeps the element after it at position
        // 2.
        assertNull(loaded.get(1));
        assertEquals("Samsung@Bedroom TV@objects1_0.txt", loaded.get(2).fileName);
    }

    @Test
    public void readPrefGivesEmptyTextForAKeyNeverStored() {
        assertEquals("", PrefsHelper.readPref(RuntimeEnvironment.getApplication(), "SelectACActivity_data"));
    }
}
