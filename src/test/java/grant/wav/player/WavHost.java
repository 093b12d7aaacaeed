/*
 * Gives Robolectric tests a per-process external storage folder and tells ShadowMediaPlayer each
 * WAV file's duration. resetStorage deletes everything under STORAGE, so it must run before files
 * are added. register walks the RIFF chunk list to find the fmt chunk's byte rate and the data
 * chunk's size. wav writes a silent test file and registers it in one step.
 */
package grant.wav.player;

import android.media.MediaPlayer;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

/**
 * The host's part under Robolectric: external storage in a folder of its own, and the media
 * player told each WAV file's duration, read from the file's header.
 */
public final class WavHost {
    /** One folder per run: FileManager.SD_CARD keeps the first value that it reads. */
    public static final File STORAGE = new File(System.getProperty("java.io.tmpdir"),
            "wav-player-storage-" + ProcessHandle.current().pid());

    private WavHost() {
    }

    /** Points external storage at an empty STORAGE. */
    public static void resetStorage() {
        delete(STORAGE);
        STORAGE.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
    }

    private static void delete(File f) {
        // listFiles gives null for a plain file or a missing path, which ends the recursion; a
        // failed delete is ignored.
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }

    /** Lets the media player know the file's duration: data chunk size * 1000 / byte rate. */
    public static void register(File wav) throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(wav, "r")) {
            long byteRate = 0;
            // Chunks begin after the 12-byte RIFF header (id, size, WAVE); each chunk is an 8-byte
            // id and little-endian size, followed by its body.
            long pos = 12;
            while (pos + 8 <= in.length()) {
                in.seek(pos);
                byte[] head = new byte[8];
                in.readFully(head);
                String id = new String(head, 0, 4, "US-ASCII");
                // The mask reads the size as unsigned 32 bits, so a size above 2^31 doesn't turn
                // negative.
                long size = ByteBuffer.wrap(head, 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt() & 0xffffffffL;
                if (id.equals("fmt ")) {
                    byte[] fmt = new byte[16];
                    in.readFully(fmt);
                    // Bytes 8 to 11 of the fmt body are the byte rate, after format, channels and
                    // sample rate; for example, 8000 Hz mono 8-bit gives 8000.
                    byteRate = ByteBuffer.wrap(fmt, 8, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
                } else if (id.equals("data") && byteRate > 0) {
                    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav.getPath()),
                            new ShadowMediaPlayer.MediaInfo((int) (size * 1000 / byteRate), 0));
                    return;
                }
                // Chunk bodies are padded to an even length, so an odd size skips one extra byte:
                // size 17 advances 8 + 17 + 1 = 26 bytes.
                pos += 8 + size + (size & 1);
            }
        }
    }

    /** Writes a silent 8 kHz, 8-bit mono WAV file of the given length under STORAGE, and registers it. */
    public static File wav(String relativePath, int seconds) throws IOException {
        File file = new File(STORAGE, relativePath);
        file.getParentFile().mkdirs();
        int rate = 8000;
        int data = rate * seconds;
        // The buffer is a 44-byte header followed by one byte per sample, so each second adds 8000
        // bytes.
        ByteBuffer b = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after its first 8 bytes: 36 header bytes plus the data.
        b.put("RIFF".getBytes()).putInt(36 + data).put("WAVE".getBytes());
        // Writes PCM format 1, one channel, 8000 Hz, byte rate 8000, block align 1 and 8 bits per
        // sample.
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8);
        b.put("data".getBytes()).putInt(data);
        for (int i = 0; i < data; i++) {
            // 128 is the midpoint of unsigned 8-bit samples, which is silence.
            b.put((byte) 128);
        }
        Files.write(file.toPath(), b.array());
        // register reads back the header just written, so a 3-second file reports 3000 ms.
        register(file);
        return file;
    }
}
