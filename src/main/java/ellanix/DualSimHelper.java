package ellanix;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reflection into the vendors' telephony objects, which the SDK does not declare, and the report of
 * each outcome to the dual-SIM observer.
 */
public class DualSimHelper {

    /**
     * Calls a public method by name. A Class as target calls the class's static method.
     *
     * @return what the method returned (null for void), the exception when the method is missing
     *         or failed, or null without a target
     */
    public static Object invokeMethod(Object target, String methodName, Class[] paramTypes,
            Object[] params) {
        if (target == null || methodName == null) {
            return null;
        }
        boolean isStatic = target instanceof Class;
        Class clazz = isStatic ? (Class) target : target.getClass();
        try {
            Method method = clazz.getMethod(methodName, paramTypes);
            method.setAccessible(true);
            return method.invoke(isStatic ? null : target, params);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            return cause instanceof Exception ? cause : e;
        } catch (Exception e) {
            return e;
        }
    }

    public static void notifyResult(DualSimObserver observer, int callType, boolean success,
            String error) {
        observer.onResult(callType, success, error);
    }
}
