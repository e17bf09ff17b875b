/*
 * Fetches VIP data from the server and also serves as the network callback for its own requests.
 * Each of the four request methods issues a GET, and onResponseSuccess picks the handler by the
 * response's method name, parses the JSON and passes the result to RequestCallback. The callback
 * may be null: such an instance still processes healthuser/isVip so the VIP status reaches
 * DataGetter, while other replies are skipped. release detaches the callback and context when the
 * owning page goes away.
 */
package com.milaRio.commonlibrary.pay;

import android.content.Context;
import android.text.TextUtils;

import com.milaRio.commonlibrary.R;
import com.milaRio.commonlibrary.entity.UserVipEntity;
import com.milaRio.commonlibrary.entity.VipGoodsInfo;
import com.milaRio.commonlibrary.internet.OkHttpUtilsElneria;
import com.milaRio.commonlibrary.internet.ElneriaCallBack;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.commonlibrary.router.DataGetter;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VipDataModel extends ElneriaCallBack {

    private Context appContext;
    private RequestCallback callback;

    public interface RequestCallback {
        void getVipGoodsSuccess(VipGoodsInfo entity); //获取会员商品信息成功

        void getUserVipInfoSuccess(UserVipEntity entity); //获取会员信息成功

        void requestFail(String msg); //网络请求失败

        void getOrderList(ArrayList<VipOrderEntity> list); //获取会员订单列表成功

        void fellVipSuccess(String url);//体验Vip成功
    }

    public VipDataModel(Context appContext, RequestCallback callback) {
        this.appContext = appContext;
        this.callback = callback;
    }

    /**
     * After release, replies still in flight no longer reach the old callback; the model should
     * not be used to issue requests afterwards, since the context is gone.
     */
    public void release() {
        callback = null;
        appContext = null;
    }

    public void getVipGoodsDetail() {
        RequestEntity requestEntity = new RequestEntity("goods/getVIPGoodsDetail");
        OkHttpUtilsElneria.OkGet(appContext, requestEntity, this);
    }

    public void getUserVipInfo() {
        RequestEntity requestEntity = new RequestEntity("healthuser/isVip");
        OkHttpUtilsElneria.OkGet(appContext, requestEntity, this);
    }

    public void getVipOrderList() {
        RequestEntity entity = new RequestEntity("order/getOrderList");
        OkHttpUtilsElneria.OkGet(appContext, entity, this);
    }

    public void feelVip() {
        RequestEntity entity = new RequestEntity("vip/probationVip");
        OkHttpUtilsElneria.OkGet(appContext, entity, this);
    }

    @Override
    public void onErrorMessage(Call call, Exception e, ResponseEntity response, int errorId) {
        if (callback != null) {
            // Uses the shared request_failed string when there is no response or its message is
            // empty.
            String msg = response == null || TextUtils.isEmpty(response.getMessage()) ? appContext.getResources().getString(R.string.request_failed) : response.getMessage();
            callback.requestFail(msg);
        }
    }

    @Override
    public void onResponseSuccess(ResponseEntity response, int errorId) {
        final String method = response.getMethod();
        try {
            JSONObject jsonObject = response.getResp();
            // 无回调时仍需处理会员状态，以便更新本地会员信息
            if (callback != null || TextUtils.equals(method, "healthuser/isVip"))
                switch (method) {
                    case "goods/getVIPGoodsDetail":
                        VipGoodsInfo vipGoodsInfo = VipGoodsInfo.createVipGoodsInfo(jsonObject);
                        callback.getVipGoodsSuccess(vipGoodsInfo);
                        break;
                    case "healthuser/isVip":
                        UserVipEntity vipEntity = new UserVipEntity();
                        // Both vipType and challengeStatus must be present as integers; otherwise
                        // JSONException leads to the generic failure message.
                        vipEntity.setVipType(jsonObject.getInt("vipType"));
                        vipEntity.setChallengeStatus(jsonObject.getInt("challengeStatus"));
                        // The parsed entity goes to DataGetter before the callback, so it is
                        // recorded even when there is no callback.
                        DataGetter.getInstance().getUserVipInfo(vipEntity);
                        if (callback != null)
                            callback.getUserVipInfoSuccess(vipEntity);
                        break;
                    case "order/getOrderList":
                        if (callback != null)
                            callback.getOrderList(parseOrderList(jsonObject));
                        break;
                    case "vip/probationVip":
                        if (callback != null)
                            callback.fellVipSuccess(jsonObject.getString("url"));
                        break;
                }
        } catch (JSONException e) {
            String msg = appContext.getResources().getString(R.string.request_failed);
            if (callback != null)
                callback.requestFail(msg);
        }
    }

    /**
     * Requires an orderList array, but every per-item field is optional: an item
     * {"orderId":"a","currentPrice":9.9} yields an entity with only those two fields set and the
     * rest at their defaults. An empty array gives an empty list, and a present field of the wrong
     * type throws JSONException.
     */
    private ArrayList<VipOrderEntity> parseOrderList(JSONObject jsonObject) throws JSONException {
        ArrayList<VipOrderEntity> list = new ArrayList<>();
        JSONArray array = jsonObject.getJSONArray("orderList");
        for (int i = 0; i < array.length(); i++) {
            JSONObject temp = array.getJSONObject(i);
            VipOrderEntity entity = new VipOrderEntity();
            if (temp.has("orderId"))
                entity.setOrderId(temp.getString("orderId"));
            if (temp.has("goodsName"))
                entity.setGoodsName(temp.getString("goodsName"));
            if (temp.has("paymentType"))
                entity.setPaymentType(temp.getInt("paymentType"));
            if (temp.has("orderType"))
                entity.setOrderType(temp.getInt("orderType"));
            if (temp.has("currentPrice"))
                entity.setCurrentPrice(temp.getDouble("currentPrice"));
            if (temp.has("createTime"))
                entity.setCreateTime(temp.getLong("createTime"));
            list.add(entity);
        }
        return list;
    }
}
