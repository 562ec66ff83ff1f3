// Stand-in for the Facebook SDK's callback manager (not rebuilt): hands a screen's result to the
// callback registered for its request code. Canceled: onCancel; an "error" extra, or no result:
// onError; otherwise onSuccess.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {
    private final Map<Integer, Callback<?>> mCallbacks = new HashMap<>();

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** Makes the callback's success result out of the screen's result. */
    public abstract static class Callback<RESULT> {
        private final FacebookCallback<RESULT> mCallback;

        public Callback(FacebookCallback<RESULT> callback) {
            mCallback = callback;
        }

        protected abstract RESULT onOk(Intent data);

        void deliver(int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_CANCELED) {
                mCallback.onCancel();
            } else if (data == null || data.hasExtra("error")) {
                mCallback.onError(new FacebookException(data == null ? "no result" : data.getStringExtra("error")));
            } else {
                mCallback.onSuccess(onOk(data));
            }
        }
    }

    public void registerCallback(int requestCode, Callback<?> callback) {
        mCallbacks.put(requestCode, callback);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback<?> callback = mCallbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        callback.deliver(resultCode, data);
        return true;
    }
}
