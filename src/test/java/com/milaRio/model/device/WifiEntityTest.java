/*
 * Checks the natural order of WifiEntity that Collections.sort uses: an entry with a null bssid
 * comes first, the rest follow in bssid order, and two equal bssids compare as 0.
 */
package com.milaRio.model.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Scanned networks sort by bssid, one without a bssid first, in agreement with equals. */
public class WifiEntityTest {

    /**
     * Sets only the bssid; every other field keeps its default, so the order seen here comes from
     * the bssid.
     */
    private static WifiEntity wifi(String bssid) {
        WifiEntity e = new WifiEntity();
        e.bssid = bssid;
        return e;
    }

    @Test
    public void sortsByBssid() {
        // The entries start out of order, with the null one in the middle, so the sort has to move
        // entries at both ends.
        List<WifiEntity> list = new ArrayList<>(Arrays.asList(wifi("10:20:30:40:50:62"), wifi(null), wifi("10:20:30:40:50:60")));
        Collections.sort(list);
        assertNull(list.get(0).bssid);
        assertEquals("10:20:30:40:50:60", list.get(1).bssid);
        assertEquals("10:20:30:40:50:62", list.get(2).bssid);
        assertEquals(0, wifi("10:20:30:40:50:60").compareTo(wifi("10:20:30:40:50:60")));
    }
}
