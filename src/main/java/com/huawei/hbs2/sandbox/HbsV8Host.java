/*
 * Defines a binder IPC contract through which one process calls a host for instance lifecycle,
 * messages, events, module and component calls, permission checks and segment loading. Stub
 * receives each transaction, checks the interface token and dispatches by transaction code to the
 * abstract methods a host implements. Proxy is the caller side: each method writes a token and its
 * arguments into a Parcel and sends it with mRemote.transact, either one-way with no reply or
 * blocking until the Stub writes a reply. asInterface picks between the local Stub and a new Proxy
 * for a given binder. Proxy.sDefaultImpl is process-wide shared state, set at most once, that
 * Proxy methods fall back to when transact returns false. HbsV8HostDefault is a do-nothing
 * implementation suitable as that fallback.
 */
package com.huawei.hbs2.sandbox;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.taobao.weex.bridge.WXJSObject;

/**
 * Binder interface of the V8 host ("com.huawei.hbs2.sandbox.IHbsV8Host").
 */

public interface HbsV8Host extends IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements HbsV8Host {
        /**
         * Written as the interface token at the start of every Proxy parcel, checked by
         * enforceInterface in each Stub case, returned for INTERFACE_TRANSACTION and used as the
         * key for queryLocalInterface. Both ends compare this string, not the Java type name, so
         * changing it on one side makes every call fail the token check.
         */
        private static final String DESCRIPTOR = "com.huawei.hbs2.sandbox.IHbsV8Host";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface in
            // asInterface hand back this Stub to same-process callers, so their calls become plain
            // Java calls with no parceling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an HbsV8Host interface,
         * generating a proxy if needed.
         */
        public static HbsV8Host asInterface(IBinder obj) {
            // A null binder gives null rather than a Proxy, so callers must check the result
            // before use.
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface is non-null only when the binder lives in this process and was
            // attached under the same descriptor, as the Stub constructor does.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof HbsV8Host))) {
                return ((HbsV8Host) iin);
            }
            // Any other binder is wrapped in a new Proxy, so each call on it is marshalled and
            // sent through transact.
            return new Proxy(obj);
        }

        /**
         * The Stub is itself the binder; Proxy instead returns the remote binder it wraps.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case must read its arguments in exactly the order and with exactly the types the
         * matching Proxy method writes them. A Parcel has no field names, so any reordering
         * silently shifts every later value.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Declared before the switch and only assigned in the loadSegment case; its null start
            // value is what loadSegment receives when the presence flag is 0.
            HbsSegment _arg0;
            _arg0 = null;
            String _result;
            boolean _result1;
            switch (code) {
                // Descriptor queries carry no interface token, so this case writes the descriptor
                // without calling enforceInterface.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                // Cases that write nothing to reply match Proxy methods sent with FLAG_ONEWAY and
                // a null reply, so the caller never sees a result or an exception from them.
                case TRANSACTION_destroyInstance:
                    // enforceInterface consumes the token Proxy wrote first and throws
                    // SecurityException when it differs from DESCRIPTOR, before any argument is
                    // read.
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0_1;
                    _arg0_1 = data.readString();
                    this.destroyInstance(_arg0_1);
                    return true;
                case TRANSACTION_dispatchMessage:
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0_2;
                    _arg0_2 = data.readString();
                    String _arg1_2;
                    _arg1_2 = data.readString();
                    String _arg2_2;
                    _arg2_2 = data.readString();
                    this.dispatchMessage(_arg0_2, _arg1_2, _arg2_2);
                    return true;
                case TRANSACTION_getHostId:
                    data.enforceInterface(DESCRIPTOR);
                    // writeNoException must precede the string because Proxy calls readException
                    // before readString.
                    _result = this.getHostId();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                // Wire order is instanceid, ref, dom, index, callback, all strings, matching
                // Proxy.callAddElement.
                case TRANSACTION_callAddElement:
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0_3;
                    _arg0_3 = data.readString();
                    String _arg1_3;
                    _arg1_3 = data.readString();
                    String _arg2_3;
                    _arg2_3 = data.readString();
                    String _arg3;
                    _arg3 = data.readString();
                    String _arg4;
                    _arg4 = data.readString();
                    this.callAddElement(_arg0_3, _arg1_3, _arg2_3, _arg3, _arg4);
                    return true;
                case TRANSACTION_callNative:
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0_4;
                    _arg0_4 = data.readString();
                    String _arg1_4;
                    _arg1_4 = data.readString();
                    String _arg2_4;
                    _arg2_4 = data.readString();
                    this.callNative(_arg0_4, _arg1_4, _arg2_4);
                    return true;
                // Wire order is three strings, two byte arrays, then a presence flag and the
                // optional buffer; a null array written by Proxy comes back null from
                // createByteArray.
                case TRANSACTION_callSyncWithBuffer:
                    data.enforceInterface(DESCRIPTOR);
                    WXJSObject _result_4;
                    String _arg0_5;
                    _arg0_5 = data.readString();
                    String _arg1_5;
                    _arg1_5 = data.readString();
                    String _arg2_5;
                    _arg2_5 = data.readString();
                    byte[] _arg3_4;
                    _arg3_4 = data.createByteArray();
                    byte[] _arg4_3;
                    _arg4_3 = data.createByteArray();
                    HbsArrayBuffer _arg5_1;
                    // An int flag precedes the optional buffer: 1 means a parcelled HbsArrayBuffer
                    // follows, 0 means null. It must mirror the flag Proxy writes.
                    if ((0 != data.readInt())) {
                        _arg5_1 = HbsArrayBuffer.CREATOR.createFromParcel(data);
                    } else {
                        _arg5_1 = null;
                    }
                    _result_4 = this.callSyncWithBuffer(_arg0_5, _arg1_5, _arg2_5, _arg3_4, _arg4_3, _arg5_1);
                    // Reply layout is the no-exception header, an int presence flag, then the
                    // WXJSObject body when present; Proxy reads exactly these three parts in this
                    // order.
                    reply.writeNoException();
                    if ((_result_4 != null)) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE tells the object it is being written as a
                        // method result rather than as an argument.
                        _result_4.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                // Same reply layout as callSyncWithBuffer, but the request ends with a long
                // instead of a buffer.
                case TRANSACTION_callModule:
                    data.enforceInterface(DESCRIPTOR);
                    WXJSObject _result_5;
                    String _arg0_6;
                    _arg0_6 = data.readString();
                    String _arg1_6;
                    _arg1_6 = data.readString();
                    String _arg2_6;
                    _arg2_6 = data.readString();
                    byte[] _arg3_5;
                    _arg3_5 = data.createByteArray();
                    byte[] _arg4_4;
                    _arg4_4 = data.createByteArray();
                    long _arg5_2;
                    // The long comes after both byte arrays here. Proxy.callModule writes it
                    // last, so the order must stay aligned.
                    _arg5_2 = data.readLong();
                    _result_5 = this.callModule(_arg0_6, _arg1_6, _arg2_6, _arg3_5, _arg4_4, _arg5_2);
                    reply.writeNoException();
                    if ((_result_5 != null)) {
                        reply.writeInt(1);
                        _result_5.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                // Although void, this call is two-way: writing the no-exception header lets the
                // blocked caller return normally or rethrow a remote exception via readException.
                case TRANSACTION_callNativeComponent:
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0_7;
                    _arg0_7 = data.readString();
                    String _arg1_7;
                    _arg1_7 = data.readString();
                    String _arg2_7;
                    _arg2_7 = data.readString();
                    byte[] _arg3_6;
                    _arg3_6 = data.createByteArray();
                    byte[] _arg4_5;
                    _arg4_5 = data.createByteArray();
                    this.callNativeComponent(_arg0_7, _arg1_7, _arg2_7, _arg3_6, _arg4_5);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_reportJSException:
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0_8;
                    _arg0_8 = data.readString();
                    String _arg1_8;
                    _arg1_8 = data.readString();
                    String _arg2_8;
                    _arg2_8 = data.readString();
                    this.reportJSException(_arg0_8, _arg1_8, _arg2_8);
                    return true;
                // The boolean travels as an int; for example true is written as 1 and Proxy turns
                // any non-zero value back into true.
                case TRANSACTION_checkPermission:
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0_9;
                    _arg0_9 = data.readString();
                    String _arg1_9;
                    _arg1_9 = data.readString();
                    _result1 = this.checkPermission(_arg0_9, _arg1_9);
                    reply.writeNoException();
                    reply.writeInt(((_result1) ? (1) : (0)));
                    return true;
                // One-way like destroyInstance but with its own code, so the two reach different
                // implementation methods.
                case TRANSACTION_releaseInstance:
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0_10;
                    _arg0_10 = data.readString();
                    this.releaseInstance(_arg0_10);
                    return true;
                // A leading int flag marks whether an HbsSegment body follows; with 0 the method
                // is called with null.
                case TRANSACTION_loadSegment:
                    data.enforceInterface(DESCRIPTOR);
                    if ((0 != data.readInt())) {
                        _arg0 = HbsSegment.CREATOR.createFromParcel(data);
                    }
                    this.loadSegment(_arg0);
                    // Written so the two-way Proxy.loadSegment can finish its readException step.
                    reply.writeNoException();
                    return true;
                // Wire order is three strings, a long, one byte array, then the flag and optional
                // HbsArrayBuffer.
                case TRANSACTION_invokeWithBuffer:
                    data.enforceInterface(DESCRIPTOR);
                    WXJSObject _result_6;
                    String _arg0_11;
                    _arg0_11 = data.readString();
                    String _arg1_10;
                    _arg1_10 = data.readString();
                    String _arg2_10;
                    _arg2_10 = data.readString();
                    long _arg3_7;
                    // For invokeWithBuffer the long comes before the byte array, unlike
                    // callModule, where it comes after. Each case follows its own Proxy method.
                    _arg3_7 = data.readLong();
                    byte[] _arg4_6;
                    _arg4_6 = data.createByteArray();
                    HbsArrayBuffer _arg5_3;
                    if ((0 != data.readInt())) {
                        _arg5_3 = HbsArrayBuffer.CREATOR.createFromParcel(data);
                    } else {
                        _arg5_3 = null;
                    }
                    _result_6 = this.invokeWithBuffer(_arg0_11, _arg1_10, _arg2_10, _arg3_7, _arg4_6, _arg5_3);
                    reply.writeNoException();
                    // Null result is encoded as flag 0 and no body, so Proxy returns null in that
                    // case.
                    if ((_result_6 != null)) {
                        reply.writeInt(1);
                        _result_6.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                // Wire order is string, long, string; the long sits between the two strings.
                case TRANSACTION_sendMessage:
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0_12;
                    _arg0_12 = data.readString();
                    long _arg1_11;
                    _arg1_11 = data.readLong();
                    String _arg2_11;
                    _arg2_11 = data.readString();
                    this.sendMessage(_arg0_12, _arg1_11, _arg2_11);
                    return true;
                // Wire order is two strings, a long, then two more strings.
                case TRANSACTION_fireEvent:
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0_13;
                    _arg0_13 = data.readString();
                    String _arg1_12;
                    _arg1_12 = data.readString();
                    long _arg2_12;
                    _arg2_12 = data.readLong();
                    String _arg3_8;
                    _arg3_8 = data.readString();
                    String _arg4_7;
                    _arg4_7 = data.readString();
                    this.fireEvent(_arg0_13, _arg1_12, _arg2_12, _arg3_8, _arg4_7);
                    return true;
                // Wire order is three strings, a long, then one byte array, matching
                // Proxy.postCallback.
                case TRANSACTION_postCallback:
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0_14;
                    _arg0_14 = data.readString();
                    String _arg1_13;
                    _arg1_13 = data.readString();
                    String _arg2_13;
                    _arg2_13 = data.readString();
                    long _arg3_9;
                    _arg3_9 = data.readLong();
                    byte[] _arg4_8;
                    _arg4_8 = data.createByteArray();
                    this.postCallback(_arg0_14, _arg1_13, _arg2_13, _arg3_9, _arg4_8);
                    return true;
            }
            // Codes not matched above go to Binder.onTransact, which handles framework-defined
            // codes and otherwise returns false.
            return super.onTransact(code, data, reply, flags);
        }

        //Unique method-call identifier.
        static final int TRANSACTION_destroyInstance = (IBinder.FIRST_CALL_TRANSACTION);
        /**
         * Codes are FIRST_CALL_TRANSACTION plus a fixed offset, 0 through 15; both processes must
         * agree on every number, because the code alone picks the switch case.
         */
        static final int TRANSACTION_dispatchMessage = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getHostId = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_callAddElement = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_callNative = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_callSyncWithBuffer = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_callModule = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_callNativeComponent = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_reportJSException = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_checkPermission = (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_releaseInstance = (IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_loadSegment = (IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_invokeWithBuffer = (IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_sendMessage = (IBinder.FIRST_CALL_TRANSACTION + 13);
        static final int TRANSACTION_fireEvent = (IBinder.FIRST_CALL_TRANSACTION + 14);
        /**
         * The highest offset is 15, so a code placed after it leaves all existing numbers
         * unchanged, while reordering would send calls to the wrong case.
         */
        static final int TRANSACTION_postCallback = (IBinder.FIRST_CALL_TRANSACTION + 15);

        /**
         * Retrieve the default HbsV8Host implementation.
         *
         * @return default HbsV8Host, null if never set
         */
        public static HbsV8Host getDefaultImpl() {
            // Reads the static field held on Proxy, so the value is shared by every Proxy in this
            // process.
            return HbsV8Host.Stub.Proxy.sDefaultImpl;
        }

        /**
         * Set the default HbsV8Host implementation, used by the proxy when
         * a transaction fails.
         *
         * <p>
         * Once a non-null impl has been set, later calls cannot replace it.
         *
         * @param impl is the HbsV8Host object that takes effect globally
         * @return false if impl is null or don't set the default implementation the second time it is called
         */
        public static boolean setDefaultImpl(HbsV8Host impl) {
            // Only the first non-null impl is stored; for example setDefaultImpl(a) returns true,
            // then setDefaultImpl(b) returns false and a stays in place, and setDefaultImpl(null)
            // always returns false.
            if (((HbsV8Host.Stub.Proxy.sDefaultImpl == null) && (impl != null))) {
                HbsV8Host.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Remote-side proxy that marshals calls over the binder.
         */
        private static class Proxy implements HbsV8Host {
            /**
             * The remote binder every call is sent through; it is only assigned in the
             * constructor.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            /**
             * Returns the wrapped remote binder, not this Proxy, so asBinder hands out the binder
             * that actually reaches the host.
             */
            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Call getInterfaceDescriptor method.
             *
             * @return String value
             */
            public String getInterfaceDescriptor() {
                // Gives the same DESCRIPTOR string the Stub checks.
                return DESCRIPTOR;
            }

            /**
             * One-way pattern shared by several methods: obtain a Parcel, write the token and
             * arguments, send with FLAG_ONEWAY and no reply, and return without waiting for the
             * host. If transact returns false and a default impl is set, the same arguments go to
             * it instead.
             */
            @Override
            public void callAddElement(String instanceid, String ref, String dom, String index, String callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(instanceid);
                    _data.writeString(ref);
                    _data.writeString(dom);
                    _data.writeString(index);
                    _data.writeString(callback);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_callAddElement, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    // The fallback only runs when transact returns false and a default impl
                    // exists; otherwise a false status is ignored.
                    if ((!_status && (getDefaultImpl() != null))) {
                        getDefaultImpl().callAddElement(instanceid, ref, dom, index, callback);
                        return;
                    }
                } finally {
                    // Recycling in finally returns the Parcel to the pool on every path, including
                    // the fallback return and a thrown RemoteException.
                    _data.recycle();
                }
            }

            @Override
            public void callNative(String instanceid, String tasks, String callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(instanceid);
                    _data.writeString(tasks);
                    _data.writeString(callback);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_callNative, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if ((!_status && (getDefaultImpl() != null))) {
                        getDefaultImpl().callNative(instanceid, tasks, callback);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Two-way pattern: a reply Parcel is obtained, transact with flags 0 blocks until the
             * Stub has written the reply, then the exception header and the result are read in the
             * order the Stub wrote them.
             */
            @Override
            public WXJSObject callSyncWithBuffer(String instanceid, String methond, String type, byte[] params, byte[] args, HbsArrayBuffer buffer) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                WXJSObject _result_1;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(instanceid);
                    _data.writeString(methond);
                    _data.writeString(type);
                    _data.writeByteArray(params);
                    _data.writeByteArray(args);
                    // The 1 or 0 flag lets the Stub tell a present buffer from null; a present
                    // buffer writes its own body right after the flag.
                    if ((buffer != null)) {
                        _data.writeInt(1);
                        buffer.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_callSyncWithBuffer, _data, _reply, 0);
                    if ((!_status && (getDefaultImpl() != null))) {
                        return getDefaultImpl().callSyncWithBuffer(instanceid, methond, type, params, args, buffer);
                    }
                    // readException rethrows an exception the host reported; it must run before
                    // reading the result, because the header comes first in the reply.
                    _reply.readException();
                    // Flag 0 means the host returned null, and no body follows.
                    if ((0 != _reply.readInt())) {
                        _result_1 = WXJSObject.CREATOR.createFromParcel(_reply);
                    } else {
                        _result_1 = null;
                    }
                } finally {
                    // Both Parcels are recycled even when the fallback path returns early.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result_1;
            }

            /**
             * Request order is three strings, two byte arrays, then the long callback last, which
             * the Stub's callModule case reads in the same order.
             */
            @Override
            public WXJSObject callModule(String instanceid, String methond, String tasks, byte[] params, byte[] args, long callback) throws RemoteException {
                Parcel _data = Parcel.obtain();

                Parcel _reply = Parcel.obtain();
                WXJSObject _result_2;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(instanceid);
                    _data.writeString(methond);
                    _data.writeString(tasks);
                    _data.writeByteArray(params);
                    _data.writeByteArray(args);
                    _data.writeLong(callback);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_callModule, _data, _reply, 0);
                    if ((!_status && (getDefaultImpl() != null))) {
                        return getDefaultImpl().callModule(instanceid, methond, tasks, params, args, callback);
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result_2 = WXJSObject.CREATOR.createFromParcel(_reply);
                    } else {
                        _result_2 = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result_2;
            }

            /**
             * Void but sent with flags 0 and a reply Parcel, so the caller waits until the host
             * has finished the call.
             */
            @Override
            public void callNativeComponent(String instanceid, String conponentRef, String methond, byte[] params, byte[] args) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(instanceid);
                    _data.writeString(conponentRef);
                    _data.writeString(methond);
                    _data.writeByteArray(params);
                    _data.writeByteArray(args);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_callNativeComponent, _data, _reply, 0);
                    if ((!_status && (getDefaultImpl() != null))) {
                        getDefaultImpl().callNativeComponent(instanceid, conponentRef, methond, params, args);
                        return;
                    }
                    // There is no return value; reading the header only rethrows a remote
                    // exception.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reportJSException(String instanceId, String bundleUrl, String exception) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(instanceId);
                    _data.writeString(bundleUrl);
                    _data.writeString(exception);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_reportJSException, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if ((!_status && (getDefaultImpl() != null))) {
                        getDefaultImpl().reportJSException(instanceId, bundleUrl, exception);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Blocks for the answer; the reply is the exception header followed by one int.
             */
            @Override
            public boolean checkPermission(String permission, String callingContent) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result_3;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(permission);
                    _data.writeString(callingContent);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_checkPermission, _data, _reply, 0);
                    if ((!_status && (getDefaultImpl() != null))) {
                        return getDefaultImpl().checkPermission(permission, callingContent);
                    }
                    _reply.readException();
                    // Any non-zero int counts as granted, so only 0 yields false.
                    _result_3 = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result_3;
            }

            /**
             * Only the interface token is sent; the reply holds the header and one string, which
             * may be null.
             */
            @Override
            public String getHostId() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result_4;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getHostId, _data, _reply, 0);
                    if ((!_status && (getDefaultImpl() != null))) {
                        return getDefaultImpl().getHostId();
                    }
                    _reply.readException();
                    _result_4 = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result_4;
            }

            /**
             * One-way: three strings in the order instanceid, callbackId, data.
             */
            @Override
            public void dispatchMessage(String instanceid, String callbackId, String data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(instanceid);
                    _data.writeString(callbackId);
                    _data.writeString(data);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_dispatchMessage, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if ((!_status && (getDefaultImpl() != null))) {
                        getDefaultImpl().dispatchMessage(instanceid, callbackId, data);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            /**
             * One-way with the instance id as the only argument.
             */
            @Override
            public void destroyInstance(String instanceid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(instanceid);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_destroyInstance, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if ((!_status && (getDefaultImpl() != null))) {
                        getDefaultImpl().destroyInstance(instanceid);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            /**
             * One-way with the instance id as the only argument, on its own transaction code.
             */
            @Override
            public void releaseInstance(String instanceid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(instanceid);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_releaseInstance, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if ((!_status && (getDefaultImpl() != null))) {
                        getDefaultImpl().releaseInstance(instanceid);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Sends a presence flag and, when non-null, the segment body; the call blocks until
             * the host has processed it.
             */
            @Override
            public void loadSegment(HbsSegment segment) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((segment != null)) {
                        _data.writeInt(1);
                        // Flags 0 marks a plain argument write, as opposed to a return value.
                        segment.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_loadSegment, _data, _reply, 0);
                    if ((!_status && (getDefaultImpl() != null))) {
                        getDefaultImpl().loadSegment(segment);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The long callback is written before the byte array here, the reverse of callModule,
             * and the Stub's invokeWithBuffer case reads it in this position.
             */
            @Override
            public WXJSObject invokeWithBuffer(String instanceid, String methond, String type, long callback, byte[] params, HbsArrayBuffer buffer) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                WXJSObject _result_5;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(instanceid);
                    _data.writeString(methond);
                    _data.writeString(type);
                    _data.writeLong(callback);
                    _data.writeByteArray(params);
                    if ((buffer != null)) {
                        _data.writeInt(1);
                        buffer.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_invokeWithBuffer, _data, _reply, 0);
                    if ((!_status && (getDefaultImpl() != null))) {
                        return getDefaultImpl().invokeWithBuffer(instanceid, methond, type, callback, params, buffer);
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result_5 = WXJSObject.CREATOR.createFromParcel(_reply);
                    } else {
                        _result_5 = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result_5;
            }

            /**
             * One-way: string, long, string.
             */
            @Override
            public void sendMessage(String instanceid, long callback, String data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(instanceid);
                    _data.writeLong(callback);
                    _data.writeString(data);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_sendMessage, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if ((!_status && (getDefaultImpl() != null))) {
                        getDefaultImpl().sendMessage(instanceid, callback, data);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            /**
             * One-way: instanceid, ref, the long callbackId, type, data.
             */
            @Override
            public void fireEvent(String instanceid, String ref, long callbackId, String type, String data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(instanceid);
                    _data.writeString(ref);
                    _data.writeLong(callbackId);
                    _data.writeString(type);
                    _data.writeString(data);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_fireEvent, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if ((!_status && (getDefaultImpl() != null))) {
                        getDefaultImpl().fireEvent(instanceid, ref, callbackId, type, data);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            /**
             * One-way: three strings, the long callback, then the byte array.
             */
            @Override
            public void postCallback(String instanceid, String methond, String type, long callback, byte[] params) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(instanceid);
                    _data.writeString(methond);
                    _data.writeString(type);
                    _data.writeLong(callback);
                    _data.writeByteArray(params);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_postCallback, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if ((!_status && (getDefaultImpl() != null))) {
                        getDefaultImpl().postCallback(instanceid, methond, type, callback, params);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Shared by all Proxy instances in this process and read through getDefaultImpl on
             * each failed transact; being public, it can also be assigned directly, bypassing the
             * set-once rule in setDefaultImpl.
             */
            public static HbsV8Host sDefaultImpl; // set by setDefaultImpl
        }
    }

    /**
     * Do-nothing implementation: void methods have empty bodies, object-returning methods return
     * null and checkPermission returns false, which makes it usable as the fallback passed to
     * setDefaultImpl.
     */
    class HbsV8HostDefault implements HbsV8Host {
        @Override
        public void callAddElement(String instanceid, String ref, String dom, String index, String callback) throws RemoteException {

        }

        @Override
        public void callNative(String instanceid, String tasks, String callback) throws RemoteException {

        }

        @Override
        public WXJSObject callSyncWithBuffer(String instanceid, String methond, String type, byte[] params, byte[] args, HbsArrayBuffer buffer) throws RemoteException {
            return null;
        }

        @Override
        public WXJSObject callModule(String instanceid, String methond, String tasks, byte[] params, byte[] args, long callback) throws RemoteException {
            return null;
        }

        @Override
        public void callNativeComponent(String instanceid, String conponentRef, String methond, byte[] params, byte[] args) throws RemoteException {

        }

        @Override
        public void reportJSException(String instanceId, String bundleUrl, String exception) throws RemoteException {

        }

        @Override
        public boolean checkPermission(String permission, String callingContent) throws RemoteException {
            // As a fallback this denies every permission check.
            return false;
        }

        @Override
        public String getHostId() throws RemoteException {
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            // Returns no binder, so this object can be used locally but cannot be sent to another
            // process.
            return null;
        }

        @Override
        public void dispatchMessage(String instanceid, String callbackId, String data) throws RemoteException {

        }

        @Override
        public void destroyInstance(String instanceid) throws RemoteException {

        }

        @Override
        public void releaseInstance(String instanceid) throws RemoteException {

        }

        @Override
        public void loadSegment(HbsSegment segment) throws RemoteException {

        }

        @Override
        public WXJSObject invokeWithBuffer(String instanceid, String methond, String type, long callback, byte[] args, HbsArrayBuffer buffer) throws RemoteException {
            return null;
        }

        @Override
        public void sendMessage(String instanceid, long callback, String data) throws RemoteException {

        }

        @Override
        public void fireEvent(String instanceid, String ref, long callbackId, String type, String data) throws RemoteException {

        }

        @Override
        public void postCallback(String instanceid, String methond, String type, long callback, byte[] args) throws RemoteException {

        }
    }

    /**
     * Host-side contract: the Stub calls these methods with the values it read from the Parcel,
     * and Proxy implements them by sending a transaction.
     */
    public void destroyInstance(String instanceid) throws RemoteException;

    /**
     * Parameter names here differ from Proxy's, but only positions count: the long is the fourth
     * argument and the byte array the fifth, as on the wire.
     */
    public WXJSObject invokeWithBuffer(String instanceid, String methond, String type, long callback, byte[] args, HbsArrayBuffer buffer) throws RemoteException;

    /**
     * The fourth and fifth arguments are the first and second byte arrays read from the parcel,
     * whatever they are named here.
     */
    public WXJSObject callSyncWithBuffer(String instanceid, String methond, String type, byte[] args, byte[] array, HbsArrayBuffer buffer) throws RemoteException;

    public void postCallback(String instanceid, String methond, String type, long callback, byte[] args) throws RemoteException;

    public void fireEvent(String instanceid, String ref, long callbackId, String type, String data) throws RemoteException;

    /**
     * The long callback is the sixth argument and comes after both byte arrays, matching the
     * callModule wire order.
     */
    public WXJSObject callModule(String instanceid, String methond, String tasks, byte[] args, byte[] array, long callback) throws RemoteException;

    public void callAddElement(String instanceid, String ref, String dom, String index, String callback) throws RemoteException;

    public void callNative(String instanceid, String tasks, String callback) throws RemoteException;

    public void callNativeComponent(String instanceid, String conponentRef, String methond, byte[] params, byte[] array) throws RemoteException;

    /**
     * The segment may be null, since the presence flag allows a null to be sent.
     */
    public void loadSegment(HbsSegment segment) throws RemoteException;

    public void releaseInstance(String instanceid) throws RemoteException;

    /**
     * The third argument is the string written after the long, whatever name an implementation
     * gives it.
     */
    public void sendMessage(String instanceid, long callback, String message) throws RemoteException;

    /**
     * The result may be null; readString on the caller side returns null for a null string.
     */
    public String getHostId() throws RemoteException;

    /**
     * The only boolean result in the contract, carried as an int 1 or 0.
     */
    public boolean checkPermission(String permission, String callingContent) throws RemoteException;

    public void reportJSException(String instanceId, String bundleUrl, String exception) throws RemoteException;

    public void dispatchMessage(String instanceid, String callbackId, String data) throws RemoteException;
}
