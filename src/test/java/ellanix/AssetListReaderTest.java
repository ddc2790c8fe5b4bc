package ellanix;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.FileOutputStream;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AssetListReaderTest {

    /** ProcessManager keeps a package alive when its white list names it or a "prefix.*" entry. */
    @Test
    public void whiteListMatchesNamesAndStarPatterns() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FileOutputStream out = context.openFileOutput("process_white_list.txt", 0);
        out.write("com.example.keep\n  com.daldato.*  \n\n".getBytes("UTF-8"));
        out.close();

        HashSet<String> list = AssetListReader.loadSet(context, "process_white_list.txt");

        assertTrue(AssetListReader.matches("com.example.keep", list));
        assertTrue(AssetListReader.matches("com.daldato.optimizer", list));
        assertFalse(AssetListReader.matches("com.example.keeper", list));
        assertFalse(AssetListReader.matches("org.other", list));
    }
}
