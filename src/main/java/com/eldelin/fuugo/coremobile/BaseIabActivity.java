/*
 * Routes activity results to the billing client first and disposes of the client when the activity
 * is destroyed, clearing the field so later calls do not reach a disposed client.
 */
package com.eldelin.fuugo.coremobile;

import android.content.Intent;

import com.eldelin.fuugo.core.billing.BillingClient;

public class BaseIabActivity extends BaseActivity {

	BillingClient iabHelper;
	private boolean iabReady=false;
	private boolean backBlocked=false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		new StringBuilder("onActivityResult() - ").append(requestCode).append(",").append(resultCode).append(",").append(data);

		if (iabHelper!=null && !iabHelper.handleActivityResult(requestCode, resultCode, data) ) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// Back presses are ignored while backBlocked is true.
		if (!backBlocked) {
			super.onBackPressed();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (iabHelper != null) iabHelper.dispose();
		iabHelper = null;
	}
}
