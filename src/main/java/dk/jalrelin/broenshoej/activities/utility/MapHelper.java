package dk.jalrelin.broenshoej.activities.utility;

import android.content.Context;

import dk.jalrelin.broenshoej.activities.handlers.RoutesHandler;
import dk.jalrelin.broenshoej.activities.objects.Route;

import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

/**
 * Reads the routes list for the map screen.
 */
public class MapHelper
{
	/**
	 * A text that breaks off keeps the routes read before the fault.
	 */
	public List<Route> getXMLData(String xml, Context context)
	{
		RoutesHandler handler = new RoutesHandler();
		try
		{
			SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)), handler);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return handler.getRoutes();
	}
}
