/*
 * Shows one location of a route: a swipeable pager of its media images, the title and text of the
 * selected item, the street address and a streaming audio player with a seek bar and elapsed and
 * remaining times. onCreate takes the current location from the application object and the route
 * name from the intent. Only when a network is available does it then call setViews, loadImages
 * and useMediaPlayer in that order. setViews fills the first item and sets currentAudioUrl before
 * useMediaPlayer prepares it. Turning a page calls setViewsWithMedia, which reloads the one shared
 * player with that item's audio; the play button, the time updater, the player callbacks and the
 * lifecycle methods all act on that player.
 */
package dk.jalrelin.broenshoej.activities.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.CirclePageIndicator;

import dk.jalrelin.broenshoej.R;
import dk.jalrelin.broenshoej.activities.objects.LocationObject;
import dk.jalrelin.broenshoej.activities.objects.Media;
import dk.jalrelin.broenshoej.activities.utility.DialogUtil;
import dk.jalrelin.broenshoej.activities.utility.GoogleAnalyticsUtil;
import dk.jalrelin.broenshoej.activities.utility.ImageLoader;

import java.io.IOException;
import java.util.List;

/**
 * Registers itself as both the prepared and the completion listener of the single MediaPlayer held
 * in mediaPlayer.
 */
public class NewLocationActivity extends Activity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    /**
     * Intent extra key for the route name; the value is used for the order note, the route dialog
     * and the analytics events.
     */
    public static final String CURRENT_ROUTE_NAME = "currentRouteName";

    LocationObject currentlocObject;

    TextView tvName;
    TextView orderBy;
    Typeface typeFaceNormal;
    Typeface typeFaceBold;
    Typeface typeFaceItalic;
    TextView tvAdress;
    private TextView tv;

    TextView soundStart;
    TextView soundEnd;

    private String currentCategory;
    private String currentSubCategory;
    private String currentLanguage;
    private MediaPlayer mediaPlayer;
    ImageView mediaPlayerButton;
    private SeekBar seekbar;
    private Handler myHandler = new Handler();
    private String currentAudioUrl;
    /**
     * True from a successful prepareAsync until onPrepared runs; onPause reads it to tell whether
     * the screen is being left mid-preparation.
     */
    private boolean isProsessing;
    /**
     * Set by onPause when leaving during preparation, and cleared by onResume after it reloads the
     * current item's audio.
     */
    private boolean pausedWhilePreparing;
    private double startTime = 0;
    private double finalTime = 0;
    private int forwardTime = 5000;
    private int backwardTime = 5000;
    /**
     * Static, so every instance of this activity shares it. The play handlers set it to 1 after
     * setting the seek bar maximum once, and nothing here sets it back to 0.
     */
    public static int oneTimeOnly;
    Toolbar toolbar;
    private String routeName;
    ImageView ruteButton;
    private String screen_name = "Punkt side";
    /**
     * Set by the up button and the back key, then read and cleared by the next onPause.
     */
    private boolean goingBack;
    private ViewPager mPager;
    private ImageView iv;
    private LocationManager locationManager;
    private List<Media> currentMedias;
    private CustomPagerAdapter mCustomPagerAdapter;
    private GoogleAnalyticsUtil gUtil;

    private final String FONT_NORMAL = "KBHTekst.ttf";
    private final String FONT_BOLD = "KBHTekst-Bold.ttf";
    private final String FONT_ITALIC = "KBHTekst-Italic.ttf";

    private DialogUtil dialogUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_location_layout);


        Intent intent = getIntent();

        /*
        current location object
        */
        currentlocObject = ((MyApplication) getApplication()).getCurrentLocation();
        routeName = intent.getStringExtra(CURRENT_ROUTE_NAME);
        currentMedias = currentlocObject.getMediaList();
        Log.e("2700", "Current medias: " + currentMedias.size());

        typeFaceNormal = Typeface.createFromAsset(getAssets(), FONT_NORMAL);
        typeFaceBold = Typeface.createFromAsset(getAssets(), FONT_BOLD);
        typeFaceItalic = Typeface.createFromAsset(getAssets(), FONT_ITALIC);
        dialogUtil = new DialogUtil();

        gUtil = new GoogleAnalyticsUtil();

        // Without a network no views, pager or player are set up, so mediaPlayer stays null for
        // the life of the screen.
        if (dialogUtil.isNetworkAvailable(this)) {
            locationManager = (LocationManager) this.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            gUtil.registerScreenName(this, screen_name);


            setViews();

            loadImages();

            useMediaPlayer();
        }

    }

    /*
    set up views and fill out information
     */
    private void setViews() {

        soundStart = (TextView) this.findViewById(R.id.tv_sound_start);
        soundEnd = (TextView) this.findViewById(R.id.tv_sound_end);
        tvName = (TextView) this.findViewById(R.id.tv_name);
        tvAdress = (TextView) this.findViewById(R.id.tv_address);
        tv = (TextView) this.findViewById(R.id.tv_location_info);

        orderBy = (TextView) findViewById(R.id.tv_order_by);

        // the order note is only shown for this route
        if (routeName.equalsIgnoreCase("Fortællinger fra mosen")) {
            orderBy.setVisibility(View.VISIBLE);
        } else {
            orderBy.setVisibility(View.GONE);
        }

        // mediaPlayer is still null at this point, so this only fills the texts and stores
        // currentAudioUrl; useMediaPlayer later prepares that URL.
        setViewsWithMedia(currentMedias.get(0));


        tvAdress.setText(currentlocObject.getStreet());
        tvAdress.setTypeface(typeFaceNormal);
        orderBy.setTypeface(typeFaceItalic);
        tv.setMovementMethod(new ScrollingMovementMethod());


        ruteButton = (ImageView) findViewById(R.id.bt_route_guide);
        ruteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Opens the route guide dialog and then pauses any audio that is playing.
                dialogUtil.showRuteDialog(NewLocationActivity.this, currentlocObject, routeName, locationManager, false, screen_name);
                NewLocationActivity.this.StopPlayer();
            }
        });



        rightArrow = (ImageView) findViewById(R.id.bt_right_arrow);
        leftArrow = (ImageView) findViewById(R.id.bt_left_arrow);

        // with fewer than two media items both arrows are hidden
        if (currentMedias.size() < 2) {
            leftArrow.setVisibility(View.INVISIBLE);
            rightArrow.setVisibility(View.INVISIBLE);
        } else {
            // The pager starts on page 0, so only the right arrow is shown; onPageSelected changes
            // them later.
            leftArrow.setVisibility(View.INVISIBLE);
            rightArrow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Assigned in setViews and updated on every page change by onPageSelected.
     */
    ImageView rightArrow;
    ImageView leftArrow;

    /*
    set views with media. this has to be called before media loading.
     */
    private void setViewsWithMedia(Media currentMedia) {
        //get audio url
        currentAudioUrl = currentMedia.getMediaAudioUrl();

        // reload the media player with the new audio

        if (mediaPlayer != null) {

            // Pausing first resets the play icon. reset() returns the player to its idle state,
            // which setDataSource needs before it can take a new URL. The time updates stop first,
            // since they may not ask a resetting or preparing player; play starts them again.
            myHandler.removeCallbacks(UpdateSongTime);
            StopPlayer();
            mediaPlayer.reset();

            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                mediaPlayer.setDataSource(currentAudioUrl);
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.prepareAsync();
                // Set only when setDataSource and prepareAsync did not throw. On an exception the
                // play button stays hidden, because only onPrepared shows it.
                isProsessing = true;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }


            // play button
            mediaPlayerButton = (ImageView) findViewById(R.id.media_player_button);
            // Replaces the earlier click listener with the same play and pause behaviour as in
            // useMediaPlayer, so the button acts on the audio that was just loaded.
            mediaPlayerButton.setBackgroundResource(R.drawable.playicon);
            mediaPlayerButton.setEnabled(true);
            // Hidden until onPrepared shows it, so play cannot be pressed before the new audio is
            // ready.
            mediaPlayerButton.setVisibility(View.INVISIBLE);

            mediaPlayerButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayerButton.setBackgroundResource(R.drawable.playicon);
                        mediaPlayer.pause();
                    } else {
                        mediaPlayerButton.setBackgroundResource(R.drawable.pauseicon);
                        mediaPlayer.start();
                        // send to google analytics
                        gUtil.sendAudioPlayedToGoogleAnalytics(NewLocationActivity.this, tvName.getText().toString(), currentlocObject.getName(), routeName);

                        // The duration and position are in milliseconds and feed the seek bar and
                        // the time labels.
                        finalTime = mediaPlayer.getDuration();
                        startTime = mediaPlayer.getCurrentPosition();
                        // This text is overwritten a few lines below by the real position.
                        soundStart.setText("00:05");

                        // The maximum is set here only once per process because of the static
                        // flag. onPrepared already sets the maximum to duration minus one for each
                        // audio that loads.
                        if (oneTimeOnly == 0) {
                            seekbar.setMax((int) finalTime);
                            oneTimeOnly = 1;
                        }
                        soundStart.setText(getTimeString(mediaPlayer.getCurrentPosition()));
                        soundEnd.setText("-" + getTimeString(mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition()));
                        seekbar.setProgress((int) startTime);
                        // Starts the 100 ms update loop. It keeps reposting itself until it is
                        // removed.
                        myHandler.postDelayed(UpdateSongTime, 100);
                    }


                }

            });
        }

        //set title
        tvName.setText(currentMedia.getMediaTitle());
        tvName.setTypeface(typeFaceBold);
        tv.setText(currentMedia.getMediaText());
        tv.setTypeface(typeFaceNormal);
    }


    /*
    loads images gets called on oncreate
     */
    private void loadImages() {
        final DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int hW = metrics.heightPixels;
        int wW = metrics.widthPixels;
        int thirdHeight = hW / 3;


        mPager = (ViewPager) findViewById(R.id.pager);
        // The adapter has one page per entry in currentMedias, so page positions match list
        // indices.
        mCustomPagerAdapter = new CustomPagerAdapter(this);

        mPager.setAdapter(mCustomPagerAdapter);

        CirclePageIndicator titleIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        titleIndicator.setViewPager(mPager);

        // The listener goes on the indicator, which is bound to the pager and passes its page
        // changes on.
        titleIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int i) {

                // The page index is used directly as the index into currentMedias.
                Media theCurrentMedia = currentMedias.get(i);
                setViewsWithMedia(theCurrentMedia);
                Log.e("B", "page selected to: " + i);

                // set left and right arrows
                if ( i == (currentMedias.size() - 1)) {
                    leftArrow.setVisibility(View.VISIBLE);
                    rightArrow.setVisibility(View.INVISIBLE);
                } else if (i == 0){
                    leftArrow.setVisibility(View.INVISIBLE);
                    rightArrow.setVisibility(View.VISIBLE);
                } else {
                    leftArrow.setVisibility(View.VISIBLE);
                    rightArrow.setVisibility(View.VISIBLE);
                }

            }

        });

    }

    private void useMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.reset();

        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            // currentAudioUrl was set from the first media item by setViews, which onCreate calls
            // before this method.
            mediaPlayer.setDataSource(currentAudioUrl);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.prepareAsync();
            isProsessing = true;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The seek bar is looked up here, so onPrepared and the play handlers rely on this method
        // having run first.
        seekbar = (SeekBar) findViewById(R.id.seekBar);
        mediaPlayerButton = (ImageView) findViewById(R.id.media_player_button);
        mediaPlayerButton.setEnabled(true);
        mediaPlayerButton.setVisibility(View.INVISIBLE);


        // media player play button
        mediaPlayerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                if (mediaPlayer.isPlaying()) {
                    mediaPlayerButton.setBackgroundResource(R.drawable.playicon);
                    mediaPlayer.pause();
                } else {
                    mediaPlayerButton.setBackgroundResource(R.drawable.pauseicon);
                    mediaPlayer.start();
                    // send to google analytics
                    gUtil.sendAudioPlayedToGoogleAnalytics(NewLocationActivity.this, tvName.getText().toString(), currentlocObject.getName(), routeName);

                    finalTime = mediaPlayer.getDuration();
                    startTime = mediaPlayer.getCurrentPosition();
                    soundStart.setText("00:05");

                    if (oneTimeOnly == 0) {
                        seekbar.setMax((int) finalTime);
                        oneTimeOnly = 1;
                    }
                    soundStart.setText(getTimeString(mediaPlayer.getCurrentPosition()));
                    soundEnd.setText("-" + getTimeString(mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition()));
                    seekbar.setProgress((int) startTime);
                    myHandler.postDelayed(UpdateSongTime, 100);
                }


            }

        });
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

                // Only drags by the user seek the player. Progress set by UpdateSongTime comes
                // with fromUser false, so it does not cause a seek back.
                if (fromUser) {
                    mediaPlayer.seekTo(progress);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    /**
     * Pauses only when the player is playing, and resets the icon to play. A paused or preparing
     * player is left as it is.
     */
    private void StopPlayer() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayerButton.setBackgroundResource(R.drawable.playicon);
            mediaPlayer.pause();
        }
    }

    @Override
    public void onPrepared(MediaPlayer arg0) {
        isProsessing = false;
        Log.e("DKMUS", "Prepare done!");

        // The duration minus itself is always 0, so the start label shows "00:00" and the end
        // label shows the full length.
        soundStart.setText(getTimeString(mediaPlayer.getDuration() - mediaPlayer.getDuration()));
        soundEnd.setText("-" + getTimeString(mediaPlayer.getDuration()));
        // The maximum is one below the duration in milliseconds; for example, 90000 ms gives
        // 89999.
        seekbar.setMax(mediaPlayer.getDuration() - 1);
        seekbar.setEnabled(true);
        mediaPlayerButton.setEnabled(true);
        mediaPlayerButton.setVisibility(View.VISIBLE);
    }

    /**
     * Refreshes the position, labels and seek bar every 100 ms. Example: at position 65000 of
     * 180000 ms it shows "01:05" and "-01:55". The loop is removed only in setViewsWithMedia and
     * onDestroy.
     */
    private Runnable UpdateSongTime = new Runnable() {
        public void run() {
            startTime = mediaPlayer.getCurrentPosition();
            soundStart.setText(getTimeString(mediaPlayer.getCurrentPosition()));
            soundEnd.setText("-" + getTimeString(mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition()));
            seekbar.setProgress((int) startTime);
            myHandler.postDelayed(this, 100);

        }
    };

    /**
     * On reaching the end, the icon goes back to play and the player and seek bar return to
     * position 0. The 100 ms loop keeps running.
     */
    @Override
    public void onCompletion(MediaPlayer lMediaPlayer) {
        mediaPlayerButton.setBackgroundResource(R.drawable.playicon);

        soundStart.setText(getTimeString(mediaPlayer.getDuration() - mediaPlayer.getDuration()));
        soundEnd.setText("-" + getTimeString(mediaPlayer.getDuration()));
        seekbar.setProgress(0);
        mediaPlayer.seekTo(0);

        setplayerToRestart();

    }


    /**
     * Drops whole hours and formats what is left as two-digit minutes and seconds. Example: 125000
     * ms gives 2 minutes and 5 seconds, "02:05". 3725000 ms, which is 1 h 2 min 5 s, also gives
     * "02:05".
     */
    public String getTimeString(long millis) {
        StringBuffer buf = new StringBuffer();

        int minutes = (int) ((millis % (1000 * 60 * 60)) / (1000 * 60));
        int seconds = (int) (((millis % (1000 * 60 * 60)) % (1000 * 60)) / 1000);

        buf.append(String.format("%02d", minutes)).append(":").append(String.format("%02d", seconds));
        return buf.toString();

    }

    /**
     * Sets the UI and the player back to position 0, with the full duration shown as remaining.
     */
    private void setplayerToRestart() {
        mediaPlayerButton.setBackgroundResource(R.drawable.playicon);
        soundStart.setText(getTimeString(mediaPlayer.getDuration() - mediaPlayer.getDuration()));
        soundEnd.setText("-" + getTimeString(mediaPlayer.getDuration()));
        seekbar.setProgress(0);
        mediaPlayer.seekTo(0);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The up button finishes the screen and sets goingBack so that onPause pauses the
            // audio.
            case android.R.id.home:
                goingBack = true;
                this.finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only marks the flag; the call to super still handles the back key as usual.
            goingBack = true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /*
     when leaving via back the player is paused
     */
    @Override
    public void onPause() {
        super.onPause();
        if (isProsessing) {
            // Detached so onPrepared does not update views after the activity has been left during
            // preparation. onResume prepares the audio again.
            mediaPlayer.setOnPreparedListener(null);
            pausedWhilePreparing = true;
        }

        // Playback is paused only when the screen is left through back or up. Other pauses, such
        // as another screen opening on top, leave the audio playing.
        if (goingBack) {
            goingBack = false;
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }


        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        if (pausedWhilePreparing) {
            // The prepared callback may have been missed while it was detached.
            pausedWhilePreparing = false;
            // Reloading the item on the current page attaches the prepared listener again and
            // prepares its audio from scratch.
            setViewsWithMedia(currentMedias.get(mPager.getCurrentItem()));
        }
    }

    /*
     the player and its time updates end with the screen
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The update loop is removed before release, so it cannot query a released player.
        myHandler.removeCallbacks(UpdateSongTime);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }


    /**
     * Supplies one page per media item from pager_item. Each page root is treated as a
     * LinearLayout by isViewFromObject and destroyItem.
     */
    private class CustomPagerAdapter extends PagerAdapter {

        Context mContext;
        LayoutInflater mLayoutInflater;

        public CustomPagerAdapter(Context context) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {

            return currentMedias.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((LinearLayout) object);
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without attaching to the container; it is added explicitly below, as
            // PagerAdapter expects instantiateItem to do.
            View itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false);

            final DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);


            Media currentMedia = currentMedias.get(position);
            // Items with an empty photo URL keep a blank image. Others load on the shared thread
            // pool, so several pages can load at the same time.
            if (!currentMedia.getMediaPhotoUrl().isEmpty()) {
                String aPhotoUrl = currentMedia.getMediaPhotoUrl();
                new ImageLoader(imageView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, aPhotoUrl);
            }

            container.addView(itemView);


            return itemView;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added and returned for this position.
            container.removeView((LinearLayout) object);
        }

    }

}
