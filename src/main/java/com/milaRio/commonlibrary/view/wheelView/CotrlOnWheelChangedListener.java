package com.milaRio.commonlibrary.view.wheelView;

/**
 * Told each time the current item of a wheel changes.
 */
public interface CotrlOnWheelChangedListener {
    /**
     * Values are item indices; called only when they differ, after the change is made.
     */
    void onChanged(CotrlWheelView wheel, int oldValue, int newValue);
}
