/*
 * A Binder IPC callback through which one process tells another about downloads and package data:
 * download start, a ready file with its descriptor, errors, completion, lists of sub-package
 * names, and resource or package status. Stub is the receiving side. Its onTransact checks the
 * interface token, reads the arguments from the Parcel in the same order the Proxy wrote them, and
 * calls the abstract methods. Proxy is the sending side, and asInterface returns one for a binder
 * from another process. Both sides must agree on each transaction code and on the field order of
 * each call. When transact returns false, a proxy passes the call to a process-wide default
 * implementation if one was set; EmptyShareDataListener is a do-nothing one.
 */
package com.huawei.hbs2.framework;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import java.util.List;
import java.util.Map;

/**
 * Listener notified over IPC about downloads and shared package data.
 *
 */
public interface ShareDataListener extends IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements ShareDataListener {
        /**
         * The proxy writes this string as the interface token, and enforceInterface checks it.
         * Both processes must use the same string, or the receiving side rejects the call with a
         * SecurityException.
         */
        private static final String DESCRIPTOR = "com.huawei.hbs2.framework.IShareDataListener";
        /**
         * The proxy sends these codes and onTransact switches on them. If the numbers differ
         * between the two processes, a call reaches the wrong method or falls through to
         * super.onTransact.
         */
        static final int TRANSACTION_onDownloadStart = 1;
        static final int TRANSACTION_onFileReady = 2;
        static final int TRANSACTION_onDownloadError = 3;
        static final int TRANSACTION_onDownloadComplete = 4;
        static final int TRANSACTION_notifyPackageNames = 5;
        static final int TRANSACTION_notifyResourceStatus = 6;
        static final int TRANSACTION_notifyPackageStatus = 7;
        static final int TRANSACTION_notifyPackageInfo = 8;

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            // Registers this object as the local interface, so a queryLocalInterface call in the
            // same process returns it directly.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.huawei.hbs2.framework.IShareDataListener interface,
         * generating a proxy if needed.
         */
        public static ShareDataListener asInterface(IBinder obj) {
            // A null binder gives a null listener, so callers have to check the result.
            if ((obj == null)) {
                return null;
            }
            // In the same process the local object is returned and calls are plain Java calls with
            // no parceling. Otherwise a Proxy wraps the binder and each call becomes a transact.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ShareDataListener))) {
                return ((ShareDataListener) iin);
            }
            return new Proxy(obj);
        }

        /**
         * Returns the fallback implementation used when a transaction is not handled remotely.
         */
        public static ShareDataListener getDefaultImpl() {
            // The value is static and shared by every proxy in the process; it is null until
            // setDefaultImpl succeeds.
            return Proxy.sDefaultImpl;
        }

        /**
         * Sets the fallback implementation once; later calls are ignored.
         *
         * @param impl impl
         * @return true if the implementation was set
         */
        public static boolean setDefaultImpl(ShareDataListener impl) {
            // The first non-null value wins: setDefaultImpl(a) returns true, a later
            // setDefaultImpl(b) returns false and a stays, and null is never accepted.
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        @Override
        public IBinder asBinder() {
            // The stub is itself the Binder object that is handed to other processes.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Each case reads its fields in exactly the order the matching proxy method wrote
            // them. Changing the order on one side shifts every value after it.
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers the standard descriptor query without an enforceInterface check,
                    // since no interface token precedes it.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onDownloadStart: {
                    // Reads and checks the token first, so the reads that follow start at the
                    // first argument.
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    onDownloadStart(_arg0);
                    // Written only after the callback returns normally; the proxy's readException
                    // reads this marker and then returns without throwing.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onFileReady: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    ParcelFileDescriptor _arg1;
                    // An int flag comes before the descriptor: 0 means null, and any other value
                    // means a descriptor follows. This mirrors the 1 or 0 the proxy writes.
                    if ((0 != data.readInt())) {
                        _arg1 = ParcelFileDescriptor.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    int _arg2;
                    // The error code comes after the optional descriptor, so the flag has to be
                    // read first or this int would be read from the wrong place.
                    _arg2 = data.readInt();
                    onFileReady(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDownloadError: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    onDownloadError(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDownloadComplete: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    String _arg2;
                    _arg2 = data.readString();
                    Map _arg3;
                    // readHashMap uses this class loader to rebuild any Parcelable values in the
                    // map, and the map comes back as a HashMap.
                    ClassLoader cl = (ClassLoader) this.getClass().getClassLoader();
                    _arg3 = data.readHashMap(cl);
                    boolean _arg4;
                    // Booleans travel as ints, and any non-zero value reads as true.
                    _arg4 = 0 != data.readInt();
                    onDownloadComplete(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_notifyPackageNames: {
                    data.enforceInterface(DESCRIPTOR);
                    List<String> _arg0;
                    // Gives null if the sender wrote a null list, and a new ArrayList otherwise.
                    _arg0 = data.createStringArrayList();
                    notifyPackageNames(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_notifyResourceStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    // The field order is int, String, Map, then two booleans, matching the proxy's
                    // notifyResourceStatus.
                    _arg0 = data.readInt();
                    String _arg1;
                    _arg1 = data.readString();
                    Map _arg2;
                    ClassLoader cl = (ClassLoader) this.getClass().getClassLoader();
                    _arg2 = data.readHashMap(cl);
                    boolean _arg3;
                    _arg3 = 0 != data.readInt();
                    boolean _arg4;
                    _arg4 = 0 != data.readInt();
                    notifyResourceStatus(_arg0,_arg1,_arg2,_arg3,_arg4);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_notifyPackageStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    // The field order is int, String, int, String, String, Map, then two booleans;
                    // values travel by position, not by parameter name.
                    _arg0 = data.readInt();
                    String _arg1;
                    _arg1 = data.readString();
                    int _arg2;
                    _arg2 = data.readInt();
                    String _arg3;
                    _arg3 = data.readString();
                    String _arg4;
                    _arg4 = data.readString();
                    Map _arg5;
                    ClassLoader cl = (ClassLoader) this.getClass().getClassLoader();
                    _arg5 = data.readHashMap(cl);
                    boolean _arg6;
                    _arg6 = 0 != data.readInt();
                    boolean _arg7;
                    _arg7 = 0 != data.readInt();
                    notifyPackageStatus(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6, _arg7);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_notifyPackageInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    // The field order is int, String, int, string list, String, Map, then two
                    // booleans, matching the proxy's notifyPackageInfo.
                    _arg0 = data.readInt();
                    String _arg1;
                    _arg1 = data.readString();
                    int _arg2;
                    _arg2 = data.readInt();
                    List _arg3;
                    _arg3 = data.createStringArrayList();
                    String _arg4;
                    _arg4 = data.readString();
                    Map _arg5;
                    ClassLoader cl = (ClassLoader) this.getClass().getClassLoader();
                    _arg5 = data.readHashMap(cl);
                    boolean _arg6;
                    _arg6 = 0 != data.readInt();
                    boolean _arg7;
                    _arg7 = 0 != data.readInt();
                    notifyPackageInfo(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6, _arg7);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not listed here go to Binder.onTransact, which returns false for any code it
            // does not know.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * The client-side wrapper turns each call into a synchronous transact on the remote
         * binder, and rethrows any exception the remote side reported.
         */
        private static class Proxy implements ShareDataListener {
            /**
             * Static and shared by all proxies; it is set only through Stub.setDefaultImpl.
             */
            public static ShareDataListener sDefaultImpl;
            /**
             * The binder of the other process; every call is sent through it.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Returns the same descriptor that the stub checks on each call.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * Notifies that the download of a package has started at the remote process side.
             */
            @Override
            public void onDownloadStart(String packageName) throws RemoteException {
                // Both Parcels come from a pool and go back to it in the finally block, even when
                // transact throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token must be written first so that the stub's enforceInterface accepts
                    // the call.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    // Flags 0 makes the call two-way: this thread blocks until the remote
                    // onTransact has finished and the reply is filled.
                    boolean _status = mRemote.transact(TRANSACTION_onDownloadStart, _data, _reply, 0);
                    // False means the remote side did not handle the code. The default
                    // implementation, if set, then gets the call and the reply is not read; if
                    // none is set, readException below still runs.
                    if ((!_status && (ShareDataListener.Stub.getDefaultImpl() != null))) {
                        ShareDataListener.Stub.getDefaultImpl().onDownloadStart(packageName);
                        return;
                    }
                    // Rethrows here any exception the remote side wrote into the reply, and
                    // returns normally when it wrote writeNoException.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Notifies once a whole package with parcelable fd has been download at the remote
             * process side.
             */
            @Override
            public void onFileReady(String packageName, ParcelFileDescriptor fd, int errorCode)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    // The 1 or 0 marker goes before the descriptor so that the stub knows whether
                    // a descriptor follows.
                    if ((fd != null)) {
                        _data.writeInt(1);
                        // With flags 0 the descriptor is not closed on this side, so the caller
                        // still has to close it.
                        fd.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Written after the optional descriptor, which is the position the stub reads
                    // it from.
                    _data.writeInt(errorCode);
                    boolean _status = mRemote.transact(TRANSACTION_onFileReady, _data, _reply, 0);
                    if ((!_status && (ShareDataListener.Stub.getDefaultImpl() != null))) {
                        // The fallback gets the same descriptor object and error code that this
                        // call was given.
                        ShareDataListener.Stub.getDefaultImpl().onFileReady(packageName, fd,
                                errorCode);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * get error message while the download is interrupted by exception
             */
            @Override
            public void onDownloadError(String packageName, String error)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    // Package name first, then the error text, which is the order the stub reads
                    // them in.
                    _data.writeString(error);
                    boolean _status = mRemote.transact(TRANSACTION_onDownloadError, _data, _reply,
                            0);
                    if ((!_status && (ShareDataListener.Stub.getDefaultImpl() != null))) {
                        ShareDataListener.Stub.getDefaultImpl().onDownloadError(packageName, error);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * get result while the download is completed successfully
             */
            @Override
            public void onDownloadComplete(String packageName, String path, String result,
                                           Map resultMap,
                                           boolean needUnzip)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeString(path);
                    _data.writeString(result);
                    // writeMap writes each value with writeValue, so every value must be a type
                    // Parcel can write; otherwise a RuntimeException is thrown.
                    _data.writeMap(resultMap);
                    // A boolean is sent as 1 or 0 and read back on the other side as non-zero.
                    _data.writeInt(((needUnzip) ? (1) : (0)));
                    boolean _status = mRemote.transact(TRANSACTION_onDownloadComplete, _data, _reply,
                            0);
                    if ((!_status && (ShareDataListener.Stub.getDefaultImpl() != null))) {
                        ShareDataListener.Stub.getDefaultImpl().onDownloadComplete(packageName,
                                path, result, resultMap, needUnzip);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * get the package name list that are subcontracted
             */
            @Override
            public void notifyPackageNames(List<String> packageNames) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null list is written in a form the stub reads back as null.
                    _data.writeStringList(packageNames);
                    boolean _status = mRemote.transact(TRANSACTION_notifyPackageNames, _data, _reply,
                            0);
                    if ((!_status
                            && (ShareDataListener.Stub.getDefaultImpl() != null))) {
                        ShareDataListener.Stub.getDefaultImpl()
                                .notifyPackageNames(packageNames);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void notifyResourceStatus(int resourceSituation, String resourcePath, Map params,
                                             boolean needUnzip, boolean isPreload) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Written in the order the stub's notifyResourceStatus case reads: int,
                    // String, Map, two booleans.
                    _data.writeInt(resourceSituation);
                    _data.writeString(resourcePath);
                    _data.writeMap(params);
                    _data.writeInt(((needUnzip) ? (1) : (0)));
                    _data.writeInt(((isPreload) ? (1) : (0)));
                    boolean _status = mRemote.transact(TRANSACTION_notifyResourceStatus, _data, _reply,
                            0);
                    if ((!_status && (ShareDataListener.Stub.getDefaultImpl() != null))) {
                        ShareDataListener.Stub.getDefaultImpl().notifyResourceStatus(resourceSituation,
                                resourcePath, params, needUnzip, isPreload);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void notifyPackageStatus(int packageSituation, String path, int result,
                                            String packageName, String signature,
                                            Map params, boolean needUnzip,
                                            boolean isPreload) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The eight values are written by position, matching the stub's
                    // notifyPackageStatus case; the receiver's parameter names apply to whatever
                    // arrives in each slot.
                    _data.writeInt(packageSituation);
                    _data.writeString(path);
                    _data.writeInt(result);
                    _data.writeString(packageName);
                    _data.writeString(signature);
                    _data.writeMap(params);
                    _data.writeInt(((needUnzip) ? (1) : (0)));
                    _data.writeInt(((isPreload) ? (1) : (0)));
                    boolean _status = mRemote.transact(TRANSACTION_notifyPackageStatus, _data, _reply,
                            0);
                    if ((!_status && (ShareDataListener.Stub.getDefaultImpl() != null))) {
                        ShareDataListener.Stub.getDefaultImpl().notifyPackageStatus(packageSituation,
                                path, result, packageName, signature, params, needUnzip, isPreload);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void notifyPackageInfo(int packageSituation, String packageName,
                                          int result, List<String> subPackageNames,
                                          String path, Map params,
                                          boolean needUnzip, boolean isPreload) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The order is int, String, int, string list, String, Map, two booleans, which
                    // the stub's notifyPackageInfo case depends on.
                    _data.writeInt(packageSituation);
                    _data.writeString(packageName);
                    _data.writeInt(result);
                    // The list goes before the path string, so the reader calls
                    // createStringArrayList before readString.
                    _data.writeStringList(subPackageNames);
                    _data.writeString(path);
                    _data.writeMap(params);
                    _data.writeInt(((needUnzip) ? (1) : (0)));
                    _data.writeInt(((isPreload) ? (1) : (0)));
                    boolean _status = mRemote.transact(TRANSACTION_notifyPackageInfo, _data, _reply,
                            0);
                    if ((!_status
                            && (ShareDataListener.Stub.getDefaultImpl() != null))) {
                        ShareDataListener.Stub.getDefaultImpl()
                                .notifyPackageInfo(packageSituation, packageName,
                                        result, subPackageNames, path, params, needUnzip, isPreload);
                        return;
                    }
                    // As in the other methods, this either rethrows the remote exception or
                    // returns after the remote side has finished.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Notifies once a whole package with parcelable fd has been download at the remote
     * process side.
     * @param resName resName
     * @param fileDescriptor fileDescriptor
     * @param error error
     * @throws RemoteException raise a remote exception during ipc communication
     */
    void onFileReady(String resName, ParcelFileDescriptor fileDescriptor, int error)
            throws RemoteException;

    /**
     * get error message while the download is interrupted by exception
     * @param resName resName
     * @param error error
     * @throws RemoteException raise a remote exception during ipc communication
     * */
    void onDownloadError(String resName, String error) throws RemoteException;

    /**
     * Notifies once a whole package has been download at the remote process side.
     * @param resName resName
     * @param filePath filePath
     * @param hapPath hapPath
     * @param result result
     * @param needUnzip needUnzip
     * @throws RemoteException raise a remote exception during ipc communication
     */
    void onDownloadComplete(String resName, String filePath,
                            String hapPath, Map result, boolean needUnzip)
            throws RemoteException;

    /**
     * get the package name list that are subcontracted
     * @param pkgNameList pkgNameList
     * @throws RemoteException raise a remote exception during ipc communication
     */
    void notifyPackageNames(List<String> pkgNameList) throws RemoteException;

    /**
     * Reports a resource state with a status int, a name string, a parameter map and two flags.
     * Over IPC the map arrives as a HashMap, and the flags arrive from ints where any non-zero
     * value is true.
     */
    void notifyResourceStatus(int resourceSituation, String packageName, Map params, boolean needUnzip, boolean isPreload)
            throws RemoteException;

    /**
     * The eight arguments arrive in the order the proxy wrote them, so each one holds whatever the
     * caller passed in that position.
     */
    void notifyPackageStatus(int packageSituation, String packageName, int versionCode, String path, String pkgNameList, Map params, boolean needUnzip, boolean isPreload)
            throws RemoteException;

    /**
     * pkgNameList is null when the sender passed null; otherwise it is a fresh list built from the
     * Parcel.
     */
    void notifyPackageInfo(int packageSituation, String packageName, int versionCode, List<String> pkgNameList, String path, Map params, boolean needUnzip, boolean isPreload)
            throws RemoteException;

    /**
     * Notifies that the download of a package has started at the remote process side.
     * @param resName resName
     * @throws RemoteException raise a remote exception during ipc communication
     */
    void onDownloadStart(String resName) throws RemoteException;

    /**
     * IShareDataListener default implementation class
     */
    class EmptyShareDataListener implements ShareDataListener {
        /**
         * Every method here ignores its input and returns, so an instance can act as the fallback
         * passed to Stub.setDefaultImpl.
         */
        @Override
        public void onFileReady(String resName, ParcelFileDescriptor fileDescriptor, int error)
                throws RemoteException {
        }

        @Override
        public void onDownloadError(String resName, String error) throws RemoteException {

        }

        @Override
        public void onDownloadComplete(String resName, String filePath,String hapPath, Map result, boolean needUnzip)
                throws RemoteException {
        }

        @Override
        public void notifyPackageNames(List<String> pkgNameList) throws RemoteException {

        }


        @Override
        public void notifyResourceStatus(int resourceSituation, String packageName, Map params, boolean needUnzip, boolean isPreload)
                throws RemoteException {

        }

        @Override
        public void notifyPackageStatus(int packageSituation, String packageName, int versionCode, String path, String pkgNameList, Map params, boolean needUnzip, boolean isPreload)
                throws RemoteException {

        }

        @Override
        public void notifyPackageInfo(int packageSituation, String packageName, int versionCode, List<String> pkgNameList, String path, Map params, boolean needUnzip, boolean isPreload)
                throws RemoteException {

        }

        @Override
        public void onDownloadStart(String resName) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            // asBinder gives null, so writing this object into a Parcel sends no binder; it only
            // serves within its own process.
            return null;
        }
    }
}
