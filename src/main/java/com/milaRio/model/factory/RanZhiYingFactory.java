/*
 * Turns JSON objects from camp-related responses into model objects. getRanZhiYingModle picks one
 * of three RanZhiYingModel subclasses by campType and fills it through parseRanZhiYingModel.
 * parseRanZhiYingAd and parseRanZhiYing read flat objects into an ad and an entity. parseToolBurn
 * turns a campInfo array into a list of ToolBurnEntity, each with its check-in counts and sport
 * progress. Most fields are copied only when their key is present and not JSON null. JSON errors
 * are printed rather than thrown, so callers may get null, a blank object or a partly filled one.
 */
package com.milaRio.model.factory;

import android.text.TextUtils;

import com.milaRio.R;
import com.milaRio.model.dynamic.CheckInEntity;
import com.milaRio.model.dynamic.ToolBurnEntity;
import com.milaRio.model.settings.RanZhiYingAd;
import com.milaRio.model.settings.RanZhiYingEntity;
import com.milaRio.model.settings.RanZhiYingGoingEntity;
import com.milaRio.model.settings.RanZhiYingModel;
import com.milaRio.model.settings.RanZhiYingOverEntity;
import com.milaRio.model.settings.RanZhiYingWaitEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RanZhiYingFactory {

    /**
     * Returns null when campType is missing, JSON null or empty. Only campHistory, isCamp and
     * isOpenCamp create a model; any other campType leaves the result null.
     */
    public static RanZhiYingModel getRanZhiYingModle(JSONObject object) {
        RanZhiYingModel modle=null;
        try {
            if (!object.isNull("campType")){
                String campType=object.getString("campType");
                if (!TextUtils.isEmpty(campType)){
                    if (campType.equals("campHistory")){ // 往期
                        modle=new RanZhiYingOverEntity();
                    }else  if (campType.equals("isCamp")){ // 进行中
                        modle=new RanZhiYingGoingEntity();
                    }else  if (campType.equals("isOpenCamp")){ // 等待中
                        modle=new RanZhiYingWaitEntity();
                    }
                    // campType is copied again inside parseRanZhiYingModel, so the model's stored
                    // campType matches the value that chose its class.
                    parseRanZhiYingModel(modle,object);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return modle;
    }

    /**
     * Copies optional fields into model; a field is set only when its key is present and not JSON
     * null, and otherwise the model keeps its earlier value. A JSONException, for example weeks
     * holding non-numeric text, stops copying at that field. Fields copied before it keep their
     * values, and the exception is printed, not rethrown.
     */
    private static void parseRanZhiYingModel(RanZhiYingModel model, JSONObject object){
        try {
            // beginTime is copied only when orderId is also present and not null; a beginTime with
            // no orderId is dropped.
            if (!object.isNull("orderId")){
                if (!object.isNull("beginTime")){
                    model.setBeginTime(object.getString("beginTime"));
                }
            }
            if (!object.isNull("endTime")){
                model.setEndTime(object.getString("endTime"));
            }
            if (!object.isNull("weeks")){
                model.setWeeks(object.getInt("weeks"));
            }
            if (!object.isNull("campId")){
                model.setCampId(object.getInt("campId"));
            }
            if (!object.isNull("campName")){
                model.setCampName(object.getString("campName"));
            }
            if (!object.isNull("campUrl")){
                model.setCampUrl(object.getString("campUrl"));
            }
            if (!object.isNull("hasNew")){
                model.setHasNew(object.getInt("hasNew"));
            }
            if (!object.isNull("campType")){
                model.setCampType(object.getString("campType"));
            }
            if (!object.isNull("time")){
                model.setTime(object.getString("time"));
            }
            if (object.has("showName") && !object.isNull("showName")){
                model.setShowName(object.getString("showName"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds an ad from whichever of its eleven keys are present and not null. On a JSONException,
     * such as id holding non-numeric text, the partly filled model is thrown away and a new empty
     * RanZhiYingAd is returned, so the result is never null.
     */
    public static RanZhiYingAd parseRanZhiYingAd(JSONObject obj){
        try {
            RanZhiYingAd model = new RanZhiYingAd();
            if (!obj.isNull("id"))
                model.setId(obj.getInt("id"));
            if (!obj.isNull("title"))
                model.setTitle(obj.getString("title"));
            if (!obj.isNull("desc"))
                model.setDesc(obj.getString("desc"));
            if (!obj.isNull("link"))
                model.setLink(obj.getString("link"));
            if (!obj.isNull("startTime"))
                model.setStartTime(obj.getString("startTime"));
            if (!obj.isNull("shareTitle"))
                model.setShareTitle(obj.getString("shareTitle"));
            if (!obj.isNull("shareUrl"))
                model.setShareUrl(obj.getString("shareUrl"));
            if (!obj.isNull("shareIcon"))
                model.setShareIcon(obj.getString("shareIcon"));
            if (!obj.isNull("shareLink"))
                model.setShareLink(obj.getString("shareLink"));
            if (!obj.isNull("shareDesc"))
                model.setShareDesc(obj.getString("shareDesc"));
            if (!obj.isNull("endTime"))
                model.setEndTime(obj.getString("endTime"));

            return model;
        } catch (JSONException e) {
            e.printStackTrace();
            return new RanZhiYingAd();
        }
    }

    /**
     * type is required: getInt throws when it is missing or not numeric, and the method then
     * prints the error and returns null. The other four keys are optional, but if shareInfo is
     * present it must be a JSON object, or the result is again null.
     */
    public static RanZhiYingEntity parseRanZhiYing(JSONObject obj){
        try {
            RanZhiYingEntity model = new RanZhiYingEntity();
            model.setType(obj.getInt("type"));
            if (!obj.isNull("shareInfo")){
                model.setshareInfo(obj.getJSONObject("shareInfo"));
            }
            if (!obj.isNull("myOrderUrl")){
                model.setmyOrderUrl(obj.getString("myOrderUrl"));
            }
            if (!obj.isNull("myCouponUrl")){
                model.setmyCouponUrl(obj.getString("myCouponUrl"));
            }
            if (!obj.isNull("myFatBurnUrl")){
                model.setMyFatBurnUrl(obj.getString("myFatBurnUrl"));
            }
            return model;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null when campInfo is missing, null or an empty array; otherwise it returns one
     * ToolBurnEntity per element, in array order. A JSONException in any element ends the parse.
     * The method then returns the entries built before that element, or null if the failure came
     * before the list was created, for example when campInfo is not an array.
     */
    public static ArrayList<ToolBurnEntity> parseToolBurn(JSONObject object){
        ArrayList<ToolBurnEntity> listLast=null;
        try {
            if (!object.isNull("campInfo")) {
                JSONArray array = object.getJSONArray("campInfo");
                if(array.length()>0){
                    listLast=new ArrayList<>();
                    for (int i = 0; i <array.length() ; i++) {
                        JSONObject modleJson = (JSONObject) array.get(i);
                        ToolBurnEntity entity=new ToolBurnEntity();
                        if (!modleJson.isNull("campName")) {
                            entity.mContent = modleJson.getString("campName");
                        }
                        if (!modleJson.isNull("time")) {
                            entity.mTime = modleJson.getString("time");
                        }
                        if (!modleJson.isNull("hasNew")) {
                            entity.mNum = modleJson.getInt("hasNew");
                        }
                        if (!modleJson.isNull("campType")) {
                            entity.campType = modleJson.getString("campType");
                        }

                        if (!modleJson.isNull("campId")) {
                            entity.campId = modleJson.getInt("campId");
                        }
                        // mIcon follows campType: isCamp selects burn_ing and isOpenCamp selects
                        // burn_wait. Any other type, such as campHistory, leaves mIcon at its
                        // default.
                        if (!TextUtils.isEmpty(entity.campType)){
                            if (entity.campType.equals("isCamp")){
                                entity.mIcon = R.drawable.burn_ing;
                            }else if (entity.campType.equals("isOpenCamp")){
                                entity.mIcon = R.drawable.burn_wait;
                            }
                        }
                        if (!modleJson.isNull("willBeCampUrl")) {
                            entity.mLinkUrl = modleJson.getString("willBeCampUrl");
                        }
                        if (!modleJson.isNull("showName")) {
                            entity.mshowName = modleJson.getString("showName");
                        }
                        if (!modleJson.isNull("campLeftUrl")) {
                            entity.campLeftUrl = modleJson.getString("campLeftUrl");
                        }
                        if (!modleJson.isNull("checkInUrl")) {
                            entity.checkInUrl = modleJson.getString("checkInUrl");
                        }
                        if (!modleJson.isNull("campUrl")) {
                            entity.campUrl = modleJson.getString("campUrl");
                        }
                        if (!modleJson.isNull("ifCheckIn")) {
                            entity.ifCheckIn = modleJson.getInt("ifCheckIn");
                        }
                        //sportPercentDTO
                        if (!modleJson.isNull("sportPercentDTO")){
                            JSONObject dto=modleJson.getJSONObject("sportPercentDTO");
                            // A JSON null or non-integer percent is skipped, so sportPercent keeps
                            // its default.
                            if (!dto.isNull("percent")){
                                try {
                                    // getString accepts either a number or a string, so 40 and
                                    // "40" both give 40. The narrow catch keeps one bad percent
                                    // from ending the parse of the whole list.
                                    entity.sportPercent = Integer.parseInt(dto.getString("percent"));
                                } catch (NumberFormatException nfe) {
                                    nfe.printStackTrace();
                                }
                            }
                            // Unlike percent, content and type are read whenever the key exists,
                            // with no isNull check.
                            if (dto.has("content")){
                                entity.sportContent = dto.getString("content");
                            }
                            if (dto.has("type")){
                                entity.sportType = dto.getInt("type");
                            }
                        }
                        if (!modleJson.isNull("weekIndex")) {
                            entity.weekIndex = modleJson.getInt("weekIndex");
                        }

                        // checkInNumber is required: getJSONArray throws when it is missing or
                        // null, which ends the whole parse at this element, unlike the optional
                        // keys above.
                        JSONArray checkInNumber=modleJson.getJSONArray("checkInNumber");
                        // Each entity gets its own list, which stays empty when checkInNumber is
                        // an empty array, so every added entity has a non-null list.
                        ArrayList<CheckInEntity> list=new ArrayList<>();
                        if(checkInNumber.length()>0){
                            for (int j = 0; j <checkInNumber.length() ; j++) {
                                JSONObject json = (JSONObject) checkInNumber.get(j);
                                CheckInEntity checkInEntity=new CheckInEntity();
                                // count and type keep their defaults when a check-in object lacks
                                // them or holds JSON null.
                                if (!json.isNull("count")) {
                                    checkInEntity.count = json.getInt("count");
                                }
                                if (!json.isNull("type")) {
                                    checkInEntity.type = json.getInt("type");
                                }
                                list.add(checkInEntity);
                            }
                        }
                        entity.list = list;
                        // The entity is added only after all of its fields are read, so an element
                        // that throws part-way is never in the returned list.
                        listLast.add(entity);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listLast;
    }


}
