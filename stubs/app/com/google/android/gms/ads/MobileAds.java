// Stand-in for Google Mobile Ads (an ad service, not rebuilt): one shared rewarded-video instance per process.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    private static final RewardedVideoAd sRewardedVideoAd = new RewardedVideoAd();

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return sRewardedVideoAd;
    }
}
