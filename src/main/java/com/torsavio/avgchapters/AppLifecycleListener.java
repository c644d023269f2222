/*
 * Relays ON_START and ON_STOP of whatever lifecycle it observes to the Unity object
 * "CommonManager" as OnForeground and OnBackground messages, each with an empty argument.
 */
package com.torsavio.avgchapters;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.unity3d.player.UnityPlayer;

public class AppLifecycleListener implements LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {
        UnityPlayer.UnitySendMessage("CommonManager",  "OnForeground", "");
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onMoveToBackground() {
        UnityPlayer.UnitySendMessage("CommonManager",  "OnBackground", "");
    }
}
