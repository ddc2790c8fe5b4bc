/*
 * Stand-in for Cordova 3's Config (that API is not served): the URL whitelist built from the
 * page's <access origin="..."/> entries. An origin is a URL prefix; "*" lets every URL through.
 */
package org.apache.cordova;

import java.util.ArrayList;
import java.util.List;

public class Config {

    private static final List<String> whiteList = new ArrayList<String>();

    public static synchronized void addWhiteListEntry(String origin) {
        whiteList.add(origin);
    }

    public static synchronized boolean isUrlWhiteListed(String url) {
        for (String origin : whiteList) {
            if ("*".equals(origin) || url.startsWith(origin)) {
                return true;
            }
        }
        return false;
    }
}
