/*
 * Holds the launch helper the other tests share, plus a test that prints the list rows and the
 * bottom bar. launch looks up the launcher activity through the package manager, so it runs
 * whatever the manifest names. It then opens BMainActivity with the intent the splash started.
 */
package com.bratabex.gs.mars;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The start of the app on its host, Robolectric (README: mvn test -Dtest=BStart). The runner
 * creates the application from the manifest; this starts the manifest's launcher activity, lets
 * the splash's 3.5 s pass, opens what it started and prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class BStart {

    @SuppressWarnings("unchecked")
    public static ActivityController<BMainActivity> launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is loaded by name, so the splash runs with its real launch intent,
        // whatever class the manifest declares.
        Class<? extends Activity> splash = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        Robolectric.buildActivity(splash, launcher).setup();
        // 3500 ms is the splash delay; BAppStartTest shows nothing is started 100 ms before it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        Intent next = shadowOf(app).getNextStartedActivity();
        // The main screen is built from the splash's own intent, so it gets whatever extras the
        // splash put there.
        ActivityController<BMainActivity> main = Robolectric.buildActivity(BMainActivity.class, next).setup();
        // A further idle runs what the main screen posted during setup before the caller inspects
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void start() throws Exception {
        BMainActivity main = launch().get();
        RecyclerView list = main.findViewById(R.id.recylerview);
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("row " + (i + 1) + ": " + ((TextView) list.getChildAt(i).findViewById(R.id.row_text)).getText());
        }
        // The play button's drawable source tells whether the bar shows pause, meaning playback is
        // running, or play.
        int icon = shadowOf(((ImageView) main.findViewById(R.id.bottom_image_play)).getDrawable()).getCreatedFromResId();
        System.out.println("bottom bar: '" + ((TextView) main.findViewById(R.id.bottom_text)).getText() + "' "
                + (icon == R.drawable.pause ? "[pause]" : "[play]"));
    }
}
