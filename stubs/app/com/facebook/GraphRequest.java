// Stand-in for the Facebook SDK's Graph request (not rebuilt). With no Graph server, the "me"
// request answers on the main thread with the token's user id and no error.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken mAccessToken;
    private final GraphJSONObjectCallback mCallback;

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        mAccessToken = accessToken;
        mCallback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    // The fields are not filtered: the answer holds only the id.
    public void setParameters(Bundle parameters) {}

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                JSONObject me = new JSONObject(Collections.singletonMap("id", mAccessToken.getUserId()));
                mCallback.onCompleted(me, new GraphResponse(null));
            }
        });
    }
}
