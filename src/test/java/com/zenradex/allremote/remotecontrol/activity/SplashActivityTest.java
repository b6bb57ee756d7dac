/*
 * Checks SplashActivity's delayed hand-off under Robolectric. After setup, a one-item list is
 * saved under RemoteHelper.remoteSaveKey and the paused main looper is advanced in two steps. The
 * test expects no started activity at 3400 ms, MainMenuActivity at 3500 ms, and the saved list
 * empty by then.
 */
package com.zenradex.allremote.remotecontrol.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ixsavo.control.universal.forall.tv.activity.MainMenuActivity;
import com.zenradex.allremote.remotecontrol.ObjectListStore;
import com.zenradex.allremote.remotecontrol.RemoteButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void opensMainMenuAfterThreeAndAHalfSecondsAndEmptiesSavedList() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        ObjectListStore store = new ObjectListStore(splash);
        ArrayList<RemoteButton> saved = new ArrayList<>();
        saved.add(new RemoteButton());
        // Saved after setup(), so an empty list at the end shows it was cleared while the looper
        // ran, not at start-up.
        store.saveList(RemoteHelper.remoteSaveKey, saved);

        // Only tasks due within these 3400 ms run here, so the delayed start must not have fired
        // yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3400));
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, store.loadList(RemoteHelper.remoteSaveKey).size());
    }
}
