/*
 * Binder interface for a callback that receives a new port number as an int.
 */
package com.prirono.android.service;

import android.os.IInterface;
import android.os.RemoteException;

public interface SetPortCallback extends IInterface {
	
	public void onPortChanged(int port) throws RemoteException;
	
}
