/*
 * Receiving side of the port callback: a Binder that reads the port from transaction code 1 and
 * passes it to the subclass's onPortChanged. Its descriptor matches what the proxy writes and what
 * OctoServiceStub looks up for in-process callbacks.
 */
package com.prirono.android.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class SetPortCallbackStub extends Binder implements SetPortCallback {

    public SetPortCallbackStub() {
        this.attachInterface(this, "com.prirono.android.service.ISetPortCallback");
    }

    public IBinder asBinder() {
        return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch(code) {
            case 1:
        	data.enforceInterface("com.prirono.android.service.ISetPortCallback");
        	// The int is read from the position where the proxy wrote it, right after the token.
        	int _arg0 = data.readInt();
        	this.onPortChanged(_arg0);
        	return true;

            // Answers a descriptor query by writing this interface name into reply.
            case 1598968902:
        	reply.writeString("com.prirono.android.service.ISetPortCallback");
        	return true;

            default:
        	return super.onTransact(code, data, reply, flags);
        }
    }
}
