package dk.jalrelin.broenshoej.activities.utility;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads the text of a URL in the background and hands it to the listener on the UI thread.
 * A failed download hands on an empty text, which no XML parser accepts.
 */
public class XmlFetcher extends AsyncTask<String, Void, String>
{
	private final IAsyncTaskCompleteListener<String> listener;

	public XmlFetcher(IAsyncTaskCompleteListener<String> listener)
	{
		this.listener = listener;
	}

	@Override
	protected String doInBackground(String... urls)
	{
		try (InputStream in = new URL(urls[0]).openStream())
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; )
			{
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return "";
		}
	}

	@Override
	protected void onPostExecute(String result)
	{
		listener.onTaskComplete(result);
	}
}
