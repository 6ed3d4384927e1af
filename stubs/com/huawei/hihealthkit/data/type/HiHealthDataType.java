// Stand-in for com.huawei.hihealthkit.data.type.HiHealthDataType of the phone maker's health kit, which no registry serves.
// It answers as a device without the health service does.
package com.huawei.hihealthkit.data.type;

/**
 * Base of the health data type constants; getCategory tells which kind of record a type is.
 */
public class HiHealthDataType {
    /**
     * Kinds of health records.
     */
    public enum Category {
        POINT,
        SET,
        SESSION,
        SEQUENCE,
        REALTIME,
        USERINFO,
        UNKOWN
    }

    public static Category getCategory(int type) {
        if (type >= 101100 && type < 101200) {
            return Category.USERINFO;
        }
        if ((type > 0 && type < 10000) || (type >= 40000 && type < 50000) || (type >= 101000 && type < 101300)) {
            return Category.POINT;
        }
        if (type >= 10000 && type < 20000) {
            return Category.SET;
        }
        if (type >= 20000 && type < 30000) {
            return Category.SESSION;
        }
        if (type >= 30005 && type <= 30007) {
            return Category.SET;
        }
        if (type >= 30000 && type < 40000) {
            return Category.SEQUENCE;
        }
        if (type >= 50000 && type < 60000) {
            return Category.REALTIME;
        }
        return Category.UNKOWN;
    }

    public static Category getCategory(Integer type) {
        return type == null ? Category.UNKOWN : getCategory(type.intValue());
    }
}
