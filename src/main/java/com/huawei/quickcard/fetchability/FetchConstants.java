package com.huawei.quickcard.fetchability;

/**
 * FetchConstants
 */
public class FetchConstants {
    /**
     * EMPTY
     */
    public static final String EMPTY = "";

    /**
     * ParamKey
     */
    public interface ParamKey {
        /**
         * URL
         */
        public static final String URL = "url";
        /**
         * DATA
         */
        public static final String DATA = "data";
        /**
         * HEADER
         */
        public static final String HEADER = "header";
        /**
         * METHOD
         */
        public static final String METHOD = "method";
        /**
         * RESPONSE_TYPE
         */
        public static final String RESPONSE_TYPE = "responseType";
    }

    /**
     * ResponseKey
     */
    public interface ResponseKey {
        /**
         * CODE
         */
        public static final String CODE = "code";
        /**
         * HEADERS
         */
        public static final String HEADERS = "headers";
        /**
         * STATUS_TEXT
         */
        public static final String STATUS_TEXT = "statusText";
        /**
         * DATA
         */
        public static final String DATA = "data";
        /**
         * LENGTH
         */
        public static final String LENGTH = "length";
        /**
         * ERROR
         */
        public static final String ERROR = "error";
    }

    /**
     * HeaderName
     */
    public interface HeaderName {
        /**
         * USER_AGENT
         */
        public static final String USER_AGENT = "User-Agent";
        /**
         * CONTENT_TYPE
         */
        public static final String CONTENT_TYPE = "Content-Type";
        /**
         * ACCEPT_LANGUAGE
         */
        public static final String ACCEPT_LANGUAGE = "Accept-Language";
        /**
         * REFERER
         */
        public static final String REFERER = "Referer";
    }

    /**
     * ContentType
     */
    public interface ContentType {
        /**
         * TEXT_PREFIX
         */
        public static final String TEXT_PREFIX = "text/";
        /**
         * APPLICATION_JSON
         */
        public static final String APPLICATION_JSON = "application/json";
        /**
         * APPLICATION_JAVASCRIPT
         */
        public static final String APPLICATION_JAVASCRIPT = "application/javascript";
        /**
         * APPLICATION_XML
         */
        public static final String APPLICATION_XML = "application/xml";
        /**
         * TEXT_PLAIN_UTF8
         */
        public static final String TEXT_PLAIN_UTF8 = "text/plain; charset=utf-8";
        /**
         * FORM_URLENCODED
         */
        public static final String FORM_URLENCODED = "application/x-www-form-urlencoded";
        /**
         * OCTET_STREAM
         */
        public static final String OCTET_STREAM = "application/octet-stream";
    }

    /**
     * ResponseType
     */
    public interface ResponseType {
        /**
         * TEXT
         */
        public static final String TEXT = "text";
        /**
         * JSON
         */
        public static final String JSON = "json";
        /**
         * FILE
         */
        public static final String FILE = "file";
        /**
         * ARRAY_BUFFER
         */
        public static final String ARRAY_BUFFER = "arraybuffer";
    }
}
