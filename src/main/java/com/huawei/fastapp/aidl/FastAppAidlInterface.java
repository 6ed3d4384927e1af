/*
 * Defines a Binder interface with eight void operations that carry strings, booleans and ints,
 * plus the code that moves those calls between processes. A caller gets an implementation from
 * Stub.asInterface. In the same process that is the local Stub object itself; otherwise it is a
 * Proxy that writes the interface token and arguments into a Parcel and sends them under a numeric
 * transaction code. On the receiving side Stub.onTransact checks the token, reads the arguments
 * back in the same order and calls the matching abstract method. A process-wide default
 * implementation can take over a call when the remote side reports the code as unhandled.
 */
package com.huawei.fastapp.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * aidl接口
 */
public interface FastAppAidlInterface extends IInterface {
    /**
     * handleThreeStrings
     *
     * @param param1 param1
     * @param param2 param2
     * @param param3 param3
     * @throws RemoteException RemoteException
     */
    void handleThreeStrings(String param1, String param2, String param3) throws RemoteException;

    /**
     * handleFourStrings
     *
     * @param param1 param1
     * @param param2 param2
     * @param param3 param3
     * @param param4 param4
     * @throws RemoteException RemoteException
     */
    void handleFourStrings(String param1, String param2, String param3, String param4) throws RemoteException;

    /**
     * handleSixStrings
     *
     * @param param1 param1
     * @param param2 param2
     * @param param3 param3
     * @param param4 param4
     * @param param5 param5
     * @param param6 param6
     * @throws RemoteException RemoteException
     */
    void handleSixStrings(String param1, String param2, String param3, String param4, String param5, String param6)
        throws RemoteException;

    /**
     * handleSevenStrings
     *
     * @param param1 param1
     * @param param2 param2
     * @param param3 param3
     * @param param4 param4
     * @param param5 param5
     * @param param6 param6
     * @param param7 param7
     * @throws RemoteException RemoteException
     */
    void handleSevenStrings(String param1, String param2, String param3, String param4, String param5, String param6,
        String param7) throws RemoteException;

    /**
     * handleMixedIntNine
     *
     * @param param1 param1
     * @param param2 param2
     * @param param3 param3
     * @param param4 param4
     * @param param5 param5
     * @param param6 param6
     * @param param7 param7
     * @param param8 param8
     * @param param9 param9
     * @throws RemoteException RemoteException
     */
    void handleMixedIntNine(String param1, String param2, String param3, boolean param4, int param5, String param6,
        String param7, String param8, String param9) throws RemoteException;

    /**
     * handleComplex
     *
     * @param param1 param1
     * @param param2 param2
     * @param param3 param3
     * @param param4 param4
     * @param param5 param5
     * @param param6 param6
     * @param param7 param7
     * @param param8 param8
     * @param param9 param9
     * @param param10 param10
     * @param param11 param11
     * @param param12 param12
     * @param param13 param13
     * @throws RemoteException RemoteException
     */
    void handleComplex(String param1, String param2, String param3, boolean param4, int param5, String param6,
        String param7, String param8, String param9, String param10, String param11, boolean param12, int param13)
        throws RemoteException;

    /**
     * handleMixedBoolean
     *
     * @param param1 param1
     * @param param2 param2
     * @param param3 param3
     * @param param4 param4
     * @param param5 param5
     * @param param6 param6
     * @param param7 param7
     * @param param8 param8
     * @param param9 param9
     * @throws RemoteException RemoteException
     */
    void handleMixedBoolean(String param1, String param2, String param3, boolean param4, boolean param5,
        String param6, String param7, String param8, String param9) throws RemoteException;

    /**
     * handleSingle
     *
     * @param param1 param1
     * @throws RemoteException RemoteException
     */
    void handleSingle(String param1) throws RemoteException;

    /**
     * Stub
     */
    abstract class Stub extends Binder implements FastAppAidlInterface {
        /**
         * Interface token written first into every outgoing Parcel by Proxy and checked by
         * enforceInterface in onTransact; it is also the key under which the constructor registers
         * the local object. The process on the other end must use the identical string, or
         * enforceInterface rejects the call.
         */
        private static final String DESCRIPTOR = "com.huawei.fastapp.engine.IFastAPPAidlInterface";

        /**
         * Transaction codes shared by Proxy and onTransact. A method is identified on the wire
         * only by its number, so each number must be the same on both ends and unique within this
         * interface. The numbers do not follow the declaration order of the methods, so changing
         * one means changing the peer as well.
         */
        static final int TRANSACTION_handleSixStrings = 1;

        static final int TRANSACTION_handleMixedBoolean = 2;

        static final int TRANSACTION_handleMixedIntNine = 3;

        static final int TRANSACTION_handleThreeStrings = 4;

        static final int TRANSACTION_handleSingle = 5;

        static final int TRANSACTION_handleSevenStrings = 6;

        static final int TRANSACTION_handleFourStrings = 7;

        static final int TRANSACTION_handleComplex = 8;

        /**
         * Stub
         */
        public Stub() {
            // Registering this object under the descriptor makes queryLocalInterface on this
            // Binder return it. That is what lets asInterface hand callers in the same process the
            // object directly instead of wrapping it in a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * asInterface
         *
         * @param obj obj
         * @return FastAppAidlInterface
         */
        public static FastAppAidlInterface asInterface(IBinder obj) {
            // A null binder yields null, not a Proxy, so callers must check the result before use.
            if (obj == null) {
                return null;
            }
            // For a binder that lives in this process, queryLocalInterface returns the object
            // attached in the constructor, and calls then reach the implementation without any
            // Parcel. For a remote binder it returns null, and a Proxy is built around the binder.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof FastAppAidlInterface) {
                return (FastAppAidlInterface) iin;
            }
            return new Proxy(obj);
        }

        /**
         * This is the receiving end. It dispatches on the transaction code and reads each argument
         * from data in exactly the order the matching Proxy method wrote it. It then calls the
         * implementation and writes an empty no-exception header into reply, which the Proxy's
         * readException consumes. Returning true tells the Binder framework that the code was
         * handled.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION is the framework's descriptor query; it is answered with
                // the descriptor and needs no token check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                case TRANSACTION_handleSixStrings: {
                    // enforceInterface throws SecurityException unless the Parcel starts with the
                    // same token the Proxy wrote; after it, the read position sits on the first
                    // argument.
                    data.enforceInterface(DESCRIPTOR);

                    String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    String _arg2;
                    _arg2 = data.readString();
                    String _arg3;
                    _arg3 = data.readString();
                    String _arg4;
                    _arg4 = data.readString();
                    String _arg5;
                    _arg5 = data.readString();

                    this.handleSixStrings(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_handleMixedBoolean: {
                    data.enforceInterface(DESCRIPTOR);

                    String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    String _arg2;
                    _arg2 = data.readString();
                    boolean _arg3;
                    // Booleans travel as ints: the Proxy writes 1 for true and 0 for false, and
                    // any nonzero value read here counts as true. For this method the wire layout
                    // is three strings, two ints and four strings, nine values in all.
                    _arg3 = (0 != data.readInt());

                    boolean _arg4;
                    _arg4 = (0 != data.readInt());

                    String _arg5;
                    _arg5 = data.readString();
                    String _arg6;
                    _arg6 = data.readString();
                    String _arg7;
                    _arg7 = data.readString();
                    String _arg8;
                    _arg8 = data.readString();

                    this.handleMixedBoolean(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6, _arg7, _arg8);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_handleMixedIntNine: {
                    data.enforceInterface(DESCRIPTOR);

                    String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    String _arg2;
                    _arg2 = data.readString();
                    boolean _arg3;
                    // The fourth value is a boolean carried as an int and the fifth is a plain
                    // int. handleComplex starts with the same nine-slot layout and adds four more
                    // values after it.
                    _arg3 = (0 != data.readInt());

                    int _arg4;
                    _arg4 = data.readInt();

                    String _arg5;
                    _arg5 = data.readString();
                    String _arg6;
                    _arg6 = data.readString();
                    String _arg7;
                    _arg7 = data.readString();
                    String _arg8;
                    _arg8 = data.readString();

                    this.handleMixedIntNine(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6, _arg7, _arg8);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_handleThreeStrings: {
                    data.enforceInterface(DESCRIPTOR);

                    String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    String _arg2;
                    _arg2 = data.readString();

                    this.handleThreeStrings(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_handleSingle: {
                    data.enforceInterface(DESCRIPTOR);

                    String _arg0;
                    _arg0 = data.readString();

                    this.handleSingle(_arg0);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_handleSevenStrings: {
                    data.enforceInterface(DESCRIPTOR);

                    String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    String _arg2;
                    _arg2 = data.readString();
                    String _arg3;
                    _arg3 = data.readString();
                    String _arg4;
                    _arg4 = data.readString();
                    String _arg5;
                    _arg5 = data.readString();
                    String _arg6;
                    _arg6 = data.readString();

                    this.handleSevenStrings(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_handleFourStrings: {
                    data.enforceInterface(DESCRIPTOR);

                    String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    String _arg2;
                    _arg2 = data.readString();
                    String _arg3;
                    _arg3 = data.readString();

                    this.handleFourStrings(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_handleComplex: {
                    data.enforceInterface(DESCRIPTOR);

                    String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    String _arg2;
                    _arg2 = data.readString();
                    boolean _arg3;
                    _arg3 = (0 != data.readInt());

                    int _arg4;
                    _arg4 = data.readInt();

                    String _arg5;
                    _arg5 = data.readString();
                    String _arg6;
                    _arg6 = data.readString();
                    String _arg7;
                    _arg7 = data.readString();
                    String _arg8;
                    _arg8 = data.readString();
                    String _arg9;
                    _arg9 = data.readString();
                    String _arg10;
                    _arg10 = data.readString();

                    boolean _arg11;
                    // The thirteen values of handleComplex are three strings, a boolean, an int,
                    // six strings, a boolean and an int, so _arg11 and _arg12 receive the Proxy's
                    // param12 and param13. Example: param12 = true and param13 = 7 are written as
                    // 1 and 7 and read back here as true and 7.
                    _arg11 = (0 != data.readInt());

                    int _arg12;
                    _arg12 = data.readInt();

                    this.handleComplex(
                        _arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6, _arg7, _arg8, _arg9, _arg10, _arg11, _arg12);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not matched above go to Binder's default handling, which returns false for
            // codes it does not know. The sender's transact then returns false.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side implementation used when the binder lives in another process. Each method
         * marshals its arguments and waits in transact until the remote call has finished.
         */
        private static class Proxy implements FastAppAidlInterface {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            /**
             * Fallback implementation shared by every Proxy. It is written only through
             * Stub.setDefaultImpl and read through Stub.getDefaultImpl.
             */
            public static FastAppAidlInterface sDefaultImpl;

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Not part of the interface; it returns the same token that every call writes first.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void handleSixStrings(String param1, String param2, String param3, String param4, String param5,
                    String param6) throws RemoteException {
                // Each call uses two pooled Parcels: data carries the token and arguments out, and
                // reply brings back the exception header. Both go back to the pool in the finally
                // block, even when transact throws.
                Parcel data;
                data = Parcel.obtain();
                Parcel reply;
                reply = Parcel.obtain();

                try {
                    // The token must be written before any argument, because enforceInterface on
                    // the receiving side reads it first.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(param1);
                    data.writeString(param2);
                    data.writeString(param3);
                    data.writeString(param4);
                    data.writeString(param5);
                    data.writeString(param6);

                    boolean _status;
                    // Flags 0 make this a synchronous call that waits for the remote onTransact.
                    // transact returns false when the remote side did not handle the code. In that
                    // case, if a default implementation is registered, the call is handed to it
                    // and the reply is never read.
                    _status = this.remote.transact(Stub.TRANSACTION_handleSixStrings, data, reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().handleSixStrings(param1, param2, param3, param4, param5, param6);
                        return;
                    }
                    // Reads the header written by writeNoException; if an exception was written
                    // into the reply instead, readException rethrows it here in the calling
                    // process.
                    reply.readException();
                } finally {
                    // The reply is recycled before data, and neither Parcel may be touched after
                    // this point.
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same pattern with a single string after the token, sent with code 5.
             */
            @Override
            public void handleSingle(String param1) throws RemoteException {
                Parcel data;
                data = Parcel.obtain();
                Parcel reply;
                reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(param1);

                    boolean _status;
                    _status = this.remote.transact(Stub.TRANSACTION_handleSingle, data, reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().handleSingle(param1);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void handleMixedBoolean(String param1, String param2, String param3, boolean param4, boolean param5,
                    String param6, String param7, String param8, String param9) throws RemoteException {
                Parcel data;
                data = Parcel.obtain();
                Parcel reply;
                reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(param1);
                    data.writeString(param2);
                    data.writeString(param3);
                    // The two booleans are encoded as 1 or 0 to match the readInt comparison in
                    // onTransact, and they are sent back to back after the three strings.
                    data.writeInt(((param4) ? (1) : (0)));
                    data.writeInt(((param5) ? (1) : (0)));
                    data.writeString(param6);
                    data.writeString(param7);
                    data.writeString(param8);
                    data.writeString(param9);

                    boolean _status;
                    _status = this.remote.transact(Stub.TRANSACTION_handleMixedBoolean, data, reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl()
                            .handleMixedBoolean(param1, param2, param3, param4, param5, param6, param7, param8, param9);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Nine values in the order string, string, string, boolean-as-int, int, string,
             * string, string, string, sent with code 3.
             */
            @Override
            public void handleMixedIntNine(String param1, String param2, String param3, boolean param4, int param5,
                    String param6, String param7, String param8, String param9) throws RemoteException {
                Parcel data;
                data = Parcel.obtain();
                Parcel reply;
                reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(param1);
                    data.writeString(param2);
                    data.writeString(param3);
                    data.writeInt(((param4) ? (1) : (0)));
                    data.writeInt(param5);
                    data.writeString(param6);
                    data.writeString(param7);
                    data.writeString(param8);
                    data.writeString(param9);

                    boolean _status;
                    _status = this.remote.transact(Stub.TRANSACTION_handleMixedIntNine, data, reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl()
                            .handleMixedIntNine(param1, param2, param3, param4, param5, param6, param7, param8, param9);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Three strings after the token, sent with code 4.
             */
            @Override
            public void handleThreeStrings(String param1, String param2, String param3) throws RemoteException {
                Parcel data;
                data = Parcel.obtain();
                Parcel reply;
                reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(param1);
                    data.writeString(param2);
                    data.writeString(param3);

                    boolean _status;
                    _status = this.remote.transact(Stub.TRANSACTION_handleThreeStrings, data, reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().handleThreeStrings(param1, param2, param3);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Seven strings after the token, sent with code 6; the receiving branch reads exactly
             * seven strings.
             */
            @Override
            public void handleSevenStrings(String param1, String param2, String param3, String param4, String param5,
                    String param6, String param7) throws RemoteException {
                Parcel data;
                data = Parcel.obtain();
                Parcel reply;
                reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(param1);
                    data.writeString(param2);
                    data.writeString(param3);
                    data.writeString(param4);
                    data.writeString(param5);
                    data.writeString(param6);
                    data.writeString(param7);

                    boolean _status;
                    _status = this.remote.transact(Stub.TRANSACTION_handleSevenStrings, data, reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl()
                            .handleSevenStrings(param1, param2, param3, param4, param5, param6, param7);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Four strings after the token, sent with code 7.
             */
            @Override
            public void handleFourStrings(String param1, String param2, String param3, String param4)
                throws RemoteException {
                Parcel data;
                data = Parcel.obtain();
                Parcel reply;
                reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(param1);
                    data.writeString(param2);
                    data.writeString(param3);
                    data.writeString(param4);

                    boolean _status;
                    _status = this.remote.transact(Stub.TRANSACTION_handleFourStrings, data, reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().handleFourStrings(param1, param2, param3, param4);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The thirteen values must be written in the same order that onTransact's
             * handleComplex branch reads them: booleans at positions four and twelve, ints at
             * positions five and thirteen, strings everywhere else.
             */
            @Override
            public void handleComplex(String param1, String param2, String param3, boolean param4, int param5,
                    String param6, String param7, String param8, String param9, String param10, String param11,
                    boolean param12, int param13) throws RemoteException {
                Parcel data;
                data = Parcel.obtain();
                Parcel reply;
                reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(param1);
                    data.writeString(param2);
                    data.writeString(param3);
                    data.writeInt(((param4) ? (1) : (0)));
                    data.writeInt(param5);
                    data.writeString(param6);
                    data.writeString(param7);
                    data.writeString(param8);
                    data.writeString(param9);
                    data.writeString(param10);
                    data.writeString(param11);
                    // The second boolean and int close the Parcel. Example: param12 = false and
                    // param13 = 3 go out as 0 and then 3.
                    data.writeInt(((param12) ? (1) : (0)));
                    data.writeInt(param13);

                    boolean _status;
                    _status = this.remote.transact(Stub.TRANSACTION_handleComplex, data, reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().handleComplex(param1, param2, param3, param4, param5, param6, param7,
                            param8, param9, param10, param11, param12, param13);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Returns the fallback shared by all Proxy instances, or null until setDefaultImpl has
         * succeeded once.
         */
        public static FastAppAidlInterface getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Accepts only the first non-null implementation. With none set, setDefaultImpl(a) stores
         * a and returns true. A later setDefaultImpl(b) returns false and leaves a in place, and
         * setDefaultImpl(null) returns false.
         */
        public static boolean setDefaultImpl(FastAppAidlInterface impl) {
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }
    }

    /**
     * FastAppAidlDefaultImpl
     */
    class FastAppAidlDefaultImpl implements FastAppAidlInterface {
        /**
         * Every method of this implementation ignores its arguments and does nothing, so it
         * satisfies the interface without any remote behavior.
         */
        @Override
        public void handleThreeStrings(String param1, String param2, String param3) throws RemoteException {}

        @Override
        public void handleFourStrings(String param1, String param2, String param3, String param4)
            throws RemoteException {}

        @Override
        public void handleSixStrings(String param1, String param2, String param3, String param4, String param5,
            String param6) throws RemoteException {}

        @Override
        public void handleSevenStrings(String param1, String param2, String param3, String param4, String param5,
            String param6, String param7) throws RemoteException {}

        @Override
        public void handleMixedIntNine(String param1, String param2, String param3, boolean param4, int param5,
            String param6, String param7, String param8, String param9) throws RemoteException {}

        @Override
        public void handleComplex(String param1, String param2, String param3, boolean param4, int param5,
            String param6, String param7, String param8, String param9, String param10, String param11, boolean param12,
            int param13) throws RemoteException {}

        @Override
        public void handleMixedBoolean(String param1, String param2, String param3, boolean param4, boolean param5,
            String param6, String param7, String param8, String param9) throws RemoteException {}

        /**
         * There is no Binder behind this implementation, so asBinder returns null.
         */
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void handleSingle(String param1) throws RemoteException {}
    }
}
