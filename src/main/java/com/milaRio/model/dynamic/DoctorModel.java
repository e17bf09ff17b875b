/*
 * Builds a display model for a character card from three JSON objects (data, action, share) plus a
 * layout code and a state string. The constructor parses data, then action, then records the
 * layout, then parses share, and finally stores the state; each parser catches its own
 * JSONException, so a missing key leaves the rest of that parser's fields unset without stopping
 * the next parser. Layout "1A" fills the left and right dialog maps and "1B" fills the single
 * dialog map. Some values it writes, such as the score and the share character and background, are
 * fields inherited from BigTagModel.
 */
package com.milaRio.model.dynamic;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DoctorModel extends BigTagModel {
    private HashMap<String, String> rightDialogBox;//{"dialog":"value", "unit":"kg", "dialogBox":"biggest", "value":"70.0", "mark":"big"}
    private HashMap<String, String> leftDialogBox;//{"dialog":"value", "unit":"kg", "dialogBox":"biggest", "value":"70.0", "mark":"big"}
    private HashMap<String, String> singleDialogBox;//keys: dialog, character, dialogBox, message
    private String message;
    private String bodyFat;
    private String name;
    private String weight;
    private String time;
    private int actionType;//跳转类型
    private long bodyIndexId;//体重id
    private long roleId;//角色id
    private long userId;
    private String layoutModel;//布局标识
    private String state;//数据类型
    private String character;//形象标识
    private String shareContent;//分享字
    /**
     * Starts as an empty string so getBackground returns "" rather than null when the layout is
     * neither "1A" nor "1B" or parsing stops before background is read.
     */
    private String background = "";//背景

    /**
     * initDataModel must run first because it creates the three dialog maps that toString later
     * reads.
     */
    public DoctorModel(JSONObject dataEntity, JSONObject actionEntity, String layout, JSONObject shareEntity, String state) {
        initDataModel(dataEntity, layout);
        initActionModel(actionEntity);
        initLayoutModel(layout);
        initShareModel(shareEntity);

        this.state = state;
    }

    public String getBackground() {
        return background;
    }

    @Override
    public String toString() {
        // All three maps are created at the start of initDataModel, before any parsing, so these
        // calls see an empty map, never null.
        return character + "+"+message + "+"+ bodyFat + "+"+ name + "+" + weight + "+" + time + "+" + layoutModel + "+" + rightDialogBox.toString() + "+" + leftDialogBox.toString() + "+" + singleDialogBox.toString();
    }

    private void initDataModel(JSONObject dataEntity, String layout) {
        rightDialogBox = new HashMap<String, String>();
        leftDialogBox = new HashMap<String, String>();
        singleDialogBox = new HashMap<String, String>();
        try {
            JSONObject body = dataEntity.getJSONObject("body");
            // The layout check is null-safe: a null or unknown layout skips both branches and goes
            // straight to the head fields.
            if (layout != null && layout.equals("1A")) {
                // In "1A" the reads run right dialog, character, background, left dialog, message;
                // if the right box lacks "mark", the right map keeps its first four entries and
                // the left dialog, message and all head fields stay unset.
                JSONObject rightDialog = body.getJSONObject("rightDialogBox");
                rightDialogBox.put("dialog", rightDialog.getString("dialog"));
                rightDialogBox.put("unit", rightDialog.getString("unit"));
                rightDialogBox.put("dialogBox", rightDialog.getString("dialogBox"));
                rightDialogBox.put("value", rightDialog.getString("value"));
                rightDialogBox.put("mark", rightDialog.getString("mark"));
                character = body.getString("character");
                background = body.getString("background");

                JSONObject leftDalog = body.getJSONObject("leftDialogBox");
                leftDialogBox.put("dialog", leftDalog.getString("dialog"));
                leftDialogBox.put("unit", leftDalog.getString("unit"));
                leftDialogBox.put("dialogBox", leftDalog.getString("dialogBox"));
                leftDialogBox.put("value", leftDalog.getString("value"));
                leftDialogBox.put("mark", leftDalog.getString("mark"));

                message = body.getString("message");
            } else if (layout != null && layout.equals("1B")) {
                character = body.getString("character");
                message = body.getString("message");
                singleDialogBox.put("dialog", body.getString("dialog"));
                // character is read from body twice, into the field and into the single dialog
                // map, so both hold the same value.
                singleDialogBox.put("character", body.getString("character"));
                singleDialogBox.put("dialogBox", body.getString("dialogBox"));
                singleDialogBox.put("message", body.getString("message"));
                background = body.getString("background");
            }

            // Head parsing comes after the layout branch in the same try block, so any failure in
            // that branch also leaves bodyFat, name, weight, time and score unset.
            JSONObject head = dataEntity.getJSONObject("head");
            bodyFat = head.getString("bodyFat");
            name = head.getString("name");

            weight = head.getString("weight");
            time = head.getString("time");
            // score is optional; when absent, the inherited bodyScore keeps whatever value it
            // already had.
            if (head.has("score")) {
                bodyScore = head.getString("score");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initActionModel(JSONObject actionEntity) {
        try {
            // actionType must be an int and params must be present; the three ids arrive as
            // strings and are parsed to long.
            actionType = actionEntity.getInt("actionType");
            JSONObject params = actionEntity.getJSONObject("params");
            // Long.parseLong throws NumberFormatException on a non-numeric string such as "abc";
            // the catch below only covers JSONException, so that error propagates out of the
            // constructor.
            bodyIndexId = Long.parseLong(params.getString("bodyIndexId"));
            roleId = Long.parseLong(params.getString("roleId"));
            userId = Long.parseLong(params.getString("userId"));
            // Passes the role id to the BigTagModel setter as well, so the base class and this
            // class hold the same value.
            setRoleID(roleId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initLayoutModel(String layoutModel) {
        this.layoutModel = layoutModel;
    }

    private void initShareModel(JSONObject shareEntity) {
        try {
            // shareCharacter and shareBackground are inherited fields; if shareContent is missing,
            // neither of them is read.
            shareContent = shareEntity.getString("shareContent");
            shareCharacter = shareEntity.getString("shareCharacter");
            shareBackground = shareEntity.getString("shareBackground");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public HashMap<String, String> getRightDialogBox() {
        return rightDialogBox;
    }

    public void setRightDialogBox(HashMap<String, String> rightDialogBox) {
        this.rightDialogBox = rightDialogBox;
    }

    public HashMap<String, String> getLeftDialogBox() {
        return leftDialogBox;
    }

    public void setLeftDialogBox(HashMap<String, String> leftDialogBox) {
        this.leftDialogBox = leftDialogBox;
    }


    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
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

    public void setRoleId(long roleId) {
        this.roleId = roleId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    public String getLayoutModel() {
        return layoutModel;
    }

    public void setLayoutModel(String layoutModel) {
        this.layoutModel = layoutModel;
    }

    public String getCharacter() {
        return character;
    }

    public void setCharacter(String character) {
        this.character = character;
    }

    @Override
    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public HashMap<String, String> getSingleDialogBox() {
        return singleDialogBox;
    }

    public void setSingleDialogBox(HashMap<String, String> singleDialogBox) {
        this.singleDialogBox = singleDialogBox;
    }

    @Override
    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }


}
