/*
 * Stand-in for the mobile ads SDK's reward, which is not served here. The app reads nothing of it.
 */
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
