/*
 * Shows a searchable list of AV receiver brands and opens RemoteIntroActivity for the brand
 * tapped. onCreate sorts the brand names and copies them into allBrands and into visibleBrands,
 * which the adapter displays by reference. The search menu refills visibleBrands by a lowercase
 * substring match and notifies the adapter. A tap reads the name at the tapped position of
 * visibleBrands and looks it up in the declared brand order to pick the remote file passed along.
 * Interstitial and banner ads follow the same pattern as the home screen.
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

public class Brands_AV extends AppCompatActivity {

    /**
     * Static reference to the most recently created instance, set in onCreate.
     */
    public static Brands_AV instance;
    ListView listView;
    BrandAdapter adapter;
    TextView noDataView;
    /**
     * Loaded from the tv_list string array resource in onCreate.
     */
    String[] tvListNames;
    private InterstitialAd interstitialAd;
    private AdView bannerAdView;
    /**
     * Rows currently shown; the adapter holds this same list, so it must be changed in place and
     * followed by notifyDataSetChanged.
     */
    List<String> visibleBrands = new ArrayList<>();
    /**
     * Sorted in place in onCreate and scanned by the search filter.
     */
    String[] brands = {"Aiwa", "Arcam", "Bose", "Cambridge Audio", "Coby", "Denon", "Edifier", "Fisher", "Harman Kardon",
            "Insignia", "JBL", "Jensen", "Kenwood", "Krell", "Onkyo", "Panasonic", "Philips", "Pioneer", "RCA",
            "Samsung", "Sony", "Yamaha", "Zenith"};
    /**
     * Kept in declared order; a brand's index here plus one gives the number in its remote file
     * name.
     */
    String[] brandsOriginal = {"Aiwa", "Arcam", "Bose", "Cambridge Audio", "Coby", "Denon", "Edifier", "Fisher", "Harman Kardon",
            "Insignia", "JBL", "Jensen", "Kenwood", "Krell", "Onkyo", "Panasonic", "Philips", "Pioneer", "RCA",
            "Samsung", "Sony", "Yamaha", "Zenith"};

    /**
     * Full name list that is restored when the search query is empty.
     */
    ArrayList<String> allBrands = new ArrayList<>();
    List<String> sortedBrands = new ArrayList<>();

    /**
     * Returns the asset names under rootPath, or null when the asset manager throws IOException.
     */
    private static String[] listAssets(Context context, String rootPath) {
        try {
            String[] list = context.getAssets().list(rootPath);
            int length = list.length;
            return list;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_allbrands2);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Select AV Brand");
        }

        // Initialize AdMob SDK
        MobileAds.initialize(this,
                getResources().getString(R.string.aa_appid));
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.aa_intid));
        // Requests interstitial ad
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // set intersitial ad listener
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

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

        tvListNames = getResources().getStringArray(R.array.tv_list);

        noDataView = (TextView) findViewById(R.id.nodata);


        instance = this;


        listView = (ListView) findViewById(R.id.listviewTVBrand);

        listAssets(this, "animation");

        // String.compareTo is case-sensitive, so an uppercase letter sorts before a lowercase one:
        // JBL comes before Jensen because B is below e.
        Arrays.sort(brands, new Comparator() {
            public int compare(Object o1, Object o2) {
                String p1 = (String) o1;
                String p2 = (String) o2;
                return p1.compareTo(p2);
            }
        });


        Collections.addAll(sortedBrands, brands);

        // Each sorted name is copied, with underscores turned into spaces, into both the visible
        // list and the full list.
        for (int x = 0; x < sortedBrands.size(); x++) {
            String temp = sortedBrands.get(x);
            temp = temp.replace("_", " ");
            visibleBrands.add(temp);
            allBrands.add(temp);
        }

        adapter = new BrandAdapter(this, visibleBrands);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Brands_AV.this, RemoteIntroActivity.class);
                // position indexes the current visibleBrands, so after a search it points into the
                // filtered rows.
                String name = visibleBrands.get(position);
                intent.putExtra("remote_name", name);
                intent.putExtra("folder", "ani/");
                intent.putExtra("type", "AV Receiver");
                intent.putExtra("data", "data");
                // The match ignores case and follows declared order: Bose sits at index 2, which
                // gives animations3.txt. With no match, the remote extra is left out.
                for (int i = 0; i < brandsOriginal.length; i++) {
                    if (brandsOriginal[i].equalsIgnoreCase(name)) {
                        intent.putExtra("remote", "animations" + (i + 1) + ".txt");
                        break;
                    }
                }

                startActivity(intent);

                // Shown after the next screen starts, and only when already loaded.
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
        // Starts without focus and may stretch to the full available width when expanded.
        searchView.setFocusable(false);
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setQueryHint("Search");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting adds nothing, since filtering already runs on every text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Both the query and the names are lowercased with the default locale, so JB
                // matches JBL.
                String charText = query.toLowerCase(Locale.getDefault());
                visibleBrands.clear();
                // An empty query restores the full list; otherwise the sorted brands are scanned,
                // so the results keep alphabetical order.
                if (charText.length() == 0) {
                    visibleBrands.addAll(allBrands);
                } else {
                    for (String wp : brands) {
                        if (wp.toLowerCase(Locale.getDefault())
                                .contains(charText)) {
                            visibleBrands.add(wp);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                // When nothing matches, the no-data text takes the place of the list.
                if (visibleBrands.size() == 0) {
                    noDataView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    noDataView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
                // Returning false leaves the change to SearchView's default handling.
                return false;
            }


        });

        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow acts as a back press, and the event is consumed here.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Adapter that shows one text row per name in the list it was given, reusing row views through
     * a ViewHolder stored as the view tag.
     */
    final class BrandAdapter extends BaseAdapter {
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
            // Every row reports id 0, so rows can be told apart only by position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when there is no recycled view; recycled rows already
            // carry their holder in the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.tv_list_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String temp = items.get(position);
            // A name containing animations shows the sorted brand at the same position instead of
            // the name itself.
            if (temp.contains("animations")) {
                holder.nameView.setText(brands[position]);
            } else {
                holder.nameView.setText(temp);
            }

            return convertView;
        }

        final class ViewHolder {
            TextView nameView;

            public ViewHolder(View v) {
                nameView = (TextView) v.findViewById(R.id.txt_tvbranname);
            }
        }
    }
}
