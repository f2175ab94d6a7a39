/*
 * Binder interface with one call, setPort, which hands a port callback and an error callback to
 * the service.
 */
package com.prirono.android.service;

import android.os.IInterface;
import android.os.RemoteException;

public interface OctoService extends IInterface {
	
	public void setPort(SetPortCallback cb, ErrorCallback ecb) throws RemoteException;
	
}
