package com.bratabex.gs.mars.help;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

/**
 * Replaces one of Typeface's static defaults (such as MONOSPACE) with a font from the assets, so
 * every view that asks for that default gets the asset's font.
 */
public class BFontOverd {

    public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        Typeface font = Typeface.createFromAsset(context.getAssets(), fontAssetName);
        try {
            Field field = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            field.setAccessible(true);
            field.set(null, font);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // An unknown field name leaves every default as it was.
            e.printStackTrace();
        }
    }
}
