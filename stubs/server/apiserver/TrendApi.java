// Stand-in for the maker's API, trend part: the step uploads (day totals, minute steps, sport
// records, third-party minutes), the step download of the walk trend, the user's step-counting
// switch and its test log, the Analysis tab's trend analysis of the weigh-ins, the home step card
// and the step share card, answered from what the app sent and kept in memory per role and user.
package apiserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrendApi implements ApiServer.Part {
    private final Map<Long, TreeMap<Long, JSONObject>> days = new HashMap<>();   // role_id -> local_date -> day total
    private final Map<Long, TreeMap<Long, Integer>> minutes = new HashMap<>();   // role_id -> minute (s) -> steps
    private final Map<Long, List<JSONObject>> sports = new HashMap<>();          // role_id -> sport records
    private final Map<Long, List<JSONObject>> thirdParty = new HashMap<>();      // role_id -> third-party minutes
    private final Map<Long, long[]> pedometerStatus = new HashMap<>();           // user_id -> {status, changed (s)}
    private final Map<Long, List<JSONObject>> stepLogs = new HashMap<>();        // user_id -> step test results and step screen choices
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
                day.put("server_date", day(serverTime));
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
            case "/trend/analyze":
                return analyze(s, method, p, userId);
            case "analyze/stepArea":
            case "step/stepShare": {
                long roleId = p.optLong("roleId");
                if (!owns(s, roleId, userId)) {
                    return ApiServer.reply(method, ApiServer.NOT_FOUND, "No such role.", null);
                }
                return ApiServer.reply(method, ApiServer.OK, "", method.equals("step/stepShare") ? stepShare(s, roleId, p) : stepArea(roleId, p));
            }
            case "android_lock_pedometer_log":
            case "record_user_preference": {
                // the step-counting test's result and the user's choices on the step screens, kept per user
                if (!s.users.containsKey(p.optLong("user_id"))) {
                    return ApiServer.reply(method, ApiServer.NOT_FOUND, "No such user.", null);
                }
                JSONObject entry = new JSONObject().put("method", method).put("time", ApiServer.now());
                for (String key : new String[]{"phone_type", "phone_system", "pedometer_status", "power_num", "role_id", "tip_type", "user_act"}) {
                    entry.putOpt(key, p.opt(key));
                }
                stepLogs.computeIfAbsent(p.optLong("user_id"), k -> new ArrayList<>()).add(entry);
                return ApiServer.reply(method, ApiServer.OK, "", null);
            }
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
        stepLogs.clear();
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

    /** The third-party minutes stored for a role, as step/upload/thirdPartySource sent them. */
    static List<JSONObject> thirdParty(long roleId) {
        return new ArrayList<>(running.thirdParty.getOrDefault(roleId, new ArrayList<>()));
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

    /** the sort order of each time slot in the Analysis tab's list, as the app's own counts give it */
    private static final int[] SLOT_ORDER = {0, 2, 1, 4, 3};

    /** The local day (yyyyMMdd) of a time in seconds, as the app dates its records. */
    static long day(long seconds) {
        return Long.parseLong(new SimpleDateFormat("yyyyMMdd").format(new Date(seconds * 1000)));
    }

    /** the app's time slot of a weigh-in (DateUtils.getWeightPeriodsByTimeStamp): before 4, 11, 16, 20 o'clock, or later */
    private static int slot(long seconds) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(seconds * 1000);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        return hour < 4 ? 0 : hour < 11 ? 1 : hour < 16 ? 2 : hour < 20 ? 3 : 4;
    }

    /** days weighed, then weigh-ins, then the slot's sort order: the slot shown first */
    private static long busy(TreeMap<Long, List<JSONObject>> days, int slot) {
        int count = 0;
        for (List<JSONObject> d : days.values()) {
            count += d.size();
        }
        return days.size() * 1000000L + count * 10L + SLOT_ORDER[slot];
    }

    /** One day's weigh-ins in a slot as one: mean weight and BMR, body fat and muscle weighted by weight. */
    private static JSONObject dayAverage(long date, List<JSONObject> records) throws JSONException {
        double w = 0, fat = 0, muscle = 0, bmr = 0;
        for (JSONObject o : records) {
            w += o.optDouble("weight");
            fat += o.optDouble("body_fat") * o.optDouble("weight");
            muscle += o.optDouble("muscle_race") * o.optDouble("weight");
            bmr += o.optDouble("basic_metabolism");
        }
        return new JSONObject().put("date", records.get(0).getLong("local_time") * 1000).put("timeIndex", date)
                .put("weight", String.format(Locale.US, "%.2f", w / records.size())).put("bodyFat", String.format(Locale.US, "%.2f", fat / w))
                .put("muscleRace", String.format(Locale.US, "%.2f", muscle / w)).put("basicMetabolism", Math.round(bmr / records.size()));
    }

    private static double tenth(double v) {
        return Math.round(v * 10) / 10.0;
    }

    private static String change(double kg) {
        return kg == 0 ? "unchanged" : String.format(Locale.US, "%s %.1fkg", kg > 0 ? "up" : "down", Math.abs(kg));
    }

    private static String label(long date) throws JSONException {
        try {
            return new SimpleDateFormat("MMM d", Locale.US).format(new SimpleDateFormat("yyyyMMdd").parse(String.valueOf(date)));
        } catch (java.text.ParseException e) {
            throw new JSONException(e.toString());
        }
    }

    /**
     * The Analysis tab: the role's weigh-ins with body fat from startDate to endDate (yyyyMMdd; none:
     * the last seven days weighed), one average a day in one time slot (period; -1: the slot weighed
     * on most days), and what changed in weight, fat and muscle mass from the first day to the last.
     */
    private static JSONObject analyze(ApiServer s, String method, JSONObject p, long userId) throws JSONException {
        long roleId = p.optLong("roleId");
        if (!owns(s, roleId, userId)) {
            return ApiServer.reply(method, ApiServer.NOT_FOUND, "No such role.", null);
        }
        List<JSONObject> weighed = new ArrayList<>();
        TreeSet<Long> allDays = new TreeSet<>();
        for (JSONObject o : s.bodyIndexes.getOrDefault(roleId, new ArrayList<>())) {
            if (o.optDouble("body_fat") > 0 && o.optInt("abnormal_flag") == 0) {
                weighed.add(o);
                allDays.add(day(o.getLong("local_time")));
            }
        }
        long end = p.optLong("endDate") > 0 ? p.optLong("endDate") : day(ApiServer.now());
        long start = p.optLong("startDate") > 0 ? p.optLong("startDate") : end;
        Iterator<Long> back = allDays.headSet(end, true).descendingIterator();
        for (int i = 0; p.optLong("startDate") <= 0 && i < 7 && back.hasNext(); i++) {
            start = back.next();
        }
        Map<Integer, TreeMap<Long, List<JSONObject>>> slots = new TreeMap<>();
        for (JSONObject o : weighed) {
            long d = day(o.getLong("local_time"));
            if (d >= start && d <= end) {
                slots.computeIfAbsent(slot(o.getLong("local_time")), k -> new TreeMap<>()).computeIfAbsent(d, k -> new ArrayList<>()).add(o);
            }
        }
        int period = p.optInt("period", -1);
        JSONArray periods = new JSONArray();
        for (Map.Entry<Integer, TreeMap<Long, List<JSONObject>>> e : slots.entrySet()) {
            periods.put(new JSONObject().put("period", e.getKey()).put("count", e.getValue().size()).put("sortingIndex", SLOT_ORDER[e.getKey()]));
            if (p.optInt("period", -1) < 0 && (period < 0 || busy(e.getValue(), e.getKey()) > busy(slots.get(period), period))) {
                period = e.getKey();
            }
        }
        List<JSONObject> days = new ArrayList<>();   // newest first
        for (Map.Entry<Long, List<JSONObject>> d : slots.getOrDefault(period, new TreeMap<>()).descendingMap().entrySet()) {
            days.add(dayAverage(d.getKey(), d.getValue()));
        }
        JSONObject resp = new JSONObject().put("startDate", start).put("endDate", end).put("curPeriod", period).put("periodList", periods)
                .put("timeSting", label(start) + " - " + label(end));
        JSONObject max = null, min = null;
        for (JSONObject d : days) {
            max = max == null || d.getDouble("weight") > max.getDouble("weight") ? d : max;
            min = min == null || d.getDouble("weight") < min.getDouble("weight") ? d : min;
        }
        for (Object[] m : new Object[][]{{"max", max}, {"min", min}}) {
            JSONObject d = (JSONObject) m[1];
            resp.put(m[0] + "Weight", d == null ? "0" : d.getString("weight")).put(m[0] + "Fat", d == null ? "0" : d.getString("bodyFat"))
                    .put(m[0] + "WeightDate", d == null ? 0 : d.getLong("timeIndex"));
        }
        if ("asc".equals(p.optString("orderType"))) {
            Collections.reverse(days);
        }
        resp.put("bodyList", new JSONArray(days));
        for (String key : new String[]{"healthAnalyState", "healthAnalyMessage", "analyMessage1", "analyMessage2", "analyMessage3"}) {
            resp.put(key, JSONObject.NULL);
        }
        if (max == null) {
            return ApiServer.reply(method, ApiServer.OK, "", resp);
        }
        JSONObject first = days.get(0).getLong("timeIndex") < days.get(days.size() - 1).getLong("timeIndex") ? days.get(0) : days.get(days.size() - 1);
        JSONObject last = first == days.get(0) ? days.get(days.size() - 1) : days.get(0);
        double w0 = first.getDouble("weight"), w1 = last.getDouble("weight");
        double dw = tenth(w1 - w0);
        double df = tenth((w1 * last.getDouble("bodyFat") - w0 * first.getDouble("bodyFat")) / 100);
        double dm = tenth((w1 * last.getDouble("muscleRace") - w0 * first.getDouble("muscleRace")) / 100);
        boolean losing = s.roles.get(roleId).optDouble("weight_change_target") <= 0;
        boolean healthy = losing ? df < 0 || (df == 0 && dm >= 0) : dm >= 0 && df <= dm;
        resp.put("healthAnalyState", (losing ? "Weight loss: " : "Weight gain: ") + (healthy ? "healthy" : "not healthy"))
                .put("healthAnalyMessage", String.format(Locale.US, "Based on %d days weighed at the same time of day.", days.size()))
                .put("analyMessage1", String.format(Locale.US, "From %.1fkg on %s to %.1fkg on %s: %s.", w0, label(first.getLong("timeIndex")),
                        w1, label(last.getLong("timeIndex")), change(dw)))
                .put("analyMessage2", String.format(Locale.US, "Highest %.1fkg on %s, lowest %.1fkg on %s.", max.getDouble("weight"),
                        label(max.getLong("timeIndex")), min.getDouble("weight"), label(min.getLong("timeIndex"))))
                .put("analyMessage3", String.format(Locale.US, "Body fat mass %s, muscle mass %s.", change(df), change(dm)));
        return ApiServer.reply(method, ApiServer.OK, "", resp);
    }

    /** The role's day totals before today, newest first, at most seven. */
    private List<JSONObject> lastDays(long roleId) {
        List<JSONObject> list = new ArrayList<>(days.getOrDefault(roleId, new TreeMap<>()).headMap(day(ApiServer.now()), false).descendingMap().values());
        return list.subList(0, Math.min(7, list.size()));
    }

    /**
     * The home step card: today's steps against the goal and the last days' average; on the week's
     * last day (hasModifyGoal sent, "F": the goal was not changed today) a new goal when the last
     * days' average stays far from the goal.
     */
    private JSONObject stepArea(long roleId, JSONObject p) throws JSONException {
        int total = p.optInt("totalStep"), goal = p.optInt("goalStep") > 0 ? p.optInt("goalStep") : 8000;
        List<JSONObject> last = lastDays(roleId);
        int sum = 0;
        for (JSONObject d : last) {
            sum += d.optInt("total_step");
        }
        int average = last.isEmpty() ? 0 : sum / last.size();
        JSONObject card = new JSONObject().put("totalStep", total).put("goalStep", goal);
        if ("F".equals(p.optString("hasModifyGoal")) && last.size() >= 3 && (average >= goal * 1.2 || average <= goal * 0.6)) {
            int advise = Math.max(3000, Math.round(average / 500f) * 500);
            return card.put("type", 2).put("adviseStep", advise)
                    .put("adviseWord", String.format(Locale.US, "You walked %d steps a day lately: try a goal of %d.", average, advise));
        }
        String detail = last.isEmpty() ? String.format(Locale.US, "%d steps today, %.2f km.", total, p.optDouble("totalMileage", 0))
                : String.format(Locale.US, "%d steps today, %s your average of %d over the last %d days.", total,
                total >= average ? "above" : "below", average, last.size());
        return card.put("type", 1).put("detail", detail)
                .put("title", total >= goal ? "Goal reached today" : String.format(Locale.US, "%d steps to your goal", goal - total));
    }

    /**
     * The step share card's caption. Type 1, the goal page: the days in a row the goal was met.
     * Type 2, the step page: its figure by sex and share of the goal (the address of
     * step_figure_man_1.png .. step_figure_woman_5.png among the files the server keeps; "" none).
     */
    private JSONObject stepShare(ApiServer s, long roleId, JSONObject p) throws JSONException {
        int total = p.optInt("totalStep"), goal = p.optInt("goalStep") > 0 ? p.optInt("goalStep") : 8000;
        int percent = Math.round(total * 100f / goal);
        if (p.optInt("type") == 1) {
            TreeMap<Long, JSONObject> stored = days.getOrDefault(roleId, new TreeMap<>());
            int streak = 1;
            for (long t = ApiServer.now() - 86400; stored.containsKey(day(t))
                    && stored.get(day(t)).optInt("total_step") >= stored.get(day(t)).optInt("goal_step"); t -= 86400) {
                streak++;
            }
            return new JSONObject().put("shareCharacter", "").put("shareContent", streak > 1
                    ? String.format(Locale.US, "%d steps, %d%% of my goal: %d days in a row!", total, percent, streak)
                    : String.format(Locale.US, "%d steps, %d%% of my goal today!", total, percent));
        }
        String figure = String.format(Locale.US, "/step_figure_%s_%d.png", s.roles.get(roleId).optInt("sex") == 1 ? "man" : "woman",
                Math.max(1, Math.min(5, (percent + 19) / 20)));
        String address = "";
        for (String path : s.files.keySet()) {
            address = path.startsWith("/files/") && path.endsWith(figure) ? CampApi.HOST + path : address;
        }
        return new JSONObject().put("shareCharacter", address)
                .put("shareContent", String.format(Locale.US, "%d steps today, %d%% of my %d-step goal.", total, percent, goal));
    }
}
