// Stand-in for the maker's device endpoints (part of the API stand-in, see ApiServer): the catalogue of
// scale models with their guide animations, what the server learns of each scale (its MAC and BOM),
// binding, renaming, privacy and unbinding of a user's scales, and firmware update information; the
// readings a WiFi scale sends to the server and their claims (weighing marks, claiming, assigning).
package apiserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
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
    /** how long a weighing mark waits for the scale's reading (s); the weighing screen gives up after 60 s */
    private static final long MARK_TIME = 60;
    /** the answer to claiming a reading that was claimed or deleted before */
    static final int CLAIM_GONE = 8392;
    private static final Set<String> onWifi = ConcurrentHashMap.newKeySet();   // MACs of scales on a network
    // guarded by the server (ApiServer's lock), as its answers are
    private static final Map<Long, JSONObject> marks = new HashMap<>();   // user_id -> {role_id, time, mac of a Bluetooth result}
    private static final List<JSONObject> claims = new ArrayList<>();     // readings offered to users and local matches

    /** A WiFi scale that has joined a network reports itself (its MAC and advertised name) to the server. */
    public static void online(String mac, String name) {
        for (Object[] m : MODELS) {
            if (m[1].equals(name)) {
                macModel.put(mac(mac), (Integer) m[0]);
            }
        }
        onWifi.add(mac(mac));
    }

    /**
     * A WiFi scale on a network sends a reading to the server. Each user who has the scale bound gets it:
     * as the marked role's own reading (type 1) while a weighing mark of the user waits (weighing/activeMark,
     * or device/activateMatch for this scale: the phone has it by Bluetooth already), otherwise as a reading
     * to claim (type 2, on the user's main role) with the user's roles whose last weigh-in is within 3 kg of
     * it (similar_roles). A scale off its network sends nothing. The app fetches them
     * with its downloads (userMatchInfoList); no push is sent.
     */
    public static void weighed(String mac, float kg, int ohms) throws Exception {
        ApiServer s = ApiServer.start();
        synchronized (s) {
            if (!onWifi.contains(mac(mac))) {
                return;
            }
            long now = ApiServer.now();
            for (Map.Entry<Long, List<JSONObject>> owner : s.devices.entrySet()) {
                long userId = owner.getKey();
                JSONObject d = bound(s, userId, mac), user = s.users.get(userId), mark = marks.get(userId);
                if (d == null || user == null) {
                    continue;
                }
                boolean marked = mark != null && now - mark.getLong("time") <= MARK_TIME && mac(mark.optString("mac", mac)).equals(mac(mac));
                if (marked) {
                    marks.remove(userId);
                }
                JSONObject c = claim(s, userId, marked ? mark.getLong("role_id") : user.optLong("role_id"), marked ? 1 : 2, mac, kg, ohms, now);
                if (marked) {
                    c.put("open", !mark.has("mac"));
                } else {
                    c.put("similar_roles", similarRoles(s, userId, kg));
                }
            }
        }
    }

    /** The open claims of a user's role with after < match_time < before (s): the downloads' userMatchInfoList. */
    static JSONArray matchInfos(long userId, long roleId, long after, long before) {
        JSONArray list = new JSONArray();
        for (JSONObject c : claims) {
            long t = c.optLong("match_time");
            if (c.optBoolean("open") && c.optLong("user_id") == userId && c.optLong("role_id") == roleId && t > after && t < before) {
                list.put(c);
            }
        }
        return list;
    }

    @Override
    public void reset() {
        macModel.clear();
        firmware.clear();
        onWifi.clear();
        marks.clear();
        claims.clear();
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
            case "update_wifi_latin_router_mac_paired":
                // the WiFi setup of the scale began and failed: it is off its network until it joins one again
                onWifi.remove(mac(p.optString("latin_mac")));
                return ApiServer.reply(method, ApiServer.OK, "", null);
            case "user/deviceOnWay": {
                // the user's scale has not arrived yet: the server keeps that the user has one coming
                JSONObject user = s.users.get(userId);
                if (user == null) {
                    return ApiServer.reply(method, ApiServer.NO_ACCOUNT, "No such user.", null);
                }
                user.put("has_device", 999);
                return ApiServer.reply(method, ApiServer.OK, "", new JSONObject().put("has_device", 999));
            }
            case "weighing/activeMark":
            case "device/activateMatch": {
                // the role weighs now (device/activateMatch: has weighed on this scale by Bluetooth)
                if (!owns(s, userId, p.optLong("roleId"), 0)) {
                    return ApiServer.reply(method, ApiServer.NOT_FOUND, "No such role.", null);
                }
                long now = ApiServer.now();
                JSONObject mark = new JSONObject().put("role_id", p.optLong("roleId")).put("time", now);
                if (method.equals("device/activateMatch")) {
                    mark.put("mac", p.optString("mac"));
                    for (JSONObject c : claims) {   // the copy the scale sent over WiFi is not offered to claim
                        if (c.optLong("user_id") == userId && mac(c.optString("mac")).equals(mac(p.optString("mac")))
                                && now - c.optLong("match_time") <= MARK_TIME && c.optInt("type") == 2) {
                            c.put("open", false);
                        }
                    }
                }
                marks.put(userId, mark);
                return ApiServer.reply(method, ApiServer.OK, "", new JSONObject().put("timestamp", now));
            }
            case "weighing/enableNtf":
                // the user left the weighing screen: a later reading is offered to claim
                marks.remove(userId);
                return ApiServer.reply(method, ApiServer.OK, "", null);
            case "match/uploadLocateMatchInfo": {
                // the app's own matching of a reading (types 100 to 106), kept once per role, time and type
                long roleId = p.optLong("roleId", p.optLong("role_id"));
                if (!owns(s, userId, roleId, 0)) {
                    return ApiServer.reply(method, ApiServer.NOT_FOUND, "No such role.", null);
                }
                JSONObject c = null;
                for (JSONObject o : claims) {
                    if (o.optLong("user_id") == userId && o.optLong("role_id") == roleId && o.optLong("match_time") == p.optLong("matchTime")
                            && o.optInt("type") == p.optInt("type")) {
                        c = o;
                    }
                }
                if (c == null) {
                    c = claim(s, userId, roleId, p.optInt("type"), p.optString("mac"), p.optDouble("weight"), p.optInt("electricResistance"),
                            p.optLong("matchTime")).put("local_match_info", p.optString("localMatchInfo"));
                }
                return ApiServer.reply(method, ApiServer.OK, "", new JSONObject().put("claimId", c.getLong("claim_id")).put("userId", userId)
                        .put("roleId", roleId).put("matchTime", c.getLong("match_time")));
            }
            case "update_match_role":
            case "delete_match_role":
            case "match/assign": {
                // a reading claimed by (or given to) a role, or deleted
                JSONObject c = openClaim(userId, p.optLong("claim_id", p.optLong("claimId")));
                if (c == null) {
                    return ApiServer.reply(method, CLAIM_GONE, "This reading was claimed or deleted before.", null);
                }
                long roleId = method.equals("match/assign") ? p.optLong("targetRoleId") : p.optLong("role_id");
                Long owner = s.roleOwner.get(roleId);
                if (owner == null || !method.equals("match/assign") && !owns(s, userId, roleId, p.optLong("remote_uid"))
                        || method.equals("match/assign") && bound(s, owner, c.optString("mac")) == null) {
                    return ApiServer.reply(method, ApiServer.NOT_FOUND, "No such role.", null);
                }
                c.put("open", false);
                if (method.equals("update_match_role")) {
                    c.put("role_id", roleId);
                } else if (method.equals("match/assign")) {   // the reading becomes the other user's role's own
                    claim(s, owner, roleId, 1, c.optString("mac"), c.getDouble("weight"), c.getInt("electric_resistance"), c.getLong("match_time"));
                }
                return ApiServer.reply(method, ApiServer.OK, "", null);
            }
            case "match/getAssignRoles": {
                // whom a reading may go to: the roles of the users of its scale, the user's own first
                JSONObject c = openClaim(userId, p.optLong("claimId"));
                if (c == null) {
                    return ApiServer.reply(method, CLAIM_GONE, "This reading was claimed or deleted before.", null);
                }
                JSONArray roles = new JSONArray();
                for (boolean own : new boolean[]{true, false}) {
                    for (Map.Entry<Long, Long> r : s.roleOwner.entrySet()) {
                        if ((r.getValue() == userId) == own && bound(s, r.getValue(), c.optString("mac")) != null) {
                            JSONObject role = s.roles.get(r.getKey());
                            roles.put(new JSONObject().put("roleId", r.getKey()).put("userId", r.getValue()).put("roleName", role.optString("role_name"))
                                    .put("roleImg", role.optString("head_protail_url")).put("sex", role.optInt("sex")));
                        }
                    }
                }
                return ApiServer.reply(method, ApiServer.OK, "", new JSONObject().put("userId", userId).put("roleId", p.optLong("roleId"))
                        .put("assignRoles", roles));
            }
            case "update_body_index_fluctuate": {
                // the user keeps a weigh-in that looked like a fluctuation: it is a normal one
                for (Map.Entry<Long, List<JSONObject>> r : s.bodyIndexes.entrySet()) {
                    for (JSONObject b : r.getValue()) {
                        if (b.optLong("server_id") == p.optLong("body_index_id") && owns(s, userId, r.getKey(), 0)) {
                            JSONObject abnormal = new JSONObject(p.optString("abnormal", "{}"));
                            b.put("abnormal", abnormal).put("abnormal_flag", abnormal.optInt("abnormal_flag"));
                            return ApiServer.reply(method, ApiServer.OK, "", new JSONObject().put("body_index_id", b.getLong("server_id")));
                        }
                    }
                }
                return ApiServer.reply(method, ApiServer.NOT_FOUND, "No such record.", null);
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

    /** A reading of the user's scale (or the app's matching) for a role, stored open, in the shape the app's parser reads. */
    private static JSONObject claim(ApiServer s, long userId, long roleId, int type, String mac, double kg, int ohms, long time) throws JSONException {
        JSONObject role = s.roles.getOrDefault(roleId, new JSONObject()), d = bound(s, userId, mac);
        JSONObject c = new JSONObject().put("claim_id", ++s.nextId).put("user_id", userId).put("role_id", roleId).put("type", type)
                .put("name", role.optString("role_name")).put("sex", role.optInt("sex")).put("head_portrait_url", role.optString("head_protail_url"))
                .put("latin_name", d == null ? "" : d.optString("userDeviceName")).put("mac", mac).put("weight", kg)
                .put("electric_resistance", ohms).put("match_time", time).put("open", true);
        claims.add(c);
        return c;
    }

    private static JSONObject openClaim(long userId, long claimId) {
        for (JSONObject c : claims) {
            if (c.optLong("claim_id") == claimId && c.optLong("user_id") == userId && c.optBoolean("open")) {
                return c;
            }
        }
        return null;
    }

    /** the user's roles whose last weigh-in is within 3 kg of the reading (the app's own matching uses 3 kg too) */
    private static JSONArray similarRoles(ApiServer s, long userId, double kg) throws JSONException {
        JSONArray list = new JSONArray();
        for (Map.Entry<Long, Long> r : s.roleOwner.entrySet()) {
            JSONObject last = null;
            for (JSONObject b : s.bodyIndexes.getOrDefault(r.getKey(), new ArrayList<>())) {
                last = last == null || b.optLong("local_time") > last.optLong("local_time") ? b : last;
            }
            if (r.getValue() == userId && last != null && Math.abs(last.optDouble("weight") - kg) <= 3) {
                JSONObject role = s.roles.get(r.getKey());
                list.put(new JSONObject().put("role_id", r.getKey()).put("sex", role.optInt("sex")).put("name", role.optString("role_name"))
                        .put("head_portrait_url", role.optString("head_protail_url")));
            }
        }
        return list;
    }

    /** the role is the user's, or the remote user's whose role it is */
    private static boolean owns(ApiServer s, long userId, long roleId, long remoteUserId) {
        Long owner = s.roleOwner.get(roleId);
        return owner != null && (owner == userId || owner == remoteUserId);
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
