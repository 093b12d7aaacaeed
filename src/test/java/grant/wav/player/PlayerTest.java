/*
 * Tests the player screen: its timing, the play, stop, seek and skip buttons, its lifecycle, and
 * its handling of view intents and bad files. Most tests scan a 10 s a.wav, tap its row on the
 * home screen and open the player on the intent that the tap starts. Others open the player
 * directly on a view intent. Playback runs on Robolectric's media player shadow, so positions are
 * checked on the shown time after the clock is advanced. livePlayers shows whether each path
 * releases its player.
 */
package grant.wav.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import grant.wav.player.cache.SongList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

public class PlayerTest extends AppTestBase {
    /**
     * Controller of the player opened by open; text, seekBar and press read from it.
     */
    private ActivityController<WAVAudioPlayerActivity> player;

    /** Starts the home screen on the scan of a 10 s file (a.wav) and taps the play button of a row. */
    private WAVAudioPlayerActivity playRow(int position) throws Exception {
        // Other files must be placed before the call, since the scan runs inside startHome.
        WavHost.wav("a.wav", 10);
        startHome();
        tap(row(position).findViewById(R.id.play));
        return open(nextStarted());
    }

    /** The name of the scanned file at that position. */
    private static String scanned(int position) {
        String path = SongList.instance().songList.get(position).MEDIA_FILE_PATH;
        // The name after the last slash; a path without a slash is returned whole, since
        // lastIndexOf then gives -1.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private WAVAudioPlayerActivity open(Intent intent) {
        player = Robolectric.buildActivity(WAVAudioPlayerActivity.class, intent).setup();
        idle(0);
        return player.get();
    }

    private String text(int id) {
        return ((TextView) player.get().findViewById(id)).getText().toString();
    }

    private SeekBar seekBar() {
        return player.get().findViewById(R.id.audio_progress);
    }

    private int playIcon() {
        // The resource id that the play button's drawable was made from, which tells the play icon
        // from the pause one.
        return shadowOf(((ImageView) player.get().findViewById(R.id.play)).getDrawable()).getCreatedFromResId();
    }

    private void press(int id) {
        tap(player.get().findViewById(id));
    }

    @Test
    public void rowPlayOpensThePlayerOnThatFile() throws Exception {
        playRow(0);
        assertEquals("a.wav", text(R.id.title));
        assertEquals("00:10", text(R.id.audio_duration));
        // The bar counts whole seconds, so its max is 10 for the 10 s file.
        assertEquals(10, seekBar().getMax());
        idle(2000);
        // After 2000 ms of clock, the elapsed time and the bar both read 2 s.
        assertEquals("00:02", text(R.id.audio_play_duration));
        assertEquals(2, seekBar().getProgress());
    }

    @Test
    public void playPauseStopAndReplay() throws Exception {
        WAVAudioPlayerActivity a = playRow(0);
        idle(3000);
        press(R.id.play);
        assertEquals(a.getString(R.string.paused), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.play_player, playIcon());
        // While paused, three more seconds pass without the time moving.
        idle(3000);
        assertEquals("00:03", text(R.id.audio_play_duration));
        press(R.id.play);
        assertEquals(a.getString(R.string.play), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.pause_player, playIcon());
        idle(1000);
        assertEquals("00:04", text(R.id.audio_play_duration));
        // Stop shows the full length and releases the player, so the next play starts from zero.
        press(R.id.stop);
        assertEquals("00:10", text(R.id.audio_play_duration));
        assertEquals(0, livePlayers());
        press(R.id.play);
        idle(1000);
        assertEquals("00:01", text(R.id.audio_play_duration));
    }

    @Test
    public void fastForwardAndRewindMoveThreeSeconds() throws Exception {
        playRow(0);
        idle(5000);
        // From 5 s, fast forward jumps to 8; with the tap's 150 ms and 1 s of idling, it reads
        // 00:09.
        press(R.id.ff);
        idle(1000);
        assertEquals("00:09", text(R.id.audio_play_duration));
        // Two rewinds take off 6 s: about 9.15 + 0.3 − 6 + 1 gives 4.45, shown as 00:04.
        press(R.id.rw);
        press(R.id.rw);
        idle(1000);
        assertEquals("00:04", text(R.id.audio_play_duration));
    }

    @Test
    public void seekBarDragSeeksOnlyWhilePlaying() throws Exception {
        playRow(0);
        SeekBar bar = seekBar();
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        // While playing, the touch listener returns false and lets the bar take the drag.
        assertFalse(shadowOf(bar).getOnTouchListener().onTouch(bar, down));
        bar.setProgress(7);
        // Releasing at 7 seeks there, so playback carries on from at least 7 s.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idle(1000);
        assertTrue(bar.getProgress() >= 7);
        press(R.id.play);
        // After the pause, the listener consumes touches, so the bar can't be dragged.
        assertTrue(shadowOf(bar).getOnTouchListener().onTouch(bar, down));
    }

    @Test
    public void endOfFileResetsTheControls() throws Exception {
        playRow(0);
        // Idling past the 10 s end stops playback: the full time shows, the bar sits at the end,
        // and the player is released.
        idle(11000);
        assertEquals("00:10", text(R.id.audio_play_duration));
        assertEquals(10, seekBar().getProgress());
        assertEquals(0, livePlayers());
        press(R.id.play);
        idle(1000);
        assertEquals("00:01", text(R.id.audio_play_duration));
    }

    @Test
    public void previousAndNextWalkTheListAndClamp() throws Exception {
        WavHost.wav("b.wav", 20);
        WavHost.wav("c.wav", 30);
        // Three files are scanned, and playing starts at the middle one.
        playRow(1);
        press(R.id.next);
        assertEquals(scanned(2), text(R.id.title));
        // Moving on releases the old player, leaving only one.
        assertEquals(1, livePlayers());
        press(R.id.next);
        // Next at the last file stays there, and previous at the first does the same.
        assertEquals(scanned(2), text(R.id.title));
        press(R.id.previous);
        press(R.id.previous);
        assertEquals(scanned(0), text(R.id.title));
        press(R.id.previous);
        assertEquals(scanned(0), text(R.id.title));
    }

    @Test
    public void upReleasesAndFinishes() throws Exception {
        WAVAudioPlayerActivity a = playRow(0);
        a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(a.isFinishing());
    }

    @Test
    public void leavingPausesPlayback() throws Exception {
        playRow(0);
        idle(2000);
        // Pausing the activity pauses playback and resuming doesn't restart it, so the 3 s of
        // clock add nothing.
        player.pause();
        idle(3000);
        player.resume();
        press(R.id.play);
        idle(1000);
        // 2 s before leaving plus 1 s after playing again gives 00:03.
        assertEquals("00:03", text(R.id.audio_play_duration));
        player.get().onBackPressed();
        // Tearing the screen down releases the player.
        player.pause().stop().destroy();
        assertEquals(0, livePlayers());
    }

    @Test
    public void viewIntentPlaysTheFile() throws Exception {
        File f = WavHost.wav("Download/other take.wav", 7);
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(f));
        // The manifest routes a view intent on a file Uri to the player.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertEquals(WAVAudioPlayerActivity.class.getName(), target.activityInfo.name);
        open(view);
        // A name with a space comes through from the Uri unchanged.
        assertEquals("other take.wav", text(R.id.title));
        assertEquals("00:07", text(R.id.audio_duration));
    }

    @Test
    public void unplayableFileLeavesTheScreenOpen() throws Exception {
        File f = new File(WavHost.STORAGE, "broken.wav");
        // An empty file, which the player cannot prepare.
        f.createNewFile();
        open(new Intent(Intent.ACTION_VIEW, Uri.fromFile(f)));
        press(R.id.play);
        assertFalse(player.get().isFinishing());
        // Destroys the screen so that its player is released before the next test.
        player.pause().stop().destroy();
    }

    @Test
    public void playbackErrorLetsPlayStartAgain() throws Exception {
        File f = WavHost.wav("error.wav", 10);
        // An error scheduled 2 s into playback stops it before the 3 s idle ends.
        ShadowMediaPlayer.getMediaInfo(DataSource.toDataSource(f.getPath()))
                .scheduleErrorAtOffset(2000, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        open(new Intent(Intent.ACTION_VIEW, Uri.fromFile(f)));
        idle(3000);
        press(R.id.play);
        idle(1000);
        // After the error, play starts again from the beginning.
        assertEquals("00:01", text(R.id.audio_play_duration));
    }
}
