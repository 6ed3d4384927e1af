package com.huawei.hmf.orb.aidl.communicate;

import com.huawei.fastapp.EmptyMarker;

/**
 * Basic container instance to holt single service calling definitions.
 *
 */
public final class CallObject {
    Class<? extends AidlRequest<?>> requestClass = null;

    private boolean export = true;

    /**
     * Construct by specified export.
     *
     * @param export
     *     use to determine service type.
     */
    public CallObject(boolean export) {
        this.export = export;
    }

    public boolean isExport() {
        return this.export;
    }

    /**
     * create request instance from requestClass.
     *
     * @return request instance
     */
    public AidlRequest<EmptyMarker> newRequest() {
        AidlRequest<EmptyMarker> obj = null;

        try {
            obj = (AidlRequest<EmptyMarker>) requestClass.newInstance();
        } catch (Exception e) {
            // null is returned when the request cannot be instantiated
        }

        return obj;
    }

    /**
     * Display CallObject info.
     */
    @Override
    public String toString() {
        return "CallObject{" + "export=" + export + ", "
                + "requestClass=" + requestClass.getName() + '}';
    }
}
