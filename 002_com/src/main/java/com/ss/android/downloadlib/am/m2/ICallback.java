/*
 * Binder plumbing for a callback that declares no methods of its own. A Stub subclass registers
 * itself under DESCRIPTOR, and asInterface turns a binder into either that local object or a Proxy
 * around a remote binder.
 */
package com.ss.android.downloadlib.am.m2;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The binder the market's service answers a request through; the library hands it on as it is.
 */
public interface ICallback extends IInterface {

    abstract class Stub extends Binder implements ICallback {
        private static final String DESCRIPTOR = "com.ss.android.downloadlib.am.m2.ICallback";

        public Stub() {
            // attachInterface links DESCRIPTOR to this object, which is what lets
            // queryLocalInterface find it later.
            attachInterface(this, DESCRIPTOR);
        }

        public static ICallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // Only a binder in this process returns the Stub here; a remote binder gives null and
            // is wrapped.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ICallback) {
                return (ICallback) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements ICallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
