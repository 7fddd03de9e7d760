/*
 * Stand-in for the in-app billing client: no store can be reached here. It lists no product and
 * every purchase comes back unpaid, unless a test's own call to setTestStore lists one and lets
 * it be bought. It holds no key.
 */
package com.talsaria.remover.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IabHelper {
    private static String[] testProduct;
    private static boolean testPaid;

    public static class IabAsyncInProgressException extends Exception {
    }

    public interface OnProductListener {
        void onProduct(String sku, String price, String description);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(boolean paid, String sku);
    }

    /**
     * For tests only: the one product the store lists, and whether buying it goes through.
     */
    public static void setTestStore(String sku, String price, String description, boolean paid) {
        testProduct = sku == null ? null : new String[]{sku, price, description};
        testPaid = paid;
    }

    public IabHelper(Context context) {
    }

    /**
     * Tells the listener the product's price and description, if the store lists it.
     */
    public void queryProduct(String sku, OnProductListener listener) {
        if (lists(sku)) {
            listener.onProduct(sku, testProduct[1], testProduct[2]);
        }
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnPurchaseFinishedListener listener) {
        listener.onPurchaseFinished(testPaid && lists(sku), sku);
    }

    /**
     * Whether the result belonged to a purchase flow. This client opens no store screen, so none
     * does.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() throws IabAsyncInProgressException {
    }

    private static boolean lists(String sku) {
        return testProduct != null && testProduct[0].equals(sku);
    }
}
