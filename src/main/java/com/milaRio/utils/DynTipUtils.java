/*
 * Fetches a server tip for a given category and turns the reply into a local timeline entry that
 * is written to the database and, for the right role, pushed to DynamicDataChange listeners.
 * getTips maps the request category to a timeline type code and sets some per-user preference
 * flags. It skips the request when the application role's "specialtips" flag for that code is
 * nonzero. Every reply goes to the one shared callBack, which builds a TimeLineEntity from the
 * "detail" object and hands it to notifyDataChange. notifyDataChange updates or inserts the row
 * and decides whether to notify.
 */
package com.milaRio.utils;

import android.content.Context;

import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.internet.OkHttpUtilsElneria;
import com.milaRio.commonlibrary.internet.ElneriaCallBack;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.db.OperationDB;
import com.milaRio.db.OperationDB_BodyIndex;
import com.milaRio.db.OperationDB_Role;
import com.milaRio.model.dynamic.TimeLineEntity;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.observable.dynamic.DynamicDataChange;
import com.milaRio.special.shaped.dynamic.WaveEntity;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class DynTipUtils {
    private DynTipUtils() {
    }

    /**
     * The instance is created when SingletonHolder is first loaded, which happens on the first
     * call here; JVM class initialization ensures only one is built even if first calls race.
     */
    public final static DynTipUtils getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final DynTipUtils INSTANCE = new DynTipUtils();
    }

    /**
     * Example: type 5 maps to 54, so the request is sent only when the value stored under
     * "54_isChecked_" plus the role id is 0; a type with no case here, such as 3 or 7, keeps
     * dynType at -1 and is always requested.
     */
    public void getTips(Context context, int type) {
        int dynType = -1;
        switch (type) {
            case 5:
                dynType = 54;
                break;
            case 6:
                dynType = 55;
                break;
            case 10:
                dynType = 66;
                // These flags are written under "vip_member" with the user id appended to the key,
                // before the check below, so they are set even when no request goes out.
                SharedPreferenceUtils.putValue(context, "vip_member",
                        "create_challenge_item" + AppUtil.getUserId(context), true);
                break;
            case 11:
                dynType = 69;
                SharedPreferenceUtils.putValue(context, "vip_member",
                        "create_challenge_faild_item" + AppUtil.getUserId(context), true);
                break;
            case 12:
                dynType = 67;
                SharedPreferenceUtils.putValue(context, "vip_member",
                        "create_text_item" + AppUtil.getUserId(context), true);
                break;
            case 1:
                dynType = 8;
                break;
            case 2:
                dynType = 9;
                break;
            case 8:
                dynType = 56;
                break;
            case 9:
                dynType = 57;
                break;
        }
        long role_id = AppUtil.getApp(context).getRole_id();
        // The short-circuit means the preference is not read for unmapped types; the value read is
        // unboxed, so it must come back as a non-null Integer or this line throws.
        if (dynType < 0 || (Integer) SharedPreferenceUtils.getValue(context, "specialtips", dynType + "_isChecked_" + role_id, Integer.class) == 0) {
            RequestEntity entity = new RequestEntity("tip/getTips");
            entity.addParam("type", type);
            entity.addParam("roleId", role_id);
            // The reply is not returned here; it reaches the shared callBack, which takes its role
            // id from the response rather than from this call.
            OkHttpUtilsElneria.OkGet(context, entity, callBack);
        }
    }

    /**
     * One callback object serves every request made through getTips.
     */
    private ElneriaCallBack callBack = new ElneriaCallBack() {

        @Override
        public void onResponseSuccess(ResponseEntity r, int id) {
            try {
                ElneriaApplication context = (ElneriaApplication) ElneriaApplication.getContext();

                // "detail" and "roleId" are required; if either is missing the JSONException is
                // swallowed below and nothing is stored.
                JSONObject detail = r.getResp().getJSONObject("detail");
                long roleId = r.getResp().getLong("roleId");
                // Absent optional fields become empty strings, so the stored content always
                // carries all three keys.
                String title = detail.has("title") ? detail.getString("title") : "";
                String imgUrl = detail.has("imgUrl") ? detail.getString("imgUrl") : "";
                String pageUrl = detail.has("pageUrl") ? detail.getString("pageUrl") : "";
                JSONObject content = new JSONObject();
                content.put("title", title);
                content.put("imgUrl", imgUrl);
                content.put("pageUrl", pageUrl);

                TimeLineEntity timeline = new TimeLineEntity();
                timeline.setRole_id(roleId);
                // One timestamp feeds both local_time and the yyyyMMdd date so the two cannot
                // disagree.
                long currentTime = System.currentTimeMillis();
                timeline.setLocal_time(currentTime);
                timeline.setLocal_id(context.getUser_id());
                timeline.setDate(DateUtils.changeTimeStampToFormatTime(currentTime, "yyyyMMdd"));
                // newTip only decides whether listeners are told; the entry is stored either way.
                boolean newTip = true;
                // Detail types 1, 2, 5, 6, 8, 9, 10, 11 and 12 get the same codes getTips checks,
                // while 4 and 7 map to 53 and 59, which getTips never checks.
                switch (detail.getInt("type")) {
                    case 1:
                        timeline.setType(8);
                        break;
                    case 2:
                        timeline.setType(9);
                        break;
                    case 4:
                        timeline.setType(53);
                        break;
                    case 5:
                        timeline.setType(54);
                        break;
                    case 6:
                        timeline.setType(55);
                        break;
                    case 7:
                        timeline.setType(59);
                        break;
                    case 8:
                        timeline.setType(56);
                        // For type 8 the entry is saved, but listeners hear of it only when
                        // today's body record has a nonzero abnormal flag.
                        newTip = (context.getTodayBody().getAbnormalFlag() != 0);
                        break;
                    case 9:
                        timeline.setType(57);
                        break;
                    case 10:
                        timeline.setType(66);
                        break;
                    case 11:
                        timeline.setType(69);
                        break;
                    case 12:
                        timeline.setType(67);
                        break;
                }
                timeline.setContent(content.toString());
                // A detail type outside the cases above sets no type, and only a positive type
                // reaches storage.
                if (timeline.getType() > 0)
                    notifyDataChange(context, timeline, true, newTip);
            } catch (JSONException e) {
            }
        }

        // Failed requests are dropped: no entry is written and nobody is notified.
        @Override
        public void onErrorMessage(Call call, Exception e, ResponseEntity r, int id) {

        }
    };

    /**
     * With flag true, an existing row for the same role and type is updated instead of a second
     * one being inserted; with flag false a row is always inserted. The WaveEntity carries the
     * entity in its update slot or its new-entity slot so listeners can tell which happened.
     */
    private void notifyDataChange(ElneriaApplication context, TimeLineEntity timeline, boolean flag, boolean newTip) {
        WaveEntity waveEntity = new WaveEntity();
        long insertId;
        if (flag && OperationDB.getTimeLineCountByType(context, timeline.getRole_id(), timeline.getType()) > 0) {
            insertId = OperationDB.updateTimeLineIndex(ElneriaApplication.getContext(), timeline);
            waveEntity.setUpdateEntity(timeline);
        } else {
            insertId = OperationDB.insertTimeLineIndexDB(context, timeline);
            waveEntity.setTimeLineEntity(timeline);
        }
        // The id from the update or insert is set before initDynData and before listeners see the
        // entity.
        timeline.setId(insertId);
        timeline.initDynData();
        // Listeners are told only about the role currently selected in the application; types 66,
        // 67 and 69 further require that role to be the main role.
        if (newTip && timeline.getRole_id() == context.getRole_id()) {
            if (timeline.getType() == 67 || timeline.getType() == 66 || timeline.getType() == 69) {
                if (timeline.getRole_id() == context.getMainRole().getRole_id())
                    DynamicDataChange.getInstance().notifyDataChange(waveEntity);
            } else {
                DynamicDataChange.getInstance().notifyDataChange(waveEntity);
            }
        }

    }

    /**
     * wifi时间线专用
     */
    private void createWifiNotify(ElneriaApplication context, TimeLineEntity tempTimeLineEntity) {
        long local_id = context.getUser_id();
        String content = tempTimeLineEntity.getContent();
        ArrayList<RoleEntity> lists = OperationDB_Role.selectAllRoleByUserId(context, local_id);
        WaveEntity waveEntity = new WaveEntity();
        // The same TimeLineEntity and WaveEntity are reused on every pass, so each iteration
        // overwrites the role id and id set by the previous one, and listeners receive that shared
        // object.
        for (RoleEntity roleEntity : lists) {
            if (!roleEntity.isBaby() && roleEntity.getRole_id() != context.getMainRoleId()
                    && (Integer) SharedPreferenceUtils.getValue(context, "specialtips", "59_isChecked_" + roleEntity.getRole_id(), Integer.class) == 0
                    && OperationDB_BodyIndex.getBodyIndexCount(context, roleEntity.getRole_id()) == 0) {
                tempTimeLineEntity.setRole_id(roleEntity.getRole_id());
                // The content captured before the loop is set again on each pass, so every role's
                // row gets the text the entity had on entry.
                tempTimeLineEntity.setContent(content);
                long insertID = 0;
                // Same upsert as notifyDataChange: insert when no row of this type exists for the
                // role, otherwise update.
                if (OperationDB.getTimeLineCountByType(context, roleEntity.getRole_id(), tempTimeLineEntity.getType()) <= 0) {
                    insertID = OperationDB.insertTimeLineIndexDB(context, tempTimeLineEntity);
                    waveEntity.setTimeLineEntity(tempTimeLineEntity);
                } else {
                    insertID = OperationDB.updateTimeLineIndex(context, tempTimeLineEntity);
                    waveEntity.setUpdateEntity(tempTimeLineEntity);
                }
                tempTimeLineEntity.setId(insertID);
                tempTimeLineEntity.initDynData();
                if (roleEntity.getRole_id() == context.getRole_id())
                    DynamicDataChange.getInstance().notifyDataChange(waveEntity);
            }
        }
    }
}
