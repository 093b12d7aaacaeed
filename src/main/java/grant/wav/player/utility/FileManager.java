/*
 * Gives the external storage root as the home folder for media paths, and deletes files by path.
 */
package grant.wav.player.utility;

import android.os.Environment;

import java.io.File;

/**
 * Where the media files live, and their removal.
 */
public class FileManager
{
	/**
	 * The external storage root; every path the scanner finds starts with it.
	 */
	public static final String SD_CARD = Environment.getExternalStorageDirectory().getAbsolutePath();

	/**
	 * The folder that a relative media path hangs from.
	 */
	public static String getHOME()
	{
		return SD_CARD;
	}

	/**
	 * Deletes the file and says whether it is gone.
	 */
	public static boolean deleteFile(String file_path)
	{
		// Returns false rather than throwing when nothing exists at the path.
		return new File(file_path).delete();
	}
}
