// Stand-in for the Tencent QQ SDK (a sign-in and share service, not rebuilt): login, setAvatar and
// shareToQQ keep the listener and start QQ's screen for a result. Its answer, with request 10100
// and result 10101: no extras, cancel; "error_code" (with "error_msg"), error; otherwise complete
// with the extras as JSON. A completed login with an "openid" makes the session valid.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Tencent {
    public static final int REQUEST_CODE = 10100;
    public static final int RESULT_CODE = 10101;
    private IUiListener mListener;
    private boolean mLoggingIn;
    private String mOpenId;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public boolean isSessionValid() {
        return mOpenId != null;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        start(activity, new Intent("com.tencent.qq.LOGIN").putExtra("scope", scope), listener);
        mLoggingIn = true;
        return 0;
    }

    public void setAvatar(Activity activity, Bundle params, IUiListener listener, int enterAnim, int exitAnim) {
        start(activity, new Intent("com.tencent.qq.SET_AVATAR").putExtras(params), listener);
        activity.overridePendingTransition(enterAnim, exitAnim);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        start(activity, new Intent("com.tencent.qq.SHARE").putExtras(params), listener);
    }

    private void start(Activity activity, Intent intent, IUiListener listener) {
        mListener = listener;
        mLoggingIn = false;
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || resultCode != RESULT_CODE || mListener == null) {
            return false;
        }
        IUiListener listener = mListener;
        mListener = null;
        Bundle extras = data == null ? null : data.getExtras();
        if (extras == null || extras.isEmpty()) {
            listener.onCancel();
        } else if (extras.containsKey("error_code")) {
            listener.onError(new UiError(extras.getInt("error_code"), extras.getString("error_msg"), null));
        } else {
            Map<String, Object> response = new HashMap<>();
            for (String key : extras.keySet()) {
                response.put(key, extras.get(key));
            }
            if (mLoggingIn && extras.getString("openid") != null) {
                mOpenId = extras.getString("openid");
            }
            listener.onComplete(new JSONObject(response));
        }
        return true;
    }
}
