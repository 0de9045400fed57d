/*
 * Downloads route XML and turns it into Route objects. Each fetch hands a URL to XmlFetcher
 * together with an inner listener. When that listener receives the downloaded text, it parses the
 * text with a SAX parser whose external entities are switched off. It then passes the result, or
 * null after a parse or read error, on to the caller's listener. fetchRoutes reads a route list
 * with RoutesHandler, while fetchSingleRouteByUrl reads one route with SingleRouteXMLParser.
 */
package dk.jalrelin.broenshoej.activities.handlers;

import android.util.Log;

import dk.jalrelin.broenshoej.activities.objects.Route;
import dk.jalrelin.broenshoej.activities.utility.IAsyncTaskCompleteListener;
import dk.jalrelin.broenshoej.activities.utility.SingleRouteXMLParser;
import dk.jalrelin.broenshoej.activities.utility.XmlFetcher;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class DataHandler implements IDataHandler{
	
	/**
	 * Setting the routes.url system property before an instance is created points the list fetch
	 * at another address; without it, the built-in one is used.
	 */
	private String routes_url = System.getProperty("routes.url", "http://danmarksmuseer.dk/fileadmin/app/broenshoej/xml/routes.xml");
		
	/**
	 * Returns a new object on every call rather than a shared one; the only state an instance
	 * holds is the routes URL.
	 */
	public static IDataHandler getInstance(){
		return new DataHandler();
	}

	// Keeps the parser from resolving external entities in downloaded XML.
	private static void disableExternalEntities(SAXParserFactory factory){
		try{
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}catch(Exception e){
			// The parser does not support these features; keep its defaults.
		}
	}
	
	@Override
	public void fetchRoutes(final IAsyncTaskCompleteListener<List<Route>> callBack) {
		new XmlFetcher(new IAsyncTaskCompleteListener<String>() {
			
			@Override
			public void onTaskComplete(String result) {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				disableExternalEntities(factory);
				RoutesHandler handler = new RoutesHandler();  
				List<Route> routes;
				
				// Any configuration, SAX or I/O failure below is printed and becomes a null list,
				// so callers must handle null as well as an empty list.
				try{
					InputStream is = new ByteArrayInputStream(result.getBytes("UTF-8"));  
					SAXParser sp = factory.newSAXParser();  				  
				
					sp.parse(is, handler);
					routes = handler.getRoutes();
					
				}catch(ParserConfigurationException e) {  
					e.printStackTrace();  
					routes = null;
				}catch(SAXException e) {  
					e.printStackTrace();  
					routes = null;
				}catch(IOException e) {  
					e.printStackTrace();  
					routes = null;
				}

				
				callBack.onTaskComplete(routes);
				
			}
			
		}).execute(routes_url);
		
	}
	
	@Override
	public void fetchSingleRouteByUrl(String url,
			final IAsyncTaskCompleteListener<Route> callBack) {
		Log.e("Dragoer", "Datahandler: fetchSingleRoutebyCATID");
		new XmlFetcher(new IAsyncTaskCompleteListener<String>() {
			
			@Override
			public void onTaskComplete(String result) {
								
				SAXParserFactory factory = SAXParserFactory.newInstance();
				disableExternalEntities(factory);
				SingleRouteXMLParser handler = new SingleRouteXMLParser();
				Route route;
				
				try{
					InputStream is = new ByteArrayInputStream(result.getBytes("UTF-8"));  
					SAXParser sp = factory.newSAXParser();  
					
					sp.parse(is, handler);
					route = handler.getRoute();
				}catch(ParserConfigurationException e) {  
					e.printStackTrace();  
					route = null;
				}catch(SAXException e) {  
					e.printStackTrace();  
					route = null;
				}catch(IOException e) {  
					e.printStackTrace();  
					route = null;
				}

				
				// The caller's listener is called once per download, with the parsed route or with
				// null after a failure.
				callBack.onTaskComplete(route);
				
			}
			
		}).execute(url);
		
	}
	

	@Override
	public List<Route> getRoutes() {
		return null;
	}

}
