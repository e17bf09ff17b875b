/*
 * Plain mutable holder for body-shape results. It holds two float arrays, a waist-to-hip ratio, a
 * mode type with its message, assessment codes for waist and waist-to-hip, and a face flag plus a
 * percent for each of those two. Each field is reached only through its own Get/Set pair. No value
 * is checked or derived, and unset fields keep Java's zero or null defaults.
 */
package com.milaRio.model.dynamic;

public class BodyModeEntity {
	
	
	public  void SetWhrFaceFlag(int whr_face_flag){
		this.whr_face_flag  = whr_face_flag;
	}
	
	public  int GetWhrFaceFlag(){
		return this.whr_face_flag ;
	}
	
	
	public  void SetWhrPercent(float whr_percent){
		this.whr_percent  = whr_percent;
	}
	
	public  float GetWhrPercent(){
		return this.whr_percent ;
	}
	
	
	
	public  void SetWaistFaceFlag(int waist_face_flag){
		this.waist_face_flag  = waist_face_flag;
	}
	
	public  int GetWaistFaceFlag(){
		return this.waist_face_flag ;
	}
	
	
	public  void SetWaistPercent(float waist_percent){
		this.waist_percent  = waist_percent;
	}
	
	public  float GetWaistPercent(){
		return this.waist_percent ;
	}
	
	
	
	
	/**
	 * The array setters store the caller's reference. Later changes the caller makes to that array
	 * show through the matching getter.
	 */
	private   float [] whrArray;
	private   float [] waistArray;
	private  float  waisttohip; //腰臀比
	private  int modetype;
	private  int waistassess; //腰围评估
	private  int whrassess; //腰臀比评估
	private  String modetype_message;
	
	/**
	 * The face flag and percent come in waist and whr pairs, set apart from the assessment codes
	 * above. Nothing here keeps a pair consistent with its code.
	 */
	private int waist_face_flag;
	private float waist_percent;
	private int whr_face_flag;
	private float whr_percent; 
	
	
	public float[] GetWhrArray(){
		return this.whrArray;
	}
	
	public void SetWhrArray(float[]  tmp){
		this.whrArray  = tmp ;
	}
	
	
	public float[] GetWaistArray(){
		return this.waistArray;
	}
	
	public void SetWaistArray(float[]  tmp){
		this.waistArray  = tmp ;
	}
	
	
	
	
	
	public float GetWaistToHip(){
		return this.waisttohip;
	}
	
	public void SetWaistToHip(float  tmp){
		this.waisttohip  = tmp ;
	}
	
	
	public int GetModeType(){
		return this.modetype;
	}
	
	public void SetModeType(int  tmp){
		this.modetype  = tmp ;
	}
	
	
	public int GetWaistAssess(){
		return this.waistassess;
	}
	
	public void SetWaistAssess(int  tmp){
		this.waistassess  = tmp ;
	}
	
	public int GetWhrAssess(){
		return this.whrassess;
	}
	
	public void SetWhrAssess(int  tmp){
		this.whrassess  = tmp ;
	}

	public String GetModeTypeMessage(){
		return this.modetype_message;
	}
	
	public void SetModeTypeMessage(String  tmp){
		this.modetype_message  = tmp ;
	}
	
}
