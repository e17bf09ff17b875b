/*
 * Robolectric tests that write rows through the OperationDB helper classes into the app's database
 * and read them back. The rows covered are body-index readings with their timeline rows, readings,
 * baby records and roles downloaded as server-shaped JSON, and users with their app open and close
 * actions. body and weigh build a reading and store it together with its timeline row. serverBody,
 * serverRole and roleInfo build the JSON that the download methods parse. The counts asserted,
 * such as two timeline rows for role 5, assume that each test starts from an empty database.
 */
package com.milaRio.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.database.Cursor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.dynamic.TimeLineEntity;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.model.login.UserAction;
import com.milaRio.model.login.UserEntity;

/** What the jobs store in the shipped database and read back: body indexes, roles, users. */
@RunWith(RobolectricTestRunner.class)
public class OperationDBTest {

    /**
     * The Robolectric application context; every database call below takes it, and
     * DBHelper.getInstance(app) in the batch-update test opens the same database through it.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Skeletal muscle 31.5 and correction value 7 are fixed so that the read-back in the first
     * test checks those columns too. The abnormal flag comes from fat alone: fat 22.4 gives flag 0
     * and text "0", fat 0 gives flag 3 and text "3".
     */
    private static BodyIndexEntity body(long roleId, long time, float weight, float fat) {
        BodyIndexEntity b = new BodyIndexEntity();
        b.setRole_id(roleId);
        b.setTime(time);
        b.setWeight(weight);
        b.setBody_fat(fat);
        b.setSkeletal_muscle(31.5f);
        b.setCorrection_value_r(7);
        // a reading without fat is an abnormal one
        int flag = fat > 0 ? 0 : 3;
        b.setAbnormalAndAbnormalFlag("" + flag, flag);
        return b;
    }

    /** Stores a reading and its timeline row as the weighing screen does; returns the reading's id. */
    private long weigh(BodyIndexEntity b) throws Exception {
        // The returned row id becomes the timeline row's local_id, which is how a timeline row
        // leads back to its reading.
        long id = OperationDB_BodyIndex.insertBodyIndeDB(app, b);
        TimeLineEntity line = new TimeLineEntity();
        line.setType(0);
        line.setRole_id(b.getRole_id());
        line.setLocal_time(b.getTime());
        // The timeline keys rows by the reading's day in yyyyMMdd form, which getDate later
        // returns as a number.
        line.setDate(DateUtils.changeTimeStampToFormatTime(b.getTime(), "yyyyMMdd"));
        line.setLocal_id(id);
        // The timeline content carries weight and fat as strings; getWeightEntity parses them
        // back, together with the flag and the hand-entry mark.
        JSONObject content = new JSONObject();
        content.put("weight", "" + b.getWeight());
        content.put("bodyFat", "" + b.getBody_fat());
        content.put("abnormalFlag", b.getAbnormalFlag());
        content.put("byHand", b.getByHand());
        // Server id 0 in the content marks a reading that has not been uploaded.
        content.put("server_id", 0);
        line.setContent(content.toString());
        // The insert answers a positive row id on success.
        assertTrue(OperationDB.insertTimeLineIndexDB(app, line) > 0);
        return id;
    }

    @Test
    public void storesABodyIndexWithItsTimelineRow() throws Exception {
        // Midnight from changeStringToDate plus 8 hours (28,800,000 ms), so t1 at 8:00 and t2 at
        // 9:00 fall on the same day.
        long t1 = DateUtils.changeStringToDate("20240305", "yyyyMMdd").getTime() + 8 * 3600000L;
        long t2 = t1 + 3600000L;
        long first = weigh(body(5, t1, 61.25f, 22.4f));
        long second = weigh(body(5, t2, 60.8f, 0));
        // Row ids grow in insert order, so the later reading has the larger local id.
        assertTrue(first > 0 && second > first);

        // newest first, before the given time
        ArrayList<TimeLineEntity> lines = OperationDB.queryTimeLineData(app, 5, Long.MAX_VALUE, 10);
        // Both readings of role 5 come back, because the Long.MAX_VALUE bound excludes neither.
        assertEquals(2, lines.size());
        TimeLineEntity newest = lines.get(0);
        assertEquals(second, newest.getLocal_id());
        assertEquals(20240305L, newest.getDate());
        // 60.8f becomes the text "60.8"; its fat is 0, so body() gave it flag 3.
        assertEquals("60.8", newest.getWeightEntity().getWeight());
        assertEquals(3, newest.getWeightEntity().abnormalFlag);
        // 61.25 is shown as "61.3": the timeline weight is rounded to one decimal.
        assertEquals("61.3", lines.get(1).getWeightEntity().getWeight());
        // With t2 as the bound, the reading taken exactly at t2 is left out, so the bound is
        // exclusive and only the first reading remains.
        assertEquals(1, OperationDB.queryTimeLineData(app, 5, t2, 10).size());

        // Mode 0 reads the row whatever its abnormal flag.
        BodyIndexEntity stored = OperationDB_BodyIndex.selectBodyindexByLocalId(app, 5, first, 0);
        assertEquals(61.25f, stored.getWeight(), 0.001f);
        assertEquals(22.4f, stored.getBody_fat(), 0.001f);
        assertEquals(t1, stored.getTime());
        assertEquals(31.5f, stored.getSkeletal_muscle(), 0.001f);
        assertEquals(7, stored.getCorrection_value_r());
        // not uploaded yet: each unsynced reading of a role takes the next negative server id
        assertEquals(-1, stored.getId_in_server());
        assertEquals(-2, OperationDB_BodyIndex.selectBodyindexByLocalId(app, 5, second, 0).getId_in_server());
        // 1 reads normal rows only, 2 abnormal ones only
        assertNull(OperationDB_BodyIndex.selectBodyindexByLocalId(app, 5, second, 1));
        assertEquals(second, OperationDB_BodyIndex.selectBodyindexByLocalId(app, 5, second, 2).getId());
        // the last normal reading skips the abnormal one
        assertEquals(first, OperationDB_BodyIndex.selectBodyindexBeforeTimestampNoAbnormal(app, 5, t2 + 1).getId());
    }

    /** The batch update gives each reading its own day index and period, and no other reading. */
    @Test
    public void updatesEachBodyIndexWithItsOwnDayAndPeriod() throws Exception {
        // The readings are one day apart, and each gets a distinct local time index and period, so
        // an update that wrote one value to every row would fail the check below.
        long t = DateUtils.changeStringToDate("20240305", "yyyyMMdd").getTime() + 8 * 3600000L;
        List<BodyIndexEntity> list = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            BodyIndexEntity b = body(5, t + i * 86400000L, 61f, 22f);
            // The entity keeps its row id, which the raw query below uses to find its row.
            b.setId(OperationDB_BodyIndex.insertBodyIndeDB(app, b));
            b.setLocalTimeIndex(20240301 + i);
            b.setTrendTimePeriod(1 + i);
            list.add(b);
        }
        OperationDB_BodyIndexNew.updateVersionUpdateBodyIndex(app, list);
        for (BodyIndexEntity b : list) {
            // The columns are read with raw SQL straight from the BodyIndex table, so the check
            // does not depend on any OperationDB reader.
            Cursor c = DBHelper.getInstance(app).openDatabase().rawQuery(
                    "select local_time_index, trend_time_period from BodyIndex where id=?", new String[] {"" + b.getId()});
            assertTrue(c.moveToFirst());
            assertEquals(b.getLocalTimeIndex(), c.getLong(0));
            assertEquals(b.getTrendTimePeriod(), c.getInt(1));
            c.close();
        }
    }

    /**
     * Fields that do not vary are written as a lenient org.json literal with unquoted keys; the
     * per-record values are put on top. local_time is in seconds.
     */
    private static JSONObject serverBody(long serverId, long seconds, double weight, double fat, int byHand,
            Object abnormal, int abnormalFlag) throws Exception {
        return new JSONObject("{visceral_fat_level:6,muscle_race:72,body_age:30,bone_mass:2.5,basic_metabolism:1300,"
                + "bmi:22,water_race:55,subcutaneous_fat:20,role_id:5,server_time:1710000000,electric_resistance:500,"
                + "skeletal_muscle:31,correction_value_r:0,is_first_day:1}")
                .put("server_id", serverId).put("local_time", seconds).put("weight", weight).put("body_fat", fat)
                .put("is_manually_add", byHand).put("abnormal", abnormal).put("abnormal_flag", abnormalFlag);
    }

    @Test
    public void storesDownloadedBodyIndexesWithTheirTimeline() throws Exception {
        // Midnight in seconds plus 28800 (8 hours).
        long day = DateUtils.changeStringToDate("20240305", "yyyyMMdd").getTime() / 1000 + 28800;
        // Three records a day apart: 901 is weighed with fat, 902 is weighed without fat, and 903
        // is entered by hand without fat and carries an abnormal object with flag 1.
        JSONArray records = new JSONArray()
                .put(serverBody(901, day, 61.2, 22.5, 0, "null", 0))
                .put(serverBody(902, day + 86400, 60.4, 0, 0, "null", 0))
                .put(serverBody(903, day + 2 * 86400, 59.9, 0, 1, new JSONObject().put("abnormal_flag", 1), 1));
        // answers the last server id
        assertEquals(903, OperationDB_BodyIndex.bulkinsertBodyIndexAfterDownloadFromServerNew(app, records, true));

        ArrayList<TimeLineEntity> lines = OperationDB.queryTimeLineData(app, 5, Long.MAX_VALUE, 10);
        assertEquals(3, lines.size());
        // The newest row is 903, two days after the first record.
        assertEquals(20240307L, lines.get(0).getDate());
        assertEquals("59.9", lines.get(0).getWeightEntity().getWeight());
        assertTrue(lines.get(0).getWeightEntity().byHand);
        // a weighed (not hand-entered) reading without fat is stored as abnormal 3
        int[] flags = {1, 3, 0};
        for (int i = 0; i < 3; i++) {
            BodyIndexEntity b = OperationDB_BodyIndex.selectBodyindexByLocalId(app, 5, lines.get(i).getLocal_id(), 0);
            // The timeline is newest first, so row i holds server id 903 - i.
            assertEquals(903 - i, b.getId_in_server());
            // Seconds become milliseconds: for i = 0 the time is (day + 2 × 86400) × 1000.
            assertEquals((day + (2 - i) * 86400) * 1000, b.getTime());
            // Every downloaded reading comes back with flag 2.
            assertEquals(2, b.getFlag());
            assertEquals(flags[i], b.getAbnormalFlag());
        }

        // a batch with a record that doesn't parse is rolled back whole
        JSONArray again = new JSONArray()
                .put(serverBody(904, day + 3 * 86400, 59.0, 20.0, 0, "null", 0))
                .put(new JSONObject(serverBody(905, day + 4 * 86400, 59.0, 20.0, 0, "null", 0).toString())
                        .put("weight", "x"));
        OperationDB_BodyIndex.bulkinsertBodyIndexAfterDownloadFromServerNew(app, again, true);
        // The count stays at 3: neither 904 nor 905 was kept, and neither added a timeline row.
        assertEquals(3, OperationDB_BodyIndex.getBodyIndexCount(app, 5));
        assertEquals(3, OperationDB.queryTimeLineData(app, 5, Long.MAX_VALUE, 10).size());
    }

    /** Downloaded baby records, newest first, give each day its timeline row, also when weight and height fall on different days. */
    @Test
    public void storesDownloadedBabyRecordsWithADayEach() throws Exception {
        // Midnight in seconds plus 8 hours, as in the body-index download test.
        long day = DateUtils.changeStringToDate("20240308", "yyyyMMdd").getTime() / 1000 + 28800;
        JSONArray records = new JSONArray();
        // The records are listed newest first; the middle day holds a height and the other two
        // hold weights.
        int[][] recs = {{2, 1}, {1, 2}, {0, 1}};   // days after 20240308, type (1 weight, 2 height)
        for (int[] r : recs) {
            // The server id is 950 plus the day offset; dateInt is sent as a string.
            records.put(new JSONObject().put("id", 950 + r[0]).put("roleId", 6).put("serverTime", 1710000000)
                    .put("localTime", day + r[0] * 86400).put("dateInt", "" + (20240308 + r[0])).put("type", r[1]).put("value", 8.5));
        }
        OperationDB_BabyData.bulkInsertDataAfterDownload(app, records);
        for (long date = 20240308; date <= 20240310; date++) {
            // Each day of the three has exactly one timeline row of type 64 for role 6, whether
            // its record is a weight or a height.
            assertEquals("" + date, 1, OperationDB.queryTimeLineByTypeAndDate(app, 6, 64, date).size());
        }
    }

    @Test
    public void storesARoleAndSyncsRolesFromTheServer() throws Exception {
        RoleEntity role = new RoleEntity();
        role.setRole_id(1001);
        role.setUser_id(77);
        role.setName("Ann");
        role.setHeight(165.5f);
        role.setSex(0);
        role.setBirthday("19900412");
        role.setRealBirthday("19900412");
        role.setGoal_weight(55f);
        role.setVirtual(2);
        role.setBabyWeightUnit(1);
        // The leading space is stripped on store, as the read-back below shows.
        role.setHead_portrait_url(" http://h/a.png");
        assertTrue(OperationDB_Role.insertRoleDB(app, role) > 0);
        // the role id is the row id: a second insert is refused
        assertEquals(-1, OperationDB_Role.insertRoleDB(app, role));
        RoleEntity stored = OperationDB_Role.selectRoleDB(app, 1001);
        assertEquals("Ann", stored.getName());
        assertEquals(77, stored.getUser_id());
        assertEquals(165.5f, stored.getHeight(), 0.001f);
        assertEquals("19900412", stored.getBirthday());
        assertEquals("19900412", stored.getRealBirthday());
        assertEquals(55f, stored.getGoal_weight(), 0.001f);
        assertEquals(2, stored.getVirtual());
        assertEquals(1, stored.getBabyWeightUnit());
        assertEquals("http://h/a.png", stored.getHead_portrait_url());

        // the server's list updates 1001, adds 1003 and drops 1002, which it no longer has
        RoleEntity gone = new RoleEntity(role);
        gone.setRole_id(1002);
        OperationDB_Role.insertRoleDB(app, gone);
        // 1001 comes with user 4242 and an empty alias; 1003 comes with user 0 and alias "x".
        String roles = "{roles:[" + serverRole(1001, "Anna", 4242, "") + "," + serverRole(1003, "Bo", 0, "x") + "]}";
        // The user id 77 passed here decides which stored roles the server list replaces.
        assertTrue(OperationDB_Role.updateAllRolesAndRoleInfos(app, new JSONObject(roles), 77));
        List<RoleEntity> all = OperationDB_Role.selectAllRoleByUserId(app, 77);
        // Role 1002 is dropped, so two roles remain, with 1001 listed before 1003.
        assertEquals(2, all.size());
        RoleEntity anna = all.get(0);
        assertEquals(1001, anna.getRole_id());
        assertEquals("Anna", anna.getName());
        // metres to centimetres, yyyy-MM-dd to yyyyMMdd, seconds to milliseconds
        assertEquals(172f, anna.getHeight(), 0.01f);
        assertEquals("19880102", anna.getBirthday());
        assertEquals(1500000000000L, anna.getTime());
        // a role of another account is a family member, new while it has no alias
        assertEquals(4242, anna.getRemote_user_id());
        // User 4242 is not account 77, so the role gets family type 1; its alias is empty, so it
        // counts as a new family member.
        assertEquals(1, anna.getFamily_type());
        assertTrue(anna.isIs_new_family());
        assertEquals(1003, all.get(1).getRole_id());
        // Role 1003 came with user 0 and gets family type 0; with alias "x" it is not new.
        assertEquals(0, all.get(1).getFamily_type());
        assertFalse(all.get(1).isIs_new_family());
        assertNull(OperationDB_Role.selectRoleDB(app, 1002));
        // and the role's history from role_infos
        assertEquals(1500000200000L, OperationDB_Role.queryLastTimeOnRoleInfosByRoleID(app, 1001));
        assertEquals(2, OperationDB_Role.queryAllRoleInfosByRoleIDBeforeTimeStamp(app, 1001, Long.MAX_VALUE).size());
    }

    /**
     * Builds one server role JSON in the lenient literal form, with fixed profile fields and two
     * role_infos taken 100 and 200 seconds after its local_time.
     */
    private static String serverRole(long roleId, String name, long userId, String alias) {
        return "{role_id:" + roleId + ",role_name:'" + name + "',height:1.72,sex:1,birthday:'1988-01-02',"
                + "local_time:1500000000,goal_weight:60,head_protail_url:'',first_weight:70,goal_fat:20,first_fat:25,"
                + "first_use_time:1500000000,change_goal_weight_time:1500000000,weight_change_target:-10,is_athlete:0,"
                + "maximum_weighing_time:0,realBirthday:'1988-01-02',alias_name:'" + alias + "',phone_no:'',email:'',"
                + "step_state_job:1,step_state_life:2,goal_step:8000,server_time:1500000000,user_id:" + userId
                + ",role_infos:[" + roleInfo(roleId, 1500000100) + "," + roleInfo(roleId, 1500000200) + "]}";
    }

    /**
     * One history entry of a role, with its time in seconds.
     */
    private static String roleInfo(long roleId, long seconds) {
        return "{role_id:" + roleId + ",height:1.72,sex:1,birthday:'1988-01-02',time:" + seconds
                + ",goal_weight:60,goal_fat:20,change_goal_weight_time:" + seconds + ",weight_change_target:-10}";
    }

    @Test
    public void storesAUserWithItsUserActions() {
        UserEntity user = new UserEntity();
        user.setUser_id(77);
        user.setRole_id(1001);
        user.setEmail("a@b.c");
        user.setPhone_no("13800000000");
        user.setHas_device(1);
        user.setWeightUnit(2);
        user.setVipType(1);
        user.setVipStartTime(1500000000000L);
        user.setVipEndTime(1600000000000L);
        assertTrue(OperationDB_User.insertUserDB(app, user) > 0);
        UserEntity stored = OperationDB_User.selectUserByUserIdDB(app, 77);
        assertEquals(1001, stored.getRole_id());
        assertEquals("a@b.c", stored.getEmail());
        assertEquals("13800000000", stored.getPhone_no());
        assertEquals(1, stored.getHas_device());
        assertEquals(2, stored.getWeightUnit());
        assertEquals(1, stored.getVipType());
        assertEquals(1600000000000L, stored.getVipEndTime());
        // An unknown user id reads as null.
        assertNull(OperationDB_User.selectUserByUserIdDB(app, 78));
        assertFalse(OperationDB_User.isNoEmailAndPhone(app, 77));
        // a user signed up by phone alone has no email
        UserEntity byPhone = new UserEntity();
        byPhone.setUser_id(79);
        byPhone.setPhone_no("13800000001");
        assertTrue(OperationDB_User.insertUserDB(app, byPhone) > 0);
        // A phone number alone is enough for isNoEmailAndPhone to answer false.
        assertFalse(OperationDB_User.isNoEmailAndPhone(app, 79));

        // the app's opening times; closing fills the last open one
        for (long open : new long[] {1000, 5000}) {
            UserAction action = new UserAction();
            action.setUser_id(77);
            action.setOpenTime(open);
            assertTrue(OperationDB_User.insertUserAction(app, action) > 0);
        }
        // One row is updated: only the open at 5000 gets closing time 9000, and the one at 1000
        // keeps 0.
        assertEquals(1, OperationDB_User.updateUserAction(app, 9000, 77));
        List<UserAction> actions = OperationDB_User.SelectUserAction(app, 77);
        // The actions come back in order of opening time.
        assertEquals(2, actions.size());
        assertEquals(1000, actions.get(0).getOpenTime());
        assertEquals(0, actions.get(0).getClosedTime());
        assertEquals(9000, actions.get(1).getClosedTime());
        OperationDB_User.deleteUserAction(app, 77);
        assertTrue(OperationDB_User.SelectUserAction(app, 77).isEmpty());
    }
}
