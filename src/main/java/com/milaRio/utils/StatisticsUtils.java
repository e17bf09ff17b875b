/*
 * Static helpers for usage tracking. statisticsShare fills a share record from the caller's
 * arguments, and statisticsAppNotify posts a notification record to a server over HTTP. putValue
 * counts events in a nested map held by the application object. The three helpers do not depend on
 * each other. Only putValue touches shared state: the map returned by the application's getMap,
 * keyed by day, then id, then key.
 */
package com.milaRio.utils;

import android.content.Context;

import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.model.factory.StatisticSharePlatform;
import com.milaRio.model.factory.Statistics;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class StatisticsUtils {


    /**
     * 分享信息统计
     * @param mContext
     * @param shareTime
     *            分享时间
     * @param dataType
     *            数据类型
     * @param contentType
     *            生成图片内容类型
     * @param isSuccess
     *            分享是否成功
     * @param pacName
     *            分享渠道包名
     */
    public static void statisticsShare(Context mContext, String shareTime, String dataType, String contentType,
                                       int isSuccess, String pacName) {

        // The result is dereferenced on the next lines to read the role id, so getApp must not
        // return null for this context.
        ElneriaApplication mApp = AppUtil.getApp(mContext);
        StatisticSharePlatform share = new StatisticSharePlatform();
        // Each record counts a single share; the other fields are copied from the arguments as
        // given.
        share.count = 1;
        share.roleId = mApp.getRole_id();
        share.sharePlatform = pacName;
        share.shareSuccess = isSuccess;
        share.date = shareTime;
        share.shareType = dataType;
        share.shareParentType = contentType;
    }
    //上报通知记录
    public static void statisticsAppNotify(Context mContext, String id, String role_id, String claim_id) {
        // Blocking request that may wait up to 15 seconds to connect and up to 15 seconds for each
        // socket read, so it must run off the Android main thread.
        try {
            DefaultHttpClient httpclient = new DefaultHttpClient();
            HttpParams httpParameters = new BasicHttpParams();
            int timeoutSocket = 15000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutSocket);
            HttpPost httpPost = new HttpPost(HttpUtils.NOTIFY_RECORD);
            httpPost.setParams(httpParameters);
            List<NameValuePair> nvps = new ArrayList<>();
            nvps.add(new BasicNameValuePair("user_id", id));
            nvps.add(new BasicNameValuePair("role_id", role_id));
            nvps.add(new BasicNameValuePair("claim_id", claim_id));
            nvps.add(new BasicNameValuePair("platform", "android"));
            // Form-encodes the four pairs as UTF-8. An unsupported charset raises
            // UnsupportedEncodingException, which is caught below.
            httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
            HttpResponse response = httpclient.execute(httpPost);
            // Only a 200 status reads the body, which consumes the response entity. Other statuses
            // pass silently, and nothing is returned to the caller.
            if (response.getStatusLine().getStatusCode() == 200) {
                EntityUtils.toString(response.getEntity(), "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one to the count stored under today's date, then id, then key, creating any missing
     * level, and overwrites parent_type with the latest value. Example: two calls today with id 5
     * and key "a" leave a count of 2 at that path. The first call on a new day starts a fresh
     * branch, and earlier days stay in the map.
     */
    public static void putValue(Context context, long id, String key, String parent_type) {
        Map<String, Map<Long, Map<String, Statistics>>> map = AppUtil.getApp(context).getMap();
        // The formatted date string is the top-level key, so counts split each time that string
        // changes.
        String day = DateUtils.getFormatDate(System.currentTimeMillis());
        Map<Long, Map<String, Statistics>> activityAndFragmentMap = map.get(day);
        if(activityAndFragmentMap != null)
        {
            //有保存今天的数据
            Map<String, Statistics> buttonCountMap = activityAndFragmentMap.get(id);
            if(buttonCountMap != null)
            {
                Statistics button = buttonCountMap.get(key);
                // A new record's starting count comes from the Statistics constructor, while the
                // other branches set it to 1 explicitly.
                if (button == null) {
                    button = new Statistics();
                }
                button.count++;
                button.parent_type = parent_type;
                buttonCountMap.put(key, button);
                // These puts store the same instances back under the same keys.
                activityAndFragmentMap.put(id, buttonCountMap);
                map.put(day, activityAndFragmentMap);
            }else {
                buttonCountMap = new HashMap<String, Statistics>();
                Statistics button = new Statistics();
                button.count=1;
                button.parent_type = parent_type;
                buttonCountMap.put(key, button);
                activityAndFragmentMap.put(id, buttonCountMap);
                map.put(day, activityAndFragmentMap);
            }
        }else {
            //没有保存今天的数据
            activityAndFragmentMap = new HashMap<Long, Map<String,Statistics>>();
            Map<String, Statistics> buttonCountMap = new HashMap<String, Statistics>();
            Statistics button = new Statistics();
            button.count=1;
            button.parent_type = parent_type;
            buttonCountMap.put(key, button);
            activityAndFragmentMap.put(id, buttonCountMap);
            map.put(day, activityAndFragmentMap);
        }
    }

}
