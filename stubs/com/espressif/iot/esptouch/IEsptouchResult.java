// Stand-in for the Espressif ESP-TOUCH library (com.espressif.iot.esptouch): a plain device-protocol
// stand-in with only what the app calls.
package com.espressif.iot.esptouch;

import java.net.InetAddress;

public interface IEsptouchResult {
    boolean isSuc();

    String getBssid();

    boolean isCancelled();

    InetAddress getInetAddress();
}
