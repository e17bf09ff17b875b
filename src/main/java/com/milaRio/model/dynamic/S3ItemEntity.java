/*
 * Public-field holder for one S3 item's role data, its prompt text and its button labels; only
 * contentBuilder3 starts non-null, as an empty string.
 */
package com.milaRio.model.dynamic;

import android.text.SpannableStringBuilder;

import org.json.JSONArray;

public class S3ItemEntity {

	public long role_id;
	public JSONArray similar_roles;
	public String assign_role_name;
	public long assign_time;

	public SpannableStringBuilder contentBuilder1;
	public String contentBuilder3 = "";
	public SpannableStringBuilder contentBuilder2;
	public String yesButton;
	public String noButton;

}
