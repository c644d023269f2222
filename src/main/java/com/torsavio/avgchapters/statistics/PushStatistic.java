/*
 * Turns push-notification intent extras into JSON and hands them to the Unity side. While the
 * script side has not yet asked for launch data, each payload is queued in shared static state.
 * The first call to getLaunchPushData flips a flag, so later pushes go straight to Unity via
 * UnitySendMessage.
 */
package com.torsavio.avgchapters.statistics;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushStatistic {

    /**
     * Set by the first getLaunchPushData call and never reset.
     */
    private static boolean isLaunchedFromLua;
    private static String launchPushData = null;
    private static JSONArray launchPushDataArray = new JSONArray();

    private static final String TAG = "PushStatistic";

    /**
     * 获取push消息参数
     */
    public static String getLaunchPushData() {
        isLaunchedFromLua = true;
        // launchPushData only marks that something was queued; the returned string is the whole
        // array, so two queued pushes give a two-element JSON array.
        if (launchPushData == null) {
            return null;
        }
        Log.i(TAG, "getLaunchPushData: "+launchPushDataArray.toString());
        return launchPushDataArray.toString();
    }

    /**
     * 处理app已启动的情况
     */
    public static void launchOnRunning(UnityPlayer unityPlayer, Intent intent) {
        String convertNotifyData = convertNotifyData(intent);
        // Null means no extras, no push_id key, or a failed conversion.
        if (convertNotifyData == null || TextUtils.isEmpty(convertNotifyData)) {
            return;
        }
        Log.i(TAG, "launchOnRunning: "+convertNotifyData+", "+isLaunchedFromLua);
        if (isLaunchedFromLua) {
            unityPlayer.UnitySendMessage("CommonManager", "OnReceiveNotifyLaunch", convertNotifyData);
        } else {
            // Keeps only the first queued payload.
            if (launchPushData == null) {
                launchPushData = convertNotifyData;
            }
            launchPushDataArray.put(convertNotifyData);
        }
    }

    /**
     * 将bundle转换成json
     */
    private static String convertNotifyData(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null || !extras.containsKey("push_id")){
            return null;
        }
        String data = null;
        // Any exception leaves data null, so the caller drops this push.
        try {
            JSONObject json = new JSONObject();
            for (String key : extras.keySet()) {
                json.put(key, extras.get(key));
            }
            data = json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }
}
