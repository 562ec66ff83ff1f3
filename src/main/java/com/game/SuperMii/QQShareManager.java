/*
 * Wraps the Tencent SDK for QQ login, avatar setting and image sharing to QQ and QZone, reporting
 * outcomes as string maps through UtilityHelper. getInstance creates the single Tencent instance
 * bound to the first activity passed, and login and the share methods do nothing before that.
 * Share results are tagged with the last share type set, while login and avatar results go out as
 * Login_QQ through BaseLoginListener.
 */
package com.game.SuperMii;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

public class QQShareManager {

    private static SuperMii actInstance = null;
    private static Tencent sTencent = null;
    private static QQShareManager sQQShareManager = null;
    /**
     * Static and overwritten by each share call. Share results report with whatever value was set
     * last.
     */
    private static int sShareType;

    public static QQShareManager getInstance(SuperMii activity) {
        if (sQQShareManager == null) {
            sQQShareManager = new QQShareManager();
            actInstance = activity;
            sTencent = Tencent.createInstance(AppConstants.QQ_APP_ID, activity);
        }
        return sQQShareManager;
    }

    /**
     * Must receive the hosting activity's results so the SDK can deliver them to the pending
     * listener.
     */
    public static void onTencentActivityResult(int requestCode, int resultCode, Intent data) {
        if(sTencent != null) sTencent.onActivityResult(requestCode, resultCode, data);
    }

    public void login() {
        if(sTencent != null)
        {
            // Without a valid session it logs in; with one it goes straight to setAvatar.
            if (!sTencent.isSessionValid())
            {
                IUiListener listener = new BaseLoginListener();
                sTencent.login(actInstance, "get_simple_userinfo", listener);
            }
            else
            {
                setAvatar();
            }
        }
    }

    protected void setAvatar() {
        // Runs only with a valid session and a known open id; the picture is a fixed file name in
        // the external storage root.
        if (sTencent.isSessionValid() && sTencent.getOpenId() != null)
        {
            IUiListener listener = new BaseLoginListener();
            Bundle params = new Bundle();
            params.putString("picture", Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "test.png");
            sTencent.setAvatar(actInstance, params, listener, R.anim.zoomin, R.anim.zoomout);
        }
    }

    public void shareMsgToQQ(String url) {
        if(sTencent != null)
        {
            sShareType = AppConstants.Share_QQ;
            Bundle bundle = new Bundle();
            // Shares a local image file; the outcome reaches BaseShareListener.
            bundle.putInt("req_type", 5);
            bundle.putString("imageLocalUrl", url);
            bundle.putString("appName", "SuperMii");
            sTencent.shareToQQ(actInstance, bundle, new BaseShareListener());
        }
    }

    public void shareMsgToQZone(String url){
        if(sTencent != null)
        {
            // Set before the call so the listener reports this share as QZone.
            sShareType = AppConstants.Share_QZone;
            final Bundle params = new Bundle();
            params.putInt("req_type", 5);
            params.putString("imageLocalUrl", url);
            params.putString("appName", "SuperMii");
            // 分享时自动打开QQ空间
            params.putInt("cflag", 1);
            sTencent.shareToQQ(actInstance, params, new BaseShareListener());
        }
    }

    private class BaseShareListener implements IUiListener {
        /**
         * Subclasses override this to send the same success, error and cancel maps elsewhere.
         */
        protected void report(Map<String, String> ret) {
            UtilityHelper.shareMsgResult(sShareType, ret);
        }

        public void onComplete(Object response) {
            Map<String, String> ret = new HashMap<>();
            ret.put("status", "success");
            // The SDK response object is sent as its string form.
            ret.put("result", response.toString());
            report(ret);
        }

        public void onError(UiError error) {
            Map<String, String> ret = new HashMap<>();
            ret.put("status", "error");
            ret.put("error", error.toString());
            report(ret);
        }

        public void onCancel() {
            Map<String, String> ret = new HashMap<>();
            ret.put("status", "cancel");
            report(ret);
        }
    }

    // Login and the setAvatar it leads to report as a QQ login.
    private class BaseLoginListener extends BaseShareListener {
        @Override
        protected void report(Map<String, String> ret) {
            UtilityHelper.thirdLoginResult(AppConstants.Login_QQ, ret);
        }
    }
}
