/*
 * A static helper that scans the system's running services and compares each one's package with
 * the caller's package name. The adapter uses the answer to choose between starting the player
 * service and broadcasting a track switch.
 */
package com.bratabex.gs.mars.help;

import android.app.ActivityManager;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

public class BCheckServices {

    // True if any service of this app's package is currently running
    public static boolean isServiceRunning(AppCompatActivity activity){
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for the whole list, and the loop returns on the first match.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)){
            if (activity.getApplicationContext().getPackageName().equals(service.service.getPackageName())){
                return true;
            }
        }
        return false;
    }
}
