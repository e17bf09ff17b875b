// Stand-in for the maker's API, the settings part's endpoints: log out, passwords, binding a phone or
// email, profile goals and units, notification switches, the month reports, the function
// laboratory, baby records (the home header, a day's growth against the WHO standards, deletion,
// the weighing while holding the baby), the themes, the messages and notices lists with their
// unread counts, the help chat's history, the app releases of the update check, a role's own
// account, and the VIP trial (refused: none is granted). Answers come from what was sent and what
// ApiServer keeps; postMessage, postNotice and offerRelease stand for the other users and the
// operator who send those.
package apiserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingsApi implements ApiServer.Part {
    private final Map<Long, List<JSONObject>> babyInfos = new HashMap<>(); // role -> baby measurements
    private final Map<Long, List<JSONObject>> deletedBabyInfos = new HashMap<>(); // role -> {roleId, delBabyInfoId, time}
    private final Map<Long, Long> themes = new HashMap<>();          // user -> chosen theme
    private final Map<Long, int[]> labels = new HashMap<>();          // user -> weighing label master switch, choice
    private final Map<String, Integer> notices = new HashMap<>(); // user/notice type/user type -> on or off
    private final Map<Long, Map<String, JSONObject>> chats = new HashMap<>(); // user -> help chat messages by msgId
    private static SettingsApi running;

    SettingsApi() {
        running = this;
    }

    @Override
    public JSONObject answer(ApiServer server, String method, JSONObject p, long userId) throws Exception {
        switch (method) {
            case "user_logout":
                server.sessions.remove(userId);
                return ApiServer.reply(method, ApiServer.OK, "", null);
            case "role/updateWeightUnit": {
                // a baby keeps its unit on its role, everyone else on the user
                JSONObject role = ownRole(server, userId, p.optLong("roleId"));
                JSONObject user = server.users.get(userId);
                if (role == null || user == null) {
                    return ApiServer.reply(method, ApiServer.NOT_FOUND, "No such role.", null);
                }
                if (p.optInt("virtualRole") == 2) {
                    role.put("babyWeightUnit", p.getInt("weightUnit"));
                } else {
                    user.put("weightUnit", p.getInt("weightUnit"));
                }
                return ApiServer.reply(method, ApiServer.OK, "", new JSONObject().put("weightUnit", p.getInt("weightUnit")));
            }
            case "set_user_password":
            case "update_user_password": {
                JSONObject user = server.users.get(p.optLong("user_id"));
                if (user == null) {
                    return ApiServer.reply(method, ApiServer.NO_ACCOUNT, "No such user.", null);
                }
                if (method.startsWith("update") && !user.optString("password").equals(p.optString("old_password"))) {
                    return ApiServer.reply(method, ApiServer.WRONG_PASSWORD, "The old password is wrong.", null);
                }
                user.put("password", p.getString("password"));
                return ApiServer.reply(method, ApiServer.OK, "The password is saved.", null);
            }
            case "add_phone_num":
                return addPhone(server, method, p);
            case "binding_user_email":
            case "thirdparty_binding_email": {
                JSONObject user = server.users.get(p.optLong("user_id"));
                String email = p.optString("email");
                if (user == null) {
                    return ApiServer.reply(method, ApiServer.NO_ACCOUNT, "No such user.", null);
                }
                if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                    return ApiServer.reply(method, ApiServer.BAD_PHONE, "Please enter a valid email address.", null);
                }
                JSONObject owner = server.findUser(email);
                if (owner != null && owner != user) {
                    return ApiServer.reply(method, ApiServer.REGISTERED, "This email is already registered.", null);
                }
                if (method.startsWith("thirdparty")) {
                    if (p.optString("password").length() < 6) {
                        return ApiServer.reply(method, ApiServer.PASSWORDS_DIFFER, "Please enter a password of 6 to 16 characters.", null);
                    }
                    user.put("password", p.getString("password"));
                }
                user.put("email", email);
                return ApiServer.reply(method, ApiServer.OK, "", new JSONObject().put("user_id", user.getLong("user_id")));
            }
            case "email/send": {
                // the mail with the link that verifies the address
                String email = p.optString("email");
                if (server.findUser(email) == null) {
                    return ApiServer.reply(method, ApiServer.NO_ACCOUNT, "This email is not bound.", null);
                }
                return ApiServer.reply(method, ApiServer.OK, "The mail is sent.", null);
            }
            case "email/getVerifyStatus":
                // no one follows the links in this stand-in's mails
                return ApiServer.reply(method, ApiServer.OK, "", new JSONObject().put("status", false));
            case "set_on_off_user_message_notice": {
                // on_off 1 sends this kind of notice to this kind of role, 0 stops it
                String key = p.optLong("user_id") + "/" + p.optString("notice_type") + "/" + p.optInt("user_type");
                notices.put(key, p.optInt("on_off"));
                return ApiServer.reply(method, ApiServer.OK, "", new JSONObject().put("user_type", p.optInt("user_type"))
                        .put("on_off", notices.get(key)).put("notice_type", p.optString("notice_type")));
            }
            case "bodyIndex/bodyGoal": {
                // a healthy weight for the role's height (BMI 18.5 to 24)
                JSONObject role = ownRole(server, userId, p.optLong("roleId"));
                if (role == null) {
                    return ApiServer.reply(method, ApiServer.NOT_FOUND, "No such role.", null);
                }
                double h = role.optDouble("height");
                return ApiServer.reply(method, ApiServer.OK, "", new JSONObject()
                        .put("adviseWord", String.format(Locale.US, "A healthy weight for %.0f cm is %.1f to %.1f kg.", h * 100, 18.5 * h * h, 24 * h * h))
                        .put("afterSetWord", "Weigh yourself each morning to follow your way to the goal."));
            }
            case "update_goal_weight": {
                JSONObject role = ownRole(server, p.optLong("user_id"), p.optLong("role_id"));
                if (role == null) {
                    return ApiServer.reply(method, ApiServer.NOT_FOUND, "No such role.", null);
                }
                for (String key : new String[]{"goal_weight", "goal_fat", "weight_change_target", "first_weight", "first_fat"}) {
                    role.put(key, p.optDouble(key, role.optDouble(key)));
                }
                role.put("change_goal_weight_time", p.optLong("change_goal_weight_time")).put("server_time", ApiServer.now());
                return ApiServer.reply(method, ApiServer.OK, "", new JSONObject().put("role_id", role.getLong("role_id")));
            }
            case "goal/getAdviseGoalStep": {
                // 8000 steps a day, 6000 from the age of 60; the ruler spans 0.3 to 2.2 times that
                JSONObject role = ownRole(server, userId, p.optLong("roleId"));
                if (role == null) {
                    return ApiServer.reply(method, ApiServer.NOT_FOUND, "No such role.", null);
                }
                int age = Period.between(LocalDate.parse(role.getString("birthday")), LocalDate.now()).getYears();
                int advise = age >= 60 ? 6000 : 8000;
                return ApiServer.reply(method, ApiServer.OK, "", new JSONObject()
                        .put("adviseStepArray", new JSONArray().put(advise).put(advise * 3 / 10).put(advise * 22 / 10))
                        .put("adviseWord1", "At " + age + " years,").put("adviseWord2", "we suggest " + advise + " steps a day."));
            }
            case "update_goal_step": {
                JSONObject role = ownRole(server, p.optLong("user_id"), p.optLong("role_id"));
                if (role == null) {
                    return ApiServer.reply(method, ApiServer.NOT_FOUND, "No such role.", null);
                }
                role.put("goal_step", p.optInt("goal_step")).put("step_state_job", p.optInt("step_state_job"))
                        .put("step_state_life", p.optInt("step_state_life")).put("server_time", ApiServer.now());
                return ApiServer.reply(method, ApiServer.OK, "", new JSONObject().put("role_id", role.getLong("role_id")));
            }
            case "periodReport/getAll":
                return monthReports(server, method, ownRole(server, userId, p.optLong("roleId")));
            case "holdingBaby/functionLaboratory": {
                // the functions the laboratory offers; card 2 opens the weighing labels, any other the baby mode
                JSONArray cards = new JSONArray()
                        .put(new JSONObject().put("id", 1).put("title", "Baby mode").put("imageUrl", "")
                                .put("describe", "Weigh your baby while holding it and follow its growth."))
                        .put(new JSONObject().put("id", 2).put("title", "Weighing labels").put("imageUrl", "")
                                .put("describe", "Mark each weighing: after a meal, after sport, in clothes."));
                return ApiServer.reply(method, ApiServer.OK, "", new JSONObject().put("cardList", cards)
                        .put("planPageTalk", new JSONObject().put("title", "New functions")
                                .put("describe", cards.length() + " functions to try")));
            }
            case "labelUrl/switch": {
                // operation 1 reads, 2 sets the master switch, 3 picks the label choice (0, 1 or 2)
                int[] state = labels.computeIfAbsent(userId, k -> new int[2]);
                if (p.optInt("operation") == 2) {
                    state[0] = p.optInt("totalSwitch");
                } else if (p.optInt("operation") == 3) {
                    state[1] = p.optInt("switchState");
                }
                return ApiServer.reply(method, ApiServer.OK, "", new JSONObject().put("totalSwitch", state[0]).put("switchState", state[1]));
            }
            case "role/nameIllegal": {
                // a new role may not take the name of another role of the same user
                String name = p.optString("roleName").trim();
                if (name.isEmpty()) {
                    return ApiServer.reply(method, ApiServer.NOT_FOUND, "Please enter a nickname.", null);
                }
                for (Map.Entry<Long, Long> owned : server.roleOwner.entrySet()) {
                    if (owned.getValue() == userId && name.equals(server.roles.get(owned.getKey()).optString("role_name"))) {
                        return ApiServer.reply(method, ApiServer.REGISTERED, "This nickname is already used.", null);
                    }
                }
                return ApiServer.reply(method, ApiServer.OK, "", new JSONObject().put("roleName", name));
            }
            case "baby/upload":
                return babyUpload(server, method, p, userId);
            case "baby/delete":
                return babyDelete(server, method, p.optLong("serverId"), userId);
            case "bodyIndex/getBabyBigTag":
                return babyBigTag(server, method, p, userId);
            case "analyze/babyIndexAnalyze":
                return babyAnalyze(server, method, p, userId);
            case "baby/downloadHoldingBabyWeight":
                return holdingBabyWeight(server, method, p, userId);
            case "message/downloadMessage":
                return downloadMessages(method, userId, p.optLong("lastMessageId"));
            case "message/downloadNotice":
                return downloadNotices(method, userId, p.optLong("lastNoticeId"));
            case "message/updateMessageReadStatus":
                for (JSONObject m : MESSAGES) {
                    if (m.getLong("userId") == userId) {
                        m.put("isRead", 1);
                    }
                }
                return ApiServer.reply(method, ApiServer.OK, "", null);
            case "message/downloadUnreadNum":
                return ApiServer.reply(method, ApiServer.OK, "", new JSONArray().put(new JSONObject().put("type", 0).put("num", unread(userId, 0)))
                        .put(new JSONObject().put("type", 1).put("num", unread(userId, 1))));
            case "crm/uploadMessage": {
                // the help chat's messages, kept by msgId so a message sent again is kept once
                Object sent = p.opt("array");
                JSONArray array = sent instanceof JSONArray ? (JSONArray) sent : new JSONArray(sent == null ? "[]" : sent.toString());
                Map<String, JSONObject> chat = chats.computeIfAbsent(userId, k -> new HashMap<>());
                for (int i = 0; i < array.length(); i++) {
                    chat.put(array.getJSONObject(i).getString("msgId"), array.getJSONObject(i));
                }
                return ApiServer.reply(method, ApiServer.OK, "", null);
            }
            case "crm/downloadMessage": {
                List<JSONObject> chat = new ArrayList<>(chats.getOrDefault(userId, new HashMap<>()).values());
                chat.sort((a, b) -> Long.compare(a.optLong("msgTime"), b.optLong("msgTime")));
                return ApiServer.reply(method, ApiServer.OK, "", new JSONObject().put("array", new JSONArray(chat)));
            }
            case "user/checkNewVersion":
                return newestRelease(method);
            case "upgrade_independent_account":
                return upgradeAccount(server, method, p);
            case "vip/probationVip":
                // the VIP goods offer no probation days (goods/getVIPGoodsDetail): no trial is granted
                return ApiServer.reply(method, ApiServer.NOT_FOUND, "No VIP trial is offered.", null);
            case "message/updateSingleReadStatus":
                for (JSONObject n : NOTICES) {
                    if (n.getLong("userId") == userId && n.getInt("type") == p.optInt("type")) {
                        n.put("isRead", 1);
                    }
                }
                return ApiServer.reply(method, ApiServer.OK, "", null);
            case "imgUrl/getSkins": {
                // the published themes; state 1 marks the user's own
                JSONArray skins = new JSONArray();
                for (Object[] t : THEMES) {
                    long id = (Long) t[0];
                    skins.put(new JSONObject().put("themeId", id).put("themeVersion", 1).put("themeName", t[1])
                            .put("coverImg", themeImage(server, id, "cover")).put("themeDetailImg", themeImage(server, id, "detail"))
                            .put("state", themes.getOrDefault(userId, 0L) == id ? 1 : 0).put("authorName", "Design team")
                            .put("enableTime", "Always").put("vipSkin", 0));
                }
                return ApiServer.reply(method, ApiServer.OK, "", new JSONObject().put("skins", skins));
            }
            case "imgUrl/getDetail": {
                // newThemeId other than -1 sets the user's theme; the answer is the user's theme with its pictures
                long chosen = p.optLong("newThemeId", -1);
                if (chosen != -1) {
                    themes.put(userId, chosen);
                }
                return ApiServer.reply(method, ApiServer.OK, "", themeDetail(server, themes.getOrDefault(userId, 0L)));
            }
            default:
                return null;
        }
    }

    /** One report per finished month with weighings, newest first: their count and the first and last weight; each is out when its month ends. */
    private static JSONObject monthReports(ApiServer server, String method, JSONObject role) throws Exception {
        if (role == null) {
            return ApiServer.reply(method, ApiServer.NOT_FOUND, "No such role.", null);
        }
        long roleId = role.getLong("role_id");
        YearMonth current = YearMonth.now();
        TreeMap<YearMonth, List<JSONObject>> months = new TreeMap<>(Collections.reverseOrder());
        for (JSONObject o : server.bodyIndexes.getOrDefault(roleId, new ArrayList<>())) {
            YearMonth month = YearMonth.from(Instant.ofEpochSecond(o.getLong("local_time")).atZone(ZoneId.systemDefault()));
            if (month.isBefore(current)) {
                months.computeIfAbsent(month, k -> new ArrayList<>()).add(o);
            }
        }
        JSONArray reports = new JSONArray();
        for (Map.Entry<YearMonth, List<JSONObject>> entry : months.entrySet()) {
            List<JSONObject> list = entry.getValue();
            list.sort((a, b) -> Long.compare(a.optLong("local_time"), b.optLong("local_time")));
            double first = list.get(0).optDouble("weight");
            double last = list.get(list.size() - 1).optDouble("weight");
            YearMonth month = entry.getKey();
            reports.put(new JSONObject()
                    .put("title", month.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH) + " " + month.getYear())
                    .put("titleColor", last <= first ? "#00BCD4" : "#FA534B")
                    .put("summary", String.format(Locale.US, "%d weighings, from %.1f kg to %.1f kg", list.size(), first, last))
                    .put("pageUrl", "https://api2.health-app.example/periodReport/page?roleId=" + roleId + "&month=" + month)
                    .put("imgUrl", "").put("month", month.getMonthValue()).put("reportId", month.getYear() * 100 + month.getMonthValue())
                    .put("roleId", roleId).put("userId", server.roleOwner.get(roleId))
                    .put("time", month.plusMonths(1).atDay(1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond()));
        }
        return ApiServer.reply(method, ApiServer.OK, "", reports);
    }

    /** The month reports out after the time (seconds) the app has, for the downloads' healthReportList. */
    static JSONArray healthReports(ApiServer server, long roleId, long after) throws Exception {
        JSONArray all = monthReports(server, "", server.roles.get(roleId)).optJSONArray("resp");
        JSONArray list = new JSONArray();
        for (int i = 0; all != null && i < all.length(); i++) {
            if (all.getJSONObject(i).getLong("time") > after) {
                list.put(all.getJSONObject(i));
            }
        }
        return list;
    }

    /** A baby's weight (type 1), height (2) or head circumference (3); the doctor's line tells the change since the last one. */
    private JSONObject babyUpload(ApiServer server, String method, JSONObject p, long userId) throws Exception {
        long roleId = p.optLong("roleId");
        if (ownRole(server, userId, roleId) == null) {
            return ApiServer.reply(method, ApiServer.NOT_FOUND, "No such role.", null);
        }
        List<JSONObject> list = babyInfos.computeIfAbsent(roleId, k -> new ArrayList<>());
        long localTime = p.optLong("localTime");
        JSONObject info = new JSONObject().put("id", ++server.nextId).put("roleId", roleId).put("localId", p.optLong("localId"))
                .put("localTime", localTime).put("dateInt", dateInt(localTime)).put("type", p.optInt("type"))
                .put("value", p.optDouble("value")).put("serverTime", ApiServer.now());
        list.add(info);
        return ApiServer.reply(method, ApiServer.OK, "", new JSONObject().put("localId", info.getLong("localId"))
                .put("babyInfoId", info.getLong("id")).put("serverTime", info.getLong("serverTime"))
                .put("bigTag", new JSONObject().put("character", "").put("background", "").put("doctorSMessage", babyLine(list, info))));
    }

    /** The day (yyyyMMdd) of a time in seconds, as the app dates its records. */
    private static String dateInt(long seconds) {
        return String.valueOf(TrendApi.day(seconds));
    }

    private static final String[] KINDS = {"", "Weight", "Height", "Head circumference"};

    /** A record's value and its change since the record of its kind before it. */
    private static String babyLine(List<JSONObject> list, JSONObject info) throws Exception {
        int type = info.getInt("type");
        String unit = type == 1 ? "kg" : "cm";
        JSONObject last = null;
        for (JSONObject o : list) {
            if (o.getInt("type") == type && o.getLong("localTime") < info.getLong("localTime")
                    && (last == null || o.getLong("localTime") > last.getLong("localTime"))) {
                last = o;
            }
        }
        String line = String.format(Locale.US, "%s %.1f %s", KINDS[type], info.getDouble("value"), unit);
        return last == null ? line + ", the first record." : String.format(Locale.US, "%s, %+.1f %s since the last record.", line,
                info.getDouble("value") - last.getDouble("value"), unit);
    }

    /** The records of a role's day (yyyyMMdd) of one kind, oldest first. */
    private List<JSONObject> babyDay(long roleId, String dateInt, int type) throws Exception {
        List<JSONObject> day = new ArrayList<>();
        for (JSONObject o : babyInfos.getOrDefault(roleId, new ArrayList<>())) {
            if (o.getString("dateInt").equals(dateInt) && o.getInt("type") == type) {
                day.add(o);
            }
        }
        day.sort((a, b) -> Long.compare(a.optLong("localTime"), b.optLong("localTime")));
        return day;
    }

    /** The baby's header on the home screen: the day's newest record of each kind and its change. */
    private JSONObject babyBigTag(ApiServer server, String method, JSONObject p, long userId) throws Exception {
        long roleId = p.optLong("roleId");
        if (ownRole(server, userId, roleId) == null) {
            return ApiServer.reply(method, ApiServer.NOT_FOUND, "No such role.", null);
        }
        StringBuilder message = new StringBuilder();
        for (int type = 1; type <= 3; type++) {
            List<JSONObject> day = babyDay(roleId, p.optString("dateInt"), type);
            if (!day.isEmpty()) {
                message.append(message.length() == 0 ? "" : " ").append(babyLine(babyInfos.get(roleId), day.get(day.size() - 1)));
            }
        }
        return ApiServer.reply(method, ApiServer.OK, "", new JSONObject().put("character", "").put("background", "")
                .put("doctorSMessage", message.length() > 0 ? message.toString() : "Weigh and measure your baby to follow the growth."));
    }

    /** A baby record is deleted; the downloads' deleteBabyInfoList tells the user's other phones. */
    private JSONObject babyDelete(ApiServer server, String method, long serverId, long userId) throws Exception {
        for (Map.Entry<Long, List<JSONObject>> role : babyInfos.entrySet()) {
            for (JSONObject o : role.getValue()) {
                if (o.getLong("id") == serverId && ownRole(server, userId, role.getKey()) != null) {
                    role.getValue().remove(o);
                    deletedBabyInfos.computeIfAbsent(role.getKey(), k -> new ArrayList<>()).add(new JSONObject()
                            .put("roleId", role.getKey()).put("delBabyInfoId", serverId).put("time", ApiServer.now()));
                    return ApiServer.reply(method, ApiServer.OK, "", new JSONObject().put("serverId", serverId));
                }
            }
        }
        return ApiServer.reply(method, ApiServer.NOT_FOUND, "The record was deleted before.", null);
    }

    /** The role's baby records older than before (seconds; 0: all), newest first, as bodyIndex/download pages them. */
    static List<JSONObject> babyInfosBefore(long roleId, long before) {
        List<JSONObject> older = new ArrayList<>();
        for (JSONObject o : running.babyInfos.getOrDefault(roleId, new ArrayList<>())) {
            if (before <= 0 || o.optLong("localTime") < before) {
                older.add(o);
            }
        }
        older.sort((a, b) -> Long.compare(b.optLong("localTime"), a.optLong("localTime")));
        return older;
    }

    /** For the sync: the baby records of each kind newer than the app's newest (lastBabyWeightTime, ...; seconds), oldest first. */
    static JSONArray babyInfosSince(long roleId, JSONObject p) {
        List<JSONObject> newer = new ArrayList<>();
        String[] last = {"", "lastBabyWeightTime", "lastBabyHeightTime", "lastBabyHeadTime"};
        for (JSONObject o : running.babyInfos.getOrDefault(roleId, new ArrayList<>())) {
            if (o.optLong("localTime") > p.optLong(last[o.optInt("type")])) {
                newer.add(o);
            }
        }
        newer.sort((a, b) -> Long.compare(a.optLong("localTime"), b.optLong("localTime")));
        return new JSONArray(newer);
    }

    /** The role's deleted baby records (the sync sends no time of the app's last one, so all of them). */
    static JSONArray deletedBabyInfos(long roleId) {
        return new JSONArray(running.deletedBabyInfos.getOrDefault(roleId, new ArrayList<>()));
    }

    /**
     * Weighing while holding the baby on a WiFi scale: the newest reading the scale sent for the baby's
     * weighing mark (weighing/activeMark; the app keeps only one after its mark), for the step the app asks
     * for (time: 1 holding the baby, 2 alone). The reading goes to this weighing, not to the baby's weigh-ins.
     */
    private static JSONObject holdingBabyWeight(ApiServer server, String method, JSONObject p, long userId) throws Exception {
        long roleId = p.optLong("roleId");
        if (ownRole(server, userId, roleId) == null) {
            return ApiServer.reply(method, ApiServer.NOT_FOUND, "No such role.", null);
        }
        JSONArray readings = DeviceApi.matchInfos(userId, roleId, 0, Long.MAX_VALUE);
        JSONObject newest = null;
        for (int i = 0; i < readings.length(); i++) {
            JSONObject r = readings.getJSONObject(i);
            if (r.getInt("type") == 1 && (newest == null || r.getLong("match_time") >= newest.getLong("match_time"))) {
                newest = r;
            }
        }
        if (newest == null) {
            return ApiServer.reply(method, ApiServer.NOT_FOUND, "The scale has sent no weight yet.", null);
        }
        newest.put("open", false);   // taken by this weighing: offered to no one as a claim
        return ApiServer.reply(method, ApiServer.OK, "", new JSONObject().put("roleId", roleId).put("weight", newest.getDouble("weight"))
                .put("weightTime", newest.getLong("match_time")).put("time", p.optInt("time")));
    }

    // WHO Child Growth Standards (2006), medians at 0, 3, 6, 9, 12, 18, 24 and 36 months: weight (kg),
    // length/height (cm), head circumference (cm), boys then girls; one SD is taken as a fixed share of
    // the median (about what the tables give): 12 % weight, 3.5 % length, 3 % head.
    private static final double[] GROWTH_MONTHS = {0, 3, 6, 9, 12, 18, 24, 36};
    private static final double[][][] GROWTH_MEDIANS = {
            {{3.3, 6.4, 7.9, 8.9, 9.6, 10.9, 12.2, 14.3},
                    {49.9, 61.4, 67.6, 72.0, 75.7, 82.3, 87.8, 96.1},
                    {34.5, 40.5, 43.3, 45.0, 46.1, 47.4, 48.3, 49.5}},
            {{3.2, 5.8, 7.3, 8.2, 8.9, 10.2, 11.5, 13.9},
                    {49.1, 59.8, 65.7, 70.1, 74.0, 80.7, 86.4, 95.1},
                    {33.9, 39.5, 42.2, 43.8, 45.0, 46.2, 47.2, 48.5}}};
    private static final double[] GROWTH_SD = {0.12, 0.035, 0.03};

    /** The median of a kind (1 to 3) at an age in months, between the table's ages. */
    private static double growthMedian(boolean boy, int type, double months) {
        double[] m = GROWTH_MEDIANS[boy ? 0 : 1][type - 1];
        int i = 1;
        while (i < GROWTH_MONTHS.length - 1 && months > GROWTH_MONTHS[i]) {
            i++;
        }
        double f = Math.max(0, Math.min(1, (months - GROWTH_MONTHS[i - 1]) / (GROWTH_MONTHS[i] - GROWTH_MONTHS[i - 1])));
        return m[i - 1] + f * (m[i] - m[i - 1]);
    }

    /** A day's records of one kind: their mean, the records, and where the mean lies among babies of that age and sex (percentile). */
    private static JSONObject growthDto(JSONObject role, LocalDate day, int type, List<JSONObject> records) throws Exception {
        double sum = 0;
        for (JSONObject o : records) {
            sum += o.getDouble("value");
        }
        JSONObject dto = new JSONObject().put("meanValue", records.isEmpty() ? 0 : sum / records.size())
                .put("babyInfo", new JSONArray(records)).put("headPortraitUrl", "");
        if (records.isEmpty()) {
            return dto;
        }
        double mean = sum / records.size();
        boolean boy = role.optInt("sex") == 1;
        LocalDate birthday = LocalDate.parse(role.getString("birthday"));
        double months = ChronoUnit.DAYS.between(birthday, day) / 30.4375;
        double median = growthMedian(boy, type, months);
        double z = (mean / median - 1) / GROWTH_SD[type - 1];
        double percentile = 100 / (1 + Math.exp(-1.702 * z));  // the normal distribution, by its logistic approximation
        int code = percentile < 3 ? 1 : percentile > 97 ? 3 : 2;
        String unit = type == 1 ? "kg" : "cm";
        String message = String.format(Locale.US, "%s %.1f %s is at percentile %.0f for a %s of %d months (median %.1f %s).",
                KINDS[type], mean, unit, percentile, boy ? "boy" : "girl", Period.between(birthday, day).toTotalMonths(), median, unit);
        return dto.put("report", new JSONObject().put("report_type", 11 + type).put("num", mean).put("num2", median)
                .put("state", new String[]{"", "Low", "Normal", "High"}[code]).put("state_code", code).put("standardOrNot", code == 2)
                .put("region", new JSONArray().put(3).put(50).put(97)).put("msglen", 1).put("messages", new JSONArray().put(message))
                .put("hazard_level", code == 2 ? 1 : 2).put("line_image_flag", code).put("ancher_image_flag", code == 2 ? 1 : 2)
                .put("state_persent", percentile).put("subHealth", false));
    }

    /** A baby's day (dataTime, yyyyMMdd): each kind's records and growth, and the doctor's summary; today lists the kinds still to record. */
    private JSONObject babyAnalyze(ApiServer server, String method, JSONObject p, long userId) throws Exception {
        long roleId = p.optLong("roleId");
        JSONObject role = ownRole(server, userId, roleId);
        if (role == null) {
            return ApiServer.reply(method, ApiServer.NOT_FOUND, "No such role.", null);
        }
        String dateInt = p.optString("dataTime");
        LocalDate day = LocalDate.parse(dateInt, DateTimeFormatter.BASIC_ISO_DATE);
        JSONObject resp = new JSONObject();
        StringBuilder analysis = new StringBuilder();
        JSONArray missing = new JSONArray();
        String[] dtos = {"", "weightDTO", "heightDTO", "headDTO"};
        int[] addCodes = {0, 2, 1, 3};  // the add menu's codes: 1 height, 2 weight, 3 head
        for (int type = 1; type <= 3; type++) {
            JSONObject dto = growthDto(role, day, type, babyDay(roleId, dateInt, type));
            resp.put(dtos[type], dto);
            if (dto.has("report")) {
                analysis.append(analysis.length() == 0 ? "" : " ").append(dto.getJSONObject("report").getJSONArray("messages").getString(0));
            } else if (day.equals(LocalDate.now())) {
                missing.put(addCodes[type]);
            }
        }
        return ApiServer.reply(method, ApiServer.OK, "", resp.put("doctorDTO", new JSONObject()
                .put("title", role.optString("role_name") + ", " + day.format(DateTimeFormatter.ofPattern("d MMM yyyy", Locale.ENGLISH)))
                .put("doctorAnalysis", analysis.length() > 0 ? analysis.toString() : "No records on this day.")
                .put("describe", "Add today's other records").put("count", missing.length()).put("showList", missing)));
    }

    // ------------------------------------------------------------------ messages and notices

    private static final int PAGE = 20;
    private static final List<JSONObject> MESSAGES = new ArrayList<>();  // replies to the users' comments
    private static final List<JSONObject> NOTICES = new ArrayList<>();   // notices sent to users
    private static long lastMessageId, lastNoticeId;

    /** Someone replies to a comment of the user on an article (what the discovery pages' comments would store). */
    public static synchronized void postMessage(long userId, String fromName, String comment, String article, String url) throws Exception {
        MESSAGES.add(new JSONObject().put("messageId", ++lastMessageId).put("userId", userId).put("type", 1).put("tabName", "Reply")
                .put("isRead", 0).put("skipurl", url).put("roleHead", "").put("sex", 0).put("roleName", fromName)
                .put("comment", comment).put("article", article).put("timeStamp", System.currentTimeMillis()));
    }

    /** The operator sends the user a notice of a kind (type and its group name). */
    public static synchronized void postNotice(long userId, int type, String group, String title, String content, String url) throws Exception {
        NOTICES.add(new JSONObject().put("noticeId", ++lastNoticeId).put("userId", userId).put("type", type).put("name", group)
                .put("icon", "").put("title", title).put("image", "").put("content", content).put("skipurl", url)
                .put("timeStamp", System.currentTimeMillis()).put("layoutModel", 1).put("isRead", 0));
    }

    /** How many of the user's messages (type 0) or notices (type 1) are unread. */
    public static synchronized int unread(long userId, int type) {
        int num = 0;
        for (JSONObject o : type == 0 ? MESSAGES : NOTICES) {
            num += o.optLong("userId") == userId && o.optInt("isRead") == 0 ? 1 : 0;
        }
        return num;
    }

    /** The user's messages after lastId, a page at a time, oldest first. */
    private static synchronized JSONObject downloadMessages(String method, long userId, long lastId) throws Exception {
        JSONArray page = new JSONArray();
        boolean more = false;
        for (JSONObject m : MESSAGES) {
            if (m.getLong("userId") == userId && m.getLong("messageId") > lastId) {
                if (page.length() == PAGE) {
                    more = true;
                    break;
                }
                page.put(m);
                lastId = m.getLong("messageId");
            }
        }
        return ApiServer.reply(method, ApiServer.OK, "", new JSONObject().put("messages", page)
                .put("isContinue", more ? 1 : 0).put("lastMessageId", lastId));
    }

    /** The user's notices after lastId, a page at a time, in groups by type with their unread count. */
    private static synchronized JSONObject downloadNotices(String method, long userId, long lastId) throws Exception {
        Map<Integer, JSONObject> groups = new TreeMap<>();
        int sent = 0;
        boolean more = false;
        for (JSONObject n : NOTICES) {
            if (n.getLong("userId") != userId || n.getLong("noticeId") <= lastId) {
                continue;
            }
            if (sent == PAGE) {
                more = true;
                break;
            }
            sent++;
            lastId = n.getLong("noticeId");
            JSONObject group = groups.computeIfAbsent(n.getInt("type"), k -> new JSONObject());
            if (group.length() == 0) {
                group.put("type", n.getInt("type")).put("name", n.getString("name")).put("icon", n.getString("icon"))
                        .put("num", 0).put("items", new JSONArray());
            }
            group.put("num", group.getInt("num") + (n.getInt("isRead") == 0 ? 1 : 0)).put("content", n.getString("content"))
                    .put("lastTimeStampOfThisType", n.getLong("timeStamp"));
            group.getJSONArray("items").put(n);
        }
        return ApiServer.reply(method, ApiServer.OK, "", new JSONObject().put("notices", new JSONArray(groups.values()))
                .put("isContinue", more ? 1 : 0).put("lastNoticeId", lastId));
    }

    // ------------------------------------------------------------------ app releases

    private static final List<JSONObject> RELEASES = new ArrayList<>();  // the app releases published

    /** The maker publishes an app release: its version code, what is new, and the apk, served under /files/app/. */
    public static void offerRelease(int versionCode, String description, byte[] apk) throws Exception {
        ApiServer server = ApiServer.start();
        synchronized (server) {
            String path = "/files/app/elneria-" + versionCode + ".apk";
            server.files.put(path, apk);
            RELEASES.add(new JSONObject().put("version", String.valueOf(versionCode)).put("versionName", String.valueOf(versionCode)).put("description", description)
                    .put("app_url", "https://api2.health-app.example" + path));
        }
    }

    /** The release with the highest version code; version 0 when none is published (the app then has no newer one). */
    private static JSONObject newestRelease(String method) throws Exception {
        JSONObject newest = new JSONObject().put("version", "0").put("description", "").put("app_url", "");
        for (JSONObject r : RELEASES) {
            if (r.getInt("version") > newest.getInt("version")) {
                newest = r;
            }
        }
        return ApiServer.reply(method, ApiServer.OK, "", newest);
    }

    // ------------------------------------------------------------------ themes

    /** id, name, main colour of the published themes (0 is the app's own look) */
    private static final Object[][] THEMES = {{0L, "Classic", "#00BCD4"}, {2L, "Ocean", "#1E6FD9"}};

    /** A theme's colours and the pictures the app downloads; the default theme has none. */
    private static JSONObject themeDetail(ApiServer server, long id) throws Exception {
        JSONObject theme = new JSONObject().put("themeId", id).put("version", 1);
        if (id == 0) {
            return theme;
        }
        String color = "#1E6FD9";
        for (Object[] t : THEMES) {
            if ((Long) t[0] == id) {
                color = (String) t[2];
            }
        }
        theme.put("headColor", color).put("headBackground", themeImage(server, id, "head")).put("toolbarDecorate", "")
                .put("nativeBarColor", color).put("smallRedColor", "#FA534B").put("bottomBackground", themeImage(server, id, "bottom"))
                .put("tip", themeImage(server, id, "tip"))
                .put("weightRecord", new JSONObject().put("weightRecordIcon", themeImage(server, id, "record")).put("weightRecordDecorate", ""))
                .put("weightIcon", new JSONObject().put("fontColor", "#999999").put("fontSelectedColor", color)
                        .put("normalUrl", themeImage(server, id, "weight")).put("wifiUrl", themeImage(server, id, "weight_wifi"))
                        .put("babyWeightUrl", themeImage(server, id, "weight_baby")));
        for (String tab : new String[]{"dynamicIcon", "trendIcon", "discoveryIcon", "mineIcon"}) {
            theme.put(tab, new JSONObject().put("fontColor", "#999999").put("fontSelectedColor", color)
                    .put("iconUrl", themeImage(server, id, tab)).put("iconSelectedUrl", themeImage(server, id, tab + "_on")));
        }
        return theme;
    }

    /** The address of one of a theme's pictures: a small plain PNG kept with the server's files. */
    private static String themeImage(ApiServer server, long id, String name) throws Exception {
        String path = "/files/theme/" + id + "/" + name + ".png";
        if (!server.files.containsKey(path)) {
            BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < 64; i++) {
                image.setRGB(i % 8, i / 8, (int) (id * 0x3F5A7 + name.hashCode()) & 0xFFFFFF);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            server.files.put(path, out.toByteArray());
        }
        return "https://api2.health-app.example" + path;
    }

    /** The role if this user owns it, else null. */
    private static JSONObject ownRole(ApiServer server, long userId, long roleId) {
        Long owner = server.roleOwner.get(roleId);
        return owner != null && owner == userId ? server.roles.get(roleId) : null;
    }

    /**
     * A role of the user gets an account of its own: step 1 sends a code to a phone no one has; step 2,
     * if the code matches, registers the phone as a new account and links the role to it (its user_id).
     */
    private JSONObject upgradeAccount(ApiServer server, String method, JSONObject p) throws Exception {
        JSONObject role = ownRole(server, p.optLong("user_id"), p.optLong("role_id"));
        String phone = p.optString("phone");
        if (role == null) {
            return ApiServer.reply(method, ApiServer.NOT_FOUND, "No such role.", null);
        }
        if (!phone.matches("1\\d{10}")) {
            return ApiServer.reply(method, ApiServer.BAD_PHONE, "Please enter a valid phone number.", null);
        }
        if (server.findUser(phone) != null) {
            return ApiServer.reply(method, ApiServer.REGISTERED, "This phone number is already registered.", null);
        }
        if ("1".equals(p.optString("step"))) {
            server.smsCodes.put(phone, String.format("%06d", server.random.nextInt(1000000)));
            return ApiServer.reply(method, ApiServer.OK, "", new JSONObject().put("step", 1));
        }
        if (p.optString("code").isEmpty() || !p.optString("code").equals(server.smsCodes.get(phone))) {
            return ApiServer.reply(method, ApiServer.WRONG_CODE, "The verification code is wrong.", null);
        }
        server.smsCodes.remove(phone);
        JSONObject account = server.newUser(phone, "", p.optString("password"));
        role.put("user_id", account.getLong("user_id")).put("phone_no", phone).put("server_time", ApiServer.now());
        return ApiServer.reply(method, ApiServer.OK, "", new JSONObject().put("user_id", account.getLong("user_id")).put("phone", phone));
    }

    /** The login answer's notice switches: data-claim pushes for the main role (1), the user's roles (2), unknown people (3); on until switched off. */
    static JSONObject noticeSwitches(long userId) throws Exception {
        JSONObject push = new JSONObject();
        String[] names = {"main_user", "usual_user", "unknow_user"};
        for (int i = 0; i < names.length; i++) {
            push.put(names[i], running.notices.getOrDefault(userId + "/data_macth_push/" + (i + 1), 1));
        }
        return new JSONObject().put("data_macth_push", push);
    }

    /** Step 1 sends a 4-digit code to a phone no one else has; step 2 binds it to the user if the code matches. */
    private JSONObject addPhone(ApiServer server, String method, JSONObject p) throws Exception {
        JSONObject user = server.users.get(p.optLong("user_id"));
        String phone = p.optString("phone");
        if (user == null) {
            return ApiServer.reply(method, ApiServer.NO_ACCOUNT, "No such user.", null);
        }
        if (!phone.matches("1\\d{10}")) {
            return ApiServer.reply(method, ApiServer.BAD_PHONE, "Please enter a valid phone number.", null);
        }
        JSONObject owner = server.findUser(phone);
        if (owner != null && owner != user) {
            return ApiServer.reply(method, ApiServer.REGISTERED, "This phone number is already registered.", null);
        }
        if ("1".equals(p.optString("step"))) {
            server.smsCodes.put(phone, String.format("%04d", server.random.nextInt(10000)));
            return ApiServer.reply(method, ApiServer.OK, "", new JSONObject().put("step", 1));
        }
        if (p.optString("code").isEmpty() || !p.optString("code").equals(server.smsCodes.get(phone))) {
            return ApiServer.reply(method, ApiServer.WRONG_CODE, "The verification code is wrong.", null);
        }
        server.smsCodes.remove(phone);
        user.put("phone", phone);
        return ApiServer.reply(method, ApiServer.OK, "", new JSONObject().put("step", 2).put("phone", phone));
    }

    @Override
    public void reset() {
        notices.clear();
        labels.clear();
        themes.clear();
        babyInfos.clear();
        deletedBabyInfos.clear();
        chats.clear();
        synchronized (SettingsApi.class) {
            MESSAGES.clear();
            NOTICES.clear();
        }
        RELEASES.clear();
    }
}
