/*
 * Shows a message in an alert dialog with a single OK button; the null listener means a tap only
 * closes the dialog.
 */
package grant.wav.player.utility;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Messages that the user reads and dismisses.
 */
public class DialogUtility
{
	public static void showDialog(Activity activity, String message)
	{
		new AlertDialog.Builder(activity)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}
}
