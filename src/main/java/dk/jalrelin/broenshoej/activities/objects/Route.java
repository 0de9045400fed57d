/*
 * Describes one route: its ordered locations, display attributes such as color and icon ids,
 * length, duration and category, plus the content groups attached to it. Route is Parcelable, so
 * writeToParcel and the private Parcel constructor form a pair that must write and read fields in
 * exactly the same order. Content groups are held both in a list, filled by addCategory or by
 * unparcelling, and as keys of a map from group to locations, which getContentGroupById and
 * getContentGroupLocations search.
 */
package dk.jalrelin.broenshoej.activities.objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Route implements Parcelable
{
	private List<LocationObject> locations = new ArrayList<LocationObject>();
	private String id, name, url, showLine, colorId, iconId, length, duration, categoryId, categoryName;
	private int distance;

	/**
	 * Lookups in this map go through ContentGroupDto's equals and hashCode, so a key returned by
	 * getContentGroupById can be passed straight to getContentGroupLocations.
	 */
	private Map<ContentGroupDto, List<LocationObject>> contentLocations = new HashMap<ContentGroupDto, List<LocationObject>>();
	private List<ContentGroupDto> categoryList = new ArrayList<ContentGroupDto>();

	public Route()
	{
	}

	public Route(String id, String name, List<LocationObject> rl)
	{
		// The caller's list object itself is kept, replacing the empty list from the field
		// initializer.
		this.locations = rl;
		populateMap();
		this.id = id;
		this.name = name;
	}

	public List<LocationObject> getLocations()
	{
		return locations;
	}

	public void setLocations(List<LocationObject> programList)
	{
		this.locations = programList;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public String getShowLine()
	{
		return showLine;
	}

	public void setShowLine(String showLine)
	{
		this.showLine = showLine;
	}

	public String getColorId()
	{
		return colorId;
	}

	public void setColorId(String colorId)
	{
		this.colorId = colorId;
	}

	public String getIconId()
	{
		return iconId;
	}

	public void setIconId(String iconId)
	{
		this.iconId = iconId;
	}

	public int getDistance()
	{
		return distance;
	}

	public String getLength()
	{
		return length;
	}

	public void setLength(String length)
	{
		this.length = length;
	}

	public String getDuration()
	{
		return duration;
	}

	public void setDuration(String duration)
	{
		this.duration = duration;
	}

	public void setDistance(int distance)
	{
		this.distance = distance;
	}

	public String getCategoryId()
	{
		return categoryId;
	}

	public void setCategoryId(String categoryId)
	{
		this.categoryId = categoryId;
	}

	public String getCategoryName()
	{
		return categoryName;
	}

	public void setCategoryName(String categoryName)
	{
		this.categoryName = categoryName;
	}

	/**
	 * Scans the map's keys in hash order and returns the first whose id equals the argument; when
	 * none matches, for instance when the map is empty, it throws instead of returning null.
	 */
	public ContentGroupDto getContentGroupById(String id)
	{
		for (ContentGroupDto group : contentLocations.keySet())
		{
			if (group.getId().equals(id))
			{
				return group;
			}
		}

		throw new RuntimeException("Unknown content group.");
	}

	public List<LocationObject> getContentGroupLocations(ContentGroupDto group)
	{
		// Returns null for a group that is not a key in the map.
		return this.contentLocations.get(group);
	}

	public List<ContentGroupDto> getContentGroups()
	{
		return this.categoryList;
	}

	public void addCategory(ContentGroupDto category)
	{
		categoryList.add(category);
	}

	private void populateMap()
	{
	}

	//Parcelable
	public static final Parcelable.Creator<Route> CREATOR = new Parcelable.Creator<Route>()
	{
		public Route createFromParcel(Parcel in)
		{
			return new Route(in);
		}

		public Route[] newArray(int size)
		{
			return new Route[size];
		}
	};

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		// Each value written here must be read back at the same position in Route(Parcel); adding
		// a field means adding it in both places at the same index.
		out.writeString(id);
		out.writeTypedList(locations);
		out.writeString(name);
		out.writeString(colorId);
		out.writeString(iconId);
		out.writeInt(distance);
		out.writeString(length);
		out.writeString(duration);
		out.writeString(categoryId);
		out.writeString(categoryName);
		out.writeTypedList(categoryList);
	}

	private Route(Parcel in)
	{
		this();
		this.id = in.readString();
		// readTypedList fills the existing list object, so it relies on the field initializer
		// having made locations a non-null, empty ArrayList.
		in.readTypedList(this.locations, LocationObject.CREATOR);
		this.name = in.readString();
		this.colorId = in.readString();
		this.iconId = in.readString();
		this.distance = in.readInt();
		this.length = in.readString();
		this.duration = in.readString();
		this.categoryId = in.readString();
		this.categoryName = in.readString();
		in.readTypedList(this.categoryList, ContentGroupDto.CREATOR);

		populateMap();
	}
}
