/*
 * Builds signed request URLs and posts text bodies to them through DxHttpClient. Every URL gets an
 * auth version, app key, millisecond nonce and the common report parameters, then a signature "s"
 * computed over all of those parameters; the post helpers differ only in which client method they
 * call, whether the response is logged and which timeouts the client uses.
 */
package ellanix;

import android.content.Context;
import android.text.TextUtils;

import com.daldato.optimizer.utils.DxHttpClient;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class DxHttpUtils {
    private static final boolean DEBUG = Config2.debugMode;

    public static String postSignedRequest(Context context, String baseUrl, String content)
            throws IOException {
        // Short form with no extra query parameters.
        return postSignedRequest(context, baseUrl, content, null);
    }

    public static String postSignedRequest(Context context, String baseUrl, String content,
            String moreParams) throws IOException {
        String url = DxHttpUtils.buildSignedUrl(context, baseUrl, moreParams);
        if (DEBUG) {
            Logger.debug("DxHttpUtils", "request: " + url + ", content size: " + content.length()
                    + ", content: " + content);
        }
        // Uses the client's post method, while the two variants below use postText.
        String respData = DxHttpClient.getInstance().post(
                context, url, content, "UTF-8", null, false);
        return respData;
    }

    public static String postSignedRequestLogged(Context context, String baseUrl, String content,
            String moreParams) throws IOException {
        String url = DxHttpUtils.buildSignedUrl(context, baseUrl, moreParams);
        if (DEBUG) {
            Logger.debug("DxHttpUtils", "request: " + url + ", content size: " + content.length()
                    + ", content: " + content);
        }
        String respData = DxHttpClient.getInstance().postText(
                context, url, content, "UTF-8", null, false);
        if (DEBUG) {
            Logger.debug("DxHttpUtils", "response: " + respData + ", url: " + baseUrl);
        }
        return respData;
    }

    public static String postSignedRequestWithTimeout(Context context, String baseUrl,
            String content,
            String moreParams, int connTimeout, int readTimeout) throws IOException {
        String url = DxHttpUtils.buildSignedUrl(context, baseUrl, moreParams);
        if (DEBUG) {
            Logger.debug("DxHttpUtils", "request: " + url + ", content size: " + content.length()
                    + ", content: " + content);
        }
        // Gets a client set up with the given connection and read timeouts instead of the default
        // instance.
        DxHttpClient httpClient = DxHttpClient.getInstance(connTimeout, readTimeout);
        String respData = httpClient
                .postText(context, url, content, "UTF-8", null, false);
        if (DEBUG) {
            Logger.debug("DxHttpUtils", "response: " + respData + ", url: " + baseUrl);
        }
        return respData;
    }

    public static String buildSignedUrl(Context context, String baseUrl) {
        return buildSignedUrl(context, baseUrl, null);
    }

    public static String buildSignedUrl(Context context, String baseUrl, String moreParams) {
        long now = System.currentTimeMillis();
        StringBuilder builder = new StringBuilder();
        builder.append(baseUrl);
        // Works for each base form: "h/p" becomes "h/p?auth_ver=2...", "h/p?a=1" gets
        // "&auth_ver=2...", and "h/p?" gets nothing added before the first parameter.
        if (!baseUrl.contains("?")) {
            builder.append('?');
        } else if (!baseUrl.endsWith("?")) {
            builder.append("&");
        }
        builder.append("auth_ver=2");
        builder.append("&appkey=").append(Config2.defaultHost);
        // The current time in milliseconds is the nonce, so URLs built in different milliseconds
        // carry different values.
        builder.append("&nonce=").append(now);
        builder.append("&").append(ReportParamsBuilder.buildParams(context));
        if (moreParams != null) {
            builder.append("&").append(moreParams);
        }
        // The signature covers everything appended so far; "s" is added afterwards, so it is not
        // part of its own input.
        String s = signUrl(builder.toString());
        builder.append("&s=").append(s);
        return builder.toString();
    }

    /**
     * Parses the query, sorts parameters by name in a TreeMap, joins each name to its value ("-"
     * for an empty value), appends Config2.defaultPath and returns the MD5 hex; "b=2&a=" becomes
     * "a-b2" plus that suffix before hashing. A repeated name keeps only its last value.
     */
    private static String signUrl(String url) {
        final List<NameValuePair> params;
        try {
            params = URLEncodedUtils.parse(new URI(url), "UTF-8");
        } catch (URISyntaxException e) {
            if (DEBUG) {
                Logger.warnWithException("DxHttpUtils", "failed to parse url: " + url, e);
            }
            // A malformed URL escapes as an IOException even though no exception is declared, so
            // callers of buildSignedUrl can receive it unchecked.
            throw sneakyThrow(new IOException("failed to parse url: " + url));
        }
        Map<String, String> sortedParams = new TreeMap<String, String>();
        for (NameValuePair pair : params) {
            sortedParams.put(pair.getName(), pair.getValue());
        }
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : sortedParams.entrySet()) {
            builder.append(entry.getKey()).append(
                    TextUtils.isEmpty(entry.getValue()) ? "-" : entry.getValue());
        }
        builder.append(Config2.defaultPath);
        return Md5Utils.md5Hex(builder.toString());
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original exception is thrown unchanged; the
        // RuntimeException return type only lets callers write "throw".
        throw (T) thrown;
    }
}
