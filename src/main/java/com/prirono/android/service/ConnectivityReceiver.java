/*
 * Receives connectivity-change broadcasts for one ConnectivityMonitor and copies the broadcast's
 * extras into that monitor's fields. It then hands a freshly built SessionInfo to each registered
 * listener.
 */
package com.prirono.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.platform.session.SessionListener;

final class ConnectivityReceiver extends BroadcastReceiver {
	
	final ConnectivityMonitor monitor;

	ConnectivityReceiver(ConnectivityMonitor monitor) {
		this.monitor = monitor;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (!action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) return;
		ConnectivityMonitor m = monitor;
		// Broadcasts that arrive after MonitorShutdown has cleared the flag are dropped, so a
		// stopped monitor is not filled in again.
		if (!m.registered) return;
		
		// The coarse state comes only from the no-connectivity extra; when that extra is absent or
		// false, the state is CONNECTED.
		boolean noConn = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
		if (noConn) m.state = ConnectionState.NOT_CONNECTED;
		else m.state = ConnectionState.CONNECTED;
		
		NetworkInfo info = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
		m.networkInfo = info;
		info = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_OTHER_NETWORK_INFO);
		m.otherNetworkInfo = info;
		m.reason = intent.getStringExtra(ConnectivityManager.EXTRA_REASON);
		m.failover = intent.getBooleanExtra(ConnectivityManager.EXTRA_IS_FAILOVER, false);
		
		for (SessionListener l : m.listeners) {
			// getInfo is called once per listener, so each listener receives its own SessionInfo
			// object.
			l.onInfo(m.getInfo());
		}
	}

}
