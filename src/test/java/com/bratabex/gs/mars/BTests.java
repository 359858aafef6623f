package com.bratabex.gs.mars;

import com.bratabex.gs.mars.help.BSharedPref;

import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric runs every test in one process, where on a device each would be a new one: the
 * main screens a test started are closed after it, so that their timers stop, and BSharedPref's
 * cached preferences of an earlier test's application are dropped before the next.
 */
public class BTests {
    private static final List<ActivityController<BMainActivity>> started = new ArrayList<>();

    public static ActivityController<BMainActivity> launch() throws Exception {
        ActivityController<BMainActivity> main = BStart.launch();
        started.add(main);
        return main;
    }

    public static void newProcess() throws Exception {
        for (String name : new String[]{"preferences", "editor"}) {
            Field field = BSharedPref.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    public static void endProcess() {
        for (ActivityController<BMainActivity> main : started) {
            if (!main.get().isDestroyed()) {
                main.destroy();
            }
        }
        started.clear();
    }
}
