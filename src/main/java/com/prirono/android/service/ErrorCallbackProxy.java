/*
 * Client-side proxy that forwards onError to a remote binder as a one-way transaction that carries
 * only the interface token.
 */
package com.prirono.android.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class ErrorCallbackProxy implements ErrorCallback {

    private IBinder remote;

    ErrorCallbackProxy(IBinder remote) {
        this.remote = remote;
    }

    public final IBinder asBinder() {
        return this.remote;
    }

    public final void onError() throws RemoteException {
        Parcel _data = Parcel.obtain();

        try {
            _data.writeInterfaceToken("com.prirono.android.service.IErrorCallback");
            // Code 1 matches the stub's onError case. Flag 1 is FLAG_ONEWAY, so no reply parcel is
            // passed and the call returns without waiting.
            this.remote.transact(1, _data, (Parcel)null, 1);
        } finally {
            _data.recycle();
        }

    }
}
