/*
 * STAND-IN for Google Play's in-app billing service, which is not served here. It sells nothing:
 * every item answers unpaid, and a purchase never completes. Only a test's own call to
 * setPurchased marks an item bought.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public final class BillingService {
    private static final Set<String> purchased = new HashSet<>();

    private BillingService() {
    }

    public static boolean isPurchased(Context context, String sku) {
        return purchased.contains(sku);
    }

    /** Asks to buy the item; true only when it is owned afterwards. */
    public static boolean purchase(Activity activity, String sku) {
        return purchased.contains(sku);
    }

    /** For tests only. */
    public static void setPurchased(String sku, boolean bought) {
        if (bought) {
            purchased.add(sku);
        } else {
            purchased.remove(sku);
        }
    }
}
