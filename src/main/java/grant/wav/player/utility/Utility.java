/*
 * Static helpers for formatting durations, clock times and file sizes, and for resolving Media
 * paths and dropping entries whose files no longer exist. reverseMedia builds on filterMedias,
 * which relies on getMediaFilePath, so all three share one path rule. Other helpers query free
 * external storage, check for a running service, keep int preferences in a private file named
 * after the package, and read an ad flag. No method keeps state between calls.
 */
package grant.wav.player.utility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.StatFs;

import grant.wav.player.R;
import grant.wav.player.model.Media;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Other funcationalities of the application
 */
public class Utility
{

	@SuppressLint("SimpleDateFormat")
	public static String geTimeDisplay(long song_timer)
	{
		// song_timer is in seconds. For example, 125 becomes 125000 ms and formats as "02:05",
		// while 3725 reaches the hour threshold and gives "01:02:05".
		long milliSeconds = song_timer * 1000;

		// Create a date format, then a date object with our offset
		SimpleDateFormat simpleDateFormat;

		// Formatting in UTC stops the local offset from being added to a duration.
		TimeZone tz = TimeZone.getTimeZone("UTC");

		if (milliSeconds >= 3600000)
		{
			simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
		} else
		{
			simpleDateFormat = new SimpleDateFormat("mm:ss");
		}

		simpleDateFormat.setTimeZone(tz);
		return simpleDateFormat.format(new Date(milliSeconds));
	}

	public static String getMediaFilePath(Media m) {
		String FILE_PATH = null;
		if(m.MEDIA_FILE_PATH.contains(FileManager.SD_CARD))
		{
			//MEDIA_FILE_PATH is already an absolute path on the SD card
			FILE_PATH = m.MEDIA_FILE_PATH;
		}else {
			//MEDIA_FILE_PATH is relative to the home directory
			FILE_PATH = FileManager.getHOME() + "/" + m.MEDIA_FILE_PATH;
		}
		return FILE_PATH;
	}

	public static long getTimeStampLong(){
		Calendar c = Calendar.getInstance();
		return c.getTime().getTime();
	}

	@SuppressLint("SimpleDateFormat")
	public static String getTimeStamp(){
		Calendar c = Calendar.getInstance();
		// Month without a leading zero, a 12-hour clock with an AM/PM marker, and no colons or
		// slashes in the output.
		SimpleDateFormat format = new SimpleDateFormat("M-dd-yyyy___hh-mm-ss_a");
		return format.format(c.getTime());
	}

	@SuppressLint("SimpleDateFormat")
	public static String getDate(){
		Calendar c = Calendar.getInstance();
		SimpleDateFormat format = new SimpleDateFormat("M-dd-yyyy");
		return format.format(c.getTime());
	}
	
	@SuppressLint("SimpleDateFormat")
	public static String getTime(){
		Calendar c = Calendar.getInstance();
		SimpleDateFormat format = new SimpleDateFormat("hh:mm a");
		return format.format(c.getTime());
	}

	public static String getFileSize(String file_path) {
		DecimalFormat formatter = new DecimalFormat();
		formatter.setMaximumFractionDigits(2);

		// Integer division truncates to whole kilobytes before the conversion to double. For
		// example, 1572864 bytes gives 1536, shown as "1.5MB", while 512 bytes gives "0KB".
		double Filesize = new File(file_path).length()/1024;
		String size;

		if(Filesize >= 1024) {
			size =  formatter.format(Filesize / 1024) + "MB";
		}else {
			size = formatter.format(Filesize) + "KB";
		}

		return size;
	}

	public static ArrayList<Media> filterMedias(ArrayList<Media> medias) {
		// Keeps the original order and the same Media objects, copying only entries whose resolved
		// file exists.
		ArrayList<Media> new_medias = new ArrayList<Media>();

		for(int i = 0; i < medias.size(); i ++) {
			Media m = medias.get(i);
			String MEDIA_FILE_PATH = getMediaFilePath(m);
			if(new File(MEDIA_FILE_PATH).exists()) {
				new_medias.add(medias.get(i));
			}
		}

		return new_medias;
	}

	public static ArrayList<Media> reverseMedia(ArrayList<Media> file_names) {
		ArrayList<Media> new_file_names = new ArrayList<Media>();
		// Reads from the last index down, so [a, b, c] becomes [c, b, a], and an empty list yields
		// an empty result.
		int count = file_names.size() - 1;
		
		for(int i = 0; i < file_names.size(); i ++) {
			new_file_names.add(file_names.get(count));
			count --;
		}
		
		// Missing files are dropped after reversing, so the result can be shorter than the input.
		return filterMedias(new_file_names);
	}
	
	public static long getExternalAvailableSpace() {
		final long SIZE_MB = 1024L * 1024L;
		long availableSpace = -1L;
		
		try
		{
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			availableSpace = (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
		}catch(Exception e)
		{
			
			e.printStackTrace();
		}
		
		// Converts bytes to whole megabytes. On failure, -1 divided by 1048576 truncates to 0, so
		// callers see 0 rather than -1.
		return (availableSpace/SIZE_MB);
	}
	
    public static boolean isServiceRunning(Class<?> serviceClass, Context context) 
    {    	
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service, and matching is by fully qualified
        // class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
    
    public static void savePrefrence(Context context, String preference, int value)
    {
        // This file name must match getPrefrence; apply() writes
        // asynchronously.
        SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(preference, value);
        editor.apply();
    }
    
    public static int getPrefrence(Context context, String preference, int default_value)
    {
       SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
       // Returns default_value when the key was never saved.
       return sp.getInt(preference, default_value);
    }
    
    public static boolean useAdMobAds(Activity context)
    {
       // Reads the flag from a boolean resource rather than from preferences.
       return context.getResources().getBoolean(R.bool.use_admob_ad);
    }
}
