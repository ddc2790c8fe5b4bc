package ellanix;

import android.os.Binder;
import android.os.IBinder;
import android.os.ServiceManager;

public abstract class ServiceStub extends Binder implements BpService {
    public static BpService getDefault() {
        // The service registered as "bp6" is tried first. Plain "bp" is used only when that lookup
        // returns nothing.
        BpService service = getByIndex(6);
        if (service == null) {
            service = asInterface(ServiceManager.getService("bp"));
        }
        return service;
    }

    public static BpService getByIndex(int index) {
        return asInterface(ServiceManager.getService("bp" + index));
    }

    public static BpService asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        } else {
            // A caller in the same process gets the local object. Any other caller goes through a
            // BinderProxy wrapper. A null binder gives null.
            BpService in = (BpService)obj.queryLocalInterface("android.os.bp");

            if ((in != null)) {
                return in;
            } else {
                return new BinderProxy(obj);
            }
        }
    }
}
