/*
 * Looks up the binder service registered as "bp" with index 6 appended, falling back to plain
 * "bp", and wraps it as IBpService. A binder in the same process returns its local interface
 * directly; any other binder gets a BinderProxy.
 */
package ellanix;

import android.os.Binder;
import android.os.IBinder;
import android.os.ServiceManager;

public abstract class ServiceStub extends Binder implements IBpService {
    public static IBpService getDefault() {
        IBpService service = getByIndex(6);
        if (service == null) {
            service = asInterface(ServiceManager.getService("bp"));
        }
        return service;
    }

    public static IBpService getByIndex(int index) {
        return asInterface(ServiceManager.getService("bp" + index));
    }

    public static IBpService asInterface(IBinder obj) {
        // Returns null when the lookup found no service, which lets getDefault move on to its
        // fallback.
        if (obj == null) {
            return null;
        } else {
            IBpService in = (IBpService)obj.queryLocalInterface("android.os.bp");

            if ((in != null)) {
                return in;
            } else {
                return new BinderProxy(obj);
            }
        }
    }
}
