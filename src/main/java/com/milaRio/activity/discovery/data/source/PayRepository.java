/*
 * Performs the network calls behind the pay screen. pay asks the server for WeChat prepay
 * parameters for an order and passes them to WxPayModel. getOrder fetches remaining time, status
 * and price and reports them through OrderCallback. Both share one loading dialog: it is shown
 * before the request and dismissed first in each success and error callback.
 */
package com.milaRio.activity.discovery.data.source;

import android.app.Dialog;
import android.content.Context;

import com.milaRio.activity.discovery.data.OrderEntity;
import com.milaRio.activity.discovery.data.PayEntity;
import com.milaRio.activity.discovery.data.PrepayEntity;
import com.milaRio.commonlibrary.entity.pay.WxPayEntity;
import com.milaRio.activity.discovery.data.WxPayModel;
import com.milaRio.commonlibrary.internet.OkHttpUtilsElneria;
import com.milaRio.commonlibrary.internet.ElneriaCallBack;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.utils.AppUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONObject;

public class PayRepository {

	private Context mContext;
	private Dialog elneriaLoading;

	public PayRepository(Context c, Dialog loading) {
		mContext = c;
		elneriaLoading = loading;
	}

	/**
	 * Any exception from dismiss is caught and only printed, so it cannot break the response
	 * handling that follows.
	 */
	private void dissmisLoading() {
		try {
			if (elneriaLoading != null)
				elneriaLoading.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showLoading() {
		try {
			if (elneriaLoading != null)
				elneriaLoading.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends orderId, payType and the current role id to "elneria/getPayOrderId". The response is
	 * expected to carry WeChat prepay parameters.
	 */
	public void pay(PayEntity entity) {
		RequestEntity requestEntity = new RequestEntity("elneria/getPayOrderId", RequestEntity.appver);
		requestEntity.addParam("orderId", entity.mOrderId);
		requestEntity.addParam("payType", entity.mType);
		requestEntity.addParam("roleId", AppUtil.getApp(mContext).getRole_id());
		showLoading();

		OkHttpUtilsElneria.OkGetCoach(mContext, requestEntity, new ElneriaCallBack() {
			@Override
			public void onBeforem(Request request, int id) {

			}

			@Override
			public void onAfterm(int id) {
			}

			@Override
			public void onErrorMessage(Call call, Exception e, ResponseEntity responseEntity, int id) {
				dissmisLoading();
				// The server message takes priority over the exception message. If both are null,
				// no toast appears.
				try {
					if (responseEntity != null) {
						ElneriaToast.showBlackToast(mContext, responseEntity.getMessage());
					} else if (e != null) {
						ElneriaToast.showBlackToast(mContext, e.getMessage());
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			@Override
			public void onResponseSuccess(ResponseEntity responseEntity, int id) {
				dissmisLoading();
				try {
					// Each key (package, appid, sign, partnerid, prepayid, noncestr, timestamp)
					// must be present. A missing one throws into the catch below, which shows the
					// exception message as a toast and skips payment.
					JSONObject obj = responseEntity.getResp();
					String partner = obj.getString("package");
					String appid = obj.getString("appid");
					String sign = obj.getString("sign");
					String partnerid = obj.getString("partnerid");
					String prepayid = obj.getString("prepayid");
					String nonceStr = obj.getString("noncestr");
					// The timestamp is read as a long and turned back into a decimal string for
					// WxPayEntity; for example, 1500000000 becomes "1500000000".
					long timeStamp = obj.getLong("timestamp");

					WxPayEntity wxEntity = new WxPayEntity(partnerid, prepayid, nonceStr, timeStamp + "", sign);
					wxEntity.appid = appid;
					wxEntity.ppackage = partner;
					payToWx(wxEntity);
				} catch (Exception e) {
					ElneriaToast.showBlackToast(mContext, e.getMessage());
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * A new WxPayModel is built for each payment, so the WeChat API is created and registered on
	 * every call.
	 */
	void payToWx(WxPayEntity entity) {
		WxPayModel model = new WxPayModel(mContext);
		model.pay(entity);
	}

	/**
	 * callback receives the seconds left or -1. getOrderInfo receives the parsed order, or on a
	 * server error an entity carrying only errorInfo.
	 */
	public interface OrderCallback {
		void callback(long showtime);

		void getOrderInfo(OrderEntity orderInfo);
	}

	/**
	 * Posts orderId and role id to "campOrder/orderInfo" and reports through both callback
	 * methods.
	 */
	public void getOrder(PrepayEntity entity, final OrderCallback callback) {
		RequestEntity requestEntity = new RequestEntity("campOrder/orderInfo", RequestEntity.appver);
		requestEntity.addParam("orderId", entity.mOrderId);
		requestEntity.addParam("roleId", AppUtil.getApp(mContext).getRole_id());
		showLoading();
		OkHttpUtilsElneria.OkGetCoach(mContext, requestEntity, new ElneriaCallBack() {
			@Override
			public void onBeforem(Request request, int id) {

			}

			@Override
			public void onAfterm(int id) {
			}

			@Override
			public void onResponseSuccess(ResponseEntity responseEntity, int id) {
				dissmisLoading();
				try {
					JSONObject obj = responseEntity.getResp();
					String nowDate = obj.getString("nowDate");
					String endTimeStr = obj.getString("endTime");
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date date = format.parse(nowDate);
					Date endTime = format.parse(endTimeStr);
					// Remaining time comes from the server's nowDate rather than the device clock.
					// Example: nowDate 12:00:00 and endTime 12:15:30 give 930000 ms, reported as
					// 930. An end time equal to or before now gives -1.
					long time = endTime.getTime() - date.getTime();
					if (time <= 0) {
						callback.callback(-1);
					} else {
						// Integer division drops partial seconds, so 1999 ms becomes 1.
						callback.callback(time / 1000);
					}

					// The time has already been reported at this point. If currentPrice or
					// orderType is missing, the catch swallows the error and getOrderInfo is never
					// called.
					double currentPrice = obj.getDouble("currentPrice");
					OrderEntity orderInfo = new OrderEntity();
					int status = obj.getInt("orderType");
					// Codes outside 0 to 3 leave orderType at 0, the same as PAYTYPE_WAITPAY.
					switch (status) {
						case 0:
							orderInfo.orderType = OrderEntity.PAYTYPE_WAITPAY;
							break;
						case 1:
							orderInfo.orderType = OrderEntity.PAYTYPE_PAYSUCCESS;
							break;
						case 2:
							orderInfo.orderType = OrderEntity.PAYTYPE_CLOSE;
							break;
						case 3:
							orderInfo.orderType = OrderEntity.PAYTYPE_OUTTIME;
							break;
					}
					orderInfo.currentPrice = currentPrice;
					callback.getOrderInfo(orderInfo);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onErrorMessage(Call call, Exception e, ResponseEntity responseEntity, int id) {
				dissmisLoading();
				// With no responseEntity, neither callback method runs, so the caller hears
				// nothing beyond the dialog closing.
				if (responseEntity != null) {
					try {
						callback.callback(-1);
						OrderEntity orderInfo = new OrderEntity();
						orderInfo.errorInfo = responseEntity.getMessage();
						callback.getOrderInfo(orderInfo);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
		});
	}
}
