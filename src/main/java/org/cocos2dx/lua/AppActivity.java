/*
 * Hosts the game's player view and, on creation, hands itself to the Java helpers, lays the splash
 * over the game and registers the process lifecycle observer. It also forwards launch and push
 * intents, activity results and permission results to the helpers.
 */
package org.cocos2dx.lua;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.torsavio.avgchapters.APKExpansionSupport;
import com.torsavio.avgchapters.AppLifecycleListener;
import com.torsavio.avgchapters.CommonUtils;
import com.torsavio.avgchapters.ImagePicker;
import com.torsavio.avgchapters.MarsUtil;
import com.torsavio.avgchapters.MopubAdMgr;
import com.torsavio.avgchapters.MyApplication;
import com.torsavio.avgchapters.statistics.PushStatistic;
import com.torsavio.avgchapters.statistics.StatisticHelper;
import com.torsavio.escape.R;
import com.unity3d.player.UnityPlayerActivity;

import java.net.URISyntaxException;
import java.util.Arrays;

/**
 * The main activity: the game's view with the splash over it, and the Java side set going.
 */
public class AppActivity extends UnityPlayerActivity {
    /** The process's lifecycle is watched once, however often this activity is created again. */
    private static boolean lifecycleWatched;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity with the application before any helper is initialised with it.
        MyApplication.getApplication().SetAppActivity(this);
        CommonUtils.init(this);
        MarsUtil.init(this);
        ImagePicker.init(this);
        APKExpansionSupport.init(this);
        StatisticHelper.init(this);
        MopubAdMgr.init(this);

        // mUnityPlayer is passed only for layout parameters (attachToRoot false). addView then
        // puts the splash on top as the last child.
        ViewGroup splash = (ViewGroup) getLayoutInflater().inflate(R.layout.splash, mUnityPlayer, false);
        mUnityPlayer.addView(splash);
        // MarsUtil keeps this view as bgView; CloseAndroidView later fades it out to GONE.
        MarsUtil.ShowAndroidView(splash, this);

        // The static flag survives activity re-creation within the process. Without it, each new
        // instance would add another observer, and the game would get duplicate foreground and
        // background messages.
        if (!lifecycleWatched) {
            lifecycleWatched = true;
            ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleListener());
        }
        // A re-created activity (rotation, restore) was already handed its launch intent.
        if (savedInstanceState == null) {
            PushStatistic.launchOnRunning(mUnityPlayer, getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls return this newest one.
        setIntent(intent);
        PushStatistic.launchOnRunning(mUnityPlayer, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The web view gets the result first; the image picker sees only results the web view did
        // not handle.
        if (!MarsUtil.HandleWebViewActivityResult(requestCode, resultCode, data)) {
            try {
                ImagePicker.onActivityResult(requestCode, resultCode, data);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CommonUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The image picker receives only those permission results whose request included CAMERA.
        if (Arrays.asList(permissions).contains(Manifest.permission.CAMERA)) {
            ImagePicker.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        CommonUtils.implSetAppIcon();
    }
}
