/*
 * Orders routes by name with String.compareTo, which is case-sensitive, so "Zebra" sorts before
 * "apple"; both names must be non-null.
 */
package dk.jalrelin.broenshoej.activities.utility;

import dk.jalrelin.broenshoej.activities.objects.Route;

import java.util.Comparator;

/**
 * Orders routes by name.
 */
public class SortComparator implements Comparator<Route>
{
	@Override
	public int compare(Route first, Route second)
	{
		return first.getName().compareTo(second.getName());
	}
}
