package com.milaRio.commonlibrary.view.wheelView;

/**
 * Told when the user starts turning a wheel and when it has come to rest on an item.
 */
public interface CotrlOnWheelScrollListener {
    void onScrollingStarted(CotrlWheelView wheel);

    /**
     * Called once the wheel rests with the current item centred in the band.
     */
    void onScrollingFinished(CotrlWheelView wheel);
}
