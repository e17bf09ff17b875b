/*
 * Lazily created shared Observable that pushes any object, or an Integer through the second
 * overload, to its observers; setChanged runs before each notify because notifyObservers delivers
 * nothing otherwise.
 */
package com.milaRio.observable.dynamic;

import java.util.Observable;

public class DynamicDataChange extends Observable {
    private static DynamicDataChange instance;

    public static DynamicDataChange getInstance() {
        if (instance == null) {
            instance = new DynamicDataChange();
        }
        return instance;
    }

    public void notifyDataChange(Object o) {
        setChanged();
        notifyObservers(o);
    }
    public void notifyDataChange(Integer integer) {
        setChanged();
        notifyObservers(integer);
    }

    /**
     * Removes every observer and clears the static instance, so the next getInstance call builds a
     * new, empty one.
     */
    public void releaseMySelf() {
        instance.deleteObservers();
        instance = null;
    }
}
