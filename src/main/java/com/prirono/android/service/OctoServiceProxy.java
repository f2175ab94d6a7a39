/*
 * Client-side proxy for OctoService. setPort writes both callbacks as binders, makes a blocking
 * transaction, and rethrows any exception the service reported.
 */
package com.prirono.android.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class OctoServiceProxy implements OctoService {

    private IBinder remote;

    OctoServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    public final IBinder asBinder() {
        return this.remote;
    }

    public final void setPort(SetPortCallback cb, ErrorCallback ecb) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        try {
            _data.writeInterfaceToken("com.prirono.android.service.IPrironoService");
            // A null callback is sent as a null binder, and the stub turns it back into a null
            // argument.
            _data.writeStrongBinder(cb != null?cb.asBinder():null);
            _data.writeStrongBinder(ecb != null?ecb.asBinder():null);
            // Flag 0 makes this a blocking call, so readException can raise an exception that the
            // remote onTransact wrote.
            this.remote.transact(1, _data, _reply, 0);
            _reply.readException();
        } finally {
            // Both parcels are recycled even when transact or readException throws.
            _reply.recycle();
            _data.recycle();
        }

    }
}
