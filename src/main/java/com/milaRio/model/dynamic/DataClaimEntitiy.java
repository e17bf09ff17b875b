/*
 * Holds one weighing record to be matched to a role: the weight and impedance reported for a
 * device MAC, the account, candidate and assigned roles, and its place in a list adapter, on top
 * of the timeline item fields it inherits from Item. The constructor needs a Context, from which
 * it takes the application object and the current user id; the application later drives the
 * history branch of the abnormal-flag check, and the context supplies the fallback device name.
 * setType translates an incoming data type into Item type codes, setTime keeps two Item time
 * values in step, and toJson packs the claim fields into a JSONObject with the time in seconds.
 */
package com.milaRio.model.dynamic;

import android.content.Context;

import com.milaRio.R;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.db.OperationDB_Role;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.utils.AppUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DataClaimEntitiy extends Item {

    private int id;
    private int DynType;
    private long bodyId;//最新一条或怠惰匹配主体秤数据id
    private long timeLineId;//timeline 数据id
    /**
     * -1 marks an item not yet placed in the adapter; callers set the real index through
     * setPosition.
     */
    private int position = -1;//适配器 item postion
    private String mac;//蓝牙mac(根据手机蓝牙广播server返回的)
    private long user_id;//用户id
    private int state;
    private BodyIndexEntity body;
    private RoleEntity role;
    /**
     * Resolved once in the constructor; caculateAbnormalFlag reads from it whether the current
     * user has history and which role is current.
     */
    private ElneriaApplication app;
    private Context mContext;
    private String deviceName;//设备名字
    //服务端返回数据
    private int sex;
    private String name;
    private String claim_id;//服务器识别码
    private String head_portrait_url;//需要跟用户匹配头像id
    private long role_id;
    private float weight;//体重（服务器返回的）
    private int electric_resistance;//阻抗(服务器返回的)
    /**
     * Kept as raw JSON text and never parsed here; getMatchRoles hands back the same string that
     * was set.
     */
    private String matchRoles;//匹配到的账号规则(服务端返回来的json串)
    private long assign_role_id;
    private String assign_role_name = "";
    private boolean isToOtherRole;//是否分配到其他人
    private boolean isToConfirm;//是否需要确认
    private long assign_time;
    public static final String TA = "ta";
    /**
     * json
     */
    public static final String ROLE_ID = "role_id";
    /**
     * These JSON key names are only declared here; toJson in this class writes its own camelCase
     * keys and uses none of them.
     */
    public static final String ASSIGN_ROLE_NAME = "assign_role_name";
    public static final String ASSIGN_ROLE_ID = "assign_role_id";
    public static final String ASSIGN_TIME = "assign_time";
    public static final String LOCAL_SIMILAR_ROLE_NAME = "local_similar_role_name";
    public static final String LOCAL_SIMILAR_ROLE_ID = "local_similar_role_id";
    public static final String SIMILAR_ROLES = "similar_roles";
    private String timeLineContent;//本地匹配保存到模拟timeline 用于恢复之前匹配结果
    //数据状态类型
    public static final int TYPE_MATCH_AUTO = 1;//自动识别
    /**
     * The codes form two separate ranges, 1 to 10 and 100 to 106; the state field, which toJson
     * sends as "type", is a plain int and is not checked against this list.
     */
    public static final int TYPE_MATCH_BYHAND = 2;//怠惰匹配
    public static final int TYPE_KID_1 = 3;//儿童（未成人id<18）--服务端
    public static final int TYPE_UNKOWN_ADULT = 4;//未知成人 --服务端
    public static final int TYPE_UNKOWN_WAVE = 5;//未知成人--服务端 数据有效无法计算体质(只有体重)
    public static final int TYPE_UNKOWN_2_1 = 6;//未知儿童2-1 [阻抗 >1500]
    public static final int TYPE_UNKOWN_3 = 7;//未知儿童3 [18岁>= 年龄 > = 1岁]
    public static final int TYPE_CONFIRM = 8;//待确认
    public static final int TYPE_KID_2 = 9;//儿童（未成人id<18）--本地匹配一
    public static final int TYPE_KID_3 = 10;//儿童（未成人id<18）--本地匹配二
    public static final int TYPE_LOCAL_MATCHING_TWO = 100;//（18岁>=年龄 > = 1岁）同一帐号
    public static final int TYPE_LOCAL_MATCHING_THREE = 101;//（18岁>=年龄 > = 1岁）多个儿童
    public static final int TYPE_LOCAL_MATCHING_FOUR = 102;//（18岁>=年龄 > = 1岁）多个儿童 包括未成年角色
    public static final int TYPE_LOCAL_MATCHING_FIVE = 103;//年龄大于18岁，满足条件
    public static final int TYPE_LOCAL_MATCHING_SIX = 104;//年龄大于18岁，多个用户
    public static final int TYPE_LOCAL_MATCHING_SEVEN = 105;//年龄1岁以上18岁下
    public static final int TYPE_LOCAL_MATCHING_NEW = 106;//新用户


    /**
     * The Context must resolve through AppUtil to the application; user_id starts as that
     * application's current user and can be overwritten later by setUser_id.
     */
    public DataClaimEntitiy(Context context) {
        mContext = context;
        app = AppUtil.getApp(mContext);
        user_id = app.getUser_id();
    }

    public long getAssign_time() {
        return assign_time;
    }

    public void setAssign_time(long assign_time) {
        this.assign_time = assign_time;
    }

    public String getAssign_role_name() {
        return assign_role_name;
    }

    public void setAssign_role_name(String assign_role_name) {
        this.assign_role_name = assign_role_name;
    }

    public long getAssign_role_id() {
        return assign_role_id;
    }

    public void setAssign_role_id(long assign_role_id) {
        this.assign_role_id = assign_role_id;
    }

    public boolean isToOtherRole() {
        return isToOtherRole;
    }

    public void setToOtherRole(boolean toOtherRole) {
        isToOtherRole = toOtherRole;
    }

    public boolean isToConfirm() {
        return isToConfirm;
    }

    public void setToConfirm(boolean toConfirm) {
        isToConfirm = toConfirm;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDynType() {
        return DynType;
    }

    public void setDynType(int dynType) {
        DynType = dynType;
    }

    public long getTimeLineId() {
        return timeLineId;
    }

    public void setTimeLineId(long timeLineId) {
        this.timeLineId = timeLineId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public long getBodyId() {
        return bodyId;
    }

    public void setBodyId(long bodyId) {
        this.bodyId = bodyId;
    }

    public String getDeviceName() {
        // Lazy default: a read with no name stored caches the string resource, so calling
        // setDeviceName(null) and then reading again gives the resource text, not null.
        if (deviceName == null) {
            deviceName = mContext.getResources().getString(R.string.notice78);
        }
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    private int isFirst;//是否服务端第一次处理

    public int getIsFirst() {
        return isFirst;
    }

    public void setIsFirst(int isFirst) {
        this.isFirst = isFirst;
    }

    private int groupPosition;//分组postion group postion

    public int getGroupPosition() {
        return groupPosition;
    }

    public void setGroupPosition(int groupPosition) {
        this.groupPosition = groupPosition;
    }

    private boolean isClaimShow;

    public boolean isClaimShow() {
        return isClaimShow;
    }

    public void setClaimShow(boolean claimShow) {
        isClaimShow = claimShow;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public BodyIndexEntity getBody() {
        return body;
    }

    public void setBody(BodyIndexEntity body) {
        this.body = body;
    }

    public RoleEntity getRole() {
        return role;
    }

    /**
     * Loads the RoleEntity from the local role table by id and replaces role with the result; it
     * does not touch the role_id field, so the two can differ until setRole_id is also called.
     */
    public void setRole(Context mcontext, long role_id) {
        role = OperationDB_Role.selectRoleDB(mcontext, role_id);
    }


    /**
     * Returns the time field inherited from Item, the same value toJson divides by 1000.
     */
    @Override
    public long getTime() {
        return time;
    }

    @Override
    public void setTime(long time) {
        // Sets the tip time tag before the main time, so after one call both hold the same value.
        super.setTip_time_tag_src(time);
        super.setTime(time);
    }

    /**
     * 数据类型
     *
     * @param type
     */
    @Override
    public void setType(int type) {
        // Maps incoming types 2, 3, 4 and 5 to Item types 7, 15, 16 and 23, and type 5 also sets
        // view type 18. Any other value, for example 1, skips every branch and leaves the Item
        // type as it was.
        if (type == 2) {
            super.setType(7);
        } else if (type == 3) {
            super.setType(15);
        } else if (type == 4) {
            super.setType(16);
        } else if (type == 5) {
            super.setType(23);
            super.setViewType(18);
        }
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClaim_id() {
        return claim_id;
    }

    public void setClaim_id(String claim_id) {
        this.claim_id = claim_id;
    }

    public String getHead_portrait_url() {
        return head_portrait_url;
    }

    public void setHead_portrait_url(String head_portrait_url) {
        this.head_portrait_url = head_portrait_url;
    }

    public long getRole_id() {
        return role_id;
    }

    /**
     * Stores only the id; unlike setRole it performs no database lookup and leaves role unchanged.
     */
    public void setRole_id(Context mcontext, long role_id) {
        this.role_id = role_id;
    }

    public void setRole_id(long role_id) {
        this.role_id = role_id;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public int getElectric_resistance() {
        return electric_resistance;
    }

    public void setElectric_resistance(int electric_resistance) {
        this.electric_resistance = electric_resistance;
    }

    public String getMatchRoles() {
        return matchRoles;
    }

    public void setMatchRoles(String matchRoles) {
        this.matchRoles = matchRoles;
    }

    public void setTimeLineContent(String timeLineContent) {
        this.timeLineContent = timeLineContent;
    }

    public String getTimeLineContent() {
        return timeLineContent;
    }

    /**
     * (有lantin)判断某个本否为异常，结果写入 abnormal_flag：
     * 1：上升阀值；2：下降阀值；3：无数据；0正常
     */
    private void caculateAbnormalFlag(BodyIndexEntity body) {
        // The history branch delegates the flag to WeightAndFatWaveModel for the current role;
        // otherwise only the body fat decides between flags 0 and 3.
        if (app.getCurrentUserHasLatin()) {
            //有lantin历史比较先逻辑

            WeightAndFatWaveModel model = new WeightAndFatWaveModel(mContext, app.getCurrentRole(), body);
            int abnormalFlag = model.getWeightOrFatWaveFlag();
            JSONObject jsonAbnormal = new JSONObject();
            try {
                jsonAbnormal.put("abnormal_flag", abnormalFlag);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Only rising and falling results carry the compared measurement, with its millisecond
            // time divided by 1000 into seconds.
            if (abnormalFlag == 1 || abnormalFlag == 2) {
                try {
                    jsonAbnormal.put("weight", model.getComparedBodyIndex().getWeight());
                    jsonAbnormal.put("body_fat", model.getComparedBodyIndex().getBody_fat());
                    jsonAbnormal.put("time", model.getComparedBodyIndex().getTime() / 1000);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // JSON errors above are only printed, so the object attached here can lack the
            // compared fields when one of those puts failed.
            body.setAbnormalJsonObject(jsonAbnormal);
        } else {
            //无lantin历史比较先
            JSONObject jsonAbnormal = new JSONObject();
            // Without history, a body fat of 0 or less, for example a weight-only reading, keeps
            // flag 3, while any positive value such as 22.5 gives 0.
            int abnormalFlag = 3;
            if (body.getBody_fat() > 0) {
                abnormalFlag = 0;
            }
            try {
                jsonAbnormal.put("abnormal_flag", abnormalFlag);
                body.setAbnormalJsonObject(jsonAbnormal);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * All puts sit in one try block, so a JSONException, such as the one org.json raises for a NaN
     * or infinite weight, skips the remaining keys and returns a partly filled object.
     */
    public JSONObject toJson() {
        JSONObject jsonClaimEntity = new JSONObject();
        try {
            jsonClaimEntity.put("roleId", role_id);
            jsonClaimEntity.put("userId", user_id);
            jsonClaimEntity.put("electricResistance", electric_resistance);
            jsonClaimEntity.put("weight", weight);
            // Divides the millisecond time by 1000, so a time of 90000 is sent as 90.
            jsonClaimEntity.put("matchTime", time / 1000);
            // Android's org.json removes a key when put with null, so localMatchInfo and mac are
            // absent from the output when they were never set.
            jsonClaimEntity.put("localMatchInfo", timeLineContent);
            jsonClaimEntity.put("mac", mac);
            // The state value goes out under the key "type", not "state".
            jsonClaimEntity.put("type", state);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonClaimEntity;
    }

}
