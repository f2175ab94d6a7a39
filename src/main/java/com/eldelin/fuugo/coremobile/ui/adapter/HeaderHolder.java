/*
 * Caches the title view of a date header row so ProgramAdapter can rebind a recycled view.
 */
package com.eldelin.fuugo.coremobile.ui.adapter;

import android.widget.TextView;

final class HeaderHolder {
    TextView title;
}
