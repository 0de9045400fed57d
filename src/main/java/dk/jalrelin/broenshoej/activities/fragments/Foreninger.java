/*
 * Shows a fixed external page listing associations, inside the fragment_web layout. Every
 * onCreateView inflates a new view, records the screen name and a menu label with analytics, and
 * then checks the network. With a network the page loads through WebViewUtility; without one,
 * DialogUtil's internet dialog appears and the view is returned with nothing loaded.
 */
package dk.jalrelin.broenshoej.activities.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dk.jalrelin.broenshoej.R;
import dk.jalrelin.broenshoej.activities.utility.DialogUtil;
import dk.jalrelin.broenshoej.activities.utility.GoogleAnalyticsUtil;
import dk.jalrelin.broenshoej.activities.utility.WebViewUtility;

public class Foreninger extends Fragment{
	
	
	private DialogUtil dialogUtil;
	private WebViewUtility webUtil;
	private View rootView;
	private String url = "http://www.2700bydelsportal.dk/foreningsoversigt/";
	/**
	 * Passed to registerScreenName; the menu event uses its own literal label.
	 */
	private String screen_name = "Menu: Foreninger";
	private GoogleAnalyticsUtil gUtil;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_web, container, false);				
		dialogUtil = new DialogUtil();
		webUtil = new WebViewUtility();
		gUtil = new GoogleAnalyticsUtil();
		
		gUtil.registerScreenName(getActivity(), screen_name);
		gUtil.sendMenuChosenToGoogleAnalytics(this.getActivity(), "Foreninger");
		
		/* CHECK INTERNET */
		if (!dialogUtil.isNetworkAvailable(getActivity())) {
			// Shows the dialog instead of loading, so a retry needs the view to be created again.
			dialogUtil.showInternetDialog(getActivity());
		} else {
			webUtil.startWebView(rootView, url);
		}
		
		return rootView;
	}

}
