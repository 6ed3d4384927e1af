// Stand-in for com.huawei.carkit.support.api.listener.stub.StatusListenerStub of the phone maker's car kit (carkit), which no
// registry serves: receives the V1 status service's changes and hands them, as the kit's events, to the app's listeners.
package com.huawei.carkit.support.api.listener.stub;

import com.huawei.carkit.support.api.entity.CarStatusEvent;
import com.huawei.carkit.support.api.entity.HwCarUxRestrictions;
import com.huawei.carkit.support.api.manager.registry.CarStatusListenerRegistry;
import com.huawei.carkit.support.v1.api.HwCarUxRestrictions2;
import com.huawei.carkit.support.v1.api.listener.OnCarStatusChangeListener;

public class StatusListenerStub extends OnCarStatusChangeListener.OnCarStatusChangeListenerStub {
    @Override
    public void onIgnitionStateChanged(int value, long timestamp) {
        CarStatusListenerRegistry.getInstance().notifyChange(1, new CarStatusEvent(1, timestamp, null, new int[]{value}, null));
    }

    @Override
    public void onRangeRemainingChanged(int value, long timestamp) {
        CarStatusListenerRegistry.getInstance().notifyChange(5, new CarStatusEvent(5, timestamp, new float[]{value}, null, null));
    }

    @Override
    public void onUxRestrictionsChanged(HwCarUxRestrictions2 restrictions) {
        HwCarUxRestrictions uxRestrictions = null;
        if (restrictions != null) {
            uxRestrictions = new HwCarUxRestrictions.Builder(restrictions.isRequiresDistractionOptimization(),
                    restrictions.getActiveRestrictions(), restrictions.getTimestamp())
                    .setMaxContentDepth(restrictions.getMaxContentDepth())
                    .setMaxCumulativeContentItems(restrictions.getMaxCumulativeContentItems())
                    .setMaxStringLength(restrictions.getMaxStringLength())
                    .build();
        }
        CarStatusListenerRegistry.getInstance().notifyChange(6, new CarStatusEvent(6, uxRestrictions));
    }
}
