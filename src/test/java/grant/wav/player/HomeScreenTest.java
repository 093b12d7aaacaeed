/*
 * Tests the home screen through its list, menu, dialogs and started intents. Each test places WAV
 * files in storage and starts home so that the scan fills the list. It then reads rows laid out by
 * the base class or checks the next started intent. Rows are compared as sorted
 * name|path|size|length strings, so the scan's order never matters. Positions are looked up by
 * path before a row is tapped.
 */
package grant.wav.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeScreenTest extends AppTestBase {

    private static String text(View parent, int id) {
        // Throws if the id is missing or is not a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Each shown row as name|path|size|length, sorted. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list().getAdapter().getItemCount(); i++) {
            View row = row(i);
            // Rows that the adapter hides are left out, so only what the user sees is compared.
            if (row.getVisibility() == View.VISIBLE) {
                rows.add(text(row, R.id.file_name) + "|" + text(row, R.id.file_path) + "|"
                        + text(row, R.id.file_size) + "|" + text(row, R.id.file_length));
            }
        }
        Collections.sort(rows);
        return rows;
    }

    /** The position of the row that shows the file. */
    private int rowOf(File f) {
        // Walks the rows in order with no bound; if no row shows the file, row eventually throws.
        for (int i = 0; ; i++) {
            if (text(row(i), R.id.file_path).equals(f.getPath())) {
                return i;
            }
        }
    }

    private void menu(int id) {
        shadowOf(home.get()).clickMenuItem(id);
        // Lets work posted by the menu action, such as a rescan, finish.
        idle(0);
    }

    private Intent chosen() {
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The intent that the chooser offers, which carries the actual action.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void showsOneTabWithItsIndicatorAndAsksForStorage() {
        HomeActivity a = startHome();
        // The launch asks for write access to external storage.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        View tabs = a.findViewById(R.id.tab);
        // The tab layout's first child is its tab strip, with one TextView per page.
        ViewGroup strip = (ViewGroup) ((ViewGroup) tabs).getChildAt(0);
        assertEquals(1, strip.getChildCount());
        // The layout's text is the all-caps form as drawn, while getText would give the title as
        // the adapter returns it.
        assertEquals("WAV FILES", ((TextView) strip.getChildAt(0)).getLayout().getText().toString());
        assertTrue(strip.getChildAt(0).isSelected());
        Canvas canvas = new Canvas(Bitmap.createBitmap(tabs.getWidth(), tabs.getHeight(), Bitmap.Config.ARGB_8888));
        tabs.draw(canvas);
        // The last rectangle drawn is taken as the indicator bar, in the colour the home screen
        // sets.
        int last = shadowOf(canvas).getRectPaintHistoryCount() - 1;
        assertEquals(a.getResources().getColor(R.color.base), shadowOf(canvas).getDrawnRect(last).paint.getColor());
        // The bar ends at the right edge of the only tab.
        assertEquals(strip.getChildAt(0).getRight(), (int) shadowOf(canvas).getDrawnRect(last).right);
    }

    @Test
    public void deniedStoragePermissionIsExplained() {
        HomeActivity a = startHome();
        // Request code 1 with a denied result makes the screen explain the denial in an alert
        // dialog.
        a.onRequestPermissionsResult(1, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(a.getString(R.string.nnf_permission_external_write_denied),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void listsEveryWavFileWithItsSizeAndLength() throws Exception {
        // A 150 s file shows as 02:30 and a 2 s one as 00:02; the upper-case .WAV extension
        // counts, and notes.txt is left out.
        File lng = WavHost.wav("Music/long.wav", 150);
        File shrt = WavHost.wav("a/b/short.WAV", 2);
        new File(WavHost.STORAGE, "notes.txt").createNewFile();
        startHome();
        assertEquals(List.of("long.wav|" + lng + "|1.14MB|02:30", "short.WAV|" + shrt + "|15KB|00:02"), rows());
        assertEquals(View.GONE, home.get().findViewById(R.id.no_media_prompt).getVisibility());
    }

    @Test
    public void promptsWhenNoWavFileIsFound() {
        startHome();
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.no_media_prompt).getVisibility());
    }

    @Test
    public void refreshShowsAddedAndDropsRemovedFiles() throws Exception {
        File old = WavHost.wav("old.wav", 1);
        startHome();
        // Changes made after the first scan show only once refresh rescans.
        old.delete();
        File added = WavHost.wav("new.wav", 1);
        menu(R.id.action_refresh);
        assertEquals(List.of("new.wav|" + added + "|7KB|00:01"), rows());
    }

    @Test
    public void rowPlayPassesPathAndPosition() throws Exception {
        WavHost.wav("one.wav", 1);
        File two = WavHost.wav("two.wav", 1);
        startHome();
        // The row's position is looked up, since the scan's order isn't fixed.
        int position = rowOf(two);
        tap(row(position).findViewById(R.id.play));
        Intent play = nextStarted();
        assertEquals(WAVAudioPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(two.getPath(), play.getStringExtra(WAVAudioPlayerActivity.KEY_AUDIO_PATH));
        // -9 as the default tells a missing extra apart from any real position.
        assertEquals(position, play.getIntExtra(WAVAudioPlayerActivity.KEY_AUDIO_TRACK_POSITION, -9));
    }

    @Test
    public void rowShareSendsTheFile() throws Exception {
        File f = WavHost.wav("one.wav", 1);
        startHome();
        tap(row(0).findViewById(R.id.share));
        Intent send = chosen();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        // The file goes out as a file Uri in EXTRA_STREAM, with an audio type.
        assertEquals(Uri.fromFile(f), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void rowAndMenuOpenTheRingtoneLink() throws Exception {
        WavHost.wav("one.wav", 1);
        HomeActivity a = startHome();
        tap(row(0).findViewById(R.id.get_best_ringtones));
        // The row button and the menu item both open the same link string.
        assertEquals(a.getString(R.string.ringtone_link), nextStarted().getDataString());
        menu(R.id.get_best_ringtones);
        assertEquals(a.getString(R.string.ringtone_link), nextStarted().getDataString());
    }

    @Test
    public void menuSharesRatesShowsMoreAppsAndExits() {
        HomeActivity a = startHome();
        // The store link is the rate_us string followed by the package name.
        String store = a.getString(R.string.rate_us) + "grant.wav.player";
        menu(R.id.action_share);
        // The shared text ends with the store link on a line of its own.
        assertTrue(chosen().getStringExtra(Intent.EXTRA_TEXT).endsWith("\n" + store));
        menu(R.id.action_rate_us);
        assertEquals(store, nextStarted().getDataString());
        menu(R.id.action_more_apps);
        assertEquals(a.getString(R.string.more_apps), nextStarted().getDataString());
        menu(R.id.action_exit);
        // Exit finishes the home screen.
        assertTrue(a.isFinishing());
    }

    private void delete(File f, int button) {
        tap(row(rowOf(f)).findViewById(R.id.delete));
        // In the confirm dialog, R.id.save deletes the file and R.id.cancel keeps it.
        tap(ShadowDialog.getLatestDialog().findViewById(button));
    }

    @Test
    public void deleteAsksThenDeletesAndRescans() throws Exception {
        File keep = WavHost.wav("keep.wav", 1);
        File gone = WavHost.wav("gone.wav", 1);
        HomeActivity a = startHome();
        // Cancel leaves the file in place.
        delete(gone, R.id.cancel);
        assertTrue(gone.exists());
        delete(gone, R.id.save);
        assertFalse(gone.exists());
        // On success, the snackbar quotes the name in doubled single quotes before the message,
        // and the rescan drops the row.
        assertEquals("''gone.wav'' " + a.getString(R.string.prompt_delete_success), text(a.getWindow().getDecorView(), R.id.snackbar_text));
        assertEquals(List.of("keep.wav|" + keep + "|7KB|00:01"), rows());
    }

    @Test
    public void failedDeleteIsReported() throws Exception {
        File f = WavHost.wav("one.wav", 1);
        HomeActivity a = startHome();
        // Removing the file first makes the delete fail, which is reported with the name after the
        // message.
        f.delete();
        delete(f, R.id.save);
        assertEquals(a.getString(R.string.prompt_delete_fail) + " ''one.wav''", text(a.getWindow().getDecorView(), R.id.snackbar_text));
    }

    @Test
    public void pickedWavFileOpensThePlayer() throws Exception {
        File f = WavHost.wav("Download/picked.wav", 1);
        HomeActivity a = startHome();
        menu(R.id.action_search);
        Intent pick = nextStarted();
        assertEquals("com.nononsenseapps.filepicker.FilePickerActivity", pick.getComponent().getClassName());
        // The picker hands the file back through its FileProvider.
        Uri picked = FileProvider.getUriForFile(a, "grant.wav.player.provider", f);
        // RESULT_OK with a content Uri from the app's provider must reach the player as the plain
        // file path.
        shadowOf(a).receiveResult(pick, HomeActivity.RESULT_OK, new Intent().setData(picked));
        assertEquals(f.getPath(), nextStarted().getStringExtra(WAVAudioPlayerActivity.KEY_AUDIO_PATH));
    }

    @Test
    public void pickedOtherFileIsRefusedAndCancelDoesNothing() throws Exception {
        File f = new File(WavHost.STORAGE, "notes.txt");
        f.createNewFile();
        HomeActivity a = startHome();
        menu(R.id.action_search);
        Intent pick = nextStarted();
        // A cancelled pick shows nothing and starts nothing.
        shadowOf(a).receiveResult(pick, HomeActivity.RESULT_CANCELED, null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(nextStarted());
        // A picked file that isn't WAV starts no player and brings up the invalid-audio dialog.
        shadowOf(a).receiveResult(pick, HomeActivity.RESULT_OK,
                new Intent().setData(FileProvider.getUriForFile(a, "grant.wav.player.provider", f)));
        assertNull(nextStarted());
        assertEquals(a.getString(R.string.prompt_invalid_audio),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
