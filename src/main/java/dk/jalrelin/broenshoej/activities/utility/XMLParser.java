package dk.jalrelin.broenshoej.activities.utility;

import android.util.Log;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * DOM helpers for Routehelper: parse a downloaded text and read attributes and child texts.
 */
public class XMLParser
{
	/**
	 * Returns null, after logging, when the text is no well-formed XML.
	 */
	public Document getDomElement(String xml)
	{
		try
		{
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		}
		catch (Exception e)
		{
			Log.e("XMLParser", "Error: " + e.getMessage());
			return null;
		}
	}

	/**
	 * The attribute of the given element, which is the one named by tag; "" when it has none.
	 */
	public String getElementValueAttributes(Element item, String tag, String attribute)
	{
		return item.getAttribute(attribute);
	}

	/**
	 * The text of the first element named tag under item, or "" when there is none.
	 */
	public String getValue(Element item, String tag)
	{
		NodeList n = item.getElementsByTagName(tag);
		return n.getLength() > 0 ? n.item(0).getTextContent() : "";
	}
}
