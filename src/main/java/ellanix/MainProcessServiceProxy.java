package ellanix;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Client side of the main-process service when it lives in another process: each call is written
 * to a Parcel in the order MainProcessServiceStub.onTransact reads it, sent under the stub's
 * transaction code, and the reply is read back. Booleans travel as ints, binders as strong
 * binders. In the same process MainProcessServiceStub.asInterface returns the stub itself instead.
 */
class MainProcessServiceProxy implements MainProcessService2 {
    private static final String DESCRIPTOR = "com.daldato.optimizer.processesbase.IMainProcessService";

    private final IBinder remote;

    MainProcessServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    /** A request Parcel that starts with the interface token. */
    private static Parcel args() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        return data;
    }

    /** Sends data (and recycles it); the reply is returned past its exception header. */
    private Parcel call(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.remote.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RemoteException | RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }

    private void callVoid(int code, Parcel data) throws RemoteException {
        call(code, data).recycle();
    }

    private String callString(int code, Parcel data) throws RemoteException {
        Parcel reply = call(code, data);
        try {
            return reply.readString();
        } finally {
            reply.recycle();
        }
    }

    private int callInt(int code, Parcel data) throws RemoteException {
        Parcel reply = call(code, data);
        try {
            return reply.readInt();
        } finally {
            reply.recycle();
        }
    }

    private boolean callBoolean(int code, Parcel data) throws RemoteException {
        return callInt(code, data) != 0;
    }

    private IBinder callBinder(int code, Parcel data) throws RemoteException {
        Parcel reply = call(code, data);
        try {
            return reply.readStrongBinder();
        } finally {
            reply.recycle();
        }
    }

    @Override
    public String getStatus() throws RemoteException {
        return callString(MainProcessServiceStub.TRANSACTION_getStatus, args());
    }

    @Override
    public String getSummary() throws RemoteException {
        return callString(MainProcessServiceStub.TRANSACTION_getSummary, args());
    }

    @Override
    public String getLog() throws RemoteException {
        return callString(MainProcessServiceStub.TRANSACTION_getLog, args());
    }

    @Override
    public String getStringSetting(String key, String defValue) throws RemoteException {
        Parcel data = args();
        data.writeString(key);
        data.writeString(defValue);
        return callString(MainProcessServiceStub.TRANSACTION_getStringSetting, data);
    }

    @Override
    public String getVersionName() throws RemoteException {
        return callString(MainProcessServiceStub.TRANSACTION_getVersionName, args());
    }

    @Override
    public String getUserId() throws RemoteException {
        return callString(MainProcessServiceStub.TRANSACTION_getUserId, args());
    }

    @Override
    public void setLongSetting(String key, long value) throws RemoteException {
        Parcel data = args();
        data.writeString(key);
        data.writeLong(value);
        callVoid(MainProcessServiceStub.TRANSACTION_setLongSetting, data);
    }

    @Override
    public void setProcessFilter(String filter) throws RemoteException {
        Parcel data = args();
        data.writeString(filter);
        callVoid(MainProcessServiceStub.TRANSACTION_setProcessFilter, data);
    }

    @Override
    public void reset() throws RemoteException {
        callVoid(MainProcessServiceStub.TRANSACTION_reset, args());
    }

    @Override
    public void setPackageFlag(String pkgName, String key, int flag, boolean enabled) throws RemoteException {
        Parcel data = args();
        data.writeString(pkgName);
        data.writeString(key);
        data.writeInt(flag);
        data.writeInt(enabled ? 1 : 0);
        callVoid(MainProcessServiceStub.TRANSACTION_setPackageFlag, data);
    }

    @Override
    public void setPackageEnabled(String pkgName, String key, boolean enabled) throws RemoteException {
        Parcel data = args();
        data.writeString(pkgName);
        data.writeString(key);
        data.writeInt(enabled ? 1 : 0);
        callVoid(MainProcessServiceStub.TRANSACTION_setPackageEnabled, data);
    }

    @Override
    public void setAppOption(String pkgName, String key, int option, boolean enabled) throws RemoteException {
        Parcel data = args();
        data.writeString(pkgName);
        data.writeString(key);
        data.writeInt(option);
        data.writeInt(enabled ? 1 : 0);
        callVoid(MainProcessServiceStub.TRANSACTION_setAppOption, data);
    }

    @Override
    public void setAppFlag(String pkgName, String key, boolean flag) throws RemoteException {
        Parcel data = args();
        data.writeString(pkgName);
        data.writeString(key);
        data.writeInt(flag ? 1 : 0);
        callVoid(MainProcessServiceStub.TRANSACTION_setAppFlag, data);
    }

    @Override
    public void updateAppOption(String pkgName, String key, int option, boolean enabled) throws RemoteException {
        Parcel data = args();
        data.writeString(pkgName);
        data.writeString(key);
        data.writeInt(option);
        data.writeInt(enabled ? 1 : 0);
        callVoid(MainProcessServiceStub.TRANSACTION_updateAppOption, data);
    }

    @Override
    public void updateAppEntry(String pkgName, String key, int value) throws RemoteException {
        Parcel data = args();
        data.writeString(pkgName);
        data.writeString(key);
        data.writeInt(value);
        callVoid(MainProcessServiceStub.TRANSACTION_updateAppEntry, data);
    }

    @Override
    public int getIntSetting(String key, int defValue) throws RemoteException {
        Parcel data = args();
        data.writeString(key);
        data.writeInt(defValue);
        return callInt(MainProcessServiceStub.TRANSACTION_getIntSetting, data);
    }

    @Override
    public String getStringByFlag(String key, boolean flag) throws RemoteException {
        Parcel data = args();
        data.writeString(key);
        data.writeInt(flag ? 1 : 0);
        return callString(MainProcessServiceStub.TRANSACTION_getStringByFlag, data);
    }

    @Override
    public boolean isSupported() throws RemoteException {
        return callBoolean(MainProcessServiceStub.TRANSACTION_isSupported, args());
    }

    @Override
    public boolean isRunning() throws RemoteException {
        return callBoolean(MainProcessServiceStub.TRANSACTION_isRunning, args());
    }

    @Override
    public boolean isAvailable() throws RemoteException {
        return callBoolean(MainProcessServiceStub.TRANSACTION_isAvailable, args());
    }

    @Override
    public boolean isLocked() throws RemoteException {
        return callBoolean(MainProcessServiceStub.TRANSACTION_isLocked, args());
    }

    @Override
    public boolean isScreenOn() throws RemoteException {
        return callBoolean(MainProcessServiceStub.TRANSACTION_isScreenOn, args());
    }

    @Override
    public boolean isCharging() throws RemoteException {
        return callBoolean(MainProcessServiceStub.TRANSACTION_isCharging, args());
    }

    @Override
    public boolean isFlagEnabled(String key, boolean defValue) throws RemoteException {
        Parcel data = args();
        data.writeString(key);
        data.writeInt(defValue ? 1 : 0);
        return callBoolean(MainProcessServiceStub.TRANSACTION_isFlagEnabled, data);
    }

    @Override
    public boolean hasAppRule(String pkgName, String key, int rule) throws RemoteException {
        Parcel data = args();
        data.writeString(pkgName);
        data.writeString(key);
        data.writeInt(rule);
        return callBoolean(MainProcessServiceStub.TRANSACTION_hasAppRule, data);
    }

    @Override
    public String queryRecord(String key, String name, String value, int type, int count) throws RemoteException {
        Parcel data = args();
        data.writeString(key);
        data.writeString(name);
        data.writeString(value);
        data.writeInt(type);
        data.writeInt(count);
        return callString(MainProcessServiceStub.TRANSACTION_queryRecord, data);
    }

    @Override
    public void recordEvent(String key, String name, String value, int type, int count) throws RemoteException {
        Parcel data = args();
        data.writeString(key);
        data.writeString(name);
        data.writeString(value);
        data.writeInt(type);
        data.writeInt(count);
        callVoid(MainProcessServiceStub.TRANSACTION_recordEvent, data);
    }

    @Override
    public void putPackageCount(String pkgName, String key, int count) throws RemoteException {
        Parcel data = args();
        data.writeString(pkgName);
        data.writeString(key);
        data.writeInt(count);
        callVoid(MainProcessServiceStub.TRANSACTION_putPackageCount, data);
    }

    @Override
    public void setIntForKey(String key, int value) throws RemoteException {
        Parcel data = args();
        data.writeString(key);
        data.writeInt(value);
        callVoid(MainProcessServiceStub.TRANSACTION_setIntForKey, data);
    }

    @Override
    public String getPackageLabel(String pkgName) throws RemoteException {
        Parcel data = args();
        data.writeString(pkgName);
        return callString(MainProcessServiceStub.TRANSACTION_getPackageLabel, data);
    }

    @Override
    public IBinder getPrimaryBinder() throws RemoteException {
        return callBinder(MainProcessServiceStub.TRANSACTION_getPrimaryBinder, args());
    }

    @Override
    public void writeData(byte[] bytes) throws RemoteException {
        Parcel data = args();
        data.writeByteArray(bytes);
        callVoid(MainProcessServiceStub.TRANSACTION_writeData, data);
    }

    @Override
    public String getPackageInfo(String pkgName) throws RemoteException {
        Parcel data = args();
        data.writeString(pkgName);
        return callString(MainProcessServiceStub.TRANSACTION_getPackageInfo, data);
    }

    @Override
    public IBinder getServiceBinder(String name) throws RemoteException {
        Parcel data = args();
        data.writeString(name);
        return callBinder(MainProcessServiceStub.TRANSACTION_getServiceBinder, data);
    }

    @Override
    public String getPackageName() throws RemoteException {
        return callString(MainProcessServiceStub.TRANSACTION_getPackageName, args());
    }

    @Override
    public void removeKey(String key) throws RemoteException {
        Parcel data = args();
        data.writeString(key);
        callVoid(MainProcessServiceStub.TRANSACTION_removeKey, data);
    }

    @Override
    public boolean ignoreProcessList(List<String> list, boolean isSystem) throws RemoteException {
        Parcel data = args();
        data.writeStringList(list);
        data.writeInt(isSystem ? 1 : 0);
        return callBoolean(MainProcessServiceStub.TRANSACTION_ignoreProcessList, data);
    }

    @Override
    public boolean killProcessList(List<String> list, boolean isSystem) throws RemoteException {
        Parcel data = args();
        data.writeStringList(list);
        data.writeInt(isSystem ? 1 : 0);
        return callBoolean(MainProcessServiceStub.TRANSACTION_killProcessList, data);
    }

    @Override
    public void setMode(int mode) throws RemoteException {
        Parcel data = args();
        data.writeInt(mode);
        callVoid(MainProcessServiceStub.TRANSACTION_setMode, data);
    }

    @Override
    public IBinder getProcessBinder() throws RemoteException {
        return callBinder(MainProcessServiceStub.TRANSACTION_getProcessBinder, args());
    }

    @Override
    public IBinder getMonitorBinder() throws RemoteException {
        return callBinder(MainProcessServiceStub.TRANSACTION_getMonitorBinder, args());
    }

    @Override
    public IBinder getCleanerBinder() throws RemoteException {
        return callBinder(MainProcessServiceStub.TRANSACTION_getCleanerBinder, args());
    }

    @Override
    public IBinder getNotifyBinder() throws RemoteException {
        return callBinder(MainProcessServiceStub.TRANSACTION_getNotifyBinder, args());
    }

    @Override
    public IBinder getStatsBinder() throws RemoteException {
        return callBinder(MainProcessServiceStub.TRANSACTION_getStatsBinder, args());
    }

    @Override
    public IBinder getAlarmBinder() throws RemoteException {
        return callBinder(MainProcessServiceStub.TRANSACTION_getAlarmBinder, args());
    }

    @Override
    public IBinder getTaskBinder() throws RemoteException {
        return callBinder(MainProcessServiceStub.TRANSACTION_getTaskBinder, args());
    }

    @Override
    public IBinder getCacheBinder() throws RemoteException {
        return callBinder(MainProcessServiceStub.TRANSACTION_getCacheBinder, args());
    }

    @Override
    public IBinder getHelperBinder() throws RemoteException {
        return callBinder(MainProcessServiceStub.TRANSACTION_getHelperBinder, args());
    }

    @Override
    public IBinder getWindowBinder() throws RemoteException {
        return callBinder(MainProcessServiceStub.TRANSACTION_getWindowBinder, args());
    }

    @Override
    public IBinder getSettingsBinder() throws RemoteException {
        return callBinder(MainProcessServiceStub.TRANSACTION_getSettingsBinder, args());
    }

    @Override
    public boolean isServiceReady() throws RemoteException {
        return callBoolean(MainProcessServiceStub.TRANSACTION_isServiceReady, args());
    }

    @Override
    public void setEnabledFlag(String key, boolean flag) throws RemoteException {
        Parcel data = args();
        data.writeString(key);
        data.writeInt(flag ? 1 : 0);
        callVoid(MainProcessServiceStub.TRANSACTION_setEnabledFlag, data);
    }

    @Override
    public int getCountForFlag(String key, boolean flag) throws RemoteException {
        Parcel data = args();
        data.writeString(key);
        data.writeInt(flag ? 1 : 0);
        return callInt(MainProcessServiceStub.TRANSACTION_getCountForFlag, data);
    }

    @Override
    public boolean isKeyEnabled(String key, boolean flag) throws RemoteException {
        Parcel data = args();
        data.writeString(key);
        data.writeInt(flag ? 1 : 0);
        return callBoolean(MainProcessServiceStub.TRANSACTION_isKeyEnabled, data);
    }
}
