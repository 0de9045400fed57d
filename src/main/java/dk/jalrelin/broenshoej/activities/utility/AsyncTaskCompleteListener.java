/*
 * Callback receiving a background task's result; GetDataTask calls it only on success.
 */
package dk.jalrelin.broenshoej.activities.utility;

public interface AsyncTaskCompleteListener<T>
{
	void onTaskComplete(T result);
}
