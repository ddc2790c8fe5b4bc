package ellanix;

import android.content.Context;

import com.daldato.dxcordova.IDXApiSignature;

/**
 * Signs the hybrid page's API URLs (DXCordovaUtils.signatureApiUrl) the way the app signs its own
 * requests (DxHttpUtils.buildSignedUrl); extra params are signed with them.
 */
public class WebApiSignature implements IDXApiSignature {

    private final Context context;

    public WebApiSignature(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Called as (url, params, body) by DXCordovaUtils.
     */
    @Override
    public String appendDxUrlParams(String url, String params, String body) {
        return DxHttpUtils.buildSignedUrl(context, url, params);
    }
}
