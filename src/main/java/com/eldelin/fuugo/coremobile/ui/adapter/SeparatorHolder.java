/*
 * Caches the title view of a date separator row that LiveEpgAdapter recycles.
 */
package com.eldelin.fuugo.coremobile.ui.adapter;

import android.widget.TextView;

final class SeparatorHolder {
    TextView title;
}
