// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.jos.IGameService, the binder interface HMS Core calls on the game.
package com.huawei.hms.jos;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IGameService extends IInterface {
    void notifyDurationMessage(Bundle bundle) throws RemoteException;

    void showDisplayName(String displayName) throws RemoteException;

    void showUnlockAchievement(String achievementId, String achievementName) throws RemoteException;

    abstract class Stub extends Binder implements IGameService {
        private static final String DESCRIPTOR = "com.huawei.hms.jos.IGameService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
