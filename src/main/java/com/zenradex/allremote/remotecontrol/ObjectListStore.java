/*
 * Saves and restores lists of RemoteButton objects in the app's default SharedPreferences under a
 * key the caller chooses. saveList turns each button into JSON with Gson, writing the JSON null
 * literal for null entries, and joins the texts with a fixed separator into one string. loadList
 * splits that string on the same separator and parses each piece back, so null entries come back
 * as null. A list must be read back with the key it was saved under.
 */
package com.zenradex.allremote.remotecontrol;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonNull;
import com.google.gson.internal.Primitives;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public final class ObjectListStore {
    private SharedPreferences prefs;
    private String prefix = "";

    public ObjectListStore(Context context) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Rejects a null key by throwing NullPointerException before any preferences work is done.
     */
    private static void checkNotNull(String value) {
        if(value == null) {
            throw new NullPointerException();
        }
    }

    /**
     * Returns a new list on each call; an absent key reads as the empty string, which splits into
     * no parts and so yields an empty list.
     */
    public final ArrayList<RemoteButton> loadList(String key) {
        Gson gson = new Gson();
        ArrayList parts = new ArrayList<>(Arrays.asList(TextUtils.split(this.prefs.getString(key, ""), "‚‗‚")));
        ArrayList<RemoteButton> buttons = new ArrayList<>();
        Iterator iterator = ((ArrayList<String>)parts).iterator();

        while(iterator.hasNext()) {
            String part = (String)iterator.next();
            Object parsed;
            if (part == null) {
                parsed = null;
            } else {
                // A stored JSON null literal parses to null here, so null entries survive the
                // round trip.
                parsed = gson.fromJson(part, RemoteButton.class);
            }
            // For a non-primitive class, wrap returns that same class, so this cast only checks
            // the type and lets null through.
            buttons.add((RemoteButton) Primitives.wrap(RemoteButton.class).cast(parsed));
        }
        return buttons;
    }

    /**
     * Writes one string per key: two buttons become their two JSON texts joined by the separator,
     * one button is its JSON text alone, and an empty list stores the empty string.
     */
    public final void saveList(String key, ArrayList<RemoteButton> remoteButtons) {
        checkNotNull(key);
        Gson gson = new Gson();
        ArrayList parts = new ArrayList<>();
        Iterator iterator = remoteButtons.iterator();
        String json;
        while(iterator.hasNext()) {
            RemoteButton button = (RemoteButton)iterator.next();
            if(button == null) {
                JsonNull nullElement = JsonNull.INSTANCE;
                StringWriter nullWriter = new StringWriter();
                gson.toJson(nullElement, nullWriter);
                json = nullWriter.toString();
            } else {
                Class buttonClass = button.getClass();
                StringWriter writer = new StringWriter();
                gson.toJson(button, buttonClass, writer);
                json = writer.toString();
            }
            parts.add(json);
        }

        checkNotNull(key);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a later loadList with the same key already sees the new value.
        this.prefs.edit().putString(key, TextUtils.join("‚‗‚", (String[]) parts.toArray(new String[parts.size()]))).apply();
    }
}
