/*
 * Runs the app's main screen: a toolbar, a tabbed ViewPager whose first tab is the WAV file list,
 * and one of two ad setups chosen by Utility.useAdMobAds. onCreate wires the pager to the tabs,
 * stores itself in HomeActivityContext, then either loads AdMob banner and interstitial ads or
 * registers Amazon ad listeners whose callbacks keep scheduling reloads on adHandler. Whether ads
 * load, whether the remove-ads menu item shows, and whether the banner container is emptied all
 * depend on InAppBillingActivity.showAd, which validateAds checks again in onResume. Menu items
 * start the file picker, refresh the list, or open store, share and billing screens. A picked path
 * ending in .wav is passed to WAVAudioPlayerActivity.
 */
package grant.wav.player;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nononsenseapps.filepicker.FilePickerActivity;
import com.nononsenseapps.filepicker.Utils;

import grant.wav.player.cache.HomeActivityContext;
import grant.wav.player.fragment.WAVFilesFragment;
import grant.wav.player.utility.DialogUtility;
import grant.wav.player.utility.Utility;

import java.util.Locale;

import slidingtab.SlidingTabLayout;

public class HomeActivity extends AppCompatActivity {
    private SlidingTabLayout mTabs;
    private ViewPager mpager;
    /**
     * Static and set in each onCreate, so it holds the support FragmentManager of the most
     * recently created HomeActivity.
     */
    public static FragmentManager fragmentManager;
    /**
     * Request code that onRequestPermissionsResult matches against.
     */
    protected static final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1;
    /**
     * Request code that onActivityResult uses to recognise the file picker's answer.
     */
    static final int ACTION_PICK_AUDIO_FILE = 555;
    /**
     * Set only when MyPagerAdapter.getItem(0) builds the first tab, so it stays null until the
     * pager creates that page.
     */
    private WAVFilesFragment wavFilesFragment;
	/**
	 * AdMob interstitial; it exists only when AdMob was chosen and ads were allowed in onCreate.
	 */
	private InterstitialAd interstitial;

	/**
	 * Stays null unless initiateAmazonAd ran with ads allowed; createBannerAd depends on that null
	 * check.
	 */
	private AdLayout adView_amazon;
	private com.amazon.device.ads.InterstitialAd interstitialAd_amazon;
	/** Runs the Amazon ad reloads, so that onDestroy can drop the pending ones. */
	private final Handler adHandler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The permission request is asynchronous. Layout setup continues at once, and the answer
        // arrives later in onRequestPermissionsResult.
        requestWritePermission();
        fragmentManager = getSupportFragmentManager();
        setContentView(R.layout.activity_home);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mpager = findViewById(R.id.pager);
        mpager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        mTabs = findViewById(R.id.tab);
        mTabs.setDistributeEvenly(true);
        mTabs.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        mTabs.setSelectedIndicatorColors(getResources().getColor(R.color.base));
        mTabs.setViewPager(mpager);
        // Each time the first tab (position 0) becomes selected, an interstitial is shown if one
        // is allowed and ready.
        mTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    displayInterstitial();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Kept so onActivityResult can start the player from this activity through the shared
        // context.
        HomeActivityContext.instance().activity = this;
		// The ad network is chosen here once. rateUs, moreApps, shareApp and displayInterstitial
		// ask Utility.useAdMobAds again to pick the matching store links and interstitial.
		if (Utility.useAdMobAds(this)){
			createIntertisialAds();
			createAdMobAd();
		}
		else{
			// initiateAmazonAd must come first: createBannerAd and createIntertisialAd do nothing
			// while the Amazon fields are still null, for example when ads were removed by
			// purchase.
			initiateAmazonAd();
			createBannerAd();
			createIntertisialAd();
		}
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @SuppressLint("NewApi")
    protected void requestWritePermission() {
        // Runtime permission requests exist only from API 23 (M); on older versions the permission
        // is granted at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasWritePermission = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasWritePermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            }
        }
    }

    private void showNeedPermissionsMessage() {
        DialogUtility.showDialog(this, getString(R.string.nnf_permission_external_write_denied));
    }

    /**
     * Re-checks the purchase. If ads are no longer allowed, it empties the AdMob banner container
     * and invalidates the menu so that onCreateOptionsMenu runs again and hides remove_ads.
     */
    public void validateAds() {
        InAppBillingActivity.VerifyAdPurchase(this);
        boolean showAd = InAppBillingActivity.showAd(this);
        if (!showAd) {
            LinearLayout layout = findViewById(R.id.ad_layout);
            layout.removeAllViews();
            layout.invalidate();
            invalidateOptionsMenu();
        }
    }

    public  void  openConversions(){
        // Index 2 is the third page, so tab_titles must have at least three entries.
        mpager.setCurrentItem(2);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // Once a purchase stops ads, the remove-ads entry is hidden.
        boolean showAds = InAppBillingActivity.showAd(this);
        if (!showAds) {
            MenuItem puchaseItem = menu.findItem(R.id.remove_ads);
            puchaseItem.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        if (id == R.id.action_search) {
            pickAudioFile();
        } else if (id == R.id.action_refresh) {
            // The refresh does nothing if the pager has not yet created the first page.
            if (wavFilesFragment != null) {
                wavFilesFragment.refreshSongList();
            }
        } else if (id == R.id.remove_ads) {
            Intent I = new Intent(this, InAppBillingActivity.class);
            startActivity(I);
        } else if (id == R.id.get_best_ringtones) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            // FLAG_ACTIVITY_NO_HISTORY keeps the opened viewer out of the back stack once the user
            // leaves it.
            i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            i.setData(Uri.parse(getString(R.string.ringtone_link)));
            startActivity(i);
        } else if (id == R.id.action_exit) {
            finish();
        } else if(id == R.id.action_share){
            shareApp();
        }else if(id == R.id.action_rate_us){
            rateUs();
		} else if (id == R.id.action_more_apps) {
            moreApps();
        } else {
            // Ids not handled here, such as the Home button, go to the superclass. Every branch
            // above returns true to mark the click as consumed.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    public void rateUs(){
		if (Utility.useAdMobAds(this)) {
			// The store link is the rate_us prefix followed by the package name returned by
			// getPackageName.
			String urlString = getString(R.string.rate_us) + getPackageName();
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(urlString));
			startActivity(i);
		}
		else{
			String urlString = getString(R.string.rate_us_amazon) + getPackageName();
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(urlString));
			startActivity(i);
		}
    }

	public void moreApps(){
		if (Utility.useAdMobAds(this)) {
			String urlString = getString(R.string.more_apps);
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(urlString));
			startActivity(i);
		}
		else{
			// The Amazon branch reuses the rate_us_amazon link and adds "&showAll=1", giving
			// prefix + package name + "&showAll=1".
			String urlString = getString(R.string.rate_us_amazon) + getPackageName();
			urlString += "&showAll=1";
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(urlString));
			startActivity(i);
		}
	}

    public void shareApp(){
		if (Utility.useAdMobAds(this)) {
			String urlString = getString(R.string.rate_us) + getPackageName();
			// The body is the app name, a newline and the store link. The same text is used as
			// both the message and the subject, and the user picks the target app from a chooser.
			String shareBody = getString(R.string.app_name) + "\n" + urlString;
			Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
			sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareBody);
			startActivity(Intent.createChooser(sharingIntent, getString(R.string.prompt_share)));
		}
		else{
			String urlString = getString(R.string.rate_us_amazon) + getPackageName();
			String shareBody = getString(R.string.app_name) + "\n" + urlString;
			Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
			sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareBody);
			startActivity(Intent.createChooser(sharingIntent, getString(R.string.prompt_share)));
		}
    }
    /**
     * Opens the picker for one file, with folder creation off and the start folder set to external
     * storage. The chosen file comes back to onActivityResult under ACTION_PICK_AUDIO_FILE.
     */
    public void pickAudioFile() {
        Intent i = new Intent(this, FilePickerActivity.class);
        i.putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
        i.putExtra("nononsense.intent.ALLOW_CREATE_DIR", false);
        i.putExtra("nononsense.intent.MODE", FilePickerActivity.MODE_FILE);
        i.putExtra("nononsense.intent.START_PATH", Environment.getExternalStorageDirectory().getPath());
        startActivityForResult(i, ACTION_PICK_AUDIO_FILE);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) adView.destroy();
        if (adView_amazon != null) adView_amazon.destroy();
        // Ends the Amazon reload chain: pending reloads are dropped and later ones find no ad.
        adHandler.removeCallbacksAndMessages(null);
        // Clearing the fields turns any later createBannerAd or createIntertisialAd call into a
        // no-op.
        adView_amazon = null;
        interstitialAd_amazon = null;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs every time the activity returns to the front, for example after a purchase in
        // InAppBillingActivity, so ads disappear without a restart.
        validateAds();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE:
                // Access counts as allowed only if every result is PERMISSION_GRANTED. An empty
                // grantResults array leaves it true, so no dialog appears.
                boolean userAllowed = true;
                for (int result : grantResults)
                    userAllowed &= (result == PackageManager.PERMISSION_GRANTED);
                if (!userAllowed) {
                    showNeedPermissionsMessage();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ACTION_PICK_AUDIO_FILE: {
                // Only single-file results are handled; a missing ALLOW_MULTIPLE extra counts as
                // false.
                if (resultCode == RESULT_OK && !data.getBooleanExtra("android.intent.extra.ALLOW_MULTIPLE", false)) {
                    String audio_file_path = Utils.getFileForUri(data.getData()).getPath();
                    if (audio_file_path.contains("file://"))
                        audio_file_path = audio_file_path.replace("file://", "");
                    // check whether audio is valid
                    if (audio_file_path.toLowerCase(Locale.getDefault()).endsWith(".wav")
                            || audio_file_path.endsWith(".WAV")) {
                        Intent i = new Intent(HomeActivityContext.instance().activity, WAVAudioPlayerActivity.class);
                        i.putExtra(WAVAudioPlayerActivity.KEY_AUDIO_PATH, audio_file_path);
                        // Sends a track position of -1 together with the chosen path.
                        i.putExtra(WAVAudioPlayerActivity.KEY_AUDIO_TRACK_POSITION, -1);
                        HomeActivityContext.instance().activity.startActivity(i);
                    } else {
                        DialogUtility.showDialog(this, getString(R.string.prompt_invalid_audio));
                    }
                }
                break;
            }
        }
    }

    /**
     * The page count and titles come from the tab_titles array. getItem builds a WAVFilesFragment
     * for position 0 and also stores it in the activity's wavFilesFragment field; being an inner
     * class gives access to that field and to getResources.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * Read once, when the adapter is built in onCreate.
         */
        String[] tabs = getResources().getStringArray(R.array.tab_titles);

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs[position];
        }

        @Override
        public Fragment getItem(int position) {
            Fragment f = null;
            switch (position) {
                case 0:
                    wavFilesFragment = new WAVFilesFragment();
                    f = wavFilesFragment;
                    break;
            }
            return f;
        }

        @Override
        public int getCount() {
            return tabs.length;
        }
    }

	/**
	 * Sets up the Amazon banner and interstitial only while ads are allowed. The first loads start
	 * later, from createBannerAd and createIntertisialAd in onCreate.
	 */
	public void initiateAmazonAd(){
		boolean showAds = InAppBillingActivity.showAd(this);
		if (showAds) {
			adView_amazon = findViewById(R.id.ad_layout_amazon);
			adView_amazon.enableAutoShow();
			adView_amazon.setListener(new AdListener() {
				@Override
				public void onAdLoaded(Ad ad, AdProperties adProperties) {
					// Every successful banner load schedules the next load 90000 ms (90 s) later,
					// and each load fires this listener again, so refreshing continues until
					// onDestroy ends it.
					adHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							createBannerAd();
						}
					}, 90000);
				}

				@Override
				public void onAdFailedToLoad(Ad ad, AdError adError) {
					// A failed banner load retries after 15000 ms (15 s), sooner than the 90 s
					// wait after a success. Both retries go through adHandler, so onDestroy can
					// cancel them.
					adHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							createBannerAd();
						}
					}, 15000);
				}

				@Override
				public void onAdExpanded(Ad ad) {
				}

				@Override
				public void onAdCollapsed(Ad ad) {
				}

				@Override
				public void onAdDismissed(Ad ad) {
				}
			});

			// The interstitial is loaded ahead of time. Success needs no action here, and a
			// failure retries every 15 s until a load succeeds or onDestroy stops the chain.
			interstitialAd_amazon = new com.amazon.device.ads.InterstitialAd(this);
			interstitialAd_amazon.setListener(new AdListener() {
				@Override
				public void onAdLoaded(Ad ad, AdProperties adProperties) {

				}

				@Override
				public void onAdFailedToLoad(Ad ad, AdError adError) {
					adHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							createIntertisialAd();
						}
					}, 15000);
				}

				@Override
				public void onAdExpanded(Ad ad) {
				}

				@Override
				public void onAdCollapsed(Ad ad) {
				}

				@Override
				public void onAdDismissed(Ad ad) {
				}
			});

			// Logging and test mode follow BuildConfig.DEBUG, which is false, so both stay off.
			AdRegistration.enableLogging(BuildConfig.DEBUG);
			AdRegistration.enableTesting(BuildConfig.DEBUG);
			try {
				// An IllegalArgumentException for the key is caught and printed so that ad setup
				// cannot crash onCreate.
				AdRegistration.setAppKey(getString(R.string.amazon_key));
			} catch (IllegalArgumentException e) {
				//Handle set APP KEY exception
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each call asks the SDK for a fresh banner, and the listener reacts to the result by
	 * scheduling the next call.
	 */
	public void createBannerAd(){
		if (adView_amazon != null) {
			adView_amazon.loadAd();
		}
	}

	public void createIntertisialAd(){
		if (interstitialAd_amazon != null) {
			interstitialAd_amazon.loadAd();
		}
	}

	/**
	 * Checks the purchase again before showing, since the purchase may have happened after the ad
	 * was loaded.
	 */
	public void displayAmazonInterstitial(){
		boolean showAds = InAppBillingActivity.showAd(this);
		if (showAds) {
			interstitialAd_amazon.showAd();
		}
	}

	/**
	 * Builds the smart banner in code and adds it to ad_layout, the same container validateAds
	 * empties when ads are removed.
	 */
	public void createAdMobAd(){
		boolean showAds = InAppBillingActivity.showAd(this);
		if (showAds) {
			adView = new AdView(this);
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId(getString(R.string.banner_ad_id));

			LinearLayout layout = findViewById(R.id.ad_layout);
			layout.addView(adView);

			AdRequest adRequest = new AdRequest.Builder()
					.setGender(AdRequest.GENDER_FEMALE)
					.setGender(AdRequest.GENDER_MALE)
					.build();
			adView.loadAd(adRequest);
		}
	}

	/**
	 * Loaded once in onCreate; displayInterstitial shows it only after isLoaded reports true.
	 */
	public void createIntertisialAds() {
		boolean showAds = InAppBillingActivity.showAd(this);
		if (showAds) {
			interstitial = new InterstitialAd(this);
			interstitial.setAdUnitId(getString(R.string.interstitial_ad_id));
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitial.loadAd(adRequest);
		}
	}
	/**
	 * The AdMob banner. It stays null unless createAdMobAd ran with ads allowed, which is why
	 * onDestroy checks it before destroy.
	 */
	private AdView adView = null;
	/**
	 * Called when the first tab is selected. With ads allowed, it shows the AdMob interstitial
	 * only if it has finished loading and otherwise shows nothing, or it hands off to the Amazon
	 * interstitial.
	 */
	public void displayInterstitial(){
		boolean showAds = InAppBillingActivity.showAd(this);
		if (showAds){
			if (Utility.useAdMobAds(this)){
				if (interstitial!=null) {
					if (interstitial.isLoaded()){
						interstitial.show();
					}
				}
			}
			else{
				displayAmazonInterstitial();
			}
		}
	}
}
