/*
 * Defines a binder call interface for looking up per-app strings and flags, installing a manifest,
 * and showing or cancelling notifications. Callers get an implementation through
 * FastAppPwaStub.asInterface. In the same process that is the local stub itself; otherwise it is a
 * FastAppPwaProxy. Each proxy method writes the interface token and its arguments into a Parcel
 * and sends it with a numeric code. On the receiving side, onTransact reads them back in the same
 * order and dispatches to the abstract methods. A static default implementation, shared by all
 * proxies, serves a call when the remote binder reports that it did not handle the code.
 */
package com.huawei.fastapp;

import android.app.Notification;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.fastapp.app.pwa.bean.PwaManifestBean;

/**
 * Each method may throw RemoteException when it is invoked through the proxy, because the call
 * then goes over a binder.
 */
public interface FastAppPwaAidl extends IInterface {
    String getAppIcon(String appCenter) throws RemoteException;

    String getAppName(String appCenter) throws RemoteException;

    String getManifestUrl(String appCenter) throws RemoteException;

    void installManifest(PwaManifestBean pwaManifestBean, PwaAidlCallback pwaAidlCallback) throws RemoteException;

    boolean isCached(String appCenter) throws RemoteException;

    boolean isPinned(String appCenter) throws RemoteException;

    boolean isInstalled(String appCenter) throws RemoteException;

    void showNotification(String appId, String appName, int notifyId, Notification notification,
            String channelId, PwaAidlCallback callback) throws RemoteException;

    void cancelNotification(String appId, String appName, int notifyId, PwaAidlCallback callback)
            throws RemoteException;

    /**
     * Subclasses supply the nine operations. The constructor registers this object under
     * DESCRIPTOR, so queryLocalInterface in asInterface finds it and in-process callers skip
     * parceling entirely.
     */
    abstract class FastAppPwaStub extends Binder implements FastAppPwaAidl {
        /**
         * Written first into every request and checked by enforceInterface before any argument is
         * read. Both sides must use the same string, or the check rejects the call.
         */
        private static final String DESCRIPTOR = "com.huawei.fastapp.app.pwa.IFastAppPwaAidl";

        /**
         * The codes are not in declaration order. The switch in onTransact and the proxy methods
         * use the same numbers as literals, so any change to a code must be made in both places.
         */
        static final int TRANSACTION_getAppIcon = 3;

        static final int TRANSACTION_getAppName = 5;

        static final int TRANSACTION_getManifestUrl = 4;

        static final int TRANSACTION_installManifest = 1;

        static final int TRANSACTION_isCached = 6;

        static final int TRANSACTION_isPinned = 2;

        static final int TRANSACTION_isInstalled = 9;

        static final int TRANSACTION_showNotification = 7;

        static final int TRANSACTION_cancelNotification = 8;

        public FastAppPwaStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the object itself when the binder belongs to a stub
         * in this process. Otherwise it returns a new proxy that forwards every call over the
         * binder.
         */
        public static FastAppPwaAidl asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (localInterface != null && (localInterface instanceof FastAppPwaAidl)) {
                return (FastAppPwaAidl) localInterface;
            }
            return new FastAppPwaProxy(iBinder);
        }

        /**
         * Only the first non-null implementation is kept. A later call, or a null argument, leaves
         * the field unchanged and returns false. The field is static, so one fallback serves every
         * proxy.
         */
        public static boolean setDefaultImpl(FastAppPwaAidl fastAppPwaAidl) {
            if (FastAppPwaProxy.defaultImpl == null && fastAppPwaAidl != null) {
                FastAppPwaProxy.defaultImpl = fastAppPwaAidl;
                return true;
            }
            return false;
        }

        public static FastAppPwaAidl getDefaultImpl() {
            return FastAppPwaProxy.defaultImpl;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        /**
         * The descriptor query gets DESCRIPTOR written back. Known codes are decoded and
         * dispatched. Any other code goes to Binder's default handling, whose return value tells
         * the caller whether the code was handled.
         */
        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // 1598968902 is the interface descriptor query
            if (code != 1598968902) {
                // These start as null, so an absent parcelable or callback reaches the
                // implementation as null.
                PwaAidlCallback callback = null;
                Notification notification = null;
                PwaManifestBean pwaManifestBean = null;
                switch (code) {
                    case 1:
                        // Arguments are read in exactly the order the proxy wrote them. A presence
                        // int of 0 means the manifest was sent as null and no body follows.
                        data.enforceInterface(DESCRIPTOR);
                        if (data.readInt() != 0) {
                            pwaManifestBean = PwaManifestBean.CREATOR.createFromParcel(data);
                        }
                        // The callback arrives as a binder and is turned back into a callback
                        // interface for calls into the sender.
                        callback = PwaAidlCallback.Stub.asInterface(data.readStrongBinder());
                        installManifest(pwaManifestBean, callback);
                        // writeNoException must come before any result so that the proxy's
                        // readException sees this marker first. For void calls the marker is the
                        // whole reply.
                        reply.writeNoException();
                        return true;
                    case 2:
                        data.enforceInterface(DESCRIPTOR);
                        boolean pinned = isPinned(data.readString());
                        reply.writeNoException();
                        // Booleans travel as ints: 1 for true and 0 for false. The proxy treats
                        // any nonzero value as true.
                        reply.writeInt(pinned ? 1 : 0);
                        return true;
                    case 3:
                        data.enforceInterface(DESCRIPTOR);
                        String appIcon = getAppIcon(data.readString());
                        reply.writeNoException();
                        reply.writeString(appIcon);
                        return true;
                    case 4:
                        data.enforceInterface(DESCRIPTOR);
                        String manifestUrl = getManifestUrl(data.readString());
                        reply.writeNoException();
                        reply.writeString(manifestUrl);
                        return true;
                    case 5:
                        data.enforceInterface(DESCRIPTOR);
                        String appName = getAppName(data.readString());
                        reply.writeNoException();
                        reply.writeString(appName);
                        return true;
                    case 6:
                        data.enforceInterface(DESCRIPTOR);
                        boolean cached = isCached(data.readString());
                        reply.writeNoException();
                        reply.writeInt(cached ? 1 : 0);
                        return true;
                    case 7:
                        data.enforceInterface(DESCRIPTOR);
                        String appId = data.readString();
                        String notifyAppName = data.readString();
                        int notifyId = data.readInt();
                        // The same presence-flag scheme as the manifest: 0 means no notification
                        // body follows, so notification stays null.
                        if (data.readInt() != 0) {
                            notification = Notification.CREATOR.createFromParcel(data);
                        }
                        String channelId = data.readString();
                        callback = PwaAidlCallback.Stub.asInterface(data.readStrongBinder());
                        showNotification(appId, notifyAppName, notifyId, notification, channelId, callback);
                        reply.writeNoException();
                        return true;
                    case 8:
                        data.enforceInterface(DESCRIPTOR);
                        String cancelAppId = data.readString();
                        String cancelAppName = data.readString();
                        int cancelNotifyId = data.readInt();
                        callback = PwaAidlCallback.Stub.asInterface(data.readStrongBinder());
                        cancelNotification(cancelAppId, cancelAppName, cancelNotifyId, callback);
                        reply.writeNoException();
                        return true;
                    case 9:
                        data.enforceInterface(DESCRIPTOR);
                        boolean installed = isInstalled(data.readString());
                        reply.writeNoException();
                        reply.writeInt(installed ? 1 : 0);
                        return true;
                    default:
                        return super.onTransact(code, data, reply, flags);
                }
            }
            reply.writeString(DESCRIPTOR);
            return true;
        }

        /**
         * Client side of the interface. Every method builds a request Parcel, sends it with flags
         * 0 so the call waits for a reply, and then reads that reply. Both Parcels are recycled in
         * finally, even after an exception or an early return.
         */
        private static class FastAppPwaProxy implements FastAppPwaAidl {
            /**
             * Shared by all proxies and set only through FastAppPwaStub.setDefaultImpl.
             */
            public static FastAppPwaAidl defaultImpl;

            /**
             * The binder that calls are sent to. asBinder returns it, so the proxy can itself be
             * passed across binder calls.
             */
            private IBinder remote;

            FastAppPwaProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return FastAppPwaStub.DESCRIPTOR;
            }

            @Override // com.huawei.fastapp.FastAppPwaAidl
            public void installManifest(PwaManifestBean pwaManifestBean, PwaAidlCallback pwaAidlCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(FastAppPwaStub.DESCRIPTOR);
                    // The leading 1 or 0 tells onTransact whether a manifest body follows.
                    if (pwaManifestBean != null) {
                        data.writeInt(1);
                        pwaManifestBean.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // A null callback is written as a null binder rather than skipped, which keeps
                    // the argument order fixed for the reader.
                    data.writeStrongBinder(pwaAidlCallback != null ? pwaAidlCallback.asBinder() : null);
                    // transact returns false when the remote did not handle the code. Only then,
                    // and only if a default implementation is registered, is the call served
                    // locally instead. Otherwise readException rethrows any exception the remote
                    // side reported.
                    if (!this.remote.transact(1, data, reply, 0) && FastAppPwaStub.getDefaultImpl() != null) {
                        FastAppPwaStub.getDefaultImpl().installManifest(pwaManifestBean, pwaAidlCallback);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.huawei.fastapp.FastAppPwaAidl
            public boolean isPinned(String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                // Stays false unless the reply carries a nonzero int; for example, a reply int of
                // 1 yields true.
                boolean result = false;
                try {
                    data.writeInterfaceToken(FastAppPwaStub.DESCRIPTOR);
                    data.writeString(str);
                    if (!this.remote.transact(2, data, reply, 0) && FastAppPwaStub.getDefaultImpl() != null) {
                        return FastAppPwaStub.getDefaultImpl().isPinned(str);
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.huawei.fastapp.FastAppPwaAidl
            public boolean isInstalled(String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken(FastAppPwaStub.DESCRIPTOR);
                    data.writeString(str);
                    if (!this.remote.transact(9, data, reply, 0) && FastAppPwaStub.getDefaultImpl() != null) {
                        return FastAppPwaStub.getDefaultImpl().isInstalled(str);
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.huawei.fastapp.FastAppPwaAidl
            public String getAppIcon(String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(FastAppPwaStub.DESCRIPTOR);
                    data.writeString(str);
                    if (!this.remote.transact(3, data, reply, 0) && FastAppPwaStub.getDefaultImpl() != null) {
                        return FastAppPwaStub.getDefaultImpl().getAppIcon(str);
                    }
                    // The string result follows the no-exception marker and may be null if the
                    // implementation returned null.
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.huawei.fastapp.FastAppPwaAidl
            public String getManifestUrl(String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(FastAppPwaStub.DESCRIPTOR);
                    data.writeString(str);
                    if (!this.remote.transact(4, data, reply, 0) && FastAppPwaStub.getDefaultImpl() != null) {
                        return FastAppPwaStub.getDefaultImpl().getManifestUrl(str);
                    }
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.huawei.fastapp.FastAppPwaAidl
            public String getAppName(String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(FastAppPwaStub.DESCRIPTOR);
                    data.writeString(str);
                    if (!this.remote.transact(5, data, reply, 0) && FastAppPwaStub.getDefaultImpl() != null) {
                        return FastAppPwaStub.getDefaultImpl().getAppName(str);
                    }
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.huawei.fastapp.FastAppPwaAidl
            public boolean isCached(String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken(FastAppPwaStub.DESCRIPTOR);
                    data.writeString(str);
                    if (!this.remote.transact(6, data, reply, 0) && FastAppPwaStub.getDefaultImpl() != null) {
                        return FastAppPwaStub.getDefaultImpl().isCached(str);
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.huawei.fastapp.FastAppPwaAidl
            public void showNotification(String appId, String appName, int notifyId, Notification notification, String channelId, PwaAidlCallback pwaAidlCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(FastAppPwaStub.DESCRIPTOR);
                    data.writeString(appId);
                    data.writeString(appName);
                    data.writeInt(notifyId);
                    if (notification != null) {
                        data.writeInt(1);
                        notification.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // channelId is written after the notification block, which matches the read
                    // order in case 7.
                    data.writeString(channelId);
                    data.writeStrongBinder(pwaAidlCallback != null ? pwaAidlCallback.asBinder() : null);
                    // The same fallback as installManifest with the condition inverted. The remote
                    // reply is read when the call was handled or no default exists; the default
                    // runs only when the remote did not handle the code and a default is
                    // registered.
                    if (this.remote.transact(7, data, reply, 0) || FastAppPwaStub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        FastAppPwaStub.getDefaultImpl().showNotification(appId, appName, notifyId, notification, channelId, pwaAidlCallback);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.huawei.fastapp.FastAppPwaAidl
            public void cancelNotification(String appId, String appName, int notifyId, PwaAidlCallback pwaAidlCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(FastAppPwaStub.DESCRIPTOR);
                    data.writeString(appId);
                    data.writeString(appName);
                    data.writeInt(notifyId);
                    data.writeStrongBinder(pwaAidlCallback != null ? pwaAidlCallback.asBinder() : null);
                    if (this.remote.transact(8, data, reply, 0) || FastAppPwaStub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        FastAppPwaStub.getDefaultImpl().cancelNotification(appId, appName, notifyId, pwaAidlCallback);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Does nothing: each query returns false or null and the void calls are empty. It can be
     * registered through setDefaultImpl as the fallback for unhandled codes.
     */
    class FastAppPwaDefaultImpl implements FastAppPwaAidl {
        @Override
        public void installManifest(PwaManifestBean pwaManifestBean, PwaAidlCallback pwaAidlCallback)
                throws RemoteException {
        }

        @Override
        public boolean isPinned(String str) throws RemoteException {
            return false;
        }

        @Override
        public String getAppIcon(String str) throws RemoteException {
            return null;
        }

        @Override
        public String getManifestUrl(String str) throws RemoteException {
            return null;
        }

        @Override
        public String getAppName(String str) throws RemoteException {
            return null;
        }

        @Override
        public boolean isCached(String str) throws RemoteException {
            return false;
        }

        @Override
        public void showNotification(String appId, String appName, int notifyId, Notification notification,
                String channelId, PwaAidlCallback callback) throws RemoteException {

        }

        @Override
        public void cancelNotification(String appId, String appName, int notifyId, PwaAidlCallback callback)
                throws RemoteException {

        }

        @Override
        public boolean isInstalled(String str) throws RemoteException {
            return false;
        }

        @Override
        public IBinder asBinder() {
            // Returns null because no binder stands behind this object.
            return null;
        }
    }
}
