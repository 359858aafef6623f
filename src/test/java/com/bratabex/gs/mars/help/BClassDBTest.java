/*
 * Robolectric checks of BClassDB's row rules. A repeated id or a null name adds nothing, and
 * deleting an absent id changes nothing. Reading a deleted id yields an empty PojoB, with id 0 and
 * a null name, rather than null.
 */
package com.bratabex.gs.mars.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BClassDBTest {
    private final BClassDB db = new BClassDB(RuntimeEnvironment.getApplication());

    @Test
    public void aRepeatedIdOrAMissingNameAddsNoRow() {
        db.addRow(1, "first", "s1");
        db.addRow(1, "second", "s2");
        db.addRow(2, null, "s3");
        assertEquals(1, db.getList().size());
        assertEquals("first", db.getPojo(1).getName());
    }

    @Test
    public void aMissingIdGivesAnEmptyRowAndDeletesNothing() {
        db.addRow(1, "first", "s1");
        db.addRow(2, "second", "s2");
        // Id 9 was never added, so only deleting id 1 removes a row.
        db.delRow(9);
        db.delRow(1);
        assertEquals(1, db.getList().size());
        PojoB missing = db.getPojo(1);
        assertEquals(0, missing.getId());
        assertNull(missing.getName());
        assertEquals("s2", db.getPojo(2).getStream());
    }
}
