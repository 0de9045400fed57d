/*
 * Shows the photo URLs passed in the "photos" intent extra one at a time in a single ImageView. A
 * left swipe moves forward and a right swipe moves back, wrapping around at either end. The photos
 * are numbered from 1 in hashmap, currentKey holds the number of the photo on screen, and each
 * swipe looks up the neighbouring number before loading that URL.
 */
package dk.jalrelin.broenshoej.activities.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import dk.jalrelin.broenshoej.R;
import dk.jalrelin.broenshoej.activities.utility.GoogleAnalyticsUtil;
import dk.jalrelin.broenshoej.activities.utility.OnSwipeTouchListeninger;

import java.util.ArrayList;
import java.util.HashMap;

public class ImageViewActivity extends Activity {

	private ImageView imageView;
	private HashMap<Integer, String> hashmap;
	private ArrayList<String> photos;
	/**
	 * Number of the photo on screen, starting at 1; it stays 0 when the list is empty.
	 */
	private int currentKey;

    private String screen_name = "Billede bibliotek";
    private GoogleAnalyticsUtil gUtil;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_view_activity);
        gUtil = new GoogleAnalyticsUtil();
        gUtil.registerScreenName(this, screen_name);

		// The caller must supply this extra, because the loop below iterates it directly.
		photos = (ArrayList<String>) getIntent().getSerializableExtra("photos");

		initViews();

		// Maps photo positions, starting at 1, to their URLs
		hashmap = new HashMap<Integer, String>();
		int i = 1;
		for (String st : photos) {
			hashmap.put(i, st);
			i++;
		}

		// With no photos nothing is loaded and currentKey stays 0, so swipes match no key and
		// change nothing.
		if (photos.size() > 0) {
			initPhoto(hashmap.get(1));
			currentKey = 1;
		}
	}

	private void initViews() {
		// Initiates imageView
		imageView = (ImageView) findViewById(R.id.image);

		// Vertical swipes are ignored; only horizontal ones change the photo.
		imageView.setOnTouchListener(new OnSwipeTouchListeninger(this) {
			@Override
			public void onSwipeRight() {
				backButtonPressed();
			}

			@Override
			public void onSwipeTop() {
			}

			@Override
			public void onSwipeLeft() {
				nextButtonPressed();
			}

			@Override
			public void onSwipeBottom() {
			}
		});
	}

	/**
	 * Universal Image Loader fetches the image off the UI thread and sets it on imageView when it
	 * is ready.
	 */
	private void initPhoto(final String imageURL) {
		ImageLoader imgLoader = ImageLoader.getInstance();
		imgLoader.displayImage(imageURL, imageView);

	}

	/**
	 * Example with 3 photos: from key 2 the lookup finds key 1; from key 1, key 0 is absent, so
	 * newKey becomes size 3 and the last photo shows.
	 */
	private void backButtonPressed() {
		int newKey = 0;
		for (int i : hashmap.keySet()) {
			if (i == currentKey) {
				i = i - 1;
				if (hashmap.keySet().contains(i)) {
					initPhoto(hashmap.get(i));
					newKey = i;
				} else {
					// Wraps around to the last photo
					newKey = hashmap.size();
					initPhoto(hashmap.get(newKey));
				}
			}
		}
		currentKey = newKey;

	}

	/**
	 * Example with 3 photos: from key 3, key 4 is absent, so the first photo is loaded and newKey
	 * becomes 1.
	 */
	private void nextButtonPressed() {
		int newKey = 0;
		for (int i : hashmap.keySet()) {
			if (i == currentKey) {
				i = i + 1;
				if (hashmap.keySet().contains(i)) {
					initPhoto(hashmap.get(i));
					newKey = i;
				} else {
					// Wraps around to the first photo
					initPhoto(hashmap.get(1));
					newKey = 1;
				}
			}
		}
		currentKey = newKey;

	}

}
