/*
 * Tracks the device's active network and reports it to session listeners as a SessionInfo made of
 * plain strings. start reads the current active network once and registers a ConnectivityReceiver
 * for connectivity broadcasts. That receiver then overwrites the fields here and pushes getInfo to
 * each listener. Listener additions and stop are posted to the Handler given at construction, so
 * they run on that handler's thread and not on the caller's. The fields are package-visible
 * because the receiver, ListenerRegistration and MonitorShutdown read and write them directly.
 */
package com.prirono.android.service;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.os.Handler;
import android.telephony.TelephonyManager;

import app.platform.session.SessionListener;
import app.platform.session.SessionInfo;
import app.platform.session.SessionSource;

import java.util.HashSet;

public final class ConnectivityMonitor implements SessionSource {
	
	Handler handler;
	/**
	 * Added to only through posted ListenerRegistration tasks, and iterated by the receiver on
	 * each broadcast; as a HashSet, adding the same listener twice keeps one entry.
	 */
	HashSet<SessionListener> listeners = new HashSet<SessionListener>();
	
	/**
	 * Holds one of the ConnectionState values; it stays UNKNOWN until start or a broadcast sets
	 * it.
	 */
	int state = ConnectionState.UNKNOWN;
	
	Context context;
	NetworkInfo networkInfo;
	NetworkInfo otherNetworkInfo;
	String reason;
	boolean failover;
	ConnectivityReceiver receiver = new ConnectivityReceiver(this);
	/**
	 * Stops start from registering twice, and tells the receiver and MonitorShutdown whether the
	 * monitor is live.
	 */
	boolean registered;
	
	public ConnectivityMonitor(Handler h) {
		handler = h;
	}
	
	/**
	 * Builds a fresh SessionInfo from the current state and networkInfo; for example a connected
	 * Wi-Fi network gives detailedState "connected", state "connected", type "wifi" and subtype
	 * "unknown".
	 */
	public final SessionInfo getInfo() {
		ConnectivityMonitor m = this;
		int state = m.state;
		NetworkInfo info = m.networkInfo;
		
		SessionInfo i = new SessionInfo();
		DetailedState detailedState = info.getDetailedState();
		int type = info.getType();
		int subType = info.getSubtype();
		
		// Starts as "unknown" so the UNKNOWN and unrecognised cases of the first switch need no
		// assignment; the later switches reuse s before each store.
		String s = "unknown";
		switch (state) {
		case ConnectionState.CONNECTED:
			s = "connected";
			break;
		case ConnectionState.NOT_CONNECTED:
			s = "notconnected";
			break;
		case ConnectionState.UNKNOWN:
		default:
			break;
		}
		i.detailedState = s;
		
		// The platform's DetailedState goes into i.state, while i.detailedState above received the
		// coarse connected/notconnected verdict.
		switch(detailedState) {
			case AUTHENTICATING: s = "authenticating"; break;
			case CONNECTED: s = "connected"; break;
			case CONNECTING: s = "connecting"; break;
			case DISCONNECTED: s = "disconnected"; break;
			case DISCONNECTING: s = "disconnecting"; break;
			case FAILED: s = "failed"; break;
			case IDLE: s = "idle"; break;
			case OBTAINING_IPADDR: s = "obtaddr"; break;
			case SCANNING: s = "scanning"; break;
			case SUSPENDED: s = "suspended"; break;
			default: s = "unknown"; break;
		}
		
		i.state = s;
		
		switch (type) {
		case ConnectivityManager.TYPE_MOBILE:
			i.type = "mobile";
			// 1xRTT, CDMA, EDGE, EVDO_0, EVDO_A and EHRPD all report "1xrtt"; any subtype not
			// listed becomes "unknown".
			switch(subType) {
				case TelephonyManager.NETWORK_TYPE_1xRTT: s = "1xrtt"; break;
				case TelephonyManager.NETWORK_TYPE_CDMA: s = "1xrtt"; break;
				case TelephonyManager.NETWORK_TYPE_EDGE: s = "1xrtt"; break;
				case TelephonyManager.NETWORK_TYPE_EVDO_0: s = "1xrtt"; break;
				case TelephonyManager.NETWORK_TYPE_EVDO_A: s = "1xrtt"; break;
				case TelephonyManager.NETWORK_TYPE_EHRPD: s = "1xrtt"; break;
				case TelephonyManager.NETWORK_TYPE_EVDO_B: s = "evdo_b"; break;
				case TelephonyManager.NETWORK_TYPE_GPRS: s = "gprs"; break;
				case TelephonyManager.NETWORK_TYPE_HSDPA: s = "hsdpa"; break;
				case TelephonyManager.NETWORK_TYPE_HSPA: s = "hspa"; break;
				case TelephonyManager.NETWORK_TYPE_HSUPA: s = "hsupa"; break;
				case TelephonyManager.NETWORK_TYPE_UMTS: s = "umts"; break;
				case TelephonyManager.NETWORK_TYPE_LTE: s = "lte"; break;
				case TelephonyManager.NETWORK_TYPE_IDEN: s = "iden"; break;
				default: s = "unknown"; break;
			}
			i.subtype = s;
			break;
		case ConnectivityManager.TYPE_WIFI:
			i.type = "wifi";
			i.subtype = "unknown";
			break;
		case ConnectivityManager.TYPE_WIMAX:
			i.type = "wimax";
			i.subtype = "unknown";
			break;
		// Other network types set only type and leave subtype unassigned on the SessionInfo.
		default:
			i.type = "unknown";
			break;
		}
		return i;
	}
	
	/**
	 * Registration is posted, not done inline, so the listener joins the set on the handler's
	 * thread and only sees broadcasts handled after that task runs.
	 */
	public final void addListener(SessionListener l) {
		handler.post(new ListenerRegistration(this, l));
	}
	
	
	/**
	 * A second call while registered returns before touching context or the receiver. The initial
	 * state comes from getActiveNetworkInfo: no active network gives UNKNOWN, a CONNECTED one
	 * gives CONNECTED, and anything else gives NOT_CONNECTED.
	 */
	public final void start(Context ctx) {
		if (registered) return;
		context = ctx;
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		networkInfo = cm.getActiveNetworkInfo();
		state = (networkInfo == null)
				? ConnectionState.UNKNOWN
				: (networkInfo.getState() == State.CONNECTED) 
					? ConnectionState.CONNECTED
					: ConnectionState.NOT_CONNECTED;
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		ctx.registerReceiver(receiver, filter);
		registered = true;
	}
	/**
	 * Shutdown is posted, so the receiver stays registered until MonitorShutdown runs on the
	 * handler, and broadcasts in between are still handled.
	 */
	public final void stop() {
		handler.post(new MonitorShutdown(this));
	}
	
}
