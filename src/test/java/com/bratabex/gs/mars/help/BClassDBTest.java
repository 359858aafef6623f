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
        db.addTable(1, "first", "s1");
        db.addTable(1, "second", "s2");
        db.addTable(2, null, "s3");
        assertEquals(1, db.getList().size());
        assertEquals("first", db.getPojp(1).getName());
    }

    @Test
    public void aMissingIdGivesAnEmptyRowAndDeletesNothing() {
        db.addTable(1, "first", "s1");
        db.addTable(2, "second", "s2");
        db.delTable(9);
        db.delTable(1);
        assertEquals(1, db.getList().size());
        PojoB missing = db.getPojp(1);
        assertEquals(0, missing.getId());
        assertNull(missing.getName());
        assertEquals("s2", db.getPojp(2).getStream());
    }
}
