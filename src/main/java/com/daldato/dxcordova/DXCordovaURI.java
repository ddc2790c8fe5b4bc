/*
 * Parses the string forms used by the web layer. Prefixed intent URIs have their leading scheme
 * removed and are handed to Intent.parseUri. Share URIs of the form "share:<code>?k=v&k2=v2" are
 * read for their numeric code and their key/value pairs. Those pairs are then turned into an
 * ACTION_SEND intent.
 */
package com.daldato.dxcordova;

import android.content.Intent;
import android.net.Uri;

import ellanix.LogUtil;

import java.net.URISyntaxException;
import java.util.HashMap;

public class DXCordovaURI {

    public static Intent getIntent(String url) throws URISyntaxException {

        // Drops everything up to the first colon, so "x:intent:#Intent;end" is parsed as
        // "intent:#Intent;end". With no colon, or a colon at index 0, the string is parsed
        // unchanged.
        int posEgal = url.indexOf(':');
        if (posEgal > 0) {
            url = url.substring(posEgal + 1);
        }

        return Intent.parseUri(url, 0);
    }

    public static String getSchme(String url) {
        String schme = null;

        // Returns null when there is no colon or the colon is first, so ":abc" has no scheme.
        int posEgal = url.indexOf(':');
        if (posEgal > 0) {
            schme = url.substring(0, posEgal);
        }

        return schme;
    }

    public static Intent getShareIntent(String uri) throws URISyntaxException {
        HashMap shareMap = getShareMap(uri);

        // Missing keys become null extras; the stream extra is added only when present, parsed as
        // a Uri.
        Intent it = new Intent(Intent.ACTION_SEND);
        it.setType((String) shareMap.get("type"));
        it.putExtra(Intent.EXTRA_SUBJECT, (String) shareMap.get("subject"));
        it.putExtra(Intent.EXTRA_TITLE, (String) shareMap.get("title"));
        it.putExtra(Intent.EXTRA_TEXT, (String) shareMap.get("text"));
        String stream = (String) shareMap.get("stream");
        if (stream != null) {
            it.putExtra(Intent.EXTRA_STREAM, Uri.parse(stream));
        }
        it.putExtra("chooser", (String) shareMap.get("chooser"));

        return it;
    }

    public static Intent getShareIntent(HashMap shareMap) {
        Intent it = new Intent(Intent.ACTION_SEND);

        it.setType((String) shareMap.get("type"));
        it.putExtra(Intent.EXTRA_SUBJECT, (String) shareMap.get("subject"));
        it.putExtra(Intent.EXTRA_TITLE, (String) shareMap.get("title"));
        it.putExtra(Intent.EXTRA_TEXT, (String) shareMap.get("text"));
        String stream = (String) shareMap.get("stream");
        if (stream != null) {
            it.putExtra(Intent.EXTRA_STREAM, Uri.parse(stream));
        }
        it.putExtra("chooser", (String) shareMap.get("chooser"));

        return it;
    }

    public static int getShareCode(String uri) throws URISyntaxException {
        if (!"share".equals(getSchme(uri))) {
            LogUtil.error("DXCordovaURI", "The URI must start with \"share:\"");
            throw new URISyntaxException(uri, "The URI must start with \"share:\"");
        }

        // For "share:5?text=hi", the head is at 5 and the tail at 7, so the code is "5" and 5 is
        // returned. "share:?text=hi" gives an empty code and returns 0. A non-numeric code throws
        // NumberFormatException from Integer.valueOf.
        int iSplitHead = uri.indexOf(":");
        int iSplitTail = uri.lastIndexOf("?");

        if (iSplitTail <= iSplitHead || iSplitHead <= -1) {
            LogUtil.error("DXCordovaURI", "The sheme and the content must splited by '?' in the URI.");
            throw new URISyntaxException(uri, "The sheme and the content must splited by '?' in the URI.");
        }

        String code = uri.substring(iSplitHead + 1, iSplitTail);

        if (code.length() > 0) {
            return Integer.valueOf(code).intValue();
        }

        return 0;
    }

    public static HashMap getShareMap(String uri) throws URISyntaxException {
        if (!"share".equals(getSchme(uri))) {
            LogUtil.error("DXCordovaURI", "The URI must start with \"share:\"");
            throw new URISyntaxException(uri, "The URI must start with \"share:\"");
        }

        // With no '?', lastIndexOf gives -1, so the check below fails and a URISyntaxException is
        // thrown.
        int iSplitHead = uri.lastIndexOf("?");

        if ((iSplitHead + 1) <= 0) {
            LogUtil.error("DXCordovaURI", "The sheme and the content must splited by '?' in the URI.");
            throw new URISyntaxException(uri, "The sheme and the content must splited by '?' in the URI.");
        }

        String content = uri.substring(iSplitHead + 1);

        // Pairs without '=' are dropped, and the split limit of 2 keeps any '=' inside values.
        // Only values are URL-decoded, and a repeated key keeps its last value:
        // "share:?text=a%20b&x" gives {text="a b"}.
        String shareKvs[] = content.split("&");
        HashMap shareMap = new HashMap();
        for (String s : shareKvs) {
            String kv[] = s.split("=", 2);
            if (kv.length > 1) {
                shareMap.put(kv[0], Uri.decode(kv[1]));
            }
        }

        return shareMap;
    }

}
