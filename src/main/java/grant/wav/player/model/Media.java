/*
 * Plain data holder for one audio entry; callers set its public fields directly.
 */
package grant.wav.player.model;

public class Media
{
	public int MEDIA_ID = 0;
	public String MEDIA_FILE_PATH = null;
	public String MEDIA_NAME = null;
	public String MEDIA_EXTENSION = null;
	public String MEDIA_BITRATE = null;
	public String MEDIA_FREQUENCY = null;
}
