/*
 * Stand-in for the Play Store's in-app billing service, which is not rebuilt here: it answers
 * unpaid, so a purchase returns no order and nothing is granted. Only a test may set paid.
 */
package com.android.vending.billing;

import android.app.Activity;

public class PlayStoreBilling {

    public static boolean paid = false;

    /**
     * Asks the store to sell the product; returns the order id of a paid purchase, null when
     * nothing was bought.
     */
    public static String purchase(Activity activity, String productId) {
        return paid ? "order." + productId + "." + System.currentTimeMillis() : null;
    }
}
