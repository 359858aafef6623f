package com.bratabex.gs.mars;

import com.bratabex.gs.mars.help.BSharedPref;

import java.lang.reflect.Field;

/**
 * Robolectric keeps static fields from one test to the next; on a device each test would be a new
 * process, so BSharedPref's cached preferences of an earlier test's application are dropped here.
 */
public class BTests {

    public static void newProcess() throws Exception {
        for (String name : new String[]{"preferences", "editor"}) {
            Field field = BSharedPref.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
