// Stand-in for Google Mobile Ads' rewarded video (not rebuilt): keeps its listener; no ad is loaded or shown.
package com.google.android.gms.ads.reward;

public class RewardedVideoAd {
    private RewardedVideoAdListener mListener;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        mListener = listener;
    }

    public RewardedVideoAdListener getRewardedVideoAdListener() {
        return mListener;
    }
}
