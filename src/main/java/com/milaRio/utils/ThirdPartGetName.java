/*
 * Fetches a third-party account's nickname over HTTP on a background thread and hands it to an
 * Android Handler. The constructor stores the token, open id, provider type and Handler.
 * updateNicName starts a new Thread running run, which builds a GET URL for the QQ or BAIDUYUN
 * type and executes it with DefaultHttpClient. It reads the body through
 * ModUtils.inputstream2String and extracts the nickname with getNicName. On success it sends a
 * Message to the Handler, so the result arrives on the Handler's own thread.
 */
package com.milaRio.utils;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPartGetName implements Runnable {

    private String openId;
    private String access_token;
    private Handler mhHandler;
    private int thirdType;
    public static final int QQ = 3;
    public static final int SINA = 2;
    public static final int BAIDUYUN = 5;
    public static final int LEYU = 6;
    public static final int JD = 7;
    public static final int weixin = 8;


    public static final String QQNickNameURL = "https://graph.qq.com/user/get_user_info?";


    public interface INicName{
        void updateNic(int type,String nic);
    }

    /**
     * uid is stored as openId and is used only in the QQ URL; the Handler must not be null once a
     * nickname is found, because run sends to it without a check.
     */
    public ThirdPartGetName(String accessToken, String uid,int thirdType,Handler handler){
        openId = uid;
        access_token = accessToken;
        this.thirdType = thirdType;
        mhHandler = handler;
    }

    public void updateNicName(){
        // Each call starts a separate thread and request, so two calls can run at the same time.
        Thread thread = new Thread(this);
        thread.start();
    }

    @Override
    public void run() {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        String URL = "";
        if(thirdType == QQ){
            // The key, token and open id are joined into the query string as given, with no URL
            // encoding.
            URL = QQNickNameURL
                        + "oauth_consumer_key="
                        + "YOUR_QQ_APP_ID"
                        + "&access_token="
                        + access_token
                        + "&openid="
                        + openId;
        }else if(thirdType == BAIDUYUN){
            URL = "https://openapi.baidu.com/rest/2.0/passport/users/getInfo?access_token=" + access_token;
        }

        // For any type other than QQ or BAIDUYUN the URL stays empty, and no request is made.
        if(URL.length() == 0){
            return;
        }
        HttpGet httpGet = new HttpGet(URL);
        //超时设置
        HttpParams httpParams = httpGet.getParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 15000);//15S
        HttpConnectionParams.setSoTimeout(httpParams, 15000);
        httpGet.setParams(httpParams);


        HttpResponse httpResponse = null;
        try {
            // Network and protocol failures are caught and printed, so the Handler then receives
            // no message at all.
            httpResponse = httpClient.execute(httpGet);
            InputStream inputStream = httpResponse.getEntity().getContent();
            String s = ModUtils.inputstream2String(inputStream);
            String nicName = getNicName(s,thirdType);
            if(nicName != null){
                Message message = new Message();
                // The receiver tells providers apart by what, for example 3 for QQ or 5 for
                // BAIDUYUN, and reads the nickname from obj.
                message.what = thirdType;
                message.obj = nicName;
                mhHandler.sendMessage(message);
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }



    /**
     * Reads the top-level nickname key. A body that is not a JSON object, or that lacks the key,
     * raises JSONException and yields null, so run sends nothing.
     */
    private String getNicName(String jasonString,int type){
        String nic = null;
        try {
            JSONObject jsonObject = new JSONObject(jasonString);
            nic = jsonObject.getString("nickname");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return nic;
    }


}
