// Stands in for the app framework under a shrunk package (v1.common.base.support.util): StayTimeParams, the fields of a page stay-time event.
package v1.common.base.support.util;

import java.util.LinkedHashMap;

public class StayTimeParams {
    public static LinkedHashMap<String, String> build(long stayTime, String packageName, String groupId) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("stayTime", String.valueOf(stayTime));
        params.put("packageName", packageName);
        params.put("groupId", groupId);
        return params;
    }
}
