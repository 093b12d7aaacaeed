/*
 * Checks the remove-ads flow from end to end: the menu opens the billing screen, which finishes at
 * once, and the home screen re-reads the purchase when resumed. Without a purchase, the ad view
 * and the menu item stay. With the item set as purchased, the ad layout empties, the menu item
 * hides, and the player screen shows no ads either.
 */
package grant.wav.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;

import com.android.vending.billing.BillingService;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

public class AdsTest extends AppTestBase {

    /**
     * The container that holds the AdView while ads are shown.
     */
    private ViewGroup adLayout() {
        return home.get().findViewById(R.id.ad_layout);
    }

    private boolean removeAdsShown() {
        Toolbar toolbar = home.get().findViewById(R.id.toolbar);
        return toolbar.getMenu().findItem(R.id.remove_ads).isVisible();
    }

    /** Menu remove_ads, the billing screen, and back on the home screen. */
    private void removeAds() {
        shadowOf(home.get()).clickMenuItem(R.id.remove_ads);
        Intent buy = nextStarted();
        assertEquals(InAppBillingActivity.class.getName(), buy.getComponent().getClassName());
        // setup runs onCreate, where the purchase is tried and the screen finishes.
        assertTrue(Robolectric.buildActivity(InAppBillingActivity.class, buy).setup().get().isFinishing());
        // Pausing and resuming home plays the part of the return from the billing screen, so the
        // home screen's onResume check runs.
        home.pause().resume();
        idle(0);
    }

    @Test
    public void unpaidKeepsTheAds() {
        HomeActivity a = startHome();
        assertTrue(adLayout().getChildAt(0) instanceof AdView);
        removeAds();
        assertEquals(a.getString(R.string.prompt_purchase_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(adLayout().getChildAt(0) instanceof AdView);
        assertTrue(removeAdsShown());
    }

    @Test
    public void boughtRemovesTheAds() throws Exception {
        HomeActivity a = startHome();
        // Set before the menu click so that the purchase tried in onCreate succeeds.
        BillingService.setPurchased(InAppBillingActivity.SKU_REMOVE_ADS, true);
        removeAds();
        assertEquals(a.getString(R.string.prompt_purchase_success), ShadowToast.getTextOfLatestToast());
        assertEquals(0, adLayout().getChildCount());
        assertFalse(removeAdsShown());

        Intent play = new Intent().putExtra(WAVAudioPlayerActivity.KEY_AUDIO_PATH, WavHost.wav("a.wav", 1).getPath());
        WAVAudioPlayerActivity player = Robolectric.buildActivity(WAVAudioPlayerActivity.class, play).setup().get();
        assertEquals(0, ((ViewGroup) player.findViewById(R.id.ad_layout)).getChildCount());
        // Up on the player must finish it without starting another screen.
        player.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(player.isFinishing());
        assertNull(shadowOf(player).getNextStartedActivity());
    }
}
