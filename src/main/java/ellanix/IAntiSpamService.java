/*
 * Binder contract for the anti-spam service, implemented by AntiSpamServiceImpl through the stub
 * and used by AntiSpamManager. The manager forwards only nine of these thirteen methods, leaving
 * out filtered text with options, hints, statistics and reload.
 */
package ellanix;

import android.os.IInterface;
import android.os.RemoteException;

import com.daldato.optimizer.engine.antispam.model.Category;
import com.daldato.optimizer.engine.antispam.model.SpamSmsInfo;

import java.util.Map;

public interface IAntiSpamService extends IInterface {

    public SpamSmsInfo getSpamSmsInfo(String address, String body) throws RemoteException;

    public Category getCategory(String name, String body) throws RemoteException;

    public String getTagByNumber(String numberOrName) throws RemoteException;

    public String getTagByKeyword(String body) throws RemoteException;

    public String getFilteredText(String numberOrName, boolean useSharedStore,
            boolean useRemoteStore) throws RemoteException;

    public String getFilteredTextWithOptions(String numberOrName, boolean useSharedStore,
            boolean useRemoteStore, boolean useLocalStore) throws RemoteException;

    public String getHintByNumber(String numberOrName) throws RemoteException;

    /**
     * Raw Map; the implementation returns whatever TextFilterEngine.getStatistics gives.
     */
    public Map getStatistics() throws RemoteException;

    /**
     * The implementation does not report a failed reload as an IOException; it swallows it.
     */
    public void reload() throws RemoteException;

    public void clearData() throws RemoteException;

    public boolean isSmsFilterEnabled() throws RemoteException;

    public boolean isCallFilterEnabled() throws RemoteException;

    public boolean isContactFilterEnabled() throws RemoteException;
}
