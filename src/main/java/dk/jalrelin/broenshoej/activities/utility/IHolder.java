package dk.jalrelin.broenshoej.activities.utility;

/**
 * Represents a ViewHolder class.
 *
 */
public interface IHolder
{
}
