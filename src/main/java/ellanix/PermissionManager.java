/*
 * Decides whether a page URL may trigger an action code. update replaces the rules from JSON, each
 * rule compiling into UrlPermission entries, and requestAction checks the per-host map first, then
 * the rules in insertion order, denying when none match.
 */
package ellanix;

import android.webkit.URLUtil;

import com.daldato.dxcordova.Action;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PermissionManager {

    private boolean enabled = true;

    /**
     * URL的正则表达式定义：
     * 1. scheme：非必须，可填*表示任意协议，或合法scheme -> ([a-z-]+)
     * 2. host：非必须，可填*表示任意域名，或域名带可选通配符前缀 -> ((\*\.)?主机名)
     * 3. port：非必须 -> (:(\d+))
     * 4. path：非必须，以/开头
     */
    private final Pattern urlPattern = Pattern.compile("^((\\*|[a-z-]+)://)?(\\*|((\\*\\.)?[^*/:]+))?(:(\\d+))?(/.*)?");

    private ArrayList entries = new ArrayList();

    private HashMap permsByUrl = new HashMap();

    private String escapeRegex(String url, boolean isAutoEscape) {
        StringBuilder nstr = new StringBuilder();
        char c;
        int slashes = 0;
        for (int i = 0; i < url.length(); i++) {
            c = url.charAt(i);
            if (c == '/') {
                slashes++;
            }
            if (c == '*' && isAutoEscape) {
                nstr.append(slashes < 3 && i < url.length() - 1 ? "[^/]" : ".");
            } else if ("\\.[]{}()^$?+|".indexOf(c) > -1) {
                nstr.append('\\');
            }
            nstr.append(c);
        }
        return nstr.toString();
    }

    private void addPerm(String url, String permstring) {
        LogUtil.debug("PermManager", "addPerm(" + url + ", " + permstring + ")");
        ActionPermissions perm = ActionPermissions.parse(permstring);
        if (url.startsWith("http") || url.startsWith("file://")) {
            entries.add(new UrlPermission(Pattern.compile(escapeRegex(url, true)), perm));
        } else {
            entries.add(new UrlPermission(Pattern.compile(escapeRegex("http://" + url, true)), perm));
            entries.add(new UrlPermission(Pattern.compile(escapeRegex("https://" + url, true)), perm));
        }
    }

    private void clearAll() {
        entries.clear();
        permsByUrl.clear();
    }

    public void update(JSONArray array) {
        // A null array keeps the current rules; otherwise all rules are cleared first, and an
        // entry missing url or perm is logged and skipped without stopping the rest.
        if (array != null) {
            clearAll();
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject obj = (JSONObject) array.get(i);
                    String url = obj.getString("url");
                    String perm = obj.getString("perm");
                    addPerm(url.trim(), perm.trim());
                } catch (JSONException e) {
                    LogUtil.error("PermManager", "update json error!");
                }
            }
        }
    }

    public boolean requestAction(String url, Action.Code code){
        LogUtil.debug("PermManager", "requestAction(" + url + " , " + code + ")");
        boolean result = true;
        // UNKNOWN codes are always allowed.
        if(code != Action.Code.UNKNOWN){
            String strippedUrl = null;
            if (URLUtil.isNetworkUrl(url) && enabled) {
                final Matcher m = urlPattern.matcher(url);
                // The lookup key drops port and path; a URL that is not http(s) or does not match
                // keeps its full text as the key.
                if (m.matches()) {
                    strippedUrl = m.group(1) + m.group(3);
                }
            }
            if (strippedUrl == null) {
                strippedUrl = url;
            }

            if (permsByUrl.containsKey(strippedUrl)) {
                ActionPermissions p = (ActionPermissions) permsByUrl.get(strippedUrl);
                result = p.isAllowed(code);
            }else{
                Iterator itr = entries.iterator();
                UrlPermission p;
                while (itr.hasNext()) {
                    p = (UrlPermission) itr.next();
                    // Rules match the full URL, not the stripped key, and the first match decides.
                    final Matcher m = p.pattern.matcher(url);
                    if (m.matches()) {
                        return p.permissions.isAllowed(code);
                    }
                }
                result= false;
                LogUtil.debug("PermManager", "URL: " + url + " Code:" + code + " Return: " + result + ".");
            }


        }
        return result;
    }

}
