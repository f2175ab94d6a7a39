/*
 * Loads typefaces from app assets once per path and keeps them in a synchronized Hashtable for the
 * life of the class; unlike CustomTypefaceSpan's LRU, this code never evicts entries.
 */
package com.eldelin.fuugo.core.ui;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.security.InvalidParameterException;
import java.util.Hashtable;

public final class TypefaceCache {
    private static Hashtable<String, Typeface> typefaces = new Hashtable<String, Typeface>();

    public static Typeface getTypeface(Context context, String typefacePath) {

        Typeface result;

        if (typefaces.containsKey(typefacePath)) {
            result = typefaces.get(typefacePath);
        }
        else {
            AssetManager assets = context.getAssets();
            result = Typeface.createFromAsset(assets, typefacePath);

            // Only non-null results are stored; a null from createFromAsset becomes an
            // InvalidParameterException naming the path.
            if (result != null) {
                typefaces.put(typefacePath, result);
            }
            else {
                throw new InvalidParameterException("Typeface not found or can't be created: " +
                        typefacePath);
            }
        }

        return result;
    }

}
