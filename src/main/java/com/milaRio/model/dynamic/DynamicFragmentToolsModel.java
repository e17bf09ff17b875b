/*
 * Loads the data behind a dynamic screen: a weight trend chart, the latest body measurement and
 * the current role's head portrait. Shared state comes from the inherited fields mContext, app,
 * threadPool, mHandler, dynEntity, prevBodyMeasure and onDataChangeListener. When dynEntity or
 * prevBodyMeasure already holds a result, it goes straight to the listener. Otherwise a background
 * task on threadPool builds the result and posts it to mHandler as a Message, with what 0 for the
 * trend and 3 for the body measure. getTrendDataDelay can defer getTrendData, and the comparators
 * give the sort orders for trend values, timeline entries and roles.
 */
package com.milaRio.model.dynamic;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.elneria.sport.arithmetic.SportArithmetic;
import com.milaRio.ThreadPoolExecutor.PriorityRunnable;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.db.OperationDB_BabyData;
import com.milaRio.db.OperationDB_BodyIndexNew;
import com.milaRio.db.OperationDB_Sport;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.model.trend.TrendValue;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.widget.dynamic.DynamicDataChangedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DynamicFragmentToolsModel extends DynamicFragmentTopModel {

    public  DynamicFragmentToolsModel( Context context,DynamicDataChangedListener onDataChangeListener) {
        super( context,onDataChangeListener);
    }

    protected void getStepArea() {
    }

    /**
     * Builds today's step record for the role, with the day keyed as the yyyyMMdd string parsed to
     * an integer. It keeps whichever is larger, the stored total or the algorithm's count: a
     * stored 3000 and a counted 2800 give 3000. When no row exists, a fresh entity holds the
     * algorithm count alone.
     */
    private PedometerDataEntity initCurrentStep(Context context, long rid) {
        long currentDay = Long.parseLong(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd"));
        PedometerDataEntity tempEntity = OperationDB_Sport.getPedometerDataByRid(context, rid, (int) currentDay);
        int databaseStep = 0;
        if (tempEntity != null) {
            databaseStep = tempEntity.getTotal_step();
        } else {
            tempEntity = new PedometerDataEntity();
        }
        int algorithmStep = (new SportArithmetic()).get_step();
        tempEntity.setTotal_step(algorithmStep >= databaseStep ? algorithmStep : databaseStep);

        return tempEntity;
    }

    protected void getTrendDataDelay(final long currentRole_id) {
        // The download flag is looked up for the app's current role, not for the currentRole_id
        // argument. When it is set, the trend loads at once.
        if ((boolean) SharedPreferenceUtils.getValue(mContext, "is_download_complete", app.getCurrentRole().getRole_id() + "", Boolean.class)) {
            getTrendData(currentRole_id);
        } else {
            long currentDate = Long.parseLong(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd"));
            // If today has more than 2 body index records, the wait is 500 * 0.4 = 200 ms,
            // otherwise 500 * 6 = 3000 ms.
            int waitFor = (int) (500 * (OperationDB_BodyIndexNew.getBodyIndexDataCount(mContext, currentDate, currentRole_id) > 2 ? 0.4f : 6));
            // new Handler() binds to the calling thread's Looper, so this method must run on a
            // thread that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Rechecks the role after the delay, so a request made before the user
                    // switched roles is dropped instead of loading another role's trend.
                    if (app != null && app.getCurrentRole() != null && app.getCurrentRole().getRole_id() == currentRole_id)
                        getTrendData(currentRole_id);
                }
            }, waitFor);
        }

    }

    /**
     * Sorts by value, largest first. Ties return 1, and an exception while comparing is printed
     * and treated as -1.
     */
    protected final Comparator<TrendValue> GOODS_BY_INDATE_DESC = new Comparator<TrendValue>() {
        public int compare(TrendValue lhs, TrendValue rhs) {
            try {
                if (lhs.getValue() > rhs.getValue()) {
                    return -1;
                } else {
                    return 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        }
    };

    /**
     * Sorts by value, smallest first, with the same tie and exception handling as the descending
     * comparator.
     */
    private final Comparator<TrendValue> GOODS_BY_INDATEASC = new Comparator<TrendValue>() {
        public int compare(TrendValue lhs, TrendValue rhs) {
            try {
                if (lhs.getValue() < rhs.getValue()) {
                    return -1;
                } else {
                    return 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        }
    };

    /**
     * Sorts by local_time_index, the day key of each trend point, oldest first, so chart points
     * run left to right in date order.
     */
    protected final Comparator<TrendValue> GOODS_BY_DayCount_localDateEASC = new Comparator<TrendValue>() {
        public int compare(TrendValue lhs, TrendValue rhs) {
            try {
                if (lhs.getLocal_time_index() < rhs.getLocal_time_index()) {
                    return -1;
                } else {
                    return 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        }
    };

    /**
     * Sorts timeline entries by local_time, earliest first.
     */
    protected final Comparator<TimeLineEntity> GOODS_BY_LocalTime_asc = new Comparator<TimeLineEntity>() {
        public int compare(TimeLineEntity lhs, TimeLineEntity rhs) {
            try {
                if (lhs.getLocal_time() < rhs.getLocal_time()) {
                    return -1;
                } else {
                    return 1;
                }

            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        }
    };
    /**
     * Despite its name, this sorts by role_id in ascending order.
     */
    public final Comparator<RoleEntity> role_DESC = new Comparator<RoleEntity>() {
        public int compare(RoleEntity lhs, RoleEntity rhs) {
            try {
                if (lhs.getRole_id() < rhs.getRole_id()) {
                    return -1;
                } else {
                    return 1;
                }

            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        }
    };
    /**
     * Sorts timeline entries by local_time, latest first.
     */
    protected final Comparator<TimeLineEntity> Analysis_DESC_BodyIndexDate = new Comparator<TimeLineEntity>() {
        public int compare(TimeLineEntity lhs, TimeLineEntity rhs) {
            try {
                if (lhs.getLocal_time() > rhs.getLocal_time()) {
                    return -1;
                } else {
                    return 1;
                }

            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        }
    };

    protected void getTrendData(final long currentRele_id) {
        if (onDataChangeListener == null) {
            return;
        }
        // A non-empty cached trend is reused without touching the database. The checks below
        // always answer the listener, with an empty entity when context, app or thread pool is
        // missing.
        if (dynEntity != null && dynEntity.getList().size() > 0) {
            onDataChangeListener.onTrendDataChange(dynEntity);
            return;
        } else {
            if (mContext == null) {
                onDataChangeListener.onTrendDataChange(new DynTrendEntity());
                return;
            }
            if (app == null)
                app = AppUtil.getApp(mContext);
            if (app == null || threadPool == null) {
                onDataChangeListener.onTrendDataChange(new DynTrendEntity());
                return;
            }
            threadPool.sumitTask(new PriorityRunnable(1) {
                @Override
                public void doSth() {
                    long currentDate = Long.parseLong(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd"));
                    List<TrendValue> tempData = null, trend = null;
                    trend = new ArrayList<TrendValue>();
                    // With no record today, this takes 7 days of average weight ending today.
                    // Otherwise it takes 6 days ending the day before today's body record and puts
                    // today's last record in front, for up to 7 points.
                    TrendValue ltl = OperationDB_BodyIndexNew.getTodyLastData(mContext, currentRele_id, currentDate);
                    if (ltl == null) {
                        tempData = OperationDB_BodyIndexNew.getTrendData(mContext, "avg(weight)", currentRele_id, currentDate, 7);
                        trend = tempData;
                    } else {
                        if (app != null) {
                            long[] startAndEnd = DateUtils.getDayStartTimeAndEndTimeByTimestamp(app.getTodayBody().getTime());
                            // One minute (60000 ms) before the start of the record's day falls on
                            // the previous day, so formatting it gives that day's yyyyMMdd key.
                            long lastDate_currentRole = Long.parseLong(DateUtils.changeTimeStampToFormatTime(startAndEnd[0] - 60000, "yyyyMMdd"));
                            tempData = OperationDB_BodyIndexNew.getTrendData(mContext, "avg(weight)", currentRele_id, lastDate_currentRole, 6);
                            tempData.add(0, ltl);
                            trend = tempData;
                        }
                    }
                    dynEntity = new DynTrendEntity();
                    // For roles whose virtual value is 2, missing points are filled from baby
                    // data, starting at the last entry's day index. With 4 points, 7 - 4 = 3 more
                    // are requested.
                    if (trend.size() < 8 && app.getCurrentRole().getVirtual() == 2) {
                        long date = currentDate;
                        if (trend.size() > 0) {
                            date = trend.get(trend.size() - 1).getLocal_time_index();
                        }


                        ArrayList<TrendValue> data = OperationDB_BabyData.getTrendData(mContext, currentRele_id, "weight", String.valueOf(date), 7 - trend.size());
                        if (data.size() > 0) {
                            trend.addAll(data);
                        }
                    }

                    if (trend.size() > 0) {
                        // The descending sort puts the maximum at index 0 and the minimum at the
                        // end. For values 52.1, 50.3 and 51.0 it yields max 52.1 and min 50.3, and
                        // the list is then re-sorted by day for display.
                        Collections.sort(trend, GOODS_BY_INDATE_DESC);
                        dynEntity.setMaxValue(trend.get(0).getValue());
                        dynEntity.setMinValue(trend.get(trend.size() - 1).getValue());
                        Collections.sort(trend, GOODS_BY_DayCount_localDateEASC);
                    }
                    dynEntity.setList(trend);
                    dynEntity.setRole_id(currentRele_id);
                    // Message what 0 hands the entity to mHandler, whose thread delivers it
                    // onward. It is skipped when the handler is null.
                    Message mes = new Message();
                    mes.what = 0;
                    mes.obj = dynEntity;
                    if (mHandler != null) {
                        mHandler.sendMessage(mes);
                    }
                }
            });
        }

    }

    protected void getGirthData() {
        if (onDataChangeListener == null) {
            return;
        }
        // A cached measurement is returned synchronously, and null reaches the listener when
        // context or app can't be obtained.
        if (null != prevBodyMeasure) {
            onDataChangeListener.onBodyMeasureDataChange(prevBodyMeasure);
            return;
        }
        if (mContext == null) {
            onDataChangeListener.onBodyMeasureDataChange(null);
            return;
        }
        if (app == null || threadPool == null) {
            app = AppUtil.getApp(mContext);
        }
        if (app == null) {
            onDataChangeListener.onBodyMeasureDataChange(null);
            return;
        }
        threadPool.sumitTask(new PriorityRunnable(1) {
            @Override
            public void doSth() {
                // A last measurement with an id above 0 is taken as valid. Otherwise the per-role
                // int flag in the "is_download_complete" preferences decides. Any value other than
                // 0, including the -1 default when the flag is missing, starts downLoadGirth and
                // returns without posting a message.
                if (app != null && app.getLastBodyMeasure() != null && app.getLastBodyMeasure().getId() > 0) {
                    prevBodyMeasure = app.getLastBodyMeasure();
                } else {
                    int isTrue = mContext.getSharedPreferences("is_download_complete", mContext.MODE_PRIVATE).getInt("is_download_bodymeasure_complete" + app.getCurrentRole().getRole_id(), -1);
                    if (isTrue != 0) {//未下载想为下载，下载好之后重新加载数据
                        app.setLastBodyMeasure(null);
                        downLoadGirth();
                        return;
                    } else {//下载好之后
                        prevBodyMeasure = null;
                    }

                }
                // Message what 3 carries the measurement, or null when the download finished
                // without one.
                Message mes = new Message();
                mes.what = 3;
                mes.obj = prevBodyMeasure;
                mHandler.sendMessage(mes);
            }
        });
    }

    /**
     * Runs synchronously on the caller's thread and does nothing if the listener or app is null.
     */
    public void getHeadUrl() {
        if (onDataChangeListener != null && app != null) {
            onDataChangeListener.onheadPortraitChanged(app.getCurrentRole().getHead_portrait_url());
        }
    }

}
