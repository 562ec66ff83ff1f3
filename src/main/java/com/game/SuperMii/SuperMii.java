/*
 * This is the game's Cocos2d-x activity. It loads the native "game" library and keeps the window
 * full screen. It forwards lifecycle callbacks to the PluginWrapper plugin framework, and to Umeng
 * analytics on pause and resume. Rewarded-video ad events, permission results and activity results
 * are routed to UtilityHelper, AndroidPersonList, QQShareManager and FacebookManager. After any
 * system UI visibility change, full screen is reapplied: a Timer task posts message 1 to the
 * main-thread Handler, which calls fullScreen 3 seconds later. onCreate must build WebViewOperate
 * before key events arrive, because onKeyDown uses it without a null check.
 */
package com.game.SuperMii;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.anysdk.framework.PluginWrapper;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.umeng.analytics.game.UMGameAgent;

import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

@SuppressLint("NewApi")
public class SuperMii extends Cocos2dxActivity implements RewardedVideoAdListener
{
    static {
        // The static initializer loads libgame.so once per process, before any instance of the
        // activity exists.
        System.loadLibrary("game");
    }

    /**
     * These request codes are matched in onRequestPermissionsResult.
     */
    public static final int TAG_READ_CONTACTS_PERMISSION = 10001;
    public static final int TAG_WRITE_CONTACTS_PERMISSION = 10002;
    public static final int TAG_WRITE_EXTERNAL_STORAGE_PERMISSION = 10003;

    public WebViewOperate webView_Operate;

    /**
     * A single Timer thread serves the whole activity lifetime and is cancelled in onDestroy.
     */
    Timer timer = new Timer();
    private TimerTask task;

    /**
     * Cancelling the pending task first means that, of several visibility changes within 3
     * seconds, only the last one leads to fullScreen, 3000 ms after it.
     */
    public void TimerfullScreen() {
        if (task != null) {
            task.cancel();
        }
        task = new TimerTask() {
            public void run() {
                // The Timer thread only posts a message, so fullScreen runs on the handler's
                // thread rather than the timer thread.
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
        timer.schedule(task, 3000);
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    fullScreen(SuperMii.this);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * From API 21 the window uses sticky immersive mode, lays out under hidden navigation, draws a
     * transparent status bar, and re-arms itself on visibility changes. Older versions set
     * translucent bar flags and hide navigation and status once.
     */
    public void fullScreen(Activity a) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = a.getWindow();
            View decorView = window.getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION //需要隐藏的按钮
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(uiOptions);

            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for setStatusBarColor to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            // Re-apply full screen a moment after the system bars change
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    TimerfullScreen();
                }
            });
        } else {
            Window _window = a.getWindow();
            WindowManager.LayoutParams params = _window.getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            _window.setAttributes(params);

            _window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }




    /**
     * Each call fetches the Mobile Ads rewarded-video singleton for this context and sets this
     * activity as its listener, so the onRewarded callbacks below receive its events.
     */
    public RewardedVideoAd getRewardedVideoAd(){
        RewardedVideoAd mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        return mRewardedVideoAd;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        PluginWrapper.onActivityResult(requestCode, resultCode, data);
        // Only this exact pair of request and result codes goes to QQShareManager. Every result
        // still goes to PluginWrapper, FacebookManager and super.
        if (requestCode == 10100 && resultCode == 10101) {
            QQShareManager.onTencentActivityResult(requestCode, resultCode, data);
        }
        FacebookManager.getInstance(this).onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The plugin layer hears the back press before super, which may finish the activity.
        PluginWrapper.onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        PluginWrapper.onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 全屏显示
        fullScreen(this);
        // This must be assigned before any key event, because onKeyDown calls it directly.
        webView_Operate =new WebViewOperate(this);
        UtilityHelper.init(this);

        PluginWrapper.init(this);
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Arguments are red, green, blue, alpha, depth and stencil bits: an RGB565 surface with no
        // alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }


    @Override
    protected void onDestroy() {
        PluginWrapper.onDestroy();
        // After cancel, the Timer rejects new tasks with IllegalStateException, so TimerfullScreen
        // must not run after this point.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Keys go to WebViewOperate first; those it leaves go to the base class, which turns back
     * into onBackPressed.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // A true result means WebViewOperate consumed the key, and the base class never sees it.
        if(webView_Operate.onKeyDown(keyCode, event)){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        PluginWrapper.onNewIntent(intent);
        super.onNewIntent(intent);
    }

    public void onPause() {
        // Analytics and plugins are paused before super, while onResume calls super first and then
        // resumes them.
        UMGameAgent.onPause(this);
        PluginWrapper.onPause();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // All three cases check only the first grant entry. An empty grantResults array, as when
        // the request is interrupted, counts as denied. Any grant calls
        // AndroidPersonList.InitPersonList, and a denial shows a toast naming the permission.
        switch (requestCode) {
            case TAG_READ_CONTACTS_PERMISSION: {
                boolean result = grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (result)
                    AndroidPersonList.InitPersonList();
                else
                    UtilityHelper.ShowToastTip("READ CONTACTS DENY!!");
            } break;
            case TAG_WRITE_CONTACTS_PERMISSION: {
                boolean result = grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (result)
                    AndroidPersonList.InitPersonList();
                else
                    UtilityHelper.ShowToastTip("WRITE CONTACTS DENY!!");
            } break;
            case TAG_WRITE_EXTERNAL_STORAGE_PERMISSION: {
                boolean result = grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (result)
                    AndroidPersonList.InitPersonList();
                else
                    UtilityHelper.ShowToastTip("WRITE EXTERNAL STORAGE DENY!!");
            } break;
        }
        // super receives every result, including request codes not listed above.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        PluginWrapper.onRestart();
        super.onRestart();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        PluginWrapper.onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    public void onResume() {
        super.onResume();

        UMGameAgent.onResume(this);
        PluginWrapper.onResume();
    }

    @Override
    public void onRewarded(RewardItem reward) {
        // Each ad listener callback is passed one-to-one to the matching static UtilityHelper
        // method.
        UtilityHelper.onRewarded(reward);
    }

    @Override
    public void onRewardedVideoAdClosed() {
        UtilityHelper.onRewardedVideoAdClosed();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        UtilityHelper.onRewardedVideoAdFailedToLoad(errorCode);
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        UtilityHelper.onRewardedVideoAdLeftApplication();
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        UtilityHelper.onRewardedVideoAdLoaded();
    }

    @Override
    public void onRewardedVideoAdOpened() {
        UtilityHelper.onRewardedVideoAdOpened();
    }

    @Override
    public void onRewardedVideoCompleted() {
        UtilityHelper.onRewardedVideoCompleted();
    }

    @Override
    public void onRewardedVideoStarted() {
        UtilityHelper.onRewardedVideoStarted();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The plugins save their state into the bundle before the base class does.
        PluginWrapper.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        // The plugins are notified before super in both onStart and onStop.
        PluginWrapper.onStart();
        super.onStart();
    }

    @Override
    protected void onStop() {
        PluginWrapper.onStop();
        super.onStop();
    }

}
