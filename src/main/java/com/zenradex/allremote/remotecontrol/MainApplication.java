/*
 * Application class that installs MultiDex support when the base context is attached, and keeps a
 * static reference to itself once onCreate runs.
 */
package com.zenradex.allremote.remotecontrol;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

public class MainApplication extends MultiDexApplication {

    private static MainApplication instance;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
