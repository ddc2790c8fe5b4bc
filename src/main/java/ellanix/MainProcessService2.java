/*
 * Declares the remote contract of a process-management service, and every method throws
 * RemoteException because a call may cross processes through a Binder. MainProcessServiceStub
 * implements it on the receiving side: onTransact checks the interface descriptor, reads the
 * arguments from the Parcel in parameter order, calls the matching method and writes the result
 * back. asInterface returns the local object when the binder lives in this process and otherwise
 * wraps it in MainProcessServiceProxy. A changed signature here therefore needs matching changes
 * to the stub's reads and writes.
 */
package ellanix;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface MainProcessService2 extends IInterface {

    String getStatus() throws RemoteException;
    String getSummary() throws RemoteException;
    String getLog() throws RemoteException;
    /**
     * Strings cross the Parcel with readString and writeString, so a key, default or result can
     * arrive as null.
     */
    String getStringSetting(String key, String defValue) throws RemoteException;
    String getVersionName() throws RemoteException;
    String getUserId() throws RemoteException;
    void setLongSetting(String key, long value) throws RemoteException;
    void setProcessFilter(String filter) throws RemoteException;
    void reset() throws RemoteException;
    /**
     * Each boolean argument or result travels as an int: the stub reads any nonzero value as true
     * and writes 1 or 0 back.
     */
    void setPackageFlag(String pkgName, String key, int flag, boolean enabled) throws RemoteException;
    void setPackageEnabled(String pkgName, String key, boolean enabled) throws RemoteException;
    void setAppOption(String pkgName, String key, int option, boolean enabled) throws RemoteException;
    void setAppFlag(String pkgName, String key, boolean flag) throws RemoteException;
    void updateAppOption(String pkgName, String key, int option, boolean enabled) throws RemoteException;
    void updateAppEntry(String pkgName, String key, int value) throws RemoteException;
    int getIntSetting(String key, int defValue) throws RemoteException;
    String getStringByFlag(String key, boolean flag) throws RemoteException;
    boolean isSupported() throws RemoteException;
    boolean isRunning() throws RemoteException;
    boolean isAvailable() throws RemoteException;
    boolean isLocked() throws RemoteException;
    boolean isScreenOn() throws RemoteException;
    boolean isCharging() throws RemoteException;
    boolean isFlagEnabled(String key, boolean defValue) throws RemoteException;
    boolean hasAppRule(String pkgName, String key, int rule) throws RemoteException;
    String queryRecord(String key, String name, String value, int type, int count) throws RemoteException;
    void recordEvent(String key, String name, String value, int type, int count) throws RemoteException;
    void putPackageCount(String pkgName, String key, int count) throws RemoteException;
    void setIntForKey(String key, int value) throws RemoteException;
    String getPackageLabel(String pkgName) throws RemoteException;
    IBinder getPrimaryBinder() throws RemoteException;
    /**
     * The bytes arrive as one parcel byte array read with createByteArray, so their size counts
     * against the Binder transaction buffer.
     */
    void writeData(byte[] bytes) throws RemoteException;
    String getPackageInfo(String pkgName) throws RemoteException;
    IBinder getServiceBinder(String name) throws RemoteException;
    String getPackageName() throws RemoteException;
    void removeKey(String key) throws RemoteException;

    /**
     * Both list methods read the names with createStringArrayList and the flag as an int, and
     * reply with their boolean as 1 or 0.
     */
    boolean ignoreProcessList(List<String> list, boolean isSystem) throws RemoteException;
    boolean killProcessList(List<String> list, boolean isSystem) throws RemoteException;

    void setMode(int mode) throws RemoteException;

    IBinder getProcessBinder() throws RemoteException;
    IBinder getMonitorBinder() throws RemoteException;
    IBinder getCleanerBinder() throws RemoteException;
    IBinder getNotifyBinder() throws RemoteException;
    IBinder getStatsBinder() throws RemoteException;
    IBinder getAlarmBinder() throws RemoteException;
    IBinder getTaskBinder() throws RemoteException;
    IBinder getCacheBinder() throws RemoteException;
    IBinder getHelperBinder() throws RemoteException;
    /**
     * Transaction codes in the stub do not follow this declaration order: getWindowBinder and
     * getSettingsBinder take the two codes after isKeyEnabled, so a new method needs its own
     * unused code.
     */
    IBinder getWindowBinder() throws RemoteException;
    IBinder getSettingsBinder() throws RemoteException;

    boolean isServiceReady() throws RemoteException;

    void setEnabledFlag(String key, boolean flag) throws RemoteException;
    int getCountForFlag(String key, boolean flag) throws RemoteException;
    boolean isKeyEnabled(String key, boolean flag) throws RemoteException;
}
