// Stand-in for the Google Mobile Ads SDK: a reward carries nothing.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
