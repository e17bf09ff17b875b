/*
 * Callback for share actions, carrying a share value and flags.
 */
package com.milaRio.callback;

public interface IShare {
    void share(boolean isHome, int shareValue);
    void share(boolean isWearOnly, int shareValue, boolean isHome);
}
