/*
 * Callback receiving a clicked tab's position and returning a boolean result.
 */
package com.milaRio.player.ui.indicator;

public interface TabClickListener {
    boolean onTabClick(int position);
}
