package ellanix;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The app's shipped string settings: key=value lines in the asset config.properties, served to
 * other processes by MainProcessStub.getStringSetting and read by ContentTextProvider.
 */
public class ConfigUtils {

    private static final String CONFIG_ASSET = "config.properties";

    /**
     * The value of key, or defValue when the file has no such key.
     *
     * @throws IOException when the settings file cannot be read
     */
    public static String getString(Context context, String key, String defValue) throws IOException {
        Properties config = new Properties();
        InputStream in = context.getAssets().open(CONFIG_ASSET);
        try {
            config.load(in);
        } finally {
            IoUtils.close(in);
        }
        return config.getProperty(key, defValue);
    }

    /**
     * The setting named by text, or text itself when there is no such setting.
     *
     * @throws IOException when the settings file cannot be read
     */
    public static String resolveText(Context context, String text) throws IOException {
        return getString(context, text, text);
    }
}
