/*
 * Holds preference key names and reads string values from a private SharedPreferences file with a
 * fixed name, which is separate from the default preferences file.
 */
package com.zenradex.allremote.remotecontrol;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsHelper {

    private static String prefsFileName = "remote_control_shared_prefs";

    public static String dbFlagKey = "DB_FLAG";
    public static String fullAdImageKey = "FULL_AD_IMAGE";
    public static String setTitleKey = "Set_Title";
    public static String titleCategoryKey = "title_category";
    public static String moreAppIndexKey = "more_app_index";

    public static String readPref(Context context, String key) {
        SharedPreferences preferences;
        preferences = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        // A key that has never been stored yields the empty string.
        String pref = preferences.getString(key, "");
        return pref;
    }
}
