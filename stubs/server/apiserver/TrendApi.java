// Stand-in for the maker's API, trend part: the step uploads (day totals, minute steps, sport
// records, third-party minutes), the step download of the walk trend and the user's step-counting
// switch, answered from what the app sent and kept in memory per role and user.
package apiserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrendApi implements ApiServer.Part {
    private final Map<Long, TreeMap<Long, JSONObject>> days = new HashMap<>();   // role_id -> local_date -> day total
    private final Map<Long, TreeMap<Long, Integer>> minutes = new HashMap<>();   // role_id -> minute (s) -> steps
    private final Map<Long, List<JSONObject>> sports = new HashMap<>();          // role_id -> sport records
    private final Map<Long, List<JSONObject>> thirdParty = new HashMap<>();      // role_id -> third-party minutes
    private final Map<Long, long[]> pedometerStatus = new HashMap<>();           // user_id -> {status, changed (s)}
    private static TrendApi running;

    TrendApi() {
        running = this;
    }

    @Override
    public JSONObject answer(ApiServer s, String method, JSONObject p, long userId) throws Exception {
        switch (method) {
            case "upload_pedometer_data": {
                long roleId = p.optLong("role_id");
                if (!owns(s, roleId, p.optLong("user_id"))) {
                    return ApiServer.reply(method, ApiServer.NOT_FOUND, "No such role.", null);
                }
                JSONObject day = new JSONObject();
                for (String key : new String[]{"role_id", "local_date", "total_step", "goal_step", "total_calorie", "data",
                        "total_mileage", "total_sport_time", "day_of_week"}) {
                    day.put(key, p.opt(key));
                }
                long serverTime = ApiServer.now();
                day.put("server_date", Long.parseLong(new SimpleDateFormat("yyyyMMdd").format(new Date(serverTime * 1000))));
                days.computeIfAbsent(roleId, k -> new TreeMap<>()).put(p.optLong("local_date"), day);
                return ApiServer.reply(method, ApiServer.OK, "", new JSONObject().put("local_id", p.optLong("local_id"))
                        .put("server_time", serverTime).put("role_id", roleId));
            }
            case "upload_pedometer_step": {
                long roleId = p.optLong("role_id");
                if (!owns(s, roleId, p.optLong("user_id"))) {
                    return ApiServer.reply(method, ApiServer.NOT_FOUND, "No such role.", null);
                }
                JSONArray data = array(p.opt("step_data"));
                TreeMap<Long, Integer> stored = minutes.computeIfAbsent(roleId, k -> new TreeMap<>());
                for (int i = 0; i < data.length(); i++) {
                    JSONArray minute = data.getJSONArray(i);
                    stored.put(minute.getLong(0), minute.getInt(1));
                }
                return ApiServer.reply(method, ApiServer.OK, "", new JSONObject().put("role_id", roleId));
            }
            case "upload_sport_data": {
                long roleId = p.optLong("role_id");
                if (!owns(s, roleId, p.optLong("user_id"))) {
                    return ApiServer.reply(method, ApiServer.NOT_FOUND, "No such role.", null);
                }
                JSONArray sent = array(p.opt("sport_datas"));
                JSONArray stored = new JSONArray();
                for (int i = 0; i < sent.length(); i++) {
                    Object o = sent.get(i);
                    JSONObject sport = new JSONObject(o.toString());
                    long id = ++s.nextId;
                    long now = ApiServer.now();
                    sport.put("id", id).put("role_id", roleId).put("server_time", now * 1000)
                            .put("start_time_server", sport.optLong("start_time")).put("end_time_server", sport.optLong("end_time"))
                            .put("data", String.valueOf(sport.opt("data")));
                    sports.computeIfAbsent(roleId, k -> new ArrayList<>()).add(sport);
                    stored.put(new JSONObject().put("local_id", sport.optLong("local_id")).put("server_id", id).put("server_time", now));
                }
                return ApiServer.reply(method, ApiServer.OK, "", new JSONObject().put("sport_data", stored));
            }
            case "step/upload/thirdPartySource": {
                long roleId = p.optLong("roleId");
                if (!owns(s, roleId, userId)) {
                    return ApiServer.reply(method, ApiServer.NOT_FOUND, "No such role.", null);
                }
                JSONArray sent = array(p.opt("array"));
                for (int i = 0; i < sent.length(); i++) {
                    thirdParty.computeIfAbsent(roleId, k -> new ArrayList<>()).add(sent.getJSONObject(i));
                }
                return ApiServer.reply(method, ApiServer.OK, "", null);
            }
            case "step/updateUserPedometerStatus":
                if (!s.users.containsKey(userId)) {
                    return ApiServer.reply(method, ApiServer.NOT_FOUND, "No such user.", null);
                }
                pedometerStatus.put(userId, new long[]{p.optInt("pedometer_status"), ApiServer.now()});
                // falls through: the answer is the status now stored
            case "get_user_pedometer_status": {
                long[] status = pedometerStatus.getOrDefault(userId, new long[]{0, 0});
                return ApiServer.reply(method, ApiServer.OK, "", new JSONObject().put("pedometer_status", status[0])
                        .put("pedometer_status_update_time", status[1]));
            }
            case "step/download/stepSport":
                return download(s, method, p, userId);
            default:
                return null;
        }
    }

    @Override
    public void reset() {
        days.clear();
        minutes.clear();
        sports.clear();
        thirdParty.clear();
        pedometerStatus.clear();
    }

    /** For tests: the day totals stored for a role, by local date yyyyMMdd (copies). */
    public static Map<Long, JSONObject> days(long roleId) throws Exception {
        synchronized (ApiServer.start()) {
            Map<Long, JSONObject> copy = new TreeMap<>();
            for (Map.Entry<Long, JSONObject> e : running.days.getOrDefault(roleId, new TreeMap<>()).entrySet()) {
                copy.put(e.getKey(), new JSONObject(e.getValue().toString()));
            }
            return copy;
        }
    }

    /** For tests: the minute steps stored for a role, by the minute's start in seconds. */
    public static Map<Long, Integer> minutes(long roleId) throws Exception {
        synchronized (ApiServer.start()) {
            return new TreeMap<>(running.minutes.getOrDefault(roleId, new TreeMap<>()));
        }
    }

    private static boolean owns(ApiServer s, long roleId, long userId) {
        Long owner = s.roleOwner.get(roleId);
        return owner != null && owner == userId;
    }

    /** A JSON array the app sent as an array or as its text. */
    private static JSONArray array(Object o) throws JSONException {
        return o instanceof JSONArray ? (JSONArray) o : new JSONArray(o == null ? "[]" : o.toString());
    }

    /**
     * Pages backwards like the other downloads: day totals older than stepTime (a local date, 0: the
     * newest) and sport records older than sportTime (seconds, 0: the newest), at most stepCount and
     * sportCount of each, newest first.
     */
    private JSONObject download(ApiServer s, String method, JSONObject p, long userId) throws JSONException {
        long roleId = p.optLong("roleId");
        if (!owns(s, roleId, userId)) {
            return ApiServer.reply(method, ApiServer.NOT_FOUND, "No such role.", null);
        }
        long stepTime = p.optLong("stepTime") > 0 ? p.optLong("stepTime") : Long.MAX_VALUE;
        long sportTime = p.optLong("sportTime") > 0 ? p.optLong("sportTime") : Long.MAX_VALUE;
        List<JSONObject> stepList = new ArrayList<>(days.getOrDefault(roleId, new TreeMap<>()).headMap(stepTime, false).descendingMap().values());
        List<JSONObject> sportList = new ArrayList<>();
        for (JSONObject sport : sports.getOrDefault(roleId, new ArrayList<>())) {
            if (sport.getLong("start_time") < sportTime) {
                sportList.add(sport);
            }
        }
        sportList.sort((a, b) -> Long.compare(b.optLong("start_time"), a.optLong("start_time")));
        int stepCount = Math.min(p.optInt("stepCount", 100), stepList.size());
        int sportCount = Math.min(p.optInt("sportCount", 100), sportList.size());
        return ApiServer.reply(method, ApiServer.OK, "", new JSONObject().put("roleId", roleId)
                .put("stepList", new JSONArray(stepList.subList(0, stepCount)))
                .put("sportList", new JSONArray(sportList.subList(0, sportCount)))
                .put("totalLeftCount", stepList.size() - stepCount + sportList.size() - sportCount));
    }
}
