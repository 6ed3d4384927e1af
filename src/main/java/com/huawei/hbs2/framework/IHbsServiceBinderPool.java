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
 * IHbsServiceBinderPool
 */
public interface IHbsServiceBinderPool extends IInterface {
    
    /**
     * getService
     * @param serviceType serviceType
     * @return IBinder
     * @throws RemoteException RemoteException
     */
    IBinder getService(int serviceType) throws RemoteException;
    
    /**
     * cancelPackageDownload
     * @param packageName packageName
     * @throws RemoteException RemoteException
     */
    void cancelPackageDownload(String packageName) throws RemoteException;

    /**
     * sendPackageFile
     * @param packageName packageName
     * @param manifest manifest
     * @param packageFileDescriptor packageFileDescriptor
     * @param packageSize packageSize
     * @throws RemoteException RemoteException
     */
    void sendPackageFile(String packageName, String manifest, ParcelFileDescriptor packageFileDescriptor,
            int packageSize) throws RemoteException;

    /**
     * startAppLoad
     * @param appId appId
     * @param path path
     * @param mode mode
     * @param packageUrl packageUrl
     * @param count count
     * @param needCheckHash needCheckHash
     * @throws RemoteException RemoteException
     */
    void startAppLoad(String appId, String path, String mode, String packageUrl, Map count,
            boolean needCheckHash) throws RemoteException;

    /**
     * prefetchPackages
     * @param packageNames packageNames
     * @param fileNames fileNames
     * @throws RemoteException RemoteException
     */
    void prefetchPackages(List<String> packageNames, String fileNames) throws RemoteException;

    /**
     * registerCallback
     * 
     * @param packageName The package name.
     * @param listener The registered listener.
     * @throws RemoteException RemoteException
     */
    void registerCallback(String packageName, ShareDataListener listener) throws RemoteException;

    /**
     * Nofity package status.
     * 
     * @param packageName The package name.
     * @param resultCode The result code.
     * @param finishedFilePath The finished file path.
     * @param errorType The error type.
     * @param subPackagePaths The sub-package paths.
     * @param extendParams The extended parameters.
     * @throws RemoteException If a remote exception occurs.
     */
    void notifyPackageStatus(String packageName, int resultCode, String finishedFilePath, int errorType,
            List<String> subPackagePaths, String extendParams) throws RemoteException;

    /**
     * Start sub-package loading.
     *
     * @param progressJson progressJson
     * @param fields fields
     * @param value value
     * @param progress progress
     * @param errorMessage errorMessage
     * @param status status
     * @throws RemoteException If a remote exception occurs.
     */
    void startSubPackageLoad(
        String progressJson,
        int fields,
        String value,
        int progress,
        String errorMessage,
        String status
    ) throws RemoteException;

    /**
     * End sub-package loading.
     *
     * @param packageName packageName
     * @param fields fields
     * @param path path
     * @throws RemoteException If a remote exception occurs.
     */
    void endSubPackageLoad(String packageName, int fields, String path) throws RemoteException;
    /**
     * Default implementation for IHbsServiceBinderPool.
     */
    class Default implements IHbsServiceBinderPool {
        /**
         * Every method in this class does nothing. It is meant to be installed through
         * Stub.setDefaultImpl, and Proxy calls it when the remote side does not handle a
         * transaction code.
         */
        @Override
        public void startSubPackageLoad(String progressJson, int fields, String value, int progress, String errorMessage, String status) throws RemoteException {

        }


        // Default implementation for endSubPackageLoad.
        @Override
        public void endSubPackageLoad(String packageName, int fields, String path) throws RemoteException {

        }

        // Default implementation for getService.
        @Override
        public IBinder getService(int serviceType) throws RemoteException {
            // Callers that fall back to this implementation get no service binder and must handle
            // null.
            return null;
        }
        
        /**
         * Base implementation for binder's asBinder.
         *
         * @return null.
         */
        @Override
        public IBinder asBinder() {
            // Returns null, so this object cannot itself be passed across Binder.
            return null;
        }
        
        /**
         * Base implementation for binder's send package file.
         *
         * @param packageName The package value.
         * @param manifest The package manifest.
         * @param packageFileDescriptor The file descriptor.
         * @param packageSize The package file size.
         * @throws RemoteException If a remote exception occurs.
         */
        @Override
        public void sendPackageFile(String packageName, String manifest, ParcelFileDescriptor packageFileDescriptor,
                int packageSize) throws RemoteException {

        }
        
        /**
         * Base implementation for binder's cancel package download.
         * 
         * @param packageName The package name.
         * @throws RemoteException If a remote exception occurs.
         */
        @Override
        public void cancelPackageDownload(String packageName) throws RemoteException {

        }
        
        /**
         * Base implementation for binder's start app load.
         *
         * @param packageName The package name.
         * @param mode The pkg mode.
         * @param packageUrl The package url.
         * @param externalInfo any parameters.Nullable.
         * @param externalInfo2 map parameters.
         * @param needCheckHash Whether to check file hash.
         * @throws RemoteException If a remote exception occurs.
         */
        @Override
        public void startAppLoad(String packageName, String mode, String packageUrl, String externalInfo,
                Map externalInfo2, boolean needCheckHash) throws RemoteException {

        }
        
        /**
         * Base implementation for binder's prefetch packages.
         * 
         * @param packageNames packageNames
         * @param extendedParameters small params 
         * @throws RemoteException If a remote exception occurs.
         */
        @Override
        public void prefetchPackages(List<String> packageNames, String extendedParameters) throws RemoteException {

        }
        
        /**
         * Registers a callback listener for sharing data.
         *
         * @param instanceId The ID of the program instance.
         * @param listener The callback listener to be registered.
         * @throws RemoteException If a remote exception occurs during the registration process.
         */
        @Override
        public void registerCallback(String instanceId, ShareDataListener listener) throws RemoteException {

        }
        
        /**
         * Notify the status of the package.
         *
         * @param packageName     The package name.
         * @param resultCode      The result code.
         * @param finishedFilePath The paths to the finished files.
         * @param errorType       The type of error.
         * @param subPackagePaths The paths to the sub-packages.
         * @param extendParams The extended parameters.
         * @throws RemoteException If a remote exception occurs.
         */
        @Override
        public void notifyPackageStatus(String packageName, int resultCode, String finishedFilePath, int errorType,
                List<String> subPackagePaths, String extendParams) throws RemoteException {

        }
    }
    
    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements IHbsServiceBinderPool {
        
        /**
         * The transaction code for getting the service.
         */
        static final int TRANSACTION_getService = 1;
        
        /**
         * The transaction code for registering a callback.
         */
        static final int TRANSACTION_registerCallback = 2;
        
        /**
         * The transaction code for canceling a package download.
         */
        static final int TRANSACTION_cancelPackageDownload = 3;
        
        /**
         * The transaction code for sending a package file.
         */
        static final int TRANSACTION_sendPackageFile = 4;
        
        /**
         * The transaction code for starting an app load.
         */
        static final int TRANSACTION_startAppLoad = 5;

        /**
         * The transaction code for performing prefetch package.
         */
        static final int TRANSACTION_prefetchPackages = 6;

        /**
         * Codes 1 to 9 are the wire contract between Stub and Proxy, and both ends must agree on
         * each number.
         */
        static final int TRANSACTION_endSubPackageLoad = 7;

        /**
         * The transaction code for starting a sub-package load.
         */
        static final int TRANSACTION_startSubPackageLoad = 8;

        /**
         * The values must stay distinct, because duplicate case labels in onTransact would not
         * compile.
         */
        static final int TRANSACTION_notifyPackageStatus = 9;
        
        /**
         * The descriptor for the IHbsServiceBinderPool interface.
         */
        private static final String DESCRIPTOR = "com.huawei.hbs2.framework.IHbsServiceBinderPool";
        
        /**
         * Constructs a new instance of the Stub class.
         */
        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface returns it to
            // callers in the same process. Without it, asInterface would wrap even a local stub in
            // a Proxy, and every call would go through parceling.
            attachInterface(this, DESCRIPTOR);
        }
        
        /**
         * Cast an IBinder object into an IHbsServiceBinderPool interface, generating a proxy if needed.
         *
         * @param binder The IBinder object to be cast.
         * @return The cast IHbsServiceBinderPool object, or null if the binder is null.
         */
        public static IHbsServiceBinderPool asInterface(IBinder binder) {
            // A null binder yields null rather than a proxy, so callers must check the result.
            if (binder == null) {
                return null;
            }
            // A binder from the same process returns the Stub itself, so calls run directly with
            // no parcel round trip.
            IInterface iinterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iinterface != null && iinterface instanceof IHbsServiceBinderPool) {
                return (IHbsServiceBinderPool) iinterface;
            }
            // A remote binder gets a new Proxy on every call. The proxy holds nothing but the
            // binder.
            return new Proxy(binder);
        }
        
        /**
         * Obtains the default implementation of the IHbsServiceBinderPool interface.
         *
         * @return The default implementation of the IHbsServiceBinderPool interface.
         */
        public static IHbsServiceBinderPool getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
        
        /**
         * Sets the default implementation of the IHbsServiceBinderPool interface.
         * 
         * @param defaultImpl The default implementation to be set.
         * @return True if the default implementation was set successfully, false otherwise.
         */
        public static boolean setDefaultImpl(IHbsServiceBinderPool defaultImpl) {
            // The default can be set only once. Later calls and null arguments are ignored and
            // return false.
            if (Proxy.sDefaultImpl == null && defaultImpl != null) {
                Proxy.sDefaultImpl = defaultImpl;
                return true;
            }
            return false;
        }

        /**
         * Get the binder for this interface.
         *
         * @return The binder for this interface.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Handles a transaction from the remote process.
         * 
         * @param code The transaction code that was executed.
         * @param data The parcel containing the input data.
         * @param reply The parcel to write the result to.
         * @param flags Additional flags for the transaction.
         * @return True if the transaction was handled successfully, false otherwise.
         * @throws RemoteException If there is a remote exception.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is the framework's descriptor query. It is answered before the
            // switch and without enforceInterface, because the caller sends no interface token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            
            switch (code) {
                case TRANSACTION_getService:
                    // enforceInterface checks the token written by writeInterfaceToken on the
                    // proxy side and throws if it differs from DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    
                    // Each case reads fields in exactly the order and types Proxy writes them.
                    // Reordering either side shifts every following read.
                    int serviceType = data.readInt();
                    IBinder binder = getService(serviceType);
                    // writeNoException must come before the result so that Proxy's readException
                    // consumes the status header before readStrongBinder.
                    reply.writeNoException();
                    reply.writeStrongBinder(binder);
                    
                    return true;
                    
                case TRANSACTION_registerCallback:
                    data.enforceInterface(DESCRIPTOR);
                    String instanceId = data.readString();
                    // The listener arrives as a raw binder and is wrapped so that callbacks can be
                    // made back into the caller's process.
                    ShareDataListener listener = ShareDataListener.Stub.asInterface(data.readStrongBinder());
                    registerCallback(instanceId, listener);
                    reply.writeNoException();
                    
                    return true;

                // Handle the transaction for canceling a package download.
                case TRANSACTION_cancelPackageDownload:
                    data.enforceInterface(DESCRIPTOR);
                    String activityId = data.readString();
                    cancelPackageDownload(activityId);
                    reply.writeNoException();
                    
                    return true;

                // Handle the transaction for sending a package file.
                case TRANSACTION_sendPackageFile:
                    data.enforceInterface(DESCRIPTOR);
                    String packageName = data.readString();
                    String packageManifest = data.readString();
                    ParcelFileDescriptor pfd = null;
                    // This is the presence flag written by Proxy. A value of 0 means the caller
                    // passed no descriptor, and pfd stays null.
                    if (data.readInt() != 0) {
                        pfd = ParcelFileDescriptor.CREATOR.createFromParcel(data);
                    }
                    // The size is read after the optional descriptor, matching the write order.
                    int packageSize = data.readInt();
                    sendPackageFile(packageName, packageManifest, pfd, packageSize);
                    reply.writeNoException();
                    
                    return true;
                    
                // Handle the transaction for starting an app load.    
                case TRANSACTION_startAppLoad:
                    data.enforceInterface(DESCRIPTOR);
                    String appId = data.readString();
                    String startPage = data.readString();
                    String packageUrl = data.readString();
                    String extendedParameters = data.readString();
                    // Map values are unparceled with this class's loader, so value types that
                    // loader cannot resolve fail here.
                    Map extendedParametersMap =
                            data.readHashMap(getClass().getClassLoader());
                    // The boolean travels as an int, 1 for true and 0 for false. Any nonzero value
                    // reads as true.
                    boolean needCheckHash = data.readInt() != 0;
                    startAppLoad(appId, startPage, packageUrl, extendedParameters,
                            extendedParametersMap, needCheckHash);
                    reply.writeNoException();
                    
                    return true;

                // Handle the transaction for performing prefetch package operations.    
                case TRANSACTION_prefetchPackages:
                    data.enforceInterface(DESCRIPTOR);
                    // createStringArrayList returns null when the sender wrote a null list.
                    List<String> packageNames = data.createStringArrayList();
                    String fileNames = data.readString();
                    prefetchPackages(packageNames, fileNames);
                    reply.writeNoException();
                    
                    return true;
                    
                // Handle the transaction for notifying package status.
                case TRANSACTION_notifyPackageStatus:
                    data.enforceInterface(DESCRIPTOR);
                    String packageNameVal = data.readString();
                    int resultCode = data.readInt();
                    String finishedFilePath = data.readString();
                    int errorType = data.readInt();
                    List<String> subPackagePaths = data.createStringArrayList();
                    String extendParams = data.readString();
                    notifyPackageStatus(packageNameVal, resultCode, finishedFilePath, errorType,
                            subPackagePaths, extendParams);
                    reply.writeNoException();
                    
                    return true;
                case TRANSACTION_startSubPackageLoad:
                    data.enforceInterface(DESCRIPTOR);
                    // This first string sits in the position that Proxy fills with its
                    // packageName argument.
                    String progressJson = data.readString();
                    int fields = data.readInt();
                    String value = data.readString();
                    int progress = data.readInt();
                    String errorMessage = data.readString();
                    String status = data.readString();
                    startSubPackageLoad(progressJson, fields, value, progress, errorMessage, status);
                    reply.writeNoException();

                    return true;
                case TRANSACTION_endSubPackageLoad:
                    data.enforceInterface(DESCRIPTOR);
                    // The read order matches Proxy.endSubPackageLoad: string, int, string.
                    String path = data.readString();
                    int field = data.readInt();
                    String val = data.readString();
                    endSubPackageLoad(path, field, val);
                    reply.writeNoException();

                    return true;
                default:
                    // Unknown codes go to Binder.onTransact, which returns false for them. The
                    // proxy then sees transact return false and uses the default implementation if
                    // one is set.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * The {@code Proxy} class implements the {@code IHbsServiceBinderPool} interface
         * and provides a way to communicate with a remote service using Binder IPC.
         * This class acts as a proxy to invoke methods on the remote service.
         */
        private static class Proxy implements IHbsServiceBinderPool {
            /**
             * The default implementation of the {@code IHbsServiceBinderPool} interface.
             * This instance is used when a transaction is not handled by the remote side.
             */
            public static IHbsServiceBinderPool sDefaultImpl;
            
            /**
             * The remote {@code IBinder} object that this proxy communicates with.
             */
            private IBinder mRemote;
            
            /**
             * Constructs a new Proxy instance with the provided remote Binder object.
             *
             * @param remote The remote Binder object to communicate with.
             */
            Proxy(IBinder remote) {
                mRemote = remote;
            }
            
            /**
             * The descriptor for the IHbsServiceBinderPool interface.
             */
            private static final String DESCRIPTOR = "com.huawei.hbs2.framework.IHbsServiceBinderPool";
            
            /**
             * Returns the interface descriptor for this {@code Proxy} instance.
             *
             * @return A string representing the interface descriptor of {@code IHbsServiceBinderPool}.
             */
            public String getInterfaceDescriptor() {
                // Proxy's DESCRIPTOR must equal Stub.DESCRIPTOR, because the stub's
                // enforceInterface rejects any other token.
                return DESCRIPTOR;
            }
            @Override
            public void startSubPackageLoad(String packageName, int fields, String value, int progress, String errorMessage, String status) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token goes first, because the receiving Stub checks it before reading
                    // any field.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeInt(fields);
                    data.writeString(value);
                    data.writeInt(progress);
                    data.writeString(errorMessage);
                    data.writeString(status);

                    // The Stub dispatches on this code.
                    boolean status2 = mRemote.transact(TRANSACTION_startSubPackageLoad, data, reply, 0);
                    // transact returns false when the remote side does not recognize the code.
                    // Only then is the default implementation used, and the method returns without
                    // reading the reply.
                    if (!status2 && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().startSubPackageLoad(packageName, fields, value, progress, errorMessage, status);
                            return;
                        }
                    // Rethrows an exception that the remote side wrote into the reply. On success
                    // it consumes the no-exception header.
                    reply.readException();


                } finally {
                    // Both parcels are recycled in finally. This also happens on the early return
                    // after the default implementation and when readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void endSubPackageLoad(String packageName, int fields, String value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeInt(fields);
                    data.writeString(value);
                    boolean status = mRemote.transact(TRANSACTION_endSubPackageLoad, data, reply, 0);
                    if (!status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().endSubPackageLoad(packageName, fields, value);
                            return;
                        }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder getService(int serviceType)
                    throws RemoteException {
                
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                IBinder result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(serviceType);
                    boolean status = mRemote.transact(TRANSACTION_getService, data, reply, 0);
                    // Without a default implementation, the unhandled case falls through to
                    // reading the reply as if it had been handled.
                    if (!status) {
                        if (Stub.getDefaultImpl() != null) {
                            return Stub.getDefaultImpl().getService(serviceType);
                        }
                    }

                    reply.readException();
                    // The binder follows the exception header, matching the Stub's
                    // writeNoException then writeStrongBinder.
                    result = reply.readStrongBinder();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
            
            /**
             * Returns the remote IBinder object associated with this Proxy instance.
             *
             * @return The remote IBinder object.
             */
            @Override
            public IBinder asBinder() {
                // Returns the remote binder rather than this proxy, so the interface can be passed
                // on to other processes.
                return mRemote;
            }

            /**
             * Sends a package file to the remote server.
             *
             * @param packageName The package name.
             * @param manifest The package manifest.
             * @param descriptor The file descriptor for the package file.
             * @param packageSize The package size.
             * @throws RemoteException If the remote invocation fails.
             */
            @Override
            public void sendPackageFile(String packageName, String manifest,
                    ParcelFileDescriptor descriptor, int packageSize) throws RemoteException {
                
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeString(manifest);
                    // A leading int marks whether a descriptor follows, since the Stub reads one
                    // only when that int is nonzero.
                    if (descriptor != null) {
                        data.writeInt(1);
                        // With flags 0, writing does not close the caller's descriptor, which
                        // stays owned by the caller.
                        descriptor.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    data.writeInt(packageSize);
                    boolean status = mRemote.transact(TRANSACTION_sendPackageFile, data, reply, 0);
                    if (!status) {
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().sendPackageFile(packageName, manifest, descriptor, packageSize);
                            return;
                        }
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            /**
             * Cancels the download of a package.
             *
             * @param packageName The package name.
             * @throws RemoteException If a remote exception occurs during the invocation.
             */
            @Override
            public void cancelPackageDownload(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    boolean status = mRemote.transact(TRANSACTION_cancelPackageDownload, data, reply, 0);
                    if (!status) {
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().cancelPackageDownload(packageName);
                            return;
                        }
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void notifyPackageStatus(String packageName, int resultCode, String finishedFilePath, int errorType, List<String> subPackagePaths, String extendParams) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeInt(resultCode);
                    data.writeString(finishedFilePath);
                    data.writeInt(errorType);
                    data.writeStringList(subPackagePaths);
                    data.writeString(extendParams);
    
                    // The fields above are written in the order the Stub reads them: string, int,
                    // string, int, list, string.
                    boolean status = mRemote.transact(TRANSACTION_notifyPackageStatus, data, reply, 0);
                    if (!status) {
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().notifyPackageStatus(packageName, resultCode, finishedFilePath, errorType, subPackagePaths, extendParams);
                        return;
                    }
                }
                reply.readException();
                } finally {
                reply.recycle();
                data.recycle();
                }
            }

            /**
             * Registers a callback listener.
             *
             * @param packageName The package name.
             * @param listener The callback listener to register.
             * @throws RemoteException If a remote exception occurs.
             */
            @Override
            public void registerCallback(String packageName, ShareDataListener listener)
                    throws RemoteException {
                
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    // A null listener is sent as a null binder instead of being dereferenced.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    boolean status = mRemote.transact(TRANSACTION_registerCallback, data, reply, 0);
                    if (!status) {
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().registerCallback(packageName, listener);
                            return;
                        }
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Prefetches multiple packages.
             *
             * @param packageNames     The list of package names to prefetch.
             * @param extendedParameters Additional parameters for prefetching.
             * @throws RemoteException If a remote exception occurs.
             */
            @Override // com.huawei.hbs2.framework.IHbsServiceBinderPool
            public void prefetchPackages(List<String> packageNames, String extendedParameters) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // writeStringList accepts null, and the Stub's createStringArrayList then
                    // yields null.
                    data.writeStringList(packageNames);
                    data.writeString(extendedParameters);
                    boolean status = mRemote.transact(TRANSACTION_prefetchPackages, data, reply, 0);
                    if (!status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().prefetchPackages(packageNames, extendedParameters);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Start loading an application.
             *
             * @param packageName The package name.
             * @param startPage The start page.
             * @param packageUrl The package URL.
             * @param extendedParameters Extended parameters.
             * @param extendedParametersMap Map of extended parameters.
             * @param needCheckHash Whether to check the hash.
             * @throws RemoteException If there is a problem communicating with the remote service.
             */
            @Override
            public void startAppLoad(
                String packageName,
                String startPage,
                String packageUrl,
                String extendedParameters,
                Map extendedParametersMap,
                boolean needCheckHash
            ) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token is written as a literal. It must match DESCRIPTOR, or the Stub's
                    // enforceInterface rejects the call.
                    data.writeInterfaceToken("com.huawei.hbs2.framework.IHbsServiceBinderPool");
                    data.writeString(packageName);
                    data.writeString(startPage);
                    data.writeString(packageUrl);
                    data.writeString(extendedParameters);
                    // writeMap can only write values that Parcel knows how to marshal. Other value
                    // types throw here, before transact is reached.
                    data.writeMap(extendedParametersMap);
                    // needCheckHash is encoded as 1 or 0 to match the Stub's readInt() != 0.
                    data.writeInt(needCheckHash ? 1 : 0);
                    
                    // Invoke remote method.
                    boolean status = mRemote.transact(TRANSACTION_startAppLoad, data, reply, 0);
                    if (!status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().startAppLoad(packageName, startPage, packageUrl,
                                extendedParameters, extendedParametersMap, needCheckHash);
                        return;
                    }
                    
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
