// Stand-in for the Espressif ESP-TOUCH library (com.espressif.iot.esptouch): a plain device-protocol
// stand-in with only what the app calls.
package com.espressif.iot.esptouch;

import java.util.List;

public interface IEsptouchTask {
    List<IEsptouchResult> executeForResults(int expectTaskResultCount);

    void interrupt();

    boolean isCancelled();
}
