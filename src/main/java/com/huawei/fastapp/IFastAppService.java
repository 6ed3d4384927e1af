/*
 * Declares the fourteen remote calls of the engine service and a Binder stub that decodes incoming
 * transactions into them. A caller writes the interface token, then the arguments in declared
 * order; the stub checks the token, reads each argument in that order, calls the abstract method
 * and writes a no-exception reply. Listener and callback binders arrive as raw IBinders and are
 * wrapped so they can be passed on as the typed interfaces. A concrete service extends ServiceStub
 * and implements the methods.
 */
package com.huawei.fastapp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The engine service that other apps bind to start a package, a page or the app management.
 */
public interface IFastAppService extends IInterface {
    void registerEventListener(IEngineEventListener listener) throws RemoteException;

    void unregisterEventListener(IEngineEventListener listener) throws RemoteException;

    void startRpk(String pkgName, String packagePath, String params, String startType, String path,
        String bundleName, String navParams) throws RemoteException;

    void startRpkSimple(String pkgName, String packagePath, String params, String startType, String path,
        String bundleName) throws RemoteException;

    void startManagement(String packageName, String version, String mode, String params) throws RemoteException;

    void startRpkPageDefault(String pkgName, String startType, String params, boolean isFa, int fadesignWidth,
        String uri, String widthSpec, String heightSpec, String debugJsUrl) throws RemoteException;

    void startRpkPageWithOptions(String pkgName, String startType, String params, boolean isFa, int fadesignWidth,
        String uri, String widthSpec, String heightSpec, String debugJsUrl, String bundleUrl, String name,
        boolean needGpsPermission, int systemUiVisibility) throws RemoteException;

    void startRpkPage(String pkgName, String startType, String params, boolean isFa, boolean isRoundScreen,
        String uri, String widthSpec, String heightSpec, String debugJsUrl) throws RemoteException;

    void requestDetail(String detail, IEngineCallback callback) throws RemoteException;

    void notifyDetail(String detail, IEngineCallback callback) throws RemoteException;

    void requestModel(int modelName, IEngineCallback callback) throws RemoteException;

    void requestModelById(int modelName, int id, IEngineCallback callback) throws RemoteException;

    void setParams(String params) throws RemoteException;

    void startManagementDefault(String packageName, String version, String mode) throws RemoteException;

    /**
     * Binder stub of the service. DESCRIPTOR and the transaction codes (in the order of the methods
     * above, from FIRST_CALL_TRANSACTION) must be the same on the calling side.
     */
    abstract class ServiceStub extends Binder implements IFastAppService {
        /**
         * Written back on INTERFACE_TRANSACTION and checked by enforceInterface, so it must equal
         * the token the caller writes.
         */
        private static final String DESCRIPTOR = "com.huawei.fastapp.IFastAppService";

        public ServiceStub() {
            // Lets queryLocalInterface with this descriptor return the stub itself to callers in
            // the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answered before any token check because this query carries no interface token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Fourteen codes, FIRST_CALL_TRANSACTION to FIRST_CALL_TRANSACTION + 13, one per
            // method; any other code, such as a ping or dump, goes to Binder's own handling.
            if (code < FIRST_CALL_TRANSACTION || code > FIRST_CALL_TRANSACTION + 13) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException on a mismatched token, so no arguments are read.
            data.enforceInterface(DESCRIPTOR);
            // The offset selects the method; FIRST_CALL_TRANSACTION is 1, so code 6 gives case 5,
            // startRpkPageDefault.
            switch (code - FIRST_CALL_TRANSACTION) {
                case 0:
                    registerEventListener(readListener(data));
                    break;
                case 1:
                    unregisterEventListener(readListener(data));
                    break;
                case 2:
                    // Java evaluates arguments left to right, so the reads follow the parameter
                    // order; reordering parameters on one side only would shift every value.
                    startRpk(data.readString(), data.readString(), data.readString(), data.readString(),
                        data.readString(), data.readString(), data.readString());
                    break;
                case 3:
                    startRpkSimple(data.readString(), data.readString(), data.readString(), data.readString(),
                        data.readString(), data.readString());
                    break;
                case 4:
                    startManagement(data.readString(), data.readString(), data.readString(), data.readString());
                    break;
                case 5:
                    // Booleans travel as ints, where nonzero means true; the int after isFa is
                    // fadesignWidth.
                    startRpkPageDefault(data.readString(), data.readString(), data.readString(), data.readInt() != 0,
                        data.readInt(), data.readString(), data.readString(), data.readString(), data.readString());
                    break;
                case 6:
                    // Thirteen values: three strings, a boolean, an int, six strings, a boolean
                    // and an int.
                    startRpkPageWithOptions(data.readString(), data.readString(), data.readString(),
                        data.readInt() != 0, data.readInt(), data.readString(), data.readString(), data.readString(),
                        data.readString(), data.readString(), data.readString(), data.readInt() != 0, data.readInt());
                    break;
                case 7:
                    // Here both ints are booleans (isFa, isRoundScreen), unlike case 5, where the
                    // second int is a width.
                    startRpkPage(data.readString(), data.readString(), data.readString(), data.readInt() != 0,
                        data.readInt() != 0, data.readString(), data.readString(), data.readString(),
                        data.readString());
                    break;
                case 8:
                    requestDetail(data.readString(), readCallback(data));
                    break;
                case 9:
                    notifyDetail(data.readString(), readCallback(data));
                    break;
                case 10:
                    requestModel(data.readInt(), readCallback(data));
                    break;
                case 11:
                    // The model int comes first, then the id, then the callback binder.
                    requestModelById(data.readInt(), data.readInt(), readCallback(data));
                    break;
                case 12:
                    setParams(data.readString());
                    break;
                // Reached only for offset 13, since the range check above excludes every other
                // value.
                default:
                    startManagementDefault(data.readString(), data.readString(), data.readString());
                    break;
            }
            // All methods return void, so the reply carries only this no-exception header.
            reply.writeNoException();
            return true;
        }

        private static IEngineEventListener readListener(Parcel data) {
            final IBinder binder = data.readStrongBinder();
            // IEngineEventListener adds nothing to IInterface, so a lambda supplying asBinder is
            // enough; a null binder gives a null listener.
            return binder == null ? null : () -> binder;
        }

        private static IEngineCallback readCallback(Parcel data) {
            final IBinder binder = data.readStrongBinder();
            // Same wrapping for callbacks; a null binder reaches the method as a null callback.
            return binder == null ? null : () -> binder;
        }
    }
}
