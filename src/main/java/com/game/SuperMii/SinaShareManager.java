/*
 * Shares a local image file to Sina Weibo through the Weibo share SDK and reports the outcome to
 * UtilityHelper as a status map. getInstance lazily builds the singleton. It creates and registers
 * the share API with the app key, then passes the activity's launching intent to the SDK so a
 * result carried there reaches SinaShareResponse. shareMsgToSina reads the shared static API, so
 * getInstance must run first, or the share returns without doing anything.
 */
package com.game.SuperMii;

import android.graphics.BitmapFactory;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import java.util.HashMap;
import java.util.Map;

public class SinaShareManager {
    private static IWeiboShareAPI mWeiboShareAPI;
    private static SinaShareManager sSinaShareManager;

    private static class SinaShareResponse implements IWeiboHandler.Response {
        @Override
        public void onResponse(BaseResponse baseResp) {
            Map<String, String> data = new HashMap<String, String>();
            // Error code 0 maps to success, 1 to cancel, and any other code to error with the code
            // added as text. For example, errCode 2 gives {status=error, error=2}.
            switch (baseResp.errCode) {
                case 0:
                    data.put("status", "success");
                    break;
                case 1:
                    data.put("status", "cancel");
                    break;
                default:
                    data.put("status", "error");
                    data.put("error", "" + baseResp.errCode);
                    break;
            }
            UtilityHelper.shareMsgResult(AppConstants.Share_Sina, data);
        }
    }

    public static SinaShareManager getInstance(SuperMii activity) {
        // Setup runs only on the first call. Later calls, even with another activity, reuse the
        // API built from the first one.
        if (sSinaShareManager == null) {
            sSinaShareManager = new SinaShareManager();
            mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(activity, AppConstants.SINA_APP_KEY);
            mWeiboShareAPI.registerApp();
            // Only the intent present when the singleton is first created is checked for a Weibo
            // response.
            mWeiboShareAPI.handleWeiboResponse(activity.getIntent(), new SinaShareResponse());
        }
        return sSinaShareManager;
    }

    public void shareMsgToSina( String imgPath) {
        if (mWeiboShareAPI == null) {
            return;
        }
        // A missing Weibo app ends the share with a toast and no request.
        if (!mWeiboShareAPI.isWeiboAppInstalled()) {
            UtilityHelper.ShowToastTip("没有安装微博!");
            return;
        }
        ImageObject imgObj = new ImageObject();
        imgObj.setImageObject(BitmapFactory.decodeFile(imgPath));
        WeiboMessage mWeiboMessage = new WeiboMessage();
        mWeiboMessage.mediaObject = imgObj;

        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        // The current time in milliseconds serves as the request's transaction tag.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = mWeiboMessage;
        mWeiboShareAPI.sendRequest(request);
    }

}
