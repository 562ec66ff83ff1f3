/*
 * Static bridge that the game's native side drives. It keeps the one Activity given to init and
 * uses it for toasts, permission checks and permission requests. Login, share and rewarded-video
 * events are turned into JSON strings and handed back through the native methods. init must run
 * before any member that reads sActivity. Each result built here is posted through
 * Cocos2dxHelper's listener with runOnGLThread rather than called directly, so the native
 * callbacks run on the GL thread.
 */
package com.game.SuperMii;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.google.android.gms.ads.reward.RewardItem;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;

/**
 * The bridge between the Java side and the game. The game calls the static members through JNI
 * and is told results through the native methods, which libgame implements.
 */
public class UtilityHelper {
    /**
     * Set only by init and read without a null check, so ShowToastTip, isHavePermission and
     * requestPermission throw NullPointerException if they are called before it.
     */
    private static Activity sActivity = null;

    public static native void nativeGetPhotoResult(byte[] photo);
    public static native void nativeOnTextViewChange(byte[] text, boolean close);
    public static native void nativeThirdLoginResult(int type, String result);
    public static native void nativeShareMsgResult(int type, String result);
    public static native void nativeRewardedVideoResult(String result);

    public static void init(Activity activity) {
        sActivity = activity;
        AndroidPersonList.Init(activity);
    }

    public static void ShowToastTip(final String text) {
        // A Toast has to be made on the UI thread and the game may call from another thread, so
        // the work is posted there; text is final so the Runnable can capture it.
        sActivity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(sActivity, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static boolean isHavePermission(String permission) {
        // Only an exact PERMISSION_GRANTED counts as having the permission; any other answer gives
        // false.
        return sActivity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The answer comes back to SuperMii.onRequestPermissionsResult with the same request code.
     */
    public static void requestPermission(String permission, int requestCode) {
        // One permission per request, so the answer's results array has a single entry to read.
        sActivity.requestPermissions(new String[]{permission}, requestCode);
    }

    // Results are posted to the GL thread, as EditTextActivity.setTextResult does.
    public static void thirdLoginResult(final int type, Map<String, String> ret) {
        // JSONObject(Map) makes each entry a string member, so {status=cancel} becomes
        // {"status":"cancel"}. The string is built here on the caller's thread, so a later change
        // to ret does not alter what the game receives.
        final String result = new JSONObject(ret).toString();
        Cocos2dxHelper.getHelperListener().runOnGLThread(new Runnable() {
            public void run() {
                nativeThirdLoginResult(type, result);
            }
        });
    }

    public static void shareMsgResult(final int type, Map<String, String> ret) {
        // type is passed through untouched so the game can tell which share channel answered; the
        // map is serialised before posting, as in thirdLoginResult.
        final String result = new JSONObject(ret).toString();
        Cocos2dxHelper.getHelperListener().runOnGLThread(new Runnable() {
            public void run() {
                nativeShareMsgResult(type, result);
            }
        });
    }

    /**
     * Single route for every rewarded-video event, so the event kind travels inside the JSON as
     * its status member rather than as a separate argument.
     */
    private static void rewardedVideoResult(Map<String, String> ret) {
        final String result = new JSONObject(ret).toString();
        Cocos2dxHelper.getHelperListener().runOnGLThread(new Runnable() {
            public void run() {
                nativeRewardedVideoResult(result);
            }
        });
    }

    private static void rewardedVideoStatus(String status) {
        // For events that carry nothing but a status, so "closed" becomes {"status":"closed"}.
        Map<String, String> ret = new HashMap<>();
        ret.put("status", status);
        rewardedVideoResult(ret);
    }

    public static void onRewarded(RewardItem reward) {
        Map<String, String> ret = new HashMap<>();
        ret.put("status", "rewarded");
        ret.put("type", reward.getType());
        // The amount is sent as text so that every map value stays a String, e.g. an amount of 5
        // gives "5".
        ret.put("amount", "" + reward.getAmount());
        rewardedVideoResult(ret);
    }

    public static void onRewardedVideoAdFailedToLoad(int errorCode) {
        Map<String, String> ret = new HashMap<>();
        ret.put("status", "failedToLoad");
        // The error code is sent as text as well, e.g. 3 gives "error":"3".
        ret.put("error", "" + errorCode);
        rewardedVideoResult(ret);
    }

    public static void onRewardedVideoAdClosed() {
        rewardedVideoStatus("closed");
    }

    public static void onRewardedVideoAdLeftApplication() {
        rewardedVideoStatus("leftApplication");
    }

    public static void onRewardedVideoAdLoaded() {
        rewardedVideoStatus("loaded");
    }

    public static void onRewardedVideoAdOpened() {
        rewardedVideoStatus("opened");
    }

    public static void onRewardedVideoCompleted() {
        rewardedVideoStatus("completed");
    }

    public static void onRewardedVideoStarted() {
        rewardedVideoStatus("started");
    }
}
