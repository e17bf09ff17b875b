/*
 * Plain holder for two int flags and a message string, with no logic tying them together.
 */
package com.milaRio.model.dynamic;

public class MotionEstimationRuleEntity {

	private int  button_change_target;
	
	private int face_flag;
	
	private String message_face;
	
	/**
	 * Accessor names differ from field names: ChangeTargetFlag maps to button_change_target.
	 */
	public void setChangeTargetFlag(int button_change_target){
		this.button_change_target = button_change_target;
	}
	
	public int getChangeTargetFlag(){
		return button_change_target;
	}
	
	public void setFaceFlag(int face_flag){
		this.face_flag = face_flag;
	}
	
	public int getFaceFlag(){
		return face_flag;
	}
	
	public void setFaceMessage(String message_face){
		this.message_face = message_face;
	}
	
	public String getFaceMessage(){
		return message_face;
	}
}
