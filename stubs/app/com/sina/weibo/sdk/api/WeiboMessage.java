// Stand-in for the Weibo SDK's message (not rebuilt).
package com.sina.weibo.sdk.api;

public class WeiboMessage {
    public ImageObject mediaObject;
}
