/*
 * Lists the saved remotes found as files in the app's Favourites folder and opens the matching
 * remote screen when one is tapped. loadRemotes turns each file name into a RemoteButton, fills
 * the shared remotes list newest first and attaches a fresh RemoteAdapter whose tap handler
 * launches the screen for that remote's type, then shows an interstitial ad if one has loaded. A
 * long press asks for confirmation, then removes the entry from the same list and deletes its
 * file. onCreate and onResume both gate on RemoteHelper's storage-permission and key checks before
 * touching files, and onResume rebuilds the list from disk on each return.
 */
package com.zenradex.allremote.remotecontrol.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.zenradex.allremote.remotecontrol.ItemCallback;
import com.zenradex.allremote.remotecontrol.ObjectListStore;
import com.zenradex.allremote.remotecontrol.RemoteButton;
import com.zenradex.allremote.remotecontroller.R;
import com.ixsavo.control.universal.forall.tv.activity.ACREMOTEActivity;
import com.ixsavo.control.universal.forall.tv.activity.AVREMOTEActivity;
import com.ixsavo.control.universal.forall.tv.activity.CAMERAREMOTEActivity;
import com.ixsavo.control.universal.forall.tv.activity.DVDREMOTEActivity;
import com.ixsavo.control.universal.forall.tv.activity.PROREMOTEActivity;
import com.ixsavo.control.universal.forall.tv.activity.STBREMOTEActivity;
import com.ixsavo.control.universal.forall.tv.activity.TVREMOTEActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

public class SavedRemotesActivity extends AppCompatActivity {
    /**
     * Set on each tap just before the remote screen starts, and held until the next tap; it is
     * public and static, so it stays readable after this screen has handed off.
     */
    public static RemoteButton selectedRemote;
    RemoteAdapter adapter;
    LinearLayout addRemoteLayout;
    RecyclerView savedRemotesList;
    ObjectListStore storage;
    LinearLayout yesRemoteLayout, noRemoteLayout;
    /**
     * Cleared and refilled in place by loadRemotes; the adapter holds this same list object, so a
     * delete in the adapter also changes what the tap handler reads by position.
     */
    ArrayList<RemoteButton> remotes = new ArrayList<>();
    private InterstitialAd interstitialAd;

    /**
     * Rebuilds the list from the files on disk, switches between the yes and no layouts, and
     * installs a new adapter with its tap handler; it runs after onCreate's setup and again on
     * every onResume.
     */
    private void loadRemotes() {
        remotes.clear();

        // The folder is the app's files directory plus "/Favourites/"; mkdir creates it on first
        // use so listFiles has a folder to read.
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = new File(cw.getFilesDir().getAbsolutePath() + "/Favourites/");

        if (!directory.exists()) {
            directory.mkdir();
        }
        File[] files = directory.listFiles();
        // listFiles gives no fixed order: oldest first here, so the reverse below puts the newest
        // saved remote on top.
        Arrays.sort(files, new Comparator<File>() {
            public int compare(File f1, File f2) {
                return Long.compare(f1.lastModified(), f2.lastModified());
            }
        });

        // Worked example: a file named "Sony@Living Room@tvobjects1" splits into company "Sony",
        // name "Living Room" and remoteKey "tvobjects1", and because the key contains "objects"
        // the type becomes TV with icon "tv".
        for (int i = 0; i < files.length; i++) {
            RemoteButton remote = new RemoteButton();

            // File names are "company@name@...@remoteKey"
            String[] names = files[i].getName().split("@");
            String filename = names[names.length - 1];

            // The remote type and its icon follow from a keyword in the remoteKey, the last part
            // of the file name: the name before it is what the user typed.
            if (filename.contains("animations")) {
                remote.type = "AV";
                remote.iconName = "a_c_reciever";
            } else if (filename.contains("controls")) {
                remote.type = "CAMERA";
                remote.iconName = "camera";
            } else if (filename.contains("fonts")) {
                remote.type = "AC";
                remote.iconName = "ac";
            } else if (filename.contains("objects")) {
                remote.type = "TV";
                remote.iconName = "tv";
            } else if (filename.contains("proj")) {
                remote.type = "proj";
                remote.iconName = "projector";
            } else if (filename.contains("sounds")) {
                remote.type = "STB";
                remote.iconName = "stb";
            } else if (filename.contains("customs")) {
                remote.type = "DVD";
                remote.iconName = "dvd";
            }

            // Needs at least two '@'-separated parts; a name with no '@' has only one part, and
            // names[1] would throw ArrayIndexOutOfBoundsException.
            remote.name = names[1];
            remote.company = names[0];
            remote.fileName = files[i].getName();

            new StringBuilder().append("filename ==> ").append(filename);
            // The key keeps the whole last part, keyword included, and is passed on unchanged as
            // the "remote" extra.
            remote.remoteKey = filename;
            remotes.add(remote);
        }

        Collections.reverse(remotes);
        if (remotes.size() != 0) {
            if (yesRemoteLayout != null) {
                yesRemoteLayout.setVisibility(View.VISIBLE);
            }
            if (noRemoteLayout != null) {
                noRemoteLayout.setVisibility(View.GONE);
            }
        } else {
            if (yesRemoteLayout != null) {
                yesRemoteLayout.setVisibility(View.GONE);
            }
            if (noRemoteLayout != null) {
                noRemoteLayout.setVisibility(View.VISIBLE);
            }
        }
        // A new adapter is built on each load, but it wraps the same remotes list.
        adapter = new RemoteAdapter(this, remotes);

        adapter.listener = new ItemCallback() {
            public void onSelected(int position) {
                // Set before the type is checked, so it is still true when the type matches no
                // screen and the handler returns without launching.
                RemoteHelper.shortcutRequested = true;
                Intent intent;
                selectedRemote = remotes.get(position);

                // Each branch pairs a type with a screen class and a folder extra: ac→font/,
                // tv→ob/, proj→proj/, stb→sngmp/, dvd→cust/, camera→controls/, av→ani/. The
                // comparison ignores case, so "TV" set by loadRemotes matches "tv". Every branch
                // adds the same extra keys, and both "remote_name" and "main" carry the remote's
                // name.
                if (selectedRemote.type.equalsIgnoreCase("ac")) {
                    intent = new Intent(SavedRemotesActivity.this, ACREMOTEActivity.class);
                    intent.putExtra("index", selectedRemote.index);
                    intent.putExtra("remote", selectedRemote.remoteKey);
                    intent.putExtra("remote_name", selectedRemote.name);
                    intent.putExtra("main", selectedRemote.name);
                    intent.putExtra("Company", selectedRemote.company);
                    intent.putExtra("folder", "font/");
                } else if (selectedRemote.type.equalsIgnoreCase("tv")) {
                    intent = new Intent(SavedRemotesActivity.this, TVREMOTEActivity.class);
                    intent.putExtra("index", selectedRemote.index);
                    intent.putExtra("remote", selectedRemote.remoteKey);
                    intent.putExtra("remote_name", selectedRemote.name);
                    intent.putExtra("folder", "ob/");
                    intent.putExtra("Company", selectedRemote.company);
                    intent.putExtra("main", selectedRemote.name);
                } else if (selectedRemote.type.equalsIgnoreCase("proj")) {
                    intent = new Intent(SavedRemotesActivity.this, PROREMOTEActivity.class);
                    intent.putExtra("index", selectedRemote.index);
                    intent.putExtra("remote", selectedRemote.remoteKey);
                    intent.putExtra("remote_name", selectedRemote.name);
                    intent.putExtra("folder", "proj/");
                    intent.putExtra("Company", selectedRemote.company);
                    intent.putExtra("main", selectedRemote.name);
                } else if (selectedRemote.type.equalsIgnoreCase("stb")) {
                    intent = new Intent(SavedRemotesActivity.this, STBREMOTEActivity.class);
                    intent.putExtra("index", selectedRemote.index);
                    intent.putExtra("remote", selectedRemote.remoteKey);
                    intent.putExtra("remote_name", selectedRemote.name);
                    intent.putExtra("folder", "sngmp/");
                    intent.putExtra("Company", selectedRemote.company);
                    intent.putExtra("main", selectedRemote.name);
                } else if (selectedRemote.type.equalsIgnoreCase("dvd")) {
                    intent = new Intent(SavedRemotesActivity.this, DVDREMOTEActivity.class);
                    intent.putExtra("index", selectedRemote.index);
                    intent.putExtra("remote", selectedRemote.remoteKey);
                    intent.putExtra("remote_name", selectedRemote.name);
                    intent.putExtra("folder", "cust/");
                    intent.putExtra("Company", selectedRemote.company);
                    intent.putExtra("main", selectedRemote.name);
                } else if (selectedRemote.type.equalsIgnoreCase("CAMERA")) {
                    intent = new Intent(SavedRemotesActivity.this, CAMERAREMOTEActivity.class);
                    intent.putExtra("index", selectedRemote.index);
                    intent.putExtra("remote", selectedRemote.remoteKey);
                    intent.putExtra("remote_name", selectedRemote.name);
                    intent.putExtra("folder", "controls/");
                    intent.putExtra("Company", selectedRemote.company);
                    intent.putExtra("main", selectedRemote.name);
                } else {
                    if (selectedRemote.type.equalsIgnoreCase("av")) {
                        intent = new Intent(SavedRemotesActivity.this, AVREMOTEActivity.class);
                        intent.putExtra("index", selectedRemote.index);
                        intent.putExtra("remote", selectedRemote.remoteKey);
                        intent.putExtra("remote_name", selectedRemote.name);
                        intent.putExtra("folder", "ani/");
                        intent.putExtra("Company", selectedRemote.company);
                        intent.putExtra("main", selectedRemote.name);
                    } else {
                        // An unknown or unset type launches nothing and shows no ad.
                        return;
                    }
                }
                // Added after the branches, so every launched screen gets the full file name under
                // "file".
                intent.putExtra("file", selectedRemote.fileName);
                startActivity(intent);
                // The ad shows only if one has finished loading; otherwise the tap just opens the
                // remote.
                showAd();
            }
        };
        if (savedRemotesList != null) {
            savedRemotesList.setAdapter(adapter);
        }
    }

    public final void showAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Both guards run before setContentView. If either fails, the method returns early, so no
        // views, adapter or ad are set up and those fields stay null.
        if (!RemoteHelper.hasStoragePermission(this)) {
            RemoteHelper.restartApp(this);
            return;
        }

        if (RemoteHelper.isKeyMissing()) {
            RemoteHelper.restartApp(this);
            return;
        }
        setContentView(R.layout.activity_main);

        storage = new ObjectListStore(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Your Remotes");
        }
        addRemoteLayout = findViewById(R.id.layout_add_remote);
        savedRemotesList = findViewById(R.id.listSavedRemote);
        yesRemoteLayout = findViewById(R.id.yes_remote);
        noRemoteLayout = findViewById(R.id.no_remote);

        // Opens AllRemote with "show_in_app" set to false; onResume then reloads the list when the
        // user comes back.
        addRemoteLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(SavedRemotesActivity.this, AllRemote.class).putExtra("show_in_app", false));
            }
        });
        // The layout manager must be in place before loadRemotes attaches the adapter.
        savedRemotesList.setLayoutManager(new LinearLayoutManager(this));
        loadRemotes();

        /*********************** Interstitial Ad Admob ***********************/

        MobileAds.initialize(this, getResources().getString(R.string.aa_appid));

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.aa_intid));
        // The first ad starts loading at once. The listener below requests a new one each time an
        // ad is closed, because a loaded interstitial is shown only once and a later tap needs a
        // fresh load.
        interstitialAd.loadAd(new AdRequest.Builder().build());

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public final void onAdClosed() {
                super.onAdClosed();
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        /*********************** Interstitial Ad Admob ***********************/
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow, enabled in onCreate, behaves the same as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
        // Uses the same two guards as onCreate, so the list is reloaded from disk only when
        // onCreate could have set the screen up.
        if (RemoteHelper.hasStoragePermission(this) && !RemoteHelper.isKeyMissing()) {
            loadRemotes();
        }
    }

    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();
    }

    /**
     * Binds RemoteButtons to rows. It holds the activity's own remotes list, and listener is
     * assigned by loadRemotes after construction, so taps rely on that assignment having happened.
     */
    public final class RemoteAdapter extends RecyclerView.Adapter {
        ItemCallback listener;
        Context context;
        ArrayList<RemoteButton> remotes;

        public RemoteAdapter(Context context, ArrayList<RemoteButton> remotes) {
            this.context = context;
            this.remotes = remotes;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RemoteViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_sr, parent, false));
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder recyclerViewHolder, final int position) {
            RemoteViewHolder holder = (RemoteViewHolder) recyclerViewHolder;
            final RemoteButton remote = remotes.get(position);
            holder.title.setText(remote.name);
            // The icon is looked up by name, e.g. iconName "tv" resolves to the drawable named tv
            // in this app's package; getIdentifier returns 0 when no drawable has that name.
            holder.icon.setImageResource(getResources().getIdentifier(remote.iconName, "drawable", getApplicationContext().getPackageName()));

            holder.row.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // position is the one captured when this row was bound, and it is refreshed
                    // only when the row is bound again.
                    listener.onSelected(position);
                }
            });
            // Returning true consumes the long press, so the row's click handler does not also
            // fire.
            holder.row.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SavedRemotesActivity.this);
                    builder.setMessage("Do you want to delete?");

                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The entry is removed from the shared list first; the file is then
                            // matched by the fileName of the remote captured at bind time, not by
                            // position.
                            remotes.remove(position);

                            ContextWrapper cw = new ContextWrapper(getApplicationContext());
                            File directory = new File(cw.getFilesDir().getAbsolutePath() + "/Favourites/");

                            if (!directory.exists()) {
                                directory.mkdir();
                            }

                            File[] files = directory.listFiles();

                            for (int i = 0; i < files.length; i++) {
                                // Only the file with exactly this name is deleted.
                                if (files[i].getName().equals(remote.fileName)) {
                                    files[i].delete();
                                }
                            }

                            // Same yes/no switch as in loadRemotes, done here without null checks.
                            if (remotes.size() != 0) {
                                yesRemoteLayout.setVisibility(View.VISIBLE);
                                noRemoteLayout.setVisibility(View.GONE);
                            } else {
                                yesRemoteLayout.setVisibility(View.GONE);
                                noRemoteLayout.setVisibility(View.VISIBLE);
                            }
                            // notifyItemRemoved animates the row away, and notifyItemRangeChanged
                            // rebinds the rows from that position on, so their handlers capture
                            // new positions. For example, deleting row 1 moves the old row 2 to
                            // position 1, and its handler is rebuilt with 1.
                            RemoteAdapter.this.notifyItemRemoved(position);
                            RemoteAdapter.this.notifyItemRangeChanged(position, remotes.size());

                        }
                    });

                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });

                    builder.create();
                    builder.show();

                    return true;
                }
            });
        }

        /**
         * Looks up the icon, title and clickable row once per inflated row so binding does not
         * repeat findViewById.
         */
        public final class RemoteViewHolder extends RecyclerView.ViewHolder {
            public ImageView icon;
            public TextView title;
            LinearLayout row;

            public RemoteViewHolder(View v) {
                super(v);
                icon = (ImageView) v.findViewById(R.id.image_rc);
                title = (TextView) v.findViewById(R.id.rc_name);
                row = (LinearLayout) v.findViewById(R.id.rc_row);
            }
        }

        @Override
        public final int getItemCount() {
            return remotes.size();
        }
    }
}
