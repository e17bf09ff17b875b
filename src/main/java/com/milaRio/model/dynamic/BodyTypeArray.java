/*
 * Maps a body-type code from 1 to 9 to a Chinese label, with score or sex choosing between
 * variants for some codes.
 */
package com.milaRio.model.dynamic;

public class BodyTypeArray {
	
	public static final int TYPE_WEIGHT =1;
	public static final int TYPE_SPORT = 2;
	
	
	
/**
 * A score above 60 picks the first label for codes 1, 2, 7 and 9. Sex 1 picks the first variant
 * for codes 3, 6 and 8, and for 9 when the score is 60 or less. Any other code gives the
 * machine-error label.
 */
public static String	 getBodyTypeStrInner(int body_type ,int sex , int score ) {
	String message="";
	switch (body_type) {
	case TYPE_WEIGHT:
		message = score > 60 ? "隐性肥胖" : "隐性胖";
		break;
	case TYPE_SPORT:
		message = score > 60 ? "肥胖型" : "偏胖型";
		break;
	case 3:
		message = sex == 1 ? "肌肉型偏胖" : "运动型偏胖";
		break;
	case 4:
		message = "缺乏锻炼型";
		break;
	case 5:
		message = "标准型";
		break;
	case 6:
		message = sex == 1 ? "标准肌肉型" : "标准运动型";
		break;
	case 7:
		message = score > 60 ? "消瘦型" : "偏瘦型";
		break;
	case 8:
		message = sex == 1 ? "偏瘦肌肉型" : "偏瘦运动型";
		break;
	case 9:
		if(score > 60)
		{
			message = "肌肉型";
		} 
		else 
		{
			message = sex == 1 ? "肌肉发达型" : "运动健美型";
		}
		break;

	default:
		message = "机器错误";
		break;
	}
	return message;
}

}
