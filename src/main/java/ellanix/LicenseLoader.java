/*
 * Reads the "ye_license" asset, DES-decrypts it, and parses the resulting JSON. From it, the code
 * adds one ModuleConfig per entry of the "module" array to LibModuleConfigs.moduleConfigs and sets
 * sdkLicenseCode and appSignMd5. load is the only public entry and runs readLicenseAsset,
 * decryptLicense and parseModule in that order. IO, JSON and security failures are all rethrown as
 * EngineRuntimeException, so callers handle one unchecked type. Module names map to ModuleId
 * through a fixed table.
 */
package ellanix;

import android.content.Context;

import com.daldato.optimizer.engine.EngineRuntimeException;
import com.daldato.optimizer.engine.impl.LibModuleConfigs;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LicenseLoader {
    /**
     * Snapshot of Config2.debugMode taken when the class initializes.
     */
    public static final boolean debugEnabled = Config2.debugMode;

    public static String sdkLicenseCode;
    public static String appSignMd5;

    /**
     * Raw map from module name to ModuleId, filled once in the static block. parseModule uses it
     * to resolve each module's id.
     */
    private static HashMap moduleIdMap = new HashMap();
    static {
        moduleIdMap.put("", LibModuleConfigs.ModuleId.MODULE_ID_AD);
        moduleIdMap.put("trashmgr", LibModuleConfigs.ModuleId.MODULE_ID_TRASH);
        moduleIdMap.put("processmgr", LibModuleConfigs.ModuleId.MODULE_ID_PROCESS_MGR);
        moduleIdMap.put("bootmgr", LibModuleConfigs.ModuleId.MODULE_ID_BOOT_MGR);
        moduleIdMap.put("antispam", LibModuleConfigs.ModuleId.MODULE_ID_ANTI_SPAM);
    }

    private static final String KEY_MODULE = "module";
    private static final String KEY_NAME = "module_name";
    private static final String KEY_ENABLED = "";
    private static final String KEY_SDK_LICENSE_CODE = "sdk_lc";
    private static final String KEY_APP_SIGN_MD5 = "app_sign_md5";

    private static final String fn_license = "ye_license";

    static {
        // Value in effect until load succeeds and replaces it with the license's sdk_lc entry.
        sdkLicenseCode = "sdk_lc_test";
    }

    /**
     * Builds the DES key through a SecretKeyFactory from a DESKeySpec. decryptLicense calls this
     * on every decryption.
     */
    private static Key createDesKey() {
        SecretKey secretKey = null;
        try {
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance ("DES");
            secretKey = keyFactory.generateSecret (new DESKeySpec ("".getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return secretKey;
    }

    public static void load(Context ctx) {
        try {
            // Steps run in a fixed order: read the raw bytes, decrypt them, then decode the
            // plaintext as a string for JSON parsing.
            String text = new String(decryptLicense(readLicenseAsset(ctx)));
            if (debugEnabled) {
                Logger.debug("LibLicenseHelper", "sdk license: " + text);
            }

            JSONObject conf = new JSONObject(text);
            // optJSONArray gives null when "module" is absent, so such a license adds no module
            // configs.
            JSONArray moduleList = conf.optJSONArray(KEY_MODULE);
            if (moduleList != null) {
                for (int i = 0; i < moduleList.length(); i++) {
                    ModuleConfig mc = parseModule(moduleList.optJSONObject(i));
                    // Entries are keyed by ModuleId, so a later entry with the same id replaces an
                    // earlier one. For example, two unknown names both resolve to
                    // MODULE_ID_INVALID, and only the second remains.
                    LibModuleConfigs.moduleConfigs.put(mc.moduleId, mc);
                }
            }

            // getString throws when sdk_lc is missing, and that becomes EngineRuntimeException.
            // Module configs put above stay in the map.
            sdkLicenseCode = conf.getString(KEY_SDK_LICENSE_CODE);
            // Unlike getString above, optString does not throw when the key is absent.
            appSignMd5 = conf.optString(KEY_APP_SIGN_MD5);
        } catch (IOException e) {
            throw new EngineRuntimeException("load license failed for io: " + e);
        } catch (JSONException e) {
            throw new EngineRuntimeException("load license failed for json: " + e);
        } catch (GeneralSecurityException e) {
            throw new EngineRuntimeException("load license failed for sec: " + e);
        }
    }

    /**
     * getString and getBoolean throw JSONException for missing or mistyped fields, which load
     * turns into EngineRuntimeException. A name not in moduleIdMap falls back to
     * MODULE_ID_INVALID.
     */
    private static ModuleConfig parseModule(JSONObject data) throws JSONException {
        ModuleConfig mc = new ModuleConfig();

        mc.moduleName = data.getString(KEY_NAME);
        mc.enabled = data.getBoolean(KEY_ENABLED);

        LibModuleConfigs.ModuleId id = (LibModuleConfigs.ModuleId) moduleIdMap.get(mc.moduleName);
        if (id == null) {
            id = LibModuleConfigs.ModuleId.MODULE_ID_INVALID;
        }
        mc.moduleId = id;

        return mc;
    }

    private static byte[] readLicenseAsset(Context context) throws IOException {
        InputStream is = null;
        ByteArrayOutputStream baos = null;

        try {
            is = context.getAssets().open(fn_license);
            baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
            while ((n = is.read(buffer)) != -1) {
                baos.write(buffer, 0, n);
            }
        } finally {
            IoUtils.close((Closeable) is);
            IoUtils.close(baos);
        }

        // Called after the finally block has closed the stream. Closing a ByteArrayOutputStream
        // has no effect, so its bytes are still readable.
        return baos.toByteArray();
    }

    private static byte[] decryptLicense(byte[] license)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // The transformation "DES" takes the provider's default mode and padding. doFinal decrypts
        // the whole buffer in one call and fails with BadPaddingException if the padding does not
        // check out.
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, createDesKey());

        return cipher.doFinal(license);
    }
}
