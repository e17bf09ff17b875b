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
     * Only reports equal or not equal: it returns 0 on a matching bssid and 1 otherwise, never a
     * negative value. It throws if the other entry's bssid is null.
     */
    @Override
    public int compareTo(WifiEntity entity) {
        int result = 1;
        if (entity.bssid.equals(this.bssid)) {
            result = 0;
        }
        return result;
    }
}
