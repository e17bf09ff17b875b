/*
 * Holds one weight-report card built from three JSON objects plus a layout string and a state
 * string. The constructor parses in a fixed order: data (body and head sections), then action
 * parameters, then layout, then share text, and it stores state last. Some values go into fields
 * inherited from BigTagModel (bodyScore, the role ID, shareCharacter, shareBackground), which the
 * base class and the overridden getters share. Each parsing step catches its own JSONException, so
 * a missing key stops only the rest of that step and leaves its later fields at their defaults.
 */
package com.milaRio.model.dynamic;

import org.json.JSONException;
import org.json.JSONObject;

public class PinBaoModel extends BigTagModel {

	private String state;
	private int actionType;
	private long bodyIndexId;
	private long roleId;
	private long userId;
	private String character;
	private String background;
	private String lianxu;
	private String message; // 体重变化信息
	private String weight;
	private String bodyFat;
	private String name; // 测量人
	private String time;
	private String shareContent;
	private String layoutModel;

	public PinBaoModel(JSONObject dataModel, JSONObject actionModel,
			String layoutModel, JSONObject shareModel, String state) {
		initDataModel(dataModel,layoutModel);
		initActionModel(actionModel);
		initLayoutModel(layoutModel);
		initShareModel(shareModel);
		this.state = state;
	}

	private void initDataModel(JSONObject dataModel , String layoutModel) {
		try {
			// If body is missing, this throws before head is read, so every field set in this
			// method stays null, the head fields included.
			JSONObject bodyMode = dataModel.getJSONObject("body");
			this.character = bodyMode.getString("character");
			this.background = bodyMode.getString("background");
			this.lianxu = bodyMode.getString("lianxu");
			this.message = bodyMode.getString("message");
			
			JSONObject headModel = dataModel.getJSONObject("head");
			this.bodyFat = headModel.getString("bodyFat");
			this.name = headModel.getString("name");
			this.weight = headModel.getString("weight");
			this.time = headModel.getString("time");

			// score is optional; without it the inherited bodyScore keeps whatever value it
			// already had.
			if (headModel.has("score")) {
				this.bodyScore = headModel.getString("score");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void initActionModel(JSONObject actionModel) {
		try {
			this.actionType = actionModel.getInt("actionType");
			JSONObject paramsModel = actionModel.getJSONObject("params");
			// The three IDs arrive as JSON strings and are parsed to long; a missing key leaves
			// that ID and the ones after it at 0.
			this.bodyIndexId = Long.parseLong(paramsModel.getString("bodyIndexId"));
			this.roleId = Long.parseLong(paramsModel.getString("roleId"));
			this.userId = Long.parseLong(paramsModel.getString("userId"));

			// Copies roleId into the base class, which its own role-ID accessor reads; if any
			// earlier line here throws, this call is skipped.
			this.setRoleID(roleId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initLayoutModel(String layoutModel) {
		this.layoutModel = layoutModel;
	}

	private void initShareModel(JSONObject shareModel) {

		try {
			this.shareContent = shareModel.getString("shareContent");
			// shareCharacter and shareBackground are inherited fields; only shareContent is
			// declared in this class.
			this.shareCharacter = shareModel.getString("shareCharacter");
			this.shareBackground = shareModel.getString("shareBackground");
		} catch (JSONException e) {

			e.printStackTrace();
		}

	}

	public String getCharacter() {
		return character;
	}

	public void setCharacter(String character) {
		this.character = character;
	}

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public String getLianxu() {
		return lianxu;
	}

	public void setLianxu(String lianxu) {
		this.lianxu = lianxu;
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
		// Overrides the base getter so callers holding a BigTagModel get the layout string passed
		// to the constructor.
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

}
