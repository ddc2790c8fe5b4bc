package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the update server: an HTTP server on 127.0.0.1 holding some versions of the app.
 * A check (path ending in "/check", query "vc=N") gets the newest version above N as JSON
 * {versionCode, versionName, description, showType, state, size, url}, or {"versionCode":0} when
 * it holds none; the url is "http://<check host>/archive/<versionCode>.apk", whose GET gets that
 * version's archive. The code reaches it as its HTTP proxy (http.proxyHost=127.0.0.1,
 * http.proxyPort=getPort()).
 */
public class UpdateServer {

    private static class Version {
        String name;
        File archive;
        String description;
    }

    private final HttpServer server;
    private final TreeMap<Integer, Version> versions = new TreeMap<Integer, Version>();

    private UpdateServer() throws IOException {
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        this.server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
    }

    public static UpdateServer start() throws IOException {
        UpdateServer updateServer = new UpdateServer();
        updateServer.server.start();
        return updateServer;
    }

    public int getPort() {
        return this.server.getAddress().getPort();
    }

    public void stop() {
        this.server.stop(0);
    }

    /** Holds this version from now on; description is the prompt's JSON {diog_msg, diog_btn}. */
    public synchronized void addVersion(int versionCode, String versionName, File archive, String description) {
        Version v = new Version();
        v.name = versionName;
        v.archive = archive;
        v.description = description;
        this.versions.put(versionCode, v);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith("/check")) {
                answerCheck(exchange);
            } else if (path.startsWith("/archive/") || path.contains("/archive/")) {
                String name = path.substring(path.lastIndexOf('/') + 1);
                Version v;
                synchronized (this) {
                    v = name.endsWith(".apk") ? this.versions.get(
                            Integer.valueOf(name.substring(0, name.length() - 4))) : null;
                }
                if (v == null || !v.archive.isFile()) {
                    exchange.sendResponseHeaders(404, -1);
                    return;
                }
                exchange.sendResponseHeaders(200, v.archive.length());
                InputStream in = new FileInputStream(v.archive);
                OutputStream out = exchange.getResponseBody();
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                    out.close();
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        } finally {
            exchange.close();
        }
    }

    private void answerCheck(HttpExchange exchange) throws IOException {
        int current = 0;
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("vc=")) {
                    current = Integer.parseInt(pair.substring(3));
                }
            }
        }
        String body;
        synchronized (this) {
            Map.Entry<Integer, Version> newest = this.versions.lastEntry();
            if (newest == null || newest.getKey() <= current) {
                body = "{\"versionCode\":0}";
            } else {
                Version v = newest.getValue();
                String host = exchange.getRequestHeaders().getFirst("Host");
                body = "{\"versionCode\":" + newest.getKey()
                        + ",\"versionName\":" + quote(v.name)
                        + ",\"description\":" + quote(v.description)
                        + ",\"showType\":0,\"state\":1"
                        + ",\"size\":" + v.archive.length()
                        + ",\"url\":" + quote("http://" + host + "/archive/" + newest.getKey() + ".apk") + "}";
            }
        }
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                b.append('\\');
            }
            b.append(c);
        }
        return b.append('"').toString();
    }
}
