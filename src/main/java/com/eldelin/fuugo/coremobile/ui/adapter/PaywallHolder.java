package com.eldelin.fuugo.coremobile.ui.adapter;

import android.widget.TextView;

/**
 * Adds the purchase fields to the common row holder.
 */
final class PaywallHolder extends ItemHolder {
    TextView dateText; //date of purchased event
    TextView priceText; //price of the event
    TextView locationText; //location of the event
    TextView stateText; //purchase state, e.g. buy now
}
