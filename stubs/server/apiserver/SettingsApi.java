// Stand-in for the maker's API, the settings part's endpoints: log out, passwords, binding a phone or
// email, profile goals and units, notification switches, the month reports, the function
// laboratory, baby records, the themes, and the messages and notices lists. Answers come from what
// was sent and what ApiServer keeps; postMessage and postNotice stand for the other users and the
// operator who send those.
package apiserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.TextStyle;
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
    private final Map<Long, Long> themes = new HashMap<>();          // user -> chosen theme
    private final Map<Long, int[]> labels = new HashMap<>();          // user -> weighing label master switch, choice
    private final Map<String, Integer> notices = new HashMap<>(); // user/notice type/user type -> on or off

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
                // the functions the laboratory offers; card 2 opens the weighing labels
                JSONArray cards = new JSONArray()
                        .put(new JSONObject().put("id", 1).put("title", "Body measurements").put("imageUrl", "")
                                .put("describe", "Measure your waist, hips and more and follow how they change."))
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

    /** One report per finished month with weighings, newest first: their count and the first and last weight. */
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
                    .put("imgUrl", "").put("month", month.getMonthValue()));
        }
        return ApiServer.reply(method, ApiServer.OK, "", reports);
    }

    /** A baby's weight (type 1), height (2) or head circumference (3); the doctor's line tells the change since the last one. */
    private JSONObject babyUpload(ApiServer server, String method, JSONObject p, long userId) throws Exception {
        long roleId = p.optLong("roleId");
        if (ownRole(server, userId, roleId) == null) {
            return ApiServer.reply(method, ApiServer.NOT_FOUND, "No such role.", null);
        }
        List<JSONObject> list = babyInfos.computeIfAbsent(roleId, k -> new ArrayList<>());
        int type = p.optInt("type");
        double value = p.optDouble("value");
        JSONObject last = null;
        for (JSONObject o : list) {
            if (o.getInt("type") == type) {
                last = o;
            }
        }
        JSONObject info = new JSONObject().put("babyInfoId", ++server.nextId).put("roleId", roleId).put("localId", p.optLong("localId"))
                .put("localTime", p.optLong("localTime")).put("type", type).put("value", value).put("serverTime", ApiServer.now());
        list.add(info);
        String unit = type == 1 ? "kg" : "cm";
        String message = last == null ? String.format(Locale.US, "First record: %.1f %s.", value, unit)
                : String.format(Locale.US, "%+.1f %s since the last record.", value - last.getDouble("value"), unit);
        return ApiServer.reply(method, ApiServer.OK, "", new JSONObject().put("localId", info.getLong("localId"))
                .put("babyInfoId", info.getLong("babyInfoId")).put("serverTime", info.getLong("serverTime"))
                .put("bigTag", new JSONObject().put("character", "").put("background", "").put("doctorSMessage", message)));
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
        synchronized (SettingsApi.class) {
            MESSAGES.clear();
            NOTICES.clear();
        }
    }
}
