/*
 * Loads a list of routes over HTTP with Volley, parses and sorts it, then shows it both as a list
 * and as markers and lines on a Google map, with a ViewSwitcher flipping between the two. Control
 * runs onCreateView → getData → setUpdata → showRoutesMap → onMapReady, with the map work waiting
 * on the asynchronous map callback. markerHashMap is the shared link from each drawn marker back
 * to its route: onMapReady fills it, and the info window adapter and onInfoWindowClick read it. A
 * tap on a list row or an info window opens RoutePlanActivity for that route. A failed request is
 * retried after a delay until it succeeds or onDestroyView cancels it.
 */
package dk.jalrelin.broenshoej.activities.fragments;

import android.Manifest;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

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
import dk.jalrelin.broenshoej.activities.activities.MyApplication;
import dk.jalrelin.broenshoej.activities.activities.RoutePlanActivity;
import dk.jalrelin.broenshoej.activities.adapters.RouteListAdapter;
import dk.jalrelin.broenshoej.activities.objects.LocationObject;
import dk.jalrelin.broenshoej.activities.objects.Route;
import dk.jalrelin.broenshoej.activities.utility.DialogUtil;
import dk.jalrelin.broenshoej.activities.utility.GoogleAnalyticsUtil;
import dk.jalrelin.broenshoej.activities.utility.MapHelper;
import dk.jalrelin.broenshoej.activities.utility.SortComparator;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Broenshoejkort extends Fragment implements OnMapReadyCallback, GoogleMap.OnMyLocationChangeListener, GoogleMap.OnInfoWindowClickListener{
	
	/**
	 * Taken from the system property routes.url when it is set, otherwise from the fixed default.
	 */
	private String routes_url = System.getProperty("routes.url", "https://danmarksmuseer.dk/fileadmin/app/broenshoej/xml/routes.xml");
	private View rootView;
	/**
	 * Stays null until the first layout after onMapReady builds it from the markers; zoomToMarkers
	 * does nothing while it is null.
	 */
	private LatLngBounds bounds;	
	private MapHelper helper;
	/**
	 * Request code handed to the Play services error dialog.
	 */
	final int RQS_GooglePlayServices = 1;
	
	private GoogleAnalyticsUtil gUtil;
	/**
	 * Each marker on the map keyed to the route it belongs to. showRoutesMap replaces it with an
	 * empty map, onMapReady fills it, and the info window adapter and onInfoWindowClick look
	 * routes up in it.
	 */
	private Map<Marker, Route> markerHashMap;
	private DialogUtil dialogUtil;
	/**
	 * Routes that the next onMapReady draws; showRoutesMap sets it just before requesting the map.
	 */
	List<Route> _routes;
	private ViewSwitcher viewSwitcher;
	private ListView listView;
	private RouteListAdapter adapter;
	private List<Route> currentRoutes;
	private ImageButton marketBtn;
	private Button listBtn, mapBtn;
	private GoogleMap mMap; 
	/**
	 * The list footer; once it is set, later calls to setUpdata skip adding a second footer to the
	 * same ListView.
	 */
	private View fooderview = null;
	/**
	 * Metres used by getZoomForMetersWide for the width of the world at the equator.
	 */
	public static final int EQUATOR_WIDTH_METERS = 40075016;
	/** A failed routes request is sent again after this many ms. */
	private static final int RETRY_DELAY_MS = 5000;
	/**
	 * Runs getData again. The error listener posts it on rootView, and onDestroyView removes it,
	 * which stops the retry loop.
	 */
	private final Runnable retry = new Runnable() {
		@Override
		public void run() {
			getData();
		}
	};
	
	/**
	 * The child map fragment found in showRoutesMap; onMapReady uses its view to wait for layout.
	 */
	MapFragment fm;

	private final String FONT_NORMAL = "KBHTekst.ttf";
	private final String FONT_BOLD = "KBHTekst-Bold.ttf";
	
	private String screen_name = "Kort";

	public Broenshoejkort() {

	}

	/**
	 * rootView is inflated only while it is null, so later calls on the same instance return the
	 * view built the first time.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if(rootView == null){
			rootView = inflater.inflate(R.layout.fragment_kort, container, false);				
		}
		
		dialogUtil = new DialogUtil();
		viewSwitcher = (ViewSwitcher) rootView.findViewById(R.id.view_switcher);
		
		helper = new MapHelper();
		gUtil = new GoogleAnalyticsUtil();
		gUtil.registerScreenName(this.getActivity(), screen_name);
		gUtil.sendMenuChosenToGoogleAnalytics(this.getActivity(), "Historier fra 2700");
		
		// CHECK INTERNET
		if (!dialogUtil.isNetworkAvailable(this.getActivity())) {
			dialogUtil.showInternetDialog(this.getActivity());
		} else {

			// GOOGLE PLAY SERVICES
			int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this.getActivity().getApplicationContext());
		    // Without Play services only the error dialog is shown and no routes are fetched; the
		    // list and map stay empty.
		    if (resultCode != ConnectionResult.SUCCESS) {
		    	int requestCode = RQS_GooglePlayServices;
		    	Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(resultCode, this.getActivity(), requestCode);
		    	if (errorDialog != null) {
		    		errorDialog.show();
		    	}
			}else{
				// Keeps this instance, and with it rootView and fooderview, when the activity is
				// recreated.
				setRetainInstance(true);
				getData();
			}			
		}

		// BUTTONS
		createButtons();
		
		return rootView;
	}
	
	/**
	 * Sends a GET through the application's shared queue. A response goes to setUpdata; an error
	 * is logged and retry is posted after RETRY_DELAY_MS, so a server that stays down is asked
	 * again every 5000 ms.
	 */
	private void getData()
	{
		Log.e("Broenshoej", "Kort url: " + routes_url);
		RequestQueue queue = ((MyApplication) this.getActivity().getApplication()).getRequestQueue();
		
		StringRequest strReq = new StringRequest(Request.Method.GET, routes_url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {								
	             String text;
				try {
					// The string is encoded to UTF-8 bytes and decoded again with the platform
					// default charset before parsing; UTF-8 is a charset every Java platform must
					// support.
					text = new String(response.getBytes("UTF-8"));
					setUpdata(text);
				} catch (UnsupportedEncodingException e) {					
					e.printStackTrace();
				}		
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("Broenshoej", "That didn't work!: " + error.toString());
				rootView.postDelayed(retry, RETRY_DELAY_MS);
			}			
		});
		
		// onDestroyView cancels the request by this tag, so no answer reaches a destroyed view.
		strReq.setTag(this);
		queue.add(strReq);
	}
	
	/**
	 * Parses the response with MapHelper, sorts it with SortComparator, keeps it in currentRoutes,
	 * builds the list view, then hands the same list to the map.
	 */
	private void setUpdata(String data)
	{
		// ROUTES
		List<Route> routes = helper.getXMLData(data, this.getActivity());

		// SORT
		Collections.sort(routes, new SortComparator());
		
		this.currentRoutes = routes;

		// FIND LISTVIEW
		listView = (ListView) rootView.findViewById(R.id.list_view);

		// BUILD LIST
		Log.e("Broenshoej", "Buidling list");
		
		if (fooderview == null) {
			// Uses the id of the view that holds this fragment's view to look up a parent for the
			// footer's layout parameters; attachToRoot is false, so the footer is placed only
			// through addFooterView.
			int listViewId = ((ViewGroup) getView().getParent()).getId();
			ViewGroup listViewLayout = (ViewGroup) rootView.findViewById(listViewId);

			fooderview = getActivity().getLayoutInflater().inflate(R.layout.listview_footer, listViewLayout, false);
			// Added with no data and as not selectable, so the footer cannot be clicked like a
			// route.
			listView.addFooterView(fooderview, null, false);
		}

		adapter = new RouteListAdapter(getActivity(), currentRoutes);
		listView.setAdapter(adapter);

		// The footer comes after all rows, so pos matches an index into the adapter. The false
		// flag tells analytics the route was picked from the list, where onInfoWindowClick sends
		// true.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				Route route = adapter.getItem(pos);
				showRoute(route);
				gUtil.sendRouteChosenToGoogleAnalytics(getActivity(), route.getName(), false);
			}
		});
		
		showRoutesMap(currentRoutes);
		
		// On the first load mMap is still null; onMapReady sets the same listener once the map
		// exists.
		if(mMap != null){
			mMap.setOnInfoWindowClickListener(this);
		}
		
	}
	
	
	/**
	 * Starts a fresh marker map, clears the drawn map if one exists, stores the routes for
	 * onMapReady and requests the map from the child fragment. Nothing is drawn here; that happens
	 * in onMapReady.
	 */
	public void showRoutesMap(List<Route> routes) {

		markerHashMap = new HashMap<Marker, Route>();
		// The old markers go with the old marker map, so that every marker left has its route.
		if (mMap != null) {
			mMap.clear();
		}
		
		FragmentManager myFragmentManager = getChildFragmentManager();
		fm = (MapFragment)myFragmentManager.findFragmentById(R.id.map);
		
		_routes = routes;
		
		fm.getMapAsync(this);


	}
	
	@Override
	public void onMapReady(GoogleMap gmap) {
		
		mMap = gmap;
		
		if(mMap != null){
			mMap.setOnInfoWindowClickListener(this);
		}
		
		View mapView = fm.getView();
        final LatLngBounds.Builder builder  = new LatLngBounds.Builder();
        
        mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);      
	
		// Only the my-location layer needs fine location. Without it the GPS dialog is shown over
		// the routes.
		boolean located = ContextCompat.checkSelfPermission(this.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
		if (located) {
		
		// These UI settings, such as hiding the zoom controls and compass, are applied only when
		// the location permission was granted.
		mMap.setMyLocationEnabled(true);
		mMap.getUiSettings().setMyLocationButtonEnabled(true);
		mMap.getUiSettings().setZoomControlsEnabled(false);
		mMap.getUiSettings().setCompassEnabled(false);
		mMap.getUiSettings().setAllGesturesEnabled(true);	
		mMap.getUiSettings().setMapToolbarEnabled(false);
		}
		
		
			for (int i = 0; i < _routes.size(); i++) { 

				Route route = _routes.get(i);
				List<LocationObject> routeLoc = _routes.get(i).getLocations();
				// Any value other than "1" draws no line, though markers are still added.
				boolean lineShow = route.getShowLine().equals("1");
				
				if(lineShow)
				{		
					PolylineOptions polylineOpt = new PolylineOptions();

					for (int z = 0; z < routeLoc.size(); z++) { 
						
						// color and width are set again for every point with the same values; only
						// the added points differ.
						polylineOpt.add(new LatLng(routeLoc.get(z).getLatitude(), routeLoc.get(z).getLongitude()))
						.color(getResources().getColor(R.color.black))
						.width(3);
					}				
					
					mMap.addPolyline(polylineOpt);
				}
				
				for (int x = 0; x < routeLoc.size(); x++) { 

					// A non-numeric icon id throws NumberFormatException. Ids 1 to 7 each choose a
					// pin drawable, and any other number leaves pin_icon at 0.
					int ikon_id = Integer.parseInt(route.getIconId());
					int pin_icon = 0;

					switch (ikon_id) {
					case 1:
						pin_icon = R.drawable.mappointer_red_boots;
						break;
					case 2:
						pin_icon = R.drawable.mappointer_yellow_boots;
						break;
					case 3:
						pin_icon = R.drawable.mappointer_lightblue_boots;
						break;
					case 4:
						pin_icon = R.drawable.mappointer_purple_boots;
						break;
					case 5:
						pin_icon = R.drawable.mappointer_blue_boots;
						break;
					case 6:
						pin_icon = R.drawable.mappointer_orange_boots;
						break;
					case 7:
						pin_icon = R.drawable.mappointer_green_boots;
						break;
					}
					
					LatLng ll = new LatLng(routeLoc.get(x).getLatitude(), routeLoc.get(x).getLongitude());
					Marker marker = mMap.addMarker(new MarkerOptions()
							.position(ll)
							.title(route.getName())
							.snippet("Længde: " + route.getLength())
							.icon(BitmapDescriptorFactory.fromResource(pin_icon)));	
					
					builder.include(marker.getPosition());
					
					// ADD TO DICTIONARY				
					markerHashMap.put(marker, _routes.get(i));
					// Installs the info window adapter. It runs once per marker, and each call
					// replaces the previous adapter with one that behaves the same.
					setInfoView(); 

				}	
			}
		
		
		
			// Building the bounds and zooming wait for the first layout, because a bounds camera
			// update with padding needs the map view's size. With an empty route list there are no
			// bounds to build.
			if(mapView.getViewTreeObserver().isAlive()){
				mapView.getViewTreeObserver().addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener() {
	                @Override
	                public void onGlobalLayout() {
	                	// The listener removes itself first, so fitting the bounds happens once
	                	// per onMapReady.
	                	mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	                	// Tests the markers rather than the routes, so routes that have no
	                	// locations also skip the build.
	                	if (!markerHashMap.isEmpty()) {
	                		bounds = builder.build();
	                		zoomToMarkers();
	                	}
	                } 
	            });
	        }
			
		if (located) {
		mMap.setMyLocationEnabled(true);
		// Registers the my-location listeners only when the permission check succeeded.
		addMyLocation();
		
		} else
			// CHECK FOR GPS
			dialogUtil.showAlertMessageNoGps(this.getActivity());
	}
	
	
	/**
	 * Registers this fragment for location changes and replaces the my-location button's
	 * behaviour. Its handler centres the camera on the current fix and zooms to level 19. It
	 * returns true even when there is no fix yet, which tells the map the click was handled, so
	 * the default button behaviour never runs.
	 */
	private void addMyLocation() {

		if(mMap!=null)
		{		
			mMap.setOnMyLocationChangeListener(this);			
		}
		
		if(mMap != null){
			mMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
			    @Override
			    public boolean onMyLocationButtonClick() {
			    	Location myLocation = mMap.getMyLocation();
			    	// no fix yet
			    	if (myLocation == null) {
			    		return true;
			    	}
			    	double userlat = myLocation.getLatitude();
			    	double userlong = myLocation.getLongitude();
			    	
			    	LatLng user_latlng = new LatLng(userlat, userlong);
			    	// Centres first without animation, then animates only the zoom to 19.
			    	mMap.moveCamera(CameraUpdateFactory.newLatLng(user_latlng));
			    	mMap.animateCamera(CameraUpdateFactory.zoomTo(19));
			    	
			        return true;
			    }
			});
		}
	}
	
	/**
	 * Returning null from getInfoWindow keeps the default frame, and getInfoContents fills it. The
	 * contents show the marker's title in bold, its length snippet in the regular font, a balloon
	 * icon chosen by the route's icon id, and a visible chevron.
	 */
	private void setInfoView() {
		
		if(mMap!=null)
		{		
			mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
				// Use default InfoWindow frame
				@Override
				public View getInfoWindow(Marker arg0) {
					return null;
				}
				// Defines the contents of the InfoWindow
				@Override
				public View getInfoContents(Marker marker) {
					// Getting view from the layout file info_window_layout
					View v = getActivity().getLayoutInflater().inflate(R.layout.info_window_layout, null); 
					
					// Both font files are loaded from the assets each time an info window opens.
					Typeface regularFont = Typeface.createFromAsset(getActivity().getAssets(), FONT_NORMAL);
					Typeface boldFont = Typeface.createFromAsset(getActivity().getAssets(), FONT_BOLD);
					
					TextView tvTitle = (TextView) v.findViewById(R.id.title);
					tvTitle.setText(marker.getTitle());
					tvTitle.setTypeface(boldFont);
					TextView tvDescription = (TextView) v.findViewById(R.id.address);
					tvDescription.setText(marker.getSnippet());
					tvDescription.setTypeface(regularFont);
					
					// Markers drawn by the current onMapReady are all keys in markerHashMap, so
					// the route lookup matches the marker that was tapped.
					Route route = markerHashMap.get(marker);
					int ikon_id = Integer.parseInt(route.getIconId());
					int pin_icon = 0;

					// The same ids 1 to 7 as the pins, here picking balloon drawables; any other
					// id leaves pin_icon at 0.
					switch (ikon_id) {
					case 1:
						pin_icon = R.drawable.balloon_red_boots;
						break;
					case 2:
						pin_icon = R.drawable.balloon_yellow_boots;
						break;
					case 3:
						pin_icon = R.drawable.balloon_lightblue_boots;
						break;
					case 4:
						pin_icon = R.drawable.balloon_purple_boots;
						break;
					case 5:
						pin_icon = R.drawable.balloon_blue_boots;
						break;
					case 6:
						pin_icon = R.drawable.balloon_orange_boots;
						break;
					case 7:
						pin_icon = R.drawable.balloon_green_boots;
						break;
					}
					
					Bitmap icon_bmp = BitmapFactory.decodeResource(getResources(), pin_icon);
					ImageView chevrom = (ImageView) v.findViewById(R.id.ikon_disclosure);
					ImageView iconBMP = (ImageView) v.findViewById(R.id.ikon_id);
					iconBMP.setImageBitmap(icon_bmp);
					chevrom.setVisibility(View.VISIBLE);
					
					// Returning the view containing InfoWindow contents
					return v; 
				}				
			});
		}
	}
	
	/**
	 * Called from the layout listener in onMapReady and from the market button; before the first
	 * layout, or with no markers, bounds is null and the camera does not move.
	 */
	public void zoomToMarkers()
	{
		// Bounds are built after the first layout, and only when there are markers.
		if(mMap!=null && bounds != null)
		{
			// Fits all markers with 35 px padding.
			mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 35)); //padding to have markers not on the edge 
		}
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		Route route = markerHashMap.get(marker);
		showRoute(route);	
		gUtil.sendRouteChosenToGoogleAnalytics(getActivity(), route.getName(), true);
	}
	
	@Override
	public void onMyLocationChange(Location loc){
	}
	
	
		/**
		 * Opens RoutePlanActivity with the given url and title under the same "url" and "name"
		 * extras that showRoute uses.
		 */
		public void showRouteUrl(String url, String title)
		{
			Intent intent = new Intent(this.getActivity(), RoutePlanActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("name", title);
			startActivity(intent);
		}
		
		/**
		 * Wires the three buttons: map shows switcher child 0, list shows child 1, and the market
		 * button refits the camera to the markers. The regular font is loaded once and shared by
		 * both text buttons.
		 */
		private void createButtons()
		{
			mapBtn = (Button) rootView.findViewById(R.id.bt_map);		
			Typeface regularFont = Typeface.createFromAsset(getActivity().getAssets(), FONT_NORMAL);
			mapBtn.setTypeface(regularFont);
			mapBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showMap();					
				}
			});
			
			listBtn = (Button) rootView.findViewById(R.id.bt_list);
			listBtn.setTypeface(regularFont);
			listBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {	
					showList();		
					Log.e("Broenshoej", "List Button click");
				}
			});
			
			 // Markets Button Click Handler
			 marketBtn = (ImageButton) rootView.findViewById(R.id.marketButton); 
		        
			 marketBtn.setOnClickListener(new View.OnClickListener() {
				 
		            @Override
		            public void onClick(View v) {
		            	zoomToMarkers();
		            }
		        });
		}   
		
		
		public void showList() {
			// Index 1 is the switcher's second child; showMap uses index 0, the first.
			viewSwitcher.setDisplayedChild(1);
		}
		
		public void showMap() {
			viewSwitcher.setDisplayedChild(0);
		}
		
		/**
		 * Passes the route's url and name as the "url" and "name" extras.
		 */
		public void showRoute(Route route)
		{
			Intent intent = new Intent(this.getActivity(), RoutePlanActivity.class);
			intent.putExtra("url", route.getUrl());
			intent.putExtra("name", route.getName());
			startActivity(intent);
		}
		
		/**
		 * Returns log2(40075016 * mapWidthPx * cos(latitude) / (desiredMeters * 256)). Example:
		 * 1024 px showing 40075016 m at the equator gives log2(4) = 2, and at latitude 60 the
		 * cosine halves this to zoom 1.
		 */
		public static double getZoomForMetersWide(double desiredMeters, double mapWidthPx, double atLatitude) {

		    // Dividing the natural logs by Math.log(2) gives the result in base 2. A desiredMeters
		    // of 0 gives positive infinity, and a latitude past 90 degrees makes the cosine
		    // negative, so the log returns NaN.
		    return Math.log((EQUATOR_WIDTH_METERS * mapWidthPx * Math.cos(atLatitude*Math.PI/180)) / (desiredMeters * 256.0f)) / Math.log (2);
		}
		
		@Override
		public void onDestroyView() {
		    // The routes request and its retry go with the view; onCreateView asks again.
		    ((MyApplication) getActivity().getApplication()).getRequestQueue().cancelAll(this);
		    rootView.removeCallbacks(retry);
		    // The map fragment under R.id.map, a child of this fragment, is removed as the view goes.
		    // A failure in the commit is only printed, so super.onDestroyView still runs.
		    FragmentManager fm = getChildFragmentManager();
		    // This local fm hides the field of the same name, so the field set in showRoutesMap is
		    // left unchanged.
		    MapFragment fragment = (MapFragment) fm.findFragmentById(R.id.map);
		    if (fragment != null) {
				try {
					fm.beginTransaction().remove(fragment).commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
		    }
		    super.onDestroyView();
		}


}
