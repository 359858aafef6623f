/*
 * Plays one track at a time in the background: it loads the track whose position is stored under
 * INDEX in shared preferences from BClassDB and streams its URI through a MediaPlayer.
 * onStartCommand takes audio focus and calls initMedia, which prepares the player. onPrepared then
 * starts playback and applies the starting intent's action, and onCompletion moves INDEX on until
 * it passes the playlist length. Broadcast receivers registered in onCreate and removed in
 * onDestroy let other components and the notification buttons play, pause, reload or stop.
 * Playback state is mirrored in preferences as PLAYANDPAUSE, ISPAUSECHECK and STATE_NOT, which the
 * focus and call handlers read to decide whether to resume, and each state change reposts one
 * custom notification.
 */
package com.bratabex.gs.mars.help;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.bratabex.gs.mars.BMainActivity;
import com.bratabex.gs.mars.R;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BPlayService extends Service implements MediaPlayer.OnErrorListener
        , MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener
        , AudioManager.OnAudioFocusChangeListener
{

    /**
     * Audio focus callbacks on API 26 and up are delivered through this handler, which is bound to
     * the looper of the thread that constructs the service.
     */
    private Handler mHandler = new Handler();
    /**
     * Null whenever no track is loaded: before the first initMedia, after StopAudio and after a
     * permanent focus loss. A released player is never reused.
     */
    private MediaPlayer mediaPlayer;
    private NotificationCompat.Builder notification;
    private RemoteViews remoteViews;
    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;
    /**
     * Set only when a call paused playback that was running, so the idle state resumes only what
     * the call interrupted.
     */
    private boolean ongoingCall = false;
    /**
     * Loaded once in onCreate; its size is the upper bound for INDEX in onCompletion and
     * onDestroy.
     */
    private List<PojoB> playList;
    /**
     * Track currently loaded; buildNotification reads its name, so it must be set before any
     * notification is posted.
     */
    private PojoB playPOJO;
    private NotificationManager notificationManager;
    /**
     * Fixed ID, so each notify replaces the previous notification and cancel removes it.
     */
    private static final int NOT_ID = 11112;
    public static final String NOT_CHANEL_ID = "423";
    private CharSequence chanel_name = "com.bratabex.gs.mars.help.help";
    private String DESC = "GF";
    private int IMP = NotificationManager.IMPORTANCE_LOW;
    private AudioManager audioManager;
    private Timer timer;
    private TimerTask timerTask;
    private AudioFocusRequest audioFocusRequest;
    private AudioAttributes maudAttributes;
    /**
     * Intent from the last onStartCommand, kept until onPrepared applies its action and clears it.
     */
    private Intent startIntent;

    /**
     * Pauses when audio is about to move to the speaker, such as when headphones are unplugged.
     */
    private BroadcastReceiver becomingNoisyReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context , Intent intent)
        {
            PlayPause();
        }
    };

    /**
     * Reloads whatever track INDEX now names and posts a playing notification; the sound itself
     * begins in onPrepared.
     */
    private BroadcastReceiver playnewAudio = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context , Intent intent)
        {
            initMedia();
            buildNotification(BPlayStatus.PLAYING , true);
        }
    };

    /**
     * The notification's close button also sends this; the player is released before the service
     * stops itself.
     */
    private BroadcastReceiver stopMediaPlayer = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context , Intent intent)
        {
            StopAudio();
            stopSelf();
        }
    };

    private BroadcastReceiver pauseBroadcast = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context , Intent intent)
        {
            PlayPause();
        }
    };

    private BroadcastReceiver playBroadcast = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context , Intent intent)
        {
            PlayAudio();
        }
    };

    // Toggles playback from the notification's play/pause button
    private BroadcastReceiver notBro = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context , Intent intent)
        {
            // ISPAUSECHECK is 1 while playing and 0 while paused; if the key was never written,
            // getInts returns -1 and the tap does nothing.
            if (BSharedPref.getInts(getApplicationContext() , BConstant.ISPAUSECHECK) == 1)
            {
                PlayPause();
            } else if (BSharedPref.getInts(getApplicationContext() , BConstant.ISPAUSECHECK) == 0)
            {
                PlayAudio();
            }
        }
    };


    @Override
    public IBinder onBind(Intent intent)
    {
        // Started only, never bound; playback is driven through onStartCommand and broadcasts.
        return null;
    }

    /**
     * Order matters: StopAudio releases the old player before the field is replaced. A released
     * MediaPlayer cannot be reused, so a new one is always built. When no PojoB exists for INDEX
     * (getPojo then returns one without a stream), the service stops. Playback starts from
     * onPrepared.
     */
    private void initMedia()
    {
        StopAudio();
        playPOJO = new BClassDB(getApplicationContext()).getPojo(BSharedPref.getInts(getApplicationContext() , BConstant.INDEX));
        if (playPOJO != null && playPOJO.getStream() != null)
        {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnPreparedListener(this);
            // Puts the fresh player in the idle state, which setDataSource requires.
            mediaPlayer.reset();
            // AudioAttributes needs API 21; older versions fall back to the legacy stream type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                maudAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build();
                mediaPlayer.setAudioAttributes(maudAttributes);
            } else
            {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            try
            {
                Uri uri = Uri.parse(playPOJO.getStream());
                mediaPlayer.setDataSource(getApplicationContext() , uri);
            } catch (IOException e)
            {
                e.printStackTrace();
                StopAudio();
                stopSelf();
                // Returns so that prepare is never called on a player with no data source.
                return;
            }

            try
            {
                // Synchronous prepare blocks the calling thread until the source is ready; a slow
                // or remote stream holds it up for that time.
                mediaPlayer.prepare();
            } catch (IOException e)
            {
                e.printStackTrace();
                StopAudio();
                stopSelf();
            }
        } else
        {
            stopSelf();
        }

    }
    /**
     * Starts the loaded player only if it is not already playing, then records the playing state
     * as PLAYANDPAUSE true, ISPAUSECHECK 1 and STATE_NOT 1. Any exception, including one from a
     * null player, stops the service.
     */
    private void PlayAudio()
    {
        try
        {
            if (!(mediaPlayer.isPlaying()))
            {
                mediaPlayer.start();
                BSharedPref.setBooleans(getApplicationContext() , BConstant.PLAYANDPAUSE , true);
                BSharedPref.setInts(getApplicationContext() , BConstant.ISPAUSECHECK , 1);
                BSharedPref.setInts(getApplicationContext() , BConstant.STATE_NOT , 1);
                buildNotification(BPlayStatus.PLAYING , true);
            }

        } catch (Exception e)
        {
            e.printStackTrace();
            stopSelf();
        }
    }

    /**
     * Pauses only; on a player that is not playing it changes nothing. It writes PLAYANDPAUSE
     * false and ISPAUSECHECK 0, and the notification stays ongoing with a play icon.
     */
    private void PlayPause()
    {
        try
        {
            if (mediaPlayer.isPlaying())
            {
                mediaPlayer.pause();
                BSharedPref.setBooleans(getApplicationContext() , BConstant.PLAYANDPAUSE , false);
                BSharedPref.setInts(getApplicationContext() , BConstant.ISPAUSECHECK , 0);
                BSharedPref.setInts(getApplicationContext() , BConstant.STATE_NOT , 1);
                buildNotification(BPlayStatus.PAUSED , true);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            stopSelf();
        }
    }

    /**
     * Used only when a call ends, after the caller has checked that mediaPlayer is not null.
     * Unlike PlayAudio it has no exception handling and leaves STATE_NOT untouched.
     */
    private void PlayResume()
    {
        if (!(mediaPlayer.isPlaying()))
        {
            mediaPlayer.start();
            buildNotification(BPlayStatus.PLAYING , true);
            BSharedPref.setBooleans(getApplicationContext() , BConstant.PLAYANDPAUSE , true);
            BSharedPref.setInts(getApplicationContext() , BConstant.ISPAUSECHECK , 1);


        }
    }

    /**
     * Null-safe. The player is stopped, reset and released, in that order, and the field cleared.
     * The last notification is posted as non-ongoing and then cancelled.
     */
    private void StopAudio()
    {
        if (mediaPlayer == null)
        {
            return;
        }
        try
        {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            BSharedPref.setBooleans(getApplicationContext() , BConstant.PLAYANDPAUSE , false);
            BSharedPref.setInts(getApplicationContext() , BConstant.ISPAUSECHECK , 0);
            // playPOJO is not cleared here, so the final notification can still show the track
            // name.
            buildNotification(BPlayStatus.PAUSED , false);
            removeNotify();
        } catch (Exception e)
        {
            e.printStackTrace();
            stopSelf();
        }
    }

    /**
     * Registers the six receivers and the call listener that onDestroy undoes. This must happen
     * once per instance, because unregisterReceiver throws for a receiver that was never
     * registered.
     */
    @Override
    public void onCreate()
    {
        super.onCreate();
        callStateListener();
        registerBecomingNoisyReceiver();
        register_playNewAudio();
        registerStoprec();
        addPauseBroadcast();
        addPlayBroadcast();
        registerNotBroadcast();
        // The playlist is read once, so its size stays fixed for the life of this service
        // instance.
        playList = new BClassDB(getApplicationContext()).getList();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


    }

    /**
     * Without audio focus the service stops. Otherwise every start reloads the track at INDEX and
     * starts it, then applies any ACTION_* carried by the intent, in onPrepared once the track has
     * started.
     */
    @Override
    public int onStartCommand(Intent intent , int flags , int startId)
    {
        try
        {
            if (!requestAudioFocus())
            {
                stopSelf();
                return super.onStartCommand(intent , flags , startId);
            }
        } catch (Exception e)
        {
            stopSelf();
        }
        initMedia();
        buildNotification(BPlayStatus.PLAYING , true);
        // onPrepared reads this field to apply the intent's action once playback has started.
        startIntent = intent;

        return super.onStartCommand(intent , flags , startId);
    }

    /**
     * Any playback error ends the service; the what and extra codes are not inspected.
     */
    @Override
    public boolean onError(MediaPlayer mp , int what , int extra)
    {

        Toast.makeText(this , "Unknown" , Toast.LENGTH_SHORT).show();
        StopAudio();
        stopSelf();
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp)
    {
        // Advances only when INDEX is within 1..playList.size(); an unset INDEX (-1) or 0 stops
        // the service. The next index comes from the finished track's id, not from INDEX. Example:
        // with three tracks, when track 2 ends INDEX becomes 3 and track 3 loads. When track 3
        // ends INDEX becomes 4, past the end, so the service stops and onDestroy resets INDEX to
        // -1.
        if (BSharedPref.getInts(getApplicationContext() , BConstant.INDEX) > 0 && BSharedPref.getInts(getApplicationContext() , BConstant.INDEX) <= playList.size())
        {
            if (playPOJO != null)
            {
                BSharedPref.setInts(getApplicationContext() , BConstant.INDEX , playPOJO.getId() + 1);
                if (BSharedPref.getInts(getApplicationContext() , BConstant.INDEX) > playList.size())
                {
                    StopAudio();
                    stopSelf();
                } else
                {
                    initMedia();
                }
            } else
            {
                // No track is loaded: only the player is released, and the service keeps running.
                try
                {
                    StopAudio();
                } catch (Exception e)
                {
                    stopSelf();
                }
            }
        } else
        {
            StopAudio();
            stopSelf();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp)
    {
        // Playback starts first so that an intent action such as pause or stop applies to a
        // playing track. The intent is cleared so a later prepare, such as the next track from
        // onCompletion, does not repeat it.
        try
        {
            PlayAudio();
            handlerInComingAction(startIntent);
            startIntent = null;

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Buffering progress is ignored.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp , int percent)
    {

    }

    @Override
    public boolean onInfo(MediaPlayer mp , int what , int extra)
    {
        return false;
    }

    @Override
    public void onAudioFocusChange(int focusChange)
    {
        // State passes between cases through preferences: ISPAUSECHECK 1 means the user last chose
        // play, and PLAYANDPAUSE false means playback is stopped, paused or ducked.
        switch (focusChange)
        {
            case AudioManager.AUDIOFOCUS_GAIN:
                // Acts only if the user had not paused, so regaining focus never undoes a user
                // pause (ISPAUSECHECK 0).
                if (BSharedPref.getInts(getApplicationContext() , BConstant.ISPAUSECHECK) == 1)
                {
                    if (!(BSharedPref.getBooleans(getApplicationContext() , BConstant.PLAYANDPAUSE)))
                    {
                        // A permanent loss released the player, so it is rebuilt from INDEX and
                        // starts in onPrepared.
                        if (mediaPlayer == null)
                        {
                            initMedia();
                        } else if (!(mediaPlayer.isPlaying()))
                        {
                            mediaPlayer.start();
                        }
                        BSharedPref.setBooleans(getApplicationContext() , BConstant.PLAYANDPAUSE , true);
                        // Restores full volume after a duck.
                        mediaPlayer.setVolume(1.0f , 1.0f);
                    } else
                    {
                        BSharedPref.setBooleans(getApplicationContext() , BConstant.PLAYANDPAUSE , false);
                    }
                }
                break;
            // Permanent loss stops and releases the player, so resuming needs initMedia.
            // ISPAUSECHECK is left unchanged, which lets a later gain rebuild the player.
            case AudioManager.AUDIOFOCUS_LOSS:
                if (mediaPlayer == null)
                    break;
                if (mediaPlayer.isPlaying())
                {
                    mediaPlayer.stop();
                    BSharedPref.setBooleans(getApplicationContext() , BConstant.PLAYANDPAUSE , false);
                }
                mediaPlayer.release();
                mediaPlayer = null;
                break;
            // Pauses and clears only PLAYANDPAUSE, so ISPAUSECHECK stays 1 for the gain case.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (mediaPlayer != null && mediaPlayer.isPlaying())
                {
                    mediaPlayer.pause();
                    BSharedPref.setBooleans(getApplicationContext() , BConstant.PLAYANDPAUSE , false);
                }
                break;

            // Lowers the volume to one tenth instead of pausing, and clears PLAYANDPAUSE so the
            // gain case takes the branch that sets the volume back to 1.0. That branch skips start
            // because the player is still playing.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (BSharedPref.getInts(getApplicationContext() , BConstant.ISPAUSECHECK) == 1)
                {
                    if ((BSharedPref.getBooleans(getApplicationContext() , BConstant.PLAYANDPAUSE)))
                    {
                        if (mediaPlayer != null && mediaPlayer.isPlaying())
                        {
                            mediaPlayer.setVolume(0.1f , 0.1f);
                        }
                        BSharedPref.setBooleans(getApplicationContext() , BConstant.PLAYANDPAUSE , false);
                    } else
                    {
                        BSharedPref.setBooleans(getApplicationContext() , BConstant.PLAYANDPAUSE , true);
                    }
                }
                break;
        }
    }


    /**
     * Pauses on a ringing or active call and resumes when the line goes idle, but only for
     * playback that the call itself paused.
     */
    private void callStateListener()
    {
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        phoneStateListener = new PhoneStateListener()
        {
            @Override
            public void onCallStateChanged(int state , String phoneNumber)
            {
                switch (state)
                {
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                    case TelephonyManager.CALL_STATE_RINGING:
                        if (BSharedPref.getBooleans(getApplicationContext() , BConstant.PLAYANDPAUSE) && mediaPlayer != null)
                        {
                            PlayPause();
                            ongoingCall = true;
                        }
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:
                        if (mediaPlayer != null && !BSharedPref.getBooleans(getApplicationContext() , BConstant.PLAYANDPAUSE) && ongoingCall)
                        {
                            ongoingCall = false;
                            PlayResume();
                        }
                        break;
                }
            }
        };
        // Listening starts at once; onDestroy passes LISTEN_NONE to end it.
        telephonyManager.listen(phoneStateListener , PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Asks for permanent media focus with this service as the listener. Returns true only for
     * AUDIOFOCUS_REQUEST_GRANTED; a failed or delayed result returns false.
     */
    private boolean requestAudioFocus()
    {
        int requestAF = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // Reuses the attributes if initMedia has already built them.
            if (maudAttributes == null)
            {
                maudAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();
            }
            // Kept in a field because abandoning focus on API 26 and up needs this same request
            // object.
            audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(maudAttributes)
                    .setAcceptsDelayedFocusGain(true)
                    .setOnAudioFocusChangeListener(this, mHandler)
                    .build();
            if (audioManager == null)
            {
                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            }

            requestAF = audioManager.requestAudioFocus(audioFocusRequest);


        } else
        {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            requestAF = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }

        if (requestAF == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
            return true;
        else
            return false;
    }

    /**
     * Releases the focus taken by requestAudioFocus. audioManager is assigned only there, so focus
     * must have been requested first; onDestroy ignores the result.
     */
    private boolean AudioRequestRemove()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocusRequest(audioFocusRequest);
        } else
        {
            return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocus(this);
        }
    }

    /**
     * Undoes what onCreate and onStartCommand set up: the player, focus, call listener, receivers,
     * timer and notification.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (mediaPlayer != null)
        {
            StopAudio();
        }
        AudioRequestRemove();
        if (phoneStateListener != null)
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        // Removes each of the six receivers registered in onCreate; a receiver added there needs a
        // matching line here.
        unregisterReceiver(becomingNoisyReceiver);
        unregisterReceiver(playnewAudio);
        unregisterReceiver(stopMediaPlayer);
        unregisterReceiver(pauseBroadcast);
        unregisterReceiver(playBroadcast);
        unregisterReceiver(notBro);
        if (timer != null)
        {
            timer.cancel();
        }
        if (timerTask != null)
            timerTask.cancel();
        removeNotify();
        // An INDEX past the end means onCompletion finished the playlist, so it is reset to -1 and
        // no longer names a track.
        if (BSharedPref.getInts(getApplicationContext() , BConstant.INDEX) > playList.size())
        {
            BSharedPref.setInts(getApplicationContext() , BConstant.INDEX , -1);
        }
        // Cleared so that no handler treats playback as running once the service is gone.
        BSharedPref.setBooleans(getApplicationContext() , BConstant.PLAYANDPAUSE , false);
    }

    private void registerBecomingNoisyReceiver()
    {
        IntentFilter intentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        registerReceiver(becomingNoisyReceiver , intentFilter);

    }

    private void addPauseBroadcast()
    {
        IntentFilter intentFilter = new IntentFilter(BConstant.ACTIONPAUSE);
        registerReceiver(pauseBroadcast , intentFilter);
    }

    private void addPlayBroadcast()
    {
        IntentFilter intentFilter = new IntentFilter(BConstant.ACTIONPLAY);
        registerReceiver(playBroadcast , intentFilter);
    }

    private void registerStoprec()
    {
        IntentFilter intentFilter = new IntentFilter(BConstant.STOP_AUDIO_MESAGE);
        registerReceiver(stopMediaPlayer , intentFilter);
    }

    private void register_playNewAudio()
    {
        IntentFilter intentFilter = new IntentFilter(BConstant.PLAY_NEW_AUDIO_MESAGE);
        registerReceiver(playnewAudio , intentFilter);
    }

    /**
     * ACTION_NOT is what the notification's play/pause button sends.
     */
    private void registerNotBroadcast()
    {
        IntentFilter intentFilter = new IntentFilter(BConstant.ACTION_NOT);
        registerReceiver(notBro , intentFilter);
    }

    /**
     * Rebuilds the whole notification on each call from playPOJO's name and the given state, then
     * posts it under NOT_ID, replacing the previous one. PLAYING shows a pause icon and PAUSED a
     * play icon, so the button offers the opposite action. ongoing true stops the user from
     * swiping it away.
     */
    private void buildNotification(BPlayStatus play , boolean ongoing)
    {

        remoteViews = new RemoteViews(getPackageName() , R.layout.custom_layout);


        remoteViews.setTextViewText(R.id.not_textview , playPOJO.getName());
        remoteViews.setImageViewResource(R.id.not_thumb , R.drawable.lion);
        if (play == BPlayStatus.PLAYING)
        {
            Log.d("Method playaction" , "buildNotification: play" + play);
            remoteViews.setImageViewResource(R.id.not_play_pause_button , R.drawable.not_pause);
        } else if (play == BPlayStatus.PAUSED)
        {
            remoteViews.setImageViewResource(R.id.not_play_pause_button , R.drawable.not_play );
        }
        notification = new NotificationCompat.Builder(this, NOT_CHANEL_ID);
        // Runs on every rebuild; creating a channel with an existing ID does not add a second
        // channel.
        createChanel();
        notification.setShowWhen(false);
        notification.setAutoCancel(false);
        Intent intent = new Intent(getApplicationContext() , BMainActivity.class);
        // Tapping the body opens BMainActivity in a fresh task, clearing any existing one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext() , 0 , intent , PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setContentIntent(pendingIntent);
        notification.setSmallIcon(R.drawable.lion);
        notification.setOngoing(ongoing);
        // The builder constructor already set this channel ID; it is set again on API 26 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            notification.setChannelId(NOT_CHANEL_ID);
        }

        notification.setContent(remoteViews);

        setlistener(remoteViews);
        notification.setContentTitle(getResources().getString(R.string.app_name));
        notification.setContentText(playPOJO.getName());

        if (notificationManager == null)
        {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        notificationManager.notify(NOT_ID , notification.build());

    }

    /**
     * Play/pause taps send ACTION_NOT, which notBro handles, and close sends STOP_AUDIO_MESAGE,
     * which stopMediaPlayer handles. Both use request code 0, but their actions differ, so they
     * are distinct PendingIntents.
     */
    private void setlistener(RemoteViews views)
    {
        Intent pi = new Intent(BConstant.ACTION_NOT);
        PendingIntent play = PendingIntent.getBroadcast(getApplicationContext() , 0 , pi , 0);
        PendingIntent stop = PendingIntent.getBroadcast(getApplicationContext() , 0 , new Intent(BConstant.STOP_AUDIO_MESAGE) , 0);
        views.setOnClickPendingIntent(R.id.not_play_pause_button , play);
        views.setOnClickPendingIntent(R.id.not_close , stop);
    }

    /**
     * Channels exist only on API 26 and up; low importance shows the notification without sound.
     */
    private void createChanel()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationChannel notificationChannel = new NotificationChannel(NOT_CHANEL_ID , chanel_name , IMP);

            notificationChannel.setDescription(DESC);
            notificationChannel.canShowBadge();
            notificationChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Called from onPrepared once per start. Actions are matched ignoring case. STOP and CANCEL
     * release the player but leave the service running, and any other action does nothing.
     */
    private void handlerInComingAction(Intent intent)
    {
        if (intent == null || intent.getAction() == null)
        {
            return;
        }
        String action = intent.getAction();
        if (action.equalsIgnoreCase(BConstant.ACTION_PLAY))
        {
            PlayAudio();

            Log.d("Method" , "Play handlerInComingAction: ");
        } else if (action.equalsIgnoreCase(BConstant.ACTION_PAUSE))
        {
            PlayPause();
            Log.d("Method " , "pause handler handlerInComingAction: ");
        } else if (action.equalsIgnoreCase(BConstant.ACTION_STOP))
        {
            StopAudio();
            Log.d("Method" , "stop handler stop handlerInComingAction: ");
        } else if (action.equalsIgnoreCase(BConstant.ACTION_CANCEL))
        {
            StopAudio();
            Log.d("Method" , " stop handler cancel handlerInComingAction: ");
        }

    }

    /**
     * notificationManager is assigned in onCreate, so this must not run before it.
     */
    public void removeNotify()
    {
        notificationManager.cancel(NOT_ID);
    }
}
