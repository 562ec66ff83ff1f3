// Stand-in for the Weibo SDK's share API (a share service, not rebuilt): asks the PackageManager
// for the Weibo app, starts its share screen with the request, and hands a response carried by an
// intent's "errCode" extra to the handler.
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class IWeiboShareAPI {
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    private final Context mContext;
    private final String mAppKey;

    IWeiboShareAPI(Context context, String appKey) {
        mContext = context;
        mAppKey = appKey;
    }

    public boolean registerApp() {
        return isWeiboAppInstalled();
    }

    public boolean isWeiboAppInstalled() {
        try {
            mContext.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean sendRequest(SendMessageToWeiboRequest request) {
        mContext.startActivity(new Intent("com.sina.weibo.SHARE").setPackage(WEIBO_PACKAGE)
                .putExtra("app_key", mAppKey)
                .putExtra("transaction", request.transaction)
                .putExtra("image", request.message.mediaObject.image));
        return true;
    }

    public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
        if (intent == null || !intent.hasExtra("errCode")) {
            return false;
        }
        BaseResponse response = new BaseResponse();
        response.errCode = intent.getIntExtra("errCode", 0);
        handler.onResponse(response);
        return true;
    }
}
