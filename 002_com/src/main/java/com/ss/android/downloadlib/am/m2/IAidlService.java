/*
 * Defines a one-method binder interface by hand. A client turns the service's IBinder into an
 * IAidlService with Stub.asInterface and calls doAction; the Proxy writes the call into a Parcel,
 * and the remote Stub's onTransact reads it back in the same order before calling its own
 * doAction. Both sides identify the interface by DESCRIPTOR, so that string and the transaction
 * code must match in the client and the service.
 */
package com.ss.android.downloadlib.am.m2;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The market's service as the library binds it: doAction sends one request with the callback it is
 * answered through.
 */
public interface IAidlService extends IInterface {

    void doAction(AidlMsg msg, ICallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IAidlService {
        private static final String DESCRIPTOR = "com.ss.android.downloadlib.am.m2.IAidlService";
        static final int TRANSACTION_doAction = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service itself when it lives in this process, else a proxy that calls it over binder. */
        public static IAidlService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IAidlService) {
                return (IAidlService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_doAction) {
                // Throws when the parcel's interface token, written by writeInterfaceToken in the
                // Proxy, names a different interface.
                data.enforceInterface(DESCRIPTOR);
                // The leading int marks presence: the Proxy writes 1 before a message and 0 for
                // null, so a null message arrives as null.
                AidlMsg msg = data.readInt() != 0 ? AidlMsg.CREATOR.createFromParcel(data) : null;
                ICallback callback = ICallback.Stub.asInterface(data.readStrongBinder());
                doAction(msg, callback);
                reply.writeNoException();
                return true;
            }
            // Answers the framework's interface query with DESCRIPTOR.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IAidlService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void doAction(AidlMsg msg, ICallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (msg != null) {
                        data.writeInt(1);
                        msg.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Flags 0 makes a two-way call: the caller waits until the service's
                    // onTransact returns, and readException then rethrows any exception the
                    // service wrote into the reply.
                    remote.transact(TRANSACTION_doAction, data, reply, 0);
                    reply.readException();
                } finally {
                    // Parcels come from a pool, so both are recycled even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
