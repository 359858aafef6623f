/*
 * The main screen seeds a local database from the bundled cimb.xml on first launch, lists its rows
 * in a RecyclerView, and drives a background playback service from a bottom bar. Playback state
 * lives in shared preferences: the selected index, a play/pause flag and a pause-check integer.
 * This activity reads and writes that state, and a timer re-reads it every 1.5 seconds to redraw
 * the bar. Two non-exported receivers are registered in onStart and removed in onDestroy. They
 * copy the chosen item's raw audio to external storage and set it as the default alarm or
 * ringtone.
 */
package com.bratabex.gs.mars;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.bratabex.gs.mars.adapter.BMainAdap;
import com.bratabex.gs.mars.help.BCheckServices;
import com.bratabex.gs.mars.help.BClassDB;
import com.bratabex.gs.mars.help.BConstant;
import com.bratabex.gs.mars.help.BPlayService;
import com.bratabex.gs.mars.help.BRCRaw;
import com.bratabex.gs.mars.help.BSharedPref;
import com.bratabex.gs.mars.help.BXmlPHandler;
import com.bratabex.gs.mars.help.PojoB;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BMainActivity extends AppCompatActivity  {

    private static final int PERMISSION_REQUEST_CODE = 1;
    private RecyclerView recyclerView;
    /**
     * Rows read from BClassDB in filist and handed to the adapter.
     */
    private List<PojoB> pojoList;
    private TextView text;
    private ImageView image_play;
    private ViewGroup botom_layouts;
    private Toolbar toolbar;
    private TimerTask timerTask;
    private Timer timer;
    private AdView adView;
    /**
     * Fires on BConstant.ACTION_ALARM broadcasts once addalarmBro has registered it, and runs the
     * alarm-tone flow.
     */
    BroadcastReceiver broAlarm=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            clickAlarm();
        }
    };

    /**
     * Fires on BConstant.ACTION_RING broadcasts once addringBro has registered it, and runs the
     * ringtone flow.
     */
    BroadcastReceiver broring=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

           clickRing();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Seeding must run before filist so the first launch lists the rows it has just written.
        GetData();
        // init finds the views, and the toolbar and RecyclerView it assigns are used by the next
        // calls, so it must come before them.
        init();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        filist();
       initbannerAd();
    }

    private void init() {
        recyclerView= findViewById(R.id.recylerview);
        text=  findViewById(R.id.bottom_text);
        image_play= findViewById(R.id.bottom_image_play);
        botom_layouts= findViewById(R.id.bottom_layout);
        toolbar= findViewById(R.id.toolbar);
    }


    private void filist() {
        pojoList = new BClassDB(getApplicationContext()).getList();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(linearLayoutManager);

        // Tells RecyclerView that content changes won't alter its own size, so it can skip
        // re-measuring itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(new BMainAdap(pojoList, getApplicationContext(),BMainActivity.this));

    }

    private void initbannerAd(){
        adView=findViewById(R.id.adViewone);
        AdRequest adErequest=new AdRequest.Builder().build();
        adView.loadAd(adErequest);

    }
    /**
     * Inserts each item parsed from cimb.xml (id, name, stream) only while FIRST_APP is false. The
     * flag is set after each insert, so it becomes true once the first row is written. Any
     * exception is caught and ignored. If it happens before the first insert, the flag stays false
     * and seeding is tried again on the next launch.
     */
    private void GetData() {

        try {
            List<PojoB> parsed=   BXmlPHandler.parse(getAssets().open("cimb.xml"));

            if (!BSharedPref.getBooleans(getApplicationContext(),BConstant.FIRST_APP)){
                for (PojoB p: parsed) {

                  new BClassDB(getApplicationContext()).addRow(p.getId(),p.getName(),p.getStream());

                    BSharedPref.setBooleans(getApplicationContext(),BConstant.FIRST_APP,true);

                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * An INDEX of -1 means no item is selected, so the title text is left as it is. The icon shows
     * pause while PLAYANDPAUSE is true and play otherwise. This runs on every timer tick, so the
     * bar follows preference changes without any callback.
     */
    private void botomLayout(){

        if (BSharedPref.getInts(getApplicationContext(),BConstant.INDEX)!=-1){
            PojoB poj=new BClassDB(getApplicationContext()).
                    getPojo(BSharedPref.getInts(getApplicationContext(),BConstant.INDEX));
            text.setText(poj.getName());
         }

        if (BSharedPref.getBooleans(getApplicationContext(),BConstant.PLAYANDPAUSE)){
           image_play.setImageResource(R.drawable.pause);
        }else {

            image_play.setImageResource(R.drawable.play);
        }
    }

    private void startTimer() {
        // onStart runs again after the activity returns, so the previous timer is cancelled first.
        if (timer != null) {
            timer.cancel();
        }
        timer= new Timer();

        // The no-argument Handler binds to the calling thread's Looper. startTimer is called from
        // onStart on the main thread, so posted work runs where views may be touched.
        final Handler handler=new Handler();


        timerTask=new TimerTask() {
            @Override
            public void run() {
                // Timer runs on its own thread, so the UI refresh is posted to the Handler created
                // here on the main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                           botomLayout();
                    }
                });
            }
        };
        // Zero delay draws the bar at once, then it redraws every 1500 ms until the timer is
        // cancelled.
        timer.schedule(timerTask,0,1500);
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Receivers registered here are unregistered in onDestroy.
        startTimer();
          addringBro();
          addalarmBro();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The listener is set again on each resume, and each call replaces the earlier one.
        onclickPlay();
    }

    /**
     * If the service is running and the state is not playing (PLAYANDPAUSE false and ISPAUSECHECK
     * not 1), the click marks it playing and broadcasts ACTIONPLAY. Any other state is marked
     * paused and ACTIONPAUSE is sent. For example, PLAYANDPAUSE false with ISPAUSECHECK 1 takes
     * the pause branch. If the service is not running, it is started, and an INDEX of -1 first
     * becomes 1 so an item is selected.
     */
    private void onclickPlay() {
        image_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (BCheckServices.isServiceRunning(BMainActivity.this)){

                    if (!BSharedPref.getBooleans(getApplicationContext(),BConstant.PLAYANDPAUSE)&&
                            BSharedPref.getInts(getApplicationContext(),BConstant.ISPAUSECHECK)!=1){
                        BSharedPref.setInts(getApplicationContext(),BConstant.ISPAUSECHECK,1);
                        BSharedPref.setBooleans(getApplicationContext(),BConstant.PLAYANDPAUSE,true);
                        sendBroadcast(new Intent(BConstant.ACTIONPLAY));
                        image_play.setImageResource(R.drawable.pause);

                    }else {

                        BSharedPref.setBooleans(getApplicationContext(),BConstant.PLAYANDPAUSE,false);
                        BSharedPref.setInts(getApplicationContext(),BConstant.ISPAUSECHECK,0);
                        sendBroadcast(new Intent(BConstant.ACTIONPAUSE));
                        image_play.setImageResource(R.drawable.play);
                    }
                }else
                {
                    if (BSharedPref.getInts(getApplicationContext(),BConstant.INDEX)==-1){
                        BSharedPref.setInts(getApplicationContext(),BConstant.INDEX,1);
                        startPlayService() ;

                    }else{

                        startPlayService() ;


                    }}
            }
        });
    }

    /**
     * The playing state is written before the service starts, so the next timer tick already shows
     * the pause icon.
     */
    private void startPlayService() {

        BSharedPref.setBooleans(getApplicationContext(),BConstant.PLAYANDPAUSE,true);
        BSharedPref.setInts(getApplicationContext(),BConstant.ISPAUSECHECK,1);
        BMainActivity.this.startService(new Intent(getApplicationContext(), BPlayService.class));

    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The service is stopped only when the saved state is paused (flag false or ISPAUSECHECK
        // 0). While playing, it keeps running after the activity is gone.
        if ((!BSharedPref.getBooleans(getApplicationContext(),BConstant.PLAYANDPAUSE)) ||
                BSharedPref.getInts(getApplicationContext(),BConstant.ISPAUSECHECK)==0) {
            if (BCheckServices.isServiceRunning(this))
                this.stopService(new Intent(this, BPlayService.class));
        }
        // Cancelling both the timer and its task stops any further redraws of views that are being
        // destroyed.
        if (timer != null) {
            timer.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
        // Pairs with the registrations made in onStart.
        this.unregisterReceiver(broAlarm);
        this.unregisterReceiver(broring);

    }

    private void addalarmBro(){

        IntentFilter intentFilter = new IntentFilter(BConstant.ACTION_ALARM);
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps away from this receiver.
        ContextCompat.registerReceiver(this, broAlarm, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }


    private void addringBro(){

        IntentFilter intentFilterring = new IntentFilter(BConstant.ACTION_RING);
        ContextCompat.registerReceiver(this, broring, intentFilterring, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * On API 23 and above, saving needs two grants: storage permission, which is requested if
     * missing, and WRITE_SETTINGS, for which this app's system settings page is opened if canWrite
     * is false. The save runs only when both are present, and its boolean result is ignored.
     */
    private void clickAlarm(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Marshmallow+
            if (checkPermission()) {
                // Storage permission granted; writing system settings needs its own grant

                if (Settings.System.canWrite(BMainActivity.this)) {

                   saveas(RingtoneManager.TYPE_ALARM);

                } else {
                    startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS).setData(
                            Uri.parse("package:" + getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }




                Log.e("value", "Permission already Granted, Now you can save image.");
            } else {

                requestPermission(); // Code for permission
            }

        } else {
            // Below API 23 permissions are granted at install time
            saveas(RingtoneManager.TYPE_ALARM);
            Log.e("value", "Not required for requesting runtime permission");
        }
    }


    /**
     * Same flow as clickAlarm, but the copied audio becomes the default ringtone.
     */
    private void clickRing(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Marshmallow+
            if (checkPermission()) {
                // Storage permission granted; writing system settings needs its own grant

                if (Settings.System.canWrite(BMainActivity.this)) {

                   saveas(RingtoneManager.TYPE_RINGTONE);
                } else {
                    startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS).setData(
                            Uri.parse("package:" + getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }




                Log.e("value", "Permission already Granted, Now you can save image.");
            } else {

                requestPermission(); // Code for permission
            }

        } else {
            // Below API 23 permissions are granted at install time
          saveas(RingtoneManager.TYPE_RINGTONE);
            Log.e("value", "Not required for requesting runtime permission");
        }
    }
 /**
  * The row index comes from ALARM_AND_RING_ID, and the row's 1-based id is mapped to a raw
  * resource through rawId[id-1], so id 3 uses rawId[2]. The whole resource is read into memory and
  * written to rings.mp3 in the external ringtones folder. The file is then registered with the
  * media store and set as the default for the given type. The method returns false if reading or
  * writing fails.
  */
 public boolean saveas(int ringtoneorArarm){

     PojoB pojs=new BClassDB(getApplicationContext()).
             getPojo(BSharedPref.getInts(getApplicationContext(),
                     BConstant.ALARM_AND_RING_ID));

     int r=BRCRaw.rawId[pojs.getId()-1];


     InputStream inputStream = getBaseContext().getResources().openRawResource(r);
      byte[] audio;

     // The buffer is sized from available() and filled by a single read call.
     try { audio = new byte[inputStream.available()];
         inputStream.read(audio); inputStream.close(); } catch (Exception e) { return false; }

      String path =

         android.os.Environment.getExternalStorageDirectory().
             getPath()+"/media/audio/ringtones/";

     // mkdirs also creates any missing parent folders.
     if (!new File(path).exists()) {
         new File(path).mkdirs();
     }



     // Every call writes the same file name, so a new alarm or ringtone replaces the previous
     // copy. The try-with-resources block closes the stream.
     try (FileOutputStream outs = new FileOutputStream(path + "rings" + ".mp3")) {
         outs.write(audio); outs.flush(); } catch (FileNotFoundException e)
     { e.printStackTrace(); return false; } catch (IOException e) { return false; }

    // Asks the media scanner to index the file that was just written.
    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"  + path +"rings" +".mp3")));
     File k = new File(path, "rings"+".mp3");

     ContentValues values = new ContentValues();
     values.put(MediaStore.MediaColumns.DATA, k.getAbsolutePath());
     values.put(MediaStore.MediaColumns.TITLE,"rings" +".mp3");
     values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
     values.put(MediaStore.Audio.Media.IS_MUSIC, false);
     values.put(MediaStore.Audio.Media.IS_NOTIFICATION,false);

     // Only the flag for the requested type is set, and any other type leaves both flags unset.
     if (RingtoneManager.TYPE_RINGTONE==ringtoneorArarm){
         values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
     }else if (RingtoneManager.TYPE_ALARM==ringtoneorArarm){
         values.put(MediaStore.Audio.Media.IS_ALARM, true);
     }


     Uri uri = MediaStore.Audio.Media.getContentUriForPath(k.getAbsolutePath());
     // Removing any existing media-store row for this path first keeps the insert from adding a
     // second entry for the overwritten file.
     getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=\"" + k.getAbsolutePath() + "\"", null);
     Uri newUri = getContentResolver().insert(uri, values);
     // This writes system settings, which is why the callers check canWrite before calling saveas.
     RingtoneManager.setActualDefaultRingtoneUri(this, ringtoneorArarm , newUri);


     return true; }

    /**
     * Only WRITE_EXTERNAL_STORAGE is checked. The settings-write grant is checked separately by
     * the callers.
     */
    private boolean checkPermission() {
        return ContextCompat.checkSelfPermission(BMainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        // If the user has already declined, a toast points them to App Settings instead of showing
        // the system request again.
        if (ActivityCompat.shouldShowRequestPermissionRationale(BMainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(BMainActivity.this, "Write External Storage permission allows us to do store images. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(BMainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }
}
