/*
 * Robolectric tests drive the brand list screens along the path a user takes: the main menu's
 * Start opens AllRemote, a category card starts a brand list, and a row tap starts
 * RemoteIntroActivity. The before-method walks from the menu to AllRemote. openList clicks a card
 * and builds whichever activity the started intent names, so one helper serves every category.
 * listOf and rows turn the shown list into plain names, so the tests can check sorting, filtering
 * as the search is typed, the no-data view and the extras that reach the intro screen.
 */
package com.zenradex.allremote.remotecontrol.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsavo.control.universal.forall.tv.activity.MainMenuActivity;
import com.zenradex.allremote.remotecontroller.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrandListsTest {

    /**
     * Built fresh before each test from the intent the menu's Start click started; openList clicks
     * its cards and pops the intents it starts.
     */
    private AllRemote allRemote;

    @Before
    public void startFromMainMenu() {
        // The permission is granted before the menu is built, so the menu's setup already sees it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.findViewById(R.id.splash_start).performClick();
        // getNextStartedActivity removes the pending intent, and building AllRemote from it gives
        // the screen the extras the menu passed.
        allRemote = Robolectric.buildActivity(AllRemote.class, shadowOf(menu).getNextStartedActivity()).setup().get();
    }

    /**
     * The cast of the looked-up class to an Activity subclass is unchecked, so the warning is
     * muted here.
     */
    @SuppressWarnings("unchecked")
    private Activity openList(int card) throws Exception {
        allRemote.findViewById(card).performClick();
        Intent intent = shadowOf(allRemote).getNextStartedActivity();
        // The target class is looked up by the name in the intent's component, so the helper needs
        // no per-card class. The list gets the same intent as its extras.
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    private static ListView listOf(Activity list) {
        ListView view = list.findViewById(R.id.listviewTVBrand);
        // The TV-style lists use listviewTVBrand and the AC list uses listviewACBrand, so the AC
        // id is tried when the TV id finds nothing.
        return view != null ? view : (ListView) list.findViewById(R.id.listviewACBrand);
    }

    // The names the rows show, top to bottom.
    private static List<String> rows(ListView view) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            // Each row is inflated straight from the adapter with a null convertView, so every row
            // is read, including rows a laid-out list would not show, and the list needs no
            // measuring.
            names.add(((TextView) view.getAdapter().getView(i, null, view).findViewById(R.id.txt_tvbranname)).getText().toString());
        }
        return names;
    }

    @Test
    public void listIsSortedFiltersAsTypedShowsNoDataOnAMissAndOpensTheTappedBrand() throws Exception {
        Brands_DVD dvdList = (Brands_DVD) openList(R.id.layoutdvdplayer);
        ListView list = listOf(dvdList);
        View noData = dvdList.findViewById(R.id.nodata);
        // The activity's array is cloned before sorting so the screen's own copy keeps its order;
        // the shown rows must equal this sorted copy.
        String[] sorted = dvdList.brandsCopy.clone();
        Arrays.sort(sorted);
        assertEquals(Arrays.asList(sorted), rows(list));

        MenuItem searchItem = ((Toolbar) dvdList.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu().findItem(R.id.mi_search);
        searchItem.expandActionView();
        SearchView search = (SearchView) searchItem.getActionView();
        // The expected rows show that matching ignores case and looks anywhere in the name: "S"
        // keeps Emerson and Fisher through their lower-case s.
        search.setQuery("S", false);
        assertEquals(Arrays.asList("Emerson", "Fisher", "Insignia", "Jensen", "Majestic", "Mitsubishi", "Panasonic", "Philips", "Samsung", "Sony", "Toshiba"), rows(list));
        search.setQuery("Sa", false);
        assertEquals(Arrays.asList("Samsung"), rows(list));
        // "Saq" matches nothing, so the no-data view replaces the list; clearing the query must
        // restore the full sorted list and swap the views back.
        search.setQuery("Saq", false);
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        search.setQuery("", false);
        assertEquals(Arrays.asList(sorted), rows(list));
        assertEquals(View.GONE, noData.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());

        search.setQuery("sam", false);
        // While "sam" is typed, position 0 is Samsung, so the click must map the filtered position
        // to the filtered brand rather than to row 0 of the full list.
        list.performItemClick(null, 0, 0);
        Intent intro = shadowOf(dvdList).getNextStartedActivity();
        assertEquals(RemoteIntroActivity.class.getName(), intro.getComponent().getClassName());
        assertEquals("Samsung", intro.getStringExtra("remote_name"));
        assertEquals("cust/", intro.getStringExtra("folder"));
        assertEquals("customs30.txt", intro.getStringExtra("remote"));
        assertEquals("DVD", intro.getStringExtra("type"));
    }

    @Test
    public void everyListOpensRemoteIntroWithTheFolderFileAndTypeOfItsSampleBrand() throws Exception {
        // Cards and expected rows pair up by index; each row holds the brand to tap, then the
        // folder, remote file and type the intro must receive.
        int[] cards = {R.id.layouttv, R.id.layoutsettopbox, R.id.layoutac, R.id.layoutavreciver,
                R.id.layoutdvdplayer, R.id.layoutprojector, R.id.layoutcamera};
        String[][] expected = {
                {"Samsung", "ob/", "objects1.txt", "TV"},
                {"Airtel", "sngmp/", "sounds1.txt", "STB"},
                {"Americool", "font/", "fonts1.txt", "AC"},
                {"Aiwa", "ani/", "animations1.txt", "AV Receiver"},
                {"Aiwa", "cust/", "customs1.txt", "DVD"},
                {"Acer HP", "proj/", "proj1.txt", "Projector"},
                {"Canon", "controls/", "controls1.txt", "Camera"}};
        for (int i = 0; i < cards.length; i++) {
            Activity brandList = openList(cards[i]);
            ListView list = listOf(brandList);
            // The row is found by name in the shown order, so the click lands on that brand
            // whatever the sorting; a missing name would give -1.
            list.performItemClick(null, rows(list).indexOf(expected[i][0]), 0);
            Intent intro = shadowOf(brandList).getNextStartedActivity();
            assertEquals(RemoteIntroActivity.class.getName(), intro.getComponent().getClassName());
            assertEquals(Arrays.asList(expected[i]), Arrays.asList(intro.getStringExtra("remote_name"),
                    intro.getStringExtra("folder"), intro.getStringExtra("remote"), intro.getStringExtra("type")));
            // Only the presence of "data" is checked here, not its value.
            assertTrue(intro.hasExtra("data"));
        }
    }
}
