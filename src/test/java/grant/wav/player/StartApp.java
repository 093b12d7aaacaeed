/*
 * Copies every .wav file under the wav.dir folder into WavHost's emptied storage and registers
 * each copy's duration. It then launches the app's launch activity under Robolectric and prints
 * the tab titles, the no-media prompt if it is visible, and each row whose cv view is visible.
 * Storage is filled before the activity is built. The main looper is then run until the
 * RecyclerView has an adapter, since the rows are read from that adapter.
 */
package grant.wav.player;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Starts the app in its host, Robolectric, as the launcher would, on the .wav files of the folder
 * given by -Dwav.dir (sub-folders kept), and prints what the home screen shows. Run by name:
 * mvn -q test -Dtest=StartApp -Dwav.dir=FOLDER
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        WavHost.resetStorage();
        // Defaults to the working directory; the path is made absolute so that relativize below
        // works on the paths the walk yields.
        Path from = Paths.get(System.getProperty("wav.dir", ".")).toAbsolutePath();
        List<Path> wavs;
        try (Stream<Path> files = Files.walk(from)) {
            // The name test ignores case, so A.WAV counts, and folders named like *.wav fail
            // isRegularFile. Try-with-resources closes the directory handles that Files.walk keeps
            // open.
            wavs = files.filter(p -> p.toString().toLowerCase().endsWith(".wav") && Files.isRegularFile(p))
                    .collect(Collectors.toList());
        }
        for (Path p : wavs) {
            // Keeps sub-folders: FOLDER/a/b.wav becomes STORAGE/a/b.wav.
            File to = new File(WavHost.STORAGE, from.relativize(p).toString());
            to.getParentFile().mkdirs();
            Files.copy(p, to.toPath());
            // Durations are keyed by the copy's path, not the source's.
            WavHost.register(to);
        }

        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();

        RecyclerView rv = home.findViewById(R.id.rv);
        // Waits up to 1000 rounds of about 10 ms each (about 10 s), running queued main-thread
        // tasks each round; if no adapter arrives, the row loop below prints nothing.
        for (int i = 0; i < 1000 && rv.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        // Expects the tab view's first child to be a ViewGroup holding only TextViews; any other
        // layout throws ClassCastException.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.tab)).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            System.out.println("Tab: " + ((TextView) tabs.getChildAt(i)).getText());
        }
        TextView prompt = home.findViewById(R.id.no_media_prompt);
        if (prompt.getVisibility() == View.VISIBLE) {
            System.out.println(prompt.getText());
        }
        RecyclerView.Adapter adapter = rv.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // Each item gets a fresh holder that is never attached to the list, so every item is
            // printed, not only those on screen.
            RecyclerView.ViewHolder row = adapter.createViewHolder(rv, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            if (row.itemView.findViewById(R.id.cv).getVisibility() == View.VISIBLE) {
                System.out.println("Row: " + text(row, R.id.file_name) + " | " + text(row, R.id.file_path)
                        + " | " + text(row, R.id.file_size) + " | " + text(row, R.id.file_length));
            }
        }
    }

    private static CharSequence text(RecyclerView.ViewHolder row, int id) {
        return ((TextView) row.itemView.findViewById(id)).getText();
    }
}
