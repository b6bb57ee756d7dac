/*
 * Lists set-top box brands for the user to pick one, with a live search filter and banner and
 * interstitial ads. onCreate sorts allBrands case-insensitively and copies it into filteredBrands,
 * which the adapter shows, and into brandsCopy, which restores the full list. Each keystroke in
 * the search view refills filteredBrands in place and refreshes the adapter. A tap looks up the
 * brand's position in the unsorted brandNames array to pick a remote file "sounds<n>.txt". It then
 * starts RemoteIntroActivity with that file, the "sngmp/" folder, type "STB" and a "data" marker.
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

public class Brands_Settopbox extends AppCompatActivity {

    /**
     * Loaded in onCreate, shown after a brand is tapped if ready, and loaded again each time it is
     * closed.
     */
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;

    /**
     * Backing list of the adapter. The search filter clears and refills this same object, so click
     * positions always index the rows on screen.
     */
    List<String> filteredBrands = new ArrayList<>();

    /**
     * Sorted in place in onCreate. Its sorted order is what the list shows and what the search
     * scans.
     */
    String[] allBrands = {
            "Airtel", "Arris", "Atlanta", "Attuverse", "Cablesat",
            "Challenger", "CiscoExplorer", "Class9000 HD", "Comcast",
            "Yamaha HTR", "Digi Box", "Digitronic", "Direc TV",
            "Dish TV", "Gold Master", "Horizon", "Medion", "Motorola",
            "Netgear", "Next", "Nfusion", "Orange", "Other", "Pace",
            "Premium Plus", "Reliance", "Samsung Box", "IRIS", "Sky Plus",
            "Sky Rev", "Tata Sky", "TelStar", "Videocon", "Xfinity",


            "Den", "Dish", "GTPL", "Siti Digital",
            "SunTV Direct", "Bouygues Telecom", "BT Vision",
            "Canal Digital", "Cat Vision", "Cisco",
            "Claro", "Honduras", "Cox", "D Smart",
            "Direct TV", "DS TV", "DTH Solid",
            "Eir Vision", "Etb", "Fastway",
            "Fetch TV", "Focus", "Foxstel",
            "Hathway", "IN Digital", "Kabel Deutschland",
            "Kt Olleh", "KT Sky Life", "LG U Plus",             "Logic Eastern", "Moviestar", "NC Plus",
            "NET Digital", "Net Vision", "NXT Digital", "Ortel",
            "Panasonic", "Radiant Digitek", "RCA", "Relience Digital",
            "Saorview", "Sky Mexico", "Sky DE", "Spectrum", "SR Digital",
            "Starhub", "Starsat", "T Bord", "Talk Talk", "Techni",
            "Telekom", "Telesystem", "Telstra", "Tigo", "Tigo Une",
            "Time Warner", "Toshiba", "Turksat", "Unity Media", "Vectra",
            "Verizon Fios", "Viasat Nigeria", "Viasat Ukraine", "Virgin",
            "Volia", "Wind Telecom", "Wintal", "Zgemma", "ACT Digital",
            "Arasu Cable", "Asianet", "Bhima Riddhi", "Bhoomika Digital",
            "Bright Way", "Das Digital", "DD Free Dish", "Dhru Lucky Digital",
            "Digi Digital", "Digi Global", "E Digital", "Goenkar Digital",
            "HDS Digital", "Home Digital", "ICC Network", "Jay Netset",
            "JPR Space Digital", "Kaizen", "Kerala Vision", "Mona Digital",
            "Oachira Cable Vision", "Pcss Digital", "SCV",
            "Sea TV", "Sekhawati Digital", "Seven Star Digital",
            "Shri Balaji Digital", "Siti Cable", "TCCL",
            "UCN Digital", "V4 Media", "Venkata Sai Digital",
            "You Scod", "Zippy Tel", "Hathway HD"
    };

    /**
     * Never sorted, so it keeps its declared order. A brand's index here plus one names its remote
     * file. Inserting or reordering entries therefore changes which file every later brand opens.
     */
    String[] brandNames = {
            "Airtel", "Arris", "Atlanta", "Attuverse", "Cablesat",
            "Challenger", "CiscoExplorer", "Class9000 HD", "Comcast",
            "Yamaha HTR", "Digi Box", "Digitronic", "Direc TV",
            "Dish TV", "Gold Master", "Horizon", "Medion", "Motorola",
            "Netgear", "Next", "Nfusion", "Orange", "Other", "Pace",
            "Premium Plus", "Reliance", "Samsung Box", "IRIS", "Sky Plus",
            "Sky Rev", "Tata Sky", "TelStar", "Videocon", "Xfinity",




            "Den", "Dish", "GTPL", "Siti Digital",
            "SunTV Direct", "Bouygues Telecom", "BT Vision",
            "Canal Digital", "Cat Vision", "Cisco",
            "Claro", "Honduras", "Cox", "D Smart",
            "Direct TV", "DS TV", "DTH Solid",
            "Eir Vision", "Etb", "Fastway",
            "Fetch TV", "Focus", "Foxstel",
            "Hathway", "IN Digital", "Kabel Deutschland",
            "Kt olleh", "KT Sky Life", "LG U Plus",             "Logic Eastern", "Moviestar", "NC Plus",
            "NET Digital", "Net Vision", "NXT Digital", "Ortel",
            "Panasonic", "Radiant Digitek", "RCA", "Relience Digital",
            "Saorview", "Sky Mexico", "Sky DE", "Spectrum", "SR Digital",
            "Starhub", "Starsat", "T Bord", "Talk Talk", "Techni",
            "Telekom", "Telesystem", "Telstra", "Tigo", "Tigo Une",
            "Time Warner", "Toshiba", "Turksat", "Unity Media", "Vectra",
            "Verizon Fios", "Viasat Nigeria", "Viasat Ukraine", "Virgin",
            "Volia", "Wind Telecom", "Wintal", "Zgemma", "ACT Digital",
            "Arasu Cable", "Asianet", "Bhima Riddhi", "Bhoomika Digital",
            "Bright Way", "Das Digital", "DD Free Dish", "Dhru Lucky Digital",
            "Digi Digital", "Digi Global", "E Digital", "Goenkar Digital",
            "HDS Digital", "Home Digital", "ICC Network", "Jay Netset",
            "JPR Space Digital", "Kaizen", "Kerala Vision", "Mona Digital",
            "Oachira Cable Vision", "Pcss Digital", "SCV",
            "Sea TV", "Sekhawati Digital", "Seven Star Digital",
            "Shri Balaji Digital", "Siti Cable", "TCCL",
            "UCN Digital", "V4 Media", "Venkata Sai Digital",
            "You Scod", "Zippy Tel", "Hathway HD"
    };




    BrandAdapter adapter;
    ListView listView;
    /**
     * Returns the asset names under path, or null if listing throws IOException.
     */
    private static String[] listAssets(Context context, String path) {
        try {
            String[] files;
            files = context.getAssets().list(path);
            return files;
        }
        catch (IOException ex) {
            return null;
        }
    }
    /**
     * Full sorted list, used to restore every row when the query becomes empty.
     */
    List<String> brandsCopy = new ArrayList<>();

    ArrayList<String> brandBuffer = new ArrayList<>();

    /**
     * Shown instead of the list when a search matches nothing.
     */
    TextView noDataView;
    /**
     * Set to the running activity in onCreate.
     */
    public static Brands_Settopbox instance;


    @Override
    public void onBackPressed()
    {
        super.onBackPressed();

    }

    @SuppressLint("RestrictedApi")
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_allbrands3);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Select Set-top Box");
        }

        // Ads are initialised with the app id before either ad is requested.
        MobileAds.initialize(this, getResources().getString(R.string.aa_appid));
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.aa_intid));

        AdRequest adRequest;

        adRequest = new AdRequest.Builder().build();

        mInterstitialAd.loadAd(adRequest);

        // Reload the interstitial once it has been closed
        this.mInterstitialAd.setAdListener(new AdListener()
        {

            public void onAdClosed()
            {
                super.onAdClosed();
                // A fresh request after closing means a later tap can find an ad loaded again.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        this.mAdView = (AdView) findViewById(R.id.adviewselectac);
        AdRequest adRequest2 = new AdRequest.Builder().build();

        this.mAdView.loadAd(adRequest2);
        this.mAdView.setAdListener(new AdListener()
        {
            public void onAdLoaded()
            {
                super.onAdLoaded();
                // The banner is made visible only once an ad has actually loaded.
                mAdView.setVisibility(View.VISIBLE);
            }
        });

        instance = this;
        listView = (ListView) findViewById(R.id.listviewACBrand);
        // Compares lowercased copies so that case does not decide order. For example, "Das
        // Digital" sorts before "DD Free Dish" because "da" < "dd". A plain compare would put "DD"
        // first, since 'D' (68) < 'a' (97).
        Arrays.sort(allBrands, new Comparator() {
            @Override
            public final int compare(Object obj, Object obj2)
            {
                return ((String) obj).toLowerCase().compareTo(((String) obj2).toLowerCase());
            }
        });
        noDataView = (TextView)findViewById(R.id.nodata);

        listAssets(this, "sn");

        // Both lists are filled after the sort, so both hold the sorted order.
        Collections.addAll(filteredBrands, allBrands);

        Collections.addAll(brandsCopy, allBrands);

        // The adapter keeps a reference to filteredBrands, not a copy, so edits to that list
        // appear after notifyDataSetChanged.
        adapter = new BrandAdapter(this, filteredBrands);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j)
            {
                Intent intent = new Intent(Brands_Settopbox.this, RemoteIntroActivity.class);
                // Position i refers to the filtered list currently displayed, not to allBrands.
                String brandName = filteredBrands.get(i);
                intent.putExtra("remote_name", brandName);
                intent.putExtra("folder", "sngmp/");
                intent.putExtra("type", "STB");
                // Only the presence of "data" is tested downstream. It makes RemoteIntroActivity
                // load through loadArrayFromStorage and skip its file checks in onResume.
                intent.putExtra("data","data");

                // Linear case-insensitive search of the unsorted names. "Airtel" at index 0 gives
                // sounds1.txt, and "Den" at index 34 gives sounds35.txt. Ignoring case lets "Kt
                // Olleh" match "Kt olleh". If no name matches, no "remote" extra is added.
                for (int k = 0; k < brandNames.length; k++) {
                    if (brandNames[k].equalsIgnoreCase(brandName)) {
                        int remoteIndex = k + 1;
                        intent.putExtra("remote", "sounds" + remoteIndex + ".txt");
                        break;
                    }
                }

                Brands_Settopbox.this.startActivity(intent);
                // The ad is shown after the next activity is started, and only when one is loaded.
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        });
    }

    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.search_menu, menu);

        SearchView searchView = (SearchView) menu.findItem(R.id.mi_search).getActionView();
        searchView.setFocusable(false);
        // Removes the default width cap so the search field can span the action bar.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setQueryHint("Search");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            public final boolean onQueryTextSubmit(String query)
            {
                // Returning false leaves submit to SearchView's default handling. Filtering is
                // done on every text change instead.
                return false;
            }

            public final boolean onQueryTextChange(String query)
            {
                // Filter the list based on the query
                BrandAdapter adapterListView = adapter;

                String charText = query;
                // The query is lowercased once with the default locale, and each brand is
                // lowercased the same way before a substring test. For example, "sky" matches Sky
                // Plus, Sky Rev, Tata Sky, KT Sky Life, Sky Mexico and Sky DE.
                charText = charText.toLowerCase(Locale.getDefault());
                // Cleared in place because the adapter holds this exact list.
                filteredBrands.clear();
                filter:
                {
                    if (charText.length() != 0) {
                        for (String brand : allBrands) {
                            if(brand.equalsIgnoreCase("demo")) break filter;

                            if (brand.toLowerCase(Locale.getDefault()).contains(charText)) {
                                filteredBrands.add(brand);
                            }
                        }
                    } else {
                        // An empty query restores the full sorted list from brandsCopy.
                        filteredBrands.addAll(brandsCopy);
                    }
                    adapterListView.notifyDataSetChanged();
                }
                // Shows the no-data view when the filter left no rows, and the list otherwise.
                if(filteredBrands.size() == 0) {
                    noDataView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    noDataView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }

                return false;
            }
        });
        // True makes the inflated menu appear.
        return true;
    }

    public void onDestroy()
    {
        super.onDestroy();
        // Releases the banner's resources when the activity is destroyed.
        if (this.mAdView != null)
        {
            this.mAdView.destroy();
        }
    }

    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        // The action bar's up arrow behaves like the back button.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);    }

    public void onPause()
    {
        super.onPause();
    }


    public void onResume()
    {
        super.onResume();
    }

    public void onStart()
    {
        super.onStart();
    }

    public void onStop()
    {
        super.onStop();
    }

    /**
     * Reads the supplied list on every call rather than copying it, so changes to that list show
     * after notifyDataSetChanged.
     */
    final class BrandAdapter extends BaseAdapter
    {
        Context context;
        List<String> items;
        LayoutInflater inflater;

        public BrandAdapter(Context context, List<String> list) {
            items = list;
            this.context = context;
            inflater = LayoutInflater.from(this.context);
        }

        public final int getCount()
        {
            return this.items.size();
        }

        public final Object getItem(int i)
        {
            return this.items.get(i);
        }

        public final long getItemId(int i)
        {
            // Every row reports id 0, so click handling relies on position alone.
            return 0;
        }

        public final View getView(int i, View view, ViewGroup viewGroup)
        {
            ViewHolder viewHolder;
            // Inflates a row only when none is recycled, and caches the holder in the view's tag
            // so findViewById runs once per row view.
            if (view == null)
            {
                view = this.inflater.inflate(R.layout.tv_list_item, viewGroup, false);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            }
            else
            {
                viewHolder = (ViewHolder) view.getTag();
            }
            String str = items.get(i);
            if (str.contains("sounds")) {
                str = str.replace("sounds", "").replace(".txt", "");
                viewHolder.nameView.setText(allBrands[i]);
            } else {
                // Plain brand names are displayed exactly as stored.
                viewHolder.nameView.setText(str);
            }
            return view;
        }

         /**
          * Caches the name TextView of one row.
          */
         final class ViewHolder
        {
            TextView nameView;
            public ViewHolder(View view)
            {
                this.nameView = (TextView) view.findViewById(R.id.txt_tvbranname);
            }
        }
    }
}
