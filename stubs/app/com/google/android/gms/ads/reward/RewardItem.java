// Stand-in for Google Mobile Ads' reward (not rebuilt): its type and amount.
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();
    int getAmount();
}
