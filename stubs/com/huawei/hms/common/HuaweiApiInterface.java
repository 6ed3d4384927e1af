// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.common.HuaweiApiInterface, the marker of API clients.
package com.huawei.hms.common;

public interface HuaweiApiInterface {
}
