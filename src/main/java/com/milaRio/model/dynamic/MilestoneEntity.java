/*
 * Parses a JSON array of milestone entries into MileItem objects, notes whether any entry has
 * emotion 0, and can save the raw array to shared preferences for the role. Both constructors go
 * through init. Invalid JSON text in the String constructor leaves list and jsonArray null. Inside
 * init, the first malformed entry stops the loop, and the items parsed before it are kept.
 */
package com.milaRio.model.dynamic;

import android.content.Context;

import com.milaRio.utils.SharedPreferenceUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 里程碑背景形象展示动作
 */
public class MilestoneEntity {
    /**
     * Null when the String constructor failed to parse its input.
     */
    public ArrayList<MileItem> list;
    private JSONArray jsonArray;

    /**
     * Set to 1 rather than counted up, so it is only ever 0 or 1.
     */
    public int goodMileCount = 0;

    public MilestoneEntity(JSONArray jsonArray) {
        init(jsonArray);
    }

    public MilestoneEntity(String s) {
        try {
            JSONArray jsonArray = new JSONArray(s);
            init(jsonArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void init(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
        list = new ArrayList<>();

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);

                // Each entry needs at least two strings here: index 0 becomes the foreground and
                // index 1 the background.
                JSONArray arr = obj.getJSONArray("background");
                String foreground = arr.getString(0);
                String background = arr.getString(1);

                int emotion = obj.getInt("emotion");
                String emotionImage = obj.getString("emotionImage");
                String image = obj.getString("image");
                String word = obj.getString("word");
                // shareInfo is optional and defaults to "".
                String shareInfo = "";
                if(obj.has("shareInfo")){
                    shareInfo = obj.getString("shareInfo");
                }

                MileItem item = new MileItem(background,foreground,emotion,emotionImage,image,word, shareInfo);
                if (item.emotion == 0) {
                    goodMileCount = 1;
                }

                list.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void saveToSp(Context context,long roleId){
        // Nothing is saved without a context or for an empty array. For role 42 the key is
        // "share_milestone42" in the "role_share" store, and the value is the original array text.
        if(context==null){
            return;
        }

        if(jsonArray!=null && jsonArray.length() > 0){
            SharedPreferenceUtils.putValue(context, "role_share", "share_milestone" + roleId, jsonArray.toString());
        }
    }

    /**
     * A non-static inner class, so each item needs an enclosing MilestoneEntity to be created.
     */
    public class MileItem {
        public String background;
        public String foreground;
        public int emotion;
        public String emotionImage;
        public String image;
        public String word;
        public String shareInfo;

        public MileItem(String background, String foreground, int emotion,
                        String emotionImage, String image, String word, String shareInfo) {
            this.background = background;
            this.foreground = foreground;
            this.emotion    = emotion;
            this.emotionImage = emotionImage;
            this.image = image;
            this.word = word;
            this.shareInfo = shareInfo;

        }
    }
}
