/*
 * Wraps an input stream and XORs each byte it returns with a repeating key. A single key position
 * advances one step per byte across read(), read(byte[], int, int) and skip, so mixing these calls
 * keeps the stream and the key aligned. Skipping reads through the data and decodes it so that the
 * position still moves.
 */
package ellanix;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decrypted with given key 
 */
public class XorInputStream extends FilterInputStream {

    public static final byte[] DEFAULT_KEY = "XOR_KEY_PLACEHOLDER".getBytes();

    private byte[] key;
    /**
     * The index into key for the next byte; it wraps to 0 after the last key byte, so with a
     * 3-byte key the position is 2 after 5 bytes.
     */
    private int keyPosition = 0;

    public XorInputStream(InputStream in, byte[] key) {
        super(in);
        this.key = key;
        keyPosition = 0;
    }

    @Override
    public int read() throws IOException {
        int ch = in.read();
        if (ch == -1) {
            return -1;
        }
        // Masking with 0xFF keeps the result in 0–255, so a decoded byte is never confused with
        // the -1 end-of-stream value.
        ch ^= key[keyPosition] & 0xFF;
        keyPosition = (keyPosition + 1) % key.length;

        return ch;
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        int n = super.read(buffer, offset, count);
        if (n == -1) {
            return -1;
        }

        for (int i = 0; i < n; ++i) {
            byte b = buffer[offset + i];
            b ^= key[keyPosition];
            keyPosition = (keyPosition + 1) % key.length;

            buffer[offset + i] = b;
        }

        return n;
    }

    @Override
    public long skip(long n) throws IOException {
        long toRead = 0;
        long totalRead = 0;
        byte[] buffer = new byte[512];

        while (totalRead < n) {
            toRead = n - totalRead;
            toRead = toRead < buffer.length ? toRead : buffer.length;
            // Goes through this class's read so that each skipped byte advances keyPosition; at
            // end of stream the loop stops and returns fewer bytes than requested.
            toRead = read(buffer, 0, (int) toRead);
            if (toRead == -1) {
                break;
            }
            totalRead += toRead;
        }

        return totalRead;
    }

}
