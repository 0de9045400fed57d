/*
 * Declares route data access: two asynchronous fetches that deliver their results through a
 * listener, and a synchronous getter for a route list.
 */
package dk.jalrelin.broenshoej.activities.handlers;

import dk.jalrelin.broenshoej.activities.objects.Route;
import dk.jalrelin.broenshoej.activities.utility.IAsyncTaskCompleteListener;

import java.util.List;

public interface IDataHandler {
	
	public void fetchRoutes(final IAsyncTaskCompleteListener<List<Route>> callBack);
	public List<Route> getRoutes();
	
	public void fetchSingleRouteByUrl(String url, final IAsyncTaskCompleteListener<Route> callBack);
}
