/*
 * Downloads a bitmap for one URL on a background thread and puts it into an ImageView, with a
 * process-wide cache so each URL is fetched over the network once. The view is held weakly, so a
 * view discarded before the download ends is simply skipped.
 */
package dk.jalrelin.broenshoej.activities.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ImageLoader extends AsyncTask<String, Integer, Bitmap>
{
	private final WeakReference<ImageView> viewReference;
	/**
	 * Static and synchronized, so all loaders share it across threads; entries are only ever
	 * added, never removed.
	 */
	private static Map<String, Bitmap> imageViews = Collections.synchronizedMap(new HashMap<String, Bitmap>());

	public ImageLoader(ImageView imageView)
	{
		viewReference = new WeakReference<ImageView>(imageView);
	}

	@Override
	protected Bitmap doInBackground(String... strings)
	{
		Bitmap bitmap = null;

		try
		{
			bitmap = loadBitmap(strings[0]);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap)
	{
		if (viewReference != null)
		{
			ImageView image = viewReference.get();

			if (image != null)
			{
				// A failed load arrives here as null, which clears any image the view was showing.
				image.setImageBitmap(bitmap);
			}
		}
	}

	private Bitmap loadBitmap(String url) throws IOException
	{
		if (imageViews.containsKey(url))
		{
			return imageViews.get(url);
		}
		else
		{
			URL aURL = new URL(url);
			URLConnection conn = aURL.openConnection();
			conn.setUseCaches(true);
			InputStream is = (InputStream) conn.getContent();
			Bitmap b = BitmapFactory.decodeStream(is);
			Log.e("XMLParser", "Content(56): " + conn.getContent());
			is.close();
			imageViews.put(url, b);

			return b;
		}
	}
}
