package com.milaRio.commonlibrary.router;

import android.os.Looper;
import android.widget.Toast;

import com.milaRio.commonlibrary.app.BaseApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Static registry that maps each interface a registered object declares to that object. get looks
 * an interface up and casts the stored object to it.
 */
public final class DataBus {

    private static Map<Class, Object> objectMap = new HashMap();

    public static void register(Object target) {
        Class[] iClass = target.getClass().getInterfaces();
        for (Class cla : iClass) {
            // First registration wins: a later object with the same interface does not replace the
            // earlier one. Interfaces declared only on a superclass are not recorded.
            if (!objectMap.containsKey(cla)) {
                objectMap.put(cla, target);
            }
        }
    }

    public static <T> T get(Class<T> tPClass) {
        Object object = objectMap.get(tPClass);
        if (null == object) {
            // On a miss, a toast is shown only when called on the main thread; null is returned
            // either way.
            if (Looper.myLooper()==Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getContext(), tPClass + " not register", Toast.LENGTH_SHORT).show();
            }
            return null;
        }
        return (T) object;
    }

}
