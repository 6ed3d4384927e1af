/*
 * Names HTTP response status codes as int constants, so response handling compares against named
 * values instead of bare numbers. Interface fields are implicitly public static final, so each
 * name is a compile-time constant copied into the code that uses it. The order is not numeric.
 */
package com.cocos.loopj.android.http;

public interface HttpStatus {
    int NON_AUTHORITATIVE_INFORMATION = 203;
    int PAYMENT_REQUIRED = 402;
    int SERVICE_UNAVAILABLE = 503;
    int CONTINUE = 100;
    int EXPECTATION_FAILED = 417;
    int LENGTH_REQUIRED = 411;
    int FAILED_DEPENDENCY = 424;
    int INTERNAL_SERVER_ERROR = 500;
    int UNPROCESSABLE_ENTITY = 422;
    int PROCESSING = 102;
    int MOVED_PERMANENTLY = 301;
    int BAD_GATEWAY = 502;
    /**
     * 302 carries its older HTTP/1.0 name here; HTTP/1.1 calls it Found.
     */
    int MOVED_TEMPORARILY = 302;
    int INSUFFICIENT_STORAGE = 507;
    int GONE = 410;
    int REQUEST_TIMEOUT = 408;
    int FORBIDDEN = 403;
    int REQUEST_URI_TOO_LONG = 414;
    int UNAUTHORIZED = 401;
    int HTTP_VERSION_NOT_SUPPORTED = 505;
    int NOT_ACCEPTABLE = 406;
    int RESET_CONTENT = 205;
    int BAD_REQUEST = 400;
    int NOT_MODIFIED = 304;
    int USE_PROXY = 305;
    /**
     * 419 and 420 come from early WebDAV drafts and are not registered standard codes.
     */
    int INSUFFICIENT_SPACE_ON_RESOURCE = 419;
    int NOT_FOUND = 404;
    int SEE_OTHER = 303;
    int NO_CONTENT = 204;
    int UNSUPPORTED_MEDIA_TYPE = 415;
    int GATEWAY_TIMEOUT = 504;
    int METHOD_FAILURE = 420;
    /**
     * Unlike 302, a 307 redirect requires the client to repeat the same method and body.
     */
    int TEMPORARY_REDIRECT = 307;
    int SWITCHING_PROTOCOLS = 101;
    int OK = 200;
    int ACCEPTED = 202;
    int MULTI_STATUS = 207;
    int LOCKED = 423;
    int METHOD_NOT_ALLOWED = 405;
    int CONFLICT = 409;
    int PROXY_AUTHENTICATION_REQUIRED = 407;
    int NOT_IMPLEMENTED = 501;
    int REQUEST_ENTITY_TOO_LARGE = 413;
    int PARTIAL_CONTENT = 206;
    int REQUESTED_RANGE_NOT_SATISFIABLE = 416;
    int MULTIPLE_CHOICES = 300;
    int PRECONDITION_FAILED = 412;
    int CREATED = 201;
}
