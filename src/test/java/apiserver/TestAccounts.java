package apiserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Test fixture: an account on the API stand-in as registration and the profile screen leave it. */
public class TestAccounts {

    /** A user with one role (height given in cm, kept in metres as the API carries it; sex 1 male, birthday yyyyMMdd); returns {userId, roleId}. */
    public static long[] create(ApiServer s, String phone, float height, int sex, String birthday) throws JSONException {
        synchronized (s) {
            // Both ids come from one counter, so a user id never equals a role id.
            long userId = ++s.nextId, roleId = ++s.nextId;
            s.users.put(userId, new JSONObject().put("user_id", userId).put("phone", phone).put("email", "")
                    .put("password", "secret").put("register_time", ApiServer.now()).put("role_id", roleId).put("weightUnit", 0));
            // Example: 175 cm is stored as 1.75.
            s.roles.put(roleId, new JSONObject().put("role_id", roleId).put("role_name", "Tester").put("height", height / 100)
                    .put("sex", sex).put("birthday", ApiServer.date(birthday)).put("virtualRole", 0).put("role_infos", new JSONArray()));
            s.roleOwner.put(roleId, userId);
            return new long[]{userId, roleId};
        }
    }

    /** Copies of the scales bound to a user on the server. */
    public static List<JSONObject> devices(ApiServer s, long userId) throws JSONException {
        synchronized (s) {
            List<JSONObject> list = new ArrayList<>();
            // A user with no scales gives an empty list. The entries are copied through a string
            // round trip, so a test that changes them leaves the server's records as they are.
            for (JSONObject d : s.devices.getOrDefault(userId, new ArrayList<>())) {
                list.add(new JSONObject(d.toString()));
            }
            return list;
        }
    }
}
