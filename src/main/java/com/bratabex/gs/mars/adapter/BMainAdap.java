/*
 * Binds a list of PojoB rows to row views that show each name. Tapping a row writes the chosen id
 * and play flags to shared preferences. It then either starts the player service or broadcasts a
 * request to switch tracks, and waits until the interstitial closes if an ad is loaded. The dots
 * icon opens a popup that saves the row id for alarm or ring and broadcasts the matching action.
 * One interstitial is created and starts loading in the constructor, and every row shares it.
 */
package com.bratabex.gs.mars.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.bratabex.gs.mars.R;
import com.bratabex.gs.mars.help.BCheckServices;
import com.bratabex.gs.mars.help.BConstant;
import com.bratabex.gs.mars.help.BPlayService;
import com.bratabex.gs.mars.help.BSharedPref;
import com.bratabex.gs.mars.help.PojoB;

import java.util.List;

public class BMainAdap extends RecyclerView.Adapter<BMainAdap.MainHolder> {
    private Context context;
    private AppCompatActivity activity;
    /**
     * fillAd runs only from the constructor, so no code here loads another ad after one has been
     * shown.
     */
    private InterstitialAd interstitialAd;
    private List<PojoB> pojoFenerbahces;

    public BMainAdap(List<PojoB> pojoFenerbahces, Context context, AppCompatActivity activity) {
        this.pojoFenerbahces = pojoFenerbahces;
        this.context = context;
        this.activity = activity;
        // Loading starts as soon as the adapter is built, so an ad may be ready by the first tap.
        fillAd();
    }

    private void fillAd() {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public MainHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_layout, parent, false);
        return new MainHolder(view);
    }

    @Override
    public void onBindViewHolder(MainHolder holder, int position) {
        PojoB pojo = pojoFenerbahces.get(position);
        holder.textView.setText(pojo.getName());
        holder.main_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start the player service if none of ours runs yet, otherwise tell it to switch tracks
                if (!BCheckServices.isServiceRunning(activity)) {
                    playServis(pojo);
                } else {
                    playNewAudio(pojo);
                }
            }
        });
        // The PojoB id is passed, which saveas reads back as a track id.
        dotsClick(holder.dots,pojo.getId());
    }

    private void dotsClick(ImageView view,final int id) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContextThemeWrapper wrapper = new ContextThemeWrapper(context, R.style.PopStyle);
                PopupMenu menu = new PopupMenu(wrapper, v);
                menu.getMenuInflater().inflate(R.menu.pop_menu, menu.getMenu());
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (R.id.alarm == item.getItemId()){
                            // Alarm and ring write the same key, so the later choice replaces the
                            // earlier id.
                            BSharedPref.setInts(context,BConstant.ALARM_AND_RING_ID,id);
                            activity.sendBroadcast(new Intent(BConstant.ACTION_ALARM));
                        }
                        if (R.id.ring == item.getItemId()){
                            BSharedPref.setInts(context, BConstant.ALARM_AND_RING_ID,id);
                            context.sendBroadcast(new Intent(BConstant.ACTION_RING));
                        }
                        // Returning false reports the menu click as not consumed.
                        return false;
                    }
                });
                menu.show();
            }
        });
    }

    /**
     * The preferences are written before the service is started, so they are in place whether the
     * service starts now or after the ad closes.
     */
    private void playServis(PojoB pojo) {
        BSharedPref.setInts(context, BConstant.INDEX, pojo.getId());
        BSharedPref.setBooleans(context, BConstant.PLAYANDPAUSE, true);
        BSharedPref.setInts(context,BConstant.ISPAUSECHECK,1);
        Intent intent = new Intent(context, BPlayService.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        openFull(intent);
        // When the ad was shown, the service starts once it is closed
        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                context.startService(intent);
            }
        });

    }

    /**
     * Writes the same preference values as playServis. It then reaches the running service by
     * broadcast instead of by starting it again.
     */
    private void playNewAudio(PojoB pojo) {
        BSharedPref.setInts(context, BConstant.INDEX, pojo.getId());
        BSharedPref.setBooleans(context, BConstant.PLAYANDPAUSE, true);
        BSharedPref.setInts(context,BConstant.ISPAUSECHECK,1);
        Intent intent = new Intent(BConstant.PLAY_NEW_AUDIO_MESAGE);
        openFullBrodcast(intent);
        // When the ad was shown, the broadcast is sent once it is closed
        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                context.sendBroadcast(intent);
            }
        });
    }

    /**
     * If an ad is ready, only the ad is shown and onAdClosed sends the broadcast later. Otherwise
     * the broadcast goes out at once.
     */
    private void openFullBrodcast(Intent intent) {
        if (interstitialAd.isLoaded()){
            interstitialAd.show();
        }else{
            context.sendBroadcast(intent);
        }
    }

    /**
     * If an ad is ready, it is shown and the service start waits for onAdClosed. Otherwise the
     * service starts immediately.
     */
    private void openFull(Intent intent) {
        if (interstitialAd.isLoaded()){
            interstitialAd.show();
        }else{
            context.startService(intent);
        }
    }

    @Override
    public int getItemCount() {
        if (pojoFenerbahces.size() == 0){
            return 0;
        }
        return pojoFenerbahces.size();
    }

    /**
     * Looks up the text, the clickable container and the dots icon once per inflated row, so
     * binding does not search the view tree again.
     */
    protected class MainHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        private ViewGroup main_view;
        private ImageView dots;

        public MainHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.row_text);
            main_view = itemView.findViewById(R.id.row_main);
            dots = itemView.findViewById(R.id.row_dots);
        }
    }
}
