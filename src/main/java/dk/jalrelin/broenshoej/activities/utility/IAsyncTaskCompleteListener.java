/*
 * Generic single-method callback that is handed a finished task's result of type T.
 */
package dk.jalrelin.broenshoej.activities.utility;

public interface IAsyncTaskCompleteListener<T>
{
	public void onTaskComplete(T result);
}
