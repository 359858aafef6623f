package com.bratabex.gs.mars;

import com.bratabex.gs.mars.help.BSharedPref;

import org.junit.rules.ExternalResource;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric runs every test in one process, where on a device each would be a new one: before a
 * test, BSharedPref's cached preferences of an earlier test's application are dropped; after it,
 * the main screens it started are closed, so that their timers stop.
 */
public class BProcessRule extends ExternalResource {
    private static final List<ActivityController<BMainActivity>> started = new ArrayList<>();

    public static ActivityController<BMainActivity> launch() throws Exception {
        ActivityController<BMainActivity> main = BStart.launch();
        started.add(main);
        return main;
    }

    @Override
    protected void before() throws Exception {
        for (String name : new String[]{"preferences", "editor"}) {
            Field field = BSharedPref.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @Override
    protected void after() {
        for (ActivityController<BMainActivity> main : started) {
            if (!main.get().isDestroyed()) {
                main.destroy();
            }
        }
        started.clear();
    }
}
