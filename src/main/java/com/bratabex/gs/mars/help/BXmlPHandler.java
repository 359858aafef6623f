/*
 * Reads each track element's id, name and stream children from an XML stream into a list of PojoB,
 * in document order. The latest TEXT event is remembered and stored when the matching end tag
 * closes, so children may come in any order inside a track. End tags outside a track are skipped
 * because pojo is null there.
 */
package com.bratabex.gs.mars.help;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the track list of assets/cimb.xml: each track element holds id, name and stream elements.
 * The stream is closed when parsing ends.
 */
public class BXmlPHandler {

    public static List<PojoB> parse(InputStream inputStream) throws XmlPullParserException, IOException {
        List<PojoB> pojoList = new ArrayList<>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, null);
            PojoB pojo = null;
            String text = null;
            // The loop starts from the current event (START_DOCUMENT) and advances with next().
            // Any tag other than track, id, name or stream only refreshes text or is skipped.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("track")) {
                    pojo = new PojoB();
                } else if (event == XmlPullParser.TEXT) {
                    // Trimming drops surrounding whitespace, so a stream written as " s2 " is
                    // stored as "s2".
                    text = parser.getText().trim();
                } else if (event == XmlPullParser.END_TAG && pojo != null) {
                    String tag = parser.getName();
                    if (tag.equalsIgnoreCase("track")) {
                        pojoList.add(pojo);
                        // Resetting to null keeps later end tags outside any track from writing
                        // into the object just added.
                        pojo = null;
                    } else if (tag.equalsIgnoreCase("id")) {
                        // A missing or non-numeric id throws NumberFormatException.
                        pojo.setId(Integer.parseInt(text));
                    } else if (tag.equalsIgnoreCase("name")) {
                        pojo.setName(text);
                    } else if (tag.equalsIgnoreCase("stream")) {
                        pojo.setStream(text);
                    }
                }
            }
        } finally {
            // The caller's stream is closed whether parsing succeeds or throws a parse or number
            // error.
            inputStream.close();
        }
        return pojoList;
    }
}
