/*
 * Contract for the share plugin. shareTo hands a share URI to the host, and canShare reports
 * whether a target is available through a callback that may carry a boolean or a full JSONObject.
 * Target codes run from zero up to, but not including, SHARE_MAX.
 */
package com.daldato.dxcordova;

import java.net.URISyntaxException;

import org.json.JSONObject;

/**
 * @see com.daldato.dxcordova.plugins.DXCordovaShare
 */
public interface IDXCordovaShare {

    public static final int SHARE_TO_OTHERS = 0;
    public static final int SHARE_TO_WEIBO = 1;
    public static final int SHARE_TO_WEIXIN = 2;
    public static final int SHARE_TO_WEIXIN_PYQ = 3;
    public static final int SHARE_TO_QQ = 4;
    public static final int SHARE_TO_QQ_S = 5;
    public static final int SHARE_TO_QQ_WEIBO = 6;
    public static final int SHARE_TO_RENREN = 7;
    public static final int SHARE_TO_SOUHU_WEIBO = 8;
    public static final int SHARE_TO_MAIL = 9;
    public static final int SHARE_TO_SMS = 10;
    public static final int SHARE_TO_POCKET = 11;
    public static final int SHARE_TO_EVERNOTE = 12;
    /**
     * One past the last target code; DXCordovaShare answers a query at or above it with an empty
     * object and does not call canShare.
     */
    public static final int SHARE_MAX = 13;

    /**
     * Lies below every target code and is the lowest value DXCordovaShare's query passes through
     * to canShare.
     */
    public static final int SUPPORT_LIST = -1;

    public void shareTo(String uri) throws URISyntaxException;

    public void canShare(int shareTo, IResultCallback callback);

    public static interface IResultCallback {

        public void send(JSONObject result);

        public void send(boolean result);
    }

    /**
     * Scheme and parameter names for share URIs of the kind shareTo receives.
     */
    public static final String URI_SCHEME = "share";
    public static final String URI_CHOOSER = "chooser";
    public static final String URI_CONTENT_TYPE = "type";
    public static final String URI_CONTENT_SUBJECT = "subject";
    public static final String URI_CONTENT_TITLE = "title";
    public static final String URI_CONTENT_TEXT = "text";
    public static final String URI_CONTENT_STREAM = "stream";

}
