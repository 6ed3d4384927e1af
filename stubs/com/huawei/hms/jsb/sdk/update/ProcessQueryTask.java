// Stands in for the maker's JS bridge SDK (com.huawei.hms.jsb): sdk.update.ProcessQueryTask, which picks the update strategy for the
// trigger type that the bridge module (in HMS Core, absent here) puts into the stub activity's intent. Types: 1 load trigger,
// 2 developer API upgrade, 3 framework reload, 4 replay after upgrade; any other type (0 = no extra) has no strategy.
package com.huawei.hms.jsb.sdk.update;

public final class ProcessQueryTask {
    public static final int TRIGGER_LOAD = 1;

    public static final int TRIGGER_UPGRADE_API = 2;

    public static final int TRIGGER_RELOAD_JSB = 3;

    public static final int TRIGGER_NEED_REPLAY = 4;

    private ProcessQueryTask() {
    }

    public static UpdateStrategy getStrategy(int triggerType) {
        switch (triggerType) {
            case TRIGGER_LOAD:
                return new LoadTriggerStrategy();
            case TRIGGER_UPGRADE_API:
                return new UpgradeApiStrategy();
            case TRIGGER_RELOAD_JSB:
                return new ReloadJSBStrategy();
            case TRIGGER_NEED_REPLAY:
                return new NeedReplayStrategy();
            default:
                return null;
        }
    }
}
