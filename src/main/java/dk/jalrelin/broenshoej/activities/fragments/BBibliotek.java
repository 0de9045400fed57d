/*
 * Shows the library's web page inside a fragment. onCreateView inflates the web layout and reports
 * the screen name and menu choice to analytics. It then either shows a no-internet dialog or loads
 * the page into the inflated view.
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

public class BBibliotek extends Fragment {
    private View rootView;
    private DialogUtil dialogUtil;
    private WebViewUtility webUtil;
    private GoogleAnalyticsUtil gUtil;
    /**
     * Name under which this screen is reported to analytics.
     */
    private String screen_name = "Menu: Brønshøj Bibliotek";
    /**
     * Page loaded into the web view when a network is available.
     */
    private String url = "https://bibliotek.kk.dk/bibliotek/broenshoej";
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_web, container, false);
        
        dialogUtil = new DialogUtil();
        webUtil = new WebViewUtility();
        gUtil = new GoogleAnalyticsUtil();
        
        // Analytics are sent before the network check, so the screen is counted even when offline
        // and no page loads.
        gUtil.registerScreenName(getActivity(), screen_name);
        gUtil.sendMenuChosenToGoogleAnalytics(getActivity(), "Brønshøj Bibliotek");

        // Checking internet connection
        if (!dialogUtil.isNetworkAvailable(getActivity()))
        	dialogUtil.showInternetDialog(getActivity());
        else
        	webUtil.startWebView(rootView, url);
        
        return rootView;
    }
    
    
}
