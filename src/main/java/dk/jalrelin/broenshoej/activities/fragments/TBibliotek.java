/*
 * Displays a fixed web page in a fragment. Creating the view inflates the web layout and sends a
 * screen name and a menu label to GoogleAnalyticsUtil. The page is then loaded through
 * WebViewUtility, unless DialogUtil finds no network, in which case only its dialog is shown.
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

public class TBibliotek extends Fragment{
	
	private DialogUtil dialogUtil;
	private String screen_name = "Menu: Tingbjerg Bibliotek";
	private View rootView;
	private WebViewUtility webUtil;
	private String url = "https://bibliotek.kk.dk/bibliotek/tingbjerg";
	private GoogleAnalyticsUtil gUtil;
	
	/**
	 * A public no-argument constructor is required so Android can recreate this fragment.
	 */
	public TBibliotek(){}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_web, container, false);
		dialogUtil = new DialogUtil();
		webUtil = new WebViewUtility();
		gUtil = new GoogleAnalyticsUtil();
		gUtil.registerScreenName(getActivity(), screen_name);
		gUtil.sendMenuChosenToGoogleAnalytics(getActivity(), "Tingbjerg Bibliotek");
		// The view is returned in both branches, so without a network the fragment still shows the
		// empty web layout behind the dialog.
		if(!dialogUtil.isNetworkAvailable(getActivity())){
			dialogUtil.showInternetDialog(getActivity());
		}else{
			webUtil.startWebView(rootView, url);
		}
		return rootView;
	}

}
