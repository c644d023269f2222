/*
 * Starts the AppsFlyer SDK on the running MyApplication with this class's developer key.
 */
package com.torsavio.avgchapters.statistics;

import com.appsflyer.AppsFlyerLib;
import com.torsavio.avgchapters.MyApplication;

public class AppsFlyerStat {
    private static final String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";

    public static void init() {
        AppsFlyerLib.getInstance().start(MyApplication.getApp(), AF_DEV_KEY);
    }
}
