/*
 * Checks how the splash screen ends in three cases: it times out on its own, Back is pressed or
 * the screen is tapped. On the timed path the test checks that MainActivity has the expected
 * drawer rows, asks for fine location and shows the map fragment once that is granted. The route
 * server is started once for the whole class, before any test runs.
 */
package dk.jalrelin.broenshoej;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import dk.jalrelin.broenshoej.activities.MainActivity;
import dk.jalrelin.broenshoej.activities.activities.SplashScreenActivity;
import dk.jalrelin.broenshoej.activities.fragments.Broenshoejkort;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void server() {
        AppRun.startServer();
    }

    @Test
    public void splashOpensTheMainScreenWithItsDrawerAndTheMapFirst() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        long started = System.currentTimeMillis();
        AppRun.waitFor("the splash to finish", splash::isFinishing);
        // This is wall-clock time, not Robolectric's clock, so it only measures how long waitFor
        // actually blocked.
        assertTrue(System.currentTimeMillis() - started >= 1900);

        MainActivity main = AppRun.next(MainActivity.class);
        ListView drawer = main.findViewById(R.id.left_drawer);
        List<String> rows = AppRun.drawerTitles(drawer);
        assertTrue(rows.toString(), rows.contains("Historier fra 2700"));
        assertTrue(rows.toString(), rows.contains("Tingbjerg Bibliotek"));
        assertTrue(rows.toString(), rows.contains("Info om app"));
        // The count covers every adapter row, so adding or removing any drawer entry breaks this
        // check, even one the title checks above do not mention.
        assertEquals(18, drawer.getAdapter().getCount());
        // This reads the first permission of the last request the activity made.
        assertEquals(android.Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // The permission is granted before the content frame is read, and the check below expects
        // the map fragment to be there after the grant.
        AppRun.answerLocation(main, true);
        // android.app.Fragment is used here, so the lookup goes through the framework
        // FragmentManager, not the support one.
        Fragment shown = main.getFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(String.valueOf(shown), shown instanceof Broenshoejkort);
    }

    @Test
    public void backOnTheSplashLeavesTheAppWithNothingOpened() {
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        splash.get().onBackPressed();
        // The splash is driven through to destroy, and then 2500 ms are run. Any start it had
        // scheduled would have fired by then, so null means that nothing was started.
        splash.pause().stop().destroy();
        AppRun.runFor(2500);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aTapEndsTheSplashAtOnce() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        long started = System.currentTimeMillis();
        // This is a single ACTION_DOWN at (1, 1) with no meta state.
        splash.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        AppRun.waitFor("the splash to finish", splash::isFinishing);
        // The 1500 ms bound lies under the 1900 ms minimum of the timed path, so a tap that failed
        // to end the splash early would fail here. The next line then confirms that MainActivity
        // was started.
        assertTrue(System.currentTimeMillis() - started < 1500);
        AppRun.next(MainActivity.class);
    }
}
