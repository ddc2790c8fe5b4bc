package ellanix;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SizeFormatterTest {

    @Test
    public void sizesUse1024StepsWithTwoDecimals() {
        assertEquals("0B", SizeFormatter.formatSize(0));
        assertEquals("1023B", SizeFormatter.formatSize(1023));
        assertEquals("1.00KB", SizeFormatter.formatSize(1024));
        assertEquals("1.50KB", SizeFormatter.formatSize(1536));
        // The update dialog's fallback size of 2 * 1024 * 1024 bytes
        assertEquals("2.00MB", SizeFormatter.formatSize(2 * 1024 * 1024));
        // 3,460,300 bytes (the shortcut download) is 3.29999 MB, rounded to 3.30
        assertEquals("3.30MB", SizeFormatter.formatSize(3460300L));
        assertEquals("5.00GB", SizeFormatter.formatSize(5L * 1024 * 1024 * 1024));
    }
}
