/*
 * Base of the app's Robolectric tests. Each test starts with fresh storage, background scans that
 * run inline, and media players that behave like a device's in invalid states. startHome launches
 * the home screen and lets its scan finish. The helpers then drive the clock, tap views, lay out
 * the list and count unreleased players. Tests call startHome before any helper that reads home.
 */
package grant.wav.player;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.vending.billing.BillingService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Runs the app from its launcher activity on WAV files placed in external storage. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Set by startHome and null until then, so helpers that use it need startHome first.
     */
    protected ActivityController<HomeActivity> home;
    /**
     * Every player created in this test, released or not; livePlayers filters them.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void placeStorage() {
        WavHost.resetStorage();
        // The scan's background work runs inline; its result arrives once the main looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A media player that, like a device's, refuses calls made in the wrong state.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            players.add(shadow);
        });
    }

    @After
    public void unpay() {
        // Clears the purchase so that one test's bought state does not carry into the next.
        BillingService.setPurchased(InAppBillingActivity.SKU_REMOVE_ADS, false);
    }

    protected HomeActivity startHome() {
        home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        // Lets the posted scan result reach the screen, so the list is filled on return.
        idle(0);
        // The storage permission request is the host's, not a screen of the app.
        shadowOf(home.get()).clearNextStartedActivities();
        return home.get();
    }

    /** Lets the clock run; the buttons act 50 to 100 ms after a tap. */
    protected static void idle(long millis) {
        // idleFor runs the tasks due within the span; the idle after it runs anything those tasks
        // posted for now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void tap(View v) {
        v.performClick();
        // 150 ms passes the 100 ms upper end of the button delay, so the action has happened on
        // return.
        idle(150);
    }

    protected RecyclerView list() {
        return home.get().findViewById(R.id.rv);
    }

    /** The row view of the given position, laid out by the list. */
    protected View row(int position) {
        RecyclerView rv = list();
        // A fixed layout of 480 by 4000 px gives the list room to bind its rows; a position with
        // no bound row gives a null holder and throws.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Media players created and not yet released. */
    protected int livePlayers() {
        int live = 0;
        for (ShadowMediaPlayer p : players) {
            // END is the state a player reaches after release.
            if (p.getState() != ShadowMediaPlayer.State.END) {
                live++;
            }
        }
        return live;
    }

    protected Intent nextStarted() {
        return shadowOf(home.get()).getNextStartedActivity();
    }
}
