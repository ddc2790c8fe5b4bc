/*
 * Stand-in for the feedback server (the host in FeedbackFragment's URL), for runs and tests: one
 * HTTP server on 127.0.0.1. The app reaches it through the JVM settings http.proxyHost and
 * http.proxyPort, so the URL stays as written.
 *
 * POST /feedback/advise?option=save&token=T[&age=A][&gender=G][&contact=C] with the body
 * {"request":{"content":"...","content-type":"text/plain"}} stores one Feedback and answers
 * {"responseHeader":{"status":"ok","errcode":"200"}}. A request without option=save, a token or
 * a content is not stored and gets status "fail" with errcode "400".
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedbackServer {

    /** One feedback as received. Age and gender are 0 when the request gave none. */
    public static class Feedback {
        public final String token;
        public final String text;
        public final int age;
        public final int gender;
        /** null when the request gave none. */
        public final String contact;

        Feedback(String token, String text, int age, int gender, String contact) {
            this.token = token;
            this.text = text;
            this.age = age;
            this.gender = gender;
            this.contact = contact;
        }
    }

    private final HttpServer server;
    private final List<Feedback> feedbacks = new ArrayList<Feedback>();

    /** Starts the server on a free port of 127.0.0.1. */
    public FeedbackServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/feedback/advise", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The feedbacks stored so far, oldest first. */
    public synchronized List<Feedback> getFeedbacks() {
        return new ArrayList<Feedback>(feedbacks);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String text = null;
            if ("POST".equals(exchange.getRequestMethod())) {
                text = contentOf(readBody(exchange.getRequestBody()));
            }
            String token = query.get("token");
            boolean stored = "save".equals(query.get("option")) && token != null && !token.isEmpty()
                    && text != null && !text.isEmpty();
            if (stored) {
                synchronized (this) {
                    feedbacks.add(new Feedback(token, text, intOf(query.get("age")),
                            intOf(query.get("gender")), query.get("contact")));
                }
            }
            String answer = "{\"responseHeader\":{\"status\":\"" + (stored ? "ok" : "fail")
                    + "\",\"errcode\":\"" + (stored ? "200" : "400") + "\"}}";
            byte[] bytes = answer.getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        } finally {
            exchange.close();
        }
    }

    /** The request's content text, or null when the body is not the expected JSON. */
    private static String contentOf(String body) {
        try {
            return new JSONObject(body).getJSONObject("request").optString("content", null);
        } catch (JSONException e) {
            return null;
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    private static int intOf(String value) {
        try {
            return value != null ? Integer.parseInt(value) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }
}
