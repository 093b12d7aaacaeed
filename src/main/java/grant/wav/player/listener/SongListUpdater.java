/*
 * Callback invoked once a scan has rebuilt the shared song list.
 */
package grant.wav.player.listener;

public interface SongListUpdater
{
   public void OnSongListUpdated();
}
