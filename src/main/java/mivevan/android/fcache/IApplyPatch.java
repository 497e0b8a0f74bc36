/*
 * Defines a Binder interface with a single call, combinedPatch(oldFile, patch, newFile), which
 * returns a boolean. Stub is the receiving side: it reads the three strings in order, calls the
 * local implementation and writes back a no-exception marker and the result as 1 or 0. Proxy is
 * the calling side: it writes the interface token and the same three strings, then transacts and
 * reads the reply. asInterface chooses between a direct object in the same process and a Proxy
 * across processes. Default answers false.
 */
package mivevan.android.fcache;

public interface IApplyPatch extends android.os.IInterface {

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements mivevan.android.fcache.IApplyPatch {
        /**
         * Interface token written by Proxy and checked by enforceInterface. Parcels carrying any
         * other token are rejected.
         */
        private static final java.lang.String DESCRIPTOR = "mivevan.android.fcache.IApplyPatch";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering this token is what lets queryLocalInterface return this object to
            // callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an mivevan.android.fcache.IApplyPatch interface,
         * generating a proxy if needed.
         */
        public static mivevan.android.fcache.IApplyPatch asInterface(android.os.IBinder obj) {
            // A null binder gives a null interface rather than a proxy.
            if ((obj == null)) {
                return null;
            }
            // In the same process, the local object is returned directly and no parceling happens.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof mivevan.android.fcache.IApplyPatch))) {
                return ((mivevan.android.fcache.IApplyPatch) iin);
            }
            // Across processes, every call is wrapped in a Proxy that marshals through the binder.
            return new mivevan.android.fcache.IApplyPatch.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // Answers the framework's descriptor query with this interface's token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_combinedPatch: {
                    // The read order must match Proxy's write order: oldFile, then patch, then
                    // newFile. Swapping either side would mix up the arguments.
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    java.lang.String _arg2;
                    _arg2 = data.readString();
                    boolean _result = this.combinedPatch(_arg0, _arg1, _arg2);
                    // The no-exception marker must come before the result, because Proxy calls
                    // readException before readInt. true is sent as 1 and false as 0.
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                default: {
                    // Unknown codes go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Client-side marshaller. It keeps the remote binder and turns each call into one
         * transaction.
         */
        private static class Proxy implements mivevan.android.fcache.IApplyPatch {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public boolean combinedPatch(java.lang.String oldFile, java.lang.String patch, java.lang.String newFile) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(oldFile);
                    _data.writeString(patch);
                    _data.writeString(newFile);
                    // transact reports false when the remote side did not handle the code. In that
                    // case, a registered default implementation answers instead.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_combinedPatch, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().combinedPatch(oldFile,patch,newFile);
                    }
                    // Rethrows any exception recorded by the remote side before the result is
                    // read.
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    // Both parcels go back to the pool in every case, including the early return
                    // through the default implementation.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Fallback used when a transaction goes unhandled. It is shared by all proxies.
             */
            public static mivevan.android.fcache.IApplyPatch sDefaultImpl;
        }

        /**
         * First user transaction code, the only one this interface defines.
         */
        static final int TRANSACTION_combinedPatch = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

        /**
         * Accepts only the first non-null implementation. Any later call, or a null argument,
         * returns false and changes nothing.
         */
        public static boolean setDefaultImpl(mivevan.android.fcache.IApplyPatch impl) {
            if (mivevan.android.fcache.IApplyPatch.Stub.Proxy.sDefaultImpl == null && impl != null) {
                mivevan.android.fcache.IApplyPatch.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static mivevan.android.fcache.IApplyPatch getDefaultImpl() {
            return mivevan.android.fcache.IApplyPatch.Stub.Proxy.sDefaultImpl;
        }
    }

    public boolean combinedPatch(java.lang.String oldFile,java.lang.String patch, java.lang.String newFile) throws android.os.RemoteException;

    /**
     * No-op implementation: combinedPatch always reports false, and it has no binder.
     */
    public static class Default implements mivevan.android.fcache.IApplyPatch {
        @Override
        public boolean combinedPatch(java.lang.String oldFile, java.lang.String patch, java.lang.String newFile) throws android.os.RemoteException {
            return false;
        }
        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }
}
