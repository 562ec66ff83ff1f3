/*
 * Wraps the Facebook SDK for login and photo sharing, reporting each outcome as a string map
 * through UtilityHelper tagged Login_Facebook or Share_Facebook. getInstance makes the single
 * instance on first call, initializing the SDK and creating one callback manager for sharing and
 * one for login. The hosting activity must pass its onActivityResult calls here or neither
 * callback runs. A successful login is followed by a Graph request for the user's profile, and
 * only that request's completion reports success.
 */
package com.game.SuperMii;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FacebookManager {
    private Activity mActivity;
    private static FacebookManager sFacebookManager;
    private CallbackManager mShareCallbackManager = null;
    private CallbackManager mLoginCallbackManager = null;
    private ShareDialog mShareDialog = null;

    /**
     * Only the first call's activity is kept; later calls return the same instance whatever
     * activity they pass.
     */
    public static FacebookManager getInstance(SuperMii activity) {
        if (sFacebookManager == null) {
            sFacebookManager = new FacebookManager();
            FacebookSdk.sdkInitialize(activity.getApplicationContext());
            AppEventsLogger.activateApp(activity);
            sFacebookManager.init(activity);
        }
        return sFacebookManager;
    }

    private void init(final SuperMii activity) {
        mActivity = activity;
        mShareDialog = new ShareDialog(activity);
        mShareCallbackManager = CallbackManager.Factory.create();
        mLoginCallbackManager = CallbackManager.Factory.create();
        // Create a callback for the request
        mShareDialog.registerCallback(mShareCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Map<String, String> ret = new HashMap<>();
                ret.put("status", "success");
                ret.put("result", result.getPostId());

                UtilityHelper.shareMsgResult(AppConstants.Share_Facebook, ret);
            }

            @Override
            public void onCancel() {
                Map<String, String> ret = new HashMap<>();
                ret.put("status", "cancel");

                UtilityHelper.shareMsgResult(AppConstants.Share_Facebook, ret);
            }

            @Override
            public void onError(FacebookException error) {
                Map<String, String> ret = new HashMap<>();
                ret.put("status", "error");
                ret.put("error", error.toString());
                UtilityHelper.shareMsgResult(AppConstants.Share_Facebook, ret);
            }
        });

        // Create a callback for the request
        LoginManager.getInstance().registerCallback(mLoginCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                // Does not report yet; it first requests the user's profile with the new access
                // token.
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(
                                    JSONObject object,
                                    GraphResponse response) {

                                // Success carries token, user id, app id and the profile JSON; a
                                // Graph error reports status error with its message instead.
                                if (response.getError() == null) {
                                    Map<String, String> ret = new HashMap<>();
                                    ret.put("status", "success");
                                    ret.put("token", loginResult.getAccessToken().getToken());
                                    ret.put("user_id", loginResult.getAccessToken().getUserId());
                                    ret.put("app_id", loginResult.getAccessToken().getApplicationId());
                                    ret.put("user_info", object.toString());

                                    UtilityHelper.thirdLoginResult(AppConstants.Login_Facebook, ret);
                                }
                                else {
                                    Map<String, String> ret = new HashMap<>();
                                    ret.put("status", "error");
                                    ret.put("error", response.getError().getErrorMessage());

                                    UtilityHelper.thirdLoginResult(AppConstants.Login_Facebook, ret);
                                }
                            }
                        });

                Bundle parameters = new Bundle();
                // Limits the profile to these fields; which ones come back depends on the
                // permissions granted at login.
                parameters.putString("fields", "id,name,gender,email,locale");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                Map<String, String> ret = new HashMap<>();
                ret.put("status", "cancel");
                UtilityHelper.thirdLoginResult(AppConstants.Login_Facebook, ret);
            }

            @Override
            public void onError(FacebookException error) {
                Map<String, String> ret = new HashMap<>();
                ret.put("status", "error");
                ret.put("error", error.toString());
                UtilityHelper.thirdLoginResult(AppConstants.Login_Facebook, ret);
            }
        });
    }

    /**
     * True for a current token that has not expired; no network call is made.
     */
    public boolean isLogin() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null && !accessToken.isExpired()) {
            return true;
        }

        return false;
    }

    public void login() {
        // Read permissions only; the outcome arrives in the login callback registered in init.
        List<String> permissionNeeds = Arrays.asList("public_profile", "email", "user_gender", "user_location");
        LoginManager.getInstance().logInWithReadPermissions(mActivity, permissionNeeds);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both managers get each result, since it may belong to either a login or a share.
        mLoginCallbackManager.onActivityResult(requestCode, resultCode, data);
        mShareCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void share(String url) {
        // url is a local file path, decoded into one bitmap for a single-photo share.
        Bitmap image = BitmapFactory.decodeFile(url);
        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(image)
                .build();

        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();

        ShareDialog.show(mActivity, content);
    }
}
