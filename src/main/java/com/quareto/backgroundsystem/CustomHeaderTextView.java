package com.quareto.backgroundsystem;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView using the header font named in BGS, loaded from app assets. The asset must exist, or
 * createFromAsset throws. The name is read at construction, so later BGS changes do not restyle
 * existing views.
 */
public class CustomHeaderTextView extends TextView {
    public CustomHeaderTextView(Context context) {
        super(context);

        //load the header font configured in BGS
        Typeface typeface = Typeface.createFromAsset(context.getAssets(),
                BGS.getHeaderfontName());

        //set font to our custom text view
        setTypeface(typeface);
    }

    /**
     * Used when the view is inflated from an XML layout.
     */
    public CustomHeaderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        //load the header font configured in BGS
        Typeface typeface = Typeface.createFromAsset(context.getAssets(),
                BGS.getHeaderfontName());

        //set font to our custom text view
        setTypeface(typeface);
    }

    public CustomHeaderTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //load the header font configured in BGS
        Typeface typeface = Typeface.createFromAsset(context.getAssets(),
                BGS.getHeaderfontName());

        //set font to our custom text view
        setTypeface(typeface);
    }
}
