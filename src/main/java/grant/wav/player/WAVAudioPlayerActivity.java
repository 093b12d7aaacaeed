/*
 * Plays one audio file with an FFmpeg-backed player and drives its play, pause, stop, seek,
 * previous and next controls, with a seek bar and time labels. onCreate takes the path from the
 * intent data or extras, then initPlayer shows the title, calls startPlayer and wires the buttons.
 * startPlayer prepares the file asynchronously, and its onPrepared callback starts playback, sets
 * up the seek bar and starts the once-a-second updatePlayer loop. The is_playing flag and the
 * nullable ffmpegMediaPlayer are shared by every handler: the flag gates seeks, touches and the
 * refresh loop, and a null player means the next play tap builds a new one. Banner and
 * interstitial ads come from one of two networks chosen by Utility.useAdMobAds, each gated by
 * InAppBillingActivity.showAd.
 */
package grant.wav.player;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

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

import grant.wav.player.cache.SongList;
import grant.wav.player.utility.Utility;

import wseemann.media.FFmpegMediaPlayer;

public class WAVAudioPlayerActivity extends AppCompatActivity {

    /**
     * Path passed to setDataSource and the source of the displayed title (the text after the last
     * '/'); previous and next replace it with another track's path before calling initPlayer
     * again.
     */
    private String AUDIO_PATH = "";
    /**
     * Index into SongList.instance().songList of the current track, -1 until an extra supplies it;
     * previous and next move it by one and clamp it to the list bounds.
     */
    private int AUDIO_TRACK_POSITION = -1;

    /**
     * Intent extra keys: the path is read back as a CharSequence and the position as an int.
     */
    public static String KEY_AUDIO_PATH = "KEY_AUDIO_PATH";
    public static String KEY_AUDIO_TRACK_POSITION = "KEY_AUDIO_TRACK_POSITION";

    /**
     * AdMob banner, created only in AdMob mode when ads are shown; the lifecycle methods forward
     * pause, resume and destroy to it only when it is not null.
     */
    private AdView adView  = null;



    // Instance variables that point to the interstitial ads.
    private com.amazon.device.ads.InterstitialAd interstitialAd_amazon;

    /**
     * AdMob interstitial; it stays null unless createIntertisialAds ran with ads enabled, which
     * displayInterstitial checks before showing it.
     */
    private InterstitialAd interstitial;

    // This is the ad view that displays banner ads.
    private AdLayout adView_amazon;

    /** Runs the Amazon ad reloads, so that onDestroy can drop the pending ones. */
    private final Handler adHandler = new Handler();


    /**
     * Current player, or null when none exists; stop, error, completion, destroy and the up button
     * all release it and set this null, so a null check tells "build a new one" apart from
     * "resume".
     */
    private FFmpegMediaPlayer ffmpegMediaPlayer = null;

    /**
     * Set true by onPrepared or a play tap, false by pause, stop, completion, error and onPause;
     * seeks, seek bar touches and the progress loop only act while it is true.
     */
    boolean is_playing = false;

    /**
     * Last toast shown, kept so the next prompt can cancel it first.
     */
    Toast prompt = null;

    /**
     * Delay in milliseconds between progress refreshes in updatePlayer.
     */
    long ONE_SECOND = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wav_audio_player);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle(getString(R.string.app_name));
        getSupportActionBar().setSubtitle(getString(R.string.audio_player));


        //Get the song media file path from the intent.
        AUDIO_PATH = getIntent().getDataString();

        if (AUDIO_PATH != null && AUDIO_PATH.contains("file://")) {
            AUDIO_PATH = Uri.decode(AUDIO_PATH.replace("file://", ""));
        }

        // An explicit path extra overrides the intent data; if no position extra was put in the
        // intent, getInt returns 0.
        if (getIntent().hasExtra(KEY_AUDIO_PATH)) {
            AUDIO_PATH = getIntent().getExtras().getCharSequence(KEY_AUDIO_PATH).toString();

            //Get the list track position if any is provided.
            AUDIO_TRACK_POSITION = getIntent().getExtras().getInt(KEY_AUDIO_TRACK_POSITION);
        }

        // Must come after AUDIO_PATH is settled, since initPlayer reads it for both the title and
        // the data source.
        initPlayer();

        // In the non-AdMob branch, initiateAmazonAd has to run first, because createBannerAd and
        // createIntertisialAd do nothing while the ad objects are still null.
        if(Utility.useAdMobAds(this)){
            createIntertisialAds(); // Create intertisial Ads for AdMob.
            createAdMobAd();
        }else {
            initiateAmazonAd();// Init Amazon ad.
            createBannerAd();
            createIntertisialAd();
        }
    }

    /**
     * When a toast already exists, it is cancelled and cleared, and the recursive call then finds
     * null and shows the new text, so rapid taps replace the message instead of queueing toasts.
     */
    private void showPrompt(String the_prompt){
        if (prompt ==null){
            prompt = Toast.makeText(this,the_prompt,android.widget.Toast.LENGTH_SHORT);
            prompt.show();
        }else{
            prompt.cancel();
            prompt = null;
            showPrompt(the_prompt);
        }
    }


    /**
     * Runs at startup and again each time previous or next changes AUDIO_PATH; each run sets the
     * click listeners anew, which replaces the earlier ones.
     */
    private void initPlayer(){

        // Display the title of the song.
        if(AUDIO_PATH !=null){
            ((TextView)findViewById(R.id.title)).setText(AUDIO_PATH.substring(AUDIO_PATH.lastIndexOf("/")+1));
        }

        // Only creates and prepares the player; playback begins later, in onPrepared.
        startPlayer();

        // Configure the button click listenters.
        findViewById(R.id.previous).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Each button hides itself, runs its action 50 ms later on the main thread and
                // shows itself again, giving a short visual response to the tap.
                v.setVisibility(View.INVISIBLE);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setVisibility(View.VISIBLE);

                        // Example: position 3 becomes 2 and the track at index 2 loads; at
                        // position 0 it drops to -1, is clamped back to 0 and nothing reloads.
                        // Playback is stopped first, and startPlayer then releases the old player.
                        if(SongList.instance().songList !=null){
                            AUDIO_TRACK_POSITION = AUDIO_TRACK_POSITION-1;
                            if(AUDIO_TRACK_POSITION <0){
                                AUDIO_TRACK_POSITION =0;
                            }else{
                                if(is_playing){
                                    ffmpegMediaPlayer.stop();
                                }
                                AUDIO_PATH = SongList.instance().songList.get(AUDIO_TRACK_POSITION).MEDIA_FILE_PATH;
                                initPlayer();

                            }
                        }

                    }
                }, 50);
            }
        });

        findViewById(R.id.play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                v.setVisibility(View.INVISIBLE);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setVisibility(View.VISIBLE);

                        // Pausing keeps the player, so the next tap resumes at the same spot;
                        // after stop or completion the player is null, and a fresh one is built
                        // that starts at the beginning.
                        if(is_playing){
                            showPrompt(getString(R.string.paused));
                            is_playing = false;

                            ((FloatingActionButton)findViewById(R.id.play)).
                                    setImageResource(R.drawable.play_player);
                            ffmpegMediaPlayer.pause();
                        }else{
                            showPrompt(getString(R.string.play));
                            is_playing = true;

                            ((FloatingActionButton)findViewById(R.id.play)).
                                    setImageResource(R.drawable.pause_player);

                            if(ffmpegMediaPlayer == null){
                                startPlayer();

                            }else{

                                ffmpegMediaPlayer.start();
                                // Restarts the one-second refresh chain, which ended when
                                // is_playing went false on pause.
                                updatePlayer();
                            }
                        }

                    }
                }, 50);
            }
        });

        findViewById(R.id.stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                v.setVisibility(View.INVISIBLE);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setVisibility(View.VISIBLE);

                        showPrompt(getString(R.string.stop));
                        is_playing = false;

                        ((FloatingActionButton)findViewById(R.id.play)).
                                setImageResource(R.drawable.play_player);

                        if(ffmpegMediaPlayer !=null){
                            // Stop also releases the player, so the next play tap goes through
                            // startPlayer and prepareAsync again.
                            ffmpegMediaPlayer.stop();
                            // Releasing and dropping the player makes the next "play" build a new
                            // one from the start of the file.
                            ffmpegMediaPlayer.release();
                            ffmpegMediaPlayer =null;
                        }

                        // The seek bar and elapsed label are set to the maximum, which is the
                        // track length in seconds, as the completion handler also does.
                        int audio_progress = ((SeekBar)findViewById(R.id.audio_progress)).getMax();
                        ((TextView)findViewById(R.id.audio_play_duration)).setText
                                (Utility.geTimeDisplay(audio_progress));

                        ((SeekBar)findViewById(R.id.audio_progress)).setProgress(audio_progress);

                    }
                }, 50);
            }
        });

        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                    v.setVisibility(View.INVISIBLE);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            v.setVisibility(View.VISIBLE);

                            // Example with 5 songs: position 4 becomes 5, is clamped back to 4 and
                            // nothing reloads; any smaller result stops playback and loads that
                            // index's path.
                            if(SongList.instance().songList !=null){
                                AUDIO_TRACK_POSITION = AUDIO_TRACK_POSITION+1;
                                if(AUDIO_TRACK_POSITION >= SongList.instance().songList.size()){
                                    AUDIO_TRACK_POSITION =SongList.instance().songList.size()-1;
                                }else{
                                    if(is_playing){
                                        ffmpegMediaPlayer.stop();
                                    }
                                    AUDIO_PATH = SongList.instance().songList.get(AUDIO_TRACK_POSITION).MEDIA_FILE_PATH;
                                    initPlayer();

                                }
                            }

                        }
                    }, 50);
            }
        });

        findViewById(R.id.ff).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                v.setVisibility(View.INVISIBLE);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setVisibility(View.VISIBLE);

                        if(is_playing){
                            // Seeking happens only while playing. The offset is in milliseconds,
                            // so 3000 is a 3 second jump; rw steps back by the same amount.
                            ffmpegMediaPlayer.seekTo(ffmpegMediaPlayer.getCurrentPosition() + 3000);
                        }
                    }
                }, 50);
            }
        });

        findViewById(R.id.rw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                v.setVisibility(View.INVISIBLE);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setVisibility(View.VISIBLE);

                        if(is_playing){
                            // Steps back 3000 ms from the current position, only while playing.
                            ffmpegMediaPlayer.seekTo(ffmpegMediaPlayer.getCurrentPosition()-3000);
                        }
                    }
                }, 50);
            }
        });


    }


    /**
     * Releases any previous player, then builds a new one, sets its source and registers the
     * prepared, error and completion listeners before prepareAsync, so the callbacks are in place
     * when preparation ends.
     */
    private void startPlayer(){

        // The player of the previous track, if any, is released before it is replaced.
        if (ffmpegMediaPlayer != null) ffmpegMediaPlayer.release();
        ffmpegMediaPlayer = new FFmpegMediaPlayer();

        try {
            ffmpegMediaPlayer.setDataSource(AUDIO_PATH);
        } catch (Exception e) {
            e.printStackTrace();
            // Without a data source nothing can be prepared: the player goes as on an error.
            is_playing = false;
            ffmpegMediaPlayer.release();
            ffmpegMediaPlayer = null;
            return;
        }

        ffmpegMediaPlayer.setOnPreparedListener(new FFmpegMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(FFmpegMediaPlayer mp) {
                // The duration is only known once preparation has finished, so setTimer is called
                // from here and not from startPlayer.
                mp.start();

                //Set the play state.
                is_playing = true;

                //Set up the timer.
                setTimer();

                //Update the player progress.
                updatePlayer();

                //Show the prompt.
                showPrompt(getString(R.string.play));

                //Set the image showing that the player is playing.
                ((FloatingActionButton)findViewById(R.id.play)).
                        setImageResource(R.drawable.pause_player);
            }
        });

        // On an error the player is dropped and is_playing cleared, so the refresh loop stops and
        // the next play tap builds a new player.
        ffmpegMediaPlayer.setOnErrorListener(new FFmpegMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(FFmpegMediaPlayer mp, int what, int extra) {

                //Set the play state.
                is_playing = false;

                //Destroy the player; a released player can't be reset.
                mp.reset();
                mp.release();
                ffmpegMediaPlayer = null;

                return false;
            }
        });

        // At the end of the track the player is dropped and the bar is pushed to its maximum; the
        // next play tap starts the file again from the beginning.
        ffmpegMediaPlayer.setOnCompletionListener(new FFmpegMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(FFmpegMediaPlayer mediaPlayer) {

                //Set the play state.
                is_playing = false;

                //Release and drop the player.
                mediaPlayer.release();
                ffmpegMediaPlayer =null;

                int audio_progress = ((SeekBar)findViewById(R.id.audio_progress)).getMax();
                ((TextView)findViewById(R.id.audio_play_duration)).setText
                        (Utility.geTimeDisplay(audio_progress));

                ((SeekBar)findViewById(R.id.audio_progress)).setProgress(audio_progress);

                //Set the image showing that the player is stopped.
                ((FloatingActionButton)findViewById(R.id.play)).
                        setImageResource(R.drawable.play_player);

            }
        });

        // Call prepareAsync() to prepare for playback asynchronously. To prepare
        // playback synchronously instead, call the prepare() method.
        ffmpegMediaPlayer.prepareAsync();
    }

    /*
    Setup the player SeekBar timer bar.
     */
    private void setTimer(){
        // Milliseconds become whole seconds, for example 185400 becomes 185; the seek bar range
        // and both time labels work in seconds.
        final long audio_duration = (ffmpegMediaPlayer.getDuration())/1000;
        ((TextView)findViewById(R.id.audio_play_duration)).setText(getString(R.string.start_time));
        ((TextView)findViewById(R.id.audio_duration)).setText(Utility.geTimeDisplay(audio_duration));

        ((SeekBar)findViewById(R.id.audio_progress)).setMax((int)audio_duration);

        //Disable changing the track when paused.
        findViewById(R.id.audio_progress).setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true consumes the touch, so the bar can't be dragged while paused or
                // stopped; while playing it returns false and the SeekBar handles the drag.
                return (!is_playing);
            }
        });



        ((SeekBar)findViewById(R.id.audio_progress)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seconds back to milliseconds, for example progress 42 seeks to 42000; the seek
                // happens only when the drag ends, not on each change.
                int current_progress = seekBar.getProgress()*1000;

                if(is_playing){
                    ffmpegMediaPlayer.seekTo(current_progress);
                }
            }
        });

    }


    /*
    * Update the player states.
     */
    private void updatePlayer(){
        if(is_playing && ffmpegMediaPlayer !=null){
            // Position in milliseconds to seconds, for example 61500 becomes 61, matching the seek
            // bar range set in setTimer.
            int audio_progress = ffmpegMediaPlayer.getCurrentPosition()/1000;

            ((TextView)findViewById(R.id.audio_play_duration)).setText(Utility.geTimeDisplay(audio_progress));

            ((SeekBar)findViewById(R.id.audio_progress)).setProgress(audio_progress);
        }

        // Schedules the next refresh one second later; is_playing is checked when that run fires,
        // so a pause or stop ends the chain at the next tick.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(is_playing) updatePlayer();
            }
        }, ONE_SECOND);
    }




    /*
    Remove the banner ads from the interface when ads are disabled.
     */
    public void validateAds() {
        // Checks the purchase state again; when ads are off, the AdMob container is emptied and
        // the options menu rebuilt. It runs from onResume, so a purchase takes effect when the
        // user returns.
        InAppBillingActivity.VerifyAdPurchase(this);
        boolean showAds = InAppBillingActivity.showAd(this);
        if (!showAds) {
            LinearLayout layout = findViewById(R.id.ad_layout);
            layout.removeAllViews();
            layout.invalidate();
            //Trigger the menu
            invalidateOptionsMenu();
        }
    }

    /** Called before the activity is destroyed. */
    @Override
    protected void onDestroy() {
        // Frees both banners, cancels the pending Amazon reloads and releases the player.
        super.onDestroy();

        if(adView !=null){
            adView.destroy();
        }
        if(adView_amazon !=null){
            adView_amazon.destroy();
        }
        // Ends the Amazon reload chain: pending reloads are dropped and later ones find no ad.
        adHandler.removeCallbacksAndMessages(null);
        adView_amazon = null;
        interstitialAd_amazon = null;

        if(ffmpegMediaPlayer !=null) {
            ffmpegMediaPlayer.release();
            // Set to null so that any handler still running after destroy finds no player.
            ffmpegMediaPlayer =null;
        }
    }

    /** Called when leaving the activity */
    @Override
    public void onStop() {
        super.onStop();

    }


    /** Called when the activity is resumed. */
    @Override
    protected void onResume() {
        super.onResume();

        if(adView !=null){
            adView.resume();
        }

        //Verify the ad purchase.
        validateAds();
    }


    /** Called when the activity is paused. */
    @Override
    protected void onPause() {
        super.onPause();

        // Fades out on leaving; the player is paused and is_playing cleared, so the refresh loop
        // stops and the play button shows the play icon for resuming.
        overridePendingTransition (R.anim.fade_in, R.anim.fade_out);

        if(adView !=null){
            adView.pause();
        }

        //Pause the player
        if(ffmpegMediaPlayer !=null) {
            is_playing = false;

            ((FloatingActionButton)findViewById(R.id.play)).setImageResource(R.drawable.play_player);

            ffmpegMediaPlayer.pause();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated, so the up button in the action bar is the only item handled.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean item_selected = true;
        int id = item.getItemId();

        // Up shows an interstitial if one is available, stops and releases the player, and closes
        // the activity.
        if (id == android.R.id.home) {

            displayInterstitial();

            //Release the player
            if(ffmpegMediaPlayer !=null) {
                ffmpegMediaPlayer.stop();
                ffmpegMediaPlayer.release();
                ffmpegMediaPlayer =null;
            }

            finish();
            return true;

        }else{
            item_selected = super.onOptionsItemSelected(item);
        }
        return item_selected;
    }



    /*
    **Initiate the Amazon ads.
     */
    public void initiateAmazonAd() {
        // Runs only when ads are allowed, so it alone sets adView_amazon and
        // interstitialAd_amazon. A failed load retries after 15 s and a loaded banner refreshes
        // after 90 s, all through adHandler so that onDestroy can cancel them.
        boolean showAds = InAppBillingActivity.showAd(this);
        if (showAds) {

            //Initiate the banner ads.
            adView_amazon = findViewById(R.id.ad_layout_amazon);
            //Start loading ads right after the ad view is ready
            adView_amazon.enableAutoShow();
            adView_amazon.setListener(new com.amazon.device.ads.AdListener() {
                @Override
                public void onAdCollapsed(Ad ad) {
                }

                @Override
                public void onAdDismissed(Ad ad) {

                }

                @Override
                public void onAdExpanded(Ad ad) {
                }

                @Override
                public void onAdFailedToLoad(Ad ad, AdError error) {
                    // Every time an ad fails to load, schedule the app to try again in 15 seconds.
                    adHandler.postDelayed(new Runnable() {
                        public void run() {
                            createBannerAd();
                        }
                    }, 15000);
                }

                @Override
                public void onAdLoaded(Ad ad, AdProperties adProperties) {

                    // Every time an ad loads, schedule the app to refresh ads in 90 seconds.
                    adHandler.postDelayed(new Runnable() {
                        public void run() {
                            createBannerAd();
                        }
                    }, 90000);
                }
            });

            //Create the interstitial ad.
            interstitialAd_amazon = new com.amazon.device.ads.InterstitialAd(this);
            interstitialAd_amazon.setListener(new AdListener() {
                @Override
                public void onAdCollapsed(Ad ad) {

                }

                @Override
                public void onAdDismissed(Ad ad) {

                }

                @Override
                public void onAdExpanded(Ad ad) {

                }

                @Override
                public void onAdFailedToLoad(Ad ad, AdError adError) {
                    // Every time an ad fails to load, schedule the app to try again in 15 seconds.
                    adHandler.postDelayed(new Runnable() {
                        public void run() {
                            createIntertisialAd();
                        }
                    }, 15000);

                }

                @Override
                public void onAdLoaded(Ad ad, AdProperties adProperties) {

                }
            });

            // Logging is disabled.
            AdRegistration.enableLogging(false);

            // Test ad requests are disabled.
            AdRegistration.enableTesting(false);

            //Initiate the add.
            try {
                // The app key is set after the listeners; an IllegalArgumentException from it is
                // printed and ignored.
                AdRegistration.setAppKey(getString(R.string.amazon_key));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Does nothing while adView_amazon is null, either because ads are off or because of
     * onDestroy, and that ends the reload chain.
     */
    public void createBannerAd() {
        // call the loadAd() method to load an ad
        if (adView_amazon != null) {
            adView_amazon.loadAd();
        }
    }

    public void createIntertisialAd(){
        // Does nothing while the interstitial is null, which ends its 15 s retry chain after
        // onDestroy.
        if (interstitialAd_amazon != null) {
            interstitialAd_amazon.loadAd();
        }
    }

    public void displayAmazonInterstitial(){
        // Shows the Amazon interstitial only when ads are allowed, using the object set up by
        // initiateAmazonAd.
        boolean showAds = InAppBillingActivity.showAd(this);
        if (showAds) {

            interstitialAd_amazon.showAd();

        }
    }


    /*
    Apply the banner ads on the interface
     */
    public void createAdMobAd() {
        // Builds a SMART_BANNER view inside ad_layout, the same container that validateAds empties
        // when ads are turned off.
        boolean showAds = InAppBillingActivity.showAd(this);
        if (showAds) {
            // Create the AdView.
            adView = new AdView(this);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(getString(R.string.banner_ad_id));

            LinearLayout layout = findViewById(R.id.ad_layout);
            layout.addView(adView);

            // Build an ad request and load it.
            AdRequest adRequest = new AdRequest.Builder()
                    .setGender(AdRequest.GENDER_FEMALE)
                    .setGender(AdRequest.GENDER_MALE)
                    .build();
            adView.loadAd(adRequest);
        }
    }

    /*
    Initiate the intertitial ads
     */
    public void createIntertisialAds() {
        // Loads the interstitial at startup so it can be ready when the user leaves through the up
        // button.
        boolean showAds = InAppBillingActivity.showAd(this);
        if (showAds) {
            // Initialize the Interstitial Ad.
            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId(getString(R.string.interstitial_ad_id));

            // Create ad request.
            AdRequest adRequest = new AdRequest.Builder().build();

            // Begin loading your interstitial.
            interstitial.loadAd(adRequest);
        }
    }

    public void  displayInterstitial(){
        boolean showAds = InAppBillingActivity.showAd(this);
        if (showAds) {

            // Uses the same network test as onCreate; the AdMob interstitial is shown only after
            // it exists and has finished loading.
            if (Utility.useAdMobAds(this)) {
                //Show the admob interstitial ads.
                if (interstitial != null && interstitial.isLoaded()) {
                    interstitial.show();
                }
            } else {

                //Show the amazon  interstitial ads.
                displayAmazonInterstitial();

            }
        }

    }
}
