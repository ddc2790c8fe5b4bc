package com.daldato.optimizer.utils;

import android.content.Context;

import ellanix.TrashCallbackAdapter;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * HTTP client over HttpURLConnection for the app's server calls: POST a body and read the answer
 * as text, or fetch a file to disk. Connections follow the JVM/system proxy settings
 * (http.proxyHost/http.proxyPort). The Context arguments are part of the callers' call form; the
 * requests do not need them.
 */
public class DxHttpClient {
    private static final int DEFAULT_CONNECT_TIMEOUT = 15 * 1000;
    private static final int DEFAULT_READ_TIMEOUT = 30 * 1000;

    private static DxHttpClient instance;

    private final int connectTimeout;
    private final int readTimeout;

    private DxHttpClient(int connectTimeout, int readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    /**
     * The shared client with the default timeouts (15 s connect, 30 s read).
     */
    public static synchronized DxHttpClient getInstance() {
        if (instance == null) {
            instance = new DxHttpClient(DEFAULT_CONNECT_TIMEOUT, DEFAULT_READ_TIMEOUT);
        }
        return instance;
    }

    /**
     * A client with its own timeouts, in milliseconds.
     */
    public static DxHttpClient getInstance(int connectTimeout, int readTimeout) {
        return new DxHttpClient(connectTimeout, readTimeout);
    }

    /**
     * POSTs form-encoded content ("a=1&b=2") and returns the answer's body.
     *
     * @param charset encodes the content and decodes an answer that names no charset
     * @param headers extra request headers, or null
     * @param gzip send the body gzip-compressed (Content-Encoding: gzip)
     * @throws IOException on a connection failure or a status other than 2xx
     */
    public String post(Context context, String url, String content, String charset,
            Map<String, String> headers, boolean gzip) throws IOException {
        return postAs(url, content, charset, "application/x-www-form-urlencoded", headers, gzip);
    }

    /**
     * Like {@link #post}, with the content sent as text/plain (such as a JSON text).
     */
    public String postText(Context context, String url, String content, String charset,
            Map<String, String> headers, boolean gzip) throws IOException {
        return postAs(url, content, charset, "text/plain", headers, gzip);
    }

    /**
     * Fetches url into destFile: a GET, or a POST of content when content is not null. The
     * listener, when given, gets the percent done as it changes (when the length is known) and
     * onUpdateEnd when the transfer stops, whether it worked or not.
     *
     * @param charset encodes content
     * @param contentType type of content; form-encoded when null
     * @param headers extra request headers, or null
     * @throws IOException on a connection or write failure or a status other than 2xx
     */
    public void downloadFile(Context context, String url, File destFile, String charset,
            String content, String contentType, Map<String, String> headers,
            TrashCallbackAdapter listener) throws IOException {
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            conn = open(url, headers);
            if (content != null) {
                writeBody(conn, content, charset, contentType != null ? contentType
                        : "application/x-www-form-urlencoded", false);
            }
            checkStatus(conn, url);
            int total = conn.getContentLength();
            in = conn.getInputStream();
            out = new FileOutputStream(destFile);
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastPercent = -1;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                if (listener != null && total > 0) {
                    int percent = (int) (done * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        listener.onProgressChanged(percent);
                    }
                }
            }
            out.flush();
        } finally {
            closeQuietly(out);
            closeQuietly(in);
            if (conn != null) {
                conn.disconnect();
            }
            if (listener != null) {
                listener.onUpdateEnd();
            }
        }
    }

    private String postAs(String url, String content, String charset, String contentType,
            Map<String, String> headers, boolean gzip) throws IOException {
        HttpURLConnection conn = open(url, headers);
        InputStream in = null;
        try {
            writeBody(conn, content, charset, contentType, gzip);
            checkStatus(conn, url);
            in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            String answerCharset = charsetOf(conn.getContentType());
            return bytes.toString(answerCharset != null ? answerCharset : charset);
        } finally {
            closeQuietly(in);
            conn.disconnect();
        }
    }

    private HttpURLConnection open(String url, Map<String, String> headers) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        conn.setUseCaches(false);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        return conn;
    }

    private static void writeBody(HttpURLConnection conn, String content, String charset,
            String contentType, boolean gzip) throws IOException {
        byte[] body = content.getBytes(charset);
        if (gzip) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            GZIPOutputStream zip = new GZIPOutputStream(zipped);
            zip.write(body);
            zip.close();
            body = zipped.toByteArray();
            conn.setRequestProperty("Content-Encoding", "gzip");
        }
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", contentType + "; charset=" + charset);
        conn.setFixedLengthStreamingMode(body.length);
        OutputStream out = conn.getOutputStream();
        try {
            out.write(body);
        } finally {
            out.close();
        }
    }

    private static void checkStatus(HttpURLConnection conn, String url) throws IOException {
        int code = conn.getResponseCode();
        if (code < 200 || code >= 300) {
            throw new IOException("HTTP " + code + " from " + url);
        }
    }

    /** The charset parameter of a Content-Type value, or null. */
    private static String charsetOf(String contentType) {
        if (contentType == null) {
            return null;
        }
        for (String part : contentType.split(";")) {
            part = part.trim();
            if (part.regionMatches(true, 0, "charset=", 0, 8)) {
                return part.substring(8).replace("\"", "").trim();
            }
        }
        return null;
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }
}
