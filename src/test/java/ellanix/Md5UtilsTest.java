package ellanix;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Md5UtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** DbUpdateManager accepts a downloaded db only when this matches the server's md5. */
    @Test
    public void md5HexOfFileIsLowercaseHexOfItsBytes() throws Exception {
        File file = tmp.newFile("db_test");
        FileOutputStream out = new FileOutputStream(file);
        out.write("hello".getBytes("UTF-8"));
        out.close();

        assertEquals("5d41402abc4b2a76b9719d911017c592",
                Md5Utils.md5Hex(IoUtils.readFileBytes(file)));
    }
}
