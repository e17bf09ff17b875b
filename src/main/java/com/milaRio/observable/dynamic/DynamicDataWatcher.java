/*
 * Observer base whose update does nothing, so subclasses override only what they need.
 */
package com.milaRio.observable.dynamic;

import java.util.Observable;
import java.util.Observer;

public abstract class DynamicDataWatcher implements Observer {

    @Override
    public void update(Observable observable, Object obj) {
    }
}
