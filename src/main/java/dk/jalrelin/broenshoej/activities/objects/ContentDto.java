/*
 * Holds one content item, made of an id, its text and the content group it belongs to, and lets
 * Android pass it between components as a Parcel. writeToParcel and the private Parcel constructor
 * must handle the fields in the same order: id, text, group.
 */
package dk.jalrelin.broenshoej.activities.objects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Represents a content.
 *
 */
public class ContentDto implements Parcelable
{
	private String id;
	private String text;
	private ContentGroupDto contentGroup;

	public ContentDto()
	{
	}

	public ContentDto(String id, String text, ContentGroupDto contentGroup)
	{
		this.id = id;
		this.text = text;
		this.contentGroup = contentGroup;
	}

	public String getId()
	{
		return this.id;
	}

	public String getText()
	{
		return this.text;
	}

	public ContentGroupDto getContentGroup()
	{
		return this.contentGroup;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(this.id);
		dest.writeString(this.text);
		dest.writeParcelable(this.contentGroup, flags);
	}

	public static final Parcelable.Creator<ContentDto> CREATOR = new Parcelable.Creator<ContentDto>()
	{
		@Override
		public ContentDto createFromParcel(Parcel source)
		{
			return new ContentDto(source);
		}

		@Override
		public ContentDto[] newArray(int size)
		{
			return new ContentDto[size];
		}
	};

	private ContentDto(Parcel in)
	{
		this();

		this.id = in.readString();
		this.text = in.readString();
		// The group is a nested Parcelable, so ContentGroupDto's own class loader is passed to
		// locate its CREATOR while unparcelling.
		this.contentGroup = in.readParcelable(ContentGroupDto.class.getClassLoader());
	}
}
