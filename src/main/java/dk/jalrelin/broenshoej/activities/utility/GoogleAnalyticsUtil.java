/*
 * Sends screen views and user-action events to the analytics tracker held by the application
 * object. Each public send method composes a category, an action and a label, the label always
 * ending in " (Android)", passes them to sendToGoogle and then writes them to the log under tag
 * "GAI". Every call casts activity.getApplication() to MyApplication, so an activity whose
 * application is of another class gets a ClassCastException.
 */
package dk.jalrelin.broenshoej.activities.utility;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import dk.jalrelin.broenshoej.activities.activities.MyApplication;

public class GoogleAnalyticsUtil
{
	public void registerScreenName(Activity activity, String screenName)
	{
		logScreenname(screenName);

		//To register a screen name, create the tracker and send a screen view.
		Tracker t = ((MyApplication) activity.getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
		// The screen name is set on the tracker before the hit is built, so this AppViewBuilder
		// hit carries it.
		t.setScreenName(screenName);
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	public void sendRouteChosenToGoogleAnalytics(Activity activity, String ruteName, boolean fromKort)
	{
		String cat = "Rute valgt";
		String action = "Rute: " + ruteName;

		String choiceFromList = fromKort ? "kort" : "liste";

		// For ruteName "Nord" and fromKort true the label is "Nord valgt fra kort (Android)".
		String lab = ruteName + " valgt fra " + choiceFromList + " (Android)";

		sendToGoogle(activity, cat, action, lab);
		logAction("sendRuteChosen", cat, action, lab);
	}


	public void sendPointChosenToGoogleAnalytics(Activity activity, String name, String type, boolean fromKort)
	{
		String cat = "Punkt valgt";
		String action = "Punkt: " + name + " (" + type + ")";

		String lab = "";

		// Same label scheme as the route event, but the action also carries the point type, so
		// name "A" with type "b" gives the action "Punkt: A (b)".
		if (fromKort)
		{
			lab = name + " valgt fra kort (Android)";
		}
		else
		{
			lab = name + " valgt fra liste (Android)";
		}

		sendToGoogle(activity, cat, action, lab);
		logAction("sendPointChosen", cat, action, lab);
	}

	public void sendShowDirectionsToGoogleAnalytics(Activity activity, String name, String ruteName, boolean fromKort)
	{
		// Here the flag picks the page kind: true gives "rute" and false gives "punkt", so name
		// "A" on route "R" with true ends the label in "til A fra rute side (Android)".
		String choiceFromList = fromKort ? "rute" : "punkt";
		String cat = "\"Vis rute\" valgt";
		String action = "\"Vis rute\" valgt til: " + name + " (" + ruteName + ")";
		String lab = "\"Vis rute\" valgt til " + name + " fra " + choiceFromList + " side (Android)";

		sendToGoogle(activity, cat, action, lab);
		logAction("sendShowRute", cat, action, lab);
	}

	public void sendAudioPlayedToGoogleAnalytics(Activity activity, String optagelseNavn, String name, String type)
	{
		String cat = "Lydfiler afspillet";
		String action = "\"" + optagelseNavn + "\" afspillet for punkt: " + name + " (" + type + ")";
		String lab = "Fil:\"" + optagelseNavn + "\" afspillet for " + name + " (Android)";

		sendToGoogle(activity, cat, action, lab);
		logAction("sendAudioPlayed", cat, action, lab);
	}

	public void sendMenuChosenToGoogleAnalytics(Activity activity, String menu)
	{
		String cat = "Menupunkt valgt";
		String action = menu + " valgt";
		String lab = menu + " valgt (Android)";

		sendToGoogle(activity, cat, action, lab);
		logAction("sendMenuChosen", cat, action, lab);
	}

	private void sendToGoogle(Activity activity, String cat, String action, String lab)
	{
		Tracker t = ((MyApplication) activity.getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);

		// A new EventBuilder is built for each event; nothing is reused between hits.
		t.send(new HitBuilders.EventBuilder()
				.setCategory(cat)
				.setAction(action)
				.setLabel(lab)
				.build());
	}

	private void logAction(String method, String category, String action, String label)
	{
		Log.e("GAI", method + ": CAT: " + category);
		Log.e("GAI", method + ": ACTION: " + action);
		Log.e("GAI", method + ": LABEL: " + label);
	}

	private void logScreenname(String screenname)
	{
		Log.e("GAI", "Screenname: " + screenname);
	}
}
