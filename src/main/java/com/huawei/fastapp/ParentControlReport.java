/*
 * Reports content-restriction outcomes to analytics. A caller fills a ParentControlInfo through
 * its setters, then passes it to report, which flattens it with toMap and sends it as a
 * CONTENT_RESTRICT event through HiAnalyticsReporter.reportEventUserExpOnly, using the application
 * from WXEnvironment.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.app.bi.BiHelper;
import com.huawei.fastapp.app.bi.HiAnalyticsReporter;
import com.taobao.weex.WXEnvironment;

import java.util.LinkedHashMap;

public class ParentControlReport {

    /**
     * Event name passed to the analytics reporter by report below.
     */
    public static final String CONTENT_RESTRICT = "contentRestrict";

    public static final String OPEN_RPK = "openRpk";

    public static final String GET_PARENT_CONTROL_INFO = "getParentControlInfo";

    public static final String GET_APPMARKET_INFO = "getAppmarketInfo";

    public static final String JUMP_TO_CONFIRM_PAGE = "jumpToConfirmPage";

    public static final String JUMP_TO_SETTINGS_PAGE = "jumpToSettingsPage";

    public static final String PARENT_CONTROL = "parentControl";

    public static final String APPMARKET = "appmarket";

    public static final String CHILD_ACCOUNT = "childAccount";

    public static final String RESTRICT_ALL = "restrictAll";

    public static final String NOT_RESTRICTED = "notRestricted";

    /**
     * A null info sends nothing; otherwise exactly one event is sent per call.
     */
    public static void report(ParentControlInfo info){
        if(info == null){
            return;
        }
        LinkedHashMap<String, String> map = info.toMap();
        HiAnalyticsReporter.reportEventUserExpOnly(WXEnvironment.getApplication(), BiHelper.createBiConfig(), CONTENT_RESTRICT, map);
    }

    /**
     * Plain holder with setters only; any field never set is reported as null for strings and "0"
     * for the three ints.
     */
    public static class ParentControlInfo {
        private String event;
        private String restrictType;
        private int gradeLevel;
        private String detail;
        private String rpkPackageName;
        private int parentControlVersion;
        private int appmarketVersion;

        /**
         * Builds the seven event parameters in a fixed insertion order; restrictType is sent under
         * the key contentRestrictType, and ints become decimal strings, e.g. gradeLevel 12 becomes
         * "12".
         */
        public LinkedHashMap<String, String> toMap(){
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put("event", event);
            map.put("contentRestrictType", restrictType);
            map.put("gradeLevel", gradeLevel + "");
            map.put("rpkPackageName", rpkPackageName);
            map.put("detail", detail);
            map.put("parentControlVersion", parentControlVersion + "");
            map.put("appmarketVersion", appmarketVersion + "");
            return map;
        }

        public void setAppmarketVersion(int appmarketVersion) {
            this.appmarketVersion = appmarketVersion;
        }

        public void setRestrictType(String restrictType) {
            this.restrictType = restrictType;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public void setEvent(String event) {
            this.event = event;
        }

        public void setGradeLevel(int gradeLevel) {
            this.gradeLevel = gradeLevel;
        }

        public void setParentControlVersion(int parentControlVersion) {
            this.parentControlVersion = parentControlVersion;
        }

        public void setRpkPackageName(String rpkPackageName) {
            this.rpkPackageName = rpkPackageName;
        }
    }
}
