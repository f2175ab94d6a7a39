/*
 * Button whose typeface comes from a font asset path in the Fonts styleable attribute; the
 * one-argument constructor reads no attributes and keeps the default typeface.
 */
package com.eldelin.fuugo.core.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.eldelin.fuugo.core.Attributes;

public class FontButton extends Button {

    public FontButton(Context context) { super(context); }

    public FontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadFont(context, attrs);
    }

    public FontButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadFont(context, attrs);
    }

    private void loadFont(Context context, AttributeSet attrs) {

        // Pull configuration parameters
        // from the supplied XML attributes:
        TypedArray ta = context.obtainStyledAttributes(attrs, Attributes.Fonts);
        String name = ta.getString(Attributes.Fonts_font);
        ta.recycle();

        // A missing or empty attribute leaves the default typeface; any other name must end in
        // .ttf or .otf, so "fonts/a.ttf" passes and "fonts/a" throws while inflating.
        boolean valid = (name != null) && !name.isEmpty();
        if (valid) {
            if (!name.endsWith(".ttf") && !name.endsWith(".otf")) {
                throw new IllegalArgumentException("Invalid typeface name: " +
                        "(must end with .ttf or .otf) " + name);
            }
        }

        if (valid) {
            // Shared cache: views naming the same path reuse one Typeface.
            Typeface typeface = TypefaceCache.getTypeface(context, name);
            setTypeface(typeface);
        }

    }

}
