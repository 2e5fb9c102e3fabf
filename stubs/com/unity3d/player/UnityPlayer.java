/*
 * Stand-in for the Unity engine's player (the engine can't be had here): UnitySendMessage hands a
 * message to a game object's method; here each message is logged and kept, so a run shows what the
 * game receives.
 */
package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    private static final List<String> sMessages = new ArrayList<>();

    /** Sends text to the method of the game object; logged as "object.method(text)". */
    public static synchronized void UnitySendMessage(String gameObject, String method, String text) {
        String message = gameObject + "." + method + "(" + text + ")";
        Log.i("Unity", message);
        System.out.println("Unity <- " + message);
        sMessages.add(message);
    }

    /** The messages sent so far, and the list cleared. */
    public static synchronized List<String> takeMessages() {
        List<String> messages = new ArrayList<>(sMessages);
        sMessages.clear();
        return messages;
    }
}
