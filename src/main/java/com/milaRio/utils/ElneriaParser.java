/*
 * Turns JSON payloads from the server into the app's entity objects and, for most kinds of
 * payload, writes the result into the local database through the OperationDB helper classes. Each
 * public static method handles one payload type: contacts, invitations, friends, leaderboard
 * scores, scale-weighing claims, body-index records, deletion lists or challenge settings. None of
 * them shares mutable state; the class holds only two map-key constants. `parserS3Data` and
 * `parserClaimEntity` are `synchronized static`, so they lock on the class object and never run at
 * the same time as each other. Most methods catch `JSONException`, print it, and return whatever
 * they built before the failure, so callers can get partial lists or partly filled entities.
 */
package com.milaRio.utils;

import android.content.Context;
import android.os.Bundle;

import com.elneria.v2.arithmetic.ReportDirect;
import com.milaRio.R;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.db.OperationDB;
import com.milaRio.db.OperationDB_BabyData;
import com.milaRio.db.OperationDB_BodyIndex;
import com.milaRio.db.OperationDB_BodyMeasure;
import com.milaRio.db.OperationDB_Friend;
import com.milaRio.db.OperationDB_Role;
import com.milaRio.model.baby.BabyDataModel;
import com.milaRio.model.discovery.FamilyContactsEntity;
import com.milaRio.model.discovery.FirendEntity;
import com.milaRio.model.discovery.InvitationInfosEntity;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.dynamic.ChallengeToolEntity;
import com.milaRio.model.dynamic.DataClaimEntitiy;
import com.milaRio.model.dynamic.DataClaimRelationEntity;
import com.milaRio.model.dynamic.TimeLineEntity;
import com.milaRio.model.login.RoleEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless holder of static parse-and-store routines; it is never instantiated by the shown code,
 * and every method takes the `Context` or ids it needs as arguments.
 */
public class ElneriaParser {
    /**
     * Key under which `synDeleteBabyData` returns the timeline entries removed because no baby
     * data is left for their date.
     */
    public static final String MAP_KEY_BABY_DELETE_TIMELINE = "delete_timeline";
    /**
     * Key under which `synDeleteBabyData` returns the timeline entries that were rebuilt from the
     * baby data still left for their date.
     */
    public static final String MAP_KEY_BABY_UPDATE_TIMELINE = "update_timeline";

    /**
     * Builds one `FamilyContactsEntity` per array element and upserts it through
     * `OperationDB_Friend.updatPhone_book` before adding it to the returned list. `tybe` selects
     * which JSON field supplies the contact identifier, and it is stored on each entity together
     * with `userID` and `server_time`. The try block sits inside the loop, so a malformed element
     * is skipped and the remaining elements are still processed.
     */
    public static List<FamilyContactsEntity> parserDownLoadPhoneNub(
            JSONArray jsonArray, Context mContext, long server_time,
            long userID, int tybe) {
        List<FamilyContactsEntity> list_contact_array = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                FamilyContactsEntity mfriend = new FamilyContactsEntity();
                JSONObject mJsonObject = jsonArray.getJSONObject(i);
                String phone_content = "";
                // Field choice by `tybe`: 1 reads "phone", 2 "wechat_no", 3 "weibo_no", 4 "qq_no".
                // Any other value leaves `phone_content` as the empty string, and the entity is
                // still saved and returned.
                switch (tybe) {
                    case 1:
                        phone_content = mJsonObject.getString("phone");
                        break;
                    case 2:
                        phone_content = mJsonObject.getString("wechat_no");
                        break;
                    case 3:
                        phone_content = mJsonObject.getString("weibo_no");
                        break;
                    case 4:
                        phone_content = mJsonObject.getString("qq_no");
                        break;
                    default:
                        break;
                }
                mfriend.setPhoneNumer(phone_content);
                // The "user_id" value is read as a string, so the friend id is kept in text form
                // here, unlike `parserMyFriends`, which reads it as a long.
                mfriend.setFriend_user_id("" + mJsonObject.getString("user_id"));
                mfriend.setState(mJsonObject.getInt("state"));
                mfriend.setUserID(userID);
                mfriend.setTybe(tybe);
                mfriend.setServer_time(server_time);
                // The database write happens before the list add, so every returned entity has
                // already been persisted. If the write throws a non-JSON exception, that exception
                // leaves the method.
                OperationDB_Friend.updatPhone_book(mContext, mfriend);
                list_contact_array.add(mfriend);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return list_contact_array;
    }

    /**
     * Stores each received invitation in the local invitation table, updating a row that already
     * exists for the (user, remote user) pair and inserting otherwise. The try block wraps the
     * whole loop, so one malformed element stops processing of that element and of all later ones;
     * earlier elements stay saved.
     */
    public static void parserInvitInfo(JSONArray mjson, Context mContext,
                                       long userID, long mseverTime) {
        JSONObject mJSONObject = null;
        try {
            if (mjson.length() > 0) {
                for (int i = 0; i < mjson.length(); i++) {
                    InvitationInfosEntity invitation = new InvitationInfosEntity();
                    mJSONObject = mjson.getJSONObject(i);
                    invitation.setReceive_from_sex(mJSONObject.getString("sex"));
                    invitation.setTybe(mJSONObject.getInt("type"));
                    invitation.setReceive_from_head_url(mJSONObject
                            .getString("head_img"));
                    invitation.setReceive_from_name(mJSONObject.getString("name"));
                    // Looks up a locally known nickname for the sender's account within the
                    // invitation's type. The result is then turned into a display label, and that
                    // label replaces the sender name set a few lines above.
                    String nametag = OperationDB_Friend.selectNickName(mContext,
                            mJSONObject.getString("account"), invitation.getTybe());
                    // Label rules: types 1 and 2 fall back to a fixed "added via …" text when no
                    // nickname is found, and otherwise prefix the nickname with a source label.
                    // Types 5 and 6 always get a fixed label whatever the nickname is. Any other
                    // type keeps the raw nickname, which may be empty.
                    if (invitation.getTybe() == 1) {
                        if (nametag.equals("")) {
                            nametag = "通过手机通讯录添加";
                        } else {
                            nametag = "手机联系人:" + nametag;
                        }
                    } else if (invitation.getTybe() == 2) {
                        if (nametag.equals("")) {
                            nametag = "通过微博添加";
                        } else {
                            nametag = "微博好友:" + nametag;
                        }
                    } else if (invitation.getTybe() == 5) {
                        nametag = "通过Picooc账号添加";
                    } else if (invitation.getTybe() == 6) {
                        nametag = "你可能认识的亲友";
                    }
                    invitation.setReceive_from_name(nametag);
                    // The JSON "name" is kept in `name`, while `receive_from_name` now holds the
                    // derived label, so both the plain name and the label are available.
                    invitation.setName(mJSONObject.getString("name"));
                    invitation.setSend_status_code(0);
                    invitation.setAccountId(mJSONObject.getString("account"));
                    invitation.setReceive_message(mJSONObject.getString("message"));
                    invitation.setRemote_uid(mJSONObject.getString("user_id"));
                    invitation.setUser_id(userID + "");
                    invitation.setTime(mJSONObject.getInt("date"));
                    invitation.setServer_time(mseverTime);
                    // Upsert keyed on the local user id and the remote sender id. Only newly
                    // inserted invitations are marked unread (0); an update leaves the stored read
                    // flag as the update query handles it.
                    if (OperationDB_Friend.remoteIdIsExist(mContext,
                            invitation.getUser_id(), invitation.getRemote_uid())) {
                        OperationDB_Friend.updateInvitation_infos(mContext,
                                invitation);
                    } else {
                        invitation.setIs_already_read(0);
                        OperationDB_Friend.insertInvitation_infos(mContext,
                                invitation);
                    }
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Extracts the searched user's id and state into a `Bundle` under the keys "invit_id" and
     * "state". Returns null for null input. A `JSONException` still returns the bundle, with
     * whatever keys were put before the failure.
     */
    public static Bundle parserSearchResult(JSONObject mJSONObject) {
        if (mJSONObject == null) {
            return null;
        }
        Bundle bundle = null;
        try {
            bundle = new Bundle();
            bundle.putString("invit_id", mJSONObject.getString("user_id"));
            bundle.putInt("state", mJSONObject.getInt("state"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bundle;

    }

    /**
     * Maps a profile JSON object to a `RoleEntity`. The entity is created before the first read,
     * so a missing key returns a partly filled entity rather than null. `NumberFormatException`
     * from the `parseFloat`/`parseLong` calls is not caught and propagates to the caller.
     */
    public static RoleEntity parserWeightDeails_infor(JSONObject mjson) {
        if (mjson == null) {
            return null;
        }
        RoleEntity roleEntity = null;
        try {
            roleEntity = new RoleEntity();
            roleEntity.setSex(mjson.getInt("sex"));
            // The server height is multiplied by 100 before storing: "1.75" becomes 175.0.
            roleEntity.setHeight(Float.parseFloat(mjson.getString("height")) * 100);
            // Reformats the birthday from "yyyy-MM-dd" to "yyyyMMdd", so for example "1990-05-01"
            // becomes "19900501".
            roleEntity.setBirthday(DateUtils.changeOldTimeStringToNewTimeString(mjson.getString("birthday"), "yyyy-MM-dd", "yyyyMMdd"));
            // The server keys are spelled "gole_weight" and "gole_fat"; they must match exactly or
            // a `JSONException` ends parsing at this point.
            roleEntity.setGoal_weight(Float.parseFloat(mjson.getString("gole_weight")));
            roleEntity.setGoal_fat(Float.parseFloat(mjson.getString("gole_fat")));
            roleEntity.setWeight_change_target(Float.parseFloat(mjson.getString("weight_change_target")));
            roleEntity.setState1(mjson.getInt("step_state_job"));
            roleEntity.setState2(mjson.getInt("step_state_life"));
            roleEntity.setGoal_step(mjson.getInt("goal_step"));
            roleEntity.setRole_id(Long.parseLong(mjson.getString("role_id")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return roleEntity;
    }

    /**
     * Maps a body-composition JSON object to a `BodyIndexEntity`, including the server-side record
     * id. As in the profile parser, a `JSONException` returns the entity filled up to the failing
     * key, and numeric parse errors are not caught.
     */
    public static BodyIndexEntity parserWeightDeails_body(JSONObject mjson) {
        if (mjson == null) {
            return null;
        }
        BodyIndexEntity bodyIndexEntity = null;
        try {
            bodyIndexEntity = new BodyIndexEntity();
            bodyIndexEntity.setWeight(Float.parseFloat(mjson.getString("weight")));
            bodyIndexEntity.setBody_fat(Float.parseFloat(mjson.getString("body_fat")));
            // Integer fields ("viseral_fat_level", "body_age", "basic_metabolism",
            // "electric_resistance") are read with `getInt`, which coerces numeric strings. Float
            // fields are read as strings and parsed, so they may arrive either quoted or unquoted.
            bodyIndexEntity.setInfat(mjson.getInt("viseral_fat_level"));
            bodyIndexEntity.setMuscle_race(Float.parseFloat(mjson.getString("muscle_race")));
            bodyIndexEntity.setWater_race(Float.parseFloat(mjson.getString("water_race")));
            bodyIndexEntity.setBody_age(mjson.getInt("body_age"));
            bodyIndexEntity.setBone_mass(Float.parseFloat(mjson.getString("bone_mass")));
            bodyIndexEntity.setBmr(mjson.getInt("basic_metabolism"));
            bodyIndexEntity.setBmi(Float.parseFloat(mjson.getString("bmi")));
            bodyIndexEntity.setUnfat(Float.parseFloat(mjson.getString("subcutaneous_fat")));
            bodyIndexEntity.setElectric_resistance(mjson.getInt("electric_resistance"));
            bodyIndexEntity.setTime(Long.parseLong(mjson.getString("time")) * 1000);//这个时间是秒，所以乘以1000
            bodyIndexEntity.setId_in_server(Long.parseLong(mjson.getString("body_index_id")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bodyIndexEntity;
    }

    /**
     * Syncs the friend list. Friends already stored for this user are updated in place. Only
     * friends not yet stored are collected and returned, and they are not inserted here. A
     * `JSONException` ends the loop and returns the new friends collected so far.
     */
    public static List<FirendEntity> parserMyFriends(JSONArray mjson,
                                                     Context mContext, long userID) {
        JSONObject mJSONObject = null;
        List<FirendEntity> my_friends = new ArrayList<FirendEntity>();
        try {
            if (mjson.length() > 0) {
                for (int i = 0; i < mjson.length(); i++) {
                    FirendEntity mfriend = new FirendEntity();
                    mJSONObject = mjson.getJSONObject(i);
                    mfriend.setName(mJSONObject.getString("name"));
                    mfriend.setFriend_user_id(mJSONObject.getLong("user_id"));
                    mfriend.setUser_id(userID);
                    mfriend.setImage_url(mJSONObject.getString("head_img"));
                    mfriend.setServer_time(mJSONObject.getLong("server_time"));
                    mfriend.setSex(mJSONObject.getInt("sex"));
                    mfriend.setRole_id(mJSONObject.getLong("role_id"));
                    mfriend.setDevice(mJSONObject.getInt("device"));
                    // Existence check by local user id and friend id; the friend id is converted
                    // to a string because the lookup takes it as text.
                    if (OperationDB_Friend.myFriends_idIsExist(mContext,
                            mfriend.getUser_id(), mfriend.getFriend_user_id()
                                    + "")) {
                        OperationDB_Friend.updateMyFriends(mContext, mfriend);
                    } else {
                        my_friends.add(mfriend);
                    }
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return my_friends;
    }

    /**
     * Pure conversion of recommended-friend JSON into `FirendEntity` objects, with no database
     * access. The display name comes from "alias_name" rather than "name". The owning user id and
     * server time are left unset.
     */
    public static List<FirendEntity> parserGetRecommeFirends(JSONArray mjson) {
        JSONObject mJSONObject = null;
        List<FirendEntity> my_friends = new ArrayList<FirendEntity>();
        try {
            if (mjson.length() > 0) {
                for (int i = 0; i < mjson.length(); i++) {
                    FirendEntity mfriend = new FirendEntity();
                    mJSONObject = mjson.getJSONObject(i);
                    mfriend.setName(mJSONObject.getString("alias_name"));
                    mfriend.setFriend_user_id(mJSONObject.getLong("user_id"));
                    mfriend.setImage_url(mJSONObject.getString("head_img"));
                    mfriend.setSex(mJSONObject.getInt("sex"));
                    mfriend.setRole_id(mJSONObject.getLong("role_id"));
                    mfriend.setDevice(mJSONObject.getInt("device"));
                    my_friends.add(mfriend);
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return my_friends;
    }

    /**
     * Reads only "claim_id" and "role_id" from each element into `DataClaimEntitiy` objects and
     * stores nothing. The integer claim id is turned into a string because the entity keeps it as
     * text.
     */
    public static List<DataClaimEntitiy> parserGetErrorData(Context mContext, JSONArray mjson) {
        JSONObject mJSONObject = null;
        List<DataClaimEntitiy> my_friends = new ArrayList<DataClaimEntitiy>();
        try {
            if (mjson.length() > 0) {
                for (int i = 0; i < mjson.length(); i++) {
                    DataClaimEntitiy mDataClaimEntitiy = new DataClaimEntitiy(mContext);
                    mJSONObject = mjson.getJSONObject(i);
                    mDataClaimEntitiy.setClaim_id(mJSONObject.getInt("claim_id") + "");
                    mDataClaimEntitiy.setRole_id(mJSONObject.getInt("role_id"));
                    my_friends.add(mDataClaimEntitiy);
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return my_friends;
    }

    /**
     * Builds leaderboard rows. `type` 0 means step counts and any other value means weight loss.
     * `userID` is stored as the owner of each row, and `mykey0` is copied into every row as its
     * key. For weight rows, `map` (friend id as string → [is_new value, last seen time in
     * seconds]) decides the new-data marker. Nothing is written to the database.
     */
    public static List<FirendEntity> parserScroe(Context context, JSONArray mjson,
                                                 int type, long userID, Map<String, Long[]> map, int mykey0) {
        JSONObject mJSONObject = null;
        List<FirendEntity> my_friends = new ArrayList<>();
        //为true时排行榜中不显示用户自己
        boolean closeStep = !SharedPreferenceUtils.isClosedStep(context);
        try {
            if (mjson.length() > 0) {
                //是否已经移除了用户自己
                boolean hasRemoved = false;
                for (int i = 0; i < mjson.length(); i++) {
                    FirendEntity mfriend = new FirendEntity();
                    mJSONObject = mjson.getJSONObject(i);
                    if (type == 0) {//0是代表动态计步

                        mfriend.setImage_url(mJSONObject.getString("head_img"));
                        mfriend.setScore(mJSONObject.getString("step_no"));
                        mfriend.setTime(mJSONObject.getInt("step_time"));
                        mfriend.setUser_id(userID);
                        mfriend.setFriend_user_id(mJSONObject.getInt("user_id"));
                        mfriend.setName(mJSONObject.getString("name"));
                        // The server can send the literal text "null" for sex; sex is set only
                        // when the value is something else, and then it must parse as an integer.
                        if (!mJSONObject.getString("sex").equals("null")) {
                            mfriend.setSex(Integer.parseInt(mJSONObject.getString("sex")));
                        }
                        mfriend.setType(type);
                        mfriend.setMy_key(mykey0);
                        if (hasRemoved) {
                            // Example: rows ranked 1, 2, 3 with the user at rank 2 and `closeStep`
                            // true give the kept rows ranks 1 and 2. The rank-3 row is shifted to
                            // 2 because `hasRemoved` was set on the previous iteration.
                            mfriend.setRanking(mJSONObject.getInt("ranking") - 1);
                        } else {
                            mfriend.setRanking(mJSONObject.getInt("ranking"));
                        }
                        mfriend.setDevice(mJSONObject.getInt("device"));
                        //用户自己不需要添加到数据集合中，其后的排名前移一位
                        if (mfriend.getFriend_user_id() == userID && closeStep) {
                            hasRemoved = true;
                        } else {
                            my_friends.add(mfriend);
                        }
                    } else {//其余代表减肥
                        mfriend.setImage_url(mJSONObject.getString("head_img"));
                        mfriend.setScore(mJSONObject.getString("score"));
                        mfriend.setTime(mJSONObject.getInt("weight_time"));
                        mfriend.setUser_id(userID);
                        mfriend.setFriend_user_id(mJSONObject.getInt("user_id"));
                        mfriend.setName(mJSONObject.getString("name"));
                        mfriend.setRanking(mJSONObject.getInt("ranking"));
                        mfriend.setDevice(mJSONObject.getInt("device"));
                        if (!mJSONObject.getString("sex").equals("null")) {
                            mfriend.setSex(Integer.parseInt(mJSONObject.getString("sex")));
                        }
                        // The new-data marker depends on whether the friend's weighing
                        // ("weight_time", in seconds, converted to ms) happened on the same day as
                        // now, as counted by `DateUtils`.
                        if (DateUtils.getHowManyDaysBetweenNewTimeStampAndOldTimeStamp(System.currentTimeMillis(), mJSONObject.getLong("weight_time") * 1000) == 0) {
                            // Same-day case: the map entry for this friend decides. A weighing
                            // later than the stored time (element 1) gives 0. Otherwise the stored
                            // marker (element 0) is reused. With no entry the marker is 0.
                            Long[] mLongs0 = map.get(mfriend.getFriend_user_id() + "");
                            if (mLongs0 != null && mLongs0.length > 0) {
                                // Both sides are multiplied by 1000, so this is a plain comparison
                                // in seconds: weight_time 1000 against stored 900 gives `is_new`
                                // 0.
                                if (mJSONObject.getLong("weight_time") * 1000 > mLongs0[1] * 1000) {
                                    mfriend.setIs_new(0);
                                } else {
                                    mfriend.setIs_new(mLongs0[0]);
                                }
                            } else {
                                mfriend.setIs_new(0);
                            }
                        } else {
                            // Weighings on any other day get marker 1, without consulting the map.
                            mfriend.setIs_new(1);
                        }
                        mfriend.setMy_key(mykey0);
                        mfriend.setType(type);
                        my_friends.add(mfriend);
                    }
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return my_friends;
    }

    /**
     * Processes weighing records from the server. Each element becomes a `DataClaimEntitiy` whose
     * "type" (stored as state) picks the handling. State 1 records are collected for later
     * calculation. Most other states insert a weight-claim row plus a timeline row, skipping
     * duplicates by role, user, type and time. New timeline rows belonging to `mainRoleId` are
     * appended to `changeDataList` with their database id. Returns true only if at least one state
     * 1 record was seen. The method locks the class, so concurrent calls run one after another.
     */
    public synchronized static boolean parserS3Data(Context mContext, JSONArray mjson,
                                                    ArrayList<TimeLineEntity> changeDataList, boolean iscalculation, long currentRoleId,
                                                    long mainRoleId, boolean isVoiceOpen) {
        ElneriaLog.i("test", "开始解析s3数据并且入库" + mjson.toString());
        JSONObject mJSONObject = null;
        // An empty array or a null context returns false before any database access, and in that
        // case the calculation step is skipped even when `iscalculation` is true.
        if (mjson.length() <= 0 || mContext == null) {
            return false;
        }
        boolean haslistData = false;
        ArrayList<DataClaimEntitiy> dataList = new ArrayList<>();
        // The user's child roles are loaded once, before the loop, and are only consulted by
        // states 9 and 10 to choose the timeline type.
        ArrayList<RoleEntity> roles = OperationDB_Role.selectAllKidRoleByUserId(mContext, AppUtil.getUserId(mContext));
        for (int i = 0; i < mjson.length(); i++) {
            DataClaimEntitiy mDataClaimEntitiy = null;
            // The try block is per element: a `JSONException` abandons only the current record,
            // and database rows already written for it stay. `NumberFormatException` from the
            // `parseInt`/`parseLong` calls is not caught and leaves the method.
            try {
                mDataClaimEntitiy = new DataClaimEntitiy(mContext);
                mJSONObject = mjson.getJSONObject(i);
                if (!mJSONObject.isNull("sex")) {
                    mDataClaimEntitiy.setSex(Integer.parseInt(mJSONObject.getString("sex")));
                }
                mDataClaimEntitiy.setName(mJSONObject.getString("name"));
                mDataClaimEntitiy.setDeviceName(mJSONObject.getString("latin_name"));
                mDataClaimEntitiy.setClaim_id(mJSONObject.getString("claim_id"));
                mDataClaimEntitiy.setUser_id(Long.parseLong(mJSONObject.getString("user_id")));
                mDataClaimEntitiy.setHead_portrait_url(mJSONObject.getString("head_portrait_url"));
                // The weight goes double → string → float, so for example 65.3 is stored as 65.3f.
                mDataClaimEntitiy.setWeight(Float.parseFloat(mJSONObject.getDouble("weight") + ""));
                mDataClaimEntitiy.setRole_id(Long.parseLong(mJSONObject.getString("role_id")));
                // "match_time" is in seconds and is stored in milliseconds: 1000 becomes 1000000.
                mDataClaimEntitiy.setTime(Long.valueOf(mJSONObject.getString("match_time")) * 1000);
                mDataClaimEntitiy.setState(Integer.parseInt(mJSONObject.getString("type")));
                mDataClaimEntitiy.setElectric_resistance(Integer.parseInt(mJSONObject.getString("electric_resistance")));
                // "assign_time" is also seconds and becomes milliseconds. It is read only when
                // present, and state 8 later swaps it with the match time.
                if (mJSONObject.has("assign_time")) {
                    mDataClaimEntitiy.setAssign_time(mJSONObject.getLong("assign_time") * 1000);
                }
                if (mJSONObject.has("assign_role_name")) {
                    mDataClaimEntitiy.setAssign_role_name(mJSONObject.getString("assign_role_name"));
                }
                // "local_match_info" is a JSON object encoded as a string. Its
                // "local_similar_role_name" overwrites any "assign_role_name" set just above,
                // because it is read afterwards.
                if (mJSONObject.has("local_match_info")) {
                    try {
                        JSONObject matchObject = new JSONObject(mJSONObject.getString("local_match_info"));
                        if (matchObject.has("local_similar_role_name")) {
                            mDataClaimEntitiy.setAssign_role_name(matchObject.getString("local_similar_role_name"));
                        }
                        if (matchObject.has("local_similar_role_id")) {
                            mDataClaimEntitiy.setAssign_role_id(matchObject.getLong("local_similar_role_id"));
                        }
                        if (matchObject.has("matchRoles")) {
                            mDataClaimEntitiy.setMatchRoles(matchObject.getString("matchRoles"));
                        }
                    } catch (JSONException e) {
                    }
                }
                ElneriaLog.i("lite", "收到标签" + mDataClaimEntitiy.getState() + ":" + mDataClaimEntitiy.getClaim_id());
                int state = mDataClaimEntitiy.getState();
                switch (state) {
                    //本人数据
                    case 1:
                        // State 1 is the only branch that sets the return flag. These records are
                        // not stored here; they go into `dataList` for
                        // `AppUtil.calculationS3Data`.
                        haslistData = true;//有新数据
                        dataList.add(mDataClaimEntitiy);
                        break;
                    // State 2 has no check against the current role: any role's record is stored,
                    // and its timeline entry (type 7) keeps the "similar_roles" array in its
                    // content.
                    case 2:  //数据认领
                        JSONArray m_s_r_array = mJSONObject.getJSONArray("similar_roles");
                        long role_id_0 = mDataClaimEntitiy.getRole_id();
                        long user_id_0 = mDataClaimEntitiy.getUser_id();
                        int type_0 = mDataClaimEntitiy.getState();
                        long matchTime = mDataClaimEntitiy.getTime();
                        // Duplicate guard. When a claim with the same role, user, type and time
                        // already exists, neither the claim nor a timeline entry is added, but the
                        // relation rows below are still checked.
                        if (OperationDB.queryWeightClaimCountByRoleIdAndUserIdAndTypeAndTime(mContext, role_id_0, user_id_0, type_0, matchTime) <= 0) {
                            mDataClaimEntitiy.setIsFirst(0);
                            long weightClaimId = OperationDB.insertWeightClaimDB(mContext, mDataClaimEntitiy);
                            // A second guard on the timeline table (role, timeline type, time), so
                            // a claim whose timeline row already exists gets no new row.
                            if (OperationDB.queryTimeLineCountByRoleIdAndTypeAndTime(mContext, mDataClaimEntitiy.getRole_id(), 7, mDataClaimEntitiy.getTime()) <= 0) {
                                TimeLineEntity mTimeLineEntity = new TimeLineEntity();
                                mTimeLineEntity.setType(7);
                                mTimeLineEntity.setLocal_id(weightClaimId);
                                mTimeLineEntity.setRole_id(mDataClaimEntitiy.getRole_id());
                                mTimeLineEntity.setLocal_time(mDataClaimEntitiy.getTime());
                                mTimeLineEntity.setDate(DateUtils.changeTimeStampToFormatTime(mDataClaimEntitiy.getTime(), "yyyyMMdd"));
                                mTimeLineEntity.setDeviceName(mDataClaimEntitiy.getDeviceName());
                                JSONObject timeLineCon = new JSONObject();
                                //保留一位小数
                                timeLineCon.put("weight", ModUtils.caclutSaveOnePoint(mDataClaimEntitiy.getWeight()) + "");
                                timeLineCon.put("deviceName", mDataClaimEntitiy.getDeviceName());
                                timeLineCon.put("similar_roles", m_s_r_array);
                                mTimeLineEntity.setContent(timeLineCon.toString());
                                mTimeLineEntity.initDynData();
                                long id = OperationDB.insertTimeLineIndexDB(mContext, mTimeLineEntity);
                                // Only timelines of the main role are reported back. The local id
                                // is set on the entity so the caller can refer to the stored row.
                                if (mDataClaimEntitiy.getRole_id() == mainRoleId) {
                                    mTimeLineEntity.setId(id);
                                    changeDataList.add(mTimeLineEntity);
                                }
                            }
                        }
                        // Each similar role becomes a relation row (claim role → similar role)
                        // with state 0. A pair that is already present is not inserted again, so
                        // repeated syncs do not duplicate relations.
                        if (m_s_r_array.length() > 0) {
                            for (int j = 0; j < m_s_r_array.length(); j++) {
                                JSONObject json_ = m_s_r_array.getJSONObject(j);
                                DataClaimRelationEntity mDataClaimRelationEntity = new DataClaimRelationEntity();
                                mDataClaimRelationEntity.setUser_id(mDataClaimEntitiy.getUser_id());
                                // The role id is parsed again from the JSON string, which gives
                                // the same value stored on the claim entity.
                                mDataClaimRelationEntity.setRole_id(Long.parseLong(mJSONObject.getString("role_id")));
                                mDataClaimRelationEntity.setRelation_id(Long.parseLong(json_.getString("role_id")));
                                mDataClaimRelationEntity.setSex(Integer.parseInt(json_.getString("sex")));
                                mDataClaimRelationEntity.setHeadUrl(json_.getString("head_portrait_url"));
                                mDataClaimRelationEntity.setName(json_.getString("name"));
                                mDataClaimRelationEntity.setState(0);
                                if (OperationDB.queryDataClaimRelationCountByRoleIdAndRelationid(mContext, mDataClaimRelationEntity.getRole_id(), mDataClaimRelationEntity.getRelation_id()) <= 0) {
                                    OperationDB.insertDataClaimRelationDB(mContext, mDataClaimRelationEntity);
                                }
                            }
                        }
                        break;
                    case 3:
                        // States 3, 4, 6, 7, 9 and 10 are stored only for `currentRoleId`; records
                        // for other roles are dropped without any database change. The locals
                        // declared in the state 2 branch are reused here because a switch body is
                        // one scope.
                        if (mDataClaimEntitiy.getRole_id() == currentRoleId) {
                            role_id_0 = mDataClaimEntitiy.getRole_id();
                            user_id_0 = mDataClaimEntitiy.getUser_id();
                            type_0 = mDataClaimEntitiy.getState();
                            matchTime = mDataClaimEntitiy.getTime();
                            if (OperationDB.queryWeightClaimCountByRoleIdAndUserIdAndTypeAndTime(mContext, role_id_0, user_id_0, type_0, matchTime) <= 0) {
                                mDataClaimEntitiy.setIsFirst(0);
                                long weightClaimId = OperationDB.insertWeightClaimDB(mContext, mDataClaimEntitiy);
                                // State 3 uses timeline type 15 and state 4 uses 16; both build
                                // the same content of rounded weight plus device name.
                                if (OperationDB.queryTimeLineCountByRoleIdAndTypeAndTime(mContext, mDataClaimEntitiy.getRole_id(), 15, mDataClaimEntitiy.getTime()) <= 0) {
                                    TimeLineEntity mTimeLineEntity = new TimeLineEntity();
                                    mTimeLineEntity.setType(15);
                                    mTimeLineEntity.setLocal_id(weightClaimId);
                                    mTimeLineEntity.setRole_id(mDataClaimEntitiy.getRole_id());
                                    mTimeLineEntity.setLocal_time(mDataClaimEntitiy.getTime());
                                    mTimeLineEntity.setDate(DateUtils.changeTimeStampToFormatTime(mDataClaimEntitiy.getTime(), "yyyyMMdd"));
                                    mTimeLineEntity.setDeviceName(mDataClaimEntitiy.getDeviceName());
                                    JSONObject timeLineCon = new JSONObject();
                                    //保留一位小数
                                    timeLineCon.put("weight", ModUtils.caclutSaveOnePoint(mDataClaimEntitiy.getWeight()) + "");
                                    timeLineCon.put("deviceName", mDataClaimEntitiy.getDeviceName());
                                    mTimeLineEntity.setContent(timeLineCon.toString());
                                    mTimeLineEntity.initDynData();
                                    long id = OperationDB.insertTimeLineIndexDB(mContext, mTimeLineEntity);
                                    if (mDataClaimEntitiy.getRole_id() == mainRoleId) {
                                        mTimeLineEntity.setId(id);
                                        changeDataList.add(mTimeLineEntity);
                                    }
                                }
                            }
                        }
                        break;
                    case 4:
                        if (mContext == null) {
                            break;
                        }
                        if (mDataClaimEntitiy.getRole_id() == currentRoleId) {
                            if (OperationDB.queryWeightClaimCountByRoleIdAndUserIdAndTypeAndTime(mContext, mDataClaimEntitiy.getRole_id(), mDataClaimEntitiy.getUser_id(), mDataClaimEntitiy.getState(), mDataClaimEntitiy.getTime()) <= 0) {
                                mDataClaimEntitiy.setIsFirst(0);
                                long weightClaimId = OperationDB.insertWeightClaimDB(mContext, mDataClaimEntitiy);
                                if (OperationDB.queryTimeLineCountByRoleIdAndTypeAndTime(mContext, mDataClaimEntitiy.getRole_id(), 16, mDataClaimEntitiy.getTime()) <= 0) {
                                    TimeLineEntity mTimeLineEntity = new TimeLineEntity();
                                    mTimeLineEntity.setType(16);
                                    mTimeLineEntity.setLocal_id(weightClaimId);
                                    mTimeLineEntity.setRole_id(mDataClaimEntitiy.getRole_id());
                                    mTimeLineEntity.setLocal_time(mDataClaimEntitiy.getTime());
                                    mTimeLineEntity.setDate(DateUtils.changeTimeStampToFormatTime(mDataClaimEntitiy.getTime(), "yyyyMMdd"));
                                    mTimeLineEntity.setDeviceName(mDataClaimEntitiy.getDeviceName());
                                    JSONObject timeLineCon = new JSONObject();
                                    //保留一位小数
                                    timeLineCon.put("weight", ModUtils.caclutSaveOnePoint(mDataClaimEntitiy.getWeight()) + "");
                                    timeLineCon.put("deviceName", mDataClaimEntitiy.getDeviceName());
                                    mTimeLineEntity.setContent(timeLineCon.toString());
                                    mTimeLineEntity.initDynData();
                                    long id = OperationDB.insertTimeLineIndexDB(mContext, mTimeLineEntity);
                                    if (mDataClaimEntitiy.getRole_id() == mainRoleId) {
                                        mTimeLineEntity.setId(id);
                                        changeDataList.add(mTimeLineEntity);
                                    }
                                }
                            }
                        }
                        break;
                    case 5:
                        // For state 5 the duplicate query uses the logged-in user's id from
                        // `AppUtil.getApp`, while the inserted claim keeps the "user_id" from the
                        // JSON. State 5 is handled for any role, and its timeline entry (type 23)
                        // gets no device name set.
                        if (OperationDB.queryWeightClaimCountByRoleIdAndUserIdAndTypeAndTime(mContext, mDataClaimEntitiy.getRole_id(), AppUtil.getApp(mContext).getUser_id(), mDataClaimEntitiy.getState(), mDataClaimEntitiy.getTime()) <= 0) {
                            mDataClaimEntitiy.setIsFirst(0);
                            long weightClaimId = OperationDB.insertWeightClaimDB(mContext, mDataClaimEntitiy);
                            if (OperationDB.queryTimeLineCountByRoleIdAndTypeAndTime(mContext, mDataClaimEntitiy.getRole_id(), 23, mDataClaimEntitiy.getTime()) <= 0) {
                                TimeLineEntity mTimeLineEntity = new TimeLineEntity();
                                mTimeLineEntity.setType(23);
                                mTimeLineEntity.setLocal_id(weightClaimId);
                                mTimeLineEntity.setRole_id(mDataClaimEntitiy.getRole_id());
                                mTimeLineEntity.setLocal_time(mDataClaimEntitiy.getTime());
                                mTimeLineEntity.setDate(DateUtils.changeTimeStampToFormatTime(mDataClaimEntitiy.getTime(), "yyyyMMdd"));
                                JSONObject timeLineCon = new JSONObject();
                                //保留一位小数
                                timeLineCon.put("weight", ModUtils.caclutSaveOnePoint(mDataClaimEntitiy.getWeight()) + "");
                                timeLineCon.put("deviceName", mDataClaimEntitiy.getDeviceName());
                                mTimeLineEntity.setContent(timeLineCon.toString());
                                mTimeLineEntity.initDynData();
                                long id = OperationDB.insertTimeLineIndexDB(mContext, mTimeLineEntity);
                                if (mDataClaimEntitiy.getRole_id() == mainRoleId) {
                                    mTimeLineEntity.setId(id);
                                    changeDataList.add(mTimeLineEntity);
                                }
                            }
                        }
                        break;
                    case 6:
                    case 7:
                        if (mDataClaimEntitiy.getRole_id() == currentRoleId) {
                            // For states 6 and 7 the timeline type comes from
                            // `StatUtils.getType(state)`, and the same value is used for the
                            // duplicate query and the new row.
                            int timeLineType = StatUtils.getType(state);
                            if (OperationDB.queryWeightClaimCountByRoleIdAndUserIdAndTypeAndTime(mContext, mDataClaimEntitiy.getRole_id(), mDataClaimEntitiy.getUser_id(), mDataClaimEntitiy.getState(), mDataClaimEntitiy.getTime()) <= 0) {
                                mDataClaimEntitiy.setIsFirst(0);
                                long weightClaimId = OperationDB.insertWeightClaimDB(mContext, mDataClaimEntitiy);
                                if (OperationDB.queryTimeLineCountByRoleIdAndTypeAndTime(mContext, mDataClaimEntitiy.getRole_id(), timeLineType, mDataClaimEntitiy.getTime()) <= 0) {
                                    TimeLineEntity mTimeLineEntity = new TimeLineEntity();
                                    mTimeLineEntity.setType(timeLineType);
                                    mTimeLineEntity.setLocal_id(weightClaimId);
                                    mTimeLineEntity.setRole_id(mDataClaimEntitiy.getRole_id());
                                    mTimeLineEntity.setLocal_time(mDataClaimEntitiy.getTime());
                                    mTimeLineEntity.setDate(DateUtils.changeTimeStampToFormatTime(mDataClaimEntitiy.getTime(), "yyyyMMdd"));
                                    mTimeLineEntity.setDeviceName(mDataClaimEntitiy.getDeviceName());
                                    JSONObject timeLineCon = new JSONObject();
                                    //保留一位小数
                                    timeLineCon.put("weight", ModUtils.caclutSaveOnePoint(mDataClaimEntitiy.getWeight()) + "");
                                    timeLineCon.put("deviceName", mDataClaimEntitiy.getDeviceName());
                                    mTimeLineEntity.setContent(timeLineCon.toString());
                                    mTimeLineEntity.initDynData();
                                    long id = OperationDB.insertTimeLineIndexDB(mContext, mTimeLineEntity);
                                    if (mDataClaimEntitiy.getRole_id() == mainRoleId) {
                                        mTimeLineEntity.setId(id);
                                        changeDataList.add(mTimeLineEntity);
                                    }
                                }
                            }
                        }
                        break;
                    case 8:
                        // State 8 is handled for any role and uses timeline type 35.
                        if (OperationDB.queryWeightClaimCountByRoleIdAndUserIdAndTypeAndTime(mContext, mDataClaimEntitiy.getRole_id(), mDataClaimEntitiy.getUser_id(), mDataClaimEntitiy.getState(), mDataClaimEntitiy.getTime()) <= 0) {
                            mDataClaimEntitiy.setIsFirst(0);
                            long weightClaimId = OperationDB.insertWeightClaimDB(mContext, mDataClaimEntitiy);
                            if (OperationDB.queryTimeLineCountByRoleIdAndTypeAndTime(mContext, mDataClaimEntitiy.getRole_id(), 35, mDataClaimEntitiy.getTime()) <= 0) {
                                // 交换称重时间与分配时间
                                long temp = mDataClaimEntitiy.getTime();
                                mDataClaimEntitiy.setTime(mDataClaimEntitiy.getAssign_time());
                                mDataClaimEntitiy.setAssign_time(temp);
                                TimeLineEntity mTimeLineEntity = new TimeLineEntity();
                                mTimeLineEntity.setType(35);
                                mTimeLineEntity.setLocal_id(weightClaimId);
                                mTimeLineEntity.setRole_id(mDataClaimEntitiy.getRole_id());
                                mTimeLineEntity.setLocal_time(mDataClaimEntitiy.getTime());
                                mTimeLineEntity.setDate(DateUtils.changeTimeStampToFormatTime(mDataClaimEntitiy.getTime(), "yyyyMMdd"));
                                mTimeLineEntity.setDeviceName(mDataClaimEntitiy.getDeviceName());
                                JSONObject timeLineCon = new JSONObject();
                                //保留一位小数
                                timeLineCon.put("weight", ModUtils.caclutSaveOnePoint(mDataClaimEntitiy.getWeight()) + "");
                                timeLineCon.put("deviceName", mDataClaimEntitiy.getDeviceName());
                                timeLineCon.put("assign_time", mDataClaimEntitiy.getAssign_time());
                                timeLineCon.put("assign_role_name", mDataClaimEntitiy.getAssign_role_name());
                                mTimeLineEntity.setContent(timeLineCon.toString());
                                mTimeLineEntity.initDynData();
                                long id = OperationDB.insertTimeLineIndexDB(mContext, mTimeLineEntity);
                                if (mDataClaimEntitiy.getRole_id() == mainRoleId) {
                                    mTimeLineEntity.setId(id);
                                    changeDataList.add(mTimeLineEntity);
                                }
                            }
                        }
                        break;
                    case 9:
                    case 10:
                        if (mDataClaimEntitiy.getRole_id() == currentRoleId) {
                            // Defaults used when no single other child role applies: empty name,
                            // role id 0 and an empty pronoun text.
                            String assign_role_name = "";
                            long role_id = 0l;
                            String ta = "";
                            int tp = -1;
                            // 时间线类型取决于宝宝角色的数量
                            if (roles.size() == 0) {
                                tp = 15;
                            } else if (roles.size() == 1) {
                                RoleEntity mRoleEntity = roles.get(0);
                                if (mRoleEntity.getRole_id() == currentRoleId) {
                                    tp = state == 9 ? 36 : 37;
                                } else {
                                    tp = state == 9 ? 31 : 33;
                                    assign_role_name = mRoleEntity.getName();
                                    // Sex 1 selects `R.string.s3_isman`; every other value,
                                    // including unset, selects `R.string.s3_iswoman`.
                                    ta = mRoleEntity.getSex() == 1 ? mContext.getString(R.string.s3_isman) : mContext.getString(R.string.s3_iswoman);
                                    role_id = mRoleEntity.getRole_id();
                                }
                            } else {
                                tp = state == 9 ? 32 : 34;
                            }
                            if (OperationDB.queryWeightClaimCountByRoleIdAndUserIdAndTypeAndTime(mContext, mDataClaimEntitiy.getRole_id(), mDataClaimEntitiy.getUser_id(), mDataClaimEntitiy.getState(), mDataClaimEntitiy.getTime()) <= 0) {
                                mDataClaimEntitiy.setIsFirst(0);
                                long weightClaimId = OperationDB.insertWeightClaimDB(mContext, mDataClaimEntitiy);
                                // The duplicate query uses the chosen `tp`, so the same weighing
                                // stored under a different timeline type is not treated as a
                                // duplicate.
                                if (OperationDB.queryTimeLineCountByRoleIdAndTypeAndTime(mContext, mDataClaimEntitiy.getRole_id(), tp, mDataClaimEntitiy.getTime()) <= 0) {
                                    TimeLineEntity mTimeLineEntity = new TimeLineEntity();
                                    mTimeLineEntity.setType(tp);
                                    mTimeLineEntity.setLocal_id(weightClaimId);
                                    mTimeLineEntity.setRole_id(mDataClaimEntitiy.getRole_id());
                                    mTimeLineEntity.setLocal_time(mDataClaimEntitiy.getTime());
                                    mTimeLineEntity.setDate(DateUtils.changeTimeStampToFormatTime(mDataClaimEntitiy.getTime(), "yyyyMMdd"));
                                    mTimeLineEntity.setDeviceName(mDataClaimEntitiy.getDeviceName());
                                    JSONObject timeLineCon = new JSONObject();
                                    //保留一位小数
                                    timeLineCon.put("weight", ModUtils.caclutSaveOnePoint(mDataClaimEntitiy.getWeight()) + "");
                                    timeLineCon.put("deviceName", mDataClaimEntitiy.getDeviceName());
                                    timeLineCon.put("assign_role_name", assign_role_name);
                                    timeLineCon.put("role_id", role_id);
                                    timeLineCon.put("ta", ta);
                                    mTimeLineEntity.setContent(timeLineCon.toString());
                                    mTimeLineEntity.initDynData();
                                    long id = OperationDB.insertTimeLineIndexDB(mContext, mTimeLineEntity);
                                    if (mDataClaimEntitiy.getRole_id() == mainRoleId) {
                                        mTimeLineEntity.setId(id);
                                        changeDataList.add(mTimeLineEntity);
                                    }
                                }
                            }
                        }
                        break;
                    // States 100–106 map one-to-one onto timeline types 43–49 through
                    // `createMatchTimeline`, which skips both duplicate guards. Any state not
                    // listed in this switch is ignored.
                    case 100:
                        createMatchTimeline(mContext, mDataClaimEntitiy, 43, changeDataList, mainRoleId);
                        break;
                    case 101:
                        createMatchTimeline(mContext, mDataClaimEntitiy, 44, changeDataList, mainRoleId);
                        break;
                    case 102:
                        createMatchTimeline(mContext, mDataClaimEntitiy, 45, changeDataList, mainRoleId);
                        break;
                    case 103:
                        createMatchTimeline(mContext, mDataClaimEntitiy, 46, changeDataList, mainRoleId);
                        break;
                    case 104:
                        createMatchTimeline(mContext, mDataClaimEntitiy, 47, changeDataList, mainRoleId);
                        break;
                    case 105:
                        createMatchTimeline(mContext, mDataClaimEntitiy, 48, changeDataList, mainRoleId);
                        break;
                    case 106:
                        createMatchTimeline(mContext, mDataClaimEntitiy, 49, changeDataList, mainRoleId);
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs the calculation only when asked, locking on the `Context` instance, with the state
        // 1 records and the timeline list gathered above. `dataList` can be empty here if no state
        // 1 records arrived.
        if (iscalculation) {
            synchronized (mContext) {
                AppUtil.calculationS3Data(null, true, mContext, dataList, changeDataList, currentRoleId, mainRoleId, false, isVoiceOpen);
            }
        }
        return haslistData;
    }

    /**
     * Inserts the claim and a timeline entry of the given type without checking for existing rows,
     * so repeated input for the same weighing creates repeated rows. Unlike the inline branches,
     * it also stores an "HH:mm" time string and sets no device name. The timeline is reported
     * through `changeDataList` only for `mainRoleId`. It can throw `JSONException` from `put`,
     * which the caller's per-record catch handles.
     */
    private static void createMatchTimeline(Context mContext, DataClaimEntitiy mDataClaimEntitiy, int type, ArrayList<TimeLineEntity> changeDataList, long mainRoleId) throws JSONException {
        long weightClaimId;
        TimeLineEntity mTimeLineEntity;
        weightClaimId = OperationDB.insertWeightClaimDB(mContext, mDataClaimEntitiy);
        mTimeLineEntity = new TimeLineEntity();
        mTimeLineEntity.setType(type);
        mTimeLineEntity.setLocal_id(weightClaimId);
        mTimeLineEntity.setRole_id(mDataClaimEntitiy.getRole_id());
        mTimeLineEntity.setLocal_time(mDataClaimEntitiy.getTime());
        mTimeLineEntity.setDate(DateUtils.changeTimeStampToFormatTime(mDataClaimEntitiy.getTime(), "yyyyMMdd"));
        mTimeLineEntity.setDateTime(DateUtils.changeTimeStampToFormatTime(mDataClaimEntitiy.getTime(), "HH:mm"));
        JSONObject timeLineCon = new JSONObject();
        //保留一位小数
        timeLineCon.put("weight", ModUtils.caclutSaveOnePoint(mDataClaimEntitiy.getWeight()) + "");
        // Type 49 content carries the raw match-role string, the impedance and a fixed flag value
        // of 3. The other types carry the locally similar role's name and id parsed from
        // "local_match_info".
        if (type == 49) {
            timeLineCon.put("matchRoles", mDataClaimEntitiy.getMatchRoles());
            timeLineCon.put("electricResistance", mDataClaimEntitiy.getElectric_resistance());
            timeLineCon.put("abnormalFlag", 3);
        } else {
            timeLineCon.put("local_similar_role_name", mDataClaimEntitiy.getAssign_role_name());
            timeLineCon.put("local_similar_role_id", mDataClaimEntitiy.getAssign_role_id());
        }
        mTimeLineEntity.setContent(timeLineCon.toString());
        mTimeLineEntity.initDynData();
        long id = OperationDB.insertTimeLineIndexDB(mContext, mTimeLineEntity);
        if (mDataClaimEntitiy.getRole_id() == mainRoleId) {
            mTimeLineEntity.setId(id);
            changeDataList.add(mTimeLineEntity);
        }
    }

    /**
     * Reads only the first array element, and only when its "type" is 1, to compute a body-index
     * result for that weighing without writing anything. Returns null when the array is empty, the
     * context is null, the type is not 1, or the role is not found locally. The method is
     * class-locked like `parserS3Data`.
     */
    public synchronized static BodyIndexEntity parserClaimEntity(Context mContext, JSONArray mjson) {
        if (mjson.length() <= 0 || mContext == null) {
            return null;
        }
        JSONObject mJSONObject = null;
        DataClaimEntitiy mDataClaimEntitiy = null;
        BodyIndexEntity mBodyIndexEntity = null;
        try {
            mJSONObject = mjson.getJSONObject(0);
            // "type" is parsed before anything else, so a non-numeric value throws
            // `NumberFormatException` out of the method rather than returning null.
            if (Integer.parseInt(mJSONObject.getString("type")) == 1) {
                mDataClaimEntitiy = new DataClaimEntitiy(mContext);
                if (!mJSONObject.isNull("sex")) {
                    mDataClaimEntitiy.setSex(Integer.parseInt(mJSONObject.getString("sex")));
                }
                mDataClaimEntitiy.setName(mJSONObject.getString("name"));
                mDataClaimEntitiy.setDeviceName(mJSONObject.getString("latin_name"));
                mDataClaimEntitiy.setClaim_id(mJSONObject.getString("claim_id"));
                mDataClaimEntitiy.setUser_id(Long.parseLong(mJSONObject.getString("user_id")));
                mDataClaimEntitiy.setHead_portrait_url(mJSONObject.getString("head_portrait_url"));
                mDataClaimEntitiy.setWeight(Float.parseFloat(mJSONObject.getDouble("weight") + ""));
                mDataClaimEntitiy.setRole_id(Long.parseLong(mJSONObject.getString("role_id")));
                mDataClaimEntitiy.setTime(Long.valueOf(mJSONObject.getString("match_time")) * 1000);
                mDataClaimEntitiy.setState(Integer.parseInt(mJSONObject.getString("type")));
                mDataClaimEntitiy.setElectric_resistance(Integer.parseInt(mJSONObject.getString("electric_resistance")));
            }
            if (mDataClaimEntitiy != null) {
                // The role's sex, height and age come from the local role table, not from the
                // JSON, so results depend on the stored profile.
                RoleEntity mrole = OperationDB_Role.selectRoleDB(mContext, mDataClaimEntitiy.getRole_id());
                if (mrole != null) {
                    int r = mDataClaimEntitiy.getElectric_resistance();
                    // The raw impedance is first corrected by `ModUtils.calculateNewR` from the
                    // role, weight and weighing time. The corrected value feeds the body
                    // calculation, while the raw value is still passed to `generateBodyInex`.
                    int correct_r = ModUtils.calculateNewR(mContext, mrole, mDataClaimEntitiy.getWeight(), r, mDataClaimEntitiy.getTime());
                    mBodyIndexEntity = AppUtil.generateBodyInex(ReportDirect.calculateBasicDataByImpedanceOldVersion2(mrole.getSex(), mrole.getHeight(), mrole.getAge(), mDataClaimEntitiy.getWeight(), correct_r), mDataClaimEntitiy, mrole, mDataClaimEntitiy.getElectric_resistance(), mContext);
                    // Records the corrected impedance on the result, so both the raw and the
                    // corrected value are available.
                    mBodyIndexEntity.setCorrection_value_r(correct_r);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mBodyIndexEntity;
    }


    /**
     * Collects the "filename" of every upload result whose "code" is 0. Failed or malformed
     * entries are skipped one by one, and the result keeps the array order.
     */
    public static ArrayList<String> getUploadSuccessLogList(Context mContext, JSONArray mjson) {
        ArrayList<String> successList = new ArrayList<>();
        JSONObject mJSONObject = null;
        for (int i = 0; i < mjson.length(); i++) {
            try {
                mJSONObject = mjson.getJSONObject(i);
                if (mJSONObject.getInt("code") == 0) {
                    successList.add(mJSONObject.getString("filename"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return successList;
    }

    /**
     * Applies server-side body-index deletions. Each server id is mapped to a local id; only
     * entries with a non-zero local id are returned. The body-index delete and the timeline delete
     * (timeline type 0 with that local id) run for every entry using the id the lookup returned. A
     * `JSONException` stops the loop, and deletions already made remain.
     */
    public static ArrayList<BodyIndexEntity> asynDeleteDataWeight(Context mContext, JSONArray mjson) {
        JSONObject mJSONObject = null;
        ArrayList<BodyIndexEntity> list = new ArrayList<BodyIndexEntity>();
        try {
            int length = mjson.length();
            for (int i = 0; i < length; i++) {
                mJSONObject = mjson.getJSONObject(i);
                BodyIndexEntity mBodyIndexEntity = new BodyIndexEntity();
                mBodyIndexEntity.setId_in_server(mJSONObject.getLong("del_body_index_id"));
                long id = OperationDB_BodyIndex.getBodyIndexLocalIdBySeverId(mContext, mJSONObject.getLong("del_body_index_id"));
                if (id != 0) {
                    mBodyIndexEntity.setId(id);
                    list.add(mBodyIndexEntity);
                }
                OperationDB_BodyIndex.deleteBodyIndeBy_ID(mContext, id);
                OperationDB.deleteTimeLineIndexDataByLocalIdAndType(mContext, id, 0);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return list;
    }

    /**
     * Applies server-side baby-data deletions and returns the affected timeline entries under the
     * two map keys. Returns null for an empty array. If a `JSONException` occurs the map is
     * returned empty, though any deletions already made stay done.
     */
    public static HashMap<String, ArrayList<TimeLineEntity>> synDeleteBabyData(Context mContext, JSONArray mjson) {
        int length = mjson.length();
        if (length <= 0) return null;
        HashMap<String, ArrayList<TimeLineEntity>> map = new HashMap<>(2);
        ArrayList<TimeLineEntity> dele_t = new ArrayList<>();
        ArrayList<TimeLineEntity> update_t = new ArrayList<>();
        HashSet<String> date_set = new HashSet<>();

        long role_id;
        try {
            // The role id is taken from the first element only and used for every date, so all
            // elements are expected to belong to one role.
            role_id = mjson.getJSONObject(0).getLong("roleId");
            for (int i = 0; i < length; i++) {
                JSONObject mJSONObject = mjson.getJSONObject(i);
                long del_id = mJSONObject.getLong("delBabyInfoId");

                // Server ids with no local record are skipped. Each deleted record's date goes
                // into a set, so a date touched by several deletions is rebuilt once.
                BabyDataModel mModel = OperationDB_BabyData.getBabyDataIdByServerId(mContext, del_id);
                if (mModel != null) {
                    OperationDB_BabyData.deleteBabyDataById(mContext, mModel.getLocalId());
                    date_set.add(mModel.getDate());
                }
            }
            for (String date : date_set) {
                // Rebuilds the day's timeline from the remaining baby data. Null means nothing is
                // left for that date, so the stored type 64 entry is deleted and a stub carrying
                // only the type and date is reported.
                TimeLineEntity mTimeLineEntity1 = OperationDB_BabyData.createTimeLineByBabyDataInDeleted(mContext, role_id, date);
                if (mTimeLineEntity1 == null) {
                    // The date string is parsed as a long, so it has to be all digits, as the
                    // "yyyyMMdd" format used elsewhere in this class produces.
                    OperationDB.deleteTimeLineByRoleIdAndTypeAndDate(mContext, role_id, 64L, Long.parseLong(date));
                    TimeLineEntity mTimeLineEntity = new TimeLineEntity();
                    mTimeLineEntity.setType(64);
                    mTimeLineEntity.setDate(date+"");
                    dele_t.add(mTimeLineEntity);
                } else {
                    OperationDB.updateBabyTimeLineIndex(mContext, mTimeLineEntity1);
                    update_t.add(mTimeLineEntity1);
                }
            }
            map.put(MAP_KEY_BABY_DELETE_TIMELINE, dele_t);
            map.put(MAP_KEY_BABY_UPDATE_TIMELINE, update_t);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return map;
    }

    /**
     * Deletes body-measure rows by server id. Elements without "del_role_body_measure_id" are
     * ignored, and a `JSONException` stops at the failing element.
     */
    public static void asynDeleteDataMeasure(Context mContext, JSONArray mjson) {
        JSONObject mJSONObject = null;
        try {
            int length = mjson.length();
            for (int i = 0; i < length; i++) {
                mJSONObject = mjson.getJSONObject(i);
                if (mJSONObject.has("del_role_body_measure_id")) {
                    OperationDB_BodyMeasure.deleteBodyMeasure_serverID(mContext, mJSONObject.getLong("del_role_body_measure_id"));
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     *     获取挑战活动赛事是否开启
     */
    public static ChallengeToolEntity parserChallengeSelect(JSONObject mjson) {
        // The entity is created before parsing, so this method returns a non-null entity, filled
        // up to the first missing or mistyped key. A null `mjson` throws `NullPointerException`,
        // which is not caught.
        ChallengeToolEntity mChallengeToolEntitiy = new ChallengeToolEntity();
        try {
            mChallengeToolEntitiy.setWeightDay(mjson.getInt("weightDay"));
            mChallengeToolEntitiy.setShareNumber(mjson.getInt("shareNumber"));
            mChallengeToolEntitiy.setWeightTarget(mjson.getInt("weightTarget"));
            mChallengeToolEntitiy.setFollow(mjson.getInt("follow"));
            mChallengeToolEntitiy.setGrith(mjson.getInt("grith"));
            // Start and end are read as longs without unit conversion, unlike the second-based
            // timestamps elsewhere in this class, which are multiplied by 1000.
            mChallengeToolEntitiy.setStartTime(mjson.getLong("startTime"));
            mChallengeToolEntitiy.setEndTime(mjson.getLong("endTime"));
            mChallengeToolEntitiy.setStatus(mjson.getInt("status"));
            mChallengeToolEntitiy.setDay(mjson.getInt("day"));
            mChallengeToolEntitiy.setHour(mjson.getInt("hour"));
            mChallengeToolEntitiy.setMin(mjson.getInt("min"));
            mChallengeToolEntitiy.setLeftMissionCount(mjson.getInt("leftMissionCount"));
            mChallengeToolEntitiy.setPageurl(mjson.getString("pageUrl"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mChallengeToolEntitiy;
    }
}
