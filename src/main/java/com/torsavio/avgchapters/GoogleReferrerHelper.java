/*
 * Reads the Play install referrer and keeps it as a JSON string, also saving the raw referrer URL
 * to shared preferences. start opens an asynchronous connection. Only an OK setup result reads the
 * details through getArgs and then closes the connection with end; other response codes change
 * nothing. Until a read succeeds, getReferrerStr returns an empty string.
 */
package com.torsavio.avgchapters;

import android.content.Context;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GoogleReferrerHelper {
    private static final String TAG = "--- ReferrerHelper";
    private static GoogleReferrerHelper instance;

    /**
     * Lazily creates one shared instance on first call.
     */
    public static GoogleReferrerHelper getIns() {
        if (instance == null) {
            instance = new GoogleReferrerHelper();
        }
        return instance;
    }

    private InstallReferrerClient mReferrerClient;
    private Context mContext;

    private String mReferrerJson = "";

    public void start(Context context) {
        Log.d(TAG, "start");

        // Any earlier connection is ended first, so a repeated start call does not leave the old
        // client open.
        if(mReferrerClient != null) {
            end();
        }

        mContext = context;
        mReferrerClient = InstallReferrerClient.newBuilder(context).build();
        mReferrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                Log.d(TAG, String.format("onInstallReferrerSetupFinished, responseCode: %d", responseCode));
                // On OK, getArgs must run before end, because end nulls the client and getArgs
                // does nothing without one.
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        // Connection established.
                        getArgs();
                        end();
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        // API not available on the current Play Store app.
                        break;
                    // All three codes fall through to the same break: nothing is retried and the
                    // stored JSON keeps its previous value.
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        // Connection couldn't be established.
                    case InstallReferrerClient.InstallReferrerResponse.DEVELOPER_ERROR:
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_DISCONNECTED:
                        // Connection couldn't be established.
                        break;
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                Log.d(TAG, "onInstallReferrerServiceDisconnected");
            }
        });
    }

    /**
     * Builds the JSON from the referrer URL, click and install-begin times in seconds, and the
     * instant-launch flag. Any exception is logged, and the JSON and preference keep their prior
     * values.
     */
    public void getArgs() {
        try {
            if (mReferrerClient != null) {
                ReferrerDetails response = mReferrerClient.getInstallReferrer();

                if (response != null) {
                    // 首次安装referrer值
                    String referrerUrl = response.getInstallReferrer();
                    // 广告点击的时间戳
                    long referrerClickTime = response.getReferrerClickTimestampSeconds();
                    // app开始安装的时间戳
                    long installTime = response.getInstallBeginTimestampSeconds();
                    // 是否是instantExperienceLaunched
                    boolean instantExperienceLaunched = response.getGooglePlayInstantParam();

                    Map<String, Object> infoMap = new HashMap<>();
                    infoMap.put("referrerUrl", referrerUrl);
                    infoMap.put("referrerClickTime", referrerClickTime);
                    infoMap.put("installTime", installTime);
                    infoMap.put("instantExperienceLaunched", instantExperienceLaunched);
                    mReferrerJson = new JSONObject(infoMap).toString();
                    // Stored so that StatisticHelper.getChannelRefInfo has it on later launches too.
                    mContext.getSharedPreferences("google_ref", Context.MODE_PRIVATE).edit()
                            .putString("google_ref", referrerUrl).apply();
                }
            }
        } catch (Exception e) {
            MarsLog.i("GooglePlayReferrer getArgs throw exception.");
        }

    }

    /**
     * Safe to call repeatedly; nulling the client also makes later getArgs calls no-ops until
     * start runs again.
     */
    public void end() {
        if (mReferrerClient != null) {
            mReferrerClient.endConnection();
            mReferrerClient = null;
        }
    }

    /**
     * Empty string until an OK connection has been read.
     */
    public String getReferrerStr() {
        return mReferrerJson;
    }
}
