package ellanix;

import android.database.Cursor;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;

public class IoUtils {

    /**
     * Closes the given {@code Reader}, {@code InputStream} or {@code OutputStream}, ignoring any
     * checked exceptions. Does nothing if the given object is null.
     */
    public static void close(Reader c) {
        close((Closeable) c);
    }

    public static void close(InputStream c) {
        close((Closeable) c);
    }

    public static void close(OutputStream c) {
        close((Closeable) c);
    }

    /**
     * The Closeable check comes first. Any other non-null cursor is closed directly, with
     * exceptions ignored.
     */
    public static void close(Cursor c) {
        if (c instanceof Closeable) {
            close((Closeable)c);
        } else if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static void close(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (Exception ignored) {
        }
    }

    public static int copyStream(InputStream in, OutputStream out) throws IOException {
        long l = copyStreamLong(in, out);
        // Past Integer.MAX_VALUE bytes this returns -1, though all bytes have already been
        // written.
        if (l > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) l;
    }

    public static long copyStreamLong(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        long total = 0;
        int count = 0;
        // Counts zero-length reads over the whole copy, not in a row. After 101 of them the loop
        // stops, so a source that keeps returning 0 cannot spin forever.
        int zero = 0;

        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
            total += count;
            if (count == 0) {
                zero += 1;
            }

            if (zero > 100) {
                break;
            }
        }

        return total;
    }

    /**
     * Writes everything left in {@code in} to {@code file}, replacing its content. The input
     * stream is left open for the caller; the file stream is closed.
     */
    public static void copyStream(InputStream in, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            copyStream(in, out);
            out.flush();
        } finally {
            close(out);
        }
    }

    /**
     * Reads the whole file. The file is read to its end rather than to its reported length, so
     * files under /proc, which report a length of 0, are read in full.
     */
    public static byte[] readFileBytes(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copyStream(in, out);
            return out.toByteArray();
        } finally {
            close(in);
        }
    }

    /**
     * Returns the file's content as UTF-8 text, or null when it cannot be read.
     */
    public static String readFile(String path) {
        try {
            return new String(readFileBytes(new File(path)), "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}
