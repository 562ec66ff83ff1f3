// Stand-in for Umeng's game analytics (not rebuilt): the lifecycle calls the activity makes, doing nothing.
package com.umeng.analytics.game;

import android.content.Context;

public class UMGameAgent {
    public static void onPause(Context context) {}
    public static void onResume(Context context) {}
}
