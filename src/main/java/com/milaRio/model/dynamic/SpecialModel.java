/*
 * Holds a weight card parsed from JSON in the same way as PinBaoModel, but takes only the message
 * from the body section. The constructor parses data, then action, then layout, then share text,
 * and stores state last. Several values go into fields inherited from BigTagModel (bodyScore, the
 * role ID, shareContent, shareCharacter, shareBackground), and the overridden getters expose them.
 * Each parsing step catches its own JSONException, so a missing key stops only the rest of that
 * step.
 */
package com.milaRio.model.dynamic;

import org.json.JSONException;
import org.json.JSONObject;

public class SpecialModel extends BigTagModel{

	private String state;
	private int actionType;
	private long bodyIndexId;
	private long roleId;
	private long userId;
	private String message;
	private String weight;
	private String bodyFat;
	private String name;
	private String time;
	private String layoutModel;
	
	public SpecialModel(JSONObject dataModel , JSONObject actionModel , String layoutModel , JSONObject shareModel , String state) {
		initDataModel(dataModel,layoutModel);
		initActionModel(actionModel);
		initLayoutModel(layoutModel);
		initShareModel(shareModel);
		this.state = state;
	}
	
	private void initDataModel(JSONObject dataModel , String layoutModel) {
		try {
			// If body is missing, head is never read and all five data fields stay null.
			JSONObject bodyMode = dataModel.getJSONObject("body");
			this.message = bodyMode.getString("message");
			JSONObject headModel = dataModel.getJSONObject("head");
			this.bodyFat = headModel.getString("bodyFat");
			this.name = headModel.getString("name");
			this.weight = headModel.getString("weight");
			this.time = headModel.getString("time");
			// score is optional; without it the inherited bodyScore is left unchanged.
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
			
			// The IDs come as strings and are parsed to long; a missing key leaves that ID and the
			// later ones at 0 and skips setRoleID.
			this.bodyIndexId = Long.parseLong(paramsModel.getString("bodyIndexId"));
			this.roleId = Long.parseLong(paramsModel.getString("roleId"));
			this.userId = Long.parseLong(paramsModel.getString("userId"));
			
			// Passes roleId to the base class, which reads it through its own role-ID accessor.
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
			this.shareCharacter = shareModel.getString("shareCharacter");
			this.shareBackground = shareModel.getString("shareBackground");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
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

	@Override
	public String getShareCharacter() {
		// These overrides expose the inherited share fields that initShareModel filled; the
		// setters after them replace those values.
		return shareCharacter;
	}

	public void setShareCharacter(String shareCharacter) {
		this.shareCharacter = shareCharacter;
	}

	@Override
	public String getShareBackground() {
		return shareBackground;
	}

	public void setShareBackground(String shareBackground) {
		this.shareBackground = shareBackground;
	}
	
}
