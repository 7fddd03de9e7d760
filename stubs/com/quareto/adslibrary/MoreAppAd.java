/*
 * Stand-in for the in-house ad library's row of the developer's other apps, the maker's own and
 * not to be had here: a title line, otherapps, naming the developer, and no apps.
 */
package com.quareto.adslibrary;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MoreAppAd extends LinearLayout {
    public static TextView otherapps;
    static boolean loaded;

    public MoreAppAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        otherapps = new TextView(context);
        addView(otherapps);
    }

    public void load(String devName) {
        otherapps.setText("More apps by " + devName);
    }

    public void requestandload(String packageName, String devName) {
        loaded = true;
        load(devName);
    }

    public void settypeface(Typeface typeface, int style) {
        otherapps.setTypeface(typeface, style);
    }

    public void settextcolor(int color) {
        otherapps.setTextColor(color);
    }
}
