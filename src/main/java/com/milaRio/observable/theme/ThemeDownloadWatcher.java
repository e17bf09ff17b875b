/*
 * Observer that calls its callback only when the pushed value is an Integer equal to 59 and
 * ignores every other object; a null callback makes the notification a no-op.
 */
package com.milaRio.observable.theme;

import java.util.Observable;
import java.util.Observer;

public class ThemeDownloadWatcher implements Observer {
    private UpdateCallback callback;
    public ThemeDownloadWatcher(UpdateCallback cb){
        callback = cb;
    }

    public interface UpdateCallback{
        void updateDownloadProgress();
    }

    @Override
    public void update(Observable observable, Object obj) {
        // Locking on the watcher lets only one notification at a time reach the callback when
        // several threads notify.
        synchronized (this) {
            if (obj instanceof Integer && Integer.parseInt(obj.toString()) == 59) {
                if (callback != null) {
                    callback.updateDownloadProgress();
                }
            }
        }
    }
}
