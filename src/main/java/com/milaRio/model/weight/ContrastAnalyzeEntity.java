/*
 * Holds one weight-contrast analysis result that is built from org.json objects and kept
 * Serializable. The one-argument constructor reads every field, including body age and the doctor
 * comment, from a single object. The three-argument constructor reads the base strings from one
 * object and the optional weight and fat boxes from its nested "contrastChangeBody". It takes body
 * age as a parameter and reads the doctor comment from a second object. putDoctorComment can later
 * replace the comment on its own. Every parser catches JSONException and only prints it, so a
 * missing required key leaves the rest of the fields at null or 0.
 */
package com.milaRio.model.weight;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ContrastAnalyzeEntity implements Serializable {

	public String pinbaoImgUrl;//品保图URL	    
    public String doctorImgUrl;//用户形象图
    public String contrastChange;//对比分析
    public String doctorGuide;//医生指导语
    /**
     * Kept as the raw string from the JSON, so callers compare text values such as "2" rather than
     * ints.
     */
    public String showBodyNewState;//0：不显示；
    								//1：以健康机构对比指标变化；
    							    //2：单体水指数比对；
    							    //3：身形评估内容
    public int bodyAge;//身体年龄
    /**
     * Set only by the three-argument constructor, from contrastChangeBody.message; it stays null
     * otherwise or when that key is absent.
     */
    public String changeInfo;
    /**
     * The four weight fields come from contrastChangeBody.leftBox keys dialog, unit, value and
     * mark, each filled only when its own key is present.
     */
    public String weightTitle;
    public String weightUnit;
    public String weightValue;
    public String weightType;
    /**
     * The four fat fields mirror the weight ones but come from contrastChangeBody.rightBox.
     */
    public String fatTitle;
    public String fatUnit;
    public String fatValue;
    public String fatType;
    /**
     * Null until one of the constructors or putDoctorComment gets past the point where it creates
     * the comment; it can then still hold nulls if a later key was missing.
     */
    public DoctorComment doctorComment; 
    
    
    public ContrastAnalyzeEntity() {
		super();
	}
    
    /**
     * The keys are read in order, and getString or getInt throws on the first missing key, which
     * skips everything after it. For example, without "bodyAge" the five strings are set, bodyAge
     * stays 0 and doctorComment stays null. A null object throws NullPointerException, which this
     * catch does not handle.
     */
    public ContrastAnalyzeEntity(JSONObject object) {
    	super();
        try {
        	pinbaoImgUrl = object.getString("pinbaoImgUrl");	    
        	doctorImgUrl = object.getString("doctorImgUrl");
        	contrastChange = object.getString("contrastChange");
        	doctorGuide = object.getString("doctorGuide");
        	showBodyNewState = object.getString("showBodyNewState");
        	bodyAge = object.getInt("bodyAge");
        	JSONObject comObject = object.getJSONObject("doctorComment");
        	// The comment object is created before any of its keys are read, so a missing
        	// "comment" key leaves a non-null DoctorComment whose fields are all null.
        	doctorComment = new DoctorComment();
        	doctorComment.comment = comObject.getString("comment");
        	doctorComment.dietReasonImgUrl = comObject.getString("dietReasonImgUrl");
        	doctorComment.dietReasonTitle = comObject.getString("dietReasonTitle");
        	doctorComment.dietReasonContent = comObject.getString("dietReasonContent");
        	doctorComment.exerciseReasonImgUrl = comObject.getString("exerciseReasonImgUrl");
        	doctorComment.exerciseReasonTitle = comObject.getString("exerciseReasonTitle");
        	doctorComment.exerciseReasonContent = comObject.getString("exerciseReasonContent");
        	doctorComment.dietAdviseImgUrl = comObject.getString("dietAdviseImgUrl");
        	doctorComment.dietAdviseTitle = comObject.getString("dietAdviseTitle");
        	doctorComment.dietAdviseContent = comObject.getString("dietAdviseContent");
        	doctorComment.exerciseAdviseImgUrl = comObject.getString("exerciseAdviseImgUrl");
        	doctorComment.exerciseAdviseTitle = comObject.getString("exerciseAdviseTitle");
        	doctorComment.exerciseAdviseContent = comObject.getString("exerciseAdviseContent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the one-argument form, body age is not read from JSON but taken from currentBodyAge,
     * and the doctor comment comes from dp instead of a nested key.
     */
    public ContrastAnalyzeEntity(JSONObject object, int currentBodyAge, JSONObject dp) {
        super();
        try {
            pinbaoImgUrl = object.getString("pinbaoImgUrl");
            doctorImgUrl = object.getString("doctorImgUrl");
            contrastChange = object.getString("contrastChange");
            doctorGuide = object.getString("doctorGuide");
            showBodyNewState = object.getString("showBodyNewState");
            
            // contrastChangeBody is optional: the has() check keeps its absence from throwing, and
            // the weight, fat and changeInfo fields then stay null.
            JSONObject jsonObject = null;
            if(object.has("contrastChangeBody")){
            	jsonObject = object.getJSONObject("contrastChangeBody");
            }
            
            if(jsonObject!=null){
            	
            	if(jsonObject.has("message")){
            		changeInfo = jsonObject.getString("message");
                }
                
                // Each box key is guarded by has(), so a partial box fills only the fields it
                // carries.
                if(jsonObject.has("leftBox")){
                	JSONObject left = jsonObject.getJSONObject("leftBox");
                	if(left.has("dialog")){
                		weightTitle = left.getString("dialog");
                    }
                	
                	if(left.has("unit")){
                		weightUnit = left.getString("unit");
                    }
                	
                	if(left.has("value")){
                		weightValue = left.getString("value");
                    }
                	
                	if(left.has("mark")){
                		weightType = left.getString("mark");
                    }
                }
                
                if(jsonObject.has("rightBox")){
                	JSONObject right = jsonObject.getJSONObject("rightBox");
                	if(right.has("dialog")){
                		fatTitle = right.getString("dialog");
                    }
                	
                	if(right.has("unit")){
                		fatUnit = right.getString("unit");
                    }
                	
                	if(right.has("value")){
                		fatValue = right.getString("value");
                    }
                	
                	if(right.has("mark")){
                		fatType = right.getString("mark");
                    }
                }
            }
            
            // Reached only if all five required base strings were present; otherwise bodyAge stays
            // 0 even though currentBodyAge was passed in.
            bodyAge = currentBodyAge;
        	
        	// A null dp throws NullPointerException at the first getString, and the JSONException
        	// catch does not handle it.
        	JSONObject comObject = dp;
        	doctorComment = new DoctorComment();
        	doctorComment.comment = comObject.getString("comment");
        	doctorComment.dietReasonImgUrl = comObject.getString("dietReasonImgUrl");
        	doctorComment.dietReasonTitle = comObject.getString("dietReasonTitle");
        	doctorComment.dietReasonContent = comObject.getString("dietReasonContent");
        	doctorComment.exerciseReasonImgUrl = comObject.getString("exerciseReasonImgUrl");
        	doctorComment.exerciseReasonTitle = comObject.getString("exerciseReasonTitle");
        	doctorComment.exerciseReasonContent = comObject.getString("exerciseReasonContent");
        	doctorComment.dietAdviseImgUrl = comObject.getString("dietAdviseImgUrl");
        	doctorComment.dietAdviseTitle = comObject.getString("dietAdviseTitle");
        	doctorComment.dietAdviseContent = comObject.getString("dietAdviseContent");
        	doctorComment.exerciseAdviseImgUrl = comObject.getString("exerciseAdviseImgUrl");
        	doctorComment.exerciseAdviseTitle = comObject.getString("exerciseAdviseTitle");
        	doctorComment.exerciseAdviseContent = comObject.getString("exerciseAdviseContent");
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
	
    /**
     * Discards any earlier comment before parsing, so a missing key here leaves a fresh, partly
     * filled comment instead of the previous one.
     */
    public void putDoctorComment(JSONObject comObject){
    	try {
    		doctorComment = new DoctorComment();
			doctorComment.comment = comObject.getString("comment");
	    	doctorComment.dietReasonImgUrl = comObject.getString("dietReasonImgUrl");
	    	doctorComment.dietReasonTitle = comObject.getString("dietReasonTitle");
	    	doctorComment.dietReasonContent = comObject.getString("dietReasonContent");
	    	doctorComment.exerciseReasonImgUrl = comObject.getString("exerciseReasonImgUrl");
	    	doctorComment.exerciseReasonTitle = comObject.getString("exerciseReasonTitle");
	    	doctorComment.exerciseReasonContent = comObject.getString("exerciseReasonContent");
	    	doctorComment.dietAdviseImgUrl = comObject.getString("dietAdviseImgUrl");
	    	doctorComment.dietAdviseTitle = comObject.getString("dietAdviseTitle");
	    	doctorComment.dietAdviseContent = comObject.getString("dietAdviseContent");
	    	doctorComment.exerciseAdviseImgUrl = comObject.getString("exerciseAdviseImgUrl");
	    	doctorComment.exerciseAdviseTitle = comObject.getString("exerciseAdviseTitle");
	    	doctorComment.exerciseAdviseContent = comObject.getString("exerciseAdviseContent");
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    
    /**
     * Being a non-static inner class, each DoctorComment holds a reference to its enclosing
     * ContrastAnalyzeEntity and can only be created through an instance.
     */
    public class DoctorComment implements Serializable{
    	public String comment;
        public String dietReasonImgUrl;
        public String dietReasonTitle;
        public String dietReasonContent;
        public String exerciseReasonImgUrl;
        public String exerciseReasonTitle;
        public String exerciseReasonContent;
        public String dietAdviseImgUrl;
        public String dietAdviseTitle;
        public String dietAdviseContent;
        public String exerciseAdviseImgUrl;
        public String exerciseAdviseTitle;
        public String exerciseAdviseContent;
    }
}
