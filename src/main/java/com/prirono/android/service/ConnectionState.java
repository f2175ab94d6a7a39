package com.prirono.android.service;

/**
 * The monitor's three-way network state.
 */
final class ConnectionState {
	/**
	 * UNKNOWN is 0, the value an int field holds before anything is assigned.
	 */
	static final int UNKNOWN = 0;
	static final int CONNECTED = 1;
	static final int NOT_CONNECTED = 2;
}
