// Stand-in for com.huawei.carkit.support.api.listener.stub.FuelListenerStub of the phone maker's car kit (carkit), which no
// registry serves: receives the V1 fuel service's changes and hands them, as the kit's events, to the app's listeners.
package com.huawei.carkit.support.api.listener.stub;

import com.huawei.carkit.support.api.entity.CarFuelEvent;
import com.huawei.carkit.support.api.manager.registry.FuelChangeRegistry;
import com.huawei.carkit.support.v1.api.listener.OnCarFuelChangeListener;

public class FuelListenerStub extends OnCarFuelChangeListener.OnCarFuelChangeListenerStub {
    @Override
    public void onFuelPercentageLevelChanged(int value, long timestamp) {
        FuelChangeRegistry.getInstance().notifyChange(8, new CarFuelEvent(8, timestamp, null, new int[]{value}, null));
    }
}
