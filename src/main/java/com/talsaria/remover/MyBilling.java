/*
 * Wraps IabHelper for the single "remove_ads" product, and relies on the owning activity to
 * forward its lifecycle calls. onCreate must run first, because it creates the helper that
 * purchaseRemoveAds, onActivityResult and onDestroy all use. The product query and a paid purchase
 * both write their answers into the default shared preferences of the application context.
 */
package com.talsaria.remover;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.talsaria.remover.util.IabHelper;

/**
 * The purchase that removes ads and the watermark. It stores the product's "price" and
 * "description" in the default preferences for the offer dialog; a completed purchase records
 * "isAdsDisabled" and sends the "Remove_Watermark" broadcast.
 */
public class MyBilling {
    static final String SKU_REMOVE_ADS = "remove_ads";
    /**
     * The request code the purchase flow is started with. Its result comes back through the
     * activity's onActivityResult, which must pass it on here.
     */
    static final int RC_REQUEST = 10001;

    private final Activity activity;
    private final SharedPreferences preferences;
    private IabHelper helper;

    public MyBilling(Activity activity) {
        this.activity = activity;
        preferences = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
    }

    public void onCreate() {
        helper = new IabHelper(activity);
        helper.queryProduct(SKU_REMOVE_ADS, new IabHelper.OnProductListener() {
            @Override
            public void onProduct(String sku, String price, String description) {
                // apply() writes to disk in the background, but readers in the same process see
                // the new values at once.
                preferences.edit().putString("price", price).putString("description", description).apply();
            }
        });
    }

    public void purchaseRemoveAds() {
        helper.launchPurchaseFlow(activity, SKU_REMOVE_ADS, RC_REQUEST, new IabHelper.OnPurchaseFinishedListener() {
            @Override
            public void onPurchaseFinished(boolean paid, String sku) {
                // An unpaid or cancelled purchase leaves the preferences and broadcasts untouched.
                if (paid) {
                    preferences.edit().putBoolean("isAdsDisabled", true).apply();
                    activity.sendBroadcast(new Intent("Remove_Watermark"));
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every result without filtering, so the activity can call this for all of its
        // request codes.
        helper.handleActivityResult(requestCode, resultCode, data);
    }

    public void onDestroy() throws IabHelper.IabAsyncInProgressException {
        // Throws if the helper is still busy with an asynchronous operation.
        helper.dispose();
    }
}
