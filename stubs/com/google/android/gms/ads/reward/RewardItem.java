// Stand-in for the Google Mobile Ads SDK (not served here): a reward carries nothing.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
