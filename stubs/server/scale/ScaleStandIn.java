// Stand-in for the body-composition scale, a Bluetooth device (test side, under Robolectric's Bluetooth
// shadows). It shows up in the app's LE scans under its name and either
//  - advertises a finished measurement in its scan record (broadcast scales "ELNERIA" / "ELNERIA-L"):
//    flags, the complete local name, then manufacturer data of 15 bytes and a checksum, or
//  - accepts a GATT connection (other names) with service fff0: fff1 notifies the app, fff2 takes the
//    app's writes; weigh() notifies packet 0x37 with the same 15 bytes and checksum, interrupt() 0x38,
//    identify() packet 0x3a with the scale's model and BOM (layout 1: byte 11 high nibble 1, model in
//    12 bits from byte 13, BOM in 14 bits from the low nibble of byte 14, factory id in byte 16's low 6 bits).
// A WiFi scale (S3 Lite) joins the network handed to it by smart config with joinWifi(), then sends each
// measurement to the maker's server (weighOnWifi()).
// An S3 (Bluetooth and WiFi) is told apart by the model and BOM it sends in 0x3a (model 4): while it is
// not on a network it advertises "ELNERIA-XS", a name the app's setup scan takes, and takeWifi() asks
// the app for the network over the link (0xa0/0xa1 SSID, 0xa2/0xa3 security and password, 0xa4 status);
// once it joined one it advertises "ELNERIA-S3", the name the app weighs it by.
// The 15 bytes: MAC (6), status (2), weight in 1/20 kg (2, big-endian), impedance in 0.1 ohm (2),
// weight in the display unit x 10 (2), unit (1); checksum = bitwise NOT of their sum modulo 256.
package scale;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.UUID;

import apiserver.DeviceApi;

public class ScaleStandIn {
    private static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    private static final UUID CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private String name;
    private final BluetoothDevice device;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic notify;

    public ScaleStandIn(String name, String address) {
        this.name = name;
        // the adapter's own device object, so that an app connecting by address reaches this scale
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        // the scale answers a connection on the main looper, as the stack would call back later
        shadowOf(device).setGattConnectionInterceptor(g -> {
            gatt = g;
            BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
            notify.addDescriptor(new BluetoothGattDescriptor(CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(notify);
            service.addCharacteristic(new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
            shadowOf(g).addDiscoverableService(service);
            new Handler(Looper.getMainLooper()).post(() -> shadowOf(g).notifyConnection(device.getAddress()));
        });
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    /** Shows up once in every LE scan running on the adapter, with the given scan record. */
    public void advertise(BluetoothAdapter adapter, byte[] record) {
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            callback.onLeScan(device, -50, record);
        }
        ShadowBluetoothLeScanner scanner = adapter.getBluetoothLeScanner() == null ? null : shadowOf(adapter.getBluetoothLeScanner());
        if (scanner != null) {
            for (ScanCallback callback : new ArrayList<>(scanner.getScanCallbacks())) {
                // The scan callbacks get a result with no scan record, so a scanner reading the
                // name or manufacturer data from the record finds none. Android hands over the
                // advertised record with every scan result.
                callback.onScanResult(1, new ScanResult(device, null, -50, SystemClock.elapsedRealtimeNanos()));
            }
        }
    }

    /** Scan record of a connectable scale: flags and its name. */
    public byte[] record() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{2, 1, 6}, 0, 3);
        out.write(name.length() + 1);
        out.write(9);
        out.write(name.getBytes(), 0, name.length());
        return out.toByteArray();
    }

    /** Scan record of a broadcast scale that has just measured weightKg and impedance ohms. */
    public byte[] broadcastRecord(float weightKg, int impedance) {
        byte[] head = record();
        byte[] data = measurement(weightKg, impedance);
        byte[] r = new byte[head.length + 2 + data.length];
        System.arraycopy(head, 0, r, 0, head.length);
        r[head.length] = (byte) (data.length + 1);
        r[head.length + 1] = (byte) 0xff;
        System.arraycopy(data, 0, r, head.length + 2, data.length);
        return r;
    }

    /** Notifies the connected app of a finished measurement. */
    public void weigh(float weightKg, int impedance) {
        byte[] data = measurement(weightKg, impedance);
        byte[] p = new byte[2 + data.length];
        p[0] = 0x37;
        p[1] = (byte) p.length;
        System.arraycopy(data, 0, p, 2, data.length);
        send(p);
    }

    /** Notifies the connected app that the person stepped off before the weight was stable. */
    public void interrupt() {
        send(new byte[]{0x38, 3, 1});
    }

    /** Tells the connected app which scale it is, as it does once notifications are on. */
    public void identify(int modelId, int shortBom) {
        byte[] p = new byte[17];
        p[0] = 0x3a;
        p[1] = (byte) p.length;
        p[11] = 0x10;
        p[13] = (byte) (modelId >> 4);
        p[14] = (byte) ((modelId & 0xf) << 4 | (shortBom >> 10 & 0xf));
        p[15] = (byte) (shortBom >> 2);
        p[16] = (byte) ((shortBom & 3) << 6);
        send(p);
    }

    /**
     * A WiFi scale given the network by the app's smart config: it reports itself to the maker's
     * server and answers the app on UDP port 18266 with its MAC and IPv4 address.
     */
    public void joinWifi() throws IOException {
        DeviceApi.online(device.getAddress(), name);
        byte[] d = new byte[10];
        String[] mac = device.getAddress().split(":");
        for (int i = 0; i < 6; i++) {
            d[i] = (byte) Integer.parseInt(mac[i], 16);
        }
        System.arraycopy(InetAddress.getLoopbackAddress().getAddress(), 0, d, 6, 4);
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.send(new DatagramPacket(d, d.length, InetAddress.getLoopbackAddress(), 18266));
        }
    }

    /** A WiFi scale on a network sends a finished measurement to the maker's server. */
    public void weighOnWifi(float weightKg, int impedance) throws Exception {
        DeviceApi.weighed(device.getAddress(), weightKg, impedance);
    }

    /**
     * An S3 being set up: asks the connected app for the SSID and the password, packet by packet as the
     * app's first answer counts them, reports joining (0xa4 1) and joined (0xa4 2), from then on advertises
     * itself as an S3, reports itself to the maker's server and drops the link.
     * Returns {SSID, password}.
     */
    public String[] takeWifi() {
        String ssid = new String(ask(0xa0, 0xa1)), security = new String(ask(0xa2, 0xa3));
        request(0xa4, 1);
        request(0xa4, 2);
        name = "ELNERIA-S3";   // on the network, it advertises and reports itself as what it is
        shadowOf(device).setName(name);
        DeviceApi.online(device.getAddress(), name);
        sleep();
        // "WPA2PSK,AES,<password>", or "OPEN,NONE" without one
        return new String[]{ssid, security.startsWith("OPEN,") ? "" : security.split(",", 3)[2]};
    }

    /** the data of the app's answer to request first and to each follow-up request next 1, 2, ... */
    private byte[] ask(int first, int next) {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] p = request(first, 0);
        int packets = p[3];
        for (int n = 1; ; p = request(next, n++)) {
            data.write(p, 4, p.length - 4);
            if (n >= packets) {
                return data.toByteArray();
            }
        }
    }

    /** Sends request type with its argument; returns the app's answer. */
    private byte[] request(int type, int arg) {
        send(new byte[]{(byte) type, 3, (byte) arg});
        shadowOf(Looper.getMainLooper()).idle();
        return lastWritten();
    }

    /** The scale goes to sleep and drops the connection. */
    public void sleep() {
        if (gatt != null) {
            shadowOf(gatt).notifyDisconnection(device.getAddress());
        }
    }

    /** The last bytes the app wrote to the scale, or null. */
    public byte[] lastWritten() {
        return gatt == null ? null : shadowOf(gatt).getLatestWrittenBytes();
    }

    public boolean isConnected() {
        return gatt != null && shadowOf(gatt).isConnected();
    }

    private void send(byte[] packet) {
        if (gatt == null || !shadowOf(gatt).isConnected()) {
            throw new IllegalStateException("no app is connected to the scale");
        }
        notify.setValue(packet);
        // This calls the app's callback directly on the caller's thread, whether or not the app
        // turned notifications on. Android delivers a notification to onCharacteristicChanged only
        // after setCharacteristicNotification, and does so on its own thread.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
    }

    /** the 15 measurement bytes followed by the checksum */
    private byte[] measurement(float weightKg, int impedance) {
        byte[] d = new byte[16];
        String[] mac = device.getAddress().split(":");
        for (int i = 0; i < 6; i++) {
            d[i] = (byte) Integer.parseInt(mac[i], 16);
        }
        int w = Math.round(weightKg * 20), imp = impedance * 10, shown = Math.round(weightKg * 10);
        d[8] = (byte) (w >> 8);
        d[9] = (byte) w;
        d[10] = (byte) (imp >> 8);
        d[11] = (byte) imp;
        d[12] = (byte) (shown >> 8);
        d[13] = (byte) shown;
        int sum = 0;
        for (int i = 0; i < 15; i++) {
            sum += d[i] & 0xff;
        }
        d[15] = (byte) ~(sum % 256);
        return d;
    }
}
