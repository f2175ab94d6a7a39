/*
 * Receiving side of the error callback: a Binder that turns transaction code 1 into a call to the
 * subclass's onError. The constructor attaches this object under the same descriptor the proxy
 * writes, so queryLocalInterface returns it for in-process callers.
 */
package com.prirono.android.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ErrorCallbackStub extends Binder implements ErrorCallback {

    public ErrorCallbackStub() {
        this.attachInterface(this, "com.prirono.android.service.IErrorCallback");
    }

    public IBinder asBinder() {
        return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch(code) {
            case 1:
        	// enforceInterface rejects any parcel whose token differs from this descriptor, before
        	// onError runs.
        	data.enforceInterface("com.prirono.android.service.IErrorCallback");
        	this.onError();
        	return true;

            // Answers a descriptor query by writing the interface name into reply.
            case 1598968902:
        	reply.writeString("com.prirono.android.service.IErrorCallback");
        	return true;

            // Unknown codes fall through to Binder's default handling.
            default:
        	return super.onTransact(code, data, reply, flags);
        }
    }
}
