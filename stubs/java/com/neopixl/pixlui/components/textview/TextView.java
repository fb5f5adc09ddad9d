/*
 * Stand-in for PixlUI's TextView (not served by Maven Central): a TextView whose setCustomFont
 * loads the typeface fonts/<name> from the app's assets.
 */
package com.neopixl.pixlui.components.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

public class TextView extends android.widget.TextView {

    public TextView(Context context) {
        super(context);
    }

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean setCustomFont(Context context, String font) {
        try {
            setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + font));
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
