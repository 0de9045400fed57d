/*
 * Holds one content group id, compares and hashes by that id alone, and carries it through a
 * Parcel as that single string.
 */
package dk.jalrelin.broenshoej.activities.objects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Represents a group of contents. Two groups are equal when their ids are, which Route's
 * content group lookups rely on.
 */
public class ContentGroupDto implements Parcelable
{
	private String id;

	public ContentGroupDto(String id)
	{
		this.id = id;
	}

	public String getId()
	{
		return this.id;
	}

	@Override
	public boolean equals(Object o)
	{
		// Two null ids count as equal, and a null id never equals a non-null one; e.g. id "4"
		// equals another "4" but not null.
		return o instanceof ContentGroupDto && (id == null ? ((ContentGroupDto) o).id == null : id.equals(((ContentGroupDto) o).id));
	}

	@Override
	public int hashCode()
	{
		// Agrees with equals: equal ids give equal hashes, and a null id hashes to 0.
		return id == null ? 0 : id.hashCode();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The id is the only state, so CREATOR rebuilds an equal group from this one string.
		dest.writeString(this.id);
	}

	public static final Parcelable.Creator<ContentGroupDto> CREATOR = new Parcelable.Creator<ContentGroupDto>()
	{
		@Override
		public ContentGroupDto createFromParcel(Parcel source)
		{
			return new ContentGroupDto(source.readString());
		}

		@Override
		public ContentGroupDto[] newArray(int size)
		{
			return new ContentGroupDto[size];
		}
	};
}
