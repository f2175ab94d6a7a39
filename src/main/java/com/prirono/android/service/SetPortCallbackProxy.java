/*
 * Client-side proxy that sends onPortChanged to a remote binder as a one-way transaction carrying
 * the interface token and then the port.
 */
package com.prirono.android.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class SetPortCallbackProxy implements SetPortCallback {

    private IBinder remote;

    SetPortCallbackProxy(IBinder remote) {
        this.remote = remote;
    }

    public final IBinder asBinder() {
        return this.remote;
    }

    public final void onPortChanged(int port) throws RemoteException {
        Parcel _data = Parcel.obtain();

        try {
            _data.writeInterfaceToken("com.prirono.android.service.ISetPortCallback");
            _data.writeInt(port);
            // Code 1 matches the stub's onPortChanged case. Flag 1 (FLAG_ONEWAY) with a null reply
            // means the caller does not wait and sees no remote exception.
            this.remote.transact(1, _data, (Parcel)null, 1);
        } finally {
            _data.recycle();
        }

    }
}
