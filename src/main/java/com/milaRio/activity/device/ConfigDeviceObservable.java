/*
 * Process-wide Observable, created lazily on the first getInstance call, that forwards any object
 * to its registered observers.
 */
package com.milaRio.activity.device;

import java.util.Observable;

public class ConfigDeviceObservable extends Observable {

	private static ConfigDeviceObservable instance;

	public static ConfigDeviceObservable getInstance() {
		if (instance == null) {
			instance = new ConfigDeviceObservable();
		}
		return instance;
	}

	public void notifyDataChange(Object object) {
		// Needed because Observable skips notifyObservers while its changed flag is unset.
		setChanged();
		notifyObservers(object);
	}

	public void releaseMySelf(){
		// The next getInstance call then builds a fresh instance with no observers.
		instance.deleteObservers();
		instance = null;
	}
}
