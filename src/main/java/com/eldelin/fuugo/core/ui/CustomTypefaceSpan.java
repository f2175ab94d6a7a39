/*
 * Text span that renders its range in a typeface loaded from an app asset, sharing loaded
 * typefaces through a static LRU cache of 12 entries keyed by asset path; measuring and drawing
 * apply the same typeface and subpixel flag so layout matches rendering.
 */
package com.eldelin.fuugo.core.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.util.LruCache;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public final class CustomTypefaceSpan extends MetricAffectingSpan {
    private static LruCache<String, Typeface> typefaceCache = new LruCache<String, Typeface>(12);
    private Typeface typeface;

    public CustomTypefaceSpan(Context context, String name) {
        typeface = typefaceCache.get(name);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), name);
            typefaceCache.put(name, typeface);
        }
    }

    @Override
    public final void updateMeasureState(TextPaint paint) {
        paint.setTypeface(typeface);
        // OR-ing adds subpixel positioning while keeping the paint's existing flags.
        paint.setFlags(paint.getFlags() | TextPaint.SUBPIXEL_TEXT_FLAG);
    }

    @Override
    public final void updateDrawState(TextPaint paint) {
        paint.setTypeface(typeface);
        paint.setFlags(paint.getFlags() | TextPaint.SUBPIXEL_TEXT_FLAG);
    }
}
