/*
 * Returns a best-effort last known position, preferring the network provider and falling back to
 * GPS. It registers itself as a listener with each provider it queries and unregisters before
 * returning; its callbacks do nothing, so only the LocationManager's cached last fix is used.
 */
package dk.jalrelin.broenshoej.activities.utility;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

public class LocationHelper implements LocationListener
{
	private Location lastKnownLocation;

	public Location getLocation(LocationManager locationManager)
	{
		try
		{
			// getting GPS status
			boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

			// getting network status
			boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			// With neither provider enabled nothing is requested, and the field's current value,
			// null on a fresh helper, is returned.
			if (isGPSEnabled || isNetworkEnabled)
			{
				if (isNetworkEnabled)
				{
					locationManager.requestLocationUpdates(
							LocationManager.NETWORK_PROVIDER,
							2,
							1,
							this);
					Log.d("Network", "Network Enabled");
					if (locationManager != null)
					{
						lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					}
				}
				// if GPS Enabled get lat/long using GPS Services
				if (isGPSEnabled)
				{
					// GPS is asked only when network is off or gave no last fix; with both enabled
					// and a null network fix, the GPS fix becomes the result.
					if (!isNetworkEnabled || lastKnownLocation == null)
					{
						locationManager.requestLocationUpdates(
								LocationManager.GPS_PROVIDER,
								2,
								1,
								this);
						Log.d("GPS", "GPS Enabled");
						if (locationManager != null)
						{
							lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
						}
					}
				}
				// Only the last known location is used, so the updates stop here.
				locationManager.removeUpdates(this);
			}
		}
		catch (Exception e)
		{
			// Any exception, such as a missing location permission, is printed and the value found
			// so far is returned.
			e.printStackTrace();
		}

		return lastKnownLocation;
	}

	@Override
	public void onLocationChanged(Location arg0)
	{
	}

	@Override
	public void onProviderDisabled(String arg0)
	{
	}

	@Override
	public void onProviderEnabled(String arg0)
	{
	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2)
	{
	}

}
