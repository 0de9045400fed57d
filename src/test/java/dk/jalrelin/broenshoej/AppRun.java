package dk.jalrelin.broenshoej;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;

import dk.jalrelin.broenshoej.activities.MainActivity;
import dk.jalrelin.broenshoej.activities.activities.RoutePlanActivity;
import dk.jalrelin.broenshoej.activities.fragments.Broenshoejkort;
import dk.jalrelin.broenshoej.activities.objects.ListObject;
import routeserver.RouteServer;

/** Runs the app here as its users run it: the route server's replacement, a device and a user. */
final class AppRun {

    static String startServer() {
        try {
            return RouteServer.start();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the main looper run until the condition holds; background work goes on meanwhile. */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app run for a while of real time; the main looper's clock stands still. */
    static void runFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor("time to pass", () -> System.currentTimeMillis() >= end);
    }

    /** The user grants location, and the device knows where it is. */
    static void grantLocation() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(55.7);
        here.setLongitude(12.5);
        LocationManager manager = locationManager();
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Application.LOCATION_SERVICE);
    }

    /** The user answers the app's location request; a grant also gives the device a location. */
    static void answerLocation(Activity activity, boolean grant) {
        if (grant) {
            grantLocation();
        }
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** A route page as the app opens it, once its points are listed. */
    static RoutePlanActivity openRoute(String url, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoutePlanActivity.class)
                .putExtra("url", url).putExtra("name", name);
        RoutePlanActivity page = Robolectric.buildActivity(RoutePlanActivity.class, intent).setup().get();
        ListView list = page.findViewById(R.id.location_list_view);
        waitFor("the route's points", () -> list.getAdapter() != null);
        return page;
    }

    /** The main screen's routes map, once the routes are on it. */
    static GoogleMap routesMap(MainActivity main) {
        Broenshoejkort kort = (Broenshoejkort) main.getFragmentManager().findFragmentById(R.id.content_frame);
        MapFragment map = (MapFragment) kort.getChildFragmentManager().findFragmentById(R.id.map);
        waitFor("the route markers", () -> map.getMap() != null && !map.getMap().getMarkers().isEmpty());
        return map.getMap();
    }

    /** The titles of the drawer's rows, sections included, in order. */
    static List<String> drawerTitles(ListView drawer) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            titles.add(((ListObject) drawer.getAdapter().getItem(i)).getTopicTitle());
        }
        return titles;
    }

    /** Taps a row of a list as a user would, after the list is laid out. */
    static void clickRow(ListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the app started, now running. */
    static <T extends Activity> T next(Class<T> type) {
        return nextController(type).get();
    }

    static <T extends Activity> ActivityController<T> nextController(Class<T> type) {
        // The splash starts the next screen from its own thread, just after it finishes.
        waitFor("an activity to start", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("expected " + type.getSimpleName() + " but got " + intent, intent != null && intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The texts a view shows, in order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The hits the analytics tracker logged. */
    static List<String> hits() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) {
            out.add(item.msg);
        }
        return out;
    }
}
