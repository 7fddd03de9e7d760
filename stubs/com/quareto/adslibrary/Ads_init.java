/*
 * Stand-in for the in-house ad library's set-up, the maker's own and not to be had here. Made,
 * it counts its interstitial as loaded; showing one uses it up. No ad is fetched or drawn.
 */
package com.quareto.adslibrary;

import android.content.Context;

public class Ads_init {
    private static boolean loaded;

    public Ads_init(Context context, String packageName, String devName) {
        loaded = true;
    }

    public static boolean isLoaded() {
        return loaded;
    }

    public static boolean isMoreAppsLoaded() {
        return MoreAppAd.loaded;
    }

    public static void showInterstitialAd(Context context, String packageName, String devName) {
        loaded = false;
    }
}
