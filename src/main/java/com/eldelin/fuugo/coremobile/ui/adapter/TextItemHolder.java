/*
 * Caches a row's text view so TextListAdapter skips repeated lookups.
 */
package com.eldelin.fuugo.coremobile.ui.adapter;

import android.widget.TextView;

final class TextItemHolder {
    TextView textView;
}
