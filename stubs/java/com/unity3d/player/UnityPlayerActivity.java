package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for Unity's player activity, a host we lack: a plain Activity with no game view. The
 * game's activity extends it and keeps every Activity callback.
 */
public class UnityPlayerActivity extends Activity {
}
