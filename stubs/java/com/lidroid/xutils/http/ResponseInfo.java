/*
 * Small working replacement for xUtils 2 (not the original library).
 * A finished response: the result (the body as a String for send, the written File for download)
 * and the response headers.
 */
package com.lidroid.xutils.http;

import org.apache.http.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * No statusCode field or getFirstHeader, unlike xUtils' ResponseInfo.
 */
public class ResponseInfo<T> {

    public final T result;

    private final Header[] headers;

    public ResponseInfo(T result, Header[] headers) {
        this.result = result;
        this.headers = headers == null ? new Header[0] : headers;
    }

    /** The response headers with this name (case-insensitive); an empty array when there are none. */
    public Header[] getHeaders(String name) {
        List<Header> found = new ArrayList<Header>();
        for (Header header : headers) {
            if (header.getName().equalsIgnoreCase(name)) {
                found.add(header);
            }
        }
        return found.toArray(new Header[0]);
    }
}
