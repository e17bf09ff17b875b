/*
 * Downloads a role's body-index records from the bodyIndex/download interface and stores them,
 * along with any baby data, in the local databases. It reports to a Handler with what=5 once data
 * is loaded and what=6 on failure. The response is parsed on an AsyncTask background thread and
 * finished in onPostExecute. In TRENDMODEL, onPostExecute requests the next page, using the
 * earliest locally stored timestamp as the cursor, until the is_download_complete preference for
 * the current role is true. currentRole_id links the request to its callbacks: a message is sent
 * only while it equals the app's current role.
 */
package com.milaRio.model.dynamic;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.milaRio.R;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.db.OperationDB_BabyData;
import com.milaRio.db.OperationDB_BodyIndex;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.internet.http.JsonHttpResponseHandler;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ElneriaParser;
import com.milaRio.utils.SharedPreferenceUtils;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 *获取服务器数据，存在本地数据库
 */
public class DynamicFragmentDownLoadBodyIndex {

    private Handler mHandler;
    /**
     * In DYNAMICMODEL a single page is fetched and then what=5 is sent. In TRENDMODEL (any other
     * value) pages are fetched repeatedly until the server reports nothing left.
     */
    public static final int DYNAMICMODEL = 0;
    public static final int TRENDMODEL = 1;
    private int model;
    /**
     * Role of the latest request, set by downloadBodyIndex and again from the response's roleId;
     * it is compared with the app's current role before any message goes out.
     */
    private long currentRole_id;
    /**
     * Page size for the follow-up requests issued in TRENDMODEL.
     */
    private static final int DOWNLOADBODYINDEXCOUNT = 200;
    private Context mContext;


    public DynamicFragmentDownLoadBodyIndex(Context mContext, Handler mHandler,int model) {
        this.mHandler = mHandler;
        this.model = model;
        this.mContext = mContext;
    }

    /**
     * time and babyTime are the cursors sent to the server, and count is the page size. The result
     * arrives later through httpHandler, which is shared by every call on this instance.
     */
    public void downloadBodyIndex(long userId, final long roleId, final long time, final long babyTime, int count) {
        RequestEntity requestEntity = new RequestEntity("bodyIndex/download", "2.0");
        currentRole_id = roleId;
        requestEntity.addParam("userId", userId);
        requestEntity.addParam("roleId", roleId);
        requestEntity.addParam("time", time);
        requestEntity.addParam("babyTime", babyTime);
        requestEntity.addParam("count", count);
        HttpUtils.getJavaJson(mContext, requestEntity, httpHandler);

    }
    /**
     * One handler instance serves every request from this object, including the repeated
     * TRENDMODEL pages.
     */
    private JsonHttpResponseHandler httpHandler = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            final ResponseEntity re = new ResponseEntity(response);
            // Responses are told apart by the method name they echo, so a callback for another
            // interface is ignored.
            if (re.getMethod().equals("bodyIndex/download")) {//根据method判断是哪个接口的回调
                // Without a context nothing can be stored, so the response is left unparsed.
                if (mContext == null) {
                    Message message = new Message();
                    message.what = 6;
                    message.obj = "";
                    if (mHandler != null && mContext != null && AppUtil.getApp(mContext).getCurrentRole() != null && AppUtil.getApp(mContext).getCurrentRole() .getRole_id() == currentRole_id) {
                        mHandler.sendMessage(message);
                        ElneriaLog.i("data", "mHandler1");
                    }
                    return;
                }
                new AsyncTask<Void, Void, ArrayList<TimeLineEntity>>() {
                    @Override
                    protected ArrayList<TimeLineEntity> doInBackground(Void... voids) {
                        ArrayList<TimeLineEntity> dynamicTimeLineEntities = new ArrayList<TimeLineEntity>();
                        JSONObject jsonObject = re.getResp();
                        try {
                            // Clears the downloading flag for the role named in the response; the
                            // key joins prefix and id, so role 42 uses
                            // intelligent_match_in_downloading42.
                            SharedPreferenceUtils.putValue(mContext, "intelligent_match_in_downloading", "intelligent_match_in_downloading" + jsonObject.getLong("roleId") , false);//设置成不是正在下载
                            // A missing array becomes null and is skipped below instead of raising
                            // JSONException.
                            JSONArray bodyIndexList = jsonObject.has("bodyIndexList") ? jsonObject.getJSONArray("bodyIndexList") : null;
                            JSONArray userMatchInfoList = jsonObject.has("userMatchInfoList") ? jsonObject.getJSONArray("userMatchInfoList") : null;

                            //服务器返回bodyIndexList数据为空时不需要入库
                            if (bodyIndexList != null && bodyIndexList.length() > 0) {
                                OperationDB_BodyIndex.bulkinsertBodyIndexAfterDownloadFromServerNew(mContext, bodyIndexList, true);
                            }
                            // A leftCount above 0 means more pages remain, which keeps TRENDMODEL
                            // looping. A missing leftCount throws and goes to the catch, after the
                            // body indexes have already been inserted.
                            if(jsonObject.getInt("leftCount")> 0 ){
                                SharedPreferenceUtils.putValue(mContext, "is_download_complete", ""+jsonObject.getLong("roleId") , false);//还有剩余数据未拉取
                            }else{
                                SharedPreferenceUtils.putValue(mContext, "is_download_complete", ""+jsonObject.getLong("roleId") , true);//设置成拉取完成
                            }
                            //如果服务器下载的数据中有宝宝数据，要同步到本地
                            if (jsonObject.has("babyInfoList") && !jsonObject.isNull("babyInfoList")) {
                                JSONArray babyArray = jsonObject.getJSONArray("babyInfoList");
                                if (babyArray.length() > 0) {
                                    OperationDB_BabyData.bulkInsertDataAfterDownload(mContext, babyArray);
                                }
                           }
                            // Match info is parsed into the returned list only when a main role
                            // exists; onPostExecute uses the list just to tell success from a
                            // parse error.
                            if (userMatchInfoList != null && AppUtil.getApp(mContext).getMainRole() != null) {
                                ElneriaParser.parserS3Data(mContext,userMatchInfoList, dynamicTimeLineEntities, false, AppUtil.getApp(mContext).getMainRole().getRole_id(),AppUtil.getApp(mContext).getCurrentRole().getRole_id(),false);
                            }
                            // Adopting the response's roleId makes the role checks in
                            // onPostExecute compare against the role this page belongs to.
                            currentRole_id = jsonObject.getLong("roleId");

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // On a parse error a failure message is sent here, and onPostExecute
                            // still runs afterwards with a null list.
                            Message message = new Message();
                            message.what = 6;
                            message.obj = "";
                            if (mHandler != null && mContext != null && AppUtil.getApp(mContext).getCurrentRole() != null && AppUtil.getApp(mContext).getCurrentRole() .getRole_id() == currentRole_id) {
                                mHandler.sendMessage(message);
                            }
                            return null;
                        }
                        return dynamicTimeLineEntities;
                    }
                    @Override
                    protected void onPostExecute(ArrayList<TimeLineEntity> timeLineEntities) {//用作动态页面和智能匹配页面重新设置监测数据
                        // what=5 follows here even when the background step returned null, as long
                        // as the role still matches.
                        if (model == DYNAMICMODEL) {
                            Message message = new Message();
                            message.what = 5;
                            message.obj = "";
                            if (mHandler != null && mContext != null && AppUtil.getApp(mContext).getCurrentRole() != null && AppUtil.getApp(mContext).getCurrentRole() .getRole_id() == currentRole_id) {
                                mHandler.sendMessage(message);
                            }
                        } else {//用作去智能匹配加载所有数据
                            ElneriaLog.i("data","循环加载");
                            // A parse error or a role switch ends the loop without any message
                            // from here.
                            if (timeLineEntities == null || AppUtil.getApp(mContext).getCurrentRole() == null || AppUtil.getApp(mContext).getCurrentRole().getRole_id() != currentRole_id) {
                                return;
                            }
                            //拉取完成的标识
                              if ((Boolean) SharedPreferenceUtils.getValue(mContext, "is_download_complete", ""+AppUtil.getApp(mContext).getCurrentRole().getRole_id(), Boolean.class)) {
                                Message message = new Message();
                                message.what = 5;
                                message.obj = "";
                                if (mHandler != null) {
                                    mHandler.sendMessage(message);
                                }
                          } else {
                              //循环拉取
                                RoleEntity roleEntity = AppUtil.getApp(mContext).getCurrentRole();

                                long queryFistBodyIndexTime = 0;

                                long queryFistBabyDataTime = 0;
                                // For roles with virtual equal to 2, the baby-data table supplies
                                // the cursor, falling back to the body-index table when it returns
                                // no positive timestamp; at most one of the two cursors ends up
                                // positive.
                                if (roleEntity.getVirtual() == 2) {
                                    queryFistBabyDataTime = OperationDB_BabyData.getFirstBabyDataTimestamp(mContext, roleEntity.getRole_id());
                                    if (queryFistBabyDataTime > 0) {
                                        // Integer division by 1000, so 1500000000123 becomes
                                        // 1500000000.
                                        queryFistBabyDataTime = queryFistBabyDataTime / 1000;
                                    } else {
                                        queryFistBodyIndexTime = OperationDB_BodyIndex.queryFistBodyIndexTime(mContext, roleEntity.getRole_id());
                                        queryFistBodyIndexTime = queryFistBodyIndexTime > 0 ? queryFistBodyIndexTime / 1000 : 0;
                                    }
                                } else {
                                    queryFistBodyIndexTime = OperationDB_BodyIndex.queryFistBodyIndexTime(mContext, roleEntity.getRole_id());

                                    // With no stored record the cursor stays at 0.
                                    queryFistBodyIndexTime = queryFistBodyIndexTime > 0 ? queryFistBodyIndexTime / 1000 : 0;
                                }
                                // Recursion through the same handler; the loop ends when
                                // is_download_complete is true for the current role, or on a parse error.
                                downloadBodyIndex(roleEntity.getUser_id(), roleEntity.getRole_id(), queryFistBodyIndexTime, queryFistBabyDataTime, DOWNLOADBODYINDEXCOUNT);
                            }
                        }
                    }
                }.execute();
            }
        }

        @Override
        public void onFailure(Throwable e, JSONObject errorResponse) {
            ElneriaLog.i("http","errorResponse = " +errorResponse);
            if(mContext != null){
                SharedPreferenceUtils.clearFile(mContext, "intelligent_match_in_downloading");//设置不是正在下载
            }
            ResponseEntity re = new ResponseEntity(errorResponse);
            Message message = new Message();
            message.what = 6;
            message.obj = re.getMessage();
            if (mHandler != null && mContext != null && AppUtil.getApp(mContext).getCurrentRole() != null && AppUtil.getApp(mContext).getCurrentRole() .getRole_id() == currentRole_id) {
                mHandler.sendMessage(message);
            }
        }

        @Override
        public void onFailure(Throwable e, JSONArray errorResponse) {
            // Delegates to the String overload, which already clears the flag and may send what=6
            // with the array text. The steps below repeat that with the request_failed string, so
            // the handler can get two failure messages.
            super.onFailure(e, errorResponse);
            onFailure(e,errorResponse.toString());
            if(mContext != null){
                SharedPreferenceUtils.clearFile(mContext, "intelligent_match_in_downloading");//设置不是正在下载
            }
            Message msg = new Message();
            msg.what = 6;
            msg.obj = mContext.getString(R.string.request_failed);
            if (mHandler != null && mContext != null && AppUtil.getApp(mContext).getCurrentRole() != null && AppUtil.getApp(mContext).getCurrentRole() .getRole_id() == currentRole_id) {
                mHandler.sendMessage(msg);
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            if(mContext != null){
                SharedPreferenceUtils.clearFile(mContext, "intelligent_match_in_downloading");//设置不是正在下载
            }
            ElneriaLog.i("error","content = "+content);
            Message message = new Message();
            message.what = 6;
            message.obj = content;
            if (mHandler != null && mContext != null && AppUtil.getApp(mContext).getCurrentRole() != null && AppUtil.getApp(mContext).getCurrentRole() .getRole_id() == currentRole_id) {
                mHandler.sendMessage(message);
            }
        }

    };

}
