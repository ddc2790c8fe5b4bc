/*
 * Stand-in for the anti-spam servers, for runs and tests: one HTTP server on 127.0.0.1 for the
 * tools host (the data-version check and the data files), the report host and the SMS scan host.
 * The app reaches it through the JVM settings http.proxyHost and http.proxyPort, so its URLs stay
 * as written (ServerUrls.toolsUrl, reportAddUrl, scanSmsUrl).
 *
 * Data files: the folder holds one file per data version, named <type>.<format>.<version>, such
 * as antispam_phonelabel.1.5 (type antispam_phonelabel, data format 1, data version 5).
 *
 * POST .../toolsmisc with the body type=t1,t2,..&db_v=v1,v2,.. answers
 * {"responseHeader":{"status":200},"response":{"datas":[..]}} with, for each asked type the folder
 * holds, its newest file: {"type","dt_v" (format),"db_v" (version),"url","md5","size"}.
 * GET .../toolsmisc/files/<name> serves that file (404 when the folder has none).
 *
 * POST .../report/op/add with the body {"content":{"createTime":..,"msg":".."}} is stored as
 * received, and its entries are held: msg is the JSON array of entries, encrypted with the report
 * cipher (3DES/CBC, keyed by the app's key seed, which is read from the app's own DxbbReporter, and
 * createTime). The answer holds the sender's achievements as far as this server knows them:
 * msg_sum is the number of reports received from the sender's token, its rank is among the tokens
 * it has heard from, its level follows LEVELS. A body of another form gets status 400.
 *
 * POST .../scan_sms (same body form, one entry) is stored as received. When a held entry has the
 * scanned message's text, the answer is "spam" with that entry's reason, and the numbers of all
 * such entries under phones ({"number":{"reports":[{"id":tagid}]}}). Otherwise this server can't
 * judge it and answers without a response, which the app reads as no verdict.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

import com.daldato.optimizer.engine.dxmaster.DxbbReporter;

public class AntiSpamServer {

    /** The report counts at which the levels 1, 2, 3 and 4 begin. */
    private static final int[] LEVELS = {1, 5, 20, 100};

    /** A data file's name: type, format and version. */
    private static final Pattern DATA_FILE = Pattern.compile("(.+)\\.(\\d+)\\.(\\d+)");

    private final HttpServer server;
    private final File folder;
    private final List<String> reports = new ArrayList<String>();
    private final List<String> scans = new ArrayList<String>();
    /** The entries of the reports received, oldest first. */
    private final List<JSONObject> reported = new ArrayList<JSONObject>();
    private final List<String> downloads = new ArrayList<String>();
    /** Reports received per token. */
    private final Map<String, Integer> reportCounts = new HashMap<String, Integer>();

    /** Starts the server on a free port of 127.0.0.1, serving the data files of folder. */
    public AntiSpamServer(File folder) throws IOException {
        this.folder = folder.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The report bodies received, oldest first, as received. */
    public synchronized List<String> getReports() {
        return new ArrayList<String>(reports);
    }

    /** The scan bodies received, oldest first, as received. */
    public synchronized List<String> getScans() {
        return new ArrayList<String>(scans);
    }

    /** The names of the data files served, oldest first. */
    public synchronized List<String> getDownloads() {
        return new ArrayList<String>(downloads);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if ("GET".equals(method) && path.contains("/files/")) {
                serveFile(exchange, path.substring(path.lastIndexOf('/') + 1));
            } else if ("POST".equals(method) && path.endsWith("/toolsmisc")) {
                String body = readBody(exchange.getRequestBody());
                answer(exchange, 200, checkVersions(baseUrl(exchange) + path, parseForm(body)));
            } else if ("POST".equals(method) && path.endsWith("/report/op/add")) {
                String body = readBody(exchange.getRequestBody());
                String token = parseForm(exchange.getRequestURI().getRawQuery()).get("token");
                answer(exchange, 200, report(token, body));
            } else if ("POST".equals(method) && path.endsWith("/scan_sms")) {
                answer(exchange, 200, scan(readBody(exchange.getRequestBody())));
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        } finally {
            exchange.close();
        }
    }

    /** The newest held file of each asked type. */
    private JSONObject checkVersions(String toolsUrl, Map<String, String> form)
            throws IOException, JSONException {
        JSONArray datas = new JSONArray();
        String types = form.get("type");
        if (types != null) {
            for (String type : types.split(",")) {
                File newest = null;
                int newestVersion = -1;
                int format = 0;
                File[] files = folder.listFiles();
                for (int i = 0; files != null && i < files.length; i++) {
                    Matcher name = DATA_FILE.matcher(files[i].getName());
                    if (name.matches() && name.group(1).equals(type)
                            && Integer.parseInt(name.group(3)) > newestVersion) {
                        newest = files[i];
                        newestVersion = Integer.parseInt(name.group(3));
                        format = Integer.parseInt(name.group(2));
                    }
                }
                if (newest != null) {
                    JSONObject data = new JSONObject();
                    data.put("type", type);
                    data.put("dt_v", format);
                    data.put("db_v", newestVersion);
                    data.put("url", toolsUrl + "/files/" + newest.getName());
                    data.put("md5", md5Hex(Files.readAllBytes(newest.toPath())));
                    data.put("size", newest.length());
                    datas.put(data);
                }
            }
        }
        return envelope(200).put("response", new JSONObject().put("datas", datas));
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        File file = new File(folder, name);
        if (!file.isFile() || !folder.equals(file.getParentFile().getCanonicalFile())) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        synchronized (this) {
            downloads.add(name);
        }
        exchange.sendResponseHeaders(200, file.length());
        InputStream in = new FileInputStream(file);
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
    }

    /** Stores a report and answers the sender's achievements. */
    private synchronized JSONObject report(String token, String body) throws JSONException {
        if (token == null || !hasContent(body)) {
            return envelope(400);
        }
        reports.add(body);
        JSONArray entries = decrypt(body);
        for (int i = 0; i < entries.length(); i++) {
            reported.add(entries.getJSONObject(i));
        }
        Integer before = reportCounts.get(token);
        int count = (before != null ? before : 0) + 1;
        reportCounts.put(token, count);

        int defeated = 0;
        for (Integer other : reportCounts.values()) {
            if (other < count) {
                defeated++;
            }
        }
        int others = reportCounts.size() - 1;
        int level = levelOf(count);
        JSONObject levelObj = new JSONObject();
        levelObj.put("id", level);
        levelObj.put("name", "Level " + level);
        levelObj.put("currlevelsum", count);
        levelObj.put("nextlevelsum", level < LEVELS.length ? LEVELS[level] : count);
        levelObj.put("upgrade", level > levelOf(count - 1));
        JSONObject rank = new JSONObject();
        rank.put("score", others > 0 ? 100.0 * defeated / others : 100.0);
        rank.put("defeated", defeated);
        rank.put("level", levelObj);
        JSONObject response = new JSONObject();
        response.put("msg_sum", count);
        response.put("phone_sum", 0);
        response.put("rank", rank);
        response.put("share", new JSONObject().put("sum", 0).put("top", new JSONArray()));
        return envelope(200).put("response", response);
    }

    /** Stores a scan request and answers its verdict. */
    private synchronized JSONObject scan(String body) throws JSONException {
        if (!hasContent(body)) {
            return envelope(400);
        }
        scans.add(body);
        String content = decrypt(body).getJSONObject(0).optString("content");
        JSONObject spam = null;
        JSONObject phones = new JSONObject();
        for (JSONObject entry : reported) {
            if (content.length() > 0 && content.equals(entry.optString("content"))) {
                if (spam == null) {
                    spam = new JSONObject().put("spam", true).put("unsure", false)
                            .put("reason", entry.optInt("reason"));
                }
                JSONObject report = new JSONObject().put("id", entry.optInt("tagid"));
                phones.put(entry.optString("phone"),
                        new JSONObject().put("reports", new JSONArray().put(report)));
            }
        }
        if (spam == null) {
            return envelope(200);
        }
        JSONArray datas = new JSONArray().put(new JSONObject().put("spam", spam).put("phones", phones));
        return envelope(200).put("response", new JSONObject().put("datas", datas));
    }

    /** The entries a body {"content":{"createTime":..,"msg":".."}} carries. */
    private static JSONArray decrypt(String body) throws JSONException {
        JSONObject content = new JSONObject(body).getJSONObject("content");
        byte[] time = ByteBuffer.allocate(8).putLong(content.getLong("createTime")).array();
        try {
            Field seed = DxbbReporter.class.getDeclaredField("keySeed");
            seed.setAccessible(true);
            byte[] key = new byte[24];
            System.arraycopy((byte[]) seed.get(null), 0, key, 0, 16);
            System.arraycopy(time, 0, key, 16, 8);
            Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DESede")
                    .generateSecret(new DESedeKeySpec(key)), new IvParameterSpec(time));
            byte[] plain = cipher.doFinal(Base64.getDecoder().decode(content.getString("msg")));
            return new JSONArray(new String(plain, "UTF-8"));
        } catch (GeneralSecurityException | ReflectiveOperationException | IOException e) {
            throw new JSONException(e.toString());
        }
    }

    private static int levelOf(int count) {
        int level = 0;
        while (level < LEVELS.length && count >= LEVELS[level]) {
            level++;
        }
        return level;
    }

    /** True for a body {"content":{"createTime":..,"msg":".."}}. */
    private static boolean hasContent(String body) {
        try {
            JSONObject content = new JSONObject(body).getJSONObject("content");
            return content.has("createTime") && content.optString("msg").length() > 0;
        } catch (JSONException e) {
            return false;
        }
    }

    private static JSONObject envelope(int status) throws JSONException {
        return new JSONObject().put("responseHeader", new JSONObject().put("status", status));
    }

    /** The scheme and host the request was sent to, such as http://api-tools.vendor.example. */
    private static String baseUrl(HttpExchange exchange) {
        URI uri = exchange.getRequestURI();
        if (uri.getScheme() != null && uri.getRawAuthority() != null) {
            return uri.getScheme() + "://" + uri.getRawAuthority();
        }
        return "http://" + exchange.getRequestHeaders().getFirst("Host");
    }

    private static void answer(HttpExchange exchange, int code, JSONObject body)
            throws IOException {
        byte[] bytes = body.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        if (form != null) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    private static String md5Hex(byte[] data) throws IOException {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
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
