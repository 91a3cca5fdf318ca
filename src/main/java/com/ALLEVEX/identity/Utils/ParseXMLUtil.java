/*
 * Flattens a small XML document into a map from element name to its trimmed text. Only text met
 * while an element is open counts, and whitespace-only text is skipped. A repeated name keeps its
 * last text, and the result must contain "version".
 */
package com.ALLEVEX.identity.Utils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.StringReader;
import java.util.HashMap;

/* 解析服务器的 version.xml：各子元素的名字和文本（version, name, url, force） */
public class ParseXMLUtil {

	public HashMap<String, String> parseXml(String xmlText) throws Exception {
		HashMap<String, String> result = new HashMap<String, String>();
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(new StringReader(xmlText));
		String tag = null;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG) {
				tag = parser.getName();
			} else if (event == XmlPullParser.TEXT && tag != null && parser.getText().trim().length() > 0) {
				result.put(tag, parser.getText().trim());
			} else if (event == XmlPullParser.END_TAG) {
				tag = null;
			}
		}
		// A document without a version element is rejected with an exception instead of being
		// returned incomplete.
		if (!result.containsKey("version"))
			throw new Exception("no version in version.xml");
		return result;
	}
}
