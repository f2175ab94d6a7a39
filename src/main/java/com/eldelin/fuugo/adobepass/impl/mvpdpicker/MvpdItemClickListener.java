/*
 * Turns a tap on a picker row into a provider selection. It reads the MvpdItem at the tapped
 * position and passes its id to the application client's selectMvpd, and does nothing when the
 * application is not an AdobePassProvider.
 */
package com.eldelin.fuugo.adobepass.impl.mvpdpicker;

import android.view.View;
import android.widget.AdapterView;

import com.adobe.adobepass.accessenabler.models.Mvpd;
import com.eldelin.fuugo.adobepass.api.AdobePassProvider;

final class MvpdItemClickListener implements AdapterView.OnItemClickListener {

    final MvpdPickerActivity activity;

    MvpdItemClickListener(MvpdPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> lv, View v, int position, long id) {
        MvpdItem item = (MvpdItem) lv.getItemAtPosition(position);
        Mvpd mvpd = item.mvpd;

		if(activity.getApplication() instanceof AdobePassProvider) {
			((AdobePassProvider)activity.getApplication()).getClient().selectMvpd(mvpd.getId());
		}
    }
}
