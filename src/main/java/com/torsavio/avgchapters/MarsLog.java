/*
 * Static logging wrapper under tag "mars"; flag starts false, so nothing is logged until it is set
 * true.
 */
package com.torsavio.avgchapters;

import android.util.Log;

public class MarsLog {
    public static final String tag = "mars";
    public static Boolean flag = false;

    public static void i(String msg) {
        if (flag)
            Log.i(tag, msg);
    }

    public static void e(String msg) {
        if (flag)
            Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (flag) {
            if (msg.length() > 4000) {
                // Splits long messages into 4000-character pieces tagged with their offset: 9000
                // characters log at 0, 4000 and 8000.
                for (int j, i = 0; i < msg.length(); i = j) {
                    j = i + 4000;
                    if (j < msg.length()) {
                        Log.i(tag + "split" + i, msg.substring(i, j));
                    } else {
                        Log.i(tag + "split" + i, msg.substring(i, msg.length()));
                    }
                }
            } else {
                Log.i(tag, msg);
            }
        }
    }
}
