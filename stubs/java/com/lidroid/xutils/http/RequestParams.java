/*
 * Small working replacement for xUtils 2 (not the original library).
 * Parameters of a request: query-string parameters (appended to the URL, UTF-8 URL-encoded),
 * file parts (sent as a multipart/form-data body) and request headers.
 */
package com.lidroid.xutils.http;

import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class RequestParams {

    private final List<NameValuePair> queryParams = new ArrayList<NameValuePair>();
    private final List<NameValuePair> headers = new ArrayList<NameValuePair>();
    private final List<FilePart> fileParts = new ArrayList<FilePart>();

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new BasicNameValuePair(name, value));
    }

    /** Adds a file part; any file part makes the request body multipart/form-data. */
    public void addBodyParameter(String name, File file, String mimeType) {
        fileParts.add(new FilePart(name, file, mimeType));
    }

    public void addHeader(String name, String value) {
        headers.add(new BasicNameValuePair(name, value));
    }

    /**
     * Helper for HttpUtils: builds the request for method and url with these parameters. Reading
     * a file part may throw IOException.
     */
    public HttpRequestBase buildRequest(HttpRequest.HttpMethod method, String url) throws IOException {
        String fullUrl = url;
        if (!queryParams.isEmpty()) {
            fullUrl += (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(queryParams, StandardCharsets.UTF_8);
        }
        HttpRequestBase request;
        if (method == HttpRequest.HttpMethod.POST) {
            HttpPost post = new HttpPost(fullUrl);
            if (!fileParts.isEmpty()) {
                String boundary = "----xutils" + UUID.randomUUID().toString().replace("-", "");
                // Unlike xUtils 2, whose multipart body streams each file while the request is
                // being sent, this stub builds the whole body in memory now. Every file is read in
                // full at this point, so a missing or unreadable file makes buildRequest throw
                // IOException before anything is sent.
                ByteArrayEntity body = new ByteArrayEntity(multipartBody(boundary));
                body.setContentType("multipart/form-data; boundary=" + boundary);
                post.setEntity(body);
            }
            request = post;
        } else {
            request = new HttpGet(fullUrl);
        }
        for (NameValuePair header : headers) {
            request.addHeader(header.getName(), header.getValue());
        }
        return request;
    }

    private byte[] multipartBody(String boundary) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (FilePart part : fileParts) {
            String head = "--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"" + quote(part.name) + "\"; filename=\""
                    + quote(part.file.getName()) + "\"\r\n"
                    + "Content-Type: " + (part.mimeType == null ? "application/octet-stream" : part.mimeType) + "\r\n"
                    + "\r\n";
            out.write(head.getBytes(StandardCharsets.UTF_8));
            out.write(Files.readAllBytes(part.file.toPath()));
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return out.toByteArray();
    }

    private static String quote(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static final class FilePart {
        final String name;
        final File file;
        final String mimeType;

        FilePart(String name, File file, String mimeType) {
            this.name = name;
            this.file = file;
            this.mimeType = mimeType;
        }
    }
}
