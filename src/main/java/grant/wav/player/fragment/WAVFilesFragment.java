/*
 * Shows scanned audio files in a RecyclerView. onCreateView sets up the list and starts a
 * ScanSdcardUtility task with itself as the SongListUpdater. The OnSongListUpdated callback wraps
 * the shared SongList list in a new adapter and toggles the empty-list prompt. refreshSongList
 * empties that list and starts a new scan.
 */
package grant.wav.player.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import grant.wav.player.InAppBillingActivity;
import grant.wav.player.R;
import grant.wav.player.adapter.WAVFilesAdapter;
import grant.wav.player.cache.SongList;
import grant.wav.player.listener.SongListUpdater;
import grant.wav.player.model.Media;
import grant.wav.player.utility.ScanSdcardUtility;

import java.util.ArrayList;

public class WAVFilesFragment extends Fragment implements SongListUpdater {

	private RecyclerView rv = null;
	ArrayList<Media> medias = null;
	Typeface tf = null;
	View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_wav_files, container, false);

		tf = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/font.ttf");

		rv = view.findViewById(R.id.rv);

		rv.setLayoutManager(new LinearLayoutManager(getActivity()));

		rv.setHasFixedSize(true);

		// Passes this fragment as the listener; the list and prompt are only filled in by
		// OnSongListUpdated.
		new ScanSdcardUtility(getActivity(), this).execute();

		return view;
	}

	@Override
	public void OnSongListUpdated() {

		// Takes the shared list object itself, so the adapter, this field and SongList all refer
		// to one ArrayList.
		medias = SongList.instance().songList;

		// A new adapter is created on every update, replacing the previous one.
		WAVFilesAdapter adapter = new WAVFilesAdapter(this, medias);

		rv.setAdapter(adapter);

		((TextView) view.findViewById(R.id.no_media_prompt)).setTypeface(tf);

		if (medias.size() >= 1) {

			view.findViewById(R.id.no_media_prompt)
					.setVisibility(View.GONE);
		} else {
			view.findViewById(R.id.no_media_prompt)
					.setVisibility(View.VISIBLE);
		}

	}

	public void refreshSongList() {

		rv.removeAllViews();

		// medias normally refers to this same list, so the next clear acts on an already empty
		// list.
		SongList.instance().songList.clear();

		medias.clear();

		// The list was just cleared, so this branch shows the empty prompt until the new scan
		// finishes.
		if (medias.size() >= 1) {

			view.findViewById(R.id.no_media_prompt)
					.setVisibility(View.GONE);
		} else {
			view.findViewById(R.id.no_media_prompt)
					.setVisibility(View.VISIBLE);
		}

		new ScanSdcardUtility(getActivity(), this).execute();

	}

	public void validateAds() {
		InAppBillingActivity.VerifyAdPurchase(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Ad purchase status is checked again each time the fragment resumes.
		validateAds();
	}

}
