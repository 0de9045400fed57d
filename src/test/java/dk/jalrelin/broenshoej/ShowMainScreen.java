/*
 * Runs the app the way a user first sees it and saves the screen at each step. It starts at the
 * splash, waits for it to hand over to MainActivity and prints the toolbar title, the texts of the
 * content frame and every map marker. It then opens the route list and prints its rows, then opens
 * the drawer and prints its titles. The same window is snapshotted after each of the three steps,
 * so each PNG shows the screen as that step left it.
 */
package dk.jalrelin.broenshoej;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import dk.jalrelin.broenshoej.activities.MainActivity;
import dk.jalrelin.broenshoej.activities.activities.SplashScreenActivity;

/**
 * The README's start: the app from its launcher activity into the main screen, with the route
 * server's replacement. Prints what the screen shows and saves PNGs of it under target/.
 * Not part of the test run (its name ends in no "Test"): run it with -Dtest=ShowMainScreen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowMainScreen {

    /**
     * Measures and lays out the view at exactly 1080x1920, so every PNG has that size whatever
     * display Robolectric sets up, then draws it into an ARGB_8888 bitmap. The path is relative to
     * the working directory, and FileOutputStream throws FileNotFoundException if target/ is
     * missing. PNG is lossless, so the quality of 100 changes nothing.
     */
    private static void save(View root, String name) throws IOException {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/" + name);
    }

    @Test
    public void start() throws IOException {
        // Both run before the splash is built, so everything the app does from its first activity
        // on already sees them.
        AppRun.startServer();
        AppRun.grantLocation();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        System.out.println("Splash: " + AppRun.texts(splash.getWindow().getDecorView()));
        // The main screen is fetched only after the splash is finishing, because the splash starts
        // it.
        AppRun.waitFor("the splash", splash::isFinishing);

        MainActivity main = AppRun.next(MainActivity.class);
        GoogleMap map = AppRun.routesMap(main);
        // The decor view is the whole window, so the snapshots include the toolbar and, later, the
        // open drawer.
        View root = main.getWindow().getDecorView();

        System.out.println("Title: " + ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
        System.out.println("Screen: " + AppRun.texts(main.findViewById(R.id.content_frame)));
        for (Marker marker : map.getMarkers()) {
            System.out.println("Map marker: " + marker.getTitle() + " (" + marker.getSnippet() + ") at "
                    + marker.getPosition().latitude + ", " + marker.getPosition().longitude);
        }
        save(root, "main-screen.png");

        // The list view is looked up after the click, once the button has shown the list.
        main.findViewById(R.id.bt_list).performClick();
        ListView routes = main.findViewById(R.id.list_view);
        // The loop stops one row short of getCount(), so the adapter's last row is never printed;
        // with a count of 5 it prints rows 0 to 3.
        for (int i = 0; i < routes.getAdapter().getCount() - 1; i++) {
            System.out.println("Route list: " + AppRun.texts(routes.getAdapter().getView(i, null, routes)));
        }
        save(root, "main-screen-list.png");

        ListView drawer = main.findViewById(R.id.left_drawer);
        for (String title : AppRun.drawerTitles(drawer)) {
            System.out.println("Drawer: " + title);
        }
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(drawer, false);
        save(root, "main-screen-drawer.png");
    }
}
