// Stand-in for the cocos2d-android engine, which can't be had here: only the members the game calls.
// Reads an Apple plist XML file from assets: dict to HashMap, array to ArrayList, string to String,
// integer to Integer, real to Float, true and false to Boolean.
package org.cocos2d.utils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.cocos2d.nodes.CCDirector;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class PlistParser {
	@SuppressWarnings("unchecked")
	public static HashMap<String, Object> parse(String assetPath) {
		try {
			InputStream in = CCDirector.sharedDirector().getActivity().getAssets().open(assetPath);
			try {
				Element plist = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
				return (HashMap<String, Object>) value(firstElement(plist.getFirstChild()));
			} finally {
				in.close();
			}
		} catch (Exception e) {
			throw new RuntimeException("Can't read plist " + assetPath, e);
		}
	}

	private static Element firstElement(Node node) {
		while (node != null && node.getNodeType() != Node.ELEMENT_NODE)
			node = node.getNextSibling();
		return (Element) node;
	}

	private static Object value(Element element) {
		String type = element.getTagName();
		String text = element.getTextContent().trim();
		if (type.equals("dict")) {
			HashMap<String, Object> dict = new HashMap<String, Object>();
			for (Element key = firstElement(element.getFirstChild()); key != null; ) {
				Element value = firstElement(key.getNextSibling());
				dict.put(key.getTextContent(), value(value));
				key = firstElement(value.getNextSibling());
			}
			return dict;
		}
		if (type.equals("array")) {
			ArrayList<Object> array = new ArrayList<Object>();
			for (Element item = firstElement(element.getFirstChild()); item != null; item = firstElement(item.getNextSibling()))
				array.add(value(item));
			return array;
		}
		if (type.equals("integer"))
			return Integer.valueOf(text);
		if (type.equals("real"))
			return Float.valueOf(text);
		if (type.equals("true") || type.equals("false"))
			return Boolean.valueOf(type);
		return element.getTextContent();
	}
}
