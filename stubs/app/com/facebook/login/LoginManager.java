// Stand-in for the Facebook SDK's login (a sign-in service, not rebuilt): starts the login screen
// for a result; its "token", "app_id", "user_id" and optional "expires" (ms) become the current token.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class LoginManager {
    /**
     * The Facebook SDK uses its own request code for login; this stub's results come back under
     * this one.
     */
    public static final int REQUEST_CODE = 20001;
    private static final LoginManager sInstance = new LoginManager();

    public static LoginManager getInstance() {
        return sInstance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback<LoginResult>(callback) {
            @Override
            protected LoginResult onOk(Intent data) {
                AccessToken accessToken = new AccessToken(data.getStringExtra("token"), data.getStringExtra("app_id"),
                        data.getStringExtra("user_id"), new Date(data.getLongExtra("expires", Long.MAX_VALUE)));
                AccessToken.setCurrentAccessToken(accessToken);
                return new LoginResult(accessToken);
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent("com.facebook.LOGIN").putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
