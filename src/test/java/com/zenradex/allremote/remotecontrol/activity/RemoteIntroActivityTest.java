/*
 * Tests RemoteIntroActivity as reached from the TV brand list. openIntroFor repeats the user path
 * from the menu and taps the named brand. The screen must show how many remotes the brand has and
 * a "<brand> Remote" title. Its Let's Start must start AvailableRemotes, passing on the remote
 * file, folder, brand, type and the "fromassets" data marker.
 */
package com.zenradex.allremote.remotecontrol.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsavo.control.universal.forall.tv.activity.MainMenuActivity;
import com.zenradex.allremote.remotecontroller.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemoteIntroActivityTest {

    // Main menu -> Start -> TV -> the brand's row, as a user gets to the intro screen.
    private static RemoteIntroActivity openIntroFor(String brand) {
        // Each call builds its own menu and screens, so every test starts from a fresh path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.findViewById(R.id.splash_start).performClick();
        AllRemote allRemote = Robolectric.buildActivity(AllRemote.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        allRemote.findViewById(R.id.layouttv).performClick();
        Brands_TV tvList = Robolectric.buildActivity(Brands_TV.class, shadowOf(allRemote).getNextStartedActivity()).setup().get();
        ListView list = tvList.findViewById(R.id.listviewTVBrand);
        // The index comes from visibleBrands, the order the list shows; an absent brand gives -1.
        list.performItemClick(null, tvList.visibleBrands.indexOf(brand), 0);
        return Robolectric.buildActivity(RemoteIntroActivity.class, shadowOf(tvList).getNextStartedActivity()).setup().get();
    }

    @Test
    public void countsTheBrandsRemotesAndStartsTestingThem() {
        RemoteIntroActivity intro = openIntroFor("Samsung");
        // Two is the number of remotes the brand's built-in remote file, objects1.txt, holds.
        assertEquals("We found 2 remotes for your Samsung TV", ((TextView) intro.findViewById(R.id.txt0)).getText().toString());
        assertEquals("Samsung Remote", intro.getSupportActionBar().getTitle());

        intro.findViewById(R.id.txt_lets_start).performClick();
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(AvailableRemotes.class.getName(), next.getComponent().getClassName());
        assertEquals("objects1.txt", next.getStringExtra("remote"));
        assertEquals("ob/", next.getStringExtra("folder"));
        assertEquals("Samsung", next.getStringExtra("remote_name"));
        assertEquals("TV", next.getStringExtra("type"));
        // "fromassets" tells the next screen to read the remote from the app's assets, as the
        // intro received it from the brand list.
        assertEquals("fromassets", next.getStringExtra("data"));
    }

    @Test
    public void aBrandWithoutDataReadsZero() {
        // Hisense is listed but has no remote data, and the screen shows a zero count instead of
        // failing.
        RemoteIntroActivity intro = openIntroFor("Hisense");
        assertEquals("We found 0 remotes for your Hisense TV", ((TextView) intro.findViewById(R.id.txt0)).getText().toString());
    }
}
