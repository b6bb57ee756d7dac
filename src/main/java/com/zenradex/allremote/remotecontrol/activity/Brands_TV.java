/*
 * Shows the TV brands from R.array.tv_list in sorted order, filters them as the user types, and
 * opens RemoteIntroActivity for the brand tapped. onCreate loads two copies of the array, sorts
 * one, and fills allBrands and visibleBrands from it. It then hands visibleBrands to BrandAdapter
 * as the same list object. The search listener in onCreateOptionsMenu rebuilds that shared list in
 * place and notifies the adapter. The click handler reads the tapped name from the same list. It
 * finds the data file by matching the name against the unsorted copy, starts the next screen, and
 * shows an interstitial only if one has loaded.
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Alphabetical TV brand list with a search filter. Picking a brand opens RemoteIntroActivity with
 * a data file chosen by the brand's place in R.array.tv_list.
 */
public class Brands_TV extends AppCompatActivity {

    /**
     * Set in onCreate to the Brands_TV that was created most recently.
     */
    public static Brands_TV instance;
    ListView listView;
    BrandAdapter adapter;
    TextView noDataView;
    private InterstitialAd interstitialAd;
    private AdView bannerAdView;
    /**
     * The rows on screen. BrandAdapter holds this same list, so it is only cleared and refilled,
     * never replaced; a new list would leave the adapter showing the old rows.
     */
    List<String> visibleBrands = new ArrayList<>();
    /**
     * Sorted in place during onCreate.
     */
    String[] brands;
    /**
     * R.array.tv_list in its own order. Index + 1 names the data file, e.g. the first brand gives
     * "objects1.txt".
     */
    String[] brandsOriginal;

    /**
     * The full sorted list, kept so that an empty query can restore every row.
     */
    List<String> allBrands = new ArrayList<>();

    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden until the search field is used.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Portrait only; setContentView must come before the findViewById calls below or they
        // return null.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_allbrands2);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Select TV Brand");
        }

        // Initialises the ads library with the app id before any ad is requested.
        MobileAds.initialize(this,
                getResources().getString(R.string.aa_appid));
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.aa_intid));
        // Starts loading the first interstitial now, so it may be ready by the time a brand is
        // tapped.
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // Loads the next interstitial once the shown one is closed.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        // Banner ad for this screen; it is made visible only in onAdLoaded below.
        bannerAdView = (AdView) findViewById(R.id.adviewselecttv);
        AdRequest requestAd = new AdRequest.Builder().build();
        bannerAdView.loadAd(requestAd);
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                bannerAdView.setVisibility(View.VISIBLE);
            }
        });

        // getStringArray gives a new array on each call, so sorting brands leaves brandsOriginal
        // in resource order.
        brands = getResources().getStringArray(R.array.tv_list);
        brandsOriginal = getResources().getStringArray(R.array.tv_list);

        noDataView = (TextView) findViewById(R.id.nodata);

        instance = this;

        listView = (ListView) findViewById(R.id.listviewTVBrand);

        // Plain String.compareTo, so the order is case-sensitive by character code: "LG" sorts
        // before "Lava" because 'G' (71) is less than 'a' (97).
        Arrays.sort(brands, new Comparator<String>() {
            @Override
            public int compare(String p1, String p2) {
                return p1.compareTo(p2);
            }
        });

        // Both lists start as the full sorted set, so the first screen shows every brand.
        Collections.addAll(allBrands, brands);
        visibleBrands.addAll(allBrands);

        adapter = new BrandAdapter(this, visibleBrands);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Brands_TV.this, RemoteIntroActivity.class);
                // position indexes the filtered list, so the file is found by name.
                String name = visibleBrands.get(position);
                intent.putExtra("remote_name", name);
                intent.putExtra("folder", "ob/");
                intent.putExtra("type", "TV");
                intent.putExtra("data", "data");
                // Case-insensitive match against the resource order, where the first match wins. A
                // name at index 4 gives "objects5.txt". If no name matches, the intent carries no
                // "remote" extra.
                for (int i = 0; i < brandsOriginal.length; i++) {
                    if (brandsOriginal[i].equalsIgnoreCase(name)) {
                        intent.putExtra("remote", "objects" + (i + 1) + ".txt");
                        break;
                    }
                }

                // The next screen is started first; the interstitial is shown only if it has
                // already loaded, and otherwise the tap just navigates.
                startActivity(intent);

                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.search_menu, menu);
        MenuItem menuItem = menu.findItem(R.id.mi_search);
        SearchView searchView = (SearchView) menuItem.getActionView();
        // Not focusable at first, so the search field does not take focus when the menu appears.
        searchView.setFocusable(false);
        // Without an upper limit on its width, the expanded search field can span the whole action
        // bar.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setQueryHint("Search");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Filtering happens on every text change, so submit needs no handling of its own.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // The query and each brand are lowercased with the same default locale, so
                // matching ignores case.
                String charText = query.toLowerCase(Locale.getDefault());
                visibleBrands.clear();
                // An empty query restores allBrands. Otherwise sorted brands are kept on a
                // case-insensitive substring match.
                if (charText.length() == 0) {
                    visibleBrands.addAll(allBrands);
                } else {
                    // Walks the sorted brands, so matches stay alphabetical. Typing "SUN" becomes
                    // "sun", which keeps "Samsung" because "samsung" contains "sun".
                    for (String wp : brands) {
                        if (wp.toLowerCase(Locale.getDefault())
                                .contains(charText)) {
                            visibleBrands.add(wp);
                        }
                    }
                }
                // Needed because visibleBrands was changed in place; without this call the
                // ListView keeps drawing the old rows.
                adapter.notifyDataSetChanged();
                // An empty result swaps the list for the no-data view.
                if (visibleBrands.size() == 0) {
                    noDataView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    noDataView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });

        // Returning true makes the inflated search menu appear.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the banner's resources along with the activity.
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow behaves like the back key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shares the activity's visibleBrands list, so clearing and refilling it followed by
     * notifyDataSetChanged updates the rows.
     */
    final class BrandAdapter extends BaseAdapter {
        /**
         * Row source for the ListView; items is the activity's visibleBrands, not a copy.
         */
        Context context;
        List<String> items;
        LayoutInflater inflater;

        public BrandAdapter(Context context, List<String> items) {
            this.items = items;
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row gets id 0; the click handler uses position, not id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when there is no recycled view; otherwise the ViewHolder
            // stored in the tag is reused, so findViewById runs once per row view.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.tv_list_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.nameView.setText(items.get(position));

            return convertView;
        }

        /**
         * Caches the brand TextView of one row view.
         */
        final class ViewHolder {
            TextView nameView;

            public ViewHolder(View v) {
                nameView = (TextView) v.findViewById(R.id.txt_tvbranname);
            }
        }
    }
}
