/*
 * Runs the remove-ads purchase as a screen that finishes at once, and keeps ownership in a
 * preference that showAd reads. onCreate saves 1 only after a successful purchase.
 * VerifyAdPurchase overwrites the preference with 1 or 0 from the billing service, so a later
 * check can bring the ads back. showAd reports that ads show whenever the kept value is anything
 * but 1.
 */
package grant.wav.player;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.android.vending.billing.BillingService;

import grant.wav.player.utility.Utility;

/**
 * Buys the remove-ads item from the billing service, and tells the screens whether ads show.
 */
public class InAppBillingActivity extends AppCompatActivity {

    /** The billing service's id of the item that removes the ads. */
    static final String SKU_REMOVE_ADS = "remove_ads";

    /** Preference that keeps the purchase: 1 once the item is owned. */
    static final String PREF_ADS_REMOVED = "ads_removed";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean bought = BillingService.purchase(this, SKU_REMOVE_ADS);
        // A failed purchase writes nothing, so a value kept earlier stays as it was.
        if (bought) {
            Utility.savePrefrence(this, PREF_ADS_REMOVED, 1);
        }
        Toast.makeText(this, bought ? R.string.prompt_purchase_success : R.string.prompt_purchase_fail,
                Toast.LENGTH_SHORT).show();
        // Back on the calling screen, onResume checks the purchase again.
        finish();
    }

    /**
     * Asks the billing service whether the remove-ads item is owned, and keeps the answer.
     */
    public static void VerifyAdPurchase(Activity activity) {
        boolean owned = BillingService.isPurchased(activity, SKU_REMOVE_ADS);
        Utility.savePrefrence(activity, PREF_ADS_REMOVED, owned ? 1 : 0);
    }

    /**
     * True until the remove-ads purchase is kept.
     */
    public static boolean showAd(Activity activity) {
        // When nothing is saved yet, the default 0 applies, so ads show.
        return Utility.getPrefrence(activity, PREF_ADS_REMOVED, 0) != 1;
    }
}
