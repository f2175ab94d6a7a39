/*
 * Service-side Binder for OctoService. It unpacks setPort transactions, turns each callback binder
 * into a local object or a proxy, and calls the subclass's setPort. asInterface gives clients the
 * matching view of a binder: in-process callers get the stub itself and remote callers get an
 * OctoServiceProxy.
 */
package com.prirono.android.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class OctoServiceStub extends Binder implements OctoService {

    public OctoServiceStub() {
        this.attachInterface(this, "com.prirono.android.service.IPrironoService");
    }

    /**
     * Returns null for a null binder. Otherwise it returns the local OctoService attached under
     * this descriptor, or wraps the binder in a new proxy when none is attached.
     */
    public static OctoService asInterface(IBinder obj) {
        if(obj == null) {
            return null;
        } else {
            IInterface iin = obj.queryLocalInterface("com.prirono.android.service.IPrironoService");
            return iin != null && iin instanceof OctoService?(OctoService)iin:new OctoServiceProxy(obj);
        }
    }

    public IBinder asBinder() {
        return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch(code) {
            case 1:
        	data.enforceInterface("com.prirono.android.service.IPrironoService");
        	// Binders are read in the order the proxy wrote them, the port callback first and then
        	// the error callback; swapping either side would mismatch the arguments.
        	IBinder portBinder = data.readStrongBinder();
        	SetPortCallback _arg0 = null;
        	if (portBinder != null) {
        	    // A callback that lives in this process is used directly; one from another process
        	    // is wrapped in SetPortCallbackProxy so that calls go back over Binder.
        	    IInterface portIin = portBinder.queryLocalInterface("com.prirono.android.service.ISetPortCallback");
        	    _arg0 = portIin != null && portIin instanceof SetPortCallback?(SetPortCallback)portIin:new SetPortCallbackProxy(portBinder);
        	}
        	IBinder errorBinder = data.readStrongBinder();
        	ErrorCallback _arg1 = null;
        	if (errorBinder != null) {
        	    IInterface errorIin = errorBinder.queryLocalInterface("com.prirono.android.service.IErrorCallback");
        	    _arg1 = errorIin != null && errorIin instanceof ErrorCallback?(ErrorCallback)errorIin:new ErrorCallbackProxy(errorBinder);
        	}
        	this.setPort(_arg0, _arg1);
        	// Writing no exception lets the proxy's readException return normally.
        	reply.writeNoException();
        	return true;

            // Answers a descriptor query by writing this interface name into reply.
            case 1598968902:
        	reply.writeString("com.prirono.android.service.IPrironoService");
        	return true;

            default:
        	return super.onTransact(code, data, reply, flags);
        }
    }
}
