package ellanix;

import android.util.Base64;

/**
 * Text form of binary report data: the encrypted report payload travels in JSON as Base64.
 */
public class Codec {

    /**
     * Standard Base64 on one line, without line breaks.
     */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
