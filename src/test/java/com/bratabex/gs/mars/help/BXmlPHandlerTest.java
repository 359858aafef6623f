/*
 * Checks BXmlPHandler.parse on inline XML and on the bundled cimb.xml asset, and checks the
 * exceptions for malformed XML and a non-numeric id.
 */
package com.bratabex.gs.mars.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BXmlPHandlerTest {

    private static InputStream xml(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void readsEachTrackInOrderAndTheAssetNumbersItsTracksFromOne() throws Exception {
        // The first track lists its children in reverse order with padding whitespace, and a title
        // element sits outside any track. Together they show that order is free, values are
        // trimmed and non-track text is ignored.
        List<PojoB> parsed = BXmlPHandler.parse(xml("<tracks><title>x</title><track>\n <stream> s2 </stream>"
                + "<name>B</name><id>7</id></track><track><id>3</id><name>A</name><stream>s1</stream></track></tracks>"));
        assertEquals(2, parsed.size());
        assertEquals(7, parsed.get(0).getId());
        assertEquals("B", parsed.get(0).getName());
        assertEquals("s2", parsed.get(0).getStream());
        assertEquals("A", parsed.get(1).getName());

        List<PojoB> asset = BXmlPHandler.parse(RuntimeEnvironment.getApplication().getAssets().open("cimb.xml"));
        assertTrue(asset.size() >= 3);
        for (int i = 0; i < asset.size(); i++) {
            // Asset ids must run 1, 2, 3 in file order, matching the 1-based INDEX values the
            // playback tests store for list rows.
            assertEquals(i + 1, asset.get(i).getId());
            assertTrue(asset.get(i).getStream().startsWith("android.resource://com.bratabex.gs.mars/raw/"));
        }
    }

    @Test
    public void malformedXmlAndANonNumericIdThrow() {
        // The unclosed track element fails in the parser; the word "one" as id fails in
        // Integer.parseInt.
        assertThrows(XmlPullParserException.class, () -> BXmlPHandler.parse(xml("<tracks><track><id>1</id></tracks>")));
        assertThrows(NumberFormatException.class, () -> BXmlPHandler.parse(xml("<tracks><track><id>one</id></track></tracks>")));
    }
}
