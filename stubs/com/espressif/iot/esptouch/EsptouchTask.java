// Stand-in for the Espressif ESP-TOUCH library (com.espressif.iot.esptouch): a plain device-protocol
// stand-in with only what the app calls.
// The Wi-Fi name and password are not broadcast; the task only waits (up to 60 s, or until
// interrupted) for configured devices to answer on UDP port 18266 with a datagram of 6 bytes BSSID
// followed by 4 bytes IPv4 address. With no answer, one failed result is returned.
package com.espressif.iot.esptouch;

import android.content.Context;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EsptouchTask implements IEsptouchTask {
    private static final int DEVICE_PORT = 18266;
    private static final long TIMEOUT = 60 * 1000;
    private volatile boolean cancelled = false;

    public EsptouchTask(String apSsid, String apBssid, String apPassword, boolean isSsidHidden, Context context) {
    }

    @Override
    public List<IEsptouchResult> executeForResults(int expectTaskResultCount) {
        List<IEsptouchResult> results = new ArrayList<>();
        long end = System.currentTimeMillis() + TIMEOUT;
        try (DatagramSocket socket = new DatagramSocket(DEVICE_PORT)) {
            socket.setSoTimeout(500);
            byte[] buf = new byte[64];
            // A count of 0 or less ends the wait at once here, while the real task then waits for
            // any number of devices.
            while (!cancelled && results.size() < expectTaskResultCount && System.currentTimeMillis() < end) {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                try {
                    socket.receive(packet);
                } catch (SocketTimeoutException e) {
                    continue;
                }
                if (packet.getLength() >= 10) {
                    StringBuilder bssid = new StringBuilder();
                    for (int i = 0; i < 6; i++) {
                        bssid.append(String.format("%02x", buf[i] & 0xff));
                    }
                    results.add(new Result(true, false, bssid.toString(), InetAddress.getByAddress(Arrays.copyOfRange(buf, 6, 10))));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (results.isEmpty()) {
            results.add(new Result(false, cancelled, null, null));
        }
        return results;
    }

    @Override
    public void interrupt() {
        cancelled = true;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    private static class Result implements IEsptouchResult {
        private final boolean suc;
        private final boolean cancelled;
        private final String bssid;
        private final InetAddress address;

        Result(boolean suc, boolean cancelled, String bssid, InetAddress address) {
            this.suc = suc;
            this.cancelled = cancelled;
            this.bssid = bssid;
            this.address = address;
        }

        public boolean isSuc() {
            return suc;
        }

        public String getBssid() {
            return bssid;
        }

        public boolean isCancelled() {
            return cancelled;
        }

        public InetAddress getInetAddress() {
            return address;
        }
    }
}
