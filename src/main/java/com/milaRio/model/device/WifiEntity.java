package com.milaRio.model.device;

public class WifiEntity implements Comparable<WifiEntity> {

    public String pwd;

    public String ssid;

    public String bssid;


    /**
     * Two entries are equal when their bssid matches, or when both are null; ssid and pwd are
     * ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        WifiEntity other = (WifiEntity) obj;
        if (bssid == null) {
            if (other.bssid != null) {
                return false;
            }
        } else if (!bssid.equals(other.bssid)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return bssid == null ? 0 : bssid.hashCode();
    }

    /**
     * Orders entries by bssid, an entry without one first, so it agrees with equals: 0 only on a
     * matching bssid, or when both are null.
     */
    @Override
    public int compareTo(WifiEntity entity) {
        if (bssid == null || entity.bssid == null) {
            return bssid == null ? (entity.bssid == null ? 0 : -1) : 1;
        }
        return bssid.compareTo(entity.bssid);
    }
}
