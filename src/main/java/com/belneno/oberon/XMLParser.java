/*
 * Turns a URL into a DOM the screens can walk: getXmlFromUrl fetches the body as a string,
 * getDomElement parses it and strips indenting whitespace, and getValue reads one field from an
 * item. The first two return null instead of throwing, so callers test the result rather than
 * catch.
 */
package com.belneno.oberon;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Fetches and reads the server's XML. The body is read as ISO-8859-1, one char per byte, so
 * callers that show titles or descriptions re-decode them as UTF-8.
 */
public class XMLParser {

	/**
	 * GETs url and returns its body, or null on any failure or a status other than 200.
	 */
	public static String getXmlFromUrl(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Both connecting and reading give up after 15000 ms, i.e. 15 seconds, and the catch
			// turns the timeout into null.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Reads in 4096-byte chunks until read returns -1 at the end of the stream.
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			in.close();
			// ISO-8859-1 maps each byte to the char with the same value, so no byte is lost and a
			// later UTF-8 re-decode gets the original bytes back.
			return new String(out.toByteArray(), "ISO-8859-1");
		} catch (Exception e) {
			return null;
		} finally {
			if (connection != null) {
				// Runs on every path, including the early null return for a status other than 200.
				connection.disconnect();
			}
		}
	}

	/**
	 * Parses xml into a DOM document, or returns null when it is not well-formed. Whitespace that
	 * indents elements is dropped, so the children of a list are its items alone.
	 */
	public static Document getDomElement(String xml) {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml)));
			dropIndentation(doc.getDocumentElement());
			return doc;
		} catch (Exception e) {
			return null;
		}
	}

	/** Removes whitespace-only text beside child elements of parent, at every depth. */
	private static void dropIndentation(Node parent) {
		NodeList children = parent.getChildNodes();
		boolean hasElements = false;
		for (int i = 0; i < children.getLength(); i++) {
			// A node counts as holding elements if any child is an Element; text-only nodes such
			// as a title keep their whitespace.
			hasElements |= children.item(i) instanceof Element;
		}
		// Walks backwards because the child list is live, and removing a node shifts every later
		// index down.
		for (int i = children.getLength() - 1; i >= 0; i--) {
			Node child = children.item(i);
			// Example: in "<xml>\n  <video>" the "\n  " text sits beside an element and is
			// removed, while a lone " " inside a text-only element is kept.
			if (hasElements && child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().trim().isEmpty()) {
				parent.removeChild(child);
			} else {
				dropIndentation(child);
			}
		}
	}

	/**
	 * Returns the text of the first descendant of item named tag, or "" when there is none.
	 */
	public static String getValue(Element item, String tag) {
		NodeList nodes = item.getElementsByTagName(tag);
		if (nodes.getLength() == 0) {
			return "";
		}
		// getElementsByTagName searches all descendants in document order, so a matching tag
		// nested deeper still wins if it comes first.
		return nodes.item(0).getTextContent();
	}
}
