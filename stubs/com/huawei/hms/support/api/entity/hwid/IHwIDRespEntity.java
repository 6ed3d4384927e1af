// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.api.entity.hwid.IHwIDRespEntity, with only the members this project calls.
package com.huawei.hms.support.api.entity.hwid;

public class IHwIDRespEntity {
}
