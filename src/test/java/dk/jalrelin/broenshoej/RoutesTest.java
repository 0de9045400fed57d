/*
 * Tests the route map on the main screen, the routes list beside it, a single route's page with
 * its map and point list, and the XML parsers for route files, all under Robolectric against a
 * local test server. setUp only starts the server, so each test decides whether location is
 * granted. One test points the routes.url system property at an empty and a missing file and
 * restores it in a finally block. Failures and reloads are counted from the app's log lines under
 * its tag, and the parser tests compare a text description of each parsed Route, one line per
 * route, point and media.
 */
package dk.jalrelin.broenshoej;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.NetworkDispatcher;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import dk.jalrelin.broenshoej.activities.MainActivity;
import dk.jalrelin.broenshoej.activities.activities.MyApplication;
import dk.jalrelin.broenshoej.activities.activities.NewLocationActivity;
import dk.jalrelin.broenshoej.activities.activities.RoutePlanActivity;
import dk.jalrelin.broenshoej.activities.fragments.Broenshoejkort;
import dk.jalrelin.broenshoej.activities.handlers.Routehelper;
import dk.jalrelin.broenshoej.activities.objects.LocationObject;
import dk.jalrelin.broenshoej.activities.objects.Media;
import dk.jalrelin.broenshoej.activities.objects.Route;
import dk.jalrelin.broenshoej.activities.utility.MapHelper;
import dk.jalrelin.broenshoej.activities.utility.SingleRouteXMLParser;

@RunWith(RobolectricTestRunner.class)
public class RoutesTest {

    private String base;

    @Before
    public void setUp() {
        base = AppRun.startServer();
    }

    /**
     * Throws an AssertionError rather than returning null when no marker has the title, so a
     * missing route fails at the lookup.
     */
    private static Marker markerTitled(GoogleMap map, String title) {
        for (Marker marker : map.getMarkers()) {
            if (marker.getTitle().equals(title)) {
                return marker;
            }
        }
        throw new AssertionError("no marker " + title);
    }

    @Test
    public void routesMapShowsEachRouteAndItsInfoWindowOpensTheRoute() {
        AppRun.grantLocation();
        GoogleMap map = AppRun.routesMap(AppRun.startMain());
        assertEquals(5, map.getMarkers().size()); // one a route location

        Marker torv = markerTitled(map, "Brønshøj Torv rundt");
        assertEquals("Længde: 1,8 km", torv.getSnippet());
        // Each route's pin comes from its icon id, so the two routes get different drawables.
        assertEquals(R.drawable.mappointer_red_boots, torv.getIcon().getResourceId());
        assertEquals(R.drawable.mappointer_lightblue_boots, markerTitled(map, "Fortællinger fra mosen").getIcon().getResourceId());
        // Only the route with showline 1 gets a line, through all of its points.
        assertEquals(1, map.getPolylines().size());
        // The route with a line has three points in the routes list file, so its polyline has
        // three points.
        assertEquals(3, map.getPolylines().get(0).getPoints().size());

        // The info window is built by the map's adapter from the marker's title and snippet, plus
        // an icon.
        View window = map.getInfoWindowAdapter().getInfoContents(torv);
        assertEquals("Brønshøj Torv rundt", ((TextView) window.findViewById(R.id.title)).getText().toString());
        assertEquals("Længde: 1,8 km", ((TextView) window.findViewById(R.id.address)).getText().toString());
        assertNotNull(((ImageView) window.findViewById(R.id.ikon_id)).getDrawable());

        // Clicking the info window opens the route page with the route's file address taken from
        // the list.
        map.getOnInfoWindowClickListener().onInfoWindowClick(torv);
        RoutePlanActivity route = AppRun.next(RoutePlanActivity.class);
        assertEquals(base + "route1.xml", route.getIntent().getStringExtra("url"));
        assertTrue(AppRun.hits().toString().contains("Brønshøj Torv rundt valgt fra kort (Android)"));

        // My location before the device has a fix: nothing to center on.
        shadowOf(AppRun.locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        // Returning true consumes the click, so the map does not try its own centering when there
        // is no fix.
        assertTrue(map.getOnMyLocationButtonClickListener().onMyLocationButtonClick());
    }

    /** How many of the app's log lines start so. */
    private static long logged(String start) {
        // Reads Robolectric's captured log for the app's tag; matching on the start keeps the
        // count stable when a message carries extra detail after it.
        return ShadowLog.getLogsForTag("Broenshoej").stream().filter(log -> log.msg.startsWith(start)).count();
    }

    private static long failures() {
        // Each failed routes request logs one such line, so the count shows how many requests
        // failed and whether retries happened.
        return logged("That didn't work");
    }

    /** The user picks a menu page, at once: the map's first, Kalender's third. */
    private static void pick(MainActivity main, int row) {
        ((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, row, row);
        main.getFragmentManager().executePendingTransactions();
        // Row 1 must put the map fragment in the content frame and any other row something else,
        // which guards that the row numbers used here still match the menu.
        assertEquals(row == 1, main.getFragmentManager().findFragmentById(R.id.content_frame) instanceof Broenshoejkort);
    }

    @Test
    public void routesMapCopesWithAnEmptyListAFailingServerAndBeingLeftWhileItLoads() {
        AppRun.grantLocation();
        try {
            // The property is set before each startMain, and the finally block restores the normal
            // list so later tests see the usual routes.
            System.setProperty("routes.url", base + "empty.xml");
            MainActivity empty = AppRun.startMain();
            ListView list = empty.findViewById(R.id.list_view);
            AppRun.waitFor("the empty list", () -> list.getAdapter() != null);
            empty.findViewById(R.id.bt_list).performClick(); // laid out anew, with the map ready
            shadowOf(Looper.getMainLooper()).idle();
            // The empty file yields no routes, leaving only the footer row.
            assertEquals(1, list.getCount()); // the footer
            // The zoom must not fail when there are no markers.
            empty.findViewById(R.id.marketButton).performClick(); // no markers to zoom to

            // A failing server is asked again after a pause, until the map is left.
            System.setProperty("routes.url", base + "missing.xml");
            MainActivity failing = AppRun.startMain();
            // One failure comes at first and none more within half a second; after five seconds of
            // idling a second request has failed.
            AppRun.waitFor("the first failure", () -> failures() >= 1);
            AppRun.runFor(500);
            assertEquals(1, failures());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            AppRun.waitFor("the retry", () -> failures() == 2);
            // Once the user picks another page, ten more seconds bring no third failure, so
            // leaving the map stops the retries.
            pick(failing, 3);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            AppRun.runFor(500);
            assertEquals(2, failures());
        } finally {
            System.setProperty("routes.url", base + "routes.xml");
        }
        // Left before the list came: its answer is dropped.
        MainActivity main = AppRun.startMain();
        // The map is picked and then left at once; runFor lets the pending answer arrive, and the
        // test fails if handling it after leaving throws.
        pick(main, 1);
        pick(main, 3);
        AppRun.runFor(1000);
    }

    @Test
    public void recreatedMapLeavesNoMarkerWithoutItsRoute() {
        AppRun.grantLocation();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        GoogleMap map = AppRun.routesMap(main.get());
        main.recreate(); // the map fragment is retained and loads its routes again
        // Buidling list is logged once per load, so a count of two means the retained fragment
        // loaded again after recreation.
        AppRun.waitFor("the routes again", () -> logged("Buidling list") == 2);
        // Clicking every marker's info window throws if any marker left from the first load has no
        // route behind it.
        for (Marker marker : map.getMarkers()) {
            map.getOnInfoWindowClickListener().onInfoWindowClick(marker);
        }
    }

    @Test
    public void routesListIsSortedAndARowOpensItsRoute() {
        AppRun.grantLocation();
        MainActivity main = AppRun.startMain();
        GoogleMap map = AppRun.routesMap(main);
        ViewSwitcher switcher = main.findViewById(R.id.view_switcher);

        main.findViewById(R.id.bt_list).performClick();
        // The list button flips the view switcher to its second child, and the map button flips it
        // back.
        assertEquals(1, switcher.getDisplayedChild());
        ListView list = main.findViewById(R.id.list_view);
        assertEquals(3, list.getCount()); // two routes and the footer
        View first = list.getAdapter().getView(0, null, list);
        // Each row shows the name, then the length. Brønshøj Torv rundt comes first although the
        // parser returns it second, so the list is sorted.
        assertEquals(List.of("Brønshøj Torv rundt", "Længde: 1,8 km"), AppRun.texts(first));
        assertEquals("Fortællinger fra mosen", AppRun.texts(list.getAdapter().getView(1, null, list)).get(0));
        ImageView thumb = first.findViewById(R.id.route_ml_list_icon);
        AppRun.waitFor("the route thumbnail", () -> thumb.getDrawable() instanceof BitmapDrawable);
        // 64 px is the width of that route's thumbnail photo.
        assertEquals(64, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());

        int moves = map.getCameraMoves().size();
        // The marker button moves the camera exactly once.
        main.findViewById(R.id.marketButton).performClick();
        assertEquals(moves + 1, map.getCameraMoves().size());
        main.findViewById(R.id.bt_map).performClick();
        assertEquals(0, switcher.getDisplayedChild());

        // A list row opens the route page with the row's name and file address as extras.
        AppRun.clickRow(list, 1);
        Intent opened = AppRun.next(RoutePlanActivity.class).getIntent();
        assertEquals("Fortællinger fra mosen", opened.getStringExtra("name"));
        assertEquals(base + "route2.xml", opened.getStringExtra("url"));
    }

    private static GoogleMap routeMap(RoutePlanActivity page) {
        MapFragment fragment = (MapFragment) page.getFragmentManager().findFragmentById(R.id.route_map);
        // Waits until the route page's map exists and holds markers, since both appear only after
        // the page has opened.
        AppRun.waitFor("the route map", () -> fragment.getMap() != null && !fragment.getMap().getMarkers().isEmpty());
        return fragment.getMap();
    }

    @Test
    public void routePageShowsItsShownPointsAndOpensThemAndTheirDirections() {
        AppRun.grantLocation();
        RoutePlanActivity page = AppRun.openRoute(base + "route1.xml", "Brønshøj Torv rundt");
        Toolbar toolbar = page.findViewById(R.id.toolbar);
        assertEquals(" Brønshøj Torv rundt", toolbar.getTitle().toString());

        GoogleMap map = routeMap(page);
        // route1 has four points; the two with showpoint 0 get no marker and no list row, yet the
        // line still runs through all four.
        assertEquals(2, map.getMarkers().size()); // start and end have showpoint 0
        assertEquals(R.drawable.mappointer_red_boots, map.getMarkers().get(0).getIcon().getResourceId());
        // The line takes the route's color resource.
        assertEquals(page.getResources().getColor(R.color.red), map.getPolylines().get(0).getColor());
        assertEquals(4, map.getPolylines().get(0).getPoints().size());
        View window = map.getInfoWindowAdapter().getInfoContents(map.getMarkers().get(0));
        assertEquals("Brønshøj Kirke", ((TextView) window.findViewById(R.id.title)).getText().toString());

        ListView list = page.findViewById(R.id.location_list_view);
        assertEquals(2, list.getCount());
        View kirke = list.getAdapter().getView(0, null, list);
        // Rows number the shown points from 1 and show the name, then the street.
        assertEquals(List.of("1. Brønshøj Kirke", "Brønshøj Kirkevej 1"), AppRun.texts(kirke));
        ImageView thumb = kirke.findViewById(R.id.location_ml_list_icon);
        AppRun.waitFor("the point thumbnail", () -> thumb.getDrawable() != null);
        assertEquals(List.of("2. Torvet", "Frederikssundsvej 150"), AppRun.texts(list.getAdapter().getView(1, null, list)));

        // The current-position button moves the camera twice: first to the device position at
        // latitude 55.7, then to zoom 19.
        page.findViewById(R.id.bt_zoom_current).performClick();
        assertEquals(55.7, map.getCameraMoves().get(map.getCameraMoves().size() - 2).target.latitude, 1e-9);
        assertEquals(19f, map.getCameraMoves().get(map.getCameraMoves().size() - 1).zoom, 0f);

        // The guide button on a point row asks before leaving the app; accepting starts a view
        // intent from the current position to the point.
        kirke.findViewById(R.id.bt_route_guide).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Vis rute", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent directions = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        assertTrue(directions.getDataString(), directions.getDataString().contains("saddr=55.7,12.5,(Nuværende position)&daddr=55.7052,12.4975"));
        assertTrue(AppRun.hits().toString().contains("\"Vis rute\" valgt til Brønshøj Kirke fra rute side (Android)"));
        // The position is requested for the directions, and no update listener is left registered
        // afterwards.
        assertTrue(shadowOf(AppRun.locationManager()).getLocationUpdateListeners().isEmpty()); // asked once, then let go

        AppRun.clickRow(list, 1);
        AppRun.next(NewLocationActivity.class);
        // Opening a point, by list row or by marker, stores it as the application's current
        // location.
        assertEquals("Torvet", ((MyApplication) page.getApplication()).getCurrentLocation().getName());
        assertTrue(AppRun.hits().toString().contains("Torvet valgt fra liste (Android)"));
        map.getOnInfoWindowClickListener().onInfoWindowClick(map.getMarkers().get(0));
        AppRun.next(NewLocationActivity.class);
        assertEquals("Brønshøj Kirke", ((MyApplication) page.getApplication()).getCurrentLocation().getName());
    }

    @Test
    public void routeWithoutLineGetsNoLineAndItsOwnPin() {
        AppRun.grantLocation();
        GoogleMap map = routeMap(AppRun.openRoute(base + "route2.xml", "Fortællinger fra mosen"));
        // route2 has showline 0, so it gets no polyline, and its marker uses its own pin.
        assertEquals(R.drawable.mappointer_lightblue_boots, map.getMarkers().get(0).getIcon().getResourceId());
        assertTrue(map.getPolylines().isEmpty());

        // Another page loads through the same request queue, with no new worker threads.
        long threads = volleyThreads();
        routeMap(AppRun.openRoute(base + "route2.xml", "Fortællinger fra mosen"));
        assertEquals(threads, volleyThreads());
    }

    private static long volleyThreads() {
        // Counts live Volley dispatcher threads, so a second request queue would raise the count.
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof NetworkDispatcher).count();
    }

    @Test
    public void withoutLocationTheMapAsksForTheGpsAndOfflineForAConnection() {
        MainActivity refused = AppRun.startMain();
        // After location is refused the route markers must still all show, along with a dialog
        // that mentions GPS.
        AppRun.answerLocation(refused, false);
        assertEquals(5, AppRun.routesMap(refused).getMarkers().size()); // the routes show all the same
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("GPS"));
        RoutePlanActivity page = AppRun.openRoute(base + "route1.xml", "Brønshøj Torv rundt");
        MapFragment fragment = (MapFragment) page.getFragmentManager().findFragmentById(R.id.route_map);
        AppRun.waitFor("the route map", () -> fragment.getMap() != null);
        // Zooming to the markers must work without a location.
        page.findViewById(R.id.bt_zoom_mark).performClick();
        assertFalse(routeMap(page).getPolylines().isEmpty()); // the route shows all the same

        // Granted when asked: the routes show, with no GPS dialog over them.
        ShadowAlertDialog.reset();
        MainActivity main = AppRun.startMain();
        AppRun.answerLocation(main, true);
        AppRun.routesMap(main);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, starting the main screen shows the no-connection dialog.
        shadowOf(cm).setActiveNetworkInfo(null);
        AppRun.startMain();
        assertEquals("Ingen forbindelse", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    private static String stubFile(String name) throws IOException {
        // Reads the route files straight from disk, so the parsers see the @BASE@ placeholders
        // unreplaced, as the asserts below expect.
        return new String(Files.readAllBytes(Paths.get("stubs", "routes", name)), StandardCharsets.UTF_8);
    }

    /** Everything a route file says, in one line per route, point and media. */
    private static String describe(Route route) {
        // The header line holds id, color, icon, category, showline and name; points are indented
        // by one space and media by two, so a shifted field shows up in the diff.
        StringBuilder out = new StringBuilder(route.getId() + "|" + route.getColorId() + "|" + route.getIconId() + "|"
                + route.getCategoryId() + "|" + route.getShowLine() + "|" + route.getName() + "\n");
        for (LocationObject point : route.getLocations()) {
            out.append(" ").append(point.getRouteId()).append("|").append(point.getLatitude()).append("|").append(point.getLongitude())
                    .append("|").append(point.getShowPoint()).append("|").append(point.getName()).append("|").append(point.getDescription())
                    .append("|").append(point.getStreet()).append("|").append(point.getCity()).append("|").append(point.getImagethumbUrl()).append("\n");
            for (Media media : point.getMediaList()) {
                out.append("  ").append(media.getMid()).append("|").append(media.getMediaTitle()).append("|").append(media.getMediaPhotoUrl())
                        .append("|").append(media.getMediaAudioUrl()).append("|").append(media.getMediaText()).append("\n");
            }
        }
        return out.toString();
    }

    @Test
    public void bothRouteFileParsersReadEveryFieldAlike() throws Exception {
        // Each file is parsed by the SAX handler and by Routehelper; equal descriptions show both
        // read every field the same way.
        for (String file : new String[]{"route1.xml", "route2.xml"}) {
            SingleRouteXMLParser sax = new SingleRouteXMLParser();
            javax.xml.parsers.SAXParserFactory.newInstance().newSAXParser()
                    .parse(new java.io.ByteArrayInputStream(stubFile(file).getBytes(StandardCharsets.UTF_8)), sax);
            assertEquals(describe(new Routehelper().getXMLData(stubFile(file))), describe(sax.getRoute()));
        }
        Route route = new Routehelper().getXMLData(stubFile("route1.xml"));
        assertEquals("1|1|1|4|1|Brønshøj Torv rundt", describe(route).split("\n")[0]);
        LocationObject kirke = route.getLocations().get(1);
        assertEquals(55.7052, kirke.getLatitude(), 0);
        assertEquals("1", kirke.getShowPoint());
        // showpoint is kept as the text from the file: 0 on the start point and 1 on the church.
        assertEquals("0", route.getLocations().get(0).getShowPoint());
        assertEquals(3, kirke.getMediaList().size());
        assertEquals("Kirkegården", kirke.getMediaList().get(1).getMediaTitle());
        // The second media's empty photo address is read as the empty string.
        assertEquals("", kirke.getMediaList().get(1).getMediaPhotoUrl());
        assertEquals("@BASE@kirke.wav", kirke.getMediaList().get(0).getMediaAudioUrl());
        assertEquals("", route.getLocations().get(2).getImagethumbUrl());
    }

    @Test
    public void routesListParserReadsRoutesAndTheirPoints() throws Exception {
        // This parser is for the routes list file and needs a Context.
        List<Route> routes = new MapHelper().getXMLData(stubFile("routes.xml"), RuntimeEnvironment.getApplication());
        assertEquals(2, routes.size());
        // The list file holds two routes with the torv route second, the order the routes list
        // screen then sorts.
        Route torv = routes.get(1);
        assertEquals("Brønshøj Torv rundt", torv.getName());
        assertEquals("@BASE@route1.xml", torv.getUrl());
        assertEquals("1,8 km", torv.getLength());
        assertEquals("45 min", torv.getDuration());
        assertEquals("1", torv.getShowLine());
        assertEquals("0", routes.get(0).getShowLine());
        assertEquals("3", routes.get(0).getIconId());
        assertEquals(3, torv.getLocations().size());
        assertEquals("Brønshøj Kirke", torv.getLocations().get(1).getName());
        assertEquals(12.4975, torv.getLocations().get(1).getLongitude(), 0);
        assertEquals("@BASE@kirke.png", torv.getLocations().get(1).getImagethumbUrl());
        // This parser leaves showpoint null on points, unlike the single-route parsers above, and
        // the list must hold no null entries.
        assertNull(torv.getLocations().get(1).getShowPoint());
        assertFalse(routes.contains(null));
    }
}
