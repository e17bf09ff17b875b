// Stand-in for the maker's API, home part: the endpoints of the timeline (header tag, sync after the
// app comes back, its role tips, delete), the record details (analysis, record tags, recommended
// training, milestones, score share), the timeline tips, the index explanations and the body girth
// records, answered from what the app sent and what ApiServer keeps.
package apiserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeApi implements ApiServer.Part {
    /** codes the app reads: a girth delete that failed, a weigh-in already deleted */
    static final int DELETE_FAILED = 9592, ALREADY_DELETED = 9604;
    static final long DAY = 86400;

    private final Map<Long, List<JSONObject>> measures = new HashMap<>();          // role_id -> girth records
    private final Map<Long, List<JSONObject>> deletedIndexes = new HashMap<>();    // role_id -> {del_body_index_id, time}
    private final Map<Long, List<JSONObject>> deletedMeasures = new HashMap<>();   // role_id -> {del_role_body_measure_id, time}
    private final Map<Long, JSONObject> labels = new HashMap<>();                  // body index server id -> chosen tags

    @Override
    public JSONObject answer(ApiServer s, String method, JSONObject p, long userId) throws Exception {
        switch (method) {
            case "upload_role_body_measure":
                return uploadMeasure(s, method, p);
            case "bodyMeasure/download": {
                if (!owns(s, p.optLong("roleId"), userId)) {
                    return ApiServer.reply(method, ApiServer.NOT_FOUND, "No such role.", null);
                }
                List<JSONObject> page = new ArrayList<>();
                int left = page(measures.getOrDefault(p.optLong("roleId"), new ArrayList<>()), p.optLong("time"), p.optInt("count", 200), page);
                return ApiServer.reply(method, ApiServer.OK, "", new JSONObject().put("roleId", p.optLong("roleId"))
                        .put("bodyMeasureList", new JSONArray(page)).put("leftCount", left));
            }
            case "bodyMeasure/update": {
                JSONObject m = find(s, measures, p.optLong("roleId"), "id", p.optLong("bodyMeasureId"), userId);
                if (m == null) {
                    return ApiServer.reply(method, ApiServer.NOT_FOUND, "No such record.", null);
                }
                for (String part : new String[]{"chest", "waist", "thigh", "rump", "leg", "arm"}) {
                    m.put(part + "_measure", p.optDouble(part + "Measure", m.getDouble(part + "_measure")));
                }
                return ApiServer.reply(method, ApiServer.OK, "", new JSONObject(m.toString()));
            }
            case "delete_role_body_measure": {
                long roleId = p.optLong("role_id");
                JSONObject m = find(s, measures, roleId, "id", p.optLong("role_body_measure_id"), userId);
                if (m == null) {
                    return ApiServer.reply(method, DELETE_FAILED, "No such record.", null);
                }
                measures.get(roleId).remove(m);
                deletedMeasures.computeIfAbsent(roleId, k -> new ArrayList<>()).add(new JSONObject()
                        .put("del_role_body_measure_id", m.getLong("id")).put("time", ApiServer.now()));
                return ApiServer.reply(method, ApiServer.OK, "", new JSONObject().put("role_body_measure_id", m.getLong("id")));
            }
            case "bodyMeasure/addGuide":
                return ApiServer.reply(method, ApiServer.OK, "", new JSONObject().put("guideWord", guideWord(p.optLong("roleId"))));
            case "delete_body_index": {
                long roleId = p.optLong("role_id");
                JSONObject b = find(s, s.bodyIndexes, roleId, "server_id", p.optLong("body_index_id"), userId);
                if (b == null) {
                    return ApiServer.reply(method, ALREADY_DELETED, "The record was deleted before.", null);
                }
                s.bodyIndexes.get(roleId).remove(b);
                long now = ApiServer.now();
                deletedIndexes.computeIfAbsent(roleId, k -> new ArrayList<>()).add(new JSONObject()
                        .put("del_body_index_id", b.getLong("server_id")).put("time", now));
                return ApiServer.reply(method, ApiServer.OK, "", new JSONObject().put("server_time", now));
            }
            case "mixData/backSwitchFrontDownload":
                return sync(s, method, p, userId);
            case "bodyIndex/getBigTag":
                return bigTag(s, method, p, userId);
            case "analyze/bodyIndexAnalyze":
            case "analyze/measureContrastAnalyze":
            case "analyze/firstMeasureAnalyze":
                return analyze(s, method, p, userId);
            case "labelUrl/getLabels":
            case "labelUrl/uploadLabels":
                return labels(s, method, p, userId);
            case "analyze/getActionList": {
                long roleId = p.optLong("roleId");
                JSONObject b = latestBefore(s, roleId, p.optLong("time", ApiServer.now()) + 1);
                if (!owns(s, roleId, userId) || b == null) {
                    return ApiServer.reply(method, ApiServer.NOT_FOUND, "No weigh-in to plan for.", null);
                }
                return ApiServer.reply(method, ApiServer.OK, "", new JSONObject().put("actionList", actions(s, b))
                        .put("link", "").put("imageUrl", ""));
            }
            case "landmark/getLandmarkView": {
                long roleId = p.optLong("roleId");
                JSONObject b = find(s, s.bodyIndexes, roleId, "server_id", p.optLong("bodyIndexId"), userId);
                if (b == null) {
                    return ApiServer.reply(method, ApiServer.NOT_FOUND, "No such record.", null);
                }
                return ApiServer.reply(method, ApiServer.OK, "", milestones(s.roles.get(roleId), b, latestBefore(s, roleId, b.getLong("local_time"))));
            }
            case "analyze/weightScoreShare":
                return ApiServer.reply(method, ApiServer.OK, "", new JSONObject().put("rankMsg", rankMsg(p.optInt("score"))));
            case "tip/getTips":
                return tip(s, method, p, userId);
            case "tip/getQuotas":
                return quotas(s, method, p, userId);
            default:
                return null;
        }
    }

    @Override
    public void reset() {
        measures.clear();
        deletedIndexes.clear();
        deletedMeasures.clear();
        labels.clear();
    }

    // ------------------------------------------------------------------ records

    private static boolean owns(ApiServer s, long roleId, long userId) {
        Long owner = s.roleOwner.get(roleId);
        return owner != null && owner == userId;
    }

    private static JSONObject find(ApiServer s, Map<Long, List<JSONObject>> store, long roleId, String key, long id, long userId) {
        if (owns(s, roleId, userId)) {
            for (JSONObject o : store.getOrDefault(roleId, new ArrayList<>())) {
                if (o.optLong(key) == id) {
                    return o;
                }
            }
        }
        return null;
    }

    /** A weigh-in as the server sends it: is_manually_add as 0 or 1. */
    private static JSONObject record(JSONObject o) throws JSONException {
        JSONObject r = new JSONObject(o.toString());
        return r.put("is_manually_add", r.optBoolean("is_manually_add") || r.optInt("is_manually_add") == 1 ? 1 : 0);
    }

    /** Fills page with the newest count records older than before (0: the newest); answers how many older ones are left. */
    private static int page(List<JSONObject> all, long before, int count, List<JSONObject> page) {
        List<JSONObject> older = new ArrayList<>();
        for (JSONObject o : all) {
            if (before <= 0 || o.optLong("local_time") < before) {
                older.add(o);
            }
        }
        older.sort((a, b) -> Long.compare(b.optLong("local_time"), a.optLong("local_time")));
        page.addAll(older.subList(0, Math.min(count, older.size())));
        return older.size() - page.size();
    }

    private static JSONObject latestBefore(ApiServer s, long roleId, long time) {
        JSONObject latest = null;
        for (JSONObject o : s.bodyIndexes.getOrDefault(roleId, new ArrayList<>())) {
            if (o.optLong("local_time") < time && (latest == null || o.optLong("local_time") > latest.optLong("local_time"))) {
                latest = o;
            }
        }
        return latest;
    }

    private JSONObject uploadMeasure(ApiServer s, String method, JSONObject p) throws JSONException {
        JSONArray sent = p.optJSONArray("body_measure_datas");
        if (sent == null || sent.length() == 0) {
            return ApiServer.reply(method, ApiServer.NOT_FOUND, "No records.", null);
        }
        JSONArray stored = new JSONArray();
        for (int i = 0; i < sent.length(); i++) {
            JSONObject m = new JSONObject(sent.getJSONObject(i).toString());
            long roleId = m.getLong("role_id");
            if (!owns(s, roleId, p.optLong("user_id"))) {
                return ApiServer.reply(method, ApiServer.NOT_FOUND, "No such role.", null);
            }
            long id = ++s.nextId;
            m.put("id", id).put("server_id", id).put("server_time", ApiServer.now());
            measures.computeIfAbsent(roleId, k -> new ArrayList<>()).add(m);
            stored.put(new JSONObject().put("server_id", id).put("server_time", m.getLong("server_time"))
                    .put("local_id", m.optLong("local_id")));
        }
        return ApiServer.reply(method, ApiServer.OK, "", new JSONObject().put("measure_data", stored));
    }

    private String guideWord(long roleId) {
        long last = 0;
        for (JSONObject m : measures.getOrDefault(roleId, new ArrayList<>())) {
            last = Math.max(last, m.optLong("local_time"));
        }
        if (last == 0) {
            return "Measure your waist, hips and chest to see your shape change.";
        }
        long days = (ApiServer.now() - last) / DAY;
        return days == 0 ? "Measured today. Measure again in a week." : "Last measured " + days + " days ago. Time to measure again.";
    }

    /** Everything stored for the role since the times the app already has (seconds). */
    private JSONObject sync(ApiServer s, String method, JSONObject p, long userId) throws Exception {
        long roleId = p.optLong("roleId");
        if (!owns(s, roleId, userId)) {
            return ApiServer.reply(method, ApiServer.NOT_FOUND, "No such role.", null);
        }
        JSONArray indexes = new JSONArray();
        for (JSONObject o : s.bodyIndexes.getOrDefault(roleId, new ArrayList<>())) {
            if (o.optLong("local_time") > p.optLong("lastBodyIndexTime")) {
                indexes.put(record(o));
            }
        }
        JSONArray girths = new JSONArray();
        for (JSONObject m : measures.getOrDefault(roleId, new ArrayList<>())) {
            if (m.optLong("local_time") > p.optLong("lastBodyMeasureTime")) {
                girths.put(m);
            }
        }
        return ApiServer.reply(method, ApiServer.OK, "", new JSONObject().put("userMatchInfoList", DeviceApi.matchInfos(userId, roleId, p.optLong("lastWifiMatchTime"), Long.MAX_VALUE))
                .put("bodyIndexList", indexes).put("babyInfoList", SettingsApi.babyInfosSince(roleId, p)).put("bodyMeasureList", girths)
                .put("deleteBodyIndexList", since(deletedIndexes.get(roleId), p.optLong("lastDeleteBodyIndexTime")))
                .put("deleteBabyInfoList", SettingsApi.deletedBabyInfos(roleId))
                .put("deleteBodyMeasureList", since(deletedMeasures.get(roleId), p.optLong("lastDeleteBodyMeasureTime")))
                .put("healthReportList", SettingsApi.healthReports(s, roleId, p.optLong("lastReportTime"))).put("roleTips", roleTips(s, roleId)));
    }

    private static JSONArray since(List<JSONObject> deleted, long time) {
        JSONArray list = new JSONArray();
        for (JSONObject d : deleted == null ? new ArrayList<JSONObject>() : deleted) {
            if (d.optLong("time") >= time) {
                list.put(d);
            }
        }
        return list;
    }

    // ------------------------------------------------------------------ analysis

    /** The standard ranges of a role: the bounds between the levels of each index, and the body type groups. */
    private static final class Judge {
        final JSONObject role, b;
        final boolean male;
        final double heightM;

        Judge(JSONObject role, JSONObject b) {
            this.role = role;
            this.b = b;
            male = role.optInt("sex") == 1;
            heightM = role.optDouble("height", 1.70);
        }

        /** bounds of low | standard | high | very high; body fat has very low | low | standard | high | very high */
        double[] region(int type) {
            double w = b.optDouble("weight");
            switch (type) {
                case 1: return male ? new double[]{40, 60, 70} : new double[]{30, 50, 60};          // muscle %
                case 2: return male ? new double[]{6, 11, 22, 27} : new double[]{16, 21, 31, 36};    // fat %
                case 3: return male ? new double[]{2.5, 3.8, 4.5} : new double[]{2.0, 3.2, 3.8};    // bone kg
                case 4: return new double[]{18.5 * heightM * heightM, 24 * heightM * heightM, 28 * heightM * heightM};
                case 5: return new double[]{1, 9, 14};                                              // visceral level
                case 6: return male ? new double[]{55, 65, 70} : new double[]{45, 60, 65};          // water %
                case 7: return new double[]{16, 20, 22};                                            // protein %
                default: double bmr = w * 24 * (male ? 1.0 : 0.95);                                   // kcal
                    return new double[]{bmr * 0.9, bmr * 1.3, bmr * 1.6};
            }
        }

        double value(int type) {
            switch (type) {
                case 1: return b.optDouble("muscle_race");
                case 2: return b.optDouble("body_fat");
                case 3: return b.optDouble("bone_mass");
                case 4: return b.optDouble("weight");
                case 5: return b.optDouble("visceral_fat_level");
                case 6: return b.optDouble("water_race");
                case 7: return Math.max(0, 100 - b.optDouble("water_race") - b.optDouble("body_fat") - b.optDouble("bone_mass") / b.optDouble("weight", 1) * 100);
                default: return b.optDouble("basic_metabolism");
            }
        }

        /** below how many bounds the value lies: the standard level is 1 (body fat: 2) */
        int level(int type) {
            double v = value(type);
            double[] r = region(type);
            int l = 0;
            while (l < r.length && v >= r[l]) {
                l++;
            }
            return l;
        }

        /** -1 under standard, 0 standard, 1 over, 2 far over */
        int offset(int type) {
            return level(type) - (type == 2 ? 2 : 1);
        }

        /** 0 good (standard, or more muscle/protein/bone/bmr than standard), 1 middle, 2 bad (far over, or low weight/muscle) */
        int grade(int type) {
            int o = offset(type);
            boolean moreIsGood = type == 1 || type == 7 || type == 8 || type == 3;
            if (o == 0 || (moreIsGood && o > 0)) {
                return 0;
            }
            return o >= 2 || (o < 0 && (type == 1 || type == 4)) ? 2 : 1;
        }

        /** fat over / standard / under standard by muscle under / standard / over: 1 to 9 */
        int bodyType() {
            int fat = Math.max(-1, Math.min(offset(2), 1));
            int muscle = Math.max(-1, Math.min(offset(1), 1));
            return (1 - fat) * 3 + muscle + 2;
        }

        int score() {
            int score = 100;
            for (int type = 1; type <= 8; type++) {
                score -= grade(type) == 2 ? 8 : grade(type) * 4;
            }
            return Math.max(40, score);
        }

        JSONObject report(int type) throws JSONException {
            String[] states = {"Low", "Standard", "High", "Very high"};
            double v = value(type);
            double[] r = region(type);
            int l = level(type);
            String state = states[Math.max(0, offset(type) + 1)];
            double low = l == 0 ? 0 : r[l - 1], high = l < r.length ? r[l] : r[r.length - 1] * 1.2;
            double inSegment = high > low ? Math.min(1, (v - low) / (high - low)) : 1;
            JSONArray region = new JSONArray();
            if (type == 2) {
                region.put(0);   // body fat's bar starts at 0
            }
            for (double bound : r) {
                region.put(bound);
            }
            double[] standard = {type == 2 ? r[1] : r[0], type == 2 ? r[2] : r[1]};
            // the app's state names: body fat very low .. very high (5), bmr low/standard (2), the others low/standard/high (3)
            int stateCode = type == 2 ? l + 1 : type == 8 ? (offset(type) < 0 ? 1 : 2) : Math.min(offset(type) + 2, 3);
            return new JSONObject().put("report_type", type).put("num", v).put("num2", standard[1]).put("state", state)
                    .put("state_code", stateCode).put("standardOrNot", grade(type) == 0).put("region", region)
                    .put("msglen", 1).put("messages", new JSONArray().put(String.format(Locale.US, "%s: %.1f, standard %.1f to %.1f.",
                            state, v, standard[0], standard[1])))
                    .put("hazard_level", grade(type) + 1).put("line_image_flag", stateCode).put("ancher_image_flag", grade(type) + 1)
                    .put("state_persent", (l + Math.max(0, inSegment)) * 100 / (r.length + 1)).put("subHealth", grade(type) == 1);
        }
    }

    private JSONObject analyze(ApiServer s, String method, JSONObject p, long userId) throws JSONException {
        long roleId = p.optLong("roleId");
        JSONObject b = find(s, s.bodyIndexes, roleId, "server_id", p.optLong("bodyIndexId"), userId);
        if (b == null) {
            return ApiServer.reply(method, ApiServer.NOT_FOUND, "No such record.", null);
        }
        JSONObject role = s.roles.get(roleId);
        Judge judge = new Judge(role, b);
        JSONObject before = latestBefore(s, roleId, b.getLong("local_time") / DAY * DAY);
        JSONObject resp = contrast(role, b, before);
        int age = java.time.Year.now().getValue() - Integer.parseInt(role.optString("birthday", "1990").substring(0, 4));
        int bodyAge = age + judge.offset(2) * 3 - judge.offset(1) * 2;
        resp.put("bodyAge", bodyAge).put("doctorComment", comment(judge, b, before))
                .put("rankMsg", rankMsg(judge.score()));
        if (!method.equals("analyze/bodyIndexAnalyze")) {
            return ApiServer.reply(method, ApiServer.OK, "", resp);
        }
        JSONObject reports = new JSONObject().put("bodyType", judge.bodyType()).put("iconString", "")
                .put("score", String.valueOf(judge.score()));
        JSONArray[] grades = {new JSONArray(), new JSONArray(), new JSONArray()};
        for (int type = 1; type <= 8; type++) {
            grades[judge.grade(type)].put(judge.report(type));
        }
        reports.put("goodReports", grades[0]).put("middleReports", grades[1]).put("badReports", grades[2]);
        double bmi = b.optDouble("weight") / (judge.heightM * judge.heightM);
        int bmiLevel = bmi < 18.5 ? 0 : bmi < 24 ? 1 : bmi < 28 ? 2 : 3;
        JSONObject bmiReport = judge.report(4).put("num", bmi).put("num2", 21.0).put("region", new JSONArray(new double[]{18.5, 24, 28}))
                .put("state_code", bmiLevel + 1)
                .put("messages", new JSONArray().put(String.format(Locale.US, "BMI %.1f, standard 18.5 to 24.", bmi)));
        JSONObject answer = new JSONObject().put("analyze", resp).put("firstDay", before == null)
                .put("bodyAge", bodyAge).put("doctorComment", resp.get("doctorComment")).put("reports", reports.put("bmiReport", bmiReport))
                .put("showLabels", true).put("showActions", true).put("labels", chosenLabels(b.getLong("server_id")));
        JSONObject coach = new JSONObject().put("coachTitle", "Training for today")
                .put("recommendation", judge.offset(2) > 0 ? "Burn fat with <b>cardio</b> first." : "Keep your muscles with <b>strength</b> work.")
                .put("headPhoto", "").put("jumpTalk", "See the exercises").put("actionList", actions(s, b));
        return ApiServer.reply(method, ApiServer.OK, "", answer.put("coachRecommendation", coach));
    }

    /** The change against the last weigh-in of an earlier day (none: the first day), and the goal advice. */
    private static JSONObject contrast(JSONObject role, JSONObject b, JSONObject before) throws JSONException {
        JSONObject c = new JSONObject().put("pinbaoImgUrl", "").put("doctorImgUrl", "").put("showBodyNewState", "0");
        double goal = role.optDouble("goal_weight");
        double heightM = role.optDouble("height", 1.70);
        double advise = Math.round(21 * heightM * heightM * 10) / 10.0;
        c.put("showSetGoal", goal <= 0 ? "T" : "F").put("bodyGoalAdvise", String.format(Locale.US, "A healthy goal for you is %.1f kg.", advise))
                .put("adviseWeight", String.valueOf(advise));
        if (before == null) {
            return c.put("contrastChange", "This is your first weigh-in.").put("doctorGuide", "Weigh in again tomorrow to see the change.");
        }
        double dw = b.optDouble("weight") - before.optDouble("weight");
        double df = b.optDouble("body_fat") - before.optDouble("body_fat");
        long days = Math.max(1, (b.optLong("local_time") - before.optLong("local_time")) / DAY);
        String change = String.format(Locale.US, "%s %.1f kg in %d days", dw <= 0 ? "Down" : "Up", Math.abs(dw), days);
        return c.put("contrastChange", change).put("doctorGuide", dw <= 0 ? "Keep it up." : "Watch what you eat this week.")
                .put("contrastChangeBody", new JSONObject().put("message", change)
                        .put("leftBox", box("Weight", "kg", dw)).put("rightBox", box("Body fat", "%", df)));
    }

    /** mark: 0 no change, 1 down, 2 up */
    private static JSONObject box(String title, String unit, double change) throws JSONException {
        return new JSONObject().put("dialog", title).put("unit", unit).put("dialogBox", "")
                .put("value", String.format(Locale.US, "%.1f", Math.abs(change))).put("mark", change == 0 ? "0" : change < 0 ? "1" : "2");
    }

    private static JSONObject comment(Judge judge, JSONObject b, JSONObject before) throws JSONException {
        boolean fatHigh = judge.offset(2) > 0, muscleLow = judge.offset(1) < 0;
        boolean gained = before != null && b.optDouble("weight") > before.optDouble("weight");
        return new JSONObject().put("comment", String.format(Locale.US, "Body fat %.1f%% is %s, muscle %.1f%% is %s.",
                        judge.value(2), fatHigh ? "above standard" : "fine", judge.value(1), muscleLow ? "below standard" : "fine"))
                .put("dietReasonImgUrl", "").put("dietReasonTitle", "Diet")
                .put("dietReasonContent", gained ? "You ate more than you burned since the last weigh-in." : "Your eating kept your weight in check.")
                .put("exerciseReasonImgUrl", "").put("exerciseReasonTitle", "Exercise")
                .put("exerciseReasonContent", muscleLow ? "Too little strength work keeps muscle low." : "Your activity keeps your muscle up.")
                .put("dietAdviseImgUrl", "").put("dietAdviseTitle", "Eat")
                .put("dietAdviseContent", fatHigh ? "Cut sugar and fried food; eat more vegetables." : "Keep a balanced diet.")
                .put("exerciseAdviseImgUrl", "").put("exerciseAdviseTitle", "Move")
                .put("exerciseAdviseContent", fatHigh ? "30 minutes of cardio five days a week." : "Strength work three days a week.");
    }

    /** How a body score ranks: a score of s is better than s - 20 percent of people of the same age. */
    private static String rankMsg(int score) {
        return String.format(Locale.US, "Your body score <b>%d</b> is better than %d%% of people your age.", score,
                Math.max(0, Math.min(99, score - 20)));
    }

    /**
     * A timeline tip of the type asked for: from the role's weigh-ins, 1 this morning against last
     * night, 2 body fat read twice within ten minutes, 9 the days since the last weigh-in; 3, 4, 7
     * and 8 after binding a scale, activating the account and adding members of a WiFi scale.
     */
    private static JSONObject tip(ApiServer s, String method, JSONObject p, long userId) throws JSONException {
        long roleId = p.optLong("roleId");
        if (!owns(s, roleId, userId)) {
            return ApiServer.reply(method, ApiServer.NOT_FOUND, "No such role.", null);
        }
        JSONObject b = latestBefore(s, roleId, Long.MAX_VALUE);
        JSONObject before = b == null ? null : latestBefore(s, roleId, b.getLong("local_time"));
        Calendar midnight = Calendar.getInstance();
        midnight.setTimeInMillis(b == null ? 0 : b.getLong("local_time") * 1000);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        long dayStart = midnight.getTimeInMillis() / 1000;
        String title = null;
        switch (p.optInt("type")) {
            case 1:
                if (before != null && before.getLong("local_time") >= dayStart - 4 * 3600 && before.getLong("local_time") < dayStart) {
                    double dw = b.optDouble("weight") - before.optDouble("weight");
                    title = String.format(Locale.US, "You weigh %.1f kg %s this morning than last night: meals, drinks and sleep move "
                            + "your weight through the day, so compare weigh-ins made at the same time of day.", Math.abs(dw), dw < 0 ? "less" : "more");
                }
                break;
            case 2:
                if (before != null && b.getLong("local_time") - before.getLong("local_time") <= 600) {
                    title = String.format(Locale.US, "Body fat read %.1f%% and %.1f%% within minutes: damp or dusty feet change the reading, "
                            + "so weigh barefoot with clean, dry feet.", before.optDouble("body_fat"), b.optDouble("body_fat"));
                }
                break;
            case 9:
                if (b != null) {
                    title = String.format(Locale.US, "Your last weigh-in was %d days ago. Step on the scale to keep your trend going.",
                            (ApiServer.now() - b.getLong("local_time")) / DAY);
                }
                break;
            case 3:
                title = "Your scale is ready: step on it barefoot for your first body report.";
                break;
            case 4:
                title = "Your account is activated: weigh in to see your body report.";
                break;
            case 7:
                title = "Everyone in the family can weigh on your WiFi scale; each reading goes to the member whose weight it matches.";
                break;
            case 8:
                title = "A reading on your WiFi scale is close to more than one member's weight: claim it on the timeline.";
                break;
            default:
                break;
        }
        if (title == null) {
            return ApiServer.reply(method, ApiServer.NOT_FOUND, "No tip of this type.", null);
        }
        return ApiServer.reply(method, ApiServer.OK, "", new JSONObject().put("roleId", roleId).put("detail", new JSONObject()
                .put("type", p.optInt("type")).put("title", title).put("imgUrl", "").put("pageUrl", "")));
    }

    /**
     * The index explanation pages (type 1): an introduction, then one page for each index in the
     * order the app lays its 25 pages out, with the standard ranges of the role and its last weigh-in.
     */
    private static JSONObject quotas(ApiServer s, String method, JSONObject p, long userId) throws JSONException {
        long roleId = p.optLong("roleId");
        if (!owns(s, roleId, userId) || p.optInt("type", 1) != 1) {
            return ApiServer.reply(method, ApiServer.NOT_FOUND, "No such explanation.", null);
        }
        JSONObject role = s.roles.get(roleId);
        JSONObject b = latestBefore(s, roleId, Long.MAX_VALUE);
        Judge j = new Judge(role, b == null ? new JSONObject() : b);
        double w = b == null ? 0 : b.optDouble("weight"), goal = role.optDouble("goal_weight");
        double[] weight = j.region(4), fat = j.region(2), muscle = j.region(1), protein = j.region(7), water = j.region(6),
                visceral = j.region(5), bmr = j.region(8), bone = j.region(3);
        double fatToLose = w * (j.value(2) - fat[2]) / 100;
        String[][] pages = {
                {"Body composition", "The scale sends a weak current from foot to foot: fat carries it worse than muscle and water, "
                        + "so the resistance tells what your body is made of."},
                {"Weight", String.format(Locale.US, "For %.2f m, %.1f to %.1f kg is standard.", j.heightM, weight[0], weight[1])},
                {"Ideal weight", String.format(Locale.US, "%.1f kg: a BMI of 22 for your height.", 22 * j.heightM * j.heightM)},
                {"Weight control", goal > 0 && w > 0 ? String.format(Locale.US, "%.1f kg to your goal of %.1f kg.", Math.abs(w - goal), goal)
                        : "Set a goal weight to see how far you are from it."},
                {"Fat-free mass", "Everything but fat: muscle, bone, organs and water."},
                {"Body fat", String.format(Locale.US, "The share of fat in your weight: %.0f%% to %.0f%% is standard for you.", fat[1], fat[2])},
                {"Ideal body fat", String.format(Locale.US, "%.0f%%, the middle of your standard range.", (fat[1] + fat[2]) / 2)},
                {"Fat mass", "Your weight times your body fat."},
                {"Fat control", fatToLose > 0 ? String.format(Locale.US, "%.1f kg of fat to lose to reach %.0f%%.", fatToLose, fat[2])
                        : "Your body fat is within the standard: keep it there."},
                {"Muscle", String.format(Locale.US, "%.0f%% to %.0f%% is standard for you.", muscle[0], muscle[1])},
                {"Muscle mass", "Your weight times your muscle rate."},
                {"Muscle control", "Strength work three times a week keeps your muscle while you lose fat."},
                {"Protein", String.format(Locale.US, "%.0f%% to %.0f%% is standard.", protein[0], protein[1])},
                {"Water", String.format(Locale.US, "%.0f%% to %.0f%% is standard for you.", water[0], water[1])},
                {"Visceral fat", String.format(Locale.US, "The fat around your organs, as a level: %.0f to %.0f is standard.", visceral[0], visceral[1])},
                {"BMR", "The energy your body burns in a day at rest."},
                {"Standard BMR", w > 0 ? String.format(Locale.US, "%.0f to %.0f kcal a day is standard for your weight.", bmr[0], bmr[1])
                        : "Weigh in to see the standard for your weight."},
                {"Daily calories", j.value(8) > 0 ? String.format(Locale.US, "About %.0f kcal a day keeps your weight.", j.value(8) * 1.3)
                        : "Weigh in to see what keeps your weight."},
                {"Bone mass", String.format(Locale.US, "%.1f to %.1f kg is standard for you.", bone[0], bone[1])},
                {"BMI", "Weight in kg divided by the square of height in m: 18.5 to 24 is standard."},
                {"Body age", "The age your body fat and muscle match, against people of your age."},
                {"Skeletal muscle", "The muscle that moves your bones, the part strength work builds."},
                {"Body type", "Your body fat and muscle against their standards, as one of nine types."},
                {"Body score", "100, less 4 points for each index a little out of its standard and 8 for each far out."},
        };
        JSONArray detail = new JSONArray();
        for (String[] page : pages) {
            detail.put(new JSONObject().put("backgroundColor", "#4A90E2").put("imgUrl", "").put("title", page[0]).put("description", page[1]));
        }
        return ApiServer.reply(method, ApiServer.OK, "", new JSONObject().put("detail", detail).put("introduction", new JSONObject()
                .put("backgroundColor", "#4A90E2").put("imgUrl", "").put("label", "Body composition")
                .put("description", "What each number of your weigh-in means, and its standard for you.")
                .put("friendlyReminder", "Weigh at the same time of day, barefoot, before eating.")));
    }

    /**
     * The role's tips the timeline keeps: bind a phone (the main role of an account without one), and
     * update the height of a child whose height has not changed for 90 days.
     */
    private static JSONArray roleTips(ApiServer s, long roleId) throws JSONException {
        JSONArray tips = new JSONArray();
        JSONObject user = s.users.get(s.roleOwner.get(roleId));
        JSONObject role = s.roles.get(roleId);
        if (user.optString("phone").isEmpty() && user.optLong("role_id") == roleId) {
            tips.put(new JSONObject().put("method", "no_bind_phone").put("roleId", roleId).put("createTime", user.getLong("register_time"))
                    .put("title", "Bind your phone").put("param", new JSONObject())
                    .put("content", "Bind a phone number to log in by SMS code and keep your records if you forget your password."));
        }
        long changed = 0;
        double height = -1;
        JSONArray history = role.optJSONArray("role_infos");
        for (int i = 0; history != null && i < history.length(); i++) {
            if (history.getJSONObject(i).optDouble("height") != height) {
                height = history.getJSONObject(i).optDouble("height");
                changed = history.getJSONObject(i).optLong("time");
            }
        }
        int age = java.time.Year.now().getValue() - Integer.parseInt(role.optString("birthday", "1990").substring(0, 4));
        if (age < 18 && changed > 0 && changed + 90 * DAY <= ApiServer.now()) {
            tips.put(new JSONObject().put("method", "remind_modify_role_height").put("roleId", roleId).put("createTime", changed + 90 * DAY)
                    .put("title", "Update the height").put("param", new JSONObject().put("roleId", roleId))
                    .put("content", String.format(Locale.US, "%s is growing: update the height for accurate results.", role.optString("role_name"))));
        }
        return tips;
    }

    /** Milestones this weigh-in reached: the goal weight, first met now. */
    private static JSONArray milestones(JSONObject role, JSONObject b, JSONObject before) throws JSONException {
        JSONArray list = new JSONArray();
        double goal = role.optDouble("goal_weight");
        if (goal > 0 && b.optDouble("weight") <= goal && (before == null || before.optDouble("weight") > goal)) {
            list.put(new JSONObject().put("background", new JSONArray().put("").put("")).put("emotion", 0).put("emotionImage", "")
                    .put("image", "").put("word", "Goal reached").put("shareInfo", String.format(Locale.US, "I reached my goal of %.1f kg!", goal)));
        }
        return list;
    }

    /**
     * The timeline header tag of one weigh-in: its values and what changed since the last day. A role
     * that has not weighed yet (the app asks with bodyIndexId 0) gets the first-day card.
     */
    private JSONObject bigTag(ApiServer s, String method, JSONObject p, long userId) throws JSONException {
        long roleId = p.optLong("roleId");
        JSONObject b = find(s, s.bodyIndexes, roleId, "server_id", p.optLong("bodyIndexId"), userId);
        JSONObject role = s.roles.get(roleId);
        if (b == null && owns(s, roleId, userId) && latestBefore(s, roleId, Long.MAX_VALUE) == null) {
            JSONObject card = new JSONObject().put("layoutModel", "0")
                    .put("dataModel", new JSONObject()
                            .put("body", new JSONObject().put("bodyType", "").put("score", 0).put("rankInfo", "Step on the scale for your first report."))
                            .put("head", new JSONObject().put("bodyFat", "").put("name", role.optString("role_name")).put("weight", "").put("time", "")))
                    .put("actionModel", new JSONObject().put("actionType", 1).put("params", new JSONObject()
                            .put("bodyIndexId", "0").put("roleId", String.valueOf(roleId)).put("userId", String.valueOf(userId))))
                    .put("shareModel", new JSONObject().put("shareContent", "").put("shareCharacter", "").put("shareBackground", ""));
            return ApiServer.reply(method, ApiServer.OK, "", new JSONObject().put("bigTagList", new JSONArray().put(card))
                    .put("landmarkView", new JSONArray()));
        }
        if (b == null) {
            return ApiServer.reply(method, ApiServer.NOT_FOUND, "No such record.", null);
        }
        JSONObject c = contrast(role, b, latestBefore(s, roleId, b.getLong("local_time") / DAY * DAY));
        String message = c.getString("contrastChange");
        JSONObject tag = new JSONObject().put("layoutModel", "1B")
                .put("dataModel", new JSONObject()
                        .put("body", new JSONObject().put("character", "").put("message", message).put("dialog", c.getString("doctorGuide"))
                                .put("dialogBox", "").put("background", ""))
                        .put("head", new JSONObject().put("bodyFat", String.valueOf(b.optDouble("body_fat")))
                                .put("name", role.optString("role_name")).put("weight", String.valueOf(b.optDouble("weight")))
                                .put("time", String.valueOf(b.optLong("local_time"))).put("score", String.valueOf(new Judge(role, b).score()))))
                .put("actionModel", new JSONObject().put("actionType", 1).put("params", new JSONObject()
                        .put("bodyIndexId", String.valueOf(b.getLong("server_id"))).put("roleId", String.valueOf(roleId))
                        .put("userId", String.valueOf(userId))))
                .put("shareModel", new JSONObject().put("shareContent", message).put("shareCharacter", "").put("shareBackground", ""));
        JSONObject goal = new JSONObject().put("showSetGoal", c.getString("showSetGoal")).put("bodyGoalAdvise", c.getString("bodyGoalAdvise"))
                .put("adviseWeight", c.getString("adviseWeight"));
        return ApiServer.reply(method, ApiServer.OK, "", new JSONObject().put("bigTagList", new JSONArray().put(tag))
                .put("landmarkView", milestones(role, b, latestBefore(s, roleId, b.getLong("local_time")))).put("bodyGoal", goal));
    }

    // ------------------------------------------------------------------ record tags and training

    /** labelType, name, colours; each tag: key, name, second-level keys and names */
    private static final String[][][] TAGS = {
            {{"1", "Diet", "#FF8A3D"}, {"eat_less", "Ate less", "skip_dinner", "Skipped dinner", "light_meal", "Light meals"},
                    {"eat_more", "Ate more", "party", "Party", "late_snack", "Late snack"}},
            {{"2", "Exercise", "#3DB26B"}, {"run", "Running", "run_short", "Under 30 min", "run_long", "Over 30 min"},
                    {"gym", "Gym", "gym_strength", "Strength", "gym_cardio", "Cardio"}},
            {{"3", "Body", "#4A90E2"}, {"period", "Period", "period_start", "First day", "period_end", "Last day"},
                    {"sleep_bad", "Slept badly", "sleep_late", "Late night", "sleep_short", "Under 6 hours"}},
    };

    private static boolean chosen(String selected, String key) {
        return Arrays.asList(selected.split(",")).contains(key);
    }

    /** The tag catalogue with this record's choices, as the record tag screen reads it. */
    private JSONObject labelReport(JSONObject b) throws JSONException {
        JSONObject mine = labels.getOrDefault(b.getLong("server_id"), new JSONObject());
        JSONArray show = new JSONArray();
        for (String[][] group : TAGS) {
            JSONObject sel = null;
            for (int i = 0; mine.optJSONArray("labels") != null && i < mine.getJSONArray("labels").length(); i++) {
                if (mine.getJSONArray("labels").getJSONObject(i).optString("labelType").equals(group[0][0])) {
                    sel = mine.getJSONArray("labels").getJSONObject(i);
                }
            }
            String one = sel == null ? "" : sel.optString("oneLevelSelectedKey"), two = sel == null ? "" : sel.optString("twoLevelSelectedKey");
            JSONArray tips = new JSONArray();
            for (int t = 1; t < group.length; t++) {
                JSONArray second = new JSONArray();
                for (int k = 2; k < group[t].length; k += 2) {
                    second.put(new JSONObject().put("key", group[t][k]).put("name", group[t][k + 1]).put("choose", chosen(two, group[t][k])));
                }
                tips.put(new JSONObject().put("key", group[t][0]).put("name", group[t][1]).put("choose", chosen(one, group[t][0]))
                        .put("levelTwoTitle", "More about " + group[t][1].toLowerCase(Locale.US)).put("levelTwoContent", second));
            }
            show.put(new JSONObject().put("labelType", Integer.parseInt(group[0][0])).put("labelName", group[0][1]).put("show", 1)
                    .put("oneLevelTitle", group[0][1]).put("wordColor", group[0][2]).put("wordColorSelected", "#FFFFFF")
                    .put("backgroundColor", "#FFFFFF").put("backgroundColorSelected", group[0][2]).put("checkBox", true)
                    .put("oneLevelSelectedKey", one).put("twoLevelSelectedKey", two).put("labelTips", tips));
        }
        return new JSONObject().put("time", String.valueOf(b.optLong("local_time"))).put("showReports", show)
                .put("notShowReports", new JSONArray()).put("popUp", 0)
                .put("labelDefault", new JSONObject().put("wordColor", "#6D747E").put("backgroundColor", "#F2F3F5")
                        .put("record", mine.optString("record")));
    }

    /** The chosen tags of a record and its note, flat, as the record details show them. */
    private JSONArray chosenLabels(long serverId) throws JSONException {
        JSONObject mine = labels.get(serverId);
        JSONArray flat = new JSONArray();
        if (mine == null) {
            return flat;
        }
        for (int i = 0; i < mine.optJSONArray("labels").length(); i++) {
            JSONObject sel = mine.getJSONArray("labels").getJSONObject(i);
            for (String[][] group : TAGS) {
                if (!group[0][0].equals(sel.optString("labelType"))) {
                    continue;
                }
                for (int t = 1; t < group.length; t++) {
                    for (int k = 0; k < group[t].length; k += 2) {
                        if (chosen(k == 0 ? sel.optString("oneLevelSelectedKey") : sel.optString("twoLevelSelectedKey"), group[t][k])) {
                            flat.put(new JSONObject().put("labelType", Integer.parseInt(group[0][0])).put("name", group[t][k + 1])
                                    .put("key", group[t][k]).put("wordColor", group[0][2]).put("backgroundColor", "#FFFFFF"));
                        }
                    }
                }
            }
        }
        if (!mine.optString("record").isEmpty()) {
            flat.put(new JSONObject().put("labelType", 0).put("name", mine.getString("record")).put("key", "")
                    .put("wordColor", "#6D747E").put("backgroundColor", "#F2F3F5"));
        }
        return flat;
    }

    private JSONObject labels(ApiServer s, String method, JSONObject p, long userId) throws JSONException {
        JSONObject sent = p.optJSONObject("body") != null ? p.getJSONObject("body") : p;
        long roleId = sent.optLong("roleId", p.optLong("roleId"));
        long bodyIndexId = sent.optLong("bodyIndexId");
        long user = sent.optLong("userId", userId);
        JSONObject b = null;
        for (Iterator<Long> it = s.bodyIndexes.keySet().iterator(); it.hasNext() && b == null; ) {
            long r = it.next();
            if (roleId == 0 || r == roleId) {
                b = find(s, s.bodyIndexes, r, "server_id", bodyIndexId, user);
            }
        }
        if (b == null) {
            return ApiServer.reply(method, ApiServer.NOT_FOUND, "No such record.", null);
        }
        if (method.equals("labelUrl/uploadLabels")) {
            labels.put(bodyIndexId, new JSONObject().put("labels", sent.optJSONArray("labels") == null ? new JSONArray() : sent.getJSONArray("labels"))
                    .put("record", sent.optString("record")));
        }
        return ApiServer.reply(method, ApiServer.OK, "", labelReport(b));
    }

    /** name, purpose, sport type (1 warm-up, 2 strength, 3 cardio, 4 stretch), seconds per set */
    static final Object[][] ACTIONS = {
            {"Arm circles", "Warm up the shoulders", 1, 30}, {"Squats", "Strengthen the legs", 2, 0},
            {"Push-ups", "Strengthen the chest and arms", 2, 0}, {"Jumping jacks", "Burn fat", 3, 45},
            {"High knees", "Burn fat", 3, 40}, {"Hamstring stretch", "Relax the legs", 4, 30},
    };

    /**
     * The address of an action's video or voice among the files the server keeps (as the camp's
     * actions keep theirs, e.g. /files/camp/squats.mp4 for "Squats"); "" when it keeps none.
     */
    private static String media(ApiServer s, Object action, String type) {
        String file = "/" + action.toString().toLowerCase(Locale.US).replace(' ', '_') + type;
        for (String path : s.files.keySet()) {
            if (path.startsWith("/files/") && path.endsWith(file)) {
                return CampApi.HOST + path;
            }
        }
        return "";
    }

    /** Today's training for a weigh-in: more cardio sets when body fat is above standard, more strength sets otherwise. */
    private static JSONArray actions(ApiServer s, JSONObject b) throws JSONException {
        boolean fatHigh = new Judge(s.roles.get(b.optLong("role_id")), b).offset(2) > 0;
        JSONArray list = new JSONArray();
        for (int i = 0; i < ACTIONS.length; i++) {
            int type = (Integer) ACTIONS[i][2];
            int seconds = (Integer) ACTIONS[i][3];
            int sets = type == 3 ? (fatHigh ? 3 : 1) : type == 2 ? (fatHigh ? 2 : 3) : 1;
            list.put(new JSONObject().put("id", i + 1).put("name", ACTIONS[i][0]).put("purpose", ACTIONS[i][1])
                    .put("imgUrl", "").put("remark", "").put("points", "").put("level", 1).put("sportType", type)
                    .put("vedioUrl", media(s, ACTIONS[i][0], ".mp4")).put("videoTime", 3000).put("audioUrl", media(s, ACTIONS[i][0], ".mp3"))
                    .put("audioTime", 1000).put("group", sets).put("count", seconds > 0 ? 1 : 12).put("actionCount", 1)
                    .put("actionUnit", seconds > 0 ? 1 : 0).put("seconds", seconds).put("relaxTime", 20));
        }
        return list;
    }
}
