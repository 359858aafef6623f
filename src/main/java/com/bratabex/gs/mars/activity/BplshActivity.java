/*
 * Shows the splash layout, then after a fixed delay opens the main activity and finishes itself.
 * onCreate sets the layout and calls init, which posts the delayed Runnable that calls
 * openActivity.
 */
package com.bratabex.gs.mars.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.bratabex.gs.mars.BMainActivity;
import com.bratabex.gs.mars.R;

public class BplshActivity extends AppCompatActivity {


    /**
     * Delay in milliseconds before the main screen opens: 3500 means 3.5 seconds.
     */
    private static final int SP_TIME = 3500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
        init();
    }

    private void init() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Back during the delay finishes the splash, and then the main screen stays closed.
                if (!isFinishing()) {
                    openActivity();
                }
            }
        }, SP_TIME);
    }

    private void openActivity() {
        startActivity(new Intent(this, BMainActivity.class));
        // Finishing takes the splash off the back stack, so Back from the main screen does not
        // return here.
        finish();
    }
}
