/*
 * Checks rules the screens rely on: how times and file sizes are written, and which folders and
 * files the storage scanner skips. Sizes come from files set to an exact length. The scanner runs
 * on a bare activity with an empty callback, and its result is read from SongList.
 */
package grant.wav.player;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;

import grant.wav.player.cache.SongList;
import grant.wav.player.model.Media;
import grant.wav.player.utility.ScanSdcardUtility;
import grant.wav.player.utility.Utility;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RulesTest extends AppTestBase {

    @Test
    public void timeDisplayTurnsToHoursFromOneHour() {
        // 3599 s is just under an hour and stays as minutes:seconds; 3725 s is 1 h 2 min 5 s.
        assertEquals("59:59", Utility.geTimeDisplay(3599));
        assertEquals("01:02:05", Utility.geTimeDisplay(3725));
    }

    private static String sizeOf(long bytes) throws Exception {
        File f = new File(WavHost.STORAGE, "sized");
        try (RandomAccessFile out = new RandomAccessFile(f, "rw")) {
            out.setLength(bytes);
        }
        return Utility.getFileSize(f.getPath());
    }

    @Test
    public void fileSizeInWholeKilobytesThenMegabytes() throws Exception {
        // 1535 bytes is just under 1.5 KB and shows as 1KB; 1572864 bytes is 1.5 × 1048576 and
        // shows as 1.5MB.
        assertEquals("1KB", sizeOf(1535));
        assertEquals("1.5MB", sizeOf(1572864));
    }

    @Test
    public void scannerSkipsListedHiddenAndUnderscoreFoldersAndCaseDuplicates() throws Exception {
        // The DCIM, Camera Roll, Android, .hidden and _tmp folders are skipped, as is h.mp3; of
        // f.wav and F.WAV, only one is kept.
        String[] paths = {"DCIM/a.wav", "Music/Camera Roll/b.wav", ".hidden/c.wav", "_tmp/d.wav",
                "Android/data/e.wav", "Music/f.wav", "Music/F.WAV", "g.WAV", "h.mp3"};
        for (String p : paths) {
            File f = new File(WavHost.STORAGE, p);
            f.getParentFile().mkdirs();
            f.createNewFile();
        }
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        new ScanSdcardUtility(activity, () -> { }).execute();
        // The scan runs inline, and its result lands when the looper idles.
        idle(0);
        List<String> found = new ArrayList<>();
        for (Media m : SongList.instance().songList) {
            // Lower-casing keeps the check from depending on which of the two duplicates the
            // scanner kept.
            found.add(m.MEDIA_FILE_PATH.substring(WavHost.STORAGE.getPath().length() + 1).toLowerCase());
        }
        Collections.sort(found);
        assertEquals(List.of("g.wav", "music/f.wav"), found);
    }
}
