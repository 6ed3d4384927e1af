/*
 * Base for items in a content search list. Each subclass reports its ContentType, and every
 * instance carries a rendered flag and a map of extra values. ContentType converts between a label
 * string and an int code in both directions, with UNKNOWN for anything unmatched. equals and
 * hashCode use only the runtime class, the rendered flag and the extra map.
 */
package com.huawei.fastapp;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public abstract class ContentSearchBaseData {
    private boolean rendered;

    private Map<String, Object> extra;

    /**
     * ContentType
     */
    public enum ContentType {
        APP("APP", 0),
        CARD("CARD", 1),
        LOAD("LOAD", 2),
        TITLE("TITLE", 3),
        UNKNOWN("UNKNOWN", -1);

        private String label;

        private int code;

        ContentType(String label, int code) {
            this.label = label;
            this.code = code;
        }

        /**
         * Codes are checked in the order APP, CARD, LOAD, TITLE, and any other int gives UNKNOWN.
         * For example, fromCode(2) is LOAD and fromCode(7) is UNKNOWN.
         */
        public static ContentType fromCode(int content) {
            if (APP.getCode() == content) {
                return APP;
            } else if (CARD.getCode() == content) {
                return CARD;
            } else if (LOAD.getCode() == content) {
                return LOAD;
            } else if (TITLE.getCode() == content) {
                return TITLE;
            } else {
                return UNKNOWN;
            }
        }

        /**
         * equals is called on each constant's label, so a null label falls through to UNKNOWN
         * without throwing. Matching is case-sensitive, so "app" also gives UNKNOWN.
         */
        public static ContentType fromLabel(String label) {
            if (APP.getLabel().equals(label)) {
                return APP;
            } else if (CARD.getLabel().equals(label)) {
                return CARD;
            } else if (LOAD.getLabel().equals(label)) {
                return LOAD;
            } else if (TITLE.getLabel().equals(label)) {
                return TITLE;
            } else {
                return UNKNOWN;
            }
        }

        public String getLabel() {
            return label;
        }

        public int getCode() {
            return code;
        }
    }

    public abstract ContentType getContentType();

    /**
     * Starts unrendered with a new empty HashMap, so getExtra is non-null for instances built this
     * way.
     */
    public ContentSearchBaseData() {
        this(false, new HashMap<>());
    }

    /**
     * Stores the given map reference as is, so later changes the caller makes through that map
     * show up here and in equals.
     */
    public ContentSearchBaseData(boolean rendered, Map<String, Object> extra) {
        this.rendered = rendered;
        this.extra = extra;
    }

    /**
     * getExtra
     *
     * @return Map
     */
    public Map<String, Object> getExtra() {
        return extra;
    }

    /**
     * isRendered
     *
     * @return boolean
     */
    public boolean isRendered() {
        return rendered;
    }

    /**
     * setExtra
     *
     * @param extra Map
     */
    public void setExtra(Map<String, Object> extra) {
        this.extra = extra;
    }

    /**
     * setRendered
     *
     * @param rendered boolean
     */
    public void setRendered(boolean rendered) {
        this.rendered = rendered;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null || getClass() != obj.getClass()) {
            return false;
        } else if (!(obj instanceof ContentSearchBaseData)) {
            return false;
        }

        ContentSearchBaseData that = (ContentSearchBaseData) obj;
        return this.rendered == that.rendered && Objects.equals(this.extra, that.extra);
    }

    @Override
    public int hashCode() {
        return Objects.hash(rendered, extra);
    }

    @Override
    public String toString() {
        return "ContentSearchBaseData{" + "rendered=" + rendered + ", extra=" + extra + '}';
    }
}
