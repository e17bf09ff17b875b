// Stand-in for the maker's device endpoints (part of the API stand-in, see ApiServer): the catalogue of
// scale models with their guide animations, what the server learns of each scale (its MAC and BOM),
// binding, renaming, privacy and unbinding of a user's scales, and firmware update information.
package apiserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceApi implements ApiServer.Part {
    /** a 1x1 GIF: the guide animation of every model */
    private static final byte[] GIF = {71, 73, 70, 56, 57, 97, 1, 0, 1, 0, -128, 0, 0, 0, 0, 0, -1, -1, -1, 33, -7, 4, 1, 0, 0, 0,
            0, 44, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 68, 1, 0, 59};
    private static final String HOST = "https://api2.health-app.example";
    /** the newest firmware versions, Bluetooth and WiFi */
    private static final float LATEST_BLE = 2.1f, LATEST_WIFI = 1.5f;

    /**
     * modelId (the app's model), name the scale advertises, attendMode (3 WiFi, 4 Bluetooth and WiFi, 5 broadcast,
     * other Bluetooth), BOM, OTA; the product id that the model list, the guide animation and the QR code on the
     * box use is 500 + modelId.
     */
    private static final Object[][] MODELS = {
            {1, "Latin-S", 1, 1001, 0}, {2, "ELNERIA-C1", 1, 1002, 0}, {3, "ELNERIA-S3 Lite", 3, 1003, 0},
            {4, "ELNERIA-S3", 4, 1004, 1}, {5, "ELNERIA-PK", 1, 1015, 1}, {6, "ELNERIA-XS", 1, 1006, 0},
            {7, "ELNERIA", 5, 1007, 0}, {8, "ELNERIA-L", 5, 1008, 0}};

    private static final Map<String, Integer> macModel = new ConcurrentHashMap<>(); // scale MAC -> modelId, as learned
    private final Map<String, Float[]> firmware = new HashMap<>();     // MAC -> {bluetooth, wifi} version installed

    /** A WiFi scale that has joined a network reports itself (its MAC and advertised name) to the server. */
    public static void online(String mac, String name) {
        for (Object[] m : MODELS) {
            if (m[1].equals(name)) {
                macModel.put(mac(mac), (Integer) m[0]);
            }
        }
    }

    @Override
    public void reset() {
        macModel.clear();
        firmware.clear();
    }

    @Override
    public JSONObject answer(ApiServer s, String method, JSONObject p, long userId) throws Exception {
        switch (method) {
            case "deviceBom/getDeviceList": {
                JSONArray list = new JSONArray();
                for (Object[] m : MODELS) {
                    list.put(new JSONObject().put("modelId", 500 + (int) m[0]).put("name", m[1]).put("attendMode", m[2]).put("frontViewUrl", url(m, "front")));
                }
                return ApiServer.reply(method, ApiServer.OK, "", new JSONObject().put("devices", list));
            }
            case "deviceBom/getDeviceGif": {
                Object[] m = model(p.optInt("modelId") - 500);
                if (m == null) {
                    return ApiServer.reply(method, ApiServer.NOT_FOUND, "No such model.", null);
                }
                s.files.put("/files/device/" + m[0] + ".gif", GIF);
                return ApiServer.reply(method, ApiServer.OK, "", new JSONObject().put("name", m[1]).put("attendMode", m[2])
                        .put("matchBalanceUrl", HOST + "/files/device/" + m[0] + ".gif"));
            }
            case "deviceBom/getDeviceDetailByMac": {
                Integer id = macModel.get(mac(p.optString("mac")));
                return ApiServer.reply(method, ApiServer.OK, "", id == null ? JSONObject.NULL : detail(model(id)));
            }
            case "deviceBom/uploadDeviceDetail": {
                for (Object[] m : MODELS) {
                    if ((int) m[3] == p.optInt("bomShortId")) {
                        macModel.put(mac(p.optString("mac")), (Integer) m[0]);
                        return ApiServer.reply(method, ApiServer.OK, "", detail(m));
                    }
                }
                return ApiServer.reply(method, ApiServer.OK, "", JSONObject.NULL);
            }
            case "deviceBom/getDeviceDetailByBroadCastName": {
                for (Object[] m : MODELS) {
                    if (m[1].equals(p.optString("broadCastName"))) {
                        return ApiServer.reply(method, ApiServer.OK, "", detail(m));
                    }
                }
                return ApiServer.reply(method, ApiServer.OK, "", JSONObject.NULL);
            }
            case "get_correct_mac_model": {
                Integer id = macModel.get(mac(p.optString("mac")));
                return id == null ? ApiServer.reply(method, ApiServer.NOT_FOUND, "Unknown scale.", null)
                        : ApiServer.reply(method, ApiServer.OK, "", new JSONObject().put("model", id));
            }
            case "bind_new_device":
                return bind(s, method, p);
            case "set_user_device_name":
            case "update_user_device":
            case "delete_user_device": {
                JSONObject d = bound(s, p.optLong("user_id"), p.optString("latin_mac"));
                if (d == null) {
                    return ApiServer.reply(method, ApiServer.NOT_FOUND, "This scale is not bound.", null);
                }
                if (method.equals("set_user_device_name")) {
                    d.put("userDeviceName", p.optString("latin_name"));
                    return ApiServer.reply(method, ApiServer.OK, "", null);
                }
                if (method.equals("update_user_device")) {
                    d.put("privacyOnOff", p.optInt("show_weight"));
                    return ApiServer.reply(method, ApiServer.OK, "", new JSONObject().put("show_weight", p.optInt("show_weight")));
                }
                s.devices.get(p.optLong("user_id")).remove(d);
                return ApiServer.reply(method, ApiServer.OK, "", null);
            }
            case "device/getUserDeviceUpdateInfo":
                return updateInfo(method, p);
            case "device/recordUserDeviceUpdateInfo": {
                Float[] v = firmware.computeIfAbsent(mac(p.optString("mac")), k -> new Float[]{0f, 0f});
                v[0] = (float) p.optDouble("blueToothVersion", v[0]);
                v[1] = (float) p.optDouble("wifiVersion", v[1]);
                return ApiServer.reply(method, ApiServer.OK, "", null);
            }
            default:
                return null;
        }
    }

    /** Binds the scale to the user; the first scale a user binds marks when the user got one. */
    private JSONObject bind(ApiServer s, String method, JSONObject p) throws JSONException {
        long userId = p.optLong("user_id");
        JSONObject user = s.users.get(userId);
        Object[] m = model(p.optInt("latin_model"));
        if (user == null || m == null) {
            return ApiServer.reply(method, ApiServer.NOT_FOUND, user == null ? "No such user." : "No such model.", null);
        }
        String mac = p.optString("latin_mac");
        macModel.put(mac(mac), (Integer) m[0]);
        if (bound(s, userId, mac) == null) {
            s.addDevice(userId, mac, (Integer) m[0], (String) m[1]);
            JSONObject d = bound(s, userId, mac);
            d.put("attendMode", m[2]).put("ota", m[4]).put("wifiSet", (int) m[2] == 3 || (int) m[2] == 4 ? 1 : 0)
                    .put("frontViewUrl", url(m, "front")).put("frontyFiveViewUrl", url(m, "side"))
                    .put("matchBalanceUrl", HOST + "/files/device/" + m[0] + ".gif");
        }
        if (user.optLong("no_latin_turn_have_time") == 0) {
            user.put("no_latin_turn_have_time", ApiServer.now());
        }
        JSONObject d = bound(s, userId, mac);
        return ApiServer.reply(method, ApiServer.OK, "", new JSONObject().put("no_latin_turn_have_time", user.getLong("no_latin_turn_have_time"))
                .put("bind_server_time", d.getLong("bindServerTime")).put("bind_client_time", d.getLong("bindClientTime")));
    }

    /** For each scale sent with its installed versions: the newest firmware, and whether it is newer. */
    private JSONObject updateInfo(String method, JSONObject p) throws JSONException {
        String[] macs = p.optString("macs").split(","), wifi = p.optString("wifiVersions").split(","),
                ble = p.optString("blueToothVersions").split(",");
        JSONArray list = new JSONArray();
        for (int i = 0; i < macs.length && i < wifi.length && i < ble.length; i++) {
            Float[] v = firmware.computeIfAbsent(mac(macs[i]), k -> new Float[]{0f, 0f});
            v[0] = Math.max(v[0], Float.parseFloat(ble[i]));
            v[1] = Math.max(v[1], Float.parseFloat(wifi[i]));
            Integer id = macModel.get(mac(macs[i]));
            list.put(new JSONObject().put("mac", macs[i])
                    .put("blueToothFirmwareUrl", HOST + "/files/firmware/" + id + "_ble.bin").put("blueToothFirmwareVersion", LATEST_BLE)
                    .put("blueToothFirmwareMD5", "").put("ifBlueTootUpgrade", v[0] > 0 && v[0] < LATEST_BLE ? 1 : 0)
                    .put("wifiFirmwareUrl", HOST + "/files/firmware/" + id + "_wifi.bin").put("wifiFirmwareVersion", LATEST_WIFI)
                    .put("ifWifiUpgrade", v[1] > 0 && v[1] < LATEST_WIFI ? 1 : 0).put("wordOperation", "Update the scale for steadier readings."));
        }
        return ApiServer.reply(method, ApiServer.OK, "", new JSONObject().put("updateInfo", list));
    }

    private static JSONObject bound(ApiServer s, long userId, String mac) {
        List<JSONObject> list = s.devices.get(userId);
        if (list != null) {
            for (JSONObject d : list) {
                if (mac(d.optString("mac")).equals(mac(mac))) {
                    return d;
                }
            }
        }
        return null;
    }

    /** what the app calls DeviceDetail */
    private static JSONObject detail(Object[] m) throws JSONException {
        return new JSONObject().put("bomId", m[3]).put("displayName", m[1]).put("bomImgUrl", url(m, "front")).put("hardwareId", m[0])
                .put("regionId", 0).put("battery", 4).put("modelId", m[0]).put("deviceType", "scale").put("brand", "Elneria")
                .put("level", "").put("attendMode", m[2]).put("frontViewUrl", url(m, "front")).put("frontFiveViewUrl", url(m, "side"))
                .put("matchBalanceUrl", HOST + "/files/device/" + m[0] + ".gif").put("weightUnityList", new JSONArray().put(1).put(2));
    }

    private static Object[] model(int id) {
        for (Object[] m : MODELS) {
            if ((int) m[0] == id) {
                return m;
            }
        }
        return null;
    }

    private static String url(Object[] m, String view) {
        return HOST + "/files/device/" + m[0] + "_" + view + ".png";
    }

    /** MACs compare without case and separators */
    private static String mac(String mac) {
        return mac.replace(":", "").toLowerCase();
    }
}
