/*
 * Contract for a downloader supplied by the host: download takes app parameters in a SparseArray
 * keyed by Info ordinals and reports through IWebDownloadCallback. install and cancel take no
 * arguments, so they act on state the implementation keeps from download.
 */
package com.daldato.dxcordova;

import android.content.Context;
import android.util.SparseArray;

public interface IWebDownloader {

    public void download(Context context, SparseArray<Object> paramsMap, IWebDownloadCallback callback);

    public void install();

    public void cancel();

    public String getDownloadPath();

    /**
     * The downloadStart fields: toString() is the JSON key, ordinal() the index in the params
     * map.
     */
    public enum Info {
        APK_URL("apkUrl"),
        PKG_NAME("pkgName"),
        APP_NAME("appName"),
        VERSION_NAME("versionName"),
        VERSION_CODE("versionCode"),
        APK_SIZE("apkSize"),
        ICON_URL("iconUrl"),
        APK_CHECKSUM("apkChecksum");

        /**
         * JSON key that toString returns in place of the constant's name.
         */
        private final String key;

        Info(String key) {
            this.key = key;
        }

        @Override
        public String toString() {
            return key;
        }
    }

}
