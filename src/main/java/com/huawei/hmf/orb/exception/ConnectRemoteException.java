/*
 * Checked exception for a failed remote connection that carries an ErrorReason; the one-argument
 * constructor leaves the message null.
 */
package com.huawei.hmf.orb.exception;

public class ConnectRemoteException extends Exception {
    public enum ErrorReason {
        NotFoundService, UnableBindService, RejectBindService, UnknownConnector, NotFoundRepository
    }

    public ConnectRemoteException(ErrorReason reason){
        this(reason,null);
    }

    public ConnectRemoteException(ErrorReason reason, String excString) {
        super(excString);
        this.reason = reason;
    }

    public ErrorReason getReason() {
        return reason;
    }

    private ErrorReason reason;
}
