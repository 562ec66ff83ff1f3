/*
 * Checks SuperMii itself under Robolectric. Start-up must put a Cocos2dxGLSurfaceView in the
 * content view, with immersive full-screen flags and a transparent status bar, and full screen
 * must come back after system UI changes. The lifecycle and a configuration change must run
 * without replacing the activity. Back walks a shown web page's history before closing it and then
 * the game, and each rewarded-video callback reaches the game as JSON.
 */
package com.game.SuperMii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;
import org.junit.Test;

public class SuperMiiTest extends GameTestBase {
    /**
     * The whole set of decor flags start-up is expected to leave, including a light status bar;
     * tests compare the full value, so one extra or missing flag fails.
     */
    private static final int FULL_SCREEN = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

    private ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    private int systemUi() {
        return activity.getWindow().getDecorView().getSystemUiVisibility();
    }

    @Test
    public void startShowsTheGameViewFullScreen() {
        assertTrue(content().getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        assertEquals(FULL_SCREEN, systemUi());
        assertEquals(Color.TRANSPARENT, activity.getWindow().getStatusBarColor());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS) != 0);
        // The activity is the listener that UtilityHelper posts its results through.
        assertSame(activity, Cocos2dxHelper.getHelperListener());
        assertTrue(activity.webView_Operate != null);
    }

    @Test
    public void fullScreenComesBackOnce3000msAfterTheLastSystemUiChange() throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Clearing the flags and sending two change events 1500 ms apart restarts the wait. So
        // 3500 ms after the first event, which is 2000 ms after the last, the flags must still be
        // 0.
        decor.setSystemUiVisibility(0);
        decor.dispatchSystemUiVisibilityChanged(0);
        Thread.sleep(1500);
        decor.dispatchSystemUiVisibilityChanged(0);
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("not 3000 ms after the last change yet", 0, systemUi());
        // Polls up to 100 times at 100 ms each, idling the looper each time, until full screen is
        // set again.
        for (int i = 0; i < 100 && systemUi() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(FULL_SCREEN, systemUi());
    }

    @Test
    public void lifecycleRunsThrough() {
        Configuration turned = new Configuration(activity.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Stops and restarts the activity, then gives it a new intent, saved and restored state
        // and a landscape configuration change; assertSame shows the controller still holds the
        // same instance.
        controller.pause().stop().restart().start().resume()
                .newIntent(new Intent(Intent.ACTION_VIEW))
                .saveInstanceState(new Bundle()).restoreInstanceState(new Bundle())
                .configurationChange(turned);
        assertSame(activity, controller.get());
        // With no web page shown, back finishes the activity, which is then destroyed.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        assertTrue(activity.isDestroyed());
    }

    @Test
    public void backGoesBackInTheShownPageThenClosesItThenTheGame() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.webView_Operate.openWebView("file:///first.html");
        // Both pages load into the one WebView, the second content child after the game view.
        WebView webView = (WebView) content().getChildAt(1);
        shadowOf(webView).pushEntryToHistory("file:///first.html");
        activity.webView_Operate.openWebView("file:///second.html");
        shadowOf(webView).pushEntryToHistory("file:///second.html");
        // MENU is not consumed. The first back goes to first.html. The second back finds no
        // history, removes the view and returns true without finishing. A back down and up pair
        // then finishes the game.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("file:///first.html", webView.getUrl());
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, content().getChildCount());
        assertFalse(activity.isFinishing());
        activity.dispatchKeyEvent(back);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rewardedVideoEventsReachTheGame() throws Exception {
        RewardedVideoAd ad = activity.getRewardedVideoAd();
        // The activity is the listener of the shared ad instance, so ad events reach UtilityHelper
        // through it.
        assertSame(MobileAds.getRewardedVideoAdInstance(activity), ad);
        RewardedVideoAdListener listener = ad.getRewardedVideoAdListener();
        assertSame(activity, listener);

        listener.onRewarded(new RewardItem() {
            public String getType() { return "coins"; }
            public int getAmount() { return 5; }
        });
        listener.onRewardedVideoAdFailedToLoad(3);
        listener.onRewardedVideoAdClosed();
        listener.onRewardedVideoAdLeftApplication();
        listener.onRewardedVideoAdLoaded();
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoCompleted();
        listener.onRewardedVideoStarted();

        List<Object[]> events = told("nativeRewardedVideoResult");
        // Eight callbacks give eight messages in call order. rewarded carries type and amount,
        // failedToLoad carries the error code, and the other six carry a status only.
        assertEquals(8, events.size());
        JSONObject rewarded = new JSONObject((String) events.get(0)[1]);
        assertEquals("rewarded coins 5", rewarded.getString("status") + " " + rewarded.getString("type") + " " + rewarded.getString("amount"));
        JSONObject failed = new JSONObject((String) events.get(1)[1]);
        assertEquals("failedToLoad 3", failed.getString("status") + " " + failed.getString("error"));
        String[] statuses = {"closed", "leftApplication", "loaded", "opened", "completed", "started"};
        for (int i = 0; i < statuses.length; i++) {
            assertEquals(statuses[i], new JSONObject((String) events.get(i + 2)[1]).getString("status"));
        }
    }
}
