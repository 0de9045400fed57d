/*
 * A SAX handler that builds a list of Route objects, each with its points, as the parser streams
 * XML events through it. startElement creates the current route or point from its attributes and
 * clears the text buffer, and characters appends text to that buffer. endElement stores the
 * buffered text into the current route or point according to the closing tag, and adds a finished
 * point to its route and a finished route to the list.
 */
package dk.jalrelin.broenshoej.activities.handlers;

import dk.jalrelin.broenshoej.activities.objects.LocationObject;
import dk.jalrelin.broenshoej.activities.objects.Route;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RoutesHandler extends DefaultHandler{
	
	private String temp;
	
	private Route tempRoute;
	private LocationObject tempLocation;
	
	private List<Route> routes = new ArrayList<Route>();

	  // Text may arrive in several chunks, so it is collected until the element ends.
	  public void characters(char[] ch, int start, int length)  {  
		  temp = temp + new String(ch, start, length);  
	  }    
	  public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		  temp = "";
		  // Tag names are matched without regard to case, but attribute lookups use the exact
		  // lowercase names, so an attribute written as RID comes back null.
		  if(qName.equalsIgnoreCase("route")) {
			  tempRoute = new Route();
			  tempRoute.setId(attributes.getValue(KEY_RID.toLowerCase()));
			  tempRoute.setColorId(attributes.getValue(KEY_COLORID.toLowerCase()));
			  tempRoute.setIconId(attributes.getValue(KEY_ICONID.toLowerCase()));
			  tempRoute.setShowLine(attributes.getValue(KEY_SHOWLINE));
		  }
		  
		  else if(qName.equalsIgnoreCase("Point")) {
			  tempLocation = new LocationObject();
			  
			  tempLocation.setId(attributes.getValue(KEY_LOCATION_ID.toLowerCase()));
			  tempLocation.setRouteId(attributes.getValue(KEY_LOCATION_RID));
			  // Points need numeric lat and lng attributes; a missing or non-numeric value makes
			  // Double.parseDouble throw, which stops the whole parse.
			  tempLocation.setLatitude(Double.parseDouble(attributes.getValue(KEY_LOCATION_LAT.toLowerCase())));
			  tempLocation.setLongitude(Double.parseDouble(attributes.getValue(KEY_LOCATION_LNG.toLowerCase())));
		  }
		  
	  }   
	  public void endElement(String uri, String localName, String qName) throws SAXException{
		  if(qName.equalsIgnoreCase("route")) {
			  routes.add(tempRoute);
		  }
		  else if(qName.equalsIgnoreCase("routename")) {
			  tempRoute.setName(temp);
		  }
		  else if(qName.equalsIgnoreCase("routeurl")) {
			  tempRoute.setUrl(temp);
		  }
		  else if(qName.equalsIgnoreCase("length")) {
			  tempRoute.setLength(temp);
		  }
		  else if(qName.equalsIgnoreCase("duration")) {
			  tempRoute.setDuration(temp);
		  }
		  else if(qName.equalsIgnoreCase("point")) {
			  tempRoute.getLocations().add(tempLocation);
			  // The current point is cleared when it closes, so pointname, beskrivelse, street,
			  // city and imageurl must appear inside their point, and point and route fields must
			  // appear inside an open route.
			  tempLocation = null;
		  }
		  else if(qName.equalsIgnoreCase("pointname")) {
			  tempLocation.setName(temp);
		  }
		  else if(qName.equalsIgnoreCase("beskrivelse")) {
			  tempLocation.setDescription(temp);
		  }
		  else if(qName.equalsIgnoreCase("street")) {
			  tempLocation.setStreet(temp);
		  }
		  else if(qName.equalsIgnoreCase("city")) {
			  tempLocation.setCity(temp);
		  }
		  else if(qName.equalsIgnoreCase("imageurl")) {
			  tempLocation.setImagethumbUrl(temp);
		  }
	  }
	  
	  /**
	   * Returns the handler's own list, not a copy, with routes in the order their closing tags
	   * were read.
	   */
	  public List<Route> getRoutes()  {
		  return routes;
	  }
	  
	  	//KEYS
		  private static final String KEY_RID = "rid";
		  private static final String KEY_COLORID = "colorid";
		  private static final String KEY_ICONID = "iconid";
		  private static final String KEY_SHOWLINE = "showline";
		  
		  private static final String KEY_LOCATION_ID = "pid";
		  private static final String KEY_LOCATION_RID = "routeid";
		  private static final String KEY_LOCATION_LAT = "lat";
		  private static final String KEY_LOCATION_LNG = "lng";
		  
}
