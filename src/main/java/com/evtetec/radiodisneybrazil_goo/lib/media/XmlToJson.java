/*
 * Parses an XML string with Android's pull parser into a JSONObject whose one key is the root
 * element's name. Builder only carries the string into the constructor. toJson parses the stored
 * string again on each call. readElement calls itself once for each element and reads events up to
 * that element's own END_TAG, and put merges values that share a key into an array.
 */
package com.evtetec.radiodisneybrazil_goo.lib.media;

import android.util.Xml;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;

/**
 * Turns an XML document into JSON: attributes and child elements become keys, an element's text
 * becomes "content" (or the value itself when the element holds nothing else), and a repeated
 * element becomes an array.
 */
class XmlToJson {

    static class Builder {
        private final String xml;

        Builder(String xml) {
            this.xml = xml;
        }
    }

    private final String xml;

    XmlToJson(Builder builder) {
        this.xml = builder.xml;
    }

    /**
     * Returns null when the text is not well-formed XML.
     */
    JSONObject toJson() {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            JSONObject json = new JSONObject();
            if (parser.nextTag() == XmlPullParser.START_TAG) {
                // For example, <a x="1">hi</a> yields {"a":{"x":"1","content":"hi"}}.
                put(json, parser.getName(), readElement(parser));
            }
            return json;

        } catch (XmlPullParserException | IOException | JSONException e) {
            return null;
        }
    }

    private static Object readElement(XmlPullParser parser) throws XmlPullParserException, IOException, JSONException {
        JSONObject element = new JSONObject();
        for (int index = 0; index < parser.getAttributeCount(); index += 1) {
            element.put(parser.getAttributeName(index), parser.getAttributeValue(index));
        }

        StringBuilder text = new StringBuilder();
        int event;
        // Each nested START_TAG is read in full by the recursive call, so the END_TAG that ends
        // this loop belongs to this element. Text split by children is joined: <p>a<b/>c</p> gives
        // {"b":"","content":"ac"}.
        while ((event = parser.next()) != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.START_TAG) {
                put(element, parser.getName(), readElement(parser));
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_DOCUMENT) {
                // Input that ends before this element's END_TAG is turned into a parse error,
                // which toJson reports as null.
                throw new XmlPullParserException("Unclosed element");
            }
        }

        String content = text.toString().trim();
        // An element with no attributes and no children collapses to its trimmed text, which is ""
        // for an empty element such as <b/>.
        if (element.length() == 0) {
            return content;
        }
        if (!content.isEmpty()) {
            element.put("content", content);
        }
        return element;
    }

    private static void put(JSONObject json, String key, Object value) throws JSONException {
        Object existing = json.opt(key);
        if (existing == null) {
            json.put(key, value);
        } else if (existing instanceof JSONArray) {
            ((JSONArray) existing).put(value);
        } else {
            // The second value for a key turns the entry into an array holding both values, and
            // later values are appended to it. An attribute and a child with the same name merge
            // the same way: <a b="1"><b>2</b></a> gives {"a":{"b":["1","2"]}}.
            json.put(key, new JSONArray().put(existing).put(value));
        }
    }
}
