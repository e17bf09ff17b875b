/*
 * Wraps each coach-service endpoint of the training camp in one method. Each method builds a
 * RequestEntity for an endpoint path and hands it to OkHttpUtilsElneria with an ElneriaCallBack.
 * Reads go through OkGetCoach with values added as parameters by addParam. Uploads go through
 * OkPostCoach with a JSONArray or JSONObject body. Replies come from getResp, are turned into
 * entity classes with fastjson, and are passed to the caller's callback, while failures reach its
 * onError. The Context given to the constructor is passed to every request.
 */
package com.milaRio.burncamp.data.source;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.milaRio.burncamp.data.CacheEntity;
import com.milaRio.burncamp.data.SelectStuKeepEntity;
import com.milaRio.burncamp.data.TestQuestionEntity;
import com.milaRio.burncamp.data.TrainQuestionEntity;
import com.milaRio.burncamp.data.UploadAnswerEntity;
import com.milaRio.burncamp.data.WeekPlanEntity;
import com.milaRio.burncamp.data.WeekResultEntity;
import com.milaRio.burncamp.data.sportresult.GetTestResultEntity;
import com.milaRio.burncamp.data.sportresult.GetWeekResultEntity;
import com.milaRio.commonlibrary.entity.VideoElneriaEntity;
import com.milaRio.commonlibrary.internet.OkHttpUtilsElneria;
import com.milaRio.commonlibrary.internet.ElneriaCallBack;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.player.model.DataEntity;
import com.milaRio.player.model.PlayListEntity;
import com.milaRio.player.question.QuestionEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远程数据
 */
public class RemoteDataSource {
    private Context context;
    private long roleId;
    public static final int SERVER_COUNTDOWN = 0;   //计时
    public static final int SERVER_TIMES = 1;       //计次
    public static final int SERVER_MIN = 2;       //计时


    public RemoteDataSource(Context context) {
        this.context = context;
        this.roleId = 123;
    }

    /**
     * Sends roleId and orderId as GET parameters to the againComplete endpoint. The response body
     * is never read, so ReTestCallback only learns whether the request succeeded or failed.
     */
    public void reTest(long roleId, String orderId, final VideoRepository.ReTestCallback callback) {
        RequestEntity entity = new RequestEntity("campQuestion/againComplete");
        entity.addParam("roleId", roleId);
        entity.addParam("orderId", orderId);
        ElneriaCallBack pb = new ElneriaCallBack() {
            @Override
            public void onResponseSuccess(ResponseEntity result, int lastRequestType) {
                callback.onSuccess();
            }

            @Override
            public void onErrorMessage(Call call, Exception e, ResponseEntity re, int lastRequestType) {
                callback.onError();
            }
        };
        OkHttpUtilsElneria.OkGetCoach(context, entity, pb);
    }

    /**
     * Requests one day's training questions, with weekday sent under the key "weekDay". Unlike
     * loadData, the whole response object is parsed into TrainQuestionEntity rather than a "data"
     * child.
     */
    public void getTrainQuestion(long roleId, String campId, int weekIndex, int weekday, final VideoRepository.getQuestionCallback callback) {
        RequestEntity entity = new RequestEntity("campQuestion/trainQuestion");
        entity.addParam("roleId", roleId);
        entity.addParam("campId", campId);
        entity.addParam("weekIndex", weekIndex);
        entity.addParam("weekDay", weekday);
        ElneriaCallBack pb = new ElneriaCallBack() {
            @Override
            public void onResponseSuccess(ResponseEntity result, int lastRequestType) {
                TrainQuestionEntity trainQuestionEntity = JSON.parseObject(result.getResp().toString(), TrainQuestionEntity.class);
                callback.onSuccess(trainQuestionEntity);
            }

            @Override
            public void onErrorMessage(Call call, Exception e, ResponseEntity re, int lastRequestType) {
                callback.onError();
            }
        };
        OkHttpUtilsElneria.OkGetCoach(context, entity, pb);
    }

    /**
     * Posts the answers for one training day. roleId, campId, weekIndex and weekDay are copied
     * from the question entity into request parameters, and the answers form the JSON array body.
     * Both callbacks are empty, so the caller gets no result.
     */
    public void uploadAnswer(TrainQuestionEntity entity, List<UploadAnswerEntity> answerEntity) {
        RequestEntity request = new RequestEntity("campQuestion/insertTrainQuestion");
        request.addParam("roleId", entity.roleId);
        request.addParam("campId", entity.campId);
        request.addParam("weekIndex", entity.weekIndex);
        request.addParam("weekDay", entity.weekDay);
        JSONArray array = new JSONArray();
        // The try wraps the whole loop, so a JSONException on one answer ends the loop and only
        // the answers before it are posted.
        try {
            for (int i = 0; i < answerEntity.size(); i++) {
                UploadAnswerEntity uae = answerEntity.get(i);
                JSONObject temp = new JSONObject();
                temp.put("questionId", uae.questionId);
                temp.put("answerId", uae.answerId);
                temp.put("answerValue", uae.answerValue);
                temp.put("subQuestionId", uae.subQuestionId);
                // sportType is the constant 3 for every answer whatever the UploadAnswerEntity
                // holds; uploadWeekResult writes the same value for its trainAnswer.
                temp.put("sportType", 3);
                temp.put("aerobicPercent", uae.aerobicPercent);
                array.put(temp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ElneriaCallBack pb = new ElneriaCallBack() {
            @Override
            public void onResponseSuccess(ResponseEntity result, int lastRequestType) {

            }

            @Override
            public void onErrorMessage(Call call, Exception e, ResponseEntity re, int lastRequestType) {

            }
        };

        OkHttpUtilsElneria.OkPostCoach(context, request, array, pb, true);
    }

    /**
     * Produces the PlayListEntity for one week. If cacheEntity holds non-empty data, it is parsed
     * at once and the callback runs before this method returns. Otherwise, including when
     * cacheEntity is null or its data is "", getWeekScheme is requested with videoType sent as
     * bodyType, and the callback runs later from the HTTP callback.
     */
    public void loadData(CacheEntity cacheEntity, DataEntity dataEntity, final VideoRepository.LoadTestDataCallbcak callback) {
        if (cacheEntity != null && !TextUtils.isEmpty(cacheEntity.data)) {
            WeekPlanEntity weekPlanEntity = JSON.parseObject(cacheEntity.data, WeekPlanEntity.class);
            PlayListEntity playListEntity = new PlayListEntity.Builder(dataEntity.videoType).adapterWeekEntity(context, weekPlanEntity).build();
            callback.onSuccess(playListEntity);
        } else {
            RequestEntity request = new RequestEntity("campScheme/getWeekScheme");
            request.addParam("roleId", dataEntity.roleId);
            request.addParam("campId", dataEntity.campId);
            request.addParam("weekIndex", dataEntity.weekIndex);
            request.addParam("bodyType", dataEntity.videoType);
            ElneriaCallBack pb = new ElneriaCallBack() {
                @Override
                public void onResponseSuccess(ResponseEntity result, int lastRequestType) {
                    JSONObject obj = result.getResp();
                    // When getResp returns null, neither onSuccess nor onError is called, so the
                    // caller is left waiting.
                    if (obj != null) {
                        try {
                            String dataStr = obj.getJSONObject("data").toString();
                            // Only the "data" child is stored in the caller's CacheEntity, not
                            // "selectStuKeep". A later call with this same object takes the cached
                            // branch and leaves keepEntity unset.
                            if (cacheEntity != null) {
                                cacheEntity.data = dataStr;
                            }
                            WeekPlanEntity weekPlanEntity = JSON.parseObject(dataStr, WeekPlanEntity.class);
                            PlayListEntity playListEntity = new PlayListEntity.Builder(dataEntity.videoType).adapterWeekEntity(context, weekPlanEntity).build();
                            if (obj.has("selectStuKeep")) {
                                playListEntity.keepEntity = JSON.parseObject(obj.getJSONObject("selectStuKeep").toString(), SelectStuKeepEntity.class);
                            }
                            callback.onSuccess(playListEntity);
                        } catch (JSONException e) {
                            callback.onError();
                            e.printStackTrace();
                        }

                    }
                }

                @Override
                public void onErrorMessage(Call call, Exception e, ResponseEntity re, int lastRequestType) {
                    callback.onError();
                }
            };
            OkHttpUtilsElneria.OkGetCoach(context, request, pb);
        }
    }


    /**
     * Delivers a parsed GetTestResultEntity through get and failures through the inherited
     * onError(String). Both uploadTestSportData and getTestResult use it.
     */
    public interface IGetResultCallback extends IErrorCallback {
        void get(GetTestResultEntity getTestResultEntity);
    }

    /**
     * Package-private base for the public result callbacks. The failure text is the server message
     * when a ResponseEntity came back, otherwise the literal "error".
     */
    interface IErrorCallback {
        void onError(String err);
    }

    /**
     * 上传测试视频用户完成情况接口
     */
    public void uploadTestSportData(TestQuestionEntity entity, final IGetResultCallback callback) {
        // Everything goes in a JSON body and nothing is added by addParam, unlike the GET methods.
        // The body holds roleId, campId, orderId, startTime and endTime, plus one sportList entry
        // per QuestionEntity.
        RequestEntity request = new RequestEntity("campScheme/uploadFiancoSportResult");
        JSONArray array = new JSONArray();
        QuestionEntity[] questionEntityList = entity.questionEntityList;
        try {
            for (int i = 0; i < questionEntityList.length; i++) {

                QuestionEntity questionEntity = questionEntityList[i];
                JSONObject temp = new JSONObject();
                temp.put("sportType", questionEntity.selectionId);
                temp.put("sportName", questionEntity.selectionName);
                // isFinish is 1 only when times is strictly greater than defaultIndex. For
                // example, times 10 with defaultIndex 10 gives 0, and times 11 gives 1.
                temp.put("isFinish", questionEntity.times > questionEntity.defaultIndex ? 1 : 0);
                temp.put("time", questionEntity.times);
                array.put(temp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // If building the array failed part way, the partial sportList is still attached and
        // posted.
        JSONObject body = new JSONObject();
        try {
            body.put("roleId", entity.roleId);
            body.put("campId", entity.campId);
            body.put("orderId", entity.orderId);
            body.put("startTime", entity.startTime);
            body.put("endTime", entity.endTime);
            body.put("sportList", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ElneriaCallBack pb = new ElneriaCallBack() {
            @Override
            public void onResponseSuccess(ResponseEntity result, int lastRequestType) {
                // The whole reply is parsed into GetTestResultEntity. A null reply calls neither
                // get nor onError.
                JSONObject obj = result.getResp();
                if (obj != null) {
                    if (obj != null) {
                        GetTestResultEntity nullEntity = JSON.parseObject(obj.toString(), GetTestResultEntity.class);
                        callback.get(nullEntity);
                    }
                }
            }

            @Override
            public void onErrorMessage(Call call, Exception e, ResponseEntity re, int lastRequestType) {
                String errMsg = "error";
                if (re != null) {
                    errMsg = re.getMessage();
                }
                callback.onError(errMsg);
            }
        };
        OkHttpUtilsElneria.OkPostCoach(context, request, body, pb, true);
    }

    /**
     * 上传训练结果
     */
    public void uploadWeekResult(WeekResultEntity entity, final VideoRepository.ReTestCallback callback) {
        // Posts one day's training result as a JSON body. The entity's four action lists become
        // the warmUp, aerobics, anaerobic and stretching arrays built by getJsonArray.
        RequestEntity request = new RequestEntity("campScheme/uploadSportResult");
        JSONObject body = new JSONObject();
        try {
            body.put("roleId", entity.roleId);
            body.put("campId", entity.campId);
            body.put("dayNum", entity.dayNum);
            body.put("weekNum", entity.weekNum);
            body.put("groups", entity.completeGroup);  //完成几轮
            body.put("maxGroups", entity.totalGroup);    //总共几轮
            body.put("percent", entity.percent);           //完成百分比
            body.put("duration", entity.videoTime);         //总时长（视频时长）
            body.put("times", entity.sportTime);           //完成时长
            body.put("startTime", entity.startTime);         //开始时间
            body.put("endTime", entity.endTime);           //结束时间
            body.put("startDate", entity.startDate);         //开始时间
            body.put("endDate", entity.endDate);           //结束时间
            // currentTime is read as epoch milliseconds and formatted on a 24-hour clock in the
            // device's default time zone, so a moment at 7:05 PM local time becomes "19:05".
            long time = entity.currentTime;
            String format = new SimpleDateFormat("HH:mm").format(new Date(time));
            body.put("dayTime", format);


            JSONArray array1 = getJsonArray(entity.warmupList);
            JSONArray array2 = getJsonArray(entity.aerobicList);
            JSONArray array3 = getJsonArray(entity.anaerobicList);
            JSONArray array4 = getJsonArray(entity.stretchList);


            body.put("warmUp", array1);
            body.put("aerobics", array2);
            body.put("anaerobic", array3);
            body.put("stretching", array4);

            // trainAnswer is added only when an answer exists, with the same field layout as an
            // uploadAnswer element.
            if (entity.answerEntity != null) {
                JSONObject jo = new JSONObject();
                jo.put("questionId", entity.answerEntity.questionId);
                jo.put("answerId", entity.answerEntity.answerId);
                jo.put("answerValue", entity.answerEntity.answerValue);
                jo.put("subQuestionId", entity.answerEntity.subQuestionId);
                jo.put("sportType", 3);
                jo.put("aerobicPercent", entity.answerEntity.aerobicPercent);
                body.put("trainAnswer", jo);
            }

        } catch (JSONException e) {
            // A JSONException skips the fields after it, but the partially filled body is still
            // posted.
            e.printStackTrace();
        }

        ElneriaCallBack pb = new ElneriaCallBack() {
            @Override
            public void onResponseSuccess(ResponseEntity result, int lastRequestType) {
                // The reply body is not read; the callback reports only success or failure.
                callback.onSuccess();
            }

            @Override
            public void onErrorMessage(Call call, Exception e, ResponseEntity re, int lastRequestType) {
                callback.onError();
            }
        };
        OkHttpUtilsElneria.OkPostCoach(context, request, body, pb, true);

    }

    /**
     * Turns each SportResult into one JSON object, renaming sportType to actionType and groupTime
     * to times. The try is inside the loop, so a failing element is dropped and the rest are kept.
     */
    private JSONArray getJsonArray(ArrayList<WeekResultEntity.SportResult> entities) {
        //组装数据
        JSONArray array = new JSONArray();
        for (int i = 0; i < entities.size(); i++) {
            WeekResultEntity.SportResult rt = entities.get(i);
            try {
                JSONObject temp = new JSONObject();
                temp.put("actionType", rt.sportType);
                temp.put("isFinish", rt.isFinish);
                temp.put("times", rt.groupTime);
                temp.put("actionId", rt.actionId);
                temp.put("completeNum", rt.completeNum);
                temp.put("actionName", rt.actionName);
                // statusType inverts unit: unit 0 gives statusType 1, and any other unit, such as
                // 1 or 2, gives 0.
                temp.put("statusType", rt.unit == 0 ? 1 : 0);
                array.put(temp);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array;
    }

    /**
     * Delivers a parsed GetWeekResultEntity; failures arrive through the inherited
     * onError(String).
     */
    public interface IGetWeekResultCallback extends IErrorCallback {
        void get(GetWeekResultEntity entity);
    }


    /**
     * Fetches one training session's result by roleId, campId and trainId, and parses the whole
     * reply into GetWeekResultEntity.
     */
    public void getWeekResult(VideoElneriaEntity.GetTrainDetailEntity entity, final IGetWeekResultCallback callback) {
        RequestEntity request = new RequestEntity("campScheme/SportDataResult");
        request.addParam("roleId", entity.roleId);
        request.addParam("campId", entity.campId);
        request.addParam("trainId", entity.trainId);
        ElneriaCallBack pb = new ElneriaCallBack() {
            @Override
            public void onResponseSuccess(ResponseEntity result, int lastRequestType) {
                JSONObject obj = result.getResp();
                if (obj != null) {
                    GetWeekResultEntity nullEntity = JSON.parseObject(obj.toString(), GetWeekResultEntity.class);
                    // Exceptions thrown by the caller's get are caught and printed here, so they
                    // do not reach the HTTP callback. getTestResult has no such guard.
                    try {
                        callback.get(nullEntity);
                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                }
            }

            @Override
            public void onErrorMessage(Call call, Exception e, ResponseEntity re, int lastRequestType) {
                String errMsg = "error";
                if (re != null) {
                    errMsg = re.getMessage();
                }
                callback.onError(errMsg);
            }
        };
        OkHttpUtilsElneria.OkGetCoach(context, request, pb);
    }

    /**
     * Fetches a test result by roleId, campId and orderId. The reply is parsed into the same
     * GetTestResultEntity that uploadTestSportData returns, so both can share one
     * IGetResultCallback.
     */
    public void getTestResult(VideoElneriaEntity.GetSportEntity entity, final IGetResultCallback callback) {
        RequestEntity request = new RequestEntity("campScheme/PhysicalTestResult");
        request.addParam("roleId", entity.roleId);
        request.addParam("campId", entity.campId);
        request.addParam("orderId", entity.orderId);
        ElneriaCallBack pb = new ElneriaCallBack() {
            @Override
            public void onResponseSuccess(ResponseEntity result, int lastRequestType) {
                JSONObject obj = result.getResp();
                if (obj != null) {
                    GetTestResultEntity nullEntity = JSON.parseObject(obj.toString(), GetTestResultEntity.class);
                    callback.get(nullEntity);
                }
            }

            @Override
            public void onErrorMessage(Call call, Exception e, ResponseEntity re, int lastRequestType) {
                String errMsg = "error";
                if (re != null) {
                    errMsg = re.getMessage();
                }
                callback.onError(errMsg);
            }
        };
        OkHttpUtilsElneria.OkGetCoach(context, request, pb);
    }
}
