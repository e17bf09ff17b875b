// Stand-in for the maker's API, the camp part's endpoints: the training camp's week plans and the
// fitness test (with the day's media zipped from the files the server holds), their questions and
// results, the training library's videos and voices (placeholder bytes), VIP goods and orders (WeChat
// and Alipay), camp orders, the home screen's camp cards and the camp's check-ins, and friends. State
// is kept in memory; answers come from what was sent and what is stored. Billing: an order stays
// unpaid until a test's own call to pay(orderId) marks it paid; nobody joins a camp otherwise.
package apiserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CampApi implements ApiServer.Part {
    static final String HOST = "https://a.health-app.example";
    private static final long DAY = 86400000L;
    private static CampApi running;

    private final Map<String, JSONObject> plans = new HashMap<>();          // campId/week/bodyType -> plan
    private final Map<String, JSONObject> answers = new HashMap<>();        // campId/week/day/role -> training answer
    private final Map<String, JSONObject> testResults = new HashMap<>();    // orderId -> fitness test result
    private final List<JSONObject> trainings = new ArrayList<>();           // uploaded training results
    private final Map<String, JSONObject> orders = new HashMap<>();         // orderId -> VIP or camp order
    private final Set<String> friendRequests = new HashSet<>();             // "from>to"
    private final Map<Long, JSONArray> phoneBooks = new HashMap<>();        // userId -> phones last uploaded
    private final List<JSONObject> checkIns = new ArrayList<>();            // camp check-ins, oldest first
    private ApiServer server;

    CampApi(ApiServer server) {
        this.server = server;
        running = this;
    }

    // ------------------------------------------------------------------ hooks for tests

    private static CampApi camp() throws Exception {
        ApiServer server = ApiServer.start();
        running.server = server;
        return running;
    }

    /**
     * Sets a camp's week plan (bodyType 0 training, 1 fitness test): days [{weekDay, groups:[{name,
     * sportType, actions:[action]}]}], actions as the app reads them, their media under /files/.
     */
    public static void setPlan(String campId, int weekIndex, int bodyType, long startDay, JSONArray days) throws Exception {
        synchronized (camp().server) {
            running.plans.put(campId + "/" + weekIndex + "/" + bodyType, new JSONObject().put("startDay", startDay)
                    .put("days", new JSONArray(days.toString())));
        }
    }

    /** Stores a media file the plans and actions name, served at path (/files/...). */
    public static void putMedia(String path, byte[] bytes) throws Exception {
        synchronized (camp().server) {
            running.server.files.put(path, bytes);
        }
    }

    /** A camp order the user made on the camp's page, to be paid within minutes; returns its id. */
    public static String addCampOrder(long userId, double price, int minutes) throws Exception {
        return addCampOrder(userId, "", price, minutes);
    }

    /** The same for a camp (a number, as the app reads it) whose weeks setPlan plans: once paid, the user is in it. */
    public static String addCampOrder(long userId, String campId, double price, int minutes) throws Exception {
        synchronized (camp().server) {
            return running.newOrder(userId, 0, 1, "camp", price).put("endTime", ApiServer.now() + minutes * 60L)
                    .put("campId", campId).getString("orderId");
        }
    }

    /** What the payment service would tell the server once the user has paid: the order is paid. */
    public static void pay(String orderId) throws Exception {
        synchronized (camp().server) {
            running.orders.get(orderId).put("state", 1).put("payTime", ApiServer.now());
        }
    }

    /** The orders of a user, oldest first (copies). */
    public static List<JSONObject> orders(long userId) throws Exception {
        synchronized (camp().server) {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject o : running.orders.values()) {
                if (o.getLong("userId") == userId) {
                    list.add(new JSONObject(o.toString()));
                }
            }
            list.sort((a, b) -> a.optString("orderId").compareTo(b.optString("orderId")));
            return list;
        }
    }

    /** The training results uploaded (copies). */
    public static List<JSONObject> trainings() throws Exception {
        synchronized (camp().server) {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject o : running.trainings) {
                list.add(new JSONObject(o.toString()));
            }
            return list;
        }
    }

    /** The check-ins stored (copies). */
    public static List<JSONObject> checkIns() throws Exception {
        synchronized (camp().server) {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject o : running.checkIns) {
                list.add(new JSONObject(o.toString()));
            }
            return list;
        }
    }

    /** A friend request sent from one user to another (on the friends' web pages). */
    public static void requestFriend(long from, long to) throws Exception {
        synchronized (camp().server) {
            running.friendRequests.add(from + ">" + to);
        }
    }

    // ------------------------------------------------------------------ requests

    @Override
    public JSONObject answer(ApiServer server, String method, JSONObject p, long userId) throws Exception {
        this.server = server;
        JSONObject body = p.optJSONObject("body") == null ? new JSONObject() : p.getJSONObject("body");
        switch (method) {
            case "campScheme/getWeekScheme":
                return weekScheme(method, p);
            case "campQuestion/trainQuestion":
                return trainQuestion(method, p);
            case "campQuestion/againComplete":
                testResults.remove(p.optString("orderId"));
                return ApiServer.reply(method, ApiServer.OK, "", null);
            case "campScheme/uploadFiancoSportResult":
                return testResult(method, body);
            case "campScheme/PhysicalTestResult": {
                JSONObject result = testResults.get(p.optString("orderId"));
                return result == null ? ApiServer.reply(method, ApiServer.NOT_FOUND, "No result for this test.", null)
                        : ApiServer.reply(method, ApiServer.OK, "", result);
            }
            case "campScheme/uploadSportResult":
                return uploadTraining(method, body);
            case "campScheme/SportDataResult": {
                int id = p.optInt("trainId");
                for (JSONObject t : trainings) {
                    if (t.getInt("id") == id) {
                        return ApiServer.reply(method, ApiServer.OK, "", t);
                    }
                }
                return ApiServer.reply(method, ApiServer.NOT_FOUND, "No such training.", null);
            }
            case "goods/getVIPGoodsDetail":
                return ApiServer.reply(method, ApiServer.OK, "", new JSONObject()
                        .put("goodsDetailResult", new JSONObject().put("id", 1).put("title", "VIP").put("detail", "One year of VIP")
                                .put("currentCost", "98").put("paymentAccount", "98.00").put("originalCost", "128")
                                .put("agreementUrl", HOST + "/vip/agreement.html"))
                        .put("payTypes", new JSONObject().put("weChatPay", true).put("aliPay", true))
                        .put("freeDays", new JSONObject().put("probationDays", 0).put("experienceDays", 0)));
            case "healthuser/isVip": {
                boolean paid = false;
                for (JSONObject o : orders.values()) {
                    paid |= o.getLong("userId") == userId && o.optInt("goodsId") == 1 && o.getInt("state") == 1;
                }
                return ApiServer.reply(method, ApiServer.OK, "", new JSONObject().put("vipType", paid ? 1 : 0).put("challengeStatus", 0));
            }
            case "order/getOrderList": {
                JSONArray list = new JSONArray();
                for (JSONObject o : orders(userId)) {
                    list.put(new JSONObject().put("orderId", o.getString("orderId")).put("goodsName", o.getString("goodsName"))
                            .put("paymentType", o.getInt("payType")).put("orderType", o.getInt("state"))
                            .put("currentPrice", o.getDouble("price")).put("createTime", o.getLong("createTime")));
                }
                return ApiServer.reply(method, ApiServer.OK, "", new JSONObject().put("orderList", list));
            }
            case "order/payWXOrderByApp":
            case "order/getAliOrderParam": {
                if (p.optInt("goodsId") != 1) {
                    return ApiServer.reply(method, ApiServer.NOT_FOUND, "No such goods.", null);
                }
                boolean wx = method.contains("WX");
                JSONObject order = newOrder(userId, 1, wx ? 1 : 2, "VIP", 98);
                // The order string carries only the trade number, the amount and an MD5 of the
                // order id. A real Alipay app order string also carries the app id, the method and
                // biz_content, and is signed with the merchant's RSA key.
                return ApiServer.reply(method, ApiServer.OK, "", wx ? wxPrepay(order) : new JSONObject()
                        .put("orderId", order.getString("orderId"))
                        .put("orderString", "out_trade_no=" + order.getString("orderId") + "&total_amount=98.00&sign="
                                + ApiServer.md5(order.getString("orderId") + "ali")));
            }
            case "elneria/getPayOrderId": {
                JSONObject order = orders.get(p.optString("orderId"));
                if (order == null || order.getLong("userId") != userId) {
                    return ApiServer.reply(method, ApiServer.NOT_FOUND, "No such order.", null);
                }
                if (campOrderType(order) != 0) {
                    return ApiServer.reply(method, ApiServer.NOT_FOUND, "The order can no longer be paid.", null);
                }
                order.put("payType", p.optInt("payType"));
                return ApiServer.reply(method, ApiServer.OK, "", wxPrepay(order));
            }
            case "order/queryWXOrderInfo":
            case "order/queryAliOrderInfo": {
                JSONObject order = orders.get(p.optString("orderId"));
                if (order == null || order.getLong("userId") != userId) {
                    return ApiServer.reply(method, ApiServer.NOT_FOUND, "No such order.", null);
                }
                String resultUrl = HOST + "/vip/result.html?orderId=" + order.getString("orderId");
                int state = order.getInt("state");
                return ApiServer.reply(method, ApiServer.OK, "", method.contains("WX")
                        ? new JSONObject().put("trade_state", state == 1 ? "SUCCESS" : "NOTPAY").put("resultUrl", resultUrl)
                        : new JSONObject().put("status", state == 1 ? 1 : 0).put("resultUrl", resultUrl));
            }
            case "campOrder/orderInfo": {
                JSONObject order = orders.get(p.optString("orderId"));
                if (order == null || order.getLong("userId") != userId) {
                    return ApiServer.reply(method, ApiServer.NOT_FOUND, "No such order.", null);
                }
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                return ApiServer.reply(method, ApiServer.OK, "", new JSONObject()
                        .put("nowDate", format.format(new Date(ApiServer.now() * 1000)))
                        .put("endTime", format.format(new Date(order.getLong("endTime") * 1000)))
                        .put("currentPrice", order.getDouble("price")).put("orderType", campOrderType(order)));
            }
            case "campCommon/indexCampEntry":
            case "campCommon/campEntry":
                return camps(method, userId, p.optLong("roleId"));
            case "campStu/checkIn":
                return checkIn(method, p, userId);
            case "campScheme/sportCompletion": {
                long[] time = joined(userId, p.optString("campId"));
                return time == null ? ApiServer.reply(method, ApiServer.NOT_FOUND, "You have not joined this camp.", null)
                        : ApiServer.reply(method, ApiServer.OK, "", todaysSport(p.optString("campId"), p.optLong("roleId"), time[0]));
            }
            case "campOrder/requiredActive": {
                // the paid camp orders of the phone's user whose camps have not begun yet
                JSONObject user = server.findUser(p.optString("phoneNo"));
                JSONObject latest = null;
                int count = 0;
                for (JSONObject o : new TreeMap<>(orders).values()) {
                    long[] time = user == null ? null : joined(user.getLong("user_id"), o.optString("campId"));
                    if (time != null && o.getLong("userId") == user.getLong("user_id") && System.currentTimeMillis() < time[0]) {
                        count++;
                        latest = o;
                    }
                }
                JSONObject resp = new JSONObject().put("count", count);
                if (latest != null) {
                    resp.put("orderId", Long.parseLong(latest.getString("orderId")))
                            .put("myFatBurnUrl", HOST + "/camp/mine.html?orderId=" + latest.getString("orderId"));
                }
                return ApiServer.reply(method, ApiServer.OK, "", resp);
            }
            case "campQuestion/insertTrainQuestion": {
                // the day's answers, sent as a JSON array: the day's question is not asked again
                JSONArray sent = p.optJSONArray("body");
                if (sent == null || sent.length() == 0) {
                    return ApiServer.reply(method, ApiServer.NOT_FOUND, "No answers.", null);
                }
                answers.put(p.optString("campId") + "/" + p.optInt("weekIndex") + "/" + p.optInt("weekDay") + "/" + p.optLong("roleId"),
                        new JSONObject().put("answers", sent));
                return ApiServer.reply(method, ApiServer.OK, "", new JSONObject().put("count", sent.length()));
            }
            case "friend/getSameDeviceUser":
                return sameDeviceUsers(method, userId);
            case "friend/getPoint": {
                int requests = 0;
                for (String r : friendRequests) {
                    if (r.endsWith(">" + userId) && !friendRequests.contains(userId + ">" + r.substring(0, r.indexOf('>')))) {
                        requests++;
                    }
                }
                return ApiServer.reply(method, ApiServer.OK, "", new JSONObject().put("redPointDisplay", requests));
            }
            case "friend/uploadPhoneBook":
                return phoneBook(method, p, userId);
            default:
                return null;
        }
    }

    @Override
    public void reset() {
        plans.clear();
        answers.clear();
        testResults.clear();
        trainings.clear();
        orders.clear();
        friendRequests.clear();
        phoneBooks.clear();
        checkIns.clear();
        // the training library's videos and voices (HomeApi's actions): placeholder bytes under /files/camp/, where the
        // recommended training and the plans find them
        for (Object[] action : HomeApi.ACTIONS) {
            String name = action[0].toString().toLowerCase(Locale.US).replace(' ', '_');
            for (String type : new String[]{".mp4", ".mp3"}) {
                server.files.put("/files/camp/" + name + type, ("placeholder " + name + type).getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    /** The plan with each day's date and a zip of the day's media (made once, kept under /files/). */
    private JSONObject weekScheme(String method, JSONObject p) throws Exception {
        String campId = p.optString("campId");
        int weekIndex = p.optInt("weekIndex");
        JSONObject stored = plans.get(campId + "/" + weekIndex + "/" + p.optInt("bodyType"));
        if (stored == null) {
            return ApiServer.reply(method, ApiServer.NOT_FOUND, "No plan for this week.", null);
        }
        long startDay = stored.getLong("startDay");
        long weeks = 0;
        for (String key : plans.keySet()) {
            if (key.startsWith(campId + "/") && key.endsWith("/0")) {
                weeks = Math.max(weeks, Long.parseLong(key.split("/")[1]));
            }
        }
        long endDay = startDay + Math.max(weeks, 1) * 7 * DAY - 1;
        JSONObject data = new JSONObject().put("detail", "Fitness test of camp " + campId)
                .put("setcardUrl", HOST + "/camp/setcard.html?campId=" + campId + "&weekIndex=" + weekIndex)
                .put("startDay", startDay).put("endDay", endDay).put("endCampDay", endDay);
        JSONArray days = new JSONArray();
        JSONArray planned = stored.getJSONArray("days");
        for (int i = 0; i < planned.length(); i++) {
            JSONObject day = new JSONObject(planned.getJSONObject(i).toString());
            day.put("date", startDay + ((weekIndex - 1) * 7L + day.getInt("weekDay") - 1) * DAY);
            String zip = "/files/camp/" + campId + "_" + weekIndex + "_" + p.optInt("bodyType") + "_" + day.getInt("weekDay") + ".zip";
            byte[] bytes = server.files.containsKey(zip) ? server.files.get(zip) : zip(day);
            if (bytes != null) {
                server.files.put(zip, bytes);
                day.put("zipUrl", HOST + zip).put("zipSize", bytes.length);
            }
            days.put(day);
        }
        return ApiServer.reply(method, ApiServer.OK, "", new JSONObject().put("data", data.put("days", days)));
    }

    /** The videos and voices of a day's actions, each once; null for a rest day. */
    private byte[] zip(JSONObject day) throws IOException, JSONException {
        Set<String> names = new HashSet<>();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            JSONArray groups = day.optJSONArray("groups");
            for (int g = 0; groups != null && g < groups.length(); g++) {
                JSONArray list = groups.getJSONObject(g).getJSONArray("actions");
                for (int a = 0; a < list.length(); a++) {
                    for (String url : new String[]{list.getJSONObject(a).optString("vedioUrl"), list.getJSONObject(a).optString("audioUrl")}) {
                        String path = url.replaceFirst("^https?://[^/]+", "");
                        String name = path.substring(path.lastIndexOf('/') + 1);
                        if (server.files.containsKey(path) && names.add(name)) {
                            zip.putNextEntry(new ZipEntry(name));
                            zip.write(server.files.get(path));
                            zip.closeEntry();
                        }
                    }
                }
            }
        }
        return names.isEmpty() ? null : out.toByteArray();
    }

    /** The training day's question: asked on a day with aerobic groups not answered yet. */
    private JSONObject trainQuestion(String method, JSONObject p) throws JSONException {
        JSONObject plan = plans.get(p.optString("campId") + "/" + p.optInt("weekIndex") + "/0");
        int aerobic = 0, groups = 0;
        for (int i = 0; plan != null && i < plan.getJSONArray("days").length(); i++) {
            JSONObject day = plan.getJSONArray("days").getJSONObject(i);
            JSONArray list = day.optJSONArray("groups");
            for (int g = 0; day.getInt("weekDay") == p.optInt("weekDay") && list != null && g < list.length(); g++) {
                JSONArray acts = list.getJSONObject(g).getJSONArray("actions");
                for (int a = 0; a < acts.length(); a++) {
                    int n = acts.getJSONObject(a).optInt("group");
                    groups += n;
                    aerobic += list.getJSONObject(g).optInt("sportType") == 3 ? n : 0;
                }
            }
        }
        String key = p.optString("campId") + "/" + p.optInt("weekIndex") + "/" + p.optInt("weekDay") + "/" + p.optLong("roleId");
        JSONArray items = new JSONArray()
                .put(new JSONObject().put("id", 1).put("item", "No other training").put("subquestionId", 0).put("itemMax", 0).put("itemMin", 0).put("itemValue", 0))
                .put(new JSONObject().put("id", 2).put("item", "Running or cycling (minutes)").put("subquestionId", 1).put("itemMax", 120).put("itemMin", 10).put("itemValue", 30));
        JSONObject question = new JSONObject().put("question", "Did you do other aerobic training today?").put("questionOrder", 1).put("items", items);
        return ApiServer.reply(method, ApiServer.OK, "", new JSONObject().put("isShow", aerobic > 0 && !answers.containsKey(key))
                .put("youyangPercent", groups == 0 ? 0 : aerobic * 100 / groups).put("list", new JSONArray().put(question)));
    }

    /** Each section (the test's sportType) scores the share of its items done; the score is their mean. */
    private JSONObject testResult(String method, JSONObject body) throws JSONException {
        JSONArray sports = body.optJSONArray("sportList");
        if (sports == null || sports.length() == 0 || body.optString("orderId").isEmpty()) {
            return ApiServer.reply(method, ApiServer.NOT_FOUND, "No test data.", null);
        }
        Map<Integer, int[]> sections = new HashMap<>();
        Map<Integer, String> names = new HashMap<>();
        for (int i = 0; i < sports.length(); i++) {
            JSONObject s = sports.getJSONObject(i);
            int[] done = sections.computeIfAbsent(s.optInt("sportType"), k -> new int[2]);
            done[0] += s.optInt("isFinish");
            done[1]++;
            names.putIfAbsent(s.optInt("sportType"), s.optString("sportName"));
        }
        JSONArray details = new JSONArray();
        int total = 0;
        for (Map.Entry<Integer, int[]> e : sections.entrySet()) {
            int percent = e.getValue()[0] * 100 / e.getValue()[1];
            total += percent;
            details.put(new JSONObject().put("name", names.get(e.getKey())).put("percent", percent)
                    .put("level", percent >= 80 ? "A" : percent >= 50 ? "B" : "C"));
        }
        int score = total / sections.size();
        JSONObject result = new JSONObject().put("score", score).put("scoreDetail", "Your fitness score is " + score + ".")
                .put("tips", details.length() + " parts tested").put("show", score < 100)
                .put("trainExplain", HOST + "/camp/retest.html?orderId=" + body.getString("orderId"))
                .put("sectionResultDetails", details);
        testResults.put(body.getString("orderId"), result);
        return ApiServer.reply(method, ApiServer.OK, "", result);
    }

    private JSONObject uploadTraining(String method, JSONObject body) throws JSONException {
        if (!body.has("campId") || !body.has("dayNum")) {
            return ApiServer.reply(method, ApiServer.NOT_FOUND, "No training data.", null);
        }
        JSONObject t = new JSONObject(body.toString()).put("id", trainings.size() + 1).put("setcardUrl",
                HOST + "/camp/setcard.html?campId=" + body.optString("campId") + "&weekIndex=" + body.optInt("weekNum"));
        trainings.add(t);
        JSONObject answer = body.optJSONObject("trainAnswer");
        if (answer != null) {
            answers.put(body.optString("campId") + "/" + body.optInt("weekNum") + "/" + body.optInt("dayNum") + "/" + body.optLong("roleId"), answer);
        }
        return ApiServer.reply(method, ApiServer.OK, "", new JSONObject().put("trainId", t.getInt("id")));
    }

    /** A camp's first day and its end (ms), from its training plans, when the user paid for it; else null. */
    private long[] joined(long userId, String campId) throws JSONException {
        boolean paid = false;
        for (JSONObject o : orders.values()) {
            paid |= o.getLong("userId") == userId && o.getInt("state") == 1 && campId.equals(o.optString("campId"));
        }
        long start = -1, weeks = 0;
        for (Map.Entry<String, JSONObject> e : plans.entrySet()) {
            String[] key = e.getKey().split("/");
            if (key[0].equals(campId) && key[2].equals("0")) {
                start = e.getValue().getLong("startDay");
                weeks = Math.max(weeks, Long.parseLong(key[1]));
            }
        }
        return paid && !campId.isEmpty() && start >= 0 ? new long[]{start, start + weeks * 7 * DAY} : null;
    }

    /**
     * The camps the user paid for, waiting to begin (isOpenCamp) or under way (isCamp), with today's
     * check-ins by meal (0 breakfast, 1 lunch, 2 dinner), the others' check-ins since the user's last
     * and today's training; campEntry also lists the camps that are over (campHistory).
     */
    private JSONObject camps(String method, long userId, long roleId) throws JSONException {
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        long now = System.currentTimeMillis();
        JSONObject role = server.roles.get(roleId);
        Set<String> listed = new HashSet<>();
        JSONArray camps = new JSONArray();
        for (JSONObject o : new TreeMap<>(orders).values()) {
            String campId = o.optString("campId");
            long[] time = o.getLong("userId") == userId ? joined(userId, campId) : null;
            if (time == null || !listed.add(campId) || now >= time[1] && method.equals("campCommon/indexCampEntry")) {
                continue;
            }
            String type = now < time[0] ? "isOpenCamp" : now < time[1] ? "isCamp" : "campHistory";
            long day = Math.max(0, (now - time[0]) / DAY);
            int[] meals = new int[3];
            int checked = 0, news = 0;
            for (JSONObject c : checkIns) {
                boolean mine = c.getLong("userId") == userId, today = c.getLong("time") >= time[0] + day * DAY;
                if (c.getString("campId").equals(campId)) {
                    news = mine ? 0 : news + 1;
                    checked += mine && today ? 1 : 0;
                    if (mine && today && c.getInt("type") >= 0 && c.getInt("type") < 3) {
                        meals[c.getInt("type")]++;
                    }
                }
            }
            JSONArray counts = new JSONArray();
            for (int meal = 0; meal < 3; meal++) {
                counts.put(new JSONObject().put("type", meal).put("count", meals[meal]));
            }
            String page = HOST + "/camp/%s.html?campId=" + campId;
            camps.put(new JSONObject().put("campId", campId).put("campName", "Fat-burning camp " + campId).put("campType", type)
                    .put("orderId", o.getString("orderId")).put("beginTime", date.format(new Date(time[0])))
                    .put("endTime", date.format(new Date(time[1] - DAY))).put("weeks", (time[1] - time[0]) / DAY / 7)
                    .put("time", type.equals("isCamp") ? "Week " + (day / 7 + 1) + ", day " + (day % 7 + 1)
                            : type.equals("isOpenCamp") ? "Begins " + date.format(new Date(time[0])) : "Ended " + date.format(new Date(time[1] - DAY)))
                    .put("showName", role == null ? "" : role.optString("role_name")).put("hasNew", news)
                    .put("ifCheckIn", checked > 0 ? 1 : 0).put("checkInNumber", counts).put("weekIndex", day / 7 + 1)
                    .put("sportPercentDTO", todaysSport(campId, roleId, time[0]))
                    .put("campUrl", String.format(page, "index")).put("campLeftUrl", String.format(page, "food"))
                    .put("checkInUrl", String.format(page, "checkin")).put("willBeCampUrl", String.format(page, "wait")));
        }
        return ApiServer.reply(method, ApiServer.OK, "", new JSONObject().put("campInfo", camps));
    }

    /** Today's training in a camp: on a training day (type 2) the share of it done, else type 0. */
    private JSONObject todaysSport(String campId, long roleId, long start) throws JSONException {
        long day = Math.floorDiv(System.currentTimeMillis() - start, DAY);
        JSONObject plan = day < 0 ? null : plans.get(campId + "/" + (day / 7 + 1) + "/0");
        int groups = 0, percent = 0;
        for (int i = 0; plan != null && i < plan.getJSONArray("days").length(); i++) {
            JSONObject d = plan.getJSONArray("days").getJSONObject(i);
            groups += d.getInt("weekDay") == day % 7 + 1 && d.optJSONArray("groups") != null ? d.getJSONArray("groups").length() : 0;
        }
        for (JSONObject t : trainings) {
            if (campId.equals(t.optString("campId")) && t.optLong("roleId") == roleId && t.optInt("weekNum") == day / 7 + 1
                    && t.optInt("dayNum") == day % 7 + 1) {
                percent = Math.max(percent, t.optInt("percent"));
            }
        }
        return new JSONObject().put("type", groups > 0 ? 2 : 0).put("percent", groups > 0 ? percent : 0)
                .put("content", groups > 0 ? percent + "% of today's training done" : "No training today");
    }

    /** A check-in in a camp under way that the user is in: its meal or sport (type), text and photos; answered with its id. */
    private JSONObject checkIn(String method, JSONObject p, long userId) throws JSONException {
        String campId = p.optString("campId");
        long[] time = joined(userId, campId);
        long now = System.currentTimeMillis();
        if (time == null || now < time[0] || now >= time[1]) {
            return ApiServer.reply(method, ApiServer.NOT_FOUND, "You are not in this camp now.", null);
        }
        JSONArray imgs = new JSONArray(p.optString("imgs").isEmpty() ? "[]" : p.getString("imgs"));
        if (p.optString("content").trim().isEmpty() && imgs.length() == 0) {
            return ApiServer.reply(method, ApiServer.NOT_FOUND, "Nothing to check in.", null);
        }
        JSONObject c = new JSONObject().put("checkId", ++server.nextId).put("userId", userId).put("roleId", p.optLong("roleId"))
                .put("type", p.optInt("type")).put("content", p.optString("content")).put("imgs", imgs).put("campId", campId)
                .put("targetCampId", p.optString("targetCampId")).put("time", now);
        checkIns.add(c);
        return ApiServer.reply(method, ApiServer.OK, "", new JSONObject().put("checkId", c.getLong("checkId")));
    }

    /** state 0 unpaid, 1 paid; a camp order past its end time is closed (3 timed out). */
    private JSONObject newOrder(long userId, int goodsId, int payType, String goodsName, double price) throws JSONException {
        String orderId = String.format("%d%06d", ApiServer.now(), ++server.nextId);
        JSONObject order = new JSONObject().put("orderId", orderId).put("userId", userId).put("goodsId", goodsId)
                .put("goodsName", goodsName).put("payType", payType).put("price", price).put("state", 0)
                .put("createTime", ApiServer.now());
        orders.put(orderId, order);
        return order;
    }

    private static int campOrderType(JSONObject order) throws JSONException {
        return order.getInt("state") == 1 ? 1 : ApiServer.now() >= order.getLong("endTime") ? 3 : 0;
    }

    private static JSONObject wxPrepay(JSONObject order) throws JSONException {
        String prepay = "wx" + ApiServer.md5(order.getString("orderId")).substring(0, 20);
        String nonce = ApiServer.md5(prepay + ApiServer.now()).substring(0, 16);
        // The sign here is an upper-cased MD5 of the prepay id and the nonce alone. WeChat Pay's
        // app-payment sign is instead taken over all the call's parameters, sorted by name,
        // together with the merchant's API key.
        return new JSONObject().put("orderId", order.getString("orderId")).put("appid", "YOUR_WX_APP_ID")
                .put("partnerid", "1900000109").put("prepayid", prepay).put("package", "Sign=WXPay").put("noncestr", nonce)
                .put("timestamp", ApiServer.now()).put("sign", ApiServer.md5(prepay + nonce).toUpperCase());
    }

    /** Users who weigh on one of this user's scales; status 0 none, 1 asked by me, 2 friends. */
    private JSONObject sameDeviceUsers(String method, long userId) throws JSONException {
        Set<String> macs = new HashSet<>();
        for (JSONObject d : server.devices.getOrDefault(userId, new ArrayList<>())) {
            macs.add(d.optString("mac"));
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<Long, List<JSONObject>> e : server.devices.entrySet()) {
            boolean shared = false;
            for (JSONObject d : e.getValue()) {
                shared |= macs.contains(d.optString("mac"));
            }
            if (e.getKey() != userId && shared && server.users.containsKey(e.getKey())) {
                list.put(friend(e.getKey(), userId));
            }
        }
        return ApiServer.reply(method, ApiServer.OK, "", list);
    }

    private JSONObject friend(long other, long userId) throws JSONException {
        JSONObject role = server.roles.get(server.users.get(other).optLong("role_id"));
        boolean mine = friendRequests.contains(userId + ">" + other), theirs = friendRequests.contains(other + ">" + userId);
        return new JSONObject().put("userId", other).put("gender", role == null ? 0 : role.optInt("sex"))
                .put("status", mine && theirs ? 2 : mine ? 1 : 0).put("name", role == null ? "" : role.optString("role_name"))
                .put("head", role == null ? "" : role.optString("head_protail_url"))
                .put("phone", Long.parseLong("0" + server.users.get(other).optString("phone")));
    }

    /** The uploaded numbers that belong to users; the numbers of the last upload missing now are to delete. */
    private JSONObject phoneBook(String method, JSONObject p, long userId) throws JSONException {
        JSONArray phones = new JSONArray(p.optString("array", "[]"));
        Set<Long> sent = new HashSet<>();
        JSONArray bound = new JSONArray();
        for (int i = 0; i < phones.length(); i++) {
            sent.add(phones.getLong(i));
            for (JSONObject user : server.users.values()) {
                if (user.optLong("user_id") != userId && String.valueOf(phones.getLong(i)).equals(user.optString("phone"))) {
                    bound.put(friend(user.getLong("user_id"), userId));
                }
            }
        }
        JSONArray deletes = new JSONArray();
        JSONArray before = phoneBooks.getOrDefault(userId, new JSONArray());
        for (int i = 0; i < before.length(); i++) {
            if (!sent.contains(before.getLong(i))) {
                deletes.put(before.getLong(i));
            }
        }
        phoneBooks.put(userId, phones);
        return ApiServer.reply(method, ApiServer.OK, "", new JSONObject().put("updateTime", ApiServer.now())
                .put("bindRoles", bound).put("toDeletes", deletes));
    }
}
