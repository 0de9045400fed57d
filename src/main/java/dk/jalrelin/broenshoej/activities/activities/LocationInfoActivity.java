/*
 * Shows one stop on a route: its name, address, scrollable description, a row of its photos, a
 * player for its first audio track, and a button that opens the route dialog. The stop is read
 * from MyApplication's shared current location, which must be set before this activity starts; the
 * route name comes from the CURRENT_ROUTE_NAME extra. The MediaPlayer prepares asynchronously.
 * onPrepared enables the controls, and while the audio plays a polling thread refreshes the seek
 * bar and time labels every 100 ms. onCompletion rewinds to the start. Leaving through back or
 * home sets goingBack, so that onPause stops and releases the player.
 */
package dk.jalrelin.broenshoej.activities.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import dk.jalrelin.broenshoej.R;
import dk.jalrelin.broenshoej.activities.objects.LocationObject;
import dk.jalrelin.broenshoej.activities.objects.Media;
import dk.jalrelin.broenshoej.activities.utility.DialogUtil;
import dk.jalrelin.broenshoej.activities.utility.GoogleAnalyticsUtil;
import dk.jalrelin.broenshoej.activities.utility.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationInfoActivity extends FragmentActivity implements
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    /**
     * Intent extra key for the route name, which is shown in the toolbar and passed on to the
     * route dialog and to analytics.
     */
    public static final String CURRENT_ROUTE_NAME = "currentRouteName";

    LocationObject currentlocObject;
    private String routeName;
    MediaPlayer player;
    TextView soundStart;
    TextView soundEnd;
    private DialogUtil dialogUtil;

    private List<Drawable> images;
    private LinearLayout myGallery;

    private TextView tv;

    /**
     * A new polling thread is created on each press of play, and it ends once the player stops
     * playing.
     */
    Thread playerThread;

    private LocationManager locationManager;
    /**
     * Set only by the home button and the back key, so that onPause can tell leaving the screen
     * apart from other pauses.
     */
    private boolean goingBack;

    ImageView mediaPlayerButton;
    ImageView ruteButton;
    SeekBar seekBar;

    private String screen_name = "Punkt side";
    private GoogleAnalyticsUtil gUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_info);
        Intent i = getIntent();
        // Every view setup below dereferences this object, so a caller must store the location in
        // MyApplication first.
        currentlocObject = ((MyApplication) getApplication()).getCurrentLocation();
        routeName = i.getStringExtra(CURRENT_ROUTE_NAME);

        dialogUtil = new DialogUtil();

        gUtil = new GoogleAnalyticsUtil();


        // Without a network only the dialog appears: no views are filled, no images or audio load,
        // and locationManager stays null.
        if (!dialogUtil.isNetworkAvailable(this)) {
            dialogUtil.showInternetDialog(this);

        } else {
            locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            gUtil.registerScreenName(this, screen_name);

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle(" " + routeName);
            toolbar.setLogo(R.drawable.toolbar_icon_2);
            setViews();

            myGallery = (LinearLayout) findViewById(R.id.mygallery);
            loadImages();

            useMediaPlayer();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("Dragoer", "OnResume");
    }

    private void setViews() {
        soundStart = (TextView) findViewById(R.id.tv_sound_start);
        soundEnd = (TextView) findViewById(R.id.tv_sound_end);
        myGallery = (LinearLayout) findViewById(R.id.mygallery);
        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        TextView tv_address = (TextView) findViewById(R.id.tv_address);
        tv = (TextView) findViewById(R.id.tv_location_info);

        tv_name.setText(currentlocObject.getName());
        tv_address.setText(currentlocObject.getStreet() + ", "
                + currentlocObject.getCity());
        tv.setText(currentlocObject.getDescription());
        tv.setMovementMethod(new ScrollingMovementMethod());

        ruteButton = (ImageView) findViewById(R.id.bt_route_guide);
        ruteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Playback is paused before the dialog is used, but only if a polling thread is
                // still running (see StopPlayer).
                dialogUtil.showRuteDialog(LocationInfoActivity.this, currentlocObject, routeName, locationManager, true, screen_name);
                StopPlayer();
            }
        });
    }

    /**
     * Each photo gets a frame the full screen width wide and one third of the screen height plus
     * 40 px tall, with the image 5 px smaller in each direction. Example: on a 1080x1920 screen,
     * galheight is 1920/3+40 = 680, so the frame is 1080x680 and the image 1075x675.
     */
    private void loadImages() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        int galheight = (height / 3) + 40;
        // Clears earlier frames so that a repeat call does not add duplicate photos.
        myGallery.removeAllViews();
        images = new ArrayList<Drawable>();
        for (Media coll : currentlocObject.getMediaList()) {
            // Media without a photo get no frame; the URL must be non-null, since isEmpty is
            // called on it.
            if (!coll.getMediaPhotoUrl().isEmpty()) {
                LinearLayout linearLayout = new LinearLayout(getApplicationContext());
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, galheight);
                linearLayout.setLayoutParams(params);
                linearLayout.setGravity(Gravity.CENTER);

                ImageView image = new ImageView(getApplicationContext());
                ViewGroup.LayoutParams imjp = new ViewGroup.LayoutParams(width - 5, galheight - 5);
                image.setLayoutParams(imjp);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                linearLayout.addView(image);
                myGallery.addView(linearLayout);

                // This is the app's own AsyncTask loader, not Universal Image Loader. The thread
                // pool executor lets several photos download at once, instead of one after another
                // as with plain execute.
                ImageLoader iLoader = new ImageLoader(image);
                iLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, coll.getMediaPhotoUrl());

            }
        }
    }

    /**
     * Prepares the audio of the location's first media that has one. The button is enabled once
     * prepared; while audio plays, playerThread moves the seek bar and time labels.
     */
    public void useMediaPlayer() {
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        mediaPlayerButton = (ImageView) findViewById(R.id.media_player_button);
        // The button stays disabled until onPrepared runs, and it stays disabled for good when
        // there is no audio.
        mediaPlayerButton.setEnabled(false);

        Media audio = null;
        // Only the first media item with a non-empty audio URL is played; any later ones are
        // ignored.
        for (Media media : currentlocObject.getMediaList()) {
            if (!media.getMediaAudioUrl().isEmpty()) {
                audio = media;
                break;
            }
        }
        // Without audio the player stays null, and neither the button nor the seek bar gets a
        // listener.
        if (audio == null) {
            return;
        }
        final String audioTitle = audio.getMediaTitle();

        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnBufferingUpdateListener(this);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        // If setting the source fails, only a stack trace is printed, onPrepared never fires, and
        // the button stays disabled.
        try {
            player.setDataSource(audio.getMediaAudioUrl());
            player.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }

        mediaPlayerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles playback: the play icon shows while paused and the pause icon while
                // playing.
                if (player.isPlaying()) {
                    mediaPlayerButton.setBackgroundResource(R.drawable.playicon);
                    player.pause();
                } else {
                    mediaPlayerButton.setBackgroundResource(R.drawable.pauseicon);
                    player.start();
                    // An audio-played event is sent on every start, including a resume after a
                    // pause.
                    gUtil.sendAudioPlayedToGoogleAnalytics(LocationInfoActivity.this, audioTitle, currentlocObject.getName(), routeName);
                    playerThread = new Thread() {
                        @Override
                        public void run() {
                            try {
                                // The loop ends once isPlaying turns false after a pause, stop or
                                // completion, so each pause ends this thread and the next start
                                // makes a new one.
                                while (player.isPlaying()) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Skipped once playback has ended or the screen is left.
                                            if (!isFinishing() && player.isPlaying()) {
                                                onBufferingUpdate(player, 100);
                                            }
                                        }
                                    });
                                    // A 100 ms sleep gives about ten progress updates per second.
                                    sleep(100);
                                }
                            } catch (InterruptedException | IllegalStateException e) {
                                // Playback ended or the player was released.
                            }
                        }
                    };
                    playerThread.start();
                }
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only drags by the user seek; the progress updates above do not.
                if (fromUser) {
                    player.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    /**
     * Pauses only while a polling thread is alive, which means playback has been started at least
     * once and has not yet been paused or completed.
     */
    private void StopPlayer() {
        if (playerThread != null && playerThread.isAlive()) {
            if (player != null && player.isPlaying()) {
                mediaPlayerButton.setBackgroundResource(R.drawable.playicon);
                player.pause();
            }
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // seekBar is null only when useMediaPlayer never ran, which happens in the no-network
        // case. Progress is set in milliseconds, matching the max set in onPrepared.
        if (seekBar != null) {
            seekBar.setProgress(mp.getCurrentPosition());
            soundStart.setText(getTimeString(player.getCurrentPosition()));
            // Remaining time: with a duration of 185000 ms and a position of 65000 ms, the label
            // reads "-02:00".
            soundEnd.setText("-" + getTimeString(player.getDuration() - player.getCurrentPosition()));
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Duration minus itself is 0, so the start label reads "00:00".
        soundStart.setText(getTimeString(player.getDuration() - player.getDuration()));
        soundEnd.setText("-" + getTimeString(player.getDuration()));
        // The seek bar runs in milliseconds, so a dragged progress value passes straight to
        // seekTo.
        seekBar.setMax(player.getDuration() - 1);
        seekBar.setEnabled(true);
        mediaPlayerButton.setEnabled(true);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mediaPlayerButton.setBackgroundResource(R.drawable.playicon);
        soundStart.setText(getTimeString(player.getDuration() - player.getDuration()));
        soundEnd.setText("-" + getTimeString(player.getDuration()));
        seekBar.setProgress(0);
        // Rewinds so that the next press of play starts from the beginning. isPlaying is now
        // false, so the polling thread ends.
        player.seekTo(0);
    }

    /**
     * Formats milliseconds as mm:ss, using only the minutes and seconds within the hour. Example:
     * 185000 ms gives 3 minutes and 5 seconds, so "03:05".
     */
    private String getTimeString(long millis) {
        StringBuffer buf = new StringBuffer();
        int minutes = (int) ((millis % (1000 * 60 * 60)) / (1000 * 60));
        int seconds = (int) (((millis % (1000 * 60 * 60)) % (1000 * 60)) / 1000);
        buf.append(String.format("%02d", minutes)).append(":").append(String.format("%02d", seconds));
        return buf.toString();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                // Marking a deliberate exit before finish lets onPause stop the audio.
                goingBack = true;
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The key event still goes to super, so the default back handling finishes the
            // activity.
            goingBack = true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a back or home exit stops the audio; other pauses, such as the screen turning off,
        // leave it playing. The player is stopped and released only if it is playing at that
        // moment.
        if (goingBack) {
            goingBack = false;
            if (player != null && player.isPlaying()) {
                player.stop();
                player.release();
            }
        }

    }

}
