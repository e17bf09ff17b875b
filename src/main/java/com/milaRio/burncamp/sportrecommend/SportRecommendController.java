/*
 * Fetches the recommended actions for one day and reports back only through the Handler given at
 * construction, so results arrive on that handler's thread. A successful reply sends three
 * messages in order: the raw list JSON, the advertisement bundle, and then the parsed list from
 * parserList. A missing response, a missing actionList, a network error or a parse error each send
 * the failure code instead. parserList can also be called on its own with any JSON array string.
 */
package com.milaRio.burncamp.sportrecommend;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.milaRio.commonlibrary.internet.ElneriaCallBack;
import com.milaRio.commonlibrary.internet.OkHttpUtilsElneria;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.player.extractor.download.FilePath;
import com.milaRio.player.model.ActionEntity;

import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 推荐动作列表：请求(analyze/getActionList)与解析，结果经 handler 发回页面。
 * what 1：解析好的列表 2：失败 3：广告(link、imageUrl) 4：列表的原始json
 */
public class SportRecommendController {
    public static final int WHAT_PARSER_SUCCESS = 1;
    public static final int WHAT_FAIL = 2;
    public static final int WHAT_ADVERTISEMENT = 3;
    public static final int WHAT_LIST_JSON = 4;

    private final Handler handler;
    private final Context context;

    /**
     * handler is the only channel for results, because every send call targets it through
     * Message.obtain.
     */
    public SportRecommendController(Handler handler, Context context) {
        this.handler = handler;
        this.context = context;
    }

    /**
     * @param timestamp 哪一天的推荐，秒
     */
    public void getActionList(long timestamp) {
        RequestEntity request = new RequestEntity("analyze/getActionList");
        request.addParam("time", timestamp);
        OkHttpUtilsElneria.OkGet(context, request, new ElneriaCallBack() {
            @Override
            public void onResponseSuccess(ResponseEntity entity, int id) {
                JSONObject resp = entity.getResp();
                // A null response and an absent actionList both count as failure, and nothing else
                // is sent in that case.
                if (resp == null || resp.optJSONArray("actionList") == null) {
                    send(WHAT_FAIL, null);
                    return;
                }
                String listJson = resp.optJSONArray("actionList").toString();
                // The raw JSON is sent before parsing, so the page receives it even if parsing
                // later fails.
                send(WHAT_LIST_JSON, listJson);
                Bundle bundle = new Bundle();
                // The advertisement message is sent for every successful list, even when the
                // response has no link or imageUrl.
                bundle.putString("link", resp.optString("link"));
                bundle.putString("imageUrl", resp.optString("imageUrl"));
                Message msg = Message.obtain(handler, WHAT_ADVERTISEMENT);
                msg.setData(bundle);
                msg.sendToTarget();
                parserList(listJson);
            }

            @Override
            public void onErrorMessage(Call call, Exception e, ResponseEntity responseEntity, int id) {
                send(WHAT_FAIL, null);
            }
        });
    }

    /**
     * 动作列表json解析成以序号为键的列表
     */
    public void parserList(String json) {
        try {
            List<ActionEntity> list = JSON.parseArray(json, ActionEntity.class);
            SparseArray<ActionEntity> data = new SparseArray<>();
            // A null result from parseArray gives an empty SparseArray, which is still reported as
            // success.
            for (int i = 0; list != null && i < list.size(); i++) {
                ActionEntity action = list.get(i);
                // An action with no audioName gets one from FilePath.urlToFilename applied to its
                // audioUrl.
                if (TextUtils.isEmpty(action.audioName)) {
                    action.audioName = FilePath.urlToFilename(action.audioUrl);
                }
                // Keys are the list positions 0, 1, 2 and so on, so the server's order is kept.
                data.put(i, action);
            }
            send(WHAT_PARSER_SUCCESS, data);
        } catch (Exception e) {
            e.printStackTrace();
            send(WHAT_FAIL, null);
        }
    }

    /**
     * Every result goes out as a what code plus an object, and the object is null for failures.
     */
    private void send(int what, Object obj) {
        Message.obtain(handler, what, obj).sendToTarget();
    }
}
