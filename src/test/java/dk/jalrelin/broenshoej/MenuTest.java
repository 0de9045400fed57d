/*
 * Drives the main screen's navigation drawer under Robolectric against a local test server. It
 * checks that each web-page item loads its address into the WebView of the content fragment, that
 * with no network a dialog shows and nothing loads, and that the info item opens the about screen
 * with working links. Before every test, setUp starts the server, grants location and launches the
 * main activity. pick finds a drawer row by its visible title, and shownWebView flushes queued
 * fragment transactions before reading the fragment that now fills the content frame.
 */
package dk.jalrelin.broenshoej;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.Context;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import dk.jalrelin.broenshoej.activities.MainActivity;
import dk.jalrelin.broenshoej.activities.activities.InfoActivity;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Recreated by setUp for each test; drawer is the list inside it whose rows pick clicks.
     */
    private MainActivity main;
    private ListView drawer;

    @Before
    public void setUp() {
        AppRun.startServer();
        AppRun.grantLocation();
        main = AppRun.startMain();
        drawer = main.findViewById(R.id.left_drawer);
    }

    /**
     * Failing here with the title in the message is clearer than clicking row -1 when a title is
     * renamed or removed.
     */
    private void pick(String title) {
        int row = AppRun.drawerTitles(drawer).indexOf(title);
        assertTrue("no drawer item " + title, row >= 0);
        AppRun.clickRow(drawer, row);
    }

    private WebView shownWebView() {
        // Fragment replacements are queued, so without executing them the content frame could
        // still hold the fragment of the previously picked item.
        main.getFragmentManager().executePendingTransactions();
        Fragment shown = main.getFragmentManager().findFragmentById(R.id.content_frame);
        return (WebView) shown.getView().findViewById(R.id.webView);
    }

    @Test
    public void eachMenuItemShowsItsWebPageAndTellsTheTracker() {
        // LinkedHashMap keeps insertion order, so the items are picked in this sequence; each key
        // is also the assertion message, so a wrong address names the item that produced it.
        Map<String, String> pages = new LinkedHashMap<>();
        pages.put("Kulturhuset Pilegården", "http://pilegaarden.kk.dk/");
        pages.put("Kalender", "http://pilegaarden.kk.dk/events/grid");
        pages.put("Lokalhistorisk Selskab", "http://www.lokalhistorie-bhu.dk/");
        pages.put("EnergiCenter Voldparken", "http://www.energicentervoldparken.dk/");
        pages.put("Foreninger", "http://www.2700bydelsportal.dk/foreningsoversigt/");
        pages.put("Utterslev Mose", "http://www.utterslevmose.net/");
        pages.put("Parkering", "http://www.visit-dragoer.dk/dragoer/parkering-i-weekenden");
        pages.put("Brønshøj-Husum Lokaludvalg", "http://www.broenshoej-husumlokaludvalg.kk.dk/");
        pages.put("Brønshøj Bibliotek", "https://bibliotek.kk.dk/bibliotek/broenshoej");
        pages.put("Husum Bibliotek", "https://bibliotek.kk.dk/bibliotek/husum");
        pages.put("Tingbjerg Bibliotek", "https://bibliotek.kk.dk/bibliotek/tingbjerg");
        for (Map.Entry<String, String> page : pages.entrySet()) {
            pick(page.getKey());
            WebView web = shownWebView();
            assertEquals(page.getKey(), page.getValue(), shadowOf(web).getLastLoadedUrl());
            assertNotNull(shadowOf(web).getWebViewClient());
        }
        // The hits are checked only once every item has been picked, as one string that doubles as
        // the failure message, so this does not tie any field to a particular click.
        String hits = AppRun.hits().toString();
        assertTrue(hits, hits.contains("cd=Kort") && hits.contains("cd=Menu: Foreninger") && hits.contains("cd=Menu: Tingbjerg Bibliotek"));
        assertTrue(hits, hits.contains("ea=Historier fra 2700 valgt") && hits.contains("ea=Utterslev Mose valgt"));
    }

    @Test
    public void offlineAMenuPageShowsTheDialogAndLoadsNothing() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the app treats as offline: picking a page must then leave
        // the WebView with no loaded address and show the no-connection dialog instead.
        shadowOf(cm).setActiveNetworkInfo(null);
        pick("Kalender");
        assertNull(shadowOf(shownWebView()).getLastLoadedUrl());
        assertEquals("Ingen forbindelse", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void infoItemOpensTheAboutTextWithItsLinks() {
        pick("Info om app");
        // The info item starts a separate activity instead of swapping the content fragment, so it
        // is fetched as the next started activity.
        InfoActivity info = AppRun.next(InfoActivity.class);
        TextView text = info.findViewById(R.id.info_text);
        assertTrue(text.getText().toString().startsWith("Info om app 2700 BRØNSHØJ"));
        URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
        // Links are checked by position: the first span is the mail link and the third the web
        // link, and the second is not asserted.
        assertEquals("mailto:kontakt@medier.example", links[0].getURL());
        assertEquals("http://www.bydelsraad.example/", links[2].getURL());
        // Without LinkMovementMethod the URL spans would render but not respond to taps.
        assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
        assertNotNull(text.getTypeface());
        assertTrue(AppRun.hits().toString().contains("cd=Info om app"));

        ActionBar bar = info.getActionBar();
        assertEquals(info.getString(R.string.app_name), bar.getTitle().toString());
        // Up navigation must be shown in the action bar, and pressing home must finish the info
        // activity.
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(info).clickMenuItem(android.R.id.home);
        assertTrue(info.isFinishing());
    }
}
