// Stand-in for the maker's view helpers, which no registry serves: sets a typeface loaded from
// the app's assets on a TextView, one Typeface per asset path.
package com.artjoker.core.views;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class ArtJokerViewsUtils {

    private static final Map<String, Typeface> FONTS = new HashMap<>();

    private ArtJokerViewsUtils() {
    }

    public static void setCustomFont(Context context, TextView textView, String assetPath) {
        if (textView == null) {
            return;
        }
        Typeface typeface;
        synchronized (FONTS) {
            typeface = FONTS.get(assetPath);
            if (typeface == null) {
                typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
                FONTS.put(assetPath, typeface);
            }
        }
        textView.setTypeface(typeface);
    }
}
