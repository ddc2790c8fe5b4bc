package ellanix;

import android.content.res.XmlResourceParser;

import com.baidu.mobilesecurity.accelerate.R;
import com.daldato.dxcordova.Action;
import com.daldato.dxcordova.DXCordovaActivity;

import org.apache.cordova.Config;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;

/**
 * The plugin table of a hybrid page, read from res/xml/config.xml (feature name → android-package
 * class; access origins → the URL whitelist). Runs each JS call on its plugin, made on first use.
 * A call whose service:action has a permission code in Action runs only when the page's URL holds
 * that permission.
 */
public class PluginManager {

    private final CordovaWebView webView;
    private final CordovaInterface cordova;
    private final HashMap<String, String> classNames = new HashMap<String, String>();
    private final HashMap<String, CordovaPlugin> plugins = new HashMap<String, CordovaPlugin>();

    public PluginManager(CordovaWebView webView, CordovaInterface cordova) {
        this.webView = webView;
        this.cordova = cordova;
        loadConfig();
    }

    private void loadConfig() {
        XmlResourceParser xml = cordova.getActivity().getResources().getXml(R.xml.config);
        try {
            String feature = null;
            int event = xml.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    String tag = xml.getName();
                    if ("feature".equals(tag)) {
                        feature = xml.getAttributeValue(null, "name");
                    } else if ("param".equals(tag) && feature != null
                            && "android-package".equals(xml.getAttributeValue(null, "name"))) {
                        classNames.put(feature, xml.getAttributeValue(null, "value"));
                    } else if ("access".equals(tag)) {
                        Config.addWhiteListEntry(xml.getAttributeValue(null, "origin"));
                    }
                } else if (event == XmlPullParser.END_TAG && "feature".equals(xml.getName())) {
                    feature = null;
                }
                event = xml.next();
            }
        } catch (Exception e) {
            LogUtil.errorWithCause("PluginManager", "Error reading config.xml", e);
        } finally {
            xml.close();
        }
    }

    public synchronized CordovaPlugin getPlugin(String service) {
        CordovaPlugin plugin = plugins.get(service);
        if (plugin == null) {
            String className = classNames.get(service);
            if (className == null) {
                return null;
            }
            try {
                plugin = (CordovaPlugin) Class.forName(className).newInstance();
            } catch (Exception e) {
                LogUtil.errorWithCause("PluginManager", "Error creating plugin " + className, e);
                return null;
            }
            plugin.initialize(cordova, webView);
            plugins.put(service, plugin);
        }
        return plugin;
    }

    public void exec(String service, String action, String callbackId, String rawArgs) {
        CallbackContext callbackContext = new CallbackContext(callbackId, webView);
        Action.Code code = Action.getCodeByKeyAndAction(service, action);
        if (code != Action.Code.UNKNOWN && cordova instanceof DXCordovaActivity
                && !((DXCordovaActivity) cordova).requestAction(code)) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR));
            return;
        }
        CordovaPlugin plugin = getPlugin(service);
        if (plugin == null) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR));
            return;
        }
        try {
            JSONArray args = new JSONArray(rawArgs);
            if (!plugin.execute(action, args, callbackContext)) {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR));
            }
        } catch (JSONException e) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
        }
    }

    public synchronized void onPause() {
        for (CordovaPlugin plugin : plugins.values()) {
            plugin.onPause();
        }
    }

    public synchronized void onResume() {
        for (CordovaPlugin plugin : plugins.values()) {
            plugin.onResume();
        }
    }
}
