/*
 * Application object shared by all activities, which reach it by casting getApplication(). It
 * holds the selected location, a cached bitmap with its URL, and a separate flag for that image.
 * It also creates one Volley request queue and one analytics tracker per TrackerName on first use.
 * At startup it initialises Universal Image Loader, which ImageViewActivity depends on.
 */
package dk.jalrelin.broenshoej.activities.activities;

import android.app.Application;
import android.graphics.Bitmap;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import dk.jalrelin.broenshoej.R;
import dk.jalrelin.broenshoej.activities.objects.LocationObject;

import java.util.HashMap;

public class MyApplication extends Application {

    private LocationObject currentLocation;
    private Bitmap currentImage;
    private String imageUrl;
    /**
     * The flag is set on its own; setCurrentImage leaves it unchanged, so callers must update
     * both.
     */
    private Boolean currentImageState = false;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // ImageViewActivity shows its photos with Universal Image Loader, which needs this once.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /** One request queue for the whole app, so that its worker threads are started only once. */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    public LocationObject getCurrentLocation() {
        return currentLocation;
    }

    public void setCurrentLocation(LocationObject currentLocation) {
        this.currentLocation = currentLocation;
    }

    public Bitmap getCurrentImage() {
        return currentImage;
    }

    /**
     * Stores the bitmap together with the URL it came from, so getCurrentImageUrlString describes
     * the image that getCurrentImage returns.
     */
    public void setCurrentImage(Bitmap currentImage, String imageUrlString) {
        this.currentImage = currentImage;
        this.imageUrl = imageUrlString;
    }

    public String getCurrentImageUrlString() {
        return imageUrl;
    }

    public Boolean hasCurrentImage() {
        return currentImageState;
    }

    public void setCurrentImageState(Boolean state) {
        currentImageState = state;
    }


    private static final String PROPERTY_ID = "UA-XXXXXXXX-X";
    public static int GENERAL_TRACKER = 0;

    public enum TrackerName {
        APP_TRACKER, GLOBAL_TRACKER, ECOMMERCE_TRACKER
    }

    /**
     * Each tracker is cached here so it is created only once; access goes through the synchronized
     * getTracker.
     */
    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    /**
     * APP_TRACKER is built from the property ID, GLOBAL_TRACKER from the global_tracker XML, and
     * any other name from the ecommerce_tracker XML. A later call with the same name returns the
     * cached instance.
     */
    synchronized public Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t = null;
            if (trackerId == TrackerName.APP_TRACKER) {
                t = analytics.newTracker(PROPERTY_ID);
            } else if (trackerId == TrackerName.GLOBAL_TRACKER) {
                t = analytics.newTracker(R.xml.global_tracker);
            } else {
                t = analytics.newTracker(R.xml.ecommerce_tracker);
            }
            mTrackers.put(trackerId, t);
        }
        return mTrackers.get(trackerId);
    }

}
