/*
 * Fetches the body of one URL with an HTTP POST on a background thread while a "Loader..."
 * progress dialog is shown. The result goes to the AsyncTaskCompleteListener only when the request
 * produced a body. Any failure yields null, and then DialogUtil's internet dialog is shown on the
 * given activity instead.
 */
package dk.jalrelin.broenshoej.activities.utility;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class GetDataTask extends AsyncTask<String, Void, String>
{
	private AsyncTaskCompleteListener<String> callback = null;
	private Context context = null;
	private ProgressDialog progressDialog = null;

	private Activity act = null;

	public GetDataTask(Context context, AsyncTaskCompleteListener<String> cb, Activity a)
	{
		this.context = context;
		progressDialog = new ProgressDialog(this.context);
		this.callback = cb;

		this.act = a;
	}

	@Override
	protected String doInBackground(String... urls)
	{
		// Only the first URL is used; execute must be given at least one, or this throws
		// ArrayIndexOutOfBoundsException.
		return getXMLFromURL(urls[0]);
	}

	@Override
	protected void onPreExecute()
	{
		progressDialog.setMessage("Loader...");
		progressDialog.show();
	}

	@Override
	protected void onPostExecute(String result)
	{
		// Dismissed before either branch, so the progress dialog never outlives the task.
		progressDialog.dismiss();

		if (result == null)
		{
			DialogUtil dialogUtil = new DialogUtil();
			dialogUtil.showInternetDialog(act);
		}
		else
		{
			callback.onTaskComplete(result);
		}
	}

	/**
	 * Get data from url
	 *
	 * @param URL   url which should be fetched
	 * @return String from url, or null on failure
	 */
	private String getXMLFromURL(String URL)
	{
		try
		{
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(URL);

			HttpResponse httpResponse = httpClient.execute(httpPost);
			HttpEntity httpEntity = httpResponse.getEntity();

			// Both caught exceptions before IOException are its subclasses, so Java requires them
			// to come first; every failure path prints the trace and falls through to return null.
			return EntityUtils.toString(httpEntity);

		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		catch (ClientProtocolException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return null;
	}
}
