/*
 * Contract between the Cordova info plugin and the host activity that supplies device, client and
 * user details. Each getter reports asynchronously through IResultCallback instead of returning a
 * value, so a provider may answer later or from another thread. The string constants are short
 * JSON keys for the fields of those reports, grouped by their comments to match the three getters.
 */
package com.daldato.dxcordova;

import org.json.JSONObject;

/**
 * @see com.daldato.dxcordova.plugins.DXCordovaInfo
 */
public interface IDXCordovaInfo {

    // deviceInfo
    public static final String DEVICE_LOCALE = "locale";
    public static final String DEVICE_WIDTH = "width";
    public static final String DEVICE_HEIGHT = "height";
    public static final String DEVICE_DPI = "dpi";
    public static final String DEVICE_VENDOR = "vendor";
    public static final String DEVICE_MODEL = "model";
    public static final String DEVICE_OPERATOR = "operator";
    public static final String DEVICE_SDK = "sdk";
    public static final String DEVICE_IMEI = "imei";
    public static final String DEVICE_IMSI = "imsi";
    public static final String DEVICE_LP = "lp";

    // clientInfo
    public static final String CLIENT_VERSION_NAME = "vn";
    public static final String CLIENT_VERSION_CODE = "vc";
    public static final String CLIENT_CHANNEL = "lc";
    public static final String CLIENT_PACKAGE = "pkg";

    // userInfo
    public static final String USER_NAME = "name";
    public static final String USER_TOKEN = "token";
    public static final String USER_ID = "id";
    public static final String USER_PHONE_NUM = "phone";
    public static final String USER_EMAIL = "mail";

    /**
     * DXCordovaInfo passes the provider's JSONObject on unchanged, so the keys chosen here are the
     * ones pages see.
     */
    public void getDeviceInfo(IResultCallback callback);

    public void getClientInfo(IResultCallback callback);

    public void getUserInfo(IResultCallback callback);

    public void getInfo(String key, IResultCallback callback);

    /**
     * The two send overloads let getInfo answer a single key with either a plain string or a JSON
     * object.
     */
    public static interface IResultCallback {

        public void send(JSONObject result);

        public void send(String result);
    }
}
