/*
 * At application start, this swaps the default MONOSPACE typeface for the bundled fonts/cabin.ttf
 * before any activity draws.
 */
package com.bratabex.gs.mars.app;

import android.app.Application;

import com.bratabex.gs.mars.help.BFontOverd;

public class BMainApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        BFontOverd.setDefaultFont(this,"MONOSPACE", "fonts/cabin.ttf");
    }
}
