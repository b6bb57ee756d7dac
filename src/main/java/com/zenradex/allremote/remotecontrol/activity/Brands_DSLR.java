/*
 * Shows a searchable, alphabetically sorted list of camera brands and opens RemoteIntroActivity
 * for the one the user taps. onCreate must run first. It sorts brands, copies them into allBrands
 * and shownBrands, and binds BrandAdapter to shownBrands. Later, the search listener rebuilds that
 * same list and the click handler reads it by position. The tap passes the brand name, the
 * "controls/" folder, the type "Camera" and a "controls<N>.txt" file name, where N comes from the
 * brand's place in the unsorted brandsCopy. A banner ad and an interstitial ad load at creation,
 * and the interstitial is shown after a tap once it has loaded.
 */
package com.zenradex.allremote.remotecontrol.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.zenradex.allremote.remotecontroller.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class Brands_DSLR extends AppCompatActivity {
    /**
     * Assigned in onCreate, so it refers to the most recently created instance of this screen.
     */
    public static Brands_DSLR instance = null;

    private AdView adView;

    BrandAdapter adapter;
    ListView listView;
    /**
     * The adapter holds this exact list object, so the search listener clears and refills it in
     * place rather than replacing it, and click positions index whatever it currently holds.
     */
    List<String> shownBrands = new ArrayList<>();

    /**
     * Sorted in place during onCreate; from then on its order is the alphabetical order used for
     * display and for search results.
     */
    String brands[] = new String[]{
            "Canon",
            "Fuji",
            "Minolta",
            "Nikon",
            "Olympus",
            "Pentax",
            "Sony",
    };

    /**
     * Stays in declaration order because it is never sorted; an entry's index plus one is the
     * number in the remote file name, so inserting or reordering entries here changes which file
     * each brand opens.
     */
    String brandsCopy[] = new String[]{
            "Canon",
            "Fuji",
            "Minolta",
            "Nikon",
            "Olympus",
            "Pentax",
            "Sony",
    };

    /**
     * Holds the sorted names and is what an empty search query restores.
     */
    List<String> allBrands = new ArrayList<>();
    ArrayList<String> cleanedBrands = new ArrayList<>();

    TextView noDataView;
    private InterstitialAd interstitialAd;

    @Override
    @SuppressLint("RestrictedApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens, even though a search field is in
        // the action bar.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_allbrands3);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Select Camera Brand");
        }

        // The ads SDK is initialised with the app id before either ad is created or loaded.
        MobileAds.initialize(this, getResources().getString(R.string.aa_appid));
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("" + getResources().getString(R.string.aa_intid));
        interstitialAd.loadAd(new AdRequest.Builder().build());

        // An interstitial can be shown once per load, so closing it starts the next load and a
        // later tap can show a fresh ad.
        interstitialAd.setAdListener(new AdListener() {
            public final void onAdClosed() {
                super.onAdClosed();
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        adView = (AdView) findViewById(R.id.adviewselectac);
        adView.loadAd(new AdRequest.Builder().build());
        // The banner view is made visible only in the loaded callback, so a failed load leaves it
        // in whatever visibility the layout gives it.
        adView.setAdListener(new AdListener() {
            public final void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });

        listView = (ListView) findViewById(R.id.listviewACBrand);
        instance = this;
        noDataView = (TextView) findViewById(R.id.nodata);
        listAssets(this, "controls");

        // String.compareTo is case-sensitive, so uppercase letters sort before lowercase. The
        // camera names are declared already alphabetical, so each sorted position equals its
        // brandsCopy index here.
        Arrays.sort(brands, new Comparator() {
            @Override
            public final int compare(Object obj, Object obj2) {
                return ((String) obj).compareTo((String) obj2);
            }
        });

        Collections.addAll(allBrands, brands);

        // Underscores become spaces for display. No camera name contains one, so shownBrands ends
        // up equal to the sorted brands.
        for (int i2 = 0; i2 < allBrands.size(); i2++) {
            String str = allBrands.get(i2).replace("_", " ");
            shownBrands.add(str);
            cleanedBrands.add(str);
        }

        adapter = new BrandAdapter(this, shownBrands);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                Intent intent = new Intent(Brands_DSLR.this, RemoteIntroActivity.class);
                // i is the row's position in the list as currently filtered, so after a search it
                // still picks the name the user saw.
                String ShowSelectedBrand = shownBrands.get(i);
                intent.putExtra("remote_name", ShowSelectedBrand);
                intent.putExtra("folder", "controls/");
                intent.putExtra("type", "Camera");
                intent.putExtra("data", "data");
                // remote files are numbered by the unsorted brand order
                int i2 = 0;
                // Linear case-insensitive scan for the tapped name. For example, "Nikon" matches
                // at index 3 and yields "controls4.txt". If no entry matches, the loop ends and no
                // "remote" extra is added.
                while (true) {
                    if (i2 >= brandsCopy.length) {
                        break;
                    } else if (brandsCopy[i2].equalsIgnoreCase(ShowSelectedBrand)) {
                        intent.putExtra("remote", "controls" + (i2 + 1) + ".txt");
                        break;
                    } else {
                        i2++;
                    }
                }
                startActivity(intent);
                // The next screen is started first, and the interstitial appears only if its load
                // has finished; otherwise the tap simply navigates.
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        });

    }


    /**
     * Returns the entry names under the given assets folder, or null when listing throws
     * IOException.
     */
    private static String[] listAssets(Context context, String str) {
        try {
            String[] list = context.getAssets().list(str);
            for (String append : list) {
            }
            return list;
        } catch (IOException e) {

            return null;
        }
    }


    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }

    /**
     * Adapts the shared list of strings into tv_list_item rows. Each row's TextView is cached in
     * an ItemHolder kept as the view's tag.
     */
    final class BrandAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        List<String> items;

        public BrandAdapter(Context context2, List<String> list) {
            items = list;
            context = context2;
            inflater = LayoutInflater.from(context);
        }

        public final int getCount() {
            return items.size();
        }


        public final Object getItem(int i) {
            return items.get(i);
        }

        public final long getItemId(int i) {
            // Every row reports id 0, so row identity rests on position alone.
            return 0;
        }

        public final View getView(int i, View view, ViewGroup viewGroup) {
            ItemHolder holder;
            // A new row is inflated only when the ListView offers no recycled view. A recycled
            // view already carries its holder, which avoids a repeated findViewById.
            if (view == null) {
                View inflate = inflater.inflate(R.layout.tv_list_item, viewGroup, false);
                holder = new ItemHolder(inflate);
                inflate.setTag(holder);
                view = inflate;
            } else {
                holder = (ItemHolder) view.getTag();
            }
            String brand = items.get(i);
            // No camera name contains "controls", so with these names every row takes the else
            // branch and shows the item text.
            if (brand.contains("controls")) {
                brand.replace("controls", "").replace(".txt", "");
                holder.label.setText(brands[i]);
            } else {
                holder.label.setText(brand);
            }
            return view;
        }

        final class ItemHolder {
            TextView label;

            public ItemHolder(View view) {
                label = (TextView) view.findViewById(R.id.txt_tvbranname);
            }
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.mi_search).getActionView();
        searchView.setFocusable(false);
        // An unbounded maximum width lets the expanded search field fill the action bar.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setQueryHint("Search");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            public final boolean onQueryTextSubmit(String query) {
                return false;
            }

            // Rebuilds shownBrands from the query by case-insensitive substring match against the
            // sorted brands, so results stay alphabetical.
            public final boolean onQueryTextChange(String query) {
                // Both the query and each name are lower-cased in the default locale, which makes
                // the match case-insensitive. For example, "on" keeps Canon, Nikon and Sony.
                String lowerCase = query.toLowerCase(Locale.getDefault());
                shownBrands.clear();
                if (lowerCase.length() == 0) {
                    shownBrands.addAll(allBrands);
                } else {
                    for (String next : brands) {
                        if (next.toLowerCase(Locale.getDefault()).contains(lowerCase)) {
                            shownBrands.add(next);
                        }
                    }
                }
                // Needed because the list was changed in place; without it the ListView keeps
                // drawing the old rows.
                adapter.notifyDataSetChanged();


                // A query such as "xyz" matches nothing, so the list is hidden and the no-data
                // text is shown instead; the next non-empty result swaps them back.
                if (shownBrands.size() == 0) {
                    noDataView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    noDataView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
                // Returning false leaves the event unconsumed by this listener.
                return false;
            }
        });
        return true;
    }


    public void onDestroy() {
        super.onDestroy();
        // Releases the banner when the activity is destroyed; the null check covers an onCreate
        // that ended before the banner was assigned.
        if (adView != null) {
            adView.destroy();
        }
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the action bar's Up item is handled here, and it behaves like the Back key; every
        // other item goes to the superclass.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        onBackPressed();
        return true;
    }

    /**
     * These lifecycle overrides only delegate to the superclass and add no behaviour.
     */
    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
    }

    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();
    }
}
