/*
 * Exercises the screens for a single route point under Robolectric: the paged media view with its
 * photos and audio player, the location info page, and the full-screen photo viewer. setUp starts
 * the local test server, grants location and registers each audio track with ShadowMediaPlayer so
 * the emulated player reports a length; the slow-audio test registers two tracks again with a
 * preparation delay. openPoint reaches a point page the way a user does, through the route's point
 * list. player pulls out the page's private MediaPlayer so assertions can read its state. Time
 * passes only when the main looper is idled for a set duration, so the waits in each test decide
 * what has played.
 */
package dk.jalrelin.broenshoej;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import dk.jalrelin.broenshoej.activities.activities.ImageViewActivity;
import dk.jalrelin.broenshoej.activities.activities.LocationInfoActivity;
import dk.jalrelin.broenshoej.activities.activities.MyApplication;
import dk.jalrelin.broenshoej.activities.activities.NewLocationActivity;
import dk.jalrelin.broenshoej.activities.handlers.Routehelper;
import dk.jalrelin.broenshoej.activities.objects.Route;

@RunWith(RobolectricTestRunner.class)
public class PointPagesTest {

    /**
     * Root address of the test server, prefixed to every route, photo and audio file name.
     */
    private String base;

    @Before
    public void setUp() {
        base = AppRun.startServer();
        AppRun.grantLocation();
        // The device decodes audio: each track gets its length in ms.
        for (String[] track : new String[][]{{"kirke.wav", "3000"}, {"torv.wav", "2000"}, {"mose.wav", "2000"}}) {
            // MediaInfo takes a length and a preparation delay; with a delay of 0 these tracks are
            // ready at once, and kirke.wav's 3000 ms later shows as -00:03.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + track[0]), new ShadowMediaPlayer.MediaInfo(Integer.parseInt(track[1]), 0));
        }
    }

    /** A point page as a user opens it: the route page, then the point's row. */
    private ActivityController<NewLocationActivity> openPoint(String file, String routeName, int row) {
        // For route1, row 0 is Brønshøj Kirke, the first point the route page lists.
        ListView list = AppRun.openRoute(base + file, routeName).findViewById(R.id.location_list_view);
        AppRun.clickRow(list, row);
        // The controller is returned rather than the activity, so tests can drive pause, resume,
        // stop and destroy themselves.
        return AppRun.nextController(NewLocationActivity.class);
    }

    /** The page's one player, which answers calls in a wrong state as a device does. */
    private static MediaPlayer player(NewLocationActivity point) throws Exception {
        // mediaPlayer is private and has no getter, so it is read by reflection; renaming the
        // field breaks these tests here.
        java.lang.reflect.Field field = NewLocationActivity.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        MediaPlayer player = (MediaPlayer) field.get(point);
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        return player;
    }

    private static int background(View view) {
        // Play and pause icons are told apart by the drawable resource the background was created
        // from.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void pointPagePagesThroughItsMediaAndPlaysTheirAudio() throws Exception {
        NewLocationActivity point = openPoint("route1.xml", "Brønshøj Torv rundt", 0).get();
        View root = point.getWindow().getDecorView();
        ViewPager pager = point.findViewById(R.id.pager);
        // Three media on this point give three pages; tv_name shows the title of the current
        // media, while the address belongs to the point and stays the same.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Kirken", text(root, R.id.tv_name));
        assertEquals("Kirken blev bygget omkring år 1200.", text(root, R.id.tv_location_info));
        assertEquals("Brønshøj Kirkevej 1", text(root, R.id.tv_address));
        // On the first of three pages only the right arrow shows, and this route hides the order
        // note.
        assertEquals(View.GONE, point.findViewById(R.id.tv_order_by).getVisibility());
        assertEquals(View.INVISIBLE, point.findViewById(R.id.bt_left_arrow).getVisibility());
        assertEquals(View.VISIBLE, point.findViewById(R.id.bt_right_arrow).getVisibility());

        ImageView photo = (ImageView) pager.getChildAt(0).findViewById(R.id.imageView);
        AppRun.waitFor("the first photo", () -> photo.getDrawable() instanceof BitmapDrawable);
        // 48 px is the width of the first photo file, which shows it was decoded from the served
        // file; the second media has an empty photo address, so its page gets no drawable at all.
        assertEquals(48, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
        assertNull(((ImageView) pager.getChildAt(1).findViewById(R.id.imageView)).getDrawable()); // empty photo address

        ImageView play = point.findViewById(R.id.media_player_button);
        // Play stays hidden until the player reports prepared; the end label then counts down the
        // whole 3000 ms as -00:03.
        AppRun.waitFor("the audio to be prepared", () -> play.getVisibility() == View.VISIBLE);
        assertEquals("-00:03", text(root, R.id.tv_sound_end));
        play.performClick();
        assertEquals(R.drawable.pauseicon, background(play));
        // After 1500 ms the start label shows whole seconds, 00:01, while the seek bar counts
        // milliseconds and has passed 1000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("00:01", text(root, R.id.tv_sound_start));
        assertTrue(((SeekBar) point.findViewById(R.id.seekBar)).getProgress() >= 1000);
        play.performClick();
        assertEquals(R.drawable.playicon, background(play));
        play.performClick();
        // The first play ran 1.5 s and resuming adds 2 s, past the 3 s length, so completion has
        // to put the icon, the start label and the seek bar back to the beginning.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000)); // plays to the end
        assertEquals(R.drawable.playicon, background(play));
        assertEquals("00:00", text(root, R.id.tv_sound_start));
        assertEquals(0, ((SeekBar) point.findViewById(R.id.seekBar)).getProgress());
        // The hit log must name the media title and the point it was played for.
        assertTrue(AppRun.hits().toString().contains("Fil:\"Kirken\" afspillet for Brønshøj Kirke (Android)"));

        pager.setCurrentItem(1);
        assertEquals("Kirkegården", text(root, R.id.tv_name));
        assertEquals(View.VISIBLE, point.findViewById(R.id.bt_left_arrow).getVisibility());
        assertEquals(View.VISIBLE, point.findViewById(R.id.bt_right_arrow).getVisibility());
        // Changing page swaps the track: play hides again until the second media's audio is
        // prepared, whose 2000 ms shows as -00:02.
        assertEquals(View.INVISIBLE, play.getVisibility()); // the new track is loading
        AppRun.waitFor("the second track", () -> play.getVisibility() == View.VISIBLE);
        assertEquals("-00:02", text(root, R.id.tv_sound_end));
        // The last page mirrors the first: only the left arrow shows.
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, point.findViewById(R.id.bt_left_arrow).getVisibility());
        assertEquals(View.INVISIBLE, point.findViewById(R.id.bt_right_arrow).getVisibility());
    }

    @Test
    public void backAndTheRouteDialogPauseTheAudio() throws Exception {
        ActivityController<NewLocationActivity> page = openPoint("route1.xml", "Brønshøj Torv rundt", 1);
        NewLocationActivity point = page.get();
        ImageView play = point.findViewById(R.id.media_player_button);
        AppRun.waitFor("the audio to be prepared", () -> play.getVisibility() == View.VISIBLE);
        MediaPlayer player = player(point);

        SeekBar bar = point.findViewById(R.id.seekBar);
        // The listener is called directly with fromUser true, as a drag would call it; once the
        // looper idles, the player must have sought to 1200 ms.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 1200, true); // the user drags
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1200, player.getCurrentPosition());
        play.performClick();
        // Opening the route dialog must pause playback first; accepting it starts a directions
        // view whose destination is this point's coordinates.
        point.findViewById(R.id.bt_route_guide).performClick();
        assertFalse(player.isPlaying());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Vis rute", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(point).getNextStartedActivity().getDataString().contains("daddr=55.7061,12.5003"));

        play.performClick();
        assertTrue(player.isPlaying());
        // Back is sent through onKeyDown and the controller then pauses the page as leaving it
        // would; playback is only checked after that pause.
        point.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.pause();
        assertFalse(player.isPlaying());
        page.stop().destroy(); // the player and its time updates go with the page
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        // Half a second more lets any queued progress update run, which would fail the test if it
        // touched the ended player.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void slowAudioIsReadyAfterLeavingWhileItPreparesAndAfterAPageChangeDuringPlay() throws Exception {
        for (String track : new String[]{"kirke.wav", "torv.wav"}) {
            // Both tracks are registered again with a 400 ms preparation delay, so the page can be
            // paused or paged before its audio is ready.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + track), new ShadowMediaPlayer.MediaInfo(3000, 400));
        }
        ActivityController<NewLocationActivity> page = openPoint("route1.xml", "Brønshøj Torv rundt", 0);
        NewLocationActivity point = page.get();
        MediaPlayer player = player(point);
        ImageView play = point.findViewById(R.id.media_player_button);
        // Leaving and coming back while the track prepares must still end with a usable play
        // button once the delay is over.
        page.pause(); // away while the audio prepares
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        page.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(View.VISIBLE, play.getVisibility());

        play.performClick();
        ((ViewPager) point.findViewById(R.id.pager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // 200 ms into the 400 ms delay of the second page's track, the player must still be
        // preparing, so the page has waited for it rather than acting on it.
        assertEquals(ShadowMediaPlayer.State.PREPARING, shadowOf(player).getState()); // asked nothing meanwhile
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(View.VISIBLE, play.getVisibility()); // the next page's audio is ready too
    }

    @Test
    public void orderNoteAndNoArrowsOnTheMoorsSinglePhotoPoint() {
        // route2's only point shows the order note and has a single media, so neither arrow shows.
        NewLocationActivity point = openPoint("route2.xml", "Fortællinger fra mosen", 0).get();
        assertEquals(View.VISIBLE, point.findViewById(R.id.tv_order_by).getVisibility());
        assertEquals(View.INVISIBLE, point.findViewById(R.id.bt_left_arrow).getVisibility());
        assertEquals(View.INVISIBLE, point.findViewById(R.id.bt_right_arrow).getVisibility());
    }

    @Test
    public void locationInfoShowsThePointItsGalleryAndPlaysItsAudio() throws Exception {
        String xml;
        // The route is read from the served file and its second location set as the application's
        // current location, as opening a point from the route page does, so the info page has a
        // point to show.
        try (InputStream in = new URL(base + "route1.xml").openStream()) {
            xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Route route = new Routehelper().getXMLData(xml);
        ((MyApplication) RuntimeEnvironment.getApplication()).setCurrentLocation(route.getLocations().get(1));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationInfoActivity.class)
                .putExtra(LocationInfoActivity.CURRENT_ROUTE_NAME, route.getName());
        ActivityController<LocationInfoActivity> controller = Robolectric.buildActivity(LocationInfoActivity.class, intent).setup();
        LocationInfoActivity info = controller.get();
        View root = info.getWindow().getDecorView();

        // The toolbar title is the route name from the intent extra with a leading space.
        assertEquals(" Brønshøj Torv rundt", ((Toolbar) info.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("Brønshøj Kirke", text(root, R.id.tv_name));
        assertEquals("Brønshøj Kirkevej 1, 2700 Brønshøj", text(root, R.id.tv_address));
        assertEquals("Københavns ældste landsbykirke.", text(root, R.id.tv_location_info));
        // Of the point's three media, one has an empty photo address, so the gallery holds two
        // thumbnails.
        assertEquals(2, ((LinearLayout) info.findViewById(R.id.mygallery)).getChildCount()); // one media has no photo

        ImageView play = info.findViewById(R.id.media_player_button);
        // On this page readiness shows as the button becoming enabled, not visible as on the paged
        // screen.
        AppRun.waitFor("the audio to be prepared", play::isEnabled);
        assertEquals("-00:03", text(root, R.id.tv_sound_end));
        play.performClick();
        assertEquals(R.drawable.pauseicon, background(play));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        AppRun.waitFor("the time to move", () -> ((SeekBar) info.findViewById(R.id.seekBar)).getProgress() >= 1000);
        info.findViewById(R.id.bt_route_guide).performClick();
        // Opening the route dialog pauses playback, so the icon returns to play.
        assertEquals(R.drawable.playicon, background(play)); // the route dialog pauses
        assertEquals("Vis rute", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        play.performClick();
        // Resumed at about 1 s into the 3 s track, 3.5 s more runs past the end, so completion
        // must rewind the label and restore the play icon.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals("00:00", text(root, R.id.tv_sound_start)); // completion rewinds
        assertEquals(R.drawable.playicon, background(play));
    }

    private static void swipe(View view, float fromX, float toX) {
        // All three events share one down time; the pointer moves 600 px sideways within 100 ms at
        // a fixed y of 300, with a move halfway between.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 300, 0));
    }

    /**
     * Waits until the shown bitmap has the given width; the photos differ in width, so the width
     * tells which one is shown.
     */
    private static int shownWidth(ImageView image, int expected) {
        AppRun.waitFor("photo " + expected, () -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == expected);
        return expected;
    }

    @Test
    public void photoViewerSwipesThroughThePhotosAndWrapsAround() {
        // Widths trace the wrap: torv is 64, a right swipe from the first goes back to mose at 40,
        // a left swipe wraps on to torv again, and another left reaches kirke at 48.
        ArrayList<String> photos = new ArrayList<>(Arrays.asList(base + "torv.png", base + "kirke.png", base + "mose.png"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageViewActivity.class).putExtra("photos", photos);
        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, intent).setup().get();
        ImageView image = viewer.findViewById(R.id.image);
        shownWidth(image, 64);
        swipe(image, 100, 700); // right: back to the last photo
        shownWidth(image, 40);
        swipe(image, 700, 100); // left: on to the first again
        shownWidth(image, 64);
        swipe(image, 700, 100);
        shownWidth(image, 48);

        Intent empty = new Intent(RuntimeEnvironment.getApplication(), ImageViewActivity.class).putExtra("photos", new ArrayList<String>());
        ImageViewActivity none = Robolectric.buildActivity(ImageViewActivity.class, empty).setup().get();
        // An empty photo list must open without failing and show no drawable.
        assertNull(((ImageView) none.findViewById(R.id.image)).getDrawable());
        assertNotNull(none);
    }
}
