/*
 * Stand-in for the Unity engine's player activity (the engine can't be had here): a plain Activity,
 * so that the game's activity UnityCall runs as Android starts it.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
