/*
 * Fetches the list of period reports and passes it to an IBaseRespone callback as a List of
 * MonthReport. onResponseSuccess turns each element of the response array into one MonthReport, in
 * server order.
 */
package com.milaRio.dataModel;

import android.content.Context;

import com.milaRio.R;
import com.milaRio.commonlibrary.internet.OkHttpUtilsElneria;
import com.milaRio.commonlibrary.internet.ElneriaCallBack;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.model.settings.MonthReport;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MonthReportDataModel extends ElneriaCallBack {

    private Context mContext;
    private IBaseRespone mCallback;

    public MonthReportDataModel(Context context, IBaseRespone callback) {
        this.mContext = context;
        this.mCallback = callback;
    }

    /**
     * 获取月报列表
     */
    public void getMonthReport() {
        // The request carries no parameters.
        RequestEntity requestEntity = new RequestEntity("periodReport/getAll");
        OkHttpUtilsElneria.OkGet(mContext, requestEntity, this);
    }

    @Override
    public void onErrorMessage(Call call, Exception e, ResponseEntity responseEntity, int tip) {
        // The server message is passed through unchanged.
        mCallback.responseFailed(responseEntity.getMessage());
    }

    @Override
    public void onResponseSuccess(ResponseEntity responseEntity, int tip) {
        try {
            // An empty array gives an empty list and still counts as success. All six fields are
            // required on every element, so one bad element fails the whole list with the
            // network-failure text, and no partial list is delivered.
            JSONArray responseArray = responseEntity.getResps();
            int length = responseArray.length();
            List<MonthReport> monthReports = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = responseArray.getJSONObject(i);
                MonthReport monthReport = new MonthReport();
                monthReport.title = jsonObject.getString("title");
                monthReport.titleColor = jsonObject.getString("titleColor");
                monthReport.summary = jsonObject.getString("summary");
                monthReport.pageUrl = jsonObject.getString("pageUrl");
                monthReport.imgUrl = jsonObject.getString("imgUrl");
                monthReport.month = jsonObject.getInt("month");
                monthReports.add(monthReport);
            }
            mCallback.responseSucceed(monthReports);
        } catch (JSONException e) {
            e.printStackTrace();
            mCallback.responseFailed(mContext.getString(R.string.network_fail));
        }
    }
}
