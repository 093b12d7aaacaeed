/*
 * Lazily created shared holder whose public activity field the adapter uses for context, assets
 * and starting activities.
 */
package grant.wav.player.cache;

import grant.wav.player.HomeActivity;

public class HomeActivityContext {

	static HomeActivityContext obj = null;

	private HomeActivityContext() {

	}

	public HomeActivity activity;

	public static HomeActivityContext instance() {

		if (obj == null)
			obj = new HomeActivityContext();

		return obj;

	}

}
