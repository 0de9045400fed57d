package dk.jalrelin.broenshoej.activities.utility;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import dk.jalrelin.broenshoej.R;

/**
 * Loads a web page into fragment_web's WebView; links open in the same WebView.
 */
public class WebViewUtility
{
	public void startWebView(View rootView, String url)
	{
		WebView webView = (WebView) rootView.findViewById(R.id.webView);
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);
	}
}
