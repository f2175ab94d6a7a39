/*
 * Binder interface for a one-method callback that signals an error across processes without any
 * payload.
 */
package com.prirono.android.service;

import android.os.IInterface;
import android.os.RemoteException;

public interface ErrorCallback extends IInterface {
	
	public void onError() throws RemoteException;
	
}
