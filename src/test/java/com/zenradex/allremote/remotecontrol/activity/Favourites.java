/*
 * Helpers shared by the tests for saving favourites through the real screens. start prepares
 * permissions, runs AsyncTask work at once and opens the main menu, which sets the key that saving
 * encrypts with. So start must run before save. save builds RemoteConnectionActivity directly from
 * the extras the earlier screens would pass and clicks Save.
 */
package com.zenradex.allremote.remotecontrol.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ixsavo.control.universal.forall.tv.activity.MainMenuActivity;
import com.zenradex.allremote.remotecontroller.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Saves favourites in tests the way the app does. */
public final class Favourites {

    /**
     * Only static helpers; no instances.
     */
    private Favourites() {
    }

    /**
     * Grants storage, runs the save task's background work at once (its result still waits for the
     * main looper), opens the main menu, which sets the favourites' key as the app does, and clicks
     * Start, as a user begins; the AllRemote it starts is taken off. Returns the menu.
     */
    public static MainMenuActivity start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.findViewById(R.id.splash_start).performClick();
        // The intent is discarded so that a later getNextStartedActivity on the menu returns the
        // next screen the test opens, not AllRemote.
        shadowOf(menu).getNextStartedActivity();
        return menu;
    }

    /**
     * Saves remote {@code index} of a sample brand with RemoteConnectionActivity's Save, opened with
     * the extras AvailableRemotes' Yes gives it, after typing {@code name} as the remote's name
     * (null keeps the one Yes gives). Returns the intent Save starts the remote's screen with.
     */
    public static Intent save(String brand, String remote, String folder, String type, int index, String name) {
        // devicename spells the type out for set-top boxes only: ("Airtel", "STB") gives "Airtel
        // Set-Top-Box", while ("Samsung", "TV") gives "Samsung TV". "fromassets" marks a built-in
        // remote.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemoteConnectionActivity.class)
                .putExtra("index", index).putExtra("remote", remote).putExtra("remote_name", brand)
                .putExtra("folder", folder).putExtra("devicename", brand + " " + ("STB".equals(type) ? "Set-Top-Box" : type))
                .putExtra("type", type).putExtra("data", "fromassets");
        RemoteConnectionActivity connection = Robolectric.buildActivity(RemoteConnectionActivity.class, intent).setup().get();
        if (name != null) {
            ((TextView) connection.findViewById(R.id.ed_device_name)).setText(name);
        }
        connection.findViewById(R.id.pair_data).performClick();
        // The save task's result is posted to the main looper; idling lets it finish and start the
        // remote's screen.
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the save started no screen, such as an empty name or a failed encryption.
        return shadowOf(connection).getNextStartedActivity();
    }
}
