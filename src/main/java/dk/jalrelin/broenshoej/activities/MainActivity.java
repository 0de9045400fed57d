/*
 * Builds the main screen: a toolbar whose navigation icon opens a drawer list, and a content frame
 * that shows one menu screen at a time. onCreate fills the drawer adapter and the screens list
 * side by side, so one drawer position indexes both. A tapped row goes through selectItem, which
 * either swaps a fragment into the content frame or starts an activity. The first screen is the
 * map at drawer position 1. It shows at once when location is already granted, and otherwise after
 * the user answers the permission request.
 */
package dk.jalrelin.broenshoej.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import dk.jalrelin.broenshoej.R;
import dk.jalrelin.broenshoej.activities.activities.InfoActivity;
import dk.jalrelin.broenshoej.activities.adapters.NavDrawerSectionListAdapter;
import dk.jalrelin.broenshoej.activities.fragments.BBibliotek;
import dk.jalrelin.broenshoej.activities.fragments.Broenshoejkort;
import dk.jalrelin.broenshoej.activities.fragments.EnergiCenter;
import dk.jalrelin.broenshoej.activities.fragments.Foreninger;
import dk.jalrelin.broenshoej.activities.fragments.HBibliotek;
import dk.jalrelin.broenshoej.activities.fragments.Kalender;
import dk.jalrelin.broenshoej.activities.fragments.Lokalhistorisk;
import dk.jalrelin.broenshoej.activities.fragments.Lokaludvalg;
import dk.jalrelin.broenshoej.activities.fragments.Mose;
import dk.jalrelin.broenshoej.activities.fragments.Parkering;
import dk.jalrelin.broenshoej.activities.fragments.Pilegaarden;
import dk.jalrelin.broenshoej.activities.fragments.TBibliotek;
import dk.jalrelin.broenshoej.activities.objects.ListObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen: the menu fragments in the content frame, picked from the navigation drawer. The
 * map shows first.
 */
public class MainActivity extends Activity {

    /**
     * Row 1 is the first item after the Byvandringer section row at 0, the Broenshoejkort map;
     * adding or moving rows above it in onCreate shifts it.
     */
    private static final int MAP_POSITION = 1;
    /**
     * Request code checked in onRequestPermissionsResult; answers with any other code are ignored
     * there.
     */
    private static final int RQS_LOCATION = 1;

    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private Toolbar toolbar;
    private NavDrawerSectionListAdapter adapter;
    /** The screen of each drawer position, null for a section row. */
    private final List<Class<?>> screens = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.left_drawer);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setLogo(R.drawable.toolbar_icon_2);
        toolbar.setNavigationIcon(android.R.drawable.ic_menu_sort_by_size);
        toolbar.setNavigationContentDescription("Menu");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(drawerList);
            }
        });

        // Rows are added in display order, and each addSection/addItem call appends to the adapter
        // and to screens together. That gives 18 rows, positions 0 to 17, with the info screen
        // last at 17.
        adapter = new NavDrawerSectionListAdapter(this);
        addSection("Byvandringer");
        addItem("Historier fra 2700", Broenshoejkort.class);
        addSection("Kultur og fritid");
        addItem("Kulturhuset Pilegården", Pilegaarden.class);
        addItem("Kalender", Kalender.class);
        addItem("Lokalhistorisk Selskab", Lokalhistorisk.class);
        addItem("EnergiCenter Voldparken", EnergiCenter.class);
        addItem("Foreninger", Foreninger.class);
        addItem("Utterslev Mose", Mose.class);
        addItem("Parkering", Parkering.class);
        addSection("Bydelen");
        addItem("Brønshøj-Husum Lokaludvalg", Lokaludvalg.class);
        addSection("Biblioteker");
        addItem("Brønshøj Bibliotek", BBibliotek.class);
        addItem("Husum Bibliotek", HBibliotek.class);
        addItem("Tingbjerg Bibliotek", TBibliotek.class);
        addSection("Om app'en");
        // InfoActivity is an Activity, so selectItem starts it instead of putting it in the
        // content frame.
        addItem("Info om app", InfoActivity.class);
        drawerList.setAdapter(adapter);
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });

        // Only the fine permission is checked. When it is missing, both fine and coarse are
        // requested and the content frame stays empty until onRequestPermissionsResult shows the
        // map.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, RQS_LOCATION);
        } else if (savedInstanceState == null) {
            // With a saved state the framework restores the content frame's fragment itself, so
            // the map is picked only on a fresh start.
            selectItem(MAP_POSITION);
        }
    }

    /**
     * Section rows get a null screen, so selectItem ignores taps on them while positions stay
     * aligned with the adapter.
     */
    private void addSection(String title) {
        adapter.addSectionItem(new ListObject(title));
        screens.add(null);
    }

    private void addItem(String title, Class<?> screen) {
        adapter.addItem(new ListObject(title));
        screens.add(screen);
    }

    /**
     * Shows the fragment of the position in the content frame, or opens the activity, and closes
     * the drawer. Section rows do nothing.
     */
    private void selectItem(int position) {
        // screens is index-aligned with the adapter rows, so position maps straight to its screen;
        // e.g. 11 gives Lokaludvalg.
        Class<?> screen = screens.get(position);
        if (screen == null) {
            return;
        }
        // An activity opens on top and leaves the content frame, the checked row and the title as
        // they were.
        if (Activity.class.isAssignableFrom(screen)) {
            startActivity(new Intent(this, screen));
        } else {
            try {
                // Each tap builds a new instance through the no-argument constructor. A screen
                // without one, or whose constructor throws, ends in IllegalStateException. Any
                // class that isn't an Activity is cast to android.app.Fragment.
                Fragment fragment = (Fragment) screen.getDeclaredConstructor().newInstance();
                // replace drops whatever fragment the frame held; the transaction isn't added to
                // the back stack, so Back doesn't return to the previous screen.
                getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            drawerList.setItemChecked(position, true);
            // The title comes from the adapter row at the same position; e.g. position 1 gives "
            // Historier fra 2700".
            toolbar.setTitle(" " + adapter.getItem(position).getTopicTitle());
        }
        // Reached for both activities and fragments, but not for section rows, which returned
        // earlier with the drawer left open.
        drawerLayout.closeDrawer(drawerList);
    }

    /**
     * The map's my-location layer needs the location permission, so when it had to be asked for,
     * the map shows once the user has answered.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The map is shown whatever the user answered, a denial included.
        if (requestCode == RQS_LOCATION) {
            selectItem(MAP_POSITION);
        }
    }
}
