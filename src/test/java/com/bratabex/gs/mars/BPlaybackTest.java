/*
 * Robolectric checks of playback through BPlayService: starting it from list rows, from the bottom
 * bar and from start intents, moving on when a track ends, and the notification's buttons. They
 * also cover audio focus, noisy output, phone calls, and stopping on a bad index, an unreadable
 * track or the main screen leaving. Each test launches the app, sets INDEX and ISPAUSECHECK in
 * BSharedPref, and uses host to create the service. State is read back through the preferences,
 * the notification's inflated views and the service's private mediaPlayer field.
 */
package com.bratabex.gs.mars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratabex.gs.mars.help.BConstant;
import com.bratabex.gs.mars.help.BPlayService;
import com.bratabex.gs.mars.help.BSharedPref;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class BPlaybackTest {
    /**
     * Length in milliseconds the media info provider gives every track, so advancing the main
     * looper by TRACK_MS lets the playing track reach its end.
     */
    private static final int TRACK_MS = 1000;
    private final Application app = RuntimeEnvironment.getApplication();

    @Rule
    public final BProcessRule process = new BProcessRule();

    @Before
    public void knownMedia() {
        // The host's part: it knows the bundled tracks as playable media of TRACK_MS.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(TRACK_MS, 0));
    }

    private static void idle() {
        // Runs the tasks already due on the main looper without moving its clock, so posted
        // broadcasts and callbacks reach their receivers before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The host creates the service that was last asked for, and lists it as running. */
    private ServiceController<BPlayService> host(Intent intent) {
        // create() then startCommand(0, 1) runs onCreate and onStartCommand with flags 0 and start
        // id 1, as for a first start.
        ServiceController<BPlayService> service = Robolectric.buildService(BPlayService.class, intent).create().startCommand(0, 1);
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, BPlayService.class);
        // Replaces the running-services list with this single entry, so a query of
        // ActivityManager's running services lists BPlayService.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
        idle();
        return service;
    }

    /** Starts the app, so that it imports its tracks, then its service at the index track. */
    private ServiceController<BPlayService> play(int index, String action) throws Exception {
        BProcessRule.launch();
        BSharedPref.setInts(app, BConstant.INDEX, index);
        // ISPAUSECHECK 1 lets the notification's play/pause button act; with -1 the test below
        // expects that button to do nothing.
        BSharedPref.setInts(app, BConstant.ISPAUSECHECK, 1);
        return host(new Intent(app, BPlayService.class).setAction(action));
    }

    private static MediaPlayer player(BPlayService service) throws Exception {
        // Reads the private player by reflection. A null result means the service has released its
        // player, as after a permanent focus loss or a stop action.
        Field field = BPlayService.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(service);
    }

    private View notification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Fetches the notification posted under id 11112 and inflates its RemoteViews into a
        // throwaway FrameLayout, so tests can read its text and click its buttons.
        return shadowOf(manager).getNotification(11112).contentView.apply(app, new FrameLayout(app));
    }

    private static String name(View notification) {
        return ((TextView) notification.findViewById(R.id.not_textview)).getText().toString();
    }

    private static int icon(View view, int id) {
        // Returns the resource id the drawable was created from, so icon checks can compare it
        // with R.drawable constants such as not_play and not_pause.
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private AudioManager.OnAudioFocusChangeListener focus() {
        // Listener of the latest audio focus request made through AudioManager, so tests can
        // deliver focus changes directly.
        return shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;
    }

    private int index() {
        return BSharedPref.getInts(app, BConstant.INDEX);
    }

    private boolean playing() {
        // The tests expect PLAYANDPAUSE to be true while the service plays and false once it
        // pauses or stops.
        return BSharedPref.getBooleans(app, BConstant.PLAYANDPAUSE);
    }

    @Test
    public void aRowTapStartsTheServiceAtItsTrackAndAnotherTapSwitches() throws Exception {
        RecyclerView list = BProcessRule.launch().get().findViewById(R.id.recylerview);
        // Clicking the row at position 1 is expected to store INDEX 2, so row positions map to
        // track ids starting at 1.
        list.getChildAt(1).findViewById(R.id.row_main).performClick();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BPlayService.class.getName(), started.getComponent().getClassName());
        assertEquals(2, index());
        BPlayService service = host(started).get();
        assertEquals("Track Two", name(notification()));

        // A tap while the service runs must not start it again: no new start is recorded, yet the
        // notification and the player move to the third track.
        list.getChildAt(2).findViewById(R.id.row_main).performClick();
        idle();
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals("Track Three", name(notification()));
        assertTrue(player(service).isPlaying());
    }

    @Test
    public void theServicePlaysOnAfterEachTrackAndStopsAfterTheLast() throws Exception {
        ServiceController<BPlayService> service = play(2, null);
        assertTrue(player(service.get()).isPlaying());
        View shown = notification();
        assertEquals("Track Two", name(shown));
        assertEquals(R.drawable.not_pause, icon(shown, R.id.not_play_pause_button));

        // One track length later the second track has ended; INDEX is expected to advance to 3
        // with playback going on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TRACK_MS));
        assertEquals(3, index());
        assertEquals("Track Three", name(notification()));
        assertTrue(player(service.get()).isPlaying());

        // After the last track ends there is no next one, so the service stops itself, and
        // destroying it resets INDEX to -1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TRACK_MS));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        assertEquals(-1, index());
    }

    @Test
    public void theNotificationButtonsPauseResumeAndClose() throws Exception {
        ServiceController<BPlayService> service = play(1, null);
        // Clicks fire the button's pending intent. idle() runs what that posts before the player
        // is checked.
        notification().findViewById(R.id.not_play_pause_button).performClick();
        idle();
        assertFalse(player(service.get()).isPlaying());
        // The notification is read again after each click, because a paused service is expected to
        // show the play icon in a newly posted notification.
        assertEquals(R.drawable.not_play, icon(notification(), R.id.not_play_pause_button));
        notification().findViewById(R.id.not_play_pause_button).performClick();
        idle();
        assertTrue(player(service.get()).isPlaying());

        notification().findViewById(R.id.not_close).performClick();
        idle();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void theNotificationButtonDoesNothingWhileISPAUSECHECKIsUnset() throws Exception {
        ServiceController<BPlayService> service = play(1, null);
        // Changing ISPAUSECHECK to -1 after the start makes the same click leave playback running.
        BSharedPref.setInts(app, BConstant.ISPAUSECHECK, -1);
        notification().findViewById(R.id.not_play_pause_button).performClick();
        idle();
        assertTrue(player(service.get()).isPlaying());
    }

    @Test
    public void theBottomBarFollowsTheServiceAndStartsAtTrackOne() throws Exception {
        ActivityController<BMainActivity> main = BProcessRule.launch();
        ImageView button = main.get().findViewById(R.id.bottom_image_play);
        TextView text = main.get().findViewById(R.id.bottom_text);
        button.performClick();
        assertEquals(1, index());
        BPlayService service = host(shadowOf(app).getNextStartedService()).get();
        // The bottom text is updated off the main looper, so the loop waits real time, at most 40
        // rounds of 100 ms, idling the looper each round until the first track's name shows.
        for (int i = 0; i < 40 && !"Track One".equals(text.getText().toString()); i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals("Track One", text.getText().toString());
        assertEquals(R.drawable.pause, shadowOf(button.getDrawable()).getCreatedFromResId());
        // The activity's private timer is taken before the restart cycle. schedule throwing
        // IllegalStateException afterwards proves that Timer was cancelled rather than left
        // running.
        Field timer = BMainActivity.class.getDeclaredField("timer");
        timer.setAccessible(true);
        Timer first = (Timer) timer.get(main.get());
        main.pause().stop().restart().start().resume();
        assertThrows(IllegalStateException.class, () -> first.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));

        // The same button then toggles the running service, and its icon switches between pause
        // and play.
        button.performClick();
        idle();
        assertFalse(player(service).isPlaying());
        assertEquals(R.drawable.play, shadowOf(button.getDrawable()).getCreatedFromResId());
        button.performClick();
        idle();
        assertTrue(player(service).isPlaying());
    }

    @Test
    public void focusChangesPauseDuckAndResumeAUserPauseStays() throws Exception {
        BPlayService service = play(1, null).get();
        AudioManager.OnAudioFocusChangeListener system = focus();

        // A transient loss where ducking is allowed is expected to clear PLAYANDPAUSE, and
        // regaining focus is expected to set it again with the player running.
        system.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertFalse(playing());
        system.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(playing());
        assertTrue(player(service).isPlaying());

        // A plain transient loss pauses the player and a gain resumes it.
        system.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(player(service).isPlaying());
        system.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(player(service).isPlaying());

        // A permanent loss releases the player, so the field reads null. A later gain is expected
        // to create and start a new player once the main looper runs.
        system.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertNull(player(service));
        system.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        idle();
        assertTrue(player(service).isPlaying());

        // After a user pause through the ACTIONPAUSE broadcast, a focus loss and regain must not
        // restart playback.
        app.sendBroadcast(new Intent(BConstant.ACTIONPAUSE));
        idle();
        system.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        system.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertFalse(player(service).isPlaying());
    }

    @Test
    public void becomingNoisyPausesAndACallPausesUntilItEnds() throws Exception {
        BPlayService service = play(1, null).get();
        // Noisy output pauses playback. ACTIONPLAY then resumes it, so the call check starts from
        // a playing state.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        idle();
        assertFalse(player(service).isPlaying());

        app.sendBroadcast(new Intent(BConstant.ACTIONPLAY));
        idle();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing call pauses the player, and the return to the idle call state resumes it.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        idle();
        assertFalse(player(service).isPlaying());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        idle();
        assertTrue(player(service).isPlaying());
    }

    @Test
    public void startIntentsPlayPauseStopAndCancel() throws Exception {
        // Each play() call launches the app again and builds a new service, so every action is
        // checked on a fresh start.
        assertTrue(player(play(1, BConstant.ACTION_PLAY).get()).isPlaying());

        BPlayService paused = play(1, BConstant.ACTION_PAUSE).get();
        assertFalse(player(paused).isPlaying());
        assertEquals(R.drawable.not_play, icon(notification(), R.id.not_play_pause_button));

        // STOP and CANCEL must both remove the notification, clear PLAYANDPAUSE and release the
        // player. Focus losses delivered afterwards must not throw on the released player.
        for (String action : new String[]{BConstant.ACTION_STOP, BConstant.ACTION_CANCEL}) {
            BPlayService stopped = play(1, action).get();
            NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            assertNull(shadowOf(manager).getNotification(11112));
            assertFalse(playing());
            assertNull(player(stopped));
            focus().onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
            focus().onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        }
    }

    @Test
    public void anIndexUnsetOrAnUnreadableTrackStopsTheService() throws Exception {
        ServiceController<BPlayService> service = play(1, null);
        // Clearing INDEX while the first track plays leaves no track to move to when it ends, so
        // the service stops itself.
        BSharedPref.setInts(app, BConstant.INDEX, -1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TRACK_MS));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());

        // Starting with INDEX -1 stops at once. So does a track whose data source the media shadow
        // makes fail with an IOException.
        assertTrue(shadowOf(play(-1, null).get()).isStoppedBySelf());

        ShadowMediaPlayer.addException(DataSource.toDataSource(app, Uri.parse("android.resource://com.bratabex.gs.mars/raw/track2")), new IOException());
        assertTrue(shadowOf(play(2, null).get()).isStoppedBySelf());
    }

    @Test
    public void leavingStopsAPausedServiceKeepsAPlayingOneAndBackFinishes() throws Exception {
        ActivityController<BMainActivity> main = BProcessRule.launch();
        play(1, null);
        // Destroying the main screen while the service plays must not stop the service.
        main.destroy();
        assertNull(shadowOf(app).getNextStoppedService());

        main = BProcessRule.launch();
        // When playback was paused through ACTIONPAUSE, destroying the main screen is expected to
        // stop BPlayService.
        app.sendBroadcast(new Intent(BConstant.ACTIONPAUSE));
        idle();
        main.destroy();
        assertEquals(BPlayService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        main = BProcessRule.launch();
        // Back on the main screen is expected to finish it.
        main.get().onBackPressed();
        assertTrue(main.get().isFinishing());
    }
}
