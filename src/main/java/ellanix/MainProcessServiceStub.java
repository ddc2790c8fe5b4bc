package ellanix;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public abstract class MainProcessServiceStub extends Binder implements MainProcessService2 {
    private static final String DESCRIPTOR = "com.daldato.optimizer.processesbase.IMainProcessService";
    static final int TRANSACTION_getStatus = '\u0001';
    static final int TRANSACTION_getSummary = '\u0002';
    static final int TRANSACTION_getLog = '\u0003';
    static final int TRANSACTION_getStringSetting = '\u0004';
    static final int TRANSACTION_getVersionName = '\u0005';
    static final int TRANSACTION_getUserId = '\u0006';
    static final int TRANSACTION_setLongSetting = '\u0007';
    static final int TRANSACTION_setProcessFilter = '\u0008';
    static final int TRANSACTION_reset = '\t';
    static final int TRANSACTION_setPackageFlag = '\n';
    static final int TRANSACTION_setPackageEnabled = '\u000b';
    static final int TRANSACTION_setAppOption = '\f';
    static final int TRANSACTION_setAppFlag = '\r';
    static final int TRANSACTION_updateAppOption = '\u000e';
    static final int TRANSACTION_updateAppEntry = '\u000f';
    static final int TRANSACTION_getIntSetting = '\u0010';
    static final int TRANSACTION_getStringByFlag = '\u0011';
    static final int TRANSACTION_isSupported = '\u0012';
    static final int TRANSACTION_isRunning = '\u0013';
    static final int TRANSACTION_isAvailable = '\u0014';
    static final int TRANSACTION_isLocked = '\u0015';
    static final int TRANSACTION_isScreenOn = '\u0016';
    static final int TRANSACTION_isCharging = '\u0017';
    static final int TRANSACTION_isFlagEnabled = '\u0018';
    static final int TRANSACTION_hasAppRule = '\u0019';
    static final int TRANSACTION_queryRecord = '\u001a';
    static final int TRANSACTION_recordEvent = '\u001b';
    static final int TRANSACTION_putPackageCount = '\u001c';
    static final int TRANSACTION_setIntForKey = '\u001d';
    static final int TRANSACTION_getPackageLabel = '\u001e';
    static final int TRANSACTION_getPrimaryBinder = '\u001f';
    static final int TRANSACTION_writeData = ' ';
    static final int TRANSACTION_getPackageInfo = '!';
    static final int TRANSACTION_getServiceBinder = '\"';
    static final int TRANSACTION_getPackageName = '#';
    static final int TRANSACTION_removeKey = '$';
    static final int TRANSACTION_ignoreProcessList = '%';
    static final int TRANSACTION_killProcessList = '&';
    static final int TRANSACTION_setMode = '\'';
    static final int TRANSACTION_getProcessBinder = '(';
    static final int TRANSACTION_getMonitorBinder = ')';
    static final int TRANSACTION_getCleanerBinder = '*';
    static final int TRANSACTION_getNotifyBinder = '+';
    static final int TRANSACTION_getStatsBinder = ',';
    static final int TRANSACTION_getAlarmBinder = '-';
    static final int TRANSACTION_getTaskBinder = '.';
    static final int TRANSACTION_getCacheBinder = '/';
    static final int TRANSACTION_getHelperBinder = '0';
    static final int TRANSACTION_isServiceReady = '1';
    static final int TRANSACTION_setEnabledFlag = '2';
    static final int TRANSACTION_getCountForFlag = '3';
    static final int TRANSACTION_isKeyEnabled = '4';
    static final int TRANSACTION_getWindowBinder = '5';
    static final int TRANSACTION_getSettingsBinder = '6';

    public MainProcessServiceStub() {
        this.attachInterface(this, DESCRIPTOR);
    }

    public static MainProcessService2 asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        } else {
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);

            if (iin != null && iin instanceof MainProcessService2) {
                return (MainProcessService2) iin;
            } else {
                return new MainProcessServiceProxy(obj);
            }
        }
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_getStatus: {
                data.enforceInterface(DESCRIPTOR);
                String _result = this.getStatus();
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_getSummary: {
                data.enforceInterface(DESCRIPTOR);
                String _result = this.getSummary();
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_getLog: {
                data.enforceInterface(DESCRIPTOR);
                String _result = this.getLog();
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_getStringSetting: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                String _arg1 = data.readString();
                String _result = this.getStringSetting(_arg0, _arg1);
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_getVersionName: {
                data.enforceInterface(DESCRIPTOR);
                String _result = this.getVersionName();
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_getUserId: {
                data.enforceInterface(DESCRIPTOR);
                String _result = this.getUserId();
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_setLongSetting: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                long _arg1 = data.readLong();
                this.setLongSetting(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_setProcessFilter: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                this.setProcessFilter(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_reset: {
                data.enforceInterface(DESCRIPTOR);
                this.reset();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_setPackageFlag: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                String _arg1 = data.readString();
                int _arg2 = data.readInt();
                boolean _arg3 = 0 != data.readInt();
                this.setPackageFlag(_arg0, _arg1, _arg2, _arg3);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_setPackageEnabled: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                String _arg1 = data.readString();
                boolean _arg2 = 0 != data.readInt();
                this.setPackageEnabled(_arg0, _arg1, _arg2);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_setAppOption: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                String _arg1 = data.readString();
                int _arg2 = data.readInt();
                boolean _arg3 = 0 != data.readInt();
                this.setAppOption(_arg0, _arg1, _arg2, _arg3);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_setAppFlag: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                String _arg1 = data.readString();
                boolean _arg2 = 0 != data.readInt();
                this.setAppFlag(_arg0, _arg1, _arg2);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_updateAppOption: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                String _arg1 = data.readString();
                int _arg2 = data.readInt();
                boolean _arg3 = 0 != data.readInt();
                this.updateAppOption(_arg0, _arg1, _arg2, _arg3);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_updateAppEntry: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                String _arg1 = data.readString();
                int _arg2 = data.readInt();
                this.updateAppEntry(_arg0, _arg1, _arg2);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getIntSetting: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                int _arg1 = data.readInt();
                int _result = this.getIntSetting(_arg0, _arg1);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_getStringByFlag: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                boolean _arg1 = 0 != data.readInt();
                String _result = this.getStringByFlag(_arg0, _arg1);
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_isSupported: {
                data.enforceInterface(DESCRIPTOR);
                boolean _result = this.isSupported();
                reply.writeNoException();
                reply.writeInt((_result ? 1 : 0));
                return true;
            }
            case TRANSACTION_isRunning: {
                data.enforceInterface(DESCRIPTOR);
                boolean _result = this.isRunning();
                reply.writeNoException();
                reply.writeInt((_result ? 1 : 0));
                return true;
            }
            case TRANSACTION_isAvailable: {
                data.enforceInterface(DESCRIPTOR);
                boolean _result = this.isAvailable();
                reply.writeNoException();
                reply.writeInt((_result ? 1 : 0));
                return true;
            }
            case TRANSACTION_isLocked: {
                data.enforceInterface(DESCRIPTOR);
                boolean _result = this.isLocked();
                reply.writeNoException();
                reply.writeInt((_result ? 1 : 0));
                return true;
            }
            case TRANSACTION_isScreenOn: {
                data.enforceInterface(DESCRIPTOR);
                boolean _result = this.isScreenOn();
                reply.writeNoException();
                reply.writeInt((_result ? 1 : 0));
                return true;
            }
            case TRANSACTION_isCharging: {
                data.enforceInterface(DESCRIPTOR);
                boolean _result = this.isCharging();
                reply.writeNoException();
                reply.writeInt((_result ? 1 : 0));
                return true;
            }
            case TRANSACTION_isFlagEnabled: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                boolean _arg1 = 0 != data.readInt();
                boolean _result = this.isFlagEnabled(_arg0, _arg1);
                reply.writeNoException();
                reply.writeInt((_result ? 1 : 0));
                return true;
            }
            case TRANSACTION_hasAppRule: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                String _arg1 = data.readString();
                int _arg2 = data.readInt();
                boolean _result = this.hasAppRule(_arg0, _arg1, _arg2);
                reply.writeNoException();
                reply.writeInt((_result ? 1 : 0));
                return true;
            }
            case TRANSACTION_queryRecord: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                String _arg1 = data.readString();
                String _arg2 = data.readString();
                int _arg3 = data.readInt();
                int _arg4 = data.readInt();
                String _result = this.queryRecord(_arg0, _arg1, _arg2, _arg3, _arg4);
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_recordEvent: {
                data.enforceInterface(DESCRIPTOR);
                java.lang.String _arg0;
                _arg0 = data.readString();
                java.lang.String _arg1;
                _arg1 = data.readString();
                java.lang.String _arg2;
                _arg2 = data.readString();
                int _arg3;
                _arg3 = data.readInt();
                int _arg4;
                _arg4 = data.readInt();
                this.recordEvent(_arg0, _arg1, _arg2, _arg3, _arg4);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_putPackageCount: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                String _arg1 = data.readString();
                int _arg2 = data.readInt();
                this.putPackageCount(_arg0, _arg1, _arg2);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_setIntForKey: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                int _arg1 = data.readInt();
                this.setIntForKey(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getPackageLabel: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                String _result = this.getPackageLabel(_arg0);
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_getPrimaryBinder: {
                data.enforceInterface(DESCRIPTOR);
                IBinder _result = this.getPrimaryBinder();
                reply.writeNoException();
                reply.writeStrongBinder(_result);
                return true;
            }
            case TRANSACTION_writeData: {
                data.enforceInterface(DESCRIPTOR);
                byte[] _arg0 = data.createByteArray();
                this.writeData(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getPackageInfo: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                String _result = this.getPackageInfo(_arg0);
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_getServiceBinder: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                IBinder _result = this.getServiceBinder(_arg0);
                reply.writeNoException();
                reply.writeStrongBinder(_result);
                return true;
            }
            case TRANSACTION_getPackageName: {
                data.enforceInterface(DESCRIPTOR);
                String _result = this.getPackageName();
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_removeKey: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                this.removeKey(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_killProcessList: {
                data.enforceInterface(DESCRIPTOR);
                List<String> _arg0 = data.createStringArrayList();
                boolean _arg1 = 0 != data.readInt();
                boolean _result = this.killProcessList(_arg0, _arg1);
                reply.writeNoException();
                reply.writeInt((_result ? 1 : 0));
                return true;
            }
            case TRANSACTION_ignoreProcessList: {
                data.enforceInterface(DESCRIPTOR);
                List<String> _arg0 = data.createStringArrayList();
                boolean _arg1 = 0 != data.readInt();
                boolean _result = this.ignoreProcessList(_arg0, _arg1);
                reply.writeNoException();
                reply.writeInt((_result ? 1 : 0));
                return true;
            }
            case TRANSACTION_setMode: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                this.setMode(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getProcessBinder: {
                data.enforceInterface(DESCRIPTOR);
                IBinder _result = this.getProcessBinder();
                reply.writeNoException();
                reply.writeStrongBinder(_result);
                return true;
            }
            case TRANSACTION_getMonitorBinder: {
                data.enforceInterface(DESCRIPTOR);
                IBinder _result = this.getMonitorBinder();
                reply.writeNoException();
                reply.writeStrongBinder(_result);
                return true;
            }
            case TRANSACTION_getCleanerBinder: {
                data.enforceInterface(DESCRIPTOR);
                IBinder _result = this.getCleanerBinder();
                reply.writeNoException();
                reply.writeStrongBinder(_result);
                return true;
            }
            case TRANSACTION_getNotifyBinder: {
                data.enforceInterface(DESCRIPTOR);
                IBinder _result = this.getNotifyBinder();
                reply.writeNoException();
                reply.writeStrongBinder(_result);
                return true;
            }
            case TRANSACTION_getStatsBinder: {
                data.enforceInterface(DESCRIPTOR);
                IBinder _result = this.getStatsBinder();
                reply.writeNoException();
                reply.writeStrongBinder(_result);
                return true;
            }
            case TRANSACTION_getAlarmBinder: {
                data.enforceInterface(DESCRIPTOR);
                IBinder _result = this.getAlarmBinder();
                reply.writeNoException();
                reply.writeStrongBinder(_result);
                return true;
            }
            case TRANSACTION_getTaskBinder: {
                data.enforceInterface(DESCRIPTOR);
                IBinder _result = this.getTaskBinder();
                reply.writeNoException();
                reply.writeStrongBinder(_result);
                return true;
            }
            case TRANSACTION_getCacheBinder: {
                data.enforceInterface(DESCRIPTOR);
                IBinder _result = this.getCacheBinder();
                reply.writeNoException();
                reply.writeStrongBinder(_result);
                return true;
            }
            case TRANSACTION_getHelperBinder: {
                data.enforceInterface(DESCRIPTOR);
                IBinder _result = this.getHelperBinder();
                reply.writeNoException();
                reply.writeStrongBinder(_result);
                return true;
            }
            case TRANSACTION_isServiceReady: {
                data.enforceInterface(DESCRIPTOR);
                boolean _result = this.isServiceReady();
                reply.writeNoException();
                reply.writeInt((_result ? 1 : 0));
                return true;
            }
            case TRANSACTION_setEnabledFlag: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                boolean _arg1 = 0 != data.readInt();
                this.setEnabledFlag(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getCountForFlag: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                boolean _arg1 = 0 != data.readInt();
                int _result = this.getCountForFlag(_arg0, _arg1);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_isKeyEnabled: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                boolean _arg1 = 0 != data.readInt();
                boolean _result = this.isKeyEnabled(_arg0, _arg1);
                reply.writeNoException();
                reply.writeInt((_result ? 1 : 0));
                return true;
            }
            case TRANSACTION_getWindowBinder: {
                data.enforceInterface(DESCRIPTOR);
                IBinder _result = this.getWindowBinder();
                reply.writeNoException();
                reply.writeStrongBinder(_result);
                return true;
            }
            case TRANSACTION_getSettingsBinder: {
                data.enforceInterface(DESCRIPTOR);
                IBinder _result = this.getSettingsBinder();
                reply.writeNoException();
                reply.writeStrongBinder(_result);
                return true;
            }
        }
        return super.onTransact(code, data, reply, flags);
    }

}
