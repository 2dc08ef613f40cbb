/*
 * Stand-in for the AdMob SDK's RewardItem: the reward a finished video grants; never handed out
 * here, since rewarded videos never fill.
 */
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
