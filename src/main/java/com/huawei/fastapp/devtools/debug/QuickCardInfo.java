package com.huawei.fastapp.devtools.debug;

/**
 * the information about quickcard, include layout and data
 */
public class QuickCardInfo {
    /**
     * layout is the String that present QuickCard layout
     */
    public String layout;
    /**
     * data is the String that present QuickCard data
     */
    public String data;
    /**
     * Null means no debugging info is held; every static method below reads or replaces only this
     * field.
     */
    private static QuickCardInfo Instance;

    /**
     * to get Instance
     * @return Instance
     */
    public static QuickCardInfo getInfo() {
        return Instance;
    }

    /**
     * to judge if QuickCardInfo is empty
     * @return boolean isEmpty
     */
    public static boolean isEmpty() {
        return Instance == null;
    }

    /**
     * reset the debugging info.
     */
    public static void reset() {
        Instance = null;
    }

    /**
     * to set the QuickCardInfo
     * @param layout is layout
     * @param data is data
     */
    public static void setInfo(String layout, String data) {
        // A new object is built on every call, so a reference taken earlier from getInfo keeps its
        // old layout and data.
        Instance = new QuickCardInfo();
        Instance.layout = layout;
        Instance.data = data;
    }
}
