/*
 * Loading flag plus message; not Serializable, so it cannot be stored through CacheUtil.saveCache.
 */
package com.milaRio.burncamp.data;

public class LoadEntity {
    public boolean isLoading;
    public String msg;
}
