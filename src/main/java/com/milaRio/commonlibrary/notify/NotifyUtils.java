/*
 * A process-wide publish/subscribe hub built on java.util.Observable: pages register an Observer,
 * notifyDataChange pushes any object to every registered observer, and pages unregister when they
 * are destroyed so the singleton does not keep references to them.
 */
package com.milaRio.commonlibrary.notify;

import java.util.Observable;
import java.util.Observer;

/**
 *  dataChange 由于需要多个页面通知，页面销毁时候 需要unreg
 */

public class NotifyUtils extends Observable {

    private static NotifyUtils mInstance;

    private NotifyUtils() {
    }

    /**
     * Lazily creates the one shared instance, checking again inside the class lock so concurrent
     * first calls do not build two instances.
     */
    public static NotifyUtils getDefault() {
        if (mInstance == null) {
            synchronized (NotifyUtils.class) {
                if (mInstance == null) {
                    mInstance = new NotifyUtils();
                }
            }
        }
        return mInstance;
    }

    public void notifyDataChange(Object data) {
        // Observable only delivers after setChanged, so without this call notifyObservers would do
        // nothing.
        setChanged();
        notifyObservers(data);
    }

    /**
     * Removes every observer at once, including ones registered by other pages.
     */
    public void removeObservers() {
        /* 取消注册所有的观察者 */
        deleteObservers();
    }

    public void unregister(Observer observer){
        deleteObserver(observer);
    }
    public void register(Observer observer){
        addObserver(observer);
    }

}
