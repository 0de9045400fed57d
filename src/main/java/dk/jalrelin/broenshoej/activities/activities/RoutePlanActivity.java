/*
 * Shows one walking route on a map and in a list: onCreate reads the route's url and name from the
 * launching Intent, titles the toolbar, and, if the network and Google Play Services are
 * available, getData fetches the route XML through the application's Volley queue. setUpdata
 * parses it with Routehelper, then showRouteMap stores the locations and requests the map while
 * showListLocations fills the list. onMapReady adds markers, the optional polyline and the
 * info-window adapter, and zooms once the map view has been laid out. Taps on a marker's info
 * window and on a list row both end in showLocation, which opens NewLocationActivity for that
 * location.
 */
package dk.jalrelin.broenshoej.activities.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import dk.jalrelin.broenshoej.R;
import dk.jalrelin.broenshoej.activities.adapters.LocationListAdapter;
import dk.jalrelin.broenshoej.activities.handlers.Routehelper;
import dk.jalrelin.broenshoej.activities.objects.LocationObject;
import dk.jalrelin.broenshoej.activities.objects.Route;
import dk.jalrelin.broenshoej.activities.utility.CustumTypeFaceSpan;
import dk.jalrelin.broenshoej.activities.utility.DialogUtil;
import dk.jalrelin.broenshoej.activities.utility.GoogleAnalyticsUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoutePlanActivity extends Activity implements OnMapReadyCallback {

    /**
     * Intent extra key under which showLocation passes the route name to NewLocationActivity.
     */
    public final static String CURRENT_ROUTE_NAME = "currentRouteName";
    public final static String LOCATION = "parcable_location";
    /**
     * Parsed route set by showRouteMap; onMapReady reads its icon id and line flag, so
     * showRouteMap must run before the map callback.
     */
    Route _rute;
    private LocationListAdapter adapter;
    private Routehelper routeHelper;
    /**
     * Every location of the parsed route, including those with showPoint other than "1", which get
     * no marker.
     */
    List<LocationObject> locations;
    private GoogleMap mMap;
    private GoogleAnalyticsUtil gUtil;
    MapFragment fm;
    private LocationManager locationManager;
    /**
     * Stays null until the first layout after markers exist, so zoomToMarkers does nothing before
     * then.
     */
    private LatLngBounds bounds;
    private DialogUtil dialogUtil;
    /**
     * Links each added marker back to its location so an info-window click can find what to open;
     * recreated on each showRouteMap call.
     */
    private Map<Marker, LocationObject> markerHashMap;

    private Route currentRoute;
    private String screen_name = "Rute side";
    private final String FONT_NORMAL = "KBHTekst.ttf";
    private final String FONT_BOLD = "KBHTekst-Bold.ttf";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_plan);

        dialogUtil = new DialogUtil();
        routeHelper = new Routehelper();

        Intent i = getIntent();

        currentRoute = new Route();
        currentRoute.setUrl(i.getStringExtra("url"));
        currentRoute.setName(i.getStringExtra("name"));

        gUtil = new GoogleAnalyticsUtil();
        gUtil.registerScreenName(this, screen_name);

        Typeface normalFont = Typeface.createFromAsset(getAssets(), FONT_NORMAL);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setLogo(R.drawable.toolbar_icon_2);

        SpannableString s = new SpannableString(" " + currentRoute.getName());
        s.setSpan(new CustumTypeFaceSpan(FONT_NORMAL, normalFont), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        toolbar.setTitle(s);

        // Without a network connection only the dialog is shown: no data is fetched, no map is
        // requested and locationManager stays null.
        if (!dialogUtil.isNetworkAvailable(this)) {
            dialogUtil.showInternetDialog(this);
        } else {
            locationManager = (LocationManager) getApplicationContext().getSystemService(
                    Context.LOCATION_SERVICE);

            int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());
            if (status != ConnectionResult.SUCCESS) {
                // Google Play Services are not available - we should show the user
                // an dialog box to enable them
                int requestCode = 10;
                Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status,
                        this, requestCode);
                dialog.show();

            } else {
                // Get Data from XML and parse it
                getData();

            }
        }

        // Registered in every branch; zoomToMarkers itself ignores taps made before the map and
        // bounds exist.
        ImageButton btZoomToMarkers = findViewById(R.id.bt_zoom_mark);
        btZoomToMarkers.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                zoomToMarkers();
            }
        });

    }

    /**
     * Henter Data via. Volley.
     */
    private void getData() {
        Log.e("Broenshoej", "RutePlan url: " + currentRoute.getUrl());

        RequestQueue queue = ((MyApplication) getApplication()).getRequestQueue();
        // Volley delivers both callbacks on the main thread, so setUpdata and the dialog below may
        // touch views directly.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, currentRoute.getUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            String utf8String = new String(response.getBytes("UTF-8"));
                            setUpdata(utf8String);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("DKMUS", "That didn't work!: " + error.toString());
                // A failed request can return after the user has left; the dialog is skipped for
                // an activity that is already finishing.
                if (!isFinishing()) {
                    dialogUtil.showInternetDialog(RoutePlanActivity.this);
                }
            }
        });
        // Add the request to the RequestQueue.
        queue.add(stringRequest);
    }

    private void setUpdata(String data) {
        Log.e("Broenshoej", "RoutePlan setUpData");

        Route rt = routeHelper.getXMLData(data);
        // The map is requested before the list is filled, but markers appear only later, when
        // onMapReady is called.
        showRouteMap(rt);
        showListLocations(rt != null ? rt.getLocations() : null);
    }

    /**
     * Init Map
     *
     * @param rt
     */
    public void showRouteMap(Route rt) {
        _rute = rt;
        // markerHashMap is created here, before getMapAsync, because onMapReady puts every marker
        // into it.
        locations = rt.getLocations();
        markerHashMap = new HashMap<>();

        fm = (MapFragment) getFragmentManager().findFragmentById(R.id.route_map);
        fm.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap){
        mMap = googleMap;

        // samler markørernes bounds
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        final View mapView = fm.getView();
        googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);

        // Only the my-location layer and the current-location button depend on this permission;
        // markers, line and zoom are set up below in both branches.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);

            googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            googleMap.getUiSettings().setZoomControlsEnabled(false);
            googleMap.getUiSettings().setCompassEnabled(false);
            googleMap.getUiSettings().setAllGesturesEnabled(true);
            googleMap.getUiSettings().setMapToolbarEnabled(false);
            googleMap.setPadding(35, 90, 35, 20);

            // sæt listener til "Go to current location" knap
            ImageButton btZoomToCurrent = findViewById(R.id.bt_zoom_current);
            btZoomToCurrent.setOnClickListener(new View.OnClickListener() {
                public void onClick(View current) {
                    // getMyLocation returns null until the map has a fix, hence the early return
                    // below.
                    Location myLocation = mMap.getMyLocation();
                    // ingen position endnu
                    if (myLocation == null) {
                        return;
                    }
                    double lat = myLocation.getLatitude();
                    double lng = myLocation.getLongitude();
                    googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(lat,lng)));
                    // The camera is first centred on the user, then animated to zoom level 19
                    // around that point.
                    googleMap.animateCamera(CameraUpdateFactory.zoomTo(19));
                }
            });
        } else {
            // Only the my-location layer needs fine location; the route is shown either way.
            dialogUtil.showAlertMessageNoGps(this);
        }

            for (int i = 0; i < locations.size(); i++) {
                // Hent kun lokationer der skal vises i listen og i mappet.
                // Dvs. ikke start og slut...
                if (locations.get(i).getShowPoint().equalsIgnoreCase("1")) {
                    LatLng ll = new LatLng(locations.get(i).getLatitude(),
                            locations.get(i).getLongitude());

                    // Vælg markørikon ud fra rutens ikon-id
                    int pinIcon;

                    // Icon ids 1 to 7 select a pin drawable, e.g. iconId "3" gives
                    // mappointer_lightblue_boots; a non-numeric id makes parseInt throw
                    // NumberFormatException, and any other number leaves pinIcon at 0.
                    switch (Integer.parseInt(_rute.getIconId())) {

                        case 1:
                            pinIcon = R.drawable.mappointer_red_boots;
                            break;
                        case 2:
                            pinIcon = R.drawable.mappointer_yellow_boots;
                            break;
                        case 3:
                            pinIcon = R.drawable.mappointer_lightblue_boots;

                            break;
                        case 4:
                            pinIcon = R.drawable.mappointer_purple_boots;

                            break;
                        case 5:
                            pinIcon = R.drawable.mappointer_blue_boots;

                            break;
                        case 6:
                            pinIcon = R.drawable.mappointer_orange_boots;

                            break;
                        case 7:
                            pinIcon = R.drawable.mappointer_green_boots;

                            break;
                        default :
                            pinIcon = 0;
                            break;

                    }

                    MarkerOptions options = new MarkerOptions()
                            .position(ll)
                            .title(locations.get(i).getName()) /*marker title*/
                            .snippet(locations.get(i).getDescription()) /*marker description */
                            .icon(BitmapDescriptorFactory.fromResource(pinIcon));

                    Marker marker = mMap.addMarker(options);
                    // Each marker position widens the bounds that the layout listener later turns
                    // into the starting camera view.
                    builder.include(marker.getPosition());
                    markerHashMap.put(marker, locations.get(i));

                    // add infoview to map
                    setInfoView(_rute);

                    // Only a showLine value of "1", in any case, draws the route line.
                    if (_rute.getShowLine().equalsIgnoreCase("1")) {
                        addPolyLine(_rute);
                    }


                }


                // sæt lokation til udregnet bounds efter render. Husker globalLayoutListener
                if (mapView.getViewTreeObserver().isAlive()) {
                    mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The listener removes itself first so the zoom runs on a single
                            // layout pass only.
                            mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            // LatLngBounds.Builder.build throws IllegalStateException when no
                            // point was included, so the bounds are built only if at least one
                            // marker was added.
                            if (!markerHashMap.isEmpty()) {
                                bounds = builder.build();
                                zoomToMarkers();
                            }
                        }
                    });
                }

                googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(Marker marker) {
                        // The marker tapped was put into markerHashMap above, so the lookup
                        // returns its location.
                        LocationObject location = markerHashMap.get(marker);
                        showLocation(location);
                        // The final true marks the choice as made on the map; the list click
                        // passes false.
                        gUtil.sendPointChosenToGoogleAnalytics(RoutePlanActivity.this, location.getName(), currentRoute.getName(), true);
                    }

                });
            }
    }

    /**
     * Builds one polyline through all route locations in their stored order, including points not
     * shown as markers, so the line covers the whole route.
     */
    private void addPolyLine(Route rt) {
        List <LocationObject> polyLines = rt.getLocations();
        PolylineOptions polyOptions = new PolylineOptions();
        for (int i = 0; i < polyLines.size(); i++) {
            LatLng ll = new LatLng(polyLines.get(i).getLatitude(),
                    polyLines.get(i).getLongitude());

            // colorId 1 to 7 picks the line colour, e.g. colorId "5" adds every point in darkblue
            // at width 3; any other number adds no points, so the polyline stays empty.
            switch (Integer.parseInt(rt.getColorId())) {
                case 1:
                    polyOptions.add(ll)
                            .color(getResources().getColor(R.color.red))
                            .width(3);
                    break;
                case 2:
                    polyOptions.add(ll)
                            .color(getResources().getColor(R.color.yellow))
                            .width(3);
                    break;
                case 3:
                    polyOptions.add(ll)
                            .color(getResources().getColor(R.color.lightblue))
                            .width(3);

                    break;
                case 4:
                    polyOptions.add(ll)
                            .color(getResources().getColor(R.color.purple))
                            .width(3);
                    break;
                case 5:
                    polyOptions.add(ll)
                            .color(getResources().getColor(R.color.darkblue))
                            .width(3);
                    break;
                case 6:
                    polyOptions.add(ll)
                            .color(getResources().getColor(R.color.orange))
                            .width(3);
                    break;
                case 7:
                    polyOptions.add(ll)
                            .color(getResources().getColor(R.color.green))
                            .width(3);
                    break;

                default:
                    break;
            }
        }

        // addPolyLine is only called from onMapReady after mMap is set, so in that path the check
        // always passes.
        if (mMap != null) {
            // Makes polyline
            mMap.addPolyline(polyOptions);
        }

    }

    /**
     * Installs a GoogleMap.InfoWindowAdapter whose contents show the marker's title in bold, its
     * snippet in the normal font and a balloon image chosen by the route's icon id; a later call
     * replaces the adapter set before.
     */
    private void setInfoView(final Route rt) {
        if (mMap != null) {

            mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                // Use default InfoWindow frame
                @Override
                public View getInfoWindow(Marker marker) {
                    // Returning null keeps the map's default window frame and makes the map call
                    // getInfoContents for the inner view.
                    return null;
                }

                // Defines the contents of the InfoWindow
                @Override
                public View getInfoContents(Marker marker) {

                    // Getting view from the layout file info_window_layout
                    View v = getLayoutInflater()
                            .inflate(R.layout.info_window_layout, null);

                    Typeface normalFont = Typeface.createFromAsset(getAssets(), FONT_NORMAL);
                    Typeface boldFont = Typeface.createFromAsset(getAssets(), FONT_BOLD);

                    // Getting reference to the TextView to set title
                    TextView titleTxt = (TextView) v.findViewById(R.id.title);
                    titleTxt.setText(marker.getTitle());
                    titleTxt.setTypeface(boldFont);

                    // Getting reference to the TextView to set snippet
                    TextView snippetTxt = (TextView) v.findViewById(R.id.address);
                    snippetTxt.setText(marker.getSnippet());
                    snippetTxt.setTypeface(normalFont);


                    // Getting reference to the ImageView
                    int balloonIcon;
                    // Uses the same 1 to 7 numbering as the map pins, so e.g. iconId "1" pairs
                    // mappointer_red_boots with balloon_red_boots.
                    switch (Integer.parseInt(rt.getIconId())) {

                        case 1:
                            balloonIcon = R.drawable.balloon_red_boots;
                            break;
                        case 2:
                            balloonIcon = R.drawable.balloon_yellow_boots;
                            break;
                        case 3:
                            balloonIcon = R.drawable.balloon_lightblue_boots;

                            break;
                        case 4:
                            balloonIcon = R.drawable.balloon_purple_boots;

                            break;
                        case 5:
                            balloonIcon = R.drawable.balloon_blue_boots;

                            break;
                        case 6:
                            balloonIcon = R.drawable.balloon_orange_boots;

                            break;
                        case 7:
                            balloonIcon = R.drawable.balloon_green_boots;

                            break;
                        default:
                            balloonIcon = 0;
                            break;

                    }

                    Bitmap balloon = BitmapFactory.decodeResource(getResources(), balloonIcon);
                    ImageView markerIcon = (ImageView) v.findViewById(R.id.ikon_id);
                    markerIcon.setImageBitmap(balloon);


                    // Returning the view containing InfoWindow contents
                    return v;

                }
            });
        }
    }

    /**
     * Diplay all the Markers on Map
     */
    public void zoomToMarkers() {
        // Bounds are built after the first layout, and only when there are markers.
        if (mMap != null && bounds != null) {
            // Padding 0 because the map's own padding, set in onMapReady when location permission
            // is granted, already keeps markers off the edges.
            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0));
        }
    }

    /**
     * Method that displays all point in a list view
     *
     * @param locationList Liste med lokaioner.
     */
    public void showListLocations(List<LocationObject> locationList) {

        // Only locations with showPoint "1" are shown; the adapter holds this filtered list, so
        // click positions index into it rather than into the full route.
        List<LocationObject> shownLocations = new ArrayList<LocationObject>();

        /*** Iterate LocationList**/
        for (LocationObject temp : locationList) {
            // Show only locations which is active. Begin and end are only used for Google maps
            if (temp.getShowPoint().equalsIgnoreCase("1")) {
                shownLocations.add(temp);
            }
        }

        adapter = new LocationListAdapter(this, shownLocations);

        /*** Get ListView reference**/
        ListView listView = (ListView) findViewById(R.id.location_list_view);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int pos, long id) {

                // The adapter is rebuilt on each call, so the listener always reads the adapter
                // that currently backs the list.
                LocationObject location = adapter.getItem(pos);
                showLocation(location);
                gUtil.sendPointChosenToGoogleAnalytics(RoutePlanActivity.this, location.getName(), currentRoute.getName(), false);

            }
        });

    }

    public void showLocation(LocationObject location) {
        Log.e("Broenshoej", "Location chosen: " + location.getName());
        // The Bundle added below stays empty; the route name goes as the CURRENT_ROUTE_NAME extra
        // and the location itself through MyApplication.
        Intent i = new Intent(RoutePlanActivity.this, NewLocationActivity.class);

        Bundle bundle = new Bundle();

        // Lokationen gives videre via MyApplication, ikke gennem Bundle
        ((MyApplication) RoutePlanActivity.this.getApplication()).setCurrentLocation(location);

        i.putExtras(bundle);
        i.putExtra(CURRENT_ROUTE_NAME, currentRoute.getName());
        RoutePlanActivity.this.startActivity(i);
    }

    /**
     * For at vise en "guide" i Google maps app. Kræver en alertDialog.
     *
     * @param view
     */
    public void showNavigationGuide(View view) {
        // Relies on the clicked view carrying its LocationObject as tag; locationManager is passed
        // as-is and is still null if the network check in onCreate failed.
        LocationObject loc = (LocationObject) view.getTag();
        dialogUtil.showRuteDialog(RoutePlanActivity.this, loc, currentRoute.getName(), this.locationManager, true, screen_name);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
