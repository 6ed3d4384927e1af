/*
 * Defines a cross-process interface for driving a script sandbox over Android Binder. Alongside it
 * are a do-nothing implementation, a server-side stub and a client-side proxy. A client turns an
 * IBinder into an HbsV8Sandbox through V8SandboxStub.asInterface, which returns the local object
 * when the binder lives in this process and otherwise wraps it in V8SandboxProxy. Each proxy
 * method writes the interface token and its arguments into a Parcel, sends them under a numbered
 * transaction code, then reads back an exception marker and a result. On the receiving side,
 * onTransact switches on that code, reads the arguments in the same order, calls the abstract
 * method a concrete subclass supplies, and writes the reply. Runtime and context handles travel as
 * plain long values that neither side of the transport checks.
 */
package com.huawei.hbs2.sandbox;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.taobao.weex.bridge.WXJSObject;
import com.taobao.weex.bridge.WXParams;

/**
 * Several operations come in a plain form and an X-suffixed form that takes an extra long handle,
 * and each form has its own transaction code. Every method declares RemoteException because any
 * call may go through V8SandboxProxy and cross a process boundary. Methods written without
 * modifiers, such as destroyFramework and terminateJS, are still public and abstract, since
 * interface methods are implicitly so.
 */
public interface HbsV8Sandbox extends IInterface {

    /**
     * Over Binder the boolean travels as an int: the stub writes 1 for true and 0 for false, and
     * the proxy decodes it with readInt() != 0.
     */
    public abstract boolean isReady() throws RemoteException;

    /**
     * Over Binder only the interface token is sent, and only the no-exception marker comes back,
     * because there are no arguments and no result.
     */
    public abstract void reset() throws RemoteException;

    /**
     * The returned long is opaque to the transport layer: the proxy reads it with readLong and
     * hands it back unchanged, so any meaning it has comes from the implementation alone.
     */
    public abstract long createContext() throws RemoteException;

    /**
     * The runtime argument is written as a raw 64-bit value ahead of everything else in the
     * request. No layer here checks that it names a live runtime.
     */
    public abstract long createContextX(long runtime) throws RemoteException;

    /**
     * Produces a long handle of the same type that the runtime parameters of createContextX,
     * execJsX, initGlobal, runScript and the other runtime-taking methods accept.
     */
    public abstract long createRuntime() throws RemoteException;

    /**
     * segment may be null. The proxy then writes a 0 presence flag instead of the object, and the
     * stub turns that flag back into null before calling the implementation.
     */
    public abstract void loadSegment(HbsSegment segment) throws RemoteException;

    boolean destroyFramework() throws RemoteException;


    /**
     * The three strings and the args array are sent in parameter order. The stub rebuilds args
     * through WXJSObject.CREATOR, so every element must round-trip through WXJSObject's own
     * writeToParcel and CREATOR.
     */
    public abstract int execJS(String instanceId, String namespace, String function, WXJSObject[] args) throws RemoteException;

    /**
     * Sends a single string and passes back, unchanged, the int the implementation returns.
     */
    public abstract int execJSService(String script) throws RemoteException;

    /**
     * Same as execJS, but with the runtime handle written first. Its transaction constant is
     * TRANSACTION_execJsInRuntime rather than a name built from the method name.
     */
    public abstract int execJsX(long runtime, String instanceId, String namespace, String function, WXJSObject[] args) throws RemoteException;

    /**
     * This is the only method whose result is a Parcelable object. A null result crosses as a 0
     * flag with no object body, so callers must accept null both locally and over the proxy.
     */
    public abstract JSObject executeScript(String script, long context) throws RemoteException;

    public abstract void forceMajorGC() throws RemoteException;

    /**
     * Takes a runtime handle, while forceMajorGC and forceMinorGC take none. Each of the three has
     * its own transaction code and returns only the no-exception marker.
     */
    public abstract void forceMajorGCX(long runtime) throws RemoteException;

    public abstract void forceMinorGC() throws RemoteException;

    public abstract int getUsedHeapSize() throws RemoteException;

    /**
     * The int result is copied through the reply with writeInt and readInt, with no unit
     * conversion on either side.
     */
    public abstract int getUsedHeapSizeX(long runtime) throws RemoteException;

    /**
     * params is optional. The proxy writes the framework string, then a 1 or 0 presence flag, then
     * the WXParams body only when the flag is 1.
     */
    public abstract boolean initFramework(String framework, WXParams params) throws RemoteException;

    public abstract boolean initFrameworkX(long runtime, String framework) throws RemoteException;

    /**
     * The request carries the runtime long, then a presence flag, then the optional WXParams. The
     * reply carries only the no-exception marker.
     */
    public abstract void initGlobal(long runtime, WXParams params) throws RemoteException;

    public abstract boolean isRunning() throws RemoteException;

    /**
     * The request layout is long, three strings, long, in exactly this parameter order. Both the
     * proxy and onTransact hard-code that order, so adding or reordering a parameter means
     * changing both sides together.
     */
    public abstract int runScript(long runtime, String script, String scriptName, String argument, long context) throws RemoteException;

    public abstract boolean notifyDateTimeConfigurationChange() throws RemoteException;

    public abstract boolean notifyDateTimeConfigurationChangeX(long runtime) throws RemoteException;

    /**
     * Same layout as runScript minus the leading runtime handle: three strings, then the context
     * long.
     */
    public abstract int compileScript(String script, String scriptName, String argument, long context) throws RemoteException;

    /**
     * components may be null. writeTypedArray then records a length of -1, and createTypedArray on
     * the stub side returns null rather than an empty array.
     */
    public abstract boolean registerComponents(long runtime, WXJSObject[] components) throws RemoteException;

    public abstract boolean registerModules(long runtime, WXJSObject[] modules) throws RemoteException;

    /**
     * releaseContext and releaseContextX take the same single long parameter. They differ only in
     * transaction code: 18 for this one, 19 (TRANSACTION_releaseContextInRuntime) for the X form.
     */
    public abstract void releaseContext(long context) throws RemoteException;

    public abstract void releaseContextX(long context) throws RemoteException;

    public abstract void releaseRuntime(long runtime) throws RemoteException;

    /**
     * Only the fileName string crosses the boundary. Whatever gets written, and where, is decided
     * entirely by the implementation.
     */
    public abstract void takeHeapSnapshot(String fileName) throws RemoteException;

    boolean terminateJS(String instanceId) throws RemoteException;


    /**
     * The binder is written with writeStrongBinder and read with readStrongBinder. When the call
     * crosses processes, the implementation receives a proxy through which it can call back into
     * the caller's object. A null binder arrives as null.
     */
    public abstract void setCallback(IBinder callback) throws RemoteException;


    /**
     * Every query here returns false, 0, 0L or null, every command returns without doing anything,
     * and no method throws. It can therefore occupy an HbsV8Sandbox reference when there is no
     * remote to talk to. As a class nested in an interface it is implicitly public and static.
     */
    class NullV8Sandbox implements HbsV8Sandbox {
        public NullV8Sandbox() {
        }

        public boolean isReady() throws RemoteException {
            return false;
        }

        public void reset() throws RemoteException {
        }

        /**
         * Returns null, so passing this object's binder to V8SandboxStub.asInterface yields null
         * rather than a proxy.
         */
        public IBinder asBinder() {
            return null;
        }

        /**
         * All three handle-creating methods, createContext, createContextX and createRuntime,
         * return 0L here regardless of input.
         */
        public long createContext() throws RemoteException {
            return 0L;
        }

        public long createContextX(long runtime) throws RemoteException {
            return 0L;
        }

        public long createRuntime() throws RemoteException {
            return 0L;
        }

        /**
         * A no-op: the segment, null or not, is ignored.
         */
        @Override
        public void loadSegment(HbsSegment segment) throws RemoteException {

        }

        public boolean destroyFramework() throws RemoteException {
            return false;
        }

        @Override
        public int execJS(String instanceId, String namespace, String function, WXJSObject[] args) throws RemoteException {
            return 0;
        }

        public int execJSService(String script) throws RemoteException {
            return 0;
        }

        @Override
        public int execJsX(long runtime, String instanceId, String namespace, String function, WXJSObject[] args) throws RemoteException {
            return 0;
        }

        /**
         * Returns null, which is the same shape the proxy produces when the stub writes a 0 flag
         * for a missing result.
         */
        @Override
        public JSObject executeScript(String script, long context) throws RemoteException {
            return null;
        }

        public void forceMajorGC() throws RemoteException {
        }

        public void forceMajorGCX(long runtime) throws RemoteException {
        }

        public void forceMinorGC() throws RemoteException {
        }

        /**
         * Both heap-size queries report 0 here, whether or not a runtime handle is given.
         */
        public int getUsedHeapSize() throws RemoteException {
            return 0;
        }

        public int getUsedHeapSizeX(long runtime) throws RemoteException {
            return 0;
        }

        public boolean initFramework(String framework, WXParams params) throws RemoteException {
            return false;
        }

        public boolean initFrameworkX(long runtime, String framework) throws RemoteException {
            return false;
        }

        public void initGlobal(long runtime, WXParams params) throws RemoteException {
        }

        /**
         * With isReady also returning false, a caller that checks readiness before issuing work
         * sees this object as never ready.
         */
        public boolean isRunning() throws RemoteException {
            return false;
        }

        public int runScript(long runtime, String script, String scriptName, String argument, long context) throws RemoteException {
            return 0;
        }

        public boolean notifyDateTimeConfigurationChange() throws RemoteException {
            return false;
        }

        public boolean notifyDateTimeConfigurationChangeX(long runtime) throws RemoteException {
            return false;
        }

        public int compileScript(String script, String scriptName, String argument, long context) throws RemoteException {
            return 0;
        }

        public boolean registerComponents(long runtime, WXJSObject[] components) throws RemoteException {
            return false;
        }

        @Override
        public boolean registerModules(long runtime, WXJSObject[] modules) throws RemoteException {
            return false;
        }

        @Override
        public void releaseContext(long context) throws RemoteException {

        }

        @Override
        public void releaseContextX(long context) throws RemoteException {

        }

        @Override
        public void releaseRuntime(long runtime) throws RemoteException {

        }

        @Override
        public void takeHeapSnapshot(String fileName) throws RemoteException {

        }

        @Override
        public boolean terminateJS(String instanceId) throws RemoteException {
            return false;
        }

        /**
         * The callback binder is dropped, so nothing will ever be called back through it.
         */
        @Override
        public void setCallback(IBinder callback) throws RemoteException {

        }
    }

    /**
     * Server side of the protocol. A concrete subclass supplies the HbsV8Sandbox methods, while
     * this class provides asBinder and the onTransact dispatcher that decodes incoming Parcels
     * into calls on them. Because it extends Binder, an instance can be handed out as the IBinder
     * of a bound service.
     */
    public abstract static class V8SandboxStub extends Binder implements HbsV8Sandbox {

        /**
         * The interface token. writeInterfaceToken in the proxy and enforceInterface in onTransact
         * must agree on it character for character, or every call fails the token check.
         * onTransact and the proxy repeat the same text as literals, so all copies must change
         * together.
         */
        private static final String DESCRIPTOR = "com.huawei.hbs2.sandbox.IHbsV8Sandbox";

        /**
         * Codes 1 through 32 form the wire identity of each call, and both the proxy and
         * onTransact use these constants. A peer built with a different numbering would run a
         * different method for the same code. Several names differ from the method they dispatch
         * to; for example, TRANSACTION_createContextInRuntime reaches createContextX and
         * TRANSACTION_forceMajorGCInRuntime reaches forceMajorGCX.
         */
        static final int TRANSACTION_setCallback = 1;
        static final int TRANSACTION_reset = 2;
        static final int TRANSACTION_isReady = 3;
        static final int TRANSACTION_isRunning = 4;
        static final int TRANSACTION_initFramework = 5;
        static final int TRANSACTION_destroyFramework = 6;
        static final int TRANSACTION_createRuntime = 7;
        static final int TRANSACTION_createContextInRuntime = 8;
        static final int TRANSACTION_initGlobal = 9;
        static final int TRANSACTION_initFrameworkInRuntime = 10;
        static final int TRANSACTION_registerModules = 11;
        static final int TRANSACTION_registerComponents = 12;
        static final int TRANSACTION_notifyDateTimeConfigurationChangeInRuntime = 13;
        static final int TRANSACTION_execJsInRuntime = 14;
        static final int TRANSACTION_runScript = 15;
        static final int TRANSACTION_releaseRuntime = 16;
        static final int TRANSACTION_createContext = 17;
        static final int TRANSACTION_releaseContext = 18;
        static final int TRANSACTION_releaseContextInRuntime = 19;
        static final int TRANSACTION_executeScript = 20;
        static final int TRANSACTION_notifyDateTimeConfigurationChange = 21;
        static final int TRANSACTION_execJS = 22;
        static final int TRANSACTION_compileScript = 23;
        static final int TRANSACTION_execJSService = 24;
        static final int TRANSACTION_terminateJS = 25;
        static final int TRANSACTION_takeHeapSnapshot = 26;
        static final int TRANSACTION_forceMajorGC = 27;
        static final int TRANSACTION_forceMajorGCInRuntime = 28;
        static final int TRANSACTION_forceMinorGC = 29;
        static final int TRANSACTION_getUsedHeapSize = 30;
        static final int TRANSACTION_getUsedHeapSizeInRuntime = 31;
        static final int TRANSACTION_loadSegment = 32;


        /**
         * attachInterface records this object under DESCRIPTOR. That lets queryLocalInterface in
         * asInterface return it directly for same-process callers, so their calls skip parceling
         * altogether.
         */
        public V8SandboxStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Resolves a binder in three ways: a null binder gives null, a binder whose local
         * interface is an HbsV8Sandbox gives that object itself, and any other binder is wrapped
         * in a new V8SandboxProxy. For example, a stub subclass created in this process comes back
         * as itself, while a binder received from another process becomes a proxy.
         */
        public static HbsV8Sandbox asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                // queryLocalInterface is non-null only for a binder object living in this process
                // that was registered with attachInterface under this same descriptor.
                IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
                // The instanceof test already rules out null. A remote binder gets a fresh proxy
                // on every call, so two calls return two distinct proxies over one binder.
                return (iInterface != null && iInterface instanceof HbsV8Sandbox) ? (HbsV8Sandbox) iInterface : new V8SandboxProxy(binder);
            }
        }

        public static HbsV8Sandbox getDefaultImpl() {
            return V8SandboxProxy.defaultImpl;
        }

        /**
         * Can succeed only once per process: it stores impl only when no default is set yet and
         * impl is non-null, and returns true just in that case. Later calls return false and leave
         * the first value in place. The value lives in a static field shared by every proxy.
         */
        public static boolean setDefaultImpl(HbsV8Sandbox impl) {
            if (V8SandboxProxy.defaultImpl == null && impl != null) {
                V8SandboxProxy.defaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        /**
         * The stub is its own Binder, so it returns itself. The proxy, by contrast, returns the
         * remote binder it wraps.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Each known case follows the same order. It checks the token, reads arguments in the
         * order the matching proxy method wrote them, calls the implementation, writes the
         * no-exception marker, writes any result, and returns true. Codes not listed go to
         * Binder.onTransact, which reports unknown codes as unhandled; that is the case the proxy
         * can route to its default implementation.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // result, and the longResult and intResult declared inside later cases, share the
            // switch block's scope. Each case assigns before reading, but a declaration must stay
            // textually above every case that reuses the variable, so reordering cases can break
            // compilation.
            boolean result = false;
            // Stays null throughout and supplies the null arm of the presence check in the
            // loadSegment case.
            HbsSegment segment = null;
            switch (code) {
                case TRANSACTION_setCallback:
                    // enforceInterface reads the token the proxy wrote and throws
                    // SecurityException if it does not match. Nothing else is read before this
                    // check.
                    data.enforceInterface("com.huawei.hbs2.sandbox.IHbsV8Sandbox");
                    this.setCallback(data.readStrongBinder());
                    // The no-exception marker must precede any result, because the proxy calls
                    // readException before reading a value.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_reset:
                    data.enforceInterface("com.huawei.hbs2.sandbox.IHbsV8Sandbox");
                    this.reset();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_isReady:
                    data.enforceInterface("com.huawei.hbs2.sandbox.IHbsV8Sandbox");
                    result = this.isReady();
                    reply.writeNoException();
                    // The boolean is encoded as 1 or 0 so the proxy can decode it with readInt()
                    // != 0.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                case TRANSACTION_isRunning:
                    data.enforceInterface("com.huawei.hbs2.sandbox.IHbsV8Sandbox");
                    result = this.isRunning();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                case TRANSACTION_initFramework:
                    data.enforceInterface("com.huawei.hbs2.sandbox.IHbsV8Sandbox");
                    // Java evaluates arguments left to right, so the framework string is read
                    // before the presence flag and the optional WXParams. This matches the proxy's
                    // write order of string, flag, body. A 0 flag yields null without reading any
                    // further bytes.
                    result = this.initFramework(data.readString(), data.readInt() != 0 ? WXParams.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                case TRANSACTION_destroyFramework:
                    data.enforceInterface("com.huawei.hbs2.sandbox.IHbsV8Sandbox");
                    result = this.destroyFramework();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                case TRANSACTION_createRuntime:
                    data.enforceInterface("com.huawei.hbs2.sandbox.IHbsV8Sandbox");
                    // longResult is declared here and reused by the createContextInRuntime and
                    // createContext cases below.
                    long longResult = this.createRuntime();
                    reply.writeNoException();
                    reply.writeLong(longResult);
                    return true;
                case TRANSACTION_createContextInRuntime:
                    data.enforceInterface("com.huawei.hbs2.sandbox.IHbsV8Sandbox");
                    // TRANSACTION_createContextInRuntime reaches createContextX, with the runtime
                    // long as the only argument.
                    longResult = this.createContextX(data.readLong());
                    reply.writeNoException();
                    reply.writeLong(longResult);
                    return true;
                case TRANSACTION_initGlobal:
                    data.enforceInterface("com.huawei.hbs2.sandbox.IHbsV8Sandbox");
                    // Reads the runtime long first, then the presence flag, then WXParams only
                    // when the flag is non-zero, mirroring the proxy's initGlobal.
                    this.initGlobal(data.readLong(), data.readInt() != 0 ? WXParams.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_initFrameworkInRuntime:
                    data.enforceInterface("com.huawei.hbs2.sandbox.IHbsV8Sandbox");
                    result = this.initFrameworkX(data.readLong(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                case TRANSACTION_registerModules:
                    data.enforceInterface("com.huawei.hbs2.sandbox.IHbsV8Sandbox");
                    // createTypedArray returns null when the proxy wrote a null array, so
                    // registerModules must accept a null modules argument.
                    result = this.registerModules(data.readLong(), data.createTypedArray(WXJSObject.CREATOR));
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                case TRANSACTION_registerComponents:
                    data.enforceInterface("com.huawei.hbs2.sandbox.IHbsV8Sandbox");
                    result = this.registerComponents(data.readLong(), data.createTypedArray(WXJSObject.CREATOR));
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                case TRANSACTION_notifyDateTimeConfigurationChangeInRuntime:
                    data.enforceInterface("com.huawei.hbs2.sandbox.IHbsV8Sandbox");
                    result = this.notifyDateTimeConfigurationChangeX(data.readLong());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                case TRANSACTION_execJsInRuntime:
                    data.enforceInterface("com.huawei.hbs2.sandbox.IHbsV8Sandbox");
                    // Read order must match what execJsX writes in the proxy: runtime,
                    // instanceId, namespace, function, then args. Any string may arrive as null if
                    // the caller passed null.
                    int intResult = this.execJsX(data.readLong(), data.readString(), data.readString(), data.readString(), data.createTypedArray(WXJSObject.CREATOR));
                    reply.writeNoException();
                    reply.writeInt(intResult);
                    return true;
                case TRANSACTION_runScript:
                    data.enforceInterface("com.huawei.hbs2.sandbox.IHbsV8Sandbox");
                    // Reads long, string, string, string, long, which is the exact sequence the
                    // proxy's runScript writes.
                    intResult = this.runScript(data.readLong(), data.readString(), data.readString(), data.readString(), data.readLong());
                    reply.writeNoException();
                    reply.writeInt(intResult);
                    return true;
                case TRANSACTION_releaseRuntime:
                    data.enforceInterface("com.huawei.hbs2.sandbox.IHbsV8Sandbox");
                    this.releaseRuntime(data.readLong());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_createContext:
                    data.enforceInterface("com.huawei.hbs2.sandbox.IHbsV8Sandbox");
                    longResult = this.createContext();
                    reply.writeNoException();
                    reply.writeLong(longResult);
                    return true;
                case TRANSACTION_releaseContext:
                    data.enforceInterface("com.huawei.hbs2.sandbox.IHbsV8Sandbox");
                    this.releaseContext(data.readLong());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_releaseContextInRuntime:
                    data.enforceInterface("com.huawei.hbs2.sandbox.IHbsV8Sandbox");
                    // TRANSACTION_releaseContextInRuntime reaches releaseContextX and carries only
                    // the context long, not a runtime.
                    this.releaseContextX(data.readLong());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_executeScript:
                    data.enforceInterface("com.huawei.hbs2.sandbox.IHbsV8Sandbox");
                    // script is read before context, matching the proxy, which writes the string
                    // and then the long.
                    JSObject object = this.executeScript(data.readString(), data.readLong());
                    reply.writeNoException();
                    // A 1 or 0 presence flag precedes the object so the proxy can tell a null
                    // result apart from an empty one.
                    if (object != null) {
                        reply.writeInt(1);
                        // Flag 1 is the value of Parcelable.PARCELABLE_WRITE_RETURN_VALUE and
                        // marks the object as a return value. The proxy writes its arguments with
                        // flag 0 instead.
                        object.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_notifyDateTimeConfigurationChange:
                    data.enforceInterface("com.huawei.hbs2.sandbox.IHbsV8Sandbox");
                    result = this.notifyDateTimeConfigurationChange();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                case TRANSACTION_execJS:
                    data.enforceInterface("com.huawei.hbs2.sandbox.IHbsV8Sandbox");
                    // The three strings are read in instanceId, namespace, function order, then
                    // the typed array, matching execJS in the proxy.
                    intResult = this.execJS(data.readString(), data.readString(), data.readString(), data.createTypedArray(WXJSObject.CREATOR));
                    reply.writeNoException();
                    reply.writeInt(intResult);
                    return true;
                case TRANSACTION_compileScript:
                    data.enforceInterface("com.huawei.hbs2.sandbox.IHbsV8Sandbox");
                    // Same layout as runScript without its leading runtime long.
                    intResult = this.compileScript(data.readString(), data.readString(), data.readString(), data.readLong());
                    reply.writeNoException();
                    reply.writeInt(intResult);
                    return true;
                case TRANSACTION_execJSService:
                    data.enforceInterface("com.huawei.hbs2.sandbox.IHbsV8Sandbox");
                    intResult = this.execJSService(data.readString());
                    reply.writeNoException();
                    reply.writeInt(intResult);
                    return true;
                case TRANSACTION_terminateJS:
                    data.enforceInterface("com.huawei.hbs2.sandbox.IHbsV8Sandbox");
                    result = this.terminateJS(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                case TRANSACTION_takeHeapSnapshot:
                    data.enforceInterface("com.huawei.hbs2.sandbox.IHbsV8Sandbox");
                    this.takeHeapSnapshot(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_forceMajorGC:
                    data.enforceInterface("com.huawei.hbs2.sandbox.IHbsV8Sandbox");
                    this.forceMajorGC();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_forceMajorGCInRuntime:
                    data.enforceInterface("com.huawei.hbs2.sandbox.IHbsV8Sandbox");
                    this.forceMajorGCX(data.readLong());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_forceMinorGC:
                    data.enforceInterface("com.huawei.hbs2.sandbox.IHbsV8Sandbox");
                    this.forceMinorGC();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getUsedHeapSize:
                    data.enforceInterface("com.huawei.hbs2.sandbox.IHbsV8Sandbox");
                    intResult = this.getUsedHeapSize();
                    reply.writeNoException();
                    reply.writeInt(intResult);
                    return true;
                case TRANSACTION_getUsedHeapSizeInRuntime:
                    data.enforceInterface("com.huawei.hbs2.sandbox.IHbsV8Sandbox");
                    intResult = this.getUsedHeapSizeX(data.readLong());
                    reply.writeNoException();
                    reply.writeInt(intResult);
                    return true;
                case TRANSACTION_loadSegment: {
                    data.enforceInterface("com.huawei.hbs2.sandbox.IHbsV8Sandbox");
                    // A zero flag picks the always-null segment variable, so the implementation
                    // receives null without any HbsSegment being read from the parcel.
                    this.loadSegment(data.readInt() != 0 ? HbsSegment.CREATOR.createFromParcel(data) : segment);
                    reply.writeNoException();
                    return true;
                }

                // INTERFACE_TRANSACTION: reply with the interface descriptor
                case 1598968902:
                    // Answers a request for the interface name with DESCRIPTOR. No token is
                    // checked here, since this request does not carry one.
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Any code outside 1 to 32 and the descriptor query is left to Binder.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client side of the protocol: it turns each interface call into a synchronous transact on
         * the wrapped binder. It is private and reached only through V8SandboxStub.asInterface.
         */
        private static class V8SandboxProxy implements HbsV8Sandbox {


            /**
             * The binder for the remote stub. Every method sends its transaction here, and
             * asBinder returns it.
             */
            private IBinder remote;

            /**
             * The fallback implementation shared by all proxies in the process. It is set through
             * V8SandboxStub.setDefaultImpl and used only when transact returns false, meaning the
             * receiving side did not handle the code.
             */
            public static HbsV8Sandbox defaultImpl;

            V8SandboxProxy(IBinder remote) {
                this.remote = remote;
            }

            /**
             * Returns the same literal as DESCRIPTOR; the two must stay identical.
             */
            public String getInterfaceDescriptor() {
                return "com.huawei.hbs2.sandbox.IHbsV8Sandbox";
            }

            /**
             * Every proxy method follows this template. It obtains a request and a reply Parcel,
             * writes the token and arguments, and calls transact. If the call went unhandled and a
             * default implementation exists, that implementation answers with the original
             * arguments. Otherwise it reads the exception marker and then the result. The finally
             * block returns both parcels to the pool on every path, including early returns and
             * exceptions.
             */
            public boolean isReady() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken("com.huawei.hbs2.sandbox.IHbsV8Sandbox");
                    // Flags 0 make this a two-way call, so transact blocks until the stub has
                    // written the reply.
                    boolean handled = this.remote.transact(V8SandboxStub.TRANSACTION_isReady, data, reply, 0);
                    // Delegation happens only when the code went unhandled and a default
                    // implementation exists. In every other case, including unhandled with no
                    // default, the reply is read as though it had been handled.
                    if (!handled && V8SandboxStub.getDefaultImpl() != null) {
                        result = V8SandboxStub.getDefaultImpl().isReady();
                        return result;
                    }

                    // readException rethrows any exception the stub wrote in place of the
                    // no-exception marker, so the result is never read after a remote failure.
                    reply.readException();
                    result = reply.readInt() != 0;
                    return result;
                } finally {
                    // The result has already been copied into a local, so recycling the reply here
                    // does not lose it. A recycled Parcel must not be read again.
                    reply.recycle();
                    data.recycle();
                }


            }

            /**
             * The condition is written in inverted form (handled or no default: read the reply)
             * but makes the same choice as isReady's. Only the unhandled-with-default case reaches
             * the delegation below.
             */
            public void reset() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.huawei.hbs2.sandbox.IHbsV8Sandbox");
                    boolean handled = this.remote.transact(V8SandboxStub.TRANSACTION_reset, data, reply, 0);
                    if (handled || V8SandboxStub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }

                    V8SandboxStub.getDefaultImpl().reset();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Returns the wrapped remote binder, not this object. Passing the result to
             * V8SandboxStub.asInterface therefore yields another proxy over the same binder.
             */
            public IBinder asBinder() {
                return this.remote;
            }

            public long createContext() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                long result;
                try {
                    data.writeInterfaceToken("com.huawei.hbs2.sandbox.IHbsV8Sandbox");
                    boolean handled = this.remote.transact(V8SandboxStub.TRANSACTION_createContext, data, reply, 0);
                    if (!handled && V8SandboxStub.getDefaultImpl() != null) {
                        result = V8SandboxStub.getDefaultImpl().createContext();
                        return result;
                    }

                    reply.readException();
                    result = reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public long createContextX(long runtime) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                long result;
                try {
                    data.writeInterfaceToken("com.huawei.hbs2.sandbox.IHbsV8Sandbox");
                    // The runtime long must be written after the token and before transact,
                    // because the stub reads it first.
                    data.writeLong(runtime);
                    boolean handled = this.remote.transact(V8SandboxStub.TRANSACTION_createContextInRuntime, data, reply, 0);
                    if (!handled && V8SandboxStub.getDefaultImpl() != null) {
                        // The default implementation receives the original runtime argument, not
                        // anything re-read from the parcel.
                        result = V8SandboxStub.getDefaultImpl().createContextX(runtime);
                        return result;
                    }

                    reply.readException();
                    result = reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public long createRuntime() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                long result;
                try {
                    data.writeInterfaceToken("com.huawei.hbs2.sandbox.IHbsV8Sandbox");
                    boolean handled = this.remote.transact(V8SandboxStub.TRANSACTION_createRuntime, data, reply, 0);
                    if (!handled && V8SandboxStub.getDefaultImpl() != null) {
                        result = V8SandboxStub.getDefaultImpl().createRuntime();
                        return result;
                    }

                    reply.readException();
                    result = reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public void loadSegment(HbsSegment segment) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.huawei.hbs2.sandbox.IHbsV8Sandbox");
                    // The presence flag lets the stub rebuild null. When segment is non-null it is
                    // flattened with flag 0, which marks an argument rather than a return value.
                    if (segment != null) {
                        data.writeInt(1);
                        segment.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    boolean handled = this.remote.transact(V8SandboxStub.TRANSACTION_loadSegment, data, reply, 0);
                    if (handled || V8SandboxStub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }

                    // Reached only when the stub did not handle the code and a default
                    // implementation is set.
                    V8SandboxStub.getDefaultImpl().loadSegment(segment);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public boolean destroyFramework() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken("com.huawei.hbs2.sandbox.IHbsV8Sandbox");
                    boolean handled = this.remote.transact(V8SandboxStub.TRANSACTION_destroyFramework, data, reply, 0);
                    if (!handled && V8SandboxStub.getDefaultImpl() != null) {
                        result = V8SandboxStub.getDefaultImpl().destroyFramework();
                        return result;
                    }

                    reply.readException();
                    result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public int execJS(String instanceId, String namespace, String function, WXJSObject[] args) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken("com.huawei.hbs2.sandbox.IHbsV8Sandbox");
                    // The order instanceId, namespace, function, args must match the reads in the
                    // TRANSACTION_execJS case.
                    data.writeString(instanceId);
                    data.writeString(namespace);
                    data.writeString(function);
                    // A null args array is written as length -1 and arrives at the stub as null.
                    data.writeTypedArray(args, 0);
                    boolean handled = this.remote.transact(V8SandboxStub.TRANSACTION_execJS, data, reply, 0);
                    if (!handled && V8SandboxStub.getDefaultImpl() != null) {
                        result = V8SandboxStub.getDefaultImpl().execJS(instanceId, namespace, function, args);
                        return result;
                    }

                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public int execJSService(String script) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken("com.huawei.hbs2.sandbox.IHbsV8Sandbox");
                    data.writeString(script);
                    boolean handled = this.remote.transact(V8SandboxStub.TRANSACTION_execJSService, data, reply, 0);
                    if (!handled && V8SandboxStub.getDefaultImpl() != null) {
                        result = V8SandboxStub.getDefaultImpl().execJSService(script);
                        return result;
                    }

                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public int execJsX(long runtime, String instanceId, String namespace, String function, WXJSObject[] args) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken("com.huawei.hbs2.sandbox.IHbsV8Sandbox");
                    // Written before the strings, because the stub's execJsX case reads the
                    // runtime long first.
                    data.writeLong(runtime);
                    data.writeString(instanceId);
                    data.writeString(namespace);
                    data.writeString(function);
                    data.writeTypedArray(args, 0);
                    boolean handled = this.remote.transact(V8SandboxStub.TRANSACTION_execJsInRuntime, data, reply, 0);
                    if (!handled && V8SandboxStub.getDefaultImpl() != null) {
                        result = V8SandboxStub.getDefaultImpl().execJsX(runtime, instanceId, namespace, function, args);
                        return result;
                    }

                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public JSObject executeScript(String script, long context) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                JSObject object;
                try {
                    data.writeInterfaceToken("com.huawei.hbs2.sandbox.IHbsV8Sandbox");
                    data.writeString(script);
                    data.writeLong(context);
                    boolean handled = this.remote.transact(V8SandboxStub.TRANSACTION_executeScript, data, reply, 0);
                    // Inverted form of the fallback test: a handled call, or one with no default
                    // set, reads the flag and the object from the reply.
                    if (handled || V8SandboxStub.getDefaultImpl() == null) {
                        reply.readException();
                        // A non-zero flag means the stub wrote a JSObject, which is rebuilt
                        // through JSObject.CREATOR. A zero flag yields null.
                        object = reply.readInt() != 0 ? JSObject.CREATOR.createFromParcel(reply) : null;
                        return object;
                    }

                    // The default implementation's result is returned after the finally block
                    // recycles both parcels.
                    object = V8SandboxStub.getDefaultImpl().executeScript(script, context);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return object;
            }

            public void forceMajorGC() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.huawei.hbs2.sandbox.IHbsV8Sandbox");
                    boolean handled = this.remote.transact(V8SandboxStub.TRANSACTION_forceMajorGC, data, reply, 0);
                    if (handled || V8SandboxStub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }

                    V8SandboxStub.getDefaultImpl().forceMajorGC();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public void forceMajorGCX(long runtime) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.huawei.hbs2.sandbox.IHbsV8Sandbox");
                    data.writeLong(runtime);
                    boolean handled = this.remote.transact(V8SandboxStub.TRANSACTION_forceMajorGCInRuntime, data, reply, 0);
                    if (handled || V8SandboxStub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }

                    V8SandboxStub.getDefaultImpl().forceMajorGCX(runtime);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public void forceMinorGC() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.huawei.hbs2.sandbox.IHbsV8Sandbox");
                    boolean handled = this.remote.transact(V8SandboxStub.TRANSACTION_forceMinorGC, data, reply, 0);
                    if (handled || V8SandboxStub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }

                    V8SandboxStub.getDefaultImpl().forceMinorGC();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public int getUsedHeapSize() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken("com.huawei.hbs2.sandbox.IHbsV8Sandbox");
                    boolean handled = this.remote.transact(V8SandboxStub.TRANSACTION_getUsedHeapSize, data, reply, 0);
                    // Same choice as the other proxy methods, written with the condition inverted.
                    if (handled || V8SandboxStub.getDefaultImpl() == null) {
                        reply.readException();
                        result = reply.readInt();
                        return result;
                    }

                    result = V8SandboxStub.getDefaultImpl().getUsedHeapSize();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public int getUsedHeapSizeX(long runtime) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken("com.huawei.hbs2.sandbox.IHbsV8Sandbox");
                    data.writeLong(runtime);
                    boolean handled = this.remote.transact(V8SandboxStub.TRANSACTION_getUsedHeapSizeInRuntime, data, reply, 0);
                    if (handled || V8SandboxStub.getDefaultImpl() == null) {
                        reply.readException();
                        result = reply.readInt();
                        return result;
                    }

                    result = V8SandboxStub.getDefaultImpl().getUsedHeapSizeX(runtime);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public boolean initFramework(String framework, WXParams params) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken("com.huawei.hbs2.sandbox.IHbsV8Sandbox");
                    data.writeString(framework);
                    // Writes a presence flag for params in the same way loadSegment does for its
                    // segment, so a null WXParams crosses as a lone 0.
                    if (params != null) {
                        data.writeInt(1);
                        params.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    boolean handled = this.remote.transact(V8SandboxStub.TRANSACTION_initFramework, data, reply, 0);
                    if (handled || V8SandboxStub.getDefaultImpl() == null) {
                        reply.readException();
                        result = reply.readInt() != 0;
                        return result;
                    }

                    // The default implementation receives the caller's own framework and params
                    // objects.
                    result = V8SandboxStub.getDefaultImpl().initFramework(framework, params);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public boolean initFrameworkX(long runtime, String framework) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken("com.huawei.hbs2.sandbox.IHbsV8Sandbox");
                    // The order runtime, then framework, matches the reads in the
                    // initFrameworkInRuntime case.
                    data.writeLong(runtime);
                    data.writeString(framework);
                    boolean handled = this.remote.transact(V8SandboxStub.TRANSACTION_initFrameworkInRuntime, data, reply, 0);
                    if (!handled && V8SandboxStub.getDefaultImpl() != null) {
                        result = V8SandboxStub.getDefaultImpl().initFrameworkX(runtime, framework);
                        return result;
                    }

                    reply.readException();
                    result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public void initGlobal(long runtime, WXParams params) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.huawei.hbs2.sandbox.IHbsV8Sandbox");
                    data.writeLong(runtime);
                    // The runtime long precedes the params flag, matching the
                    // TRANSACTION_initGlobal case.
                    if (params != null) {
                        data.writeInt(1);
                        params.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    boolean handled = this.remote.transact(V8SandboxStub.TRANSACTION_initGlobal, data, reply, 0);
                    if (handled || V8SandboxStub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }

                    V8SandboxStub.getDefaultImpl().initGlobal(runtime, params);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public boolean isRunning() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken("com.huawei.hbs2.sandbox.IHbsV8Sandbox");
                    boolean handled = this.remote.transact(V8SandboxStub.TRANSACTION_isRunning, data, reply, 0);
                    if (!handled && V8SandboxStub.getDefaultImpl() != null) {
                        result = V8SandboxStub.getDefaultImpl().isRunning();
                        return result;
                    }

                    reply.readException();
                    result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public int runScript(long runtime, String script, String scriptName, String argument, long context) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken("com.huawei.hbs2.sandbox.IHbsV8Sandbox");
                    // Five writes in the order long, string, string, string, long; the stub reads
                    // them back in exactly that order.
                    data.writeLong(runtime);
                    data.writeString(script);
                    data.writeString(scriptName);
                    data.writeString(argument);
                    data.writeLong(context);
                    boolean handled = this.remote.transact(V8SandboxStub.TRANSACTION_runScript, data, reply, 0);
                    if (!handled && V8SandboxStub.getDefaultImpl() != null) {
                        result = V8SandboxStub.getDefaultImpl().runScript(runtime, script, scriptName, argument, context);
                        return result;
                    }

                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public boolean notifyDateTimeConfigurationChange() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken("com.huawei.hbs2.sandbox.IHbsV8Sandbox");
                    boolean handled = this.remote.transact(V8SandboxStub.TRANSACTION_notifyDateTimeConfigurationChange, data, reply, 0);
                    if (!handled && V8SandboxStub.getDefaultImpl() != null) {
                        result = V8SandboxStub.getDefaultImpl().notifyDateTimeConfigurationChange();
                        return result;
                    }

                    reply.readException();
                    result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public boolean notifyDateTimeConfigurationChangeX(long runtime) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken("com.huawei.hbs2.sandbox.IHbsV8Sandbox");
                    data.writeLong(runtime);
                    boolean handled = this.remote.transact(V8SandboxStub.TRANSACTION_notifyDateTimeConfigurationChangeInRuntime, data, reply, 0);
                    if (!handled && V8SandboxStub.getDefaultImpl() != null) {
                        result = V8SandboxStub.getDefaultImpl().notifyDateTimeConfigurationChangeX(runtime);
                        return result;
                    }

                    reply.readException();
                    result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public int compileScript(String script, String scriptName, String argument, long context) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken("com.huawei.hbs2.sandbox.IHbsV8Sandbox");
                    // Three strings then the context long, matching the TRANSACTION_compileScript
                    // case.
                    data.writeString(script);
                    data.writeString(scriptName);
                    data.writeString(argument);
                    data.writeLong(context);
                    boolean handled = this.remote.transact(V8SandboxStub.TRANSACTION_compileScript, data, reply, 0);
                    if (!handled && V8SandboxStub.getDefaultImpl() != null) {
                        result = V8SandboxStub.getDefaultImpl().compileScript(script, scriptName, argument, context);
                        return result;
                    }

                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public boolean registerComponents(long runtime, WXJSObject[] components) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken("com.huawei.hbs2.sandbox.IHbsV8Sandbox");
                    data.writeLong(runtime);
                    // A null components array is encoded as length -1, and the stub passes it to
                    // registerComponents as null.
                    data.writeTypedArray(components, 0);
                    boolean handled = this.remote.transact(V8SandboxStub.TRANSACTION_registerComponents, data, reply, 0);
                    if (!handled && V8SandboxStub.getDefaultImpl() != null) {
                        result = V8SandboxStub.getDefaultImpl().registerComponents(runtime, components);
                        return result;
                    }

                    reply.readException();
                    result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public boolean registerModules(long runtime, WXJSObject[] modules) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken("com.huawei.hbs2.sandbox.IHbsV8Sandbox");
                    data.writeLong(runtime);
                    // Same encoding as registerComponents, but sent under its own transaction
                    // code, 11.
                    data.writeTypedArray(modules, 0);
                    boolean handled = this.remote.transact(V8SandboxStub.TRANSACTION_registerModules, data, reply, 0);
                    if (!handled && V8SandboxStub.getDefaultImpl() != null) {
                        result = V8SandboxStub.getDefaultImpl().registerModules(runtime, modules);
                        return result;
                    }

                    reply.readException();
                    result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public void releaseContext(long context) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.huawei.hbs2.sandbox.IHbsV8Sandbox");
                    // Only the context long is sent, under code 18.
                    data.writeLong(context);
                    boolean handled = this.remote.transact(V8SandboxStub.TRANSACTION_releaseContext, data, reply, 0);
                    if (handled || V8SandboxStub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }

                    V8SandboxStub.getDefaultImpl().releaseContext(context);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public void releaseContextX(long context) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.huawei.hbs2.sandbox.IHbsV8Sandbox");
                    // Sends the same single long as releaseContext, but under code 19. Only the
                    // code decides which implementation method runs.
                    data.writeLong(context);
                    boolean handled = this.remote.transact(V8SandboxStub.TRANSACTION_releaseContextInRuntime, data, reply, 0);
                    if (handled || V8SandboxStub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }

                    V8SandboxStub.getDefaultImpl().releaseContextX(context);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public void releaseRuntime(long runtime) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.huawei.hbs2.sandbox.IHbsV8Sandbox");
                    // Only the runtime long is sent. Nothing on this side forgets the handle, so a
                    // caller can still pass it to later calls.
                    data.writeLong(runtime);
                    boolean handled = this.remote.transact(V8SandboxStub.TRANSACTION_releaseRuntime, data, reply, 0);
                    if (handled || V8SandboxStub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }

                    V8SandboxStub.getDefaultImpl().releaseRuntime(runtime);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public void takeHeapSnapshot(String fileName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.huawei.hbs2.sandbox.IHbsV8Sandbox");
                    // A null fileName is allowed by writeString and reaches the implementation as
                    // null.
                    data.writeString(fileName);
                    boolean handled = this.remote.transact(V8SandboxStub.TRANSACTION_takeHeapSnapshot, data, reply, 0);
                    if (handled || V8SandboxStub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }

                    V8SandboxStub.getDefaultImpl().takeHeapSnapshot(fileName);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public boolean terminateJS(String instanceId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken("com.huawei.hbs2.sandbox.IHbsV8Sandbox");
                    // The boolean reply is decoded after readException, as with the other boolean
                    // methods.
                    data.writeString(instanceId);
                    boolean handled = this.remote.transact(V8SandboxStub.TRANSACTION_terminateJS, data, reply, 0);
                    if (!handled && V8SandboxStub.getDefaultImpl() != null) {
                        result = V8SandboxStub.getDefaultImpl().terminateJS(instanceId);
                        return result;
                    }

                    reply.readException();
                    result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public void setCallback(IBinder callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.huawei.hbs2.sandbox.IHbsV8Sandbox");
                    // writeStrongBinder accepts null, and readStrongBinder on the stub side then
                    // yields null.
                    data.writeStrongBinder(callback);
                    boolean handled = this.remote.transact(V8SandboxStub.TRANSACTION_setCallback, data, reply, 0);
                    if (handled || V8SandboxStub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }

                    // Reached only when the remote did not handle the code and a default
                    // implementation is set. The default receives the same callback binder the
                    // caller passed in.
                    V8SandboxStub.getDefaultImpl().setCallback(callback);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }
        }
    }
}
