/*
 * Lazily created shared holder of the scanned media list, which the fragment hands to its adapter.
 */
package grant.wav.player.cache;

import grant.wav.player.model.Media;

import java.util.ArrayList;

public class SongList {
	
	static SongList obj = null;

	private SongList() {

	}

	public ArrayList<Media> songList = new ArrayList<Media>();
	
	public static SongList instance() {

		if (obj == null)
			obj = new SongList();

		return obj;

	}

}
