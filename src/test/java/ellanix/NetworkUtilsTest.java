package ellanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {
    private Context context;
    private ConnectivityManager cm;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private void setActive(int type, NetworkInfo.State state) {
        NetworkInfo.DetailedState detailed = state == NetworkInfo.State.CONNECTED
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        shadowOf(cm).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(detailed, type, 0, true, state));
    }

    @Test
    public void wifiIsTypeOne() {
        setActive(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
        assertEquals(1, NetworkUtils.getNetworkType(context));
        assertTrue(NetworkUtils.isNetworkConnected(context));
    }

    @Test
    public void mobileIsTypeFour() {
        setActive(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED);
        assertEquals(4, NetworkUtils.getNetworkType(context));
        assertTrue(NetworkUtils.isNetworkConnected(context));
    }

    @Test
    public void noNetworkOrDisconnectedIsMinusOne() {
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(-1, NetworkUtils.getNetworkType(context));
        assertFalse(NetworkUtils.isNetworkConnected(context));

        setActive(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED);
        assertEquals(-1, NetworkUtils.getNetworkType(context));
        assertFalse(NetworkUtils.isNetworkConnected(context));
    }
}
