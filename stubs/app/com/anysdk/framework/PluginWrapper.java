// Stand-in for AnySDK's plugin framework (payment and login services, not rebuilt): the lifecycle calls the activity makes, doing nothing.
package com.anysdk.framework;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public class PluginWrapper {
    public static void init(Activity activity) {}
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {}
    public static void onBackPressed() {}
    public static void onConfigurationChanged(Configuration newConfig) {}
    public static void onDestroy() {}
    public static void onNewIntent(Intent intent) {}
    public static void onPause() {}
    public static void onRestart() {}
    public static void onRestoreInstanceState(Bundle savedInstanceState) {}
    public static void onResume() {}
    public static void onSaveInstanceState(Bundle outState) {}
    public static void onStart() {}
    public static void onStop() {}
}
