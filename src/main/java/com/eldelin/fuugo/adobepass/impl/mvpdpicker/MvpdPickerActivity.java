/*
 * Shows a full-screen list of MVPDs passed in by the launching intent and reports the user's
 * outcome to the caller. onCreate deserializes each string under "mvpd_data" in the
 * "mvpd_bundled_data" bundle into a list item. It then registers a login broadcast receiver
 * guarded by the client's login permission, which onDestroy unregisters. A result for request 290
 * either finishes with RESULT_OK or aborts the selection. Back aborts and finishes with
 * RESULT_CANCELED.
 */
package com.eldelin.fuugo.adobepass.impl.mvpdpicker;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.adobe.adobepass.accessenabler.models.Mvpd;
import com.adobe.adobepass.accessenabler.utils.Log;
import com.eldelin.fuugo.adobepass.api.AdobePassClient;
import com.eldelin.fuugo.adobepass.api.AdobePassProvider;
import com.eldelin.fuugo.adobepass.impl.LayoutIds;
import com.eldelin.fuugo.adobepass.impl.ViewIds;

import java.util.ArrayList;

/**
 * Activity to present the available MVPDs (view).
 */
public class MvpdPickerActivity extends FragmentActivity {

	/**
	 * Registered in onCreate and unregistered in onDestroy, so both use this same instance.
	 */
	private BroadcastReceiver loginReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Bundle bundledData = intent.getBundleExtra("mvpd_bundled_data");
        
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(LayoutIds.mvpd_picker);

		ListView mvpdList = (ListView) findViewById(ViewIds.mvpd_list);
		mvpdList.setOnItemClickListener(itemClickListener);

		ArrayList<MvpdItem> mvpdItems = new ArrayList<MvpdItem>();
		MvpdListAdapter mvpdListAdapter = new MvpdListAdapter(this, LayoutIds.mvpd_picker_list_item, mvpdItems);
		mvpdList.setAdapter(mvpdListAdapter);

		ArrayList<String> mvpdData = bundledData.getStringArrayList("mvpd_data");

	    Mvpd mvpd = null;

	    // The first string that fails to deserialize ends the loop, keeping earlier items and
	    // dropping later ones; with three strings and the second failing, only the first is
	    // listed.
	    try {
	      for (String data : mvpdData) {
	          mvpd = Mvpd.deserialze(data);
	          mvpdItems.add(new MvpdItem(mvpd));
	      }
	    } catch (Exception e) {
	        Log.e("MvpdPickerActivity", e.toString());
	    }
	    // The adapter was attached while the list was still empty, so it must be told that items
	    // were added.
	    mvpdListAdapter.notifyDataSetChanged();
	    
	    loginReceiver = new MvpdLoginReceiver(this);
	    registerReceiver(loginReceiver, new IntentFilter("com.eldelin.fuugo.adobepass.api.action.mvpd.login"), AdobePassClient.LOGIN_PERMISSION, null);
	}

    /**
     * Field initializers run before onCreate, so this listener already exists when onCreate
     * attaches it.
     */
    private AdapterView.OnItemClickListener itemClickListener = new MvpdItemClickListener(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("MvpdPickerActivity", "onActivityResult() - " + requestCode);

		if (requestCode == 290) {
			if (resultCode == RESULT_OK) {
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			} else {
		 		// A non-OK result aborts only when the application implements AdobePassProvider,
		 		// and unlike Back, the activity is not finished.
		 		if(getApplication() instanceof AdobePassProvider) {
					((AdobePassProvider)getApplication()).getClient().abortMvpdSelection();
				}
			}
		}
	}
	
	@Override
	public void onBackPressed() {
 		if(getApplication() instanceof AdobePassProvider) {
			((AdobePassProvider)getApplication()).getClient().abortMvpdSelection();
		}
		
		Intent intent = new Intent();
		setResult(RESULT_CANCELED, intent);
		finish();
	}
	
	@Override
	public void onDestroy() {
		Log.i("MvpdPickerActivity", "onDestroy() - " + this);
		
		unregisterReceiver(loginReceiver);
		super.onDestroy();
	}
}
