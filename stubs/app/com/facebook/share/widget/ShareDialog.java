// Stand-in for the Facebook SDK's share dialog (a share service, not rebuilt): starts the share
// screen for a result with the photos; its "post_id" is the shared post.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.util.ArrayList;

public class ShareDialog {
    public static final int REQUEST_CODE = 20002;

    public ShareDialog(Activity activity) {}

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback<Sharer.Result>(callback) {
            @Override
            protected Sharer.Result onOk(Intent data) {
                return new Sharer.Result(data.getStringExtra("post_id"));
            }
        });
    }

    public static void show(Activity activity, SharePhotoContent content) {
        ArrayList<Bitmap> photos = new ArrayList<>();
        for (SharePhoto photo : content.getPhotos()) {
            photos.add(photo.getBitmap());
        }
        activity.startActivityForResult(new Intent("com.facebook.SHARE").putParcelableArrayListExtra("photos", photos), REQUEST_CODE);
    }
}
