package com.quareto.backgroundsystem;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView using the body font named in BGS, loaded from app assets. The asset must exist, or
 * createFromAsset throws. Each constructor loads a new Typeface.
 */
public class CustomTextView extends TextView {
    public CustomTextView(Context context) {
        super(context);

        //load the font configured in BGS
        Typeface typeface = Typeface.createFromAsset(context.getAssets(),
                BGS.getFontName());

        //set font to our custom text view
        setTypeface(typeface);
    }

    /**
     * Used when the view is inflated from an XML layout.
     */
    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        //load the font configured in BGS
        Typeface typeface = Typeface.createFromAsset(context.getAssets(),
                BGS.getFontName());

        //set font to our custom text view
        setTypeface(typeface);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //load the font configured in BGS
        Typeface typeface = Typeface.createFromAsset(context.getAssets(),
                BGS.getFontName());

        //set font to our custom text view
        setTypeface(typeface);
    }
}
