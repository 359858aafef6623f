/*
 * Robolectric checks of the app's launch. The splash screen must hand over to BMainActivity only
 * after its delay, the default monospace font must come from an asset, and the imported tracks
 * must be listed once and not imported again on a later start. BProcessRule clears the cached
 * preferences before each test and destroys the main screens it started after it.
 */
package com.bratabex.gs.mars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratabex.gs.mars.activity.BplshActivity;
import com.bratabex.gs.mars.help.BClassDB;
import com.bratabex.gs.mars.help.PojoB;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BAppStartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Rule
    public final BProcessRule process = new BProcessRule();

    @Test
    public void launchSetsTheFontAndTheSplashOpensTheMainScreenAfterItsDelay() {
        assertEquals("fonts/cabin.ttf", shadowOf(Typeface.MONOSPACE).getFontDescription().getFamilyName());

        BplshActivity splash = Robolectric.buildActivity(BplshActivity.class).setup().get();
        // 3400 ms is just short of the splash delay, so nothing has been started yet. The further
        // 100 ms reaches 3500 ms, by which time BMainActivity must be started and the splash
        // finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3400));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(BMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void theListShowsTheImportedTracksAndASecondStartDoesNotImportAgain() throws Exception {
        BMainActivity main = BProcessRule.launch().get();
        assertNotNull(main.getSupportActionBar());
        assertNotNull(main.findViewById(R.id.adViewone));
        RecyclerView list = main.findViewById(R.id.recylerview);
        assertEquals(3, list.getChildCount());
        TextView first = list.getChildAt(0).findViewById(R.id.row_text);
        assertEquals("Track One", first.getText().toString());
        // Same instance as Typeface.MONOSPACE, so list rows use the default face that was replaced
        // by the asset font.
        assertSame(Typeface.MONOSPACE, first.getTypeface());
        assertEquals("Track Three", ((TextView) list.getChildAt(2).findViewById(R.id.row_text)).getText().toString());

        // Deleting id 2 and then launching again is a test of the import. If the second start
        // imported the XML again, id 2 would return, so the expected ids 1 and 3 show the import
        // ran only once.
        new BClassDB(app).delRow(2);
        BProcessRule.launch();
        List<Integer> ids = new ArrayList<>();
        for (PojoB pojo : new BClassDB(app).getList()) {
            ids.add(pojo.getId());
        }
        assertEquals(List.of(1, 3), ids);
    }
}
