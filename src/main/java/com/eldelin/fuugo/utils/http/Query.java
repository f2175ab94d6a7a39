package com.eldelin.fuugo.utils.http;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * One asynchronous HTTP request. send() runs it on a worker thread and hands the finished query
 * to the callback on the main thread. A timeout is reported as status 408; a request that got no
 * HTTP answer at all has status -1. As the platform's HTTP stack does, the URL goes out with the
 * characters a request line can't carry (spaces, quotes, braces, non-ASCII) escaped.
 */
public abstract class Query {

    /** The response body, also for error answers; null when nothing was received. */
    public String response = null;
    /**
     * Stays empty until an answer or an error sets it.
     */
    public String statusMessage = "";
    /** The callback of the running request; set it to null to drop a late answer. */
    public QueryCallback callback = null;

    private final String method;
    private final String url;
    final StringBuilder params = new StringBuilder();
    /**
     * 30 seconds unless setTimeout changes it.
     */
    private int timeoutMs = 30000;
    /**
     * Stays -1 when no HTTP answer arrives.
     */
    private int statusCode = -1;

    Query(String method, String url) {
        this.method = method;
        this.url = url;
    }

    /**
     * GET parameters go into the query string, POST parameters into the form body.
     */
    public void addParam(String name, String value) {
        if (params.length() > 0) {
            params.append('&');
        }
        // A null value is sent as empty ("name="). Name "a b" with value "x&y" gives "a+b=x%26y".
        params.append(encode(name)).append('=').append(encode(value == null ? "" : value));
    }

    /**
     * Applies to connecting and to reading each.
     */
    public void setTimeout(int ms) {
        timeoutMs = ms;
    }

    public void send(QueryCallback callback) {
        // Stored before the thread starts. Setting it to null later drops the result.
        this.callback = callback;
        // Built on the main looper, so the result is delivered on the main thread whichever thread
        // calls send.
        final Handler mainThread = new Handler(Looper.getMainLooper());
        new Thread("Query " + method + " " + url) {
            @Override
            public void run() {
                final boolean success = perform();
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        // Reads the field at delivery time, not the argument, so a callback
                        // cleared after send is skipped.
                        QueryCallback target = Query.this.callback;
                        if (target != null) {
                            target.onResult(Query.this, success);
                        }
                    }
                });
            }
        }.start();
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getUrl() {
        return url;
    }

    public String describe() {
        return method + " " + getUrl() + " -> " + statusCode + " " + statusMessage;
    }

    @Override
    public String toString() {
        return "Query@" + describe();
    }

    /** The form body, or null for a request without one. */
    abstract byte[] body();

    private boolean perform() {
        HttpURLConnection connection = null;
        try {
            // The URL is escaped first, so spaces and non-ASCII characters never reach the request
            // line raw.
            connection = (HttpURLConnection) new URL(escape(getUrl())).openConnection();
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setRequestMethod(method);
            byte[] body = body();
            if (body != null) {
                // Must be set before getOutputStream. The explicit method keeps POST from
                // changing.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(body);
                // The body is written and closed before the status is asked for.
                out.close();
            }
            statusCode = connection.getResponseCode();
            statusMessage = connection.getResponseMessage();
            // From 400 up, the body comes from the error stream, since getInputStream throws for
            // those codes.
            InputStream in = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            response = in == null ? null : read(in);
            // Only 2xx counts as success; any other status returns false but keeps the response
            // body.
            return statusCode >= 200 && statusCode < 300;
        } catch (SocketTimeoutException e) {
            statusCode = 408;
            statusMessage = "Request Timeout";
        } catch (IOException e) {
            // Any other I/O failure leaves no HTTP status; the message holds the exception text.
            statusCode = -1;
            statusMessage = e.toString();
        } finally {
            if (connection != null) {
                // Runs on every path, including after an exception.
                connection.disconnect();
            }
        }
        return false;
    }

    /** Escapes what a URL can't hold as UTF-8 octets; its delimiters and escapes already there stay. */
    private static String escape(String url) {
        // The list keeps the URL's reserved characters and '%', so existing escapes are not
        // encoded twice. "a b" gives "a%20b", "%20" stays as it is, and "é" gives "%C3%A9".
        return Uri.encode(url, ";/?:@&=+$,%#");
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads in 8 KB chunks until end of stream.
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            // Decoded as UTF-8, whatever charset the response names.
            return bytes.toString("UTF-8");
        } finally {
            // Closed even when reading fails.
            in.close();
        }
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this path is not reached.
            throw new IllegalStateException(e);
        }
    }
}
