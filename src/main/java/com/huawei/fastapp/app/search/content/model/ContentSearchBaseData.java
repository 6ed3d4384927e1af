/*
 * Common base of the search list entries. It holds a rendered flag and a map of extra values, and
 * each subclass names its row type through getViewType. The nested ViewType enum pairs each type
 * with a label and an integer code and turns either one back into a type, falling back to UNKNOWN.
 * Equality needs the exact same class and compares both fields, and each subclass extends it with
 * its own fields.
 */
package com.huawei.fastapp.app.search.content.model;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * The base search item
 */
public abstract class ContentSearchBaseData {
    // 需要被渲染的时候, 将该标识置为 false, 已经被渲染过的时候, 设置将该标识置为 true
    private boolean rendered;

    // 一些额外的参数配置
    private Map<String, Object> extra;

    /**
     * Starts unrendered with a map of its own.
     */
    public ContentSearchBaseData() {
        this(false, new HashMap<>());
    }

    /**
     * The map is stored as given, not copied.
     */
    public ContentSearchBaseData(boolean rendered, Map<String, Object> extra) {
        this.rendered = rendered;
        this.extra = extra;
    }

    public abstract ViewType getViewType();

    public void setRendered(boolean rendered) {
        this.rendered = rendered;

    }

    public Map<String, Object> getExtra() {
        return extra;
    }

    public void setExtra(Map<String, Object> extra) {
        this.extra = extra;
    }

    public enum ViewType {
        APP("APP", 0),
        CARD("CARD", 1),
        LOAD("LOAD", 2),
        TITLE("TITLE", 3),
        UNKNOWN("UNKNOWN", -1);

        private String label;

        /**
         * code of the object type.
         */
        private int code;

        ViewType(String label, int code) {
            this.label = label;
            this.code = code;
        }

        /**
         * Matching uses equals on the constant labels, so null or a lower-case "app" gives
         * UNKNOWN.
         */
        public static ViewType fromLabel(String label) {
            if (APP.getLabel().equals(label)) {
                return APP;
            } else if (CARD.getLabel().equals(label)) {
                return CARD;
            } else if (LOAD.getLabel().equals(label)) {
                return LOAD;
            } else if (TITLE.getLabel().equals(label)) {
                return TITLE;
            }
            return UNKNOWN;
        }

        public int getCode() {
            return code;
        }

        public String getLabel() {
            return label;
        }

        /**
         * Codes 0 to 3 give APP, CARD, LOAD and TITLE, so fromCode(3) is TITLE; -1 or any other
         * code gives UNKNOWN.
         */
        public static ViewType fromCode(int code) {
            if (APP.getCode() == code) {
                return APP;
            } else if (CARD.getCode() == code) {
                return CARD;
            } else if (LOAD.getCode() == code) {
                return LOAD;
            } else if (TITLE.getCode() == code) {
                return TITLE;
            }
            return UNKNOWN;
        }
    }

    public boolean isRendered() {
        return rendered;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The exact-class check keeps a card entry and an app entry unequal even when their
        // rendered flag and extra match.
        if (obj == null || getClass() != obj.getClass() || !(obj instanceof ContentSearchBaseData)) {
            return false;
        }
        ContentSearchBaseData that = (ContentSearchBaseData) obj;
        return rendered == that.rendered && Objects.equals(extra, that.extra);
    }

    @Override
    public int hashCode() {
        // Hashes the two fields that equals compares.
        return Objects.hash(rendered, extra);
    }

    @Override
    public String toString() {
        return "ContentSearchBaseData{" +
            "rendered=" + rendered +
            ", extra=" + extra +
            '}';
    }
}
