/*
 * Builds and shows the app's alert dialogs and starts the activities they lead to: the location
 * settings screen, a maps route from the device's position to a chosen location, and the app's
 * store page. Each show method creates a fresh AlertDialog.Builder on the given activity, wires
 * button listeners that capture the activity and arguments, and shows the dialog at once. The
 * route dialog also reports the choice through GoogleAnalyticsUtil and gets its start point from
 * LocationHelper. isNetworkAvailable is a separate check callers can use before loading data.
 */
package dk.jalrelin.broenshoej.activities.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import dk.jalrelin.broenshoej.activities.objects.LocationObject;

public class DialogUtil
{
	/**
	 * Prefix for a store URI; goToGooglePlay appends the app id to it.
	 */
	final String MARKET_URL = "market://details?id=";

	final String DK_SHOW_RUTE_TITEL = "Vis rute";
	final String DK_SHOW_RUTE_TEXT = "Vil du se rute til";
	final String DK_SHOW_RUTE_CANCEL = "Annuller";

	final String DK_INTERNET_TITEL = "Ingen forbindelse";
	final String DK_INTERNET_MESSAGE = "For at bruge denne app skal du have adgang til internettet";

	final String DK_NY_VERSION_TITLE = "Ny opdatering!";
	final String DK_NY_VERSION_MESSAGE = "Der er kommet en ny opdatering til Jul i Drag\ufffdr. Vil du hente den?";

	public void showInternetDialog(final Activity activity)
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(activity);

		// setCancelable(false) stops the back key and outside touches from closing the dialog, so
		// only the OK button dismisses it.
		alert.setTitle(DK_INTERNET_TITEL)
				.setMessage(DK_INTERNET_MESSAGE)
				.setCancelable(false)
				.setNegativeButton("OK", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int id)
					{
						dialog.cancel();
					}
				});

		AlertDialog alertDialog = alert.create();
		alertDialog.show();
	}

	public void showAlertMessageNoGps(final Activity activity)
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(activity);
		alert.setMessage("Your GPS seems to be disabled. You need it for the map, do you want to enable it?")
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int id)
					{
						// Opens the system location settings; the dialog closes by itself because
						// AlertDialog dismisses after any button click.
						activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int id)
					{
						dialog.cancel();
					}
				});

		AlertDialog alertDialog = alert.create();
		alertDialog.show();
	}

	public void showRuteDialog(final Activity activity, final LocationObject location, final String rutename, final LocationManager locationManager, final boolean isRute, final String listType)
	{
		String RuteTekst = DK_SHOW_RUTE_TEXT + " " + location.getName() + "?";

		AlertDialog.Builder alert = new AlertDialog.Builder(activity);

		alert.setTitle(DK_SHOW_RUTE_TITEL)
				.setMessage(RuteTekst)
				.setCancelable(false)
				.setNegativeButton(DK_SHOW_RUTE_CANCEL, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int id)
					{
					}
				})
				.setPositiveButton("OK", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int id)
					{
						// The analytics event is sent after showRute returns even when no own
						// position was found and no map was opened; isRute becomes the fromKort
						// flag, which picks "rute" or "punkt" in the label.
						showRute(activity, locationManager, location);
						GoogleAnalyticsUtil gau = new GoogleAnalyticsUtil();
						gau.sendShowDirectionsToGoogleAnalytics(activity, location.getName(), rutename, isRute);
					}
				});

		AlertDialog alertDialog = alert.create();
		alertDialog.show();
	}


	private void showRute(Activity activity, LocationManager manager, LocationObject location)
	{
		LocationHelper helper = new LocationHelper();
		// A null result, such as when neither provider is enabled or no last fix is stored, makes
		// this method do nothing.
		Location ownLocation = helper.getLocation(manager);

		if (ownLocation != null)
		{
			// With an own position of 55.7, 12.5 and a target at 55.71, 12.52, the query becomes
			// saddr=55.7,12.5,(Nuværende position)&daddr=55.71,12.52, (street, city), so each
			// point is followed by a text label in parentheses.
			String url = "http://maps.google.com/maps?" +
					"saddr=" +
					Double.toString(ownLocation.getLatitude()) + "," +
					Double.toString(ownLocation.getLongitude()) +
					",(Nuværende position)" +
					"&daddr=" +
					location.getLatitude() +
					"," +
					location.getLongitude() +
					", (" + location.getStreet() + ", " + location.getCity() + ")";

			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			activity.startActivity(intent);
		}
	}

	public void showNewVersionDialog(final Activity activity, final String appUrl)
	{
		AlertDialog.Builder alerNyVersion = new AlertDialog.Builder(activity);

		alerNyVersion.setTitle(DK_NY_VERSION_TITLE);
		alerNyVersion.setMessage(DK_NY_VERSION_MESSAGE);
		alerNyVersion.setPositiveButton("OK", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				goToGooglePlay(activity, appUrl);
			}
		});

		alerNyVersion.setNegativeButton(DK_SHOW_RUTE_CANCEL, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{

			}
		});

		AlertDialog alertDialog = alerNyVersion.create();
		alertDialog.show();
	}

	private void goToGooglePlay(Activity activity, String appId)
	{
		Uri uri = Uri.parse(MARKET_URL + appId);
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

		try
		{
			activity.startActivity(goToMarket);
		}
		catch (ActivityNotFoundException e)
		{
			// Thrown when no installed app handles the market URI, so a toast is shown instead of
			// the store page.
			Toast.makeText(activity, "Couldn't launch the market", Toast.LENGTH_LONG).show();
		}
	}

	public boolean isNetworkAvailable(final Activity activity)
	{
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo netInfo = cm.getActiveNetworkInfo();

		// True while the active network is connected or still connecting; with no active network
		// NetworkInfo is null and the result is false.
		if (netInfo != null &&
				netInfo.isConnectedOrConnecting())
		{
			return true;
		}

		return false;
	}
}
