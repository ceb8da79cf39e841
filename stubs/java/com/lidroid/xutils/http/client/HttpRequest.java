/*
 * Small working replacement for xUtils 2 (not the original library).
 * Holds only the HttpMethod enum that HttpUtils.send takes.
 */
package com.lidroid.xutils.http.client;

public final class HttpRequest {

    private HttpRequest() {
    }

    /** The request methods HttpUtils.send supports. */
    public enum HttpMethod {
        /**
         * xUtils also has PUT, DELETE and others.
         */
        GET, POST
    }
}
