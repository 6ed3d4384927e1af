// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.mlkit.common.ha.event.BaseInfoGatherEvent, with only the members this project calls.
package com.huawei.hms.mlkit.common.ha.event;

public class BaseInfoGatherEvent {
}
