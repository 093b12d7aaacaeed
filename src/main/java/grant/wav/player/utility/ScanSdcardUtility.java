/*
 * Scans external storage for WAV files on a background thread and publishes them into the shared
 * SongList singleton. doInBackground walks the directory tree through the recursive scanSdCard,
 * which appends matching paths to the found_audio field. onPostExecute then runs on the main
 * thread, rebuilds the song list from that field and calls the listener. The field is the only
 * state passed between the two phases, and it is read only after the background walk has returned.
 */
package grant.wav.player.utility;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import grant.wav.player.cache.SongList;
import grant.wav.player.listener.SongListUpdater;
import grant.wav.player.model.Media;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class ScanSdcardUtility extends AsyncTask<String, Integer, String>
{
   /**
    * Absolute paths collected during the walk, kept in their original case and read in
    * onPostExecute.
    */
   ArrayList<String> found_audio = new ArrayList<String>();
   String[] playable_extentions = {"wav", "WAV"};
   
   //These folders will not be scanned
   String[] forbidden_folder = {"/DCIM", "/Pictures", "/pictures", "photo", "picture", "/2go/2go Images", "/2go/2go Video",
        	"/Xender/app", "/Xender/image", "/Xender/video", "/Xender/other", "/Xender/folder", 
        	"/Flash Share/app", "/Flash Share/image", "/Flash Share/video", "/Flash Share/other", "/Flash Share/folder",
        	"image", "Image", "IMAGE", "font", "Font", "camera", "Camera", "thumbs", "debug", "Debug", "cache", "Cache", ".", "/Android/"};
   
   Context context = null;
   /**
    * Must be non-null, because onPostExecute calls it without a check.
    */
   SongListUpdater listener = null;
   
   
	public ScanSdcardUtility(Context context, SongListUpdater listener)
	{
		this.context = context;
		this.listener = listener;
	}
   
   @Override
   protected void onPreExecute()
   {

   }

   @Override
   protected String doInBackground(String... params)
   {
   	scanSdCard(Environment.getExternalStorageDirectory());
      return null;
   }
   
   @Override
   protected void onPostExecute(String result)
   {
      super.onPostExecute(result);     
      
      // Clearing first means isAudioPresent only sees entries added in this loop. It therefore
      // only removes paths repeated within this scan, ignoring case.
      SongList.instance().songList.clear();
      
      for(int i = 0; i < found_audio.size(); i ++)
      {
         if(!isAudioPresent(found_audio.get(i)))
         {
        	 Media media = new Media();
        	 media.MEDIA_ID = 0;
        	 media.MEDIA_FILE_PATH = found_audio.get(i);
            SongList.instance().songList.add(media);
         }
      }
      
      //Notify the listener
      listener.OnSongListUpdated();
   }
   
   public boolean isAudioPresent(String audio_path)
   {
      boolean isAudioPresent = false;
      
      for(int i = 0; i < SongList.instance().songList.size(); i ++)
      {
         if(SongList.instance().songList.get(i).MEDIA_FILE_PATH.equalsIgnoreCase(audio_path))
         {
            isAudioPresent = true;
            break;
         }
      }
      return isAudioPresent;
   }
   
	public void scanSdCard(File directory)
	{	
		// listFiles returns null for a non-directory or an unreadable folder, and that branch
		// simply ends.
		File[] files = directory.listFiles();
		if (files == null)
			return;

		for (File file : files)
		{
			if (file != null)
			{
				if (file.isDirectory())
				{
					boolean process_folder = true;

		        	for(int z = 0; z < forbidden_folder.length; z ++)
		        	{
		        		// Plain substring match on the whole absolute path. For example,
		        		// "/storage/emulated/0/DCIM/Camera" is skipped because it contains
		        		// "/DCIM", and entries without a slash, such as "cache", exclude any
		        		// folder whose path contains them.
		        		if(file.getAbsolutePath().contains(forbidden_folder[z]))
		        		{
		        			process_folder = false;
		        			break;
		        		}
		        		
		        		//Get the last part of the path, skip hidden or underscore-prefixed folders
		        		String folder_name = file.toString().substring(file.toString().lastIndexOf("/") + 1, file.toString().length());
			        	  
		        		if(folder_name.startsWith(".") || folder_name.startsWith("_"))
                      {
							process_folder = false;
							break;
						}
		        	}
					
					if (process_folder)
						scanSdCard(file);
				} else
				{
					String audio_path = file.getAbsolutePath().toLowerCase(Locale.getDefault());

					boolean is_legit = false;

					for (int ext_index = 0; ext_index < playable_extentions.length; ext_index++)
					{
						// Matches names ending in "wav" in any letter case; for example,
						// "Track.WAV" becomes "track.wav" and passes.
						if (audio_path.toLowerCase(Locale.getDefault()).endsWith(playable_extentions[ext_index]))
						{
							is_legit = true;
						}
					}

					if (is_legit)
					{
						found_audio.add(file.getAbsolutePath());
					}
				}
			}
		}
	}
}
