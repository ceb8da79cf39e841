/*
 * Small working replacement for xUtils 2 (not the original library).
 * Runs HTTP requests with Apache httpclient on a background thread and delivers the result to a
 * RequestCallBack on the main thread: send() hands over the body as a String, download() writes
 * the body to a file and hands over that File. A status other than 2xx is a failure.
 * The client is built without HttpClients.createDefault(): under Robolectric the android-all
 * jar carries older org.apache.http.conn.ssl classes that hide httpclient's, so httpclient's own
 * TLS socket factory cannot initialise; https goes through the JDK's default SSLSocketFactory
 * instead (so javax.net.ssl.trustStore applies), with the host name checked by the JDK.
 * A download target under /sdcard goes to the device's external storage, which /sdcard names.
 */
package com.lidroid.xutils;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class HttpUtils {

    private static final Pattern FILENAME =
            Pattern.compile("filename\\s*=\\s*\"?([^\";]+)\"?", Pattern.CASE_INSENSITIVE);

    public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        send(method, url, null, callBack);
    }

    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
            final RequestCallBack<T> callBack) {
        runInBackground(new Runnable() {
            @Override
            public void run() {
                try (CloseableHttpClient client = newClient()) {
                    HttpRequestBase request = (params == null ? new RequestParams() : params).buildRequest(method, url);
                    try (CloseableHttpResponse response = client.execute(request)) {
                        checkStatus(response.getStatusLine());
                        HttpEntity entity = response.getEntity();
                        String body = entity == null ? "" : EntityUtils.toString(entity, StandardCharsets.UTF_8);
                        @SuppressWarnings("unchecked")
                        T result = (T) body;
                        deliverSuccess(callBack, new ResponseInfo<T>(result, response.getAllHeaders()));
                    }
                } catch (HttpException e) {
                    deliverFailure(callBack, e);
                } catch (Exception | LinkageError e) {
                    deliverFailure(callBack, new HttpException(String.valueOf(e), e));
                }
            }
        });
    }

    /**
     * GETs url and writes the body to target (parent folders are created). With autoRename, a
     * file name given by the response's Content-Disposition header replaces the name of target,
     * in the same folder. autoResume is not supported: the file is always written from the start.
     */
    public void download(final String url, final String target, boolean autoResume, final boolean autoRename,
            final RequestCallBack<File> callBack) {
        runInBackground(new Runnable() {
            @Override
            public void run() {
                try (CloseableHttpClient client = newClient();
                        CloseableHttpResponse response = client.execute(new HttpGet(url))) {
                    checkStatus(response.getStatusLine());
                    File file = target.startsWith("/sdcard/")
                            ? new File(Environment.getExternalStorageDirectory(), target.substring(8)) : new File(target);
                    if (autoRename) {
                        String name = fileNameOf(response.getFirstHeader("Content-Disposition"));
                        if (name != null) {
                            file = new File(file.getParentFile(), name);
                        }
                    }
                    File parent = file.getAbsoluteFile().getParentFile();
                    if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                        throw new IOException("cannot create folder " + parent);
                    }
                    HttpEntity entity = response.getEntity();
                    try (OutputStream out = new FileOutputStream(file)) {
                        if (entity != null) {
                            entity.writeTo(out);
                        }
                    }
                    deliverSuccess(callBack, new ResponseInfo<File>(file, response.getAllHeaders()));
                } catch (HttpException e) {
                    deliverFailure(callBack, e);
                } catch (Exception | LinkageError e) {
                    deliverFailure(callBack, new HttpException(String.valueOf(e), e));
                }
            }
        });
    }

    /** A new client for http and https; the caller closes it. */
    static CloseableHttpClient newClient() {
        BasicHttpClientConnectionManager connections = new BasicHttpClientConnectionManager(
                RegistryBuilder.<ConnectionSocketFactory>create()
                        .register("http", PlainConnectionSocketFactory.getSocketFactory())
                        .register("https", new JdkTlsSocketFactory())
                        .build());
        return HttpClients.custom().setConnectionManager(connections).build();
    }

    /** TLS through the JDK's default SSLSocketFactory, checking the server's name against its certificate. */
    private static final class JdkTlsSocketFactory implements LayeredConnectionSocketFactory {

        @Override
        public Socket createSocket(HttpContext context) {
            return new Socket();
        }

        @Override
        public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remoteAddress,
                InetSocketAddress localAddress, HttpContext context) throws IOException {
            Socket plain = socket != null ? socket : createSocket(context);
            if (localAddress != null) {
                plain.bind(localAddress);
            }
            plain.connect(remoteAddress, connectTimeout);
            return createLayeredSocket(plain, host.getHostName(), remoteAddress.getPort(), context);
        }

        @Override
        public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context)
                throws IOException {
            SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault())
                    .createSocket(socket, target, port, true);
            SSLParameters parameters = ssl.getSSLParameters();
            parameters.setEndpointIdentificationAlgorithm("HTTPS");
            ssl.setSSLParameters(parameters);
            ssl.startHandshake();
            return ssl;
        }
    }

    private static void checkStatus(StatusLine status) throws HttpException {
        int code = status.getStatusCode();
        if (code < 200 || code >= 300) {
            throw new HttpException(code + " " + status.getReasonPhrase());
        }
    }

    /** The bare file name from a Content-Disposition header, or null when it names none. */
    private static String fileNameOf(Header contentDisposition) {
        if (contentDisposition == null) {
            return null;
        }
        Matcher m = FILENAME.matcher(contentDisposition.getValue());
        if (!m.find()) {
            return null;
        }
        String name = new File(m.group(1).trim()).getName();
        return name.isEmpty() || name.equals(".") || name.equals("..") ? null : name;
    }

    /**
     * Each request gets a thread of its own, so requests are never queued or limited, unlike
     * xUtils, which runs them on a small shared thread pool.
     */
    private static void runInBackground(Runnable task) {
        Thread thread = new Thread(task, "xutils-http");
        thread.setDaemon(true);
        thread.start();
    }

    private static <T> void deliverSuccess(final RequestCallBack<T> callBack, final ResponseInfo<T> info) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(info);
            }
        });
    }

    private static void deliverFailure(final RequestCallBack<?> callBack, final HttpException error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, String.valueOf(error.getMessage()));
            }
        });
    }
}
