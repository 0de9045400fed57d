/*
 * Carries one route point: ids, coordinates, address texts, a thumbnail address and a list of
 * media items, all filled through setters. writeToParcel and the private Parcel constructor mirror
 * each other, so a point can travel in an Intent or saved state and come back with the same
 * values.
 */
package dk.jalrelin.broenshoej.activities.objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A point on a route with its media. Every field, media included, survives a parcel round trip.
 */
public class LocationObject implements Parcelable
{
	private String id, routeId, showPoint, name, description, street, city, imagethumbUrl;
	private double latitude, longitude;
	/**
	 * Starts as an empty list, which the Parcel constructor appends to and SingleRouteXMLParser
	 * adds media to.
	 */
	private List<Media> mediaList = new ArrayList<Media>();

	public LocationObject()
	{
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getRouteId()
	{
		return routeId;
	}

	public void setRouteId(String routeId)
	{
		this.routeId = routeId;
	}

	public double getLatitude()
	{
		return latitude;
	}

	public void setLatitude(double latitude)
	{
		this.latitude = latitude;
	}

	public double getLongitude()
	{
		return longitude;
	}

	public void setLongitude(double longitude)
	{
		this.longitude = longitude;
	}

	public String getShowPoint()
	{
		return showPoint;
	}

	public void setShowPoint(String showPoint)
	{
		this.showPoint = showPoint;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getStreet()
	{
		return street;
	}

	public void setStreet(String street)
	{
		this.street = street;
	}

	public String getCity()
	{
		return city;
	}

	public void setCity(String city)
	{
		this.city = city;
	}

	public String getImagethumbUrl()
	{
		return imagethumbUrl;
	}

	public void setImagethumbUrl(String imagethumbUrl)
	{
		this.imagethumbUrl = imagethumbUrl;
	}

	public List<Media> getMediaList()
	{
		return mediaList;
	}

	public void setMediaList(List<Media> mediaList)
	{
		this.mediaList = mediaList;
	}

	//Parcelable
	public static final Parcelable.Creator<LocationObject> CREATOR = new Parcelable.Creator<LocationObject>()
	{
		public LocationObject createFromParcel(Parcel in)
		{
			return new LocationObject(in);
		}

		public LocationObject[] newArray(int size)
		{
			return new LocationObject[size];
		}
	};

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Write order must match the Parcel constructor field for field. Media is no Parcelable, so
	 * each one is written as its fields.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		// The eight strings go as one array, so the reader takes them back by index; null strings
		// come back as null.
		out.writeStringArray(new String[]{id, routeId, showPoint, name, description, street, city, imagethumbUrl});
		out.writeDouble(latitude);
		out.writeDouble(longitude);
		// The count comes first, so the reader knows how many six-string media arrays follow; e.g.
		// two media write 2 and then two arrays.
		out.writeInt(mediaList.size());
		for (Media media : mediaList)
		{
			// The order is mid, title, thumb photo, photo, audio, text, which is the m[0] to m[5]
			// order the constructor reads.
			out.writeStringArray(new String[]{media.getMid(), media.getMediaTitle(), media.getMediaThumbPhotoUrl(),
					media.getMediaPhotoUrl(), media.getMediaAudioUrl(), media.getMediaText()});
		}
	}

	private LocationObject(Parcel in)
	{
		// Indices must match the array written in writeToParcel, from 0 id through 7
		// imagethumbUrl.
		String[] fields = in.createStringArray();
		id = fields[0];
		routeId = fields[1];
		showPoint = fields[2];
		name = fields[3];
		description = fields[4];
		street = fields[5];
		city = fields[6];
		imagethumbUrl = fields[7];
		latitude = in.readDouble();
		longitude = in.readDouble();
		// Counts down from the written size, so a size of 0 reads no media and the list stays
		// empty.
		for (int i = in.readInt(); i > 0; i--)
		{
			String[] m = in.createStringArray();
			Media media = new Media();
			media.setMid(m[0]);
			media.setMediaTitle(m[1]);
			media.setMediaThumbPhotoUrl(m[2]);
			media.setMediaPhotoUrl(m[3]);
			media.setMediaAudioUrl(m[4]);
			media.setMediaText(m[5]);
			mediaList.add(media);
		}
	}
}
