/*
 * Builds a first-day-of-use feed card from three JSON objects and two strings. The constructor
 * runs the data, action, layout and share initialisers and then stores the state. Each JSON
 * initialiser catches JSONException and prints it, so a missing key leaves that section's later
 * fields at their defaults (null or 0) while construction still finishes. Some parsed values go
 * into inherited members: bodyScore, shareCharacter and shareBackground, and the role id through
 * setRoleID. The overridden getters return this class's copies of the layout, share content, state
 * and body score.
 */
package com.milaRio.model.dynamic;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第一天使用App
 */

public class FirstDayModel extends BigTagModel {
    /**
     * Filled from the action JSON: "actionType" and the three ids under "params".
     */
    private int actionType;
    private long bodyIndexId;
    private long roleId;
    private long userId;

    /**
     * Filled from the "body" and "head" objects of the data JSON.
     */
    private String bodyType;
    private int score;
    private String rankInfo;
    private String bodyFat;
    private String name;
    private String weight;
    private String time;

    /**
     * layoutModel is stored as given; shareContent comes from the share JSON; state is passed
     * straight into the constructor.
     */
    private String layoutModel;
    private String shareContent;
    private String state;

    /**
     * A null JSONObject argument is not checked, so the NullPointerException from its first lookup
     * leaves the constructor uncaught.
     */
    public FirstDayModel(JSONObject dataModel, JSONObject actionModel, String layoutModel, JSONObject shareModel, String state){
        initDataModel(dataModel);
        initActionModel(actionModel);
        initLayoutModel(layoutModel);
        initShareModel(shareModel);
        this.state = state;
    }

    /**
     * One try block covers both objects, so the first missing key ends the parse. For example, if
     * "body" lacks "rankInfo", none of the "head" fields are read.
     */
    private void initDataModel(JSONObject dataModel){
        try {
            JSONObject body = dataModel.getJSONObject("body");
            bodyType = body.getString("bodyType");
            score = body.getInt("score");
            rankInfo = body.getString("rankInfo");

            JSONObject head = dataModel.getJSONObject("head");
            bodyFat = head.getString("bodyFat");
            name = head.getString("name");
            weight = head.getString("weight");
            time = head.getString("time");
            // The head score is optional and is kept as a string in the inherited bodyScore.
            // Without it, bodyScore keeps whatever value it already had.
            if(head.has("score")){
                this.bodyScore = head.getString("score");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initActionModel(JSONObject actionModel){
        try {
            actionType = actionModel.getInt("actionType");

            JSONObject params = actionModel.getJSONObject("params");
            // The ids arrive as strings and are parsed. A non-numeric value throws
            // NumberFormatException, which the JSONException catch does not handle.
            bodyIndexId = Long.parseLong(params.getString("bodyIndexId"));
            roleId = Long.parseLong(params.getString("roleId"));
            userId = Long.parseLong(params.getString("userId"));
            // The parsed role id is also handed to the inherited setRoleID.
            setRoleID(roleId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initLayoutModel(String layoutModel){
        this.layoutModel = layoutModel;
    }

    private void initShareModel(JSONObject shareModel){
        try {
            shareContent = shareModel.getString("shareContent");
            // These two share values are written into inherited fields rather than into fields of
            // this class.
            this.shareCharacter = shareModel.getString("shareCharacter");
            this.shareBackground = shareModel.getString("shareBackground");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public long getBodyIndexId() {
        return bodyIndexId;
    }

    public void setBodyIndexId(long bodyIndexId) {
        this.bodyIndexId = bodyIndexId;
    }

    public long getRoleId() {
        return roleId;
    }

    /**
     * Changes only this class's field. The value given to the inherited setRoleID during
     * construction stays as it was.
     */
    public void setRoleId(long roleId) {
        this.roleId = roleId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getBodyType() {
        return bodyType;
    }

    public void setBodyType(String bodyType) {
        this.bodyType = bodyType;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getRankInfo() {
        return rankInfo;
    }

    public void setRankInfo(String rankInfo) {
        this.rankInfo = rankInfo;
    }

    public String getBodyFat() {
        return bodyFat;
    }

    public void setBodyFat(String bodyFat) {
        this.bodyFat = bodyFat;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String getLayoutModel() {
        return layoutModel;
    }

    public void setLayoutModel(String layoutModel) {
        this.layoutModel = layoutModel;
    }

    @Override
    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    @Override
    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Returns the inherited field, which only initDataModel sets, from the optional head "score".
     */
    @Override
    public String getBodyScore() {
        return bodyScore;
    }
}
