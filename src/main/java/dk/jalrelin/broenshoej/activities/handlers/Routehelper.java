/*
 * Builds a Route, with its points and each point's media, from an XML string by walking the DOM
 * tree that XMLParser produces. getXMLData reads attributes and child-element text from each
 * route, point and media element into new objects and links them: media lists go onto points, and
 * point lists onto the route. The parser, node lists and partial results are kept in fields that
 * each call overwrites.
 */
package dk.jalrelin.broenshoej.activities.handlers;

import dk.jalrelin.broenshoej.activities.objects.LocationObject;
import dk.jalrelin.broenshoej.activities.objects.Media;
import dk.jalrelin.broenshoej.activities.objects.Route;
import dk.jalrelin.broenshoej.activities.utility.XMLParser;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Routehelper{
	
	private Route currentRoute;
	private XMLParser parser;
	private NodeList routeNodes;
	private NodeList locationNodes;
	private NodeList mediaNodes;
	private Element routeElement;
	private Document doc;
	private ArrayList<LocationObject> locations;
	private ArrayList<Media> mediaArrayList;

	/**
	 * Element and attribute names looked up in the XML: the route, point and media names select
	 * nodes, and the others name attributes or child elements read from them.
	 */
	private static final String KEY_RUTE = "route";
	private static final String KEY_RID = "rid";
	private static final String KEY_COLORID = "colorid";
	private static final String KEY_ICONID = "iconid";
	private static final String KEY_CATID = "catid";
	private static final String KEY_SHOWLINE = "showline";
	private static final String KEY_ROUTE_NAME = "routename";
	private static final String KEY_LOCATION = "point";
	private static final String KEY_LOCATION_RID = "routeid";
	private static final String KEY_LOCATION_LAT = "lat";
	private static final String KEY_LOCATION_LNG = "lng";
	private static final String KEY_LOCATION_SHOWPOINT = "showpoint";
	private static final String KEY_LOCATION_NAME = "pointname";
	private static final String KEY_LOCATION_BESKRIV = "beskrivelse";
	private static final String KEY_LOCATION_STREET = "street";
	private static final String KEY_LOCATION_CITY = "city";
	private static final String KEY_LOCATION_IMG = "thumbimg";
	private static final String KEY_LOCATION_ID = "pid";
	private static final String KEY_MEDIA = "media";
	private static final String KEY_MEDIA_ID = "mid";
	private static final String KEY_MEDIA_TITLE = "mediatitle";
	private static final String KEY_MEDIA_PHOTO = "mediaphoto";
	private static final String KEY_MEDIA_AUDIO = "mediaaudio";
	private static final String KEY_MEDIA_TEXT = "mediatext";
	
	
	public Routehelper(){
		
	}
	
	/**
	 * Returns only the last route element in the document, since each loop pass replaces
	 * currentRoute; with no route elements, it returns null. For example, XML holding routes with
	 * rid 1 and rid 2 yields only the route with rid 2.
	 */
	public Route getXMLData(String xml){
			
		parser = new XMLParser();
		currentRoute = null;
		doc = parser.getDomElement(xml);
		
		// getElementsByTagName searches all descendants in document order, so routes at any depth
		// are found; the point and media lookups below likewise collect nested elements.
		routeNodes = doc.getElementsByTagName(KEY_RUTE);
			
		for(int i = 0; i < routeNodes.getLength(); i++){
			
			routeElement = (Element) routeNodes.item(i);
			currentRoute = new Route();
				
			currentRoute.setId(parser.getElementValueAttributes(routeElement, KEY_RUTE, KEY_RID));
			currentRoute.setColorId(parser.getElementValueAttributes(routeElement, KEY_RUTE, KEY_COLORID));
			currentRoute.setIconId(parser.getElementValueAttributes(routeElement, KEY_RUTE, KEY_ICONID));
			currentRoute.setCategoryId(parser.getElementValueAttributes(routeElement, KEY_RUTE, KEY_CATID));
			currentRoute.setShowLine(parser.getElementValueAttributes(routeElement, KEY_RUTE, KEY_SHOWLINE));
			currentRoute.setName(parser.getValue(routeElement, KEY_ROUTE_NAME));
				
			locationNodes = routeElement.getElementsByTagName(KEY_LOCATION);
			// A fresh list per route keeps routes from sharing point lists.
			locations = new ArrayList<LocationObject>();
			
			for(int j = 0; j < locationNodes.getLength(); j++){
				
				Element locationEl = (Element) locationNodes.item(j);
				LocationObject locationObject = new LocationObject();
				
				locationObject.setId(parser.getElementValueAttributes(locationEl, KEY_LOCATION, KEY_LOCATION_ID));
				locationObject.setRouteId(parser.getElementValueAttributes(locationEl, KEY_LOCATION, KEY_LOCATION_RID));
				// Coordinates are parsed as numbers, so "55.7" becomes 55.7, while a non-numeric
				// value makes Double.parseDouble throw NumberFormatException out of this method.
				locationObject.setLatitude(Double.parseDouble(parser.getElementValueAttributes(locationEl, KEY_LOCATION, KEY_LOCATION_LAT)));
				locationObject.setLongitude(Double.parseDouble(parser.getElementValueAttributes(locationEl, KEY_LOCATION, KEY_LOCATION_LNG)));
				locationObject.setShowPoint(parser.getElementValueAttributes(locationEl, KEY_LOCATION, KEY_LOCATION_SHOWPOINT));
				locationObject.setName(parser.getValue(locationEl, KEY_LOCATION_NAME));
				locationObject.setDescription(parser.getValue(locationEl, KEY_LOCATION_BESKRIV));
				locationObject.setStreet(parser.getValue(locationEl, KEY_LOCATION_STREET));
				locationObject.setCity(parser.getValue(locationEl, KEY_LOCATION_CITY));
				locationObject.setImagethumbUrl(parser.getValue(locationEl, KEY_LOCATION_IMG));
				
				mediaNodes = locationEl.getElementsByTagName(KEY_MEDIA);
				mediaArrayList = new ArrayList<Media>();
				
				for(int k = 0; k < mediaNodes.getLength(); k++){
					Element mediaEl = (Element) mediaNodes.item(k);
					Media media = new Media();
					
					media.setMid(parser.getElementValueAttributes(mediaEl, KEY_MEDIA, KEY_MEDIA_ID));
					media.setMediaTitle(parser.getValue(mediaEl, KEY_MEDIA_TITLE));
					media.setMediaPhotoUrl(parser.getValue(mediaEl, KEY_MEDIA_PHOTO));
					media.setMediaAudioUrl(parser.getValue(mediaEl, KEY_MEDIA_AUDIO));
					media.setMediaText(parser.getValue(mediaEl, KEY_MEDIA_TEXT));
					
					mediaArrayList.add(media);
				}
				
				locationObject.setMediaList(mediaArrayList);
				
				// Clearing the field leaves the list already given to the point intact; the next
				// point gets its own new list.
				mediaArrayList = null;
				locations.add(locationObject);
			}
			
			currentRoute.setLocations(locations);
		}
		
		return currentRoute;
		
	}
}
