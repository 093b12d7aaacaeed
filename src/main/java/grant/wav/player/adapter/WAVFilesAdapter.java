/*
 * Binds a list of audio files to RecyclerView rows that show name, path, size and playing time,
 * and wires each row's play, share, delete and ringtone-link buttons. The row count is one more
 * than the list size, and the card in the extra trailing row is hidden. Every button handler hides
 * the pressed button, then after a short delay shows it again and acts through the HomeActivity
 * held by HomeActivityContext. Delete goes through a confirmation dialog, reports the outcome in a
 * Snackbar anchored to the attached RecyclerView, and on success asks the owning fragment to
 * rescan.
 */
package grant.wav.player.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import grant.wav.player.R;
import grant.wav.player.WAVAudioPlayerActivity;
import grant.wav.player.cache.HomeActivityContext;
import grant.wav.player.fragment.WAVFilesFragment;
import grant.wav.player.model.Media;
import grant.wav.player.utility.FileManager;
import grant.wav.player.utility.Utility;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class WAVFilesAdapter extends

RecyclerView.Adapter<WAVFilesAdapter.ViewHolder> {

	/**
	 * Owning fragment; its refreshSongList is called after a successful delete.
	 */
	WAVFilesFragment fragment = null; 

	/**
	 * Loaded once per adapter from the app assets and applied to the size and length labels on
	 * every bind.
	 */
	Typeface tf = null;
	/**
	 * Set when the adapter is attached; used as the Snackbar anchor and for scrolling after a
	 * delete, so it is null until then.
	 */
	RecyclerView rv;

	public WAVFilesAdapter(WAVFilesFragment fragment,
			List<Media> medias) {
		super();
		this.tf = Typeface.createFromAsset(HomeActivityContext.instance().activity
				.getAssets(), "fonts/font.ttf");
		this.medias = medias;
		this.fragment = fragment;
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		rv = recyclerView;
	}

	Handler uiHandler = new Handler();

	/**
	 * The caller's list object itself; the fragment passes the shared SongList list, so clearing
	 * that list also empties this one.
	 */
	List<Media> medias;

	@Override
	public WAVFilesAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup,
			int i) {

		View v = LayoutInflater.from(viewGroup.getContext()).inflate(
				R.layout.item_wav_files, viewGroup, false);
		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(WAVFilesAdapter.ViewHolder viewHolder, final int i) {

		viewHolder.file_size.setTypeface(tf);
		viewHolder.file_length.setTypeface(tf);

		// Index medias.size() is the extra row added by getItemCount. For example, 3 files give 4
		// rows, and row 3 takes the else branch.
		if (i < medias.size()) {

			final Media m = medias.get(i);

			// Holders are recycled, so a holder that was hidden as the trailing row must be made
			// visible again when it is reused for a file.
			viewHolder.cv.setVisibility(View.VISIBLE);

			final String MEDIA_FILE_PATH = Utility.getMediaFilePath(m);

			// Text after the last '/'. For example, "/sdcard/a.wav" gives "a.wav"; with no '/'
			// lastIndexOf returns -1, so the whole path is kept.
			final String MEDIA_NAME = MEDIA_FILE_PATH.substring(MEDIA_FILE_PATH.lastIndexOf("/") + 1);

			viewHolder.file_name.setText(MEDIA_NAME);

			viewHolder.file_path.setText(MEDIA_FILE_PATH);

			viewHolder.file_size.setText(Utility.getFileSize(MEDIA_FILE_PATH));

			// Opens a MediaPlayer on the file during every bind to read its duration.
			viewHolder.file_length.setText(getAudioLength(MEDIA_FILE_PATH));

			viewHolder.get_best_ringtones.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					// The button disappears for 50 ms, and the delayed runnable restores it before
					// running the action.
					v.setVisibility(View.INVISIBLE);

					new Handler().postDelayed(new Runnable() {
						public void run() {
							v.setVisibility(View.VISIBLE);
							// Opens the ringtone_link string as a URI in whatever app handles
							// ACTION_VIEW; NO_HISTORY keeps that activity off the back stack.
							Intent i = new Intent(Intent.ACTION_VIEW);
							i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
							i.setData(Uri.parse(HomeActivityContext.instance().activity
									.getString(R.string.ringtone_link)));
							HomeActivityContext.instance().activity.startActivity(i);
						}
					}, 50);
				}
			});

			// Final copy of the bind index for use inside the anonymous handlers.
			final int position = i;

			viewHolder.play.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					v.setVisibility(View.INVISIBLE);

					new Handler().postDelayed(new Runnable() {
						public void run() {
							v.setVisibility(View.VISIBLE);
							Intent i = new Intent(
									HomeActivityContext.instance().activity,
									WAVAudioPlayerActivity.class);
							// The player receives both the file path and the row index in the
							// list.
							i.putExtra(WAVAudioPlayerActivity.KEY_AUDIO_PATH,
									MEDIA_FILE_PATH);
							i.putExtra(
									WAVAudioPlayerActivity.KEY_AUDIO_TRACK_POSITION,
									position);
							HomeActivityContext.instance().activity.startActivity(i);
						}
					}, 50);
				}
			});

			viewHolder.share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					v.setVisibility(View.INVISIBLE);

					new Handler().postDelayed(new Runnable() {
						public void run() {
							v.setVisibility(View.VISIBLE);

							Intent share = new Intent(Intent.ACTION_SEND);

							share.putExtra(Intent.EXTRA_SUBJECT,
									HomeActivityContext.instance().activity.getResources()
											.getText(R.string.app_name));
							share.putExtra(Intent.EXTRA_STREAM,
									Uri.fromFile(new File(MEDIA_FILE_PATH)));
							share.setType("audio/*");

							HomeActivityContext.instance().activity.startActivity(Intent
									.createChooser(share,
											HomeActivityContext
													.instance().activity
													.getResources()
													.getText(
															R.string.prompt_share)));
						}
					}, 50);
				}
			});

			viewHolder.delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					v.setVisibility(View.INVISIBLE);

					new Handler().postDelayed(new Runnable() {
						public void run() {
							v.setVisibility(View.VISIBLE);
							// Delete only opens a confirmation; the file is removed from the
							// dialog's confirm button.
							openDeleteDialog(m, position);
						}
					}, 50);
				}
			});

		} else {
			viewHolder.cv.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Shows a modal confirmation dialog for one file; because it is not cancelable, only the
	 * cancel and save buttons close it.
	 */
	public void openDeleteDialog(final Media m, final int position) {

		final Dialog d = new Dialog(HomeActivityContext.instance().activity);

		d.requestWindowFeature(Window.FEATURE_NO_TITLE);

		d.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		d.setContentView(R.layout.dialog_delete);

		d.setCancelable(false);

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

		lp.copyFrom(d.getWindow().getAttributes());

		lp.width = WindowManager.LayoutParams.MATCH_PARENT;

		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

		d.show();

		// The full-width, wrap-height layout is applied to the window after show().
		d.getWindow().setAttributes(lp);

		final String MEDIA_FILE_PATH = Utility.getMediaFilePath(m);

		final String MEDIA_NAME = MEDIA_FILE_PATH.substring(MEDIA_FILE_PATH
				.lastIndexOf("/") + 1);

		// Builds the prompt text, then two single quotes, the name, two more quotes and " ?". For
		// example, with a.wav: prompt + " ''a.wav'' ?".
		String info = HomeActivityContext.instance().activity.getResources().getString(
				R.string.prompt_delete_file)
				+ " ''" + MEDIA_NAME + "''" + " ?";

		((TextView) d.findViewById(R.id.name)).setText(info);

		d.findViewById(R.id.cancel)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(final View v) {
						v.setVisibility(View.INVISIBLE);
						new Handler().postDelayed(new Runnable() {
							public void run() {
								v.setVisibility(View.VISIBLE);
								d.dismiss();

							}
						}, 100);

					}

				});

		// Confirm button: after 100 ms it closes the dialog, then deletes the file and reports the
		// result.
		d.findViewById(R.id.save)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(final View v) {
						v.setVisibility(View.INVISIBLE);
						new Handler().postDelayed(new Runnable() {
							public void run() {
								v.setVisibility(View.VISIBLE);
								d.dismiss();

								boolean deleted = FileManager
										.deleteFile(MEDIA_FILE_PATH);

								if (deleted) {
									// Scrolls to the row just before the deleted one, since the
									// list is about to be rebuilt.
									rv.getLayoutManager().scrollToPosition(
											position - 1);

									String info = "''" + MEDIA_NAME + "''"
											+ " "
											+ HomeActivityContext.instance().activity
													.getResources()
													.getString(
															R.string.prompt_delete_success);

									Snackbar snack = Snackbar.make(rv, info,
											Snackbar.LENGTH_LONG);

									((TextView) snack.getView()
											.findViewById(
													R.id.snackbar_text))
											.setGravity(Gravity.CENTER_HORIZONTAL
													| Gravity.CENTER);

									snack.show();

									// Clears the shared list and starts a new scan, which replaces
									// this adapter.
									fragment.refreshSongList();
								} else {

									// Failure message, for example: prompt_delete_fail + "
									// ''a.wav''".
									String info = HomeActivityContext
											.instance().activity
											.getResources()
											.getString(
													R.string.prompt_delete_fail)
											+ " ''" + MEDIA_NAME + "''";

									Snackbar snack = Snackbar.make(rv, info,
											Snackbar.LENGTH_LONG);

									((TextView) snack.getView()
											.findViewById(
													R.id.snackbar_text))
											.setGravity(Gravity.CENTER_HORIZONTAL
													| Gravity.CENTER);

									snack.show();
								}
							}
						}, 100);

					}
				});
	}

	public boolean isEven(int number) {
		return (number & 1) == 0;
	}

	@Override
	public int getItemCount() {
		// One extra row past the last file; onBindViewHolder hides its card.
		return medias.size() + 1;
	}

	/**
	 * Looks up each row's views once when the row is inflated, so binding does not search the
	 * layout again.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		CardView cv;
		ImageView file_screenshot = null;
		TextView file_name = null;
		TextView file_path = null;
		TextView file_size = null;
		TextView file_length = null;
		FloatingActionButton play = null;
		FloatingActionButton delete = null;
		FloatingActionButton share = null;
		FloatingActionButton get_best_ringtones = null;

		ViewHolder(View itemView) {
			super(itemView);
			cv = itemView.findViewById(R.id.cv);
			file_screenshot = itemView
					.findViewById(R.id.file_screenshot);
			file_name = itemView.findViewById(R.id.file_name);
			file_size = itemView.findViewById(R.id.file_size);
			file_length = itemView.findViewById(R.id.file_length);
			file_path = itemView.findViewById(R.id.file_path);
			play = itemView.findViewById(R.id.play);
			delete = itemView.findViewById(R.id.delete);
			share = itemView.findViewById(R.id.share);
			get_best_ringtones = itemView
					.findViewById(R.id.get_best_ringtones);
		}
	}

	/**
	 * Duration in whole seconds, formatted as mm:ss or HH:mm:ss.
	 */
	public String getAudioLength(String file_path) {
		return geTimeDisplay(getAudioDurationInSeconds(file_path));
	}

	/**
	 * MediaPlayer.create returns null when the file cannot be prepared. Otherwise the player is
	 * released and the milliseconds are truncated to seconds, so 125900 ms gives 125.
	 */
	public int getAudioDurationInSeconds(String file_path) {

		MediaPlayer mp = MediaPlayer
				.create(HomeActivityContext.instance().activity, Uri
						.parse(file_path));

		// A file that the player cannot open has no known length: 0 s.
		int duration = 0;

		if (mp != null) {
			duration = mp.getDuration();
			mp.release();
			duration /= 1000;
		}

		return duration;

	}

	@SuppressLint("SimpleDateFormat")
	public String geTimeDisplay(int seconds) {

		// For example, 125 s gives 125000 ms.
		long milliSeconds = seconds * 1000;
		
		// The milliseconds are formatted as a time of day after the epoch, and UTC keeps the local
		// offset from adding hours.
		final TimeZone tz = TimeZone.getTimeZone("UTC");
		
		SimpleDateFormat df;
		
		// For example, 3725 s is 3725000 ms, at or above one hour, so it gives "01:02:05"; 125 s
		// gives "02:05".
		if ( milliSeconds >= 3600000L )
		{
		    // 1 hour = 60 mins * 60 secs = 3600 secs * 1000 = milliseconds
			df = new SimpleDateFormat("HH:mm:ss");
		}
		else
		{
			df = new SimpleDateFormat("mm:ss");
		}
		
		df.setTimeZone(tz);
		
		return df.format(new Date(milliSeconds));
	}

}
