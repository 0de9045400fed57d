/*
 * Robolectric tests that run the data layer against a local route server. They cover route list
 * and single route downloads through DataHandler, GetDataTask's loading and no-connection dialogs,
 * and the new-version dialog's market link. They also cover Parcel round trips of Route,
 * LocationObject, Media, ContentGroupDto and ContentDto. setUp starts the server for every test,
 * and expected URLs are built from its base address. Callbacks are awaited with AppRun.waitFor,
 * which idles the main looper until a flag set by the callback turns true, failing after 15
 * seconds.
 */
package dk.jalrelin.broenshoej;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Parcel;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dk.jalrelin.broenshoej.activities.handlers.DataHandler;
import dk.jalrelin.broenshoej.activities.objects.ContentDto;
import dk.jalrelin.broenshoej.activities.objects.ContentGroupDto;
import dk.jalrelin.broenshoej.activities.objects.LocationObject;
import dk.jalrelin.broenshoej.activities.objects.Media;
import dk.jalrelin.broenshoej.activities.objects.Route;
import dk.jalrelin.broenshoej.activities.utility.DialogUtil;
import dk.jalrelin.broenshoej.activities.utility.GetDataTask;

@RunWith(RobolectricTestRunner.class)
public class DataApiTest {

    /**
     * Base URL of this test's server, to which file names are appended, e.g. base + "route1.xml".
     */
    private String base;

    @Before
    public void setUp() {
        base = AppRun.startServer();
    }

    /**
     * Lambdas can't assign captured locals, so the callback stores its value in an AtomicReference
     * and marks its call in a one-element array. The flag, not the value, ends the wait, since a
     * callback may deliver null.
     */
    private static <T> T await(AtomicReference<T> result, boolean[] called) {
        AppRun.waitFor("the callback", () -> called[0]);
        return result.get();
    }

    @Test
    public void fetchRoutesDownloadsAndParsesTheRoutesList() {
        AtomicReference<List<Route>> result = new AtomicReference<>();
        boolean[] called = {false};
        DataHandler.getInstance().fetchRoutes(routes -> { result.set(routes); called[0] = true; });
        List<Route> routes = await(result, called);
        assertEquals(2, routes.size());
        assertEquals("Fortællinger fra mosen", routes.get(0).getName());
        assertEquals(base + "route2.xml", routes.get(0).getUrl());
        assertEquals("1,8 km", routes.get(1).getLength());
        assertEquals("Torvet", routes.get(1).getLocations().get(2).getName());
    }

    @Test
    public void fetchSingleRouteParsesTheRouteFileAndGivesNullForNone() {
        AtomicReference<Route> result = new AtomicReference<>();
        boolean[] called = {false};
        DataHandler.getInstance().fetchSingleRouteByUrl(base + "route1.xml", route -> { result.set(route); called[0] = true; });
        Route route = await(result, called);
        assertEquals("Brønshøj Torv rundt", route.getName());
        assertEquals("1", route.getColorId());
        assertEquals("4", route.getCategoryId());
        assertEquals(4, route.getLocations().size());
        Media media = route.getLocations().get(1).getMediaList().get(2);
        assertEquals("Tårnet", media.getMediaTitle());
        assertEquals(base + "mose.wav", media.getMediaAudioUrl());

        boolean[] failed = {false};
        // Preloading the earlier route makes the null check prove that the callback itself handed
        // on null for a file the server doesn't have.
        result.set(route);
        DataHandler.getInstance().fetchSingleRouteByUrl(base + "missing.xml", none -> { result.set(none); failed[0] = true; });
        assertNull(await(result, failed));
    }

    @Test
    public void getDataTaskShowsLoadingHandsOnTheTextOrShowsTheNoConnectionDialog() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<String> result = new AtomicReference<>();
        boolean[] called = {false};
        new GetDataTask(activity, text -> { result.set(text); called[0] = true; }, activity).execute(base + "routes.xml");
        // The progress dialog is shown before execute returns, so it is the latest dialog at this
        // point.
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Loader...", shadowOf(loading).getMessage().toString());
        assertTrue(await(result, called).contains("<routename>Brønshøj Torv rundt</routename>"));
        // The loading dialog must be gone once the text has been handed on.
        assertTrue(!loading.isShowing());

        int closedPort;
        // Binding port 0 gets a free port, and closing the socket leaves nothing listening there,
        // so the request below is refused and takes the failure path.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Reset so the last check sees only the failing task's callback.
        called[0] = false;
        GetDataTask failing = new GetDataTask(activity, text -> called[0] = true, activity);
        failing.execute("http://127.0.0.1:" + closedPort + "/routes.xml");
        AppRun.waitFor("the no-connection dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Ingen forbindelse", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // On failure only the dialog appears; the listener is not called.
        assertTrue(!called[0]);
    }

    @Test
    public void newVersionDialogOpensTheMarketOrSaysItCannot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new DialogUtil().showNewVersionDialog(activity, "dk.jalrelin.broenshoej");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button opens the store page for the package through a market: URI.
        assertEquals("market://details?id=dk.jalrelin.broenshoej", shadowOf(activity).getNextStartedActivity().getDataString());

        // With checkActivities on, Robolectric's startActivity throws when no activity resolves
        // the intent, which DialogUtil must turn into the toast checked below.
        shadowOf(activity.getApplication()).checkActivities(true); // no market app on this phone
        new DialogUtil().showNewVersionDialog(activity, "dk.jalrelin.broenshoej");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Couldn't launch the market", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void routeAndContentSurviveAParcel() {
        LocationObject point = new LocationObject();
        point.setId("11");
        point.setRouteId("1");
        point.setName("Brønshøj Kirke");
        point.setStreet("Brønshøj Kirkevej 1");
        point.setLatitude(55.7052);
        point.setLongitude(12.4975);
        point.setShowPoint("1");
        Media media = new Media();
        media.setMediaTitle("Kirken");
        media.setMediaAudioUrl("kirke.wav");
        point.getMediaList().add(media);
        List<LocationObject> points = new ArrayList<>();
        points.add(point);
        Route route = new Route("1", "Brønshøj Torv rundt", points);
        route.setColorId("1");
        route.setIconId("3");
        route.setLength("1,8 km");
        route.setDistance(1800);
        route.setUrl("route1.xml");
        route.addCategory(new ContentGroupDto("4"));

        Parcel parcel = Parcel.obtain();
        route.writeToParcel(parcel, 0);
        // Writing leaves the position at the end, so it is rewound before reading back.
        parcel.setDataPosition(0);
        Route back = Route.CREATOR.createFromParcel(parcel);
        assertEquals("Brønshøj Torv rundt", back.getName());
        assertEquals("3", back.getIconId());
        assertEquals(1800, back.getDistance());
        assertEquals("1,8 km", back.getLength());
        assertNull(back.getUrl()); // not parcelled, as Route says
        LocationObject backPoint = back.getLocations().get(0);
        assertEquals("Brønshøj Kirke", backPoint.getName());
        // A delta of 0 demands the exact double back.
        assertEquals(12.4975, backPoint.getLongitude(), 0);
        assertEquals("1", backPoint.getShowPoint());
        assertEquals("kirke.wav", backPoint.getMediaList().get(0).getMediaAudioUrl());
        // Passes by id equality, as ContentGroupDto.equals defines it, since the group read back
        // is a new object.
        assertEquals(new ContentGroupDto("4"), back.getContentGroups().get(0));

        Parcel contentParcel = Parcel.obtain();
        new ContentDto("7", "Tekst", new ContentGroupDto("4")).writeToParcel(contentParcel, 0);
        contentParcel.setDataPosition(0);
        ContentDto content = ContentDto.CREATOR.createFromParcel(contentParcel);
        assertEquals("Tekst", content.getText());
        assertEquals("4", content.getContentGroup().getId());
    }
}
