/*
 * Parses a JSON string into a Bundle of its nickname and figureurl strings; a missing key or
 * invalid JSON throws JSONException.
 */
package com.milaRio.thirdPart;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class SinaParser {
	
	
	public static  Bundle parserHome(String str) throws JSONException{
		Bundle bundle = new Bundle();
		JSONObject obj = new JSONObject(str);
		bundle.putString("nickname", obj.getString("nickname"));
		bundle.putString("figureurl", obj.getString("figureurl"));
		return  bundle;

	}
	
}
