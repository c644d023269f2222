/*
 * Adds a vertical column of three buttons to a FrameLayout, each wired to an ad action through
 * MopubAdMgr: a rewarded video, an interstitial, and showTeseMode. The loop index picks both the
 * label/id and the click handler. Because the views are built and added directly, this must run on
 * the UI thread.
 */
package com.torsavio.avgchapters;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AdHelper {
    public static void AddButton(FrameLayout layout, final Activity act){

        LinearLayout linearLayout = new LinearLayout(act);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // Three rows; i = 0, 1, 2 selects the rewarded, interstitial and test-mode handlers below.
        for (int i = 0; i < 3; i++) {
            LinearLayout ll = new LinearLayout(act);
            ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
            // Padding is in raw pixels: 10 left and right, 20 top and bottom around each button.
            ll.setPadding(10,20,10,20);
            Button btn = new Button(act);
            btn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT));
            // Label and id share i * 4 + 1, so the buttons are "Button 1", "Button 5" and "Button
            // 9", with ids 1, 5 and 9.
            btn.setText("Button "+ (i * 4 + 1));
            btn.setId(i * 4 + 1);
            if(i == 0)
            {
                btn.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v) {
                        // The rewarded video is shown only if it is available for this unit id;
                        // otherwise the tap just logs and requests nothing.
                        if (MopubAdMgr.isRewardVideoAvaliable("YOUR_REWARDED_AD_UNIT_ID")) {
                            Log.d("MarsAd", "YOUR_REWARDED_AD_UNIT_ID  Reward ready to show.");
                            MopubAdMgr.showRewardVideo("YOUR_REWARDED_AD_UNIT_ID");
                        } else {
                            Log.d("MarsAd", "YOUR_REWARDED_AD_UNIT_ID Reward not ready.");
                        }
                    }
                });
            }else if(i == 1)
            {
                btn.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v) {
                        MarsLog.i("CustomFirebase","login");
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                        Date curDate = new Date(System.currentTimeMillis());
                        // When the interstitial is not ready, the tap starts a load instead, so a
                        // later tap can show it.
                        if(MopubAdMgr.isInterstitialReady())
                        {
                            Log.d("MarsAd", "YOUR_INTERSTITIAL_AD_UNIT_ID  Interstitial ready , to show it.");
                            MopubAdMgr.showInterstitial("YOUR_INTERSTITIAL_AD_UNIT_ID");
                        }
                        else
                        {
                            Log.d("MarsAd","YOUR_INTERSTITIAL_AD_UNIT_ID  Interstitial not ready , to load it.");
                            MopubAdMgr.loadInterstitial();
                        }

                    }
                });
            }else
            {
                btn.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v) {
                        MopubAdMgr.showTeseMode();
                    }
                });
            }
            ll.addView(btn);
            linearLayout.addView(ll);
        }
        // FrameLayout draws later children over earlier ones, so the column appears on top of
        // existing content.
        layout.addView(linearLayout);
    }
}
