package com.torsavio.avgchapters;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.core.content.FileProvider;
import androidx.startup.InitializationProvider;

import org.cocos2dx.lua.AppActivity;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The host's part in tests: starts the app as Android would, and reads what the game was told.
 */
public final class GameHost {
    /**
     * Holds only static helpers.
     */
    private GameHost() {
    }

    /** Creates the manifest's providers, then launches AppActivity from its launcher intent. */
    public static ActivityController<AppActivity> launch(Intent intent) {
        // A new process: FileProvider's static cache of roots would still point at an earlier test's folders.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // Android creates the manifest's providers before the first activity; this one runs the
        // androidx.startup initializers.
        Robolectric.setupContentProvider(InitializationProvider.class);
        // setup drives the activity through create, start, resume and making it visible.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class, intent).setup();
        // Runs work posted during launch, so messages sent at startup are already logged when
        // callers look.
        idle(0);
        return controller;
    }

    public static AppActivity start() {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).get();
    }

    /** Runs the main looper's tasks due within the given time. */
    public static void idle(long millis) {
        // The main looper is paused in tests, so posted and delayed tasks run only here, as the
        // clock moves forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Every message sent to the game so far, as "Object.Method(text)". */
    public static List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        // Game messages are read back from the log under the "Unity" tag; each call returns a new
        // list that callers may change.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The messages a stand-in logged under its tag. */
    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
