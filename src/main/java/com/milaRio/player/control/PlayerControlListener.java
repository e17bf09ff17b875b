/*
 * Callbacks for previous, play, pause and next actions, for ending a rest, and for a getIsPre
 * query.
 */
package com.milaRio.player.control;

public interface PlayerControlListener {
    void clickPre();

    void clickPlay();

    void clickPause();

    void clickNext();

    void endRelax();

    boolean getIsPre();
}
