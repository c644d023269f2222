package com.torsavio.avgchapters.tools;

import com.unity3d.player.UnityPlayer;

public class UnityTool {
    /**
     * Sends text to the game's CommonManager object, to the method of the given name.
     */
    public static void sendMessageWithOBJ(String method, String text) {
        // The target object is always CommonManager; only the method name varies.
        UnityPlayer.UnitySendMessage("CommonManager", method, text);
    }
}
