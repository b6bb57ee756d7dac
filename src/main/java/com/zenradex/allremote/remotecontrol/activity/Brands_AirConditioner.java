/*
 * Lists air-conditioner brands for the user to pick from, then opens RemoteIntroActivity with
 * extras that tell it which remote file to load. onCreate builds the sorted list, the ads, the
 * progress dialogs and the downloader. onResume rebuilds the list, either from a comma-separated
 * saved preference or from the built-in names. A tap maps the brand to a fontsN.txt name and
 * launches at once, unless the remotes zip is present and the file has not been extracted yet. In
 * that case ZipExtractTask unpacks the zip first and then launches through the shared intent
 * field. The search box filters shownBrands in place, and shownBrands is the list the adapter
 * displays.
 */
package com.zenradex.allremote.remotecontrol.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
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
import com.zenradex.allremote.remotecontrol.PrefsHelper;
import com.zenradex.allremote.remotecontroller.R;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.util.Zip4jUtil;

import org.quaroro.config.ConfigLog;
import org.quaroro.config.DownloadConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

public class Brands_AirConditioner extends AppCompatActivity {
    /**
     * Built-in brand names. Through assetBrandList, any brand in this fixed list always opens with
     * data "fromassets", whatever brands and fontnames are replaced with later.
     */
    String[] assetBrands = {"Americool", "Carrier", "Consul", "Daikin", "Electra", "Electrolux", "Gree", "Haier", "Hisense", "Hyundai", "LG", "M1AC", "Midea", "Mitsubishi Heavy Industries", "National", "Other", "Panasonic", "PhilcoAir Cleanerlon", "Samsung", "Sharp", "Toshiba", "Toyotomi", "Trane", "United", "Videocon", "Voltas", "York", "Aux", "Bosch", "Boss", "Hitachi", "O General", "Onida", "Sanyo", "Vestel", "Whirlpool", "Multi Jocker", "Lloyd"};
    /**
     * Display source: it is sorted in place in onCreate, replaced in onResume, and scanned by the
     * search filter.
     */
    String[] brands = {"Americool", "Carrier", "Consul", "Daikin", "Electra", "Electrolux", "Gree", "Haier", "Hisense", "Hyundai", "LG", "M1AC", "Midea", "Mitsubishi Heavy Industries", "National", "Other", "Panasonic", "PhilcoAir Cleanerlon", "Samsung", "Sharp", "Toshiba", "Toyotomi", "Trane", "United", "Videocon", "Voltas", "York", "Aux", "Bosch", "Boss", "Hitachi", "O General", "Onida", "Sanyo", "Vestel", "Whirlpool", "Multi Jocker", "Lloyd"};
    /**
     * Lookup table for remote file names: the entry at index i maps to fonts(i+1).txt. It is never
     * sorted, so the fifth entry gives fonts5.txt even after brands is reordered for display.
     */
    String[] fontnames = {"Americool", "Carrier", "Consul", "Daikin", "Electra", "Electrolux", "Gree", "Haier", "Hisense", "Hyundai", "LG", "M1AC", "Midea", "Mitsubishi Heavy Industries", "National", "Other", "Panasonic", "PhilcoAir Cleanerlon", "Samsung", "Sharp", "Toshiba", "Toyotomi", "Trane", "United", "Videocon", "Voltas", "York", "Aux", "Bosch", "Boss", "Hitachi", "O General", "Onida", "Sanyo", "Vestel", "Whirlpool", "Multi Jocker", "Lloyd"};
    /**
     * A fixed-size list view over assetBrands, used only for the contains check in the click
     * listener.
     */
    List<String> assetBrandList = Arrays.asList(this.assetBrands);
    public static Brands_AirConditioner instance;
    private InterstitialAd interstitialAd;
    BrandAdapter adapter;
    ListView listView;
    TextView noDataView;
    private AdView adView;
    ProgressDialog waitDialog;
    /**
     * Set by the click listener and read later by ZipExtractTask.onPostExecute, so it must be
     * filled in before the task is executed.
     */
    Intent intent;
    DownloadConfig downloader;
    /**
     * The same list object is handed to BrandAdapter, so clearing and refilling it, then calling
     * notifyDataSetChanged, changes the rows on screen.
     */
    List<String> shownBrands = new ArrayList();
    private ProgressDialog downloadDialog;
    /**
     * The full sorted list; an empty search query restores shownBrands from it.
     */
    List<String> sortedBrands = new ArrayList();
    ArrayList<String> allBrands = new ArrayList();

    // Unpacks the downloaded remotes archive, then opens the selected remote
    final class ZipExtractTask extends AsyncTask {

        private ZipExtractTask() {
        }

        /**
         * Extracts every entry of ac.zip under the app's external files directory into
         * Remotes/Unzip/, keeping the paths stored inside the zip.
         */
        private Void extractZip() {
            try {
                String path = Brands_AirConditioner.this.getApplicationContext().getExternalFilesDir(null).getAbsolutePath() + "/Remotes/ac.zip";
                String unzipPath = Brands_AirConditioner.this.getApplicationContext().getExternalFilesDir(null).getAbsolutePath() + "/Remotes/Unzip/";
                try {
                    ZipFile zipfile = new ZipFile(path);
                    if (zipfile.isEncrypted()) {
                        if (Zip4jUtil.isStringNotNullAndNotEmpty(""))
                            zipfile.setPassword("".toCharArray());
                        else
                            throw new NullPointerException();
                    }

                    if (!Zip4jUtil.isStringNotNullAndNotEmpty(unzipPath)) {
                        throw new ZipException("output path is null or invalid");
                    }
                    // Zip4j checks the output folder before extractAll writes into it.
                    Zip4jUtil.checkOutputFolder(unzipPath);
                    zipfile.extractAll(unzipPath);
                    return null;
                } catch (Exception exception) {
                    exception.printStackTrace();
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Runs the extraction on the AsyncTask worker thread so the UI thread is not blocked while
         * files are written.
         */
        @Override
        protected final Object doInBackground(Object[] objects) {
            return extractZip();
        }

        /**
         * Runs on the UI thread after extraction, closes the wait dialog and launches the intent
         * prepared by the click listener.
         */
        @Override
        protected final void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Checked first so dismiss is called only on a dialog that is still showing.
            if (Brands_AirConditioner.this.waitDialog.isShowing())
                Brands_AirConditioner.this.waitDialog.dismiss();
            startActivity(Brands_AirConditioner.this.intent);
        }

        /**
         * Shows a non-cancelable wait dialog before the background work starts; onPostExecute
         * later dismisses it through the same field.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            Brands_AirConditioner.this.waitDialog = new ProgressDialog(Brands_AirConditioner.this);
            Brands_AirConditioner.this.waitDialog.setMessage("Please wait...");
            Brands_AirConditioner.this.waitDialog.setCancelable(false);
            Brands_AirConditioner.this.waitDialog.show();
        }

    }

    /**
     * Adapter over a list it does not copy, so changes the activity makes to that list appear
     * after notifyDataSetChanged.
     */
    final class BrandAdapter extends BaseAdapter {
        Context context;
        List<String> items;
        LayoutInflater inflater;

        public BrandAdapter(Context context, List<String> list) {
            this.items = list;
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);
        }

        @Override
        public final int getCount() {
            return this.items.size();
        }

        @Override
        public final Object getItem(int position) {
            return this.items.get(position);
        }

        /**
         * Every row reports id 0; the click listener works from the position and the shown list
         * instead.
         */
        @Override
        public final long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses a recycled row and its stored ViewHolder when one is given; otherwise it inflates
         * tv_list_item and tags the new row with a holder.
         */
        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            if (convertView == null) {
                view = this.inflater.inflate(R.layout.tv_list_item, parent, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                view = convertView;
            }
            String str = this.items.get(position);
            // An entry containing "fonts" is labelled with brands at the same position, not with
            // its own text; any other entry is shown as it is.
            if (str.contains("fonts")) {
                str = str.replace("fonts", "").replace(".txt", "");
                holder.nameView.setText(Brands_AirConditioner.this.brands[position]);
            } else {
                holder.nameView.setText(str);
            }
            return view;
        }

        final class ViewHolder {
            TextView nameView;

            public ViewHolder(View view) {
                this.nameView = (TextView) view.findViewById(R.id.txt_tvbranname);
            }
        }
    }

    /**
     * Returns the asset names under the given folder, or null when the asset manager throws
     * IOException.
     */
    private static String[] listAssets(Context context, String str) {
        try {
            String[] fonts = context.getAssets().list(str);
            return fonts;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Reports whether ac.zip exists under Remotes in the app's external files directory; both the
     * tap handler and onResume branch on this.
     */
    public final boolean hasZipFile() {
        String path = getApplicationContext().getExternalFilesDir(null).getAbsolutePath() + "/Remotes/ac.zip";
        File file = new File(path);
        new StringBuilder("path==>").append(path);
        new StringBuilder("path==>").append(file.exists());
        return file.exists();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Builds the screen only when both RemoteHelper checks pass; otherwise it calls
     * RemoteHelper.restartApp and sets no content view.
     */
    @Override
    @SuppressLint({"RestrictedApi"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        if (!RemoteHelper.hasStoragePermission(this)) {
            RemoteHelper.restartApp(this);
        } else if (RemoteHelper.isKeyMissing()) {
            RemoteHelper.restartApp(this);
        } else {
            setContentView(R.layout.activity_allbrands);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setTitle("Select AC Brand");
            }
            // Starts the ads SDK with the app id resource before the interstitial and the banner
            // request ads.
            MobileAds.initialize(this, getResources().getString(R.string.aa_appid));
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getResources().getString(R.string.aa_intid));
            interstitialAd.loadAd(new AdRequest.Builder().build());
            // Loads a fresh interstitial each time one is closed, so a later tap can show another
            // ad.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public final void onAdClosed() {
                    super.onAdClosed();
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                }
            });
            this.adView = (AdView) findViewById(R.id.adviewacnew);
            AdRequest adRequest = new AdRequest.Builder().build();

            adView.loadAd(adRequest);
            // The banner is made visible only once an ad has loaded.
            adView.setAdListener(new AdListener() {
                @Override
                public final void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });
            instance = this;
            // Horizontal download dialog set to a 0 to 100 range, starting at 0, that cannot be
            // cancelled.
            this.downloadDialog = new ProgressDialog(this);
            this.downloadDialog.setMessage("Downloading file. Please wait...");
            this.downloadDialog.setIndeterminate(false);
            this.downloadDialog.setMax(100);
            this.downloadDialog.setProgress(0);
            // The horizontal bar style, so setMax(100) and setProgress show a percentage.
            this.downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            this.downloadDialog.setCancelable(false);
            this.downloader = new DownloadConfig();
            // Sets up a Remotes folder under shared external storage, creating it when missing,
            // and hands it to the downloader as its save directory.
            String str = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Remotes";
            if (!TextUtils.isEmpty(str)) {
                File file = new File(str);
                if (file.exists()) {
                    ConfigLog.log(DownloadConfig.class.getSimpleName(), "configFileDownloadDir 要设置的文件下载保存目录：" + str + " 已存在，不需要创建！");
                } else {
                    ConfigLog.log(DownloadConfig.class.getSimpleName(), "configFileDownloadDir 要设置的文件下载保存目录：" + str + " 还不存在，需要创建！");
                    if (file.mkdirs()) {
                        ConfigLog.log(DownloadConfig.class.getSimpleName(), "configFileDownloadDir 要设置的文件下载保存目录：" + str + " 创建成功！");
                    } else {
                        ConfigLog.log(DownloadConfig.class.getSimpleName(), "configFileDownloadDir 要设置的文件下载保存目录：" + str + " 创建失败！");
                    }
                }
                this.downloader.setFileDownloadDir(str);
            }
            int index = 0;
            // The downloader is limited to one download task at a time, with debug output on.
            this.downloader.setMaxDownloadTasks(1);
            this.downloader.setDebug(true);

            // Natural, case-sensitive order: "O General" sorts before "Onida" because a space
            // comes before 'n', and "LG" before "Lloyd" because 'G' comes before 'l'.
            Arrays.sort(this.brands, new Comparator<String>() {
                @Override
                public final int compare(String first, String second) {
                    return first.compareTo(second);
                }
            });
            this.listView = (ListView) findViewById(R.id.listviewACBrand);
            this.noDataView = (TextView) findViewById(R.id.nodata);
            listAssets(this, "fon");
            Collections.addAll(this.sortedBrands, this.brands);
            // Copies the sorted names into both shownBrands and allBrands, so the list starts
            // unfiltered.
            while (index < this.sortedBrands.size()) {
                String brand = this.sortedBrands.get(index);
                this.shownBrands.add(brand);
                this.allBrands.add(brand);
                index++;
            }
            this.adapter = new BrandAdapter(this, this.shownBrands);
            this.listView.setAdapter(this.adapter);
            // Builds the launch intent for the tapped row and chooses between opening it directly
            // and extracting the zip first.
            this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    boolean permissionGranted = true;
                    // When the permission checks fail, both storage permissions are requested with
                    // request code 1 and this tap does nothing more.
                    if (ContextCompat.checkSelfPermission(Brands_AirConditioner.this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(Brands_AirConditioner.this, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                        permissionGranted = false;
                        ActivityCompat.requestPermissions(Brands_AirConditioner.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 1);
                    }
                    if (permissionGranted) {
                        Brands_AirConditioner.this.intent = new Intent(Brands_AirConditioner.this, RemoteIntroActivity.class);
                        // Reads from shownBrands, so the position refers to the current filtered
                        // list, not to brands.
                        String str = Brands_AirConditioner.this.shownBrands.get(position);
                        Log.e("clicked_item", str);
                        Brands_AirConditioner.this.intent.putExtra("remote_name", str);
                        Brands_AirConditioner.this.intent.putExtra("folder", "font/");
                        Brands_AirConditioner.this.intent.putExtra("type", "AC");
                        // Finds the first fontnames entry that equals the name, ignoring case: a
                        // match at index 4 adds remote "fonts5.txt". With no match, no remote
                        // extra is added.
                        int index = 0;
                        while (index < Brands_AirConditioner.this.fontnames.length) {
                            if (Brands_AirConditioner.this.fontnames[index].equalsIgnoreCase(str)) {
                                Brands_AirConditioner.this.intent.putExtra("remote", "fonts" + (index + 1) + ".txt");
                                Log.e("remote", "Name==>fonts" + (index + 1) + ".txt");
                                break;
                            } else {
                                index++;
                            }
                        }
                        // Built-in brands, and every brand while no zip is present, open at once
                        // from bundled assets and show an interstitial if one is ready.
                        if (Brands_AirConditioner.this.assetBrandList.contains(str)) {
                            Brands_AirConditioner.this.intent.putExtra("data", "fromassets");
                            startActivity(Brands_AirConditioner.this.intent);
                            if (interstitialAd != null && interstitialAd.isLoaded()) {
                                interstitialAd.show();
                            }
                        } else if (!hasZipFile()) {
                            Brands_AirConditioner.this.intent.putExtra("data", "fromassets");
                            startActivity(Brands_AirConditioner.this.intent);
                            if (interstitialAd != null && interstitialAd.isLoaded()) {
                                interstitialAd.show();
                            }
                        } else {
                            // Builds the expected extracted path, for example
                            // Remotes/Unzip/font/fonts5.txt under the app's external files
                            // directory.
                            String stringExtra = Brands_AirConditioner.this.intent.getStringExtra("folder");
                            String stringExtra2 = Brands_AirConditioner.this.intent.getStringExtra("remote");
                            String path = Brands_AirConditioner.this.getApplicationContext().getExternalFilesDir(null).getAbsolutePath() + "/Remotes/Unzip/" + stringExtra + stringExtra2;
                            File file = new File(path);
                            Log.e("file path", "zippath==>" + path);
                            Log.e("file resent", "zippath==>" + file.exists());
                            // Only a missing file triggers extraction. The task then starts the
                            // intent itself, without showing the interstitial.
                            if (!file.exists()) {
                                new ZipExtractTask().execute(new Void[0]);
                            } else {
                                startActivity(Brands_AirConditioner.this.intent);
                                if (interstitialAd != null && interstitialAd.isLoaded()) {
                                    interstitialAd.show();
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Inflates the search menu and wires the SearchView to filter the brand list as the user
     * types.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.mi_search).getActionView();

        searchView.setFocusable(false);
        // Integer.MAX_VALUE lets the expanded search field take the whole width of the action bar.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setQueryHint("Search");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Returns false so the SearchView's default submit handling still runs; filtering
            // already happens on each text change.
            @Override
            public final boolean onQueryTextSubmit(String query) {
                return false;
            }

            // Lowercases the query with the default locale and keeps the brands whose lowercased
            // name contains it. For example "ha" keeps every name with "ha" anywhere in it, and an
            // empty query restores the whole sorted list.
            @Override
            public final boolean onQueryTextChange(String query) {
                CharSequence lowerCase = query.toLowerCase(Locale.getDefault());
                shownBrands.clear();
                if (lowerCase.length() == 0) {
                    shownBrands.addAll(sortedBrands);
                } else {
                    // Scans brands, which is already sorted, so the matches keep alphabetical
                    // order.
                    for (String str2 : brands) {
                        if (str2.toLowerCase(Locale.getDefault()).contains(lowerCase)) {
                            shownBrands.add(str2);
                        }
                    }
                }
                // Must follow the in-place change to shownBrands so the list redraws with the
                // filtered rows.
                adapter.notifyDataSetChanged();
                // The "no data" text replaces the list when nothing matches.
                if (shownBrands.size() == 0) {
                    noDataView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    noDataView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });
        return true;
    }

    /**
     * Releases the banner AdView when the activity is destroyed; the null check covers the case
     * where onCreate returned before the banner was set up.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.adView != null) {
            this.adView.destroy();
        }
    }

    /**
     * The action-bar home arrow behaves like the back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissions.length != 0 && Integer.valueOf(1) == null) {
            Integer num = null;
            for (String str : permissions) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, str)) {
                    Log.e("denied", str);
                    ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 1);
                } else if (ContextCompat.checkSelfPermission(this, str) == PackageManager.PERMISSION_GRANTED) {
                    Log.e("allowed", str);
                } else {
                    Log.e("set to never ask again", str);
                    num = Integer.valueOf(1);
                }
            }
            if (num != null) {
                new AlertDialog.Builder(this).setTitle("Permissions Required").setMessage("Please allow permission for storage.").setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                    }
                }).setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", getPackageName(), null));
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                    }
                }).setCancelable(false).create().show();
            }
        }
    }

    /**
     * Refreshes the brand list every time the screen comes to the front, as long as the same two
     * RemoteHelper checks used by onCreate pass.
     */
    @Override
    @SuppressLint({"LongLogTag"})
    public void onResume() {
        super.onResume();
        if (RemoteHelper.hasStoragePermission(this) && !RemoteHelper.isKeyMissing()) {
            // Creates Remotes under the app's external files directory, the folder hasZipFile and
            // ZipExtractTask use, with a single mkdir.
            String str = getApplicationContext().getExternalFilesDir(null).getAbsolutePath() + "/Remotes";
            if (!str.isEmpty()) {
                File file = new File(str);
                if (!file.exists()) {
                    file.mkdir();
                }
            }
            // With the zip present and a non-empty saved list, the brands come from the preference
            // "SelectACActivity_data"; otherwise the built-in names are restored further down.
            if (hasZipFile()) {
                if (!PrefsHelper.readPref(this, "SelectACActivity_data").equalsIgnoreCase("")) {
                    Log.e("SelectACActivity_data==>", PrefsHelper.readPref(this, "SelectACActivity_data"));
                    // Splits the saved list on commas. fontnames keeps the stored order, including
                    // duplicates, so the fontsN.txt numbering follows the stored positions.
                    this.brands = PrefsHelper.readPref(this, "SelectACActivity_data").split(",");
                    this.fontnames = PrefsHelper.readPref(this, "SelectACActivity_data").split(",");
                    // LinkedHashSet drops repeated names but keeps first-seen order: "b,a,b"
                    // becomes "b,a", which the sort below turns into "a,b".
                    ArrayList arrayList = new ArrayList(new LinkedHashSet(Arrays.asList(this.brands)));
                    this.brands = new String[arrayList.size()];
                    for (int i = 0; i < arrayList.size(); i++) {
                        this.brands[i] = (String) arrayList.get(i);
                    }
                    Arrays.sort(this.brands, new Comparator<String>() {
                        @Override
                        public final int compare(String first, String second) {
                            return first.compareTo(second);
                        }
                    });
                    // Both lists are cleared before refilling so no old names stay behind.
                    this.sortedBrands.clear();
                    this.allBrands.clear();
                    Collections.addAll(this.sortedBrands, this.brands);
                    this.shownBrands.clear();
                    for (int i2 = 0; i2 < this.sortedBrands.size(); i2++) {
                        String str2 = this.sortedBrands.get(i2);
                        this.shownBrands.add(str2);
                        this.allBrands.add(str2);
                    }
                    // The adapter is null only if onCreate built no UI; otherwise the refilled
                    // shownBrands is redrawn.
                    if (this.adapter != null) {
                        this.adapter.notifyDataSetChanged();
                        return;
                    }
                    return;
                }
                // With the zip present but nothing saved, the lists keep whatever they held
                // before.
                return;
            }
            // Without the zip, both arrays go back to the built-in names, undoing any list that
            // was loaded from the preference earlier.
            this.brands = new String[]{"Americool", "Carrier", "Consul", "Daikin", "Electra", "Electrolux", "Gree", "Haier", "Hisense", "Hyundai", "LG", "M1AC", "Midea", "Mitsubishi Heavy Industries", "National", "Other", "Panasonic", "PhilcoAir Cleanerlon", "Samsung", "Sharp", "Toshiba", "Toyotomi", "Trane", "United", "Videocon", "Voltas", "York", "Aux", "Bosch", "Boss", "Hitachi", "O General", "Onida", "Sanyo", "Vestel", "Whirlpool", "Multi Jocker", "Lloyd"};
            this.fontnames = new String[]{"Americool", "Carrier", "Consul", "Daikin", "Electra", "Electrolux", "Gree", "Haier", "Hisense", "Hyundai", "LG", "M1AC", "Midea", "Mitsubishi Heavy Industries", "National", "Other", "Panasonic", "PhilcoAir Cleanerlon", "Samsung", "Sharp", "Toshiba", "Toyotomi", "Trane", "United", "Videocon", "Voltas", "York", "Aux", "Bosch", "Boss", "Hitachi", "O General", "Onida", "Sanyo", "Vestel", "Whirlpool", "Multi Jocker", "Lloyd"};
            // Sorted the same way as in onCreate, while fontnames keeps its built-in order for the
            // fontsN.txt lookup.
            Arrays.sort(this.brands, new Comparator<String>() {
                @Override
                public final int compare(String first, String second) {
                    return first.compareTo(second);
                }
            });
            this.sortedBrands.clear();
            this.allBrands.clear();
            Collections.addAll(this.sortedBrands, this.brands);
            this.shownBrands.clear();
            // Refills shownBrands and allBrands from the sorted names, which also clears any
            // search filter that was active.
            for (int i2 = 0; i2 < this.sortedBrands.size(); i2++) {
                String str2 = this.sortedBrands.get(i2);
                this.shownBrands.add(str2);
                this.allBrands.add(str2);
            }
            if (this.adapter != null) {
                this.adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
