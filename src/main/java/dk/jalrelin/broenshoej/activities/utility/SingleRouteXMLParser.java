/*
 * Builds a Route from SAX events. A route start tag creates it, and point and media start tags
 * create the current point and media item. Child end tags copy their text into whichever of these
 * is current. The end tags of point and media attach the finished object to its parent, so points
 * must sit inside a route and media inside a point.
 */
package dk.jalrelin.broenshoej.activities.utility;

import dk.jalrelin.broenshoej.activities.objects.LocationObject;
import dk.jalrelin.broenshoej.activities.objects.Media;
import dk.jalrelin.broenshoej.activities.objects.Route;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for one route file, the format Routehelper reads: a route with its points, each
 * point with its media. A file with several routes keeps the last one, as Routehelper does.
 */
public class SingleRouteXMLParser extends DefaultHandler
{
	/**
	 * Holds the text since the last start tag, so a name element's text never includes text from
	 * earlier siblings.
	 */
	private String temp = "";

	private Route route;
	private LocationObject tempLocation;
	private Media tempMedia;

	// Text may arrive in several chunks, so it is collected until the element ends.
	public void characters(char[] ch, int start, int length)
	{
		temp = temp + new String(ch, start, length);
	}

	public void startElement(String uri, String localName, String qName, Attributes attributes)
	{
		// Reset here and not at end tags, so an element's text is whole only when it has no child
		// elements.
		temp = "";
		if (qName.equalsIgnoreCase("route"))
		{
			route = new Route();
			route.setId(attributes.getValue("rid"));
			route.setColorId(attributes.getValue("colorid"));
			route.setIconId(attributes.getValue("iconid"));
			route.setCategoryId(attributes.getValue("catid"));
			route.setShowLine(attributes.getValue("showline"));
		}
		else if (qName.equalsIgnoreCase("point"))
		{
			tempLocation = new LocationObject();
			tempLocation.setId(attributes.getValue("pid"));
			tempLocation.setRouteId(attributes.getValue("routeid"));
			// lat and lng must be present and numeric; a missing or bad value throws from
			// parseDouble and stops the parse.
			tempLocation.setLatitude(Double.parseDouble(attributes.getValue("lat")));
			tempLocation.setLongitude(Double.parseDouble(attributes.getValue("lng")));
			tempLocation.setShowPoint(attributes.getValue("showpoint"));
		}
		else if (qName.equalsIgnoreCase("media"))
		{
			tempMedia = new Media();
			tempMedia.setMid(attributes.getValue("mid"));
		}
	}

	public void endElement(String uri, String localName, String qName)
	{
		// Tags are matched case-insensitively on qName, so <PointName> and <pointname> are the
		// same.
		if (qName.equalsIgnoreCase("routename"))
		{
			route.setName(temp);
		}
		else if (qName.equalsIgnoreCase("point"))
		{
			// A point joins the route only at its end tag, after its name, address and media have
			// been set.
			route.getLocations().add(tempLocation);
		}
		else if (qName.equalsIgnoreCase("pointname"))
		{
			tempLocation.setName(temp);
		}
		else if (qName.equalsIgnoreCase("beskrivelse"))
		{
			tempLocation.setDescription(temp);
		}
		else if (qName.equalsIgnoreCase("street"))
		{
			tempLocation.setStreet(temp);
		}
		else if (qName.equalsIgnoreCase("city"))
		{
			tempLocation.setCity(temp);
		}
		else if (qName.equalsIgnoreCase("thumbimg"))
		{
			tempLocation.setImagethumbUrl(temp);
		}
		else if (qName.equalsIgnoreCase("media"))
		{
			tempLocation.getMediaList().add(tempMedia);
		}
		else if (qName.equalsIgnoreCase("mediatitle"))
		{
			tempMedia.setMediaTitle(temp);
		}
		else if (qName.equalsIgnoreCase("mediaphoto"))
		{
			tempMedia.setMediaPhotoUrl(temp);
		}
		else if (qName.equalsIgnoreCase("mediaaudio"))
		{
			tempMedia.setMediaAudioUrl(temp);
		}
		else if (qName.equalsIgnoreCase("mediatext"))
		{
			tempMedia.setMediaText(temp);
		}
	}

	/**
	 * Null when the text had no route element.
	 */
	public Route getRoute()
	{
		return route;
	}
}
