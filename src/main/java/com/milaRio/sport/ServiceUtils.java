/*
 * Turns minute-level pedometer records into sport sessions and daily step arrays, and deletes old
 * records. The three burning-time entry points share one gate on a list that callers keep between
 * calls: under five entries the list is dropped. Otherwise a placeholder of activity type 0 is
 * appended until the last entry has type 0 or below. The session is then summarised by
 * CalculationJsonData and either stored and uploaded, stored only, or copied out to the caller.
 * Other helpers check whether a service runs, push a finished day's data and build today's
 * cumulative step curve.
 */
package com.milaRio.sport;

import android.app.ActivityManager;
import android.content.Context;

import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.db.OperationDB_PedometerDetail;
import com.milaRio.db.OperationDB_Sport;
import com.milaRio.internet.core.AsyncMessageUtils;
import com.milaRio.model.dynamic.PedometerDataEntity;
import com.milaRio.model.dynamic.PedometerDetailEntity;
import com.milaRio.model.dynamic.SportDataEntity;
import com.milaRio.model.login.RoleEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceUtils {

    /**
     * 
     * <ul>
     *      判断服务是否正在运行
     * </ul>
     * 
     * @param mContext
     * @param serviceName
     *            是包名+service的类名(例如：com.osmp.app.SportMotionService)
     * @return true代表正在运行，false代表服务没有正在运行
     */
    public static boolean isWorked(Context mContext, String serviceName) {
        // Compares each running service's class name with serviceName, so the argument must be the
        // fully qualified class name; Integer.MAX_VALUE asks for every running service rather than
        // a capped count.
        ActivityManager myManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningService = myManager
            .getRunningServices(Integer.MAX_VALUE);
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().toString().equals(serviceName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 
     * 计算消耗时间 - 以摇晃结束的时间算, 不减2分钟
     * 
     * @param mContext
     * @param roleEntity
     * @param calculationList
     */
    public static void CalculationBurningTime2(Context mContext, RoleEntity roleEntity, ArrayList<PedometerDetailEntity> calculationList) {
        // A null list or one with fewer than five entries is left untouched here, unlike the other
        // entry points, which clear short lists.
        if (calculationList != null && calculationList.size() >= 5) {
            int size = calculationList.size();
            long startTime = 0;
            int sportTime = 0;

            startTime = System.currentTimeMillis();

            // A last entry of type 0 is a placeholder and is not counted. With six entries ending
            // in one, the time is entry 4's end time and sportTime is 5; otherwise all entries
            // count and the last entry's end time is used.
            if (calculationList.get(size - 1).getActivity_type() == 0) {
                startTime = calculationList.get(size - 2).getEnd_time();
                sportTime = calculationList.size() - 1;
            } else {
                startTime = calculationList.get(size - 1).getEnd_time();
                sportTime = calculationList.size();
            }

            String jsonData = CalculationJsonData(calculationList, sportTime);

            inserDBAndupLoad(mContext, roleEntity, jsonData, startTime, sportTime, 3);
            // The list is emptied after saving so the caller starts the next session fresh.
            calculationList.clear();
        }
    }

    /**
     * 计算消耗
     * 
     * @param calculationList
     *            计算运动的集合
     */
    public static void CalculationBurningTime(Context context,RoleEntity roleEntity, ArrayList<PedometerDetailEntity> calculationList) {
        // Bursts under five entries are discarded outright; at exactly five, or while the last
        // entry is still active, a type 0 entry is appended so a later call can close the session.
        if (calculationList.size() < 5) {
            calculationList.clear();
        } else if (calculationList.size() == 5) {
            PedometerDetailEntity entity = new PedometerDetailEntity();
            entity.setActivity_type(0);
            calculationList.add(entity);
        } else if (calculationList.size() > 5) {
            // A last entry with type 0 or less closes the session; every entry before it counts as
            // sport time.
            if (calculationList.get(calculationList.size() - 1).getActivity_type() <= 0) {
                getCalorie(calculationList,context,roleEntity);
                calculationList.clear();
            } else {
                PedometerDetailEntity entity = new PedometerDetailEntity();
                entity.setActivity_type(0);
                calculationList.add(entity);
            }
        }
    }

    /**
     * Same gate as CalculationBurningTime, but a closed session is copied into entities instead of
     * being saved, so the caller can process several sessions later; the copy is needed because
     * calculationList is cleared right after.
     */
    public static void calculationBurningTime(ArrayList<ArrayList<PedometerDetailEntity>> entities,ArrayList<PedometerDetailEntity> calculationList){
        if (calculationList.size() < 5) {
            calculationList.clear();
        } else if (calculationList.size() == 5) {
            PedometerDetailEntity entity = new PedometerDetailEntity();
            entity.setActivity_type(0);
            calculationList.add(entity);
        } else if (calculationList.size() > 5) {
            if (calculationList.get(calculationList.size() - 1).getActivity_type() <= 0) {
                entities.add(new ArrayList<>(calculationList));
                calculationList.clear();
            } else {
                PedometerDetailEntity entity = new PedometerDetailEntity();
                entity.setActivity_type(0);
                calculationList.add(entity);
            }
        }
    }


    /**
     * Same gate again, but a closed session is only inserted into the local sport table and not
     * uploaded.
     */
    public static void calculationBurningTimeAndInsertDB(Context context,RoleEntity roleEntity, ArrayList<PedometerDetailEntity> calculationList) {
        if (calculationList.size() < 5) {
            calculationList.clear();
        } else if (calculationList.size() == 5) {
            PedometerDetailEntity entity = new PedometerDetailEntity();
            entity.setActivity_type(0);
            calculationList.add(entity);
        } else if (calculationList.size() > 5) {
            if (calculationList.get(calculationList.size() - 1).getActivity_type() <= 0) {
                getCalorieAndInsertDB(calculationList,context,roleEntity);
                calculationList.clear();
            } else {
                PedometerDetailEntity entity = new PedometerDetailEntity();
                entity.setActivity_type(0);
                calculationList.add(entity);
            }
        }
    }


    /**
     * 计算热量
     * 
     * @param calculationList
     * @return
     */
    private static int getCalorie(ArrayList<PedometerDetailEntity> calculationList,Context context,RoleEntity roleEntity) {
        // The last entry is the closing placeholder, so sportTime is size minus one and the
        // session time is the end time of the entry before it; seven entries give sportTime 6 and
        // the end time of entry 5. The return value is always 0.
        int sportTime = calculationList.size() - 1;
        String jsonData = CalculationJsonData(calculationList, sportTime);
        inserDBAndupLoad(context, roleEntity, jsonData, calculationList.get(calculationList.size() - 2).getEnd_time(),
            sportTime, 3);
        return 0;
    }

    /**
     * 计算热量
     * @param calculationList
     * @param context
     * @param roleEntity
     */
    private static void getCalorieAndInsertDB(ArrayList<PedometerDetailEntity> calculationList,Context context,RoleEntity roleEntity) {
        // Mirrors getCalorie but skips the upload, so the inserted row id is not kept on the
        // entity.
        int sportTime = calculationList.size() - 1;
        String jsonData = CalculationJsonData(calculationList, sportTime);
        // 插入数据库
        SportDataEntity sportDataEntity = new SportDataEntity(jsonData,calculationList.get(calculationList.size() - 2).getEnd_time(),roleEntity.getRole_id(),sportTime,3);
        OperationDB_Sport.insertSportData(context,sportDataEntity);
    }

    /**
     * 计算数据集合内的所需要的总数据
     * 
     * @param mList
     * @param sportTime
     * @return
     */
    private static String CalculationJsonData(ArrayList<PedometerDetailEntity> mList, int sportTime) {
        int sportStep = 0;// 步数
        float calorie = 0;// 卡路里
        float millage = 0;// 路程
        int walkTime = 0;// 走路的计步
        int runTime = 0;// 跑步的计步

        int sportType = 2;// 1：中速 2：慢速 3：快速
        int motionType = 1;// 1：走路 2：跑步 4：走+跑

        // Every entry, a trailing placeholder included, adds its calorie, mileage and steps; only
        // type 1 and type 2 entries count as walk or run minutes.
        for (int i = 0; i < mList.size(); i++) {
            calorie = calorie + mList.get(i).getCalorie();
            millage = millage + mList.get(i).getMileage();
            sportStep = sportStep + mList.get(i).getStep();
            if (mList.get(i).getActivity_type() == 1) {
                walkTime++;
            } else if (mList.get(i).getActivity_type() == 2) {
                runTime++;
            }
        }

        // Example: walk 2 and run 9 gives mixed motion 4 and, since 9 exceeds 8, sport type 2;
        // walk 3 and run 9 gives sport type 1. A list with no walk entries falls to the last
        // branch and is reported as running, even with no run entries.
        if (walkTime > 0 && runTime > 0) {
            motionType = 4;
            if (runTime > walkTime * 4) {
                sportType = 2;// 走跑的时候，跑超过走的4倍就是慢速，否则为中速
            } else {
                sportType = 1;
            }
        } else if (walkTime > 0) {
            motionType = 1;
            sportType = 1;
        } else {
            motionType = 2;
            sportType = 2;
        }

        // 计算完了之后创建json串
        JSONObject obj = new JSONObject();
        // JSONObject.put rejects NaN or infinite floats; then the error is printed and the object
        // is still returned with the keys added so far.
        try {
            obj.put("calorie", calorie);
            obj.put("millage", millage);
            obj.put("sport_type", sportType);
            obj.put("sport_time", sportTime);
            obj.put("sport_step", sportStep);
            obj.put("motion_type", motionType);
            obj.put("walk_time", walkTime);
            obj.put("run_time", runTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * 插入数据库并且增量上传
     * 
     * @param mContext
     * @param roleEntity
     * @param jsonData
     * @param time
     * @param sportTime
     * @param type
     */
    private static void inserDBAndupLoad(Context mContext, RoleEntity roleEntity, String jsonData, long time, int sportTime,
        int type) {
        SportDataEntity mSportDataEntity = new SportDataEntity(jsonData, time, roleEntity.getRole_id(), sportTime, type);
        // The new row id is narrowed to int and stored on the entity before upload, so the
        // uploaded record carries its local id.
        int id = (int) OperationDB_Sport.insertSportData(mContext, mSportDataEntity);
        mSportDataEntity.setId(id);

        // 上传数据
        ArrayList<SportDataEntity> mArrayList = new ArrayList<SportDataEntity>();
        mArrayList.add(mSportDataEntity);

        // 嵌入运动增量数据
        AsyncMessageUtils http = new AsyncMessageUtils(mContext, null);
        http.loadSportDataToServer(mArrayList, roleEntity.getUser_id(), roleEntity.getRole_id(), null);
    }

    /**
     * 
     * 刷新跨天越界step数据，并且上传本地数据
     * 
     * @param lastDayEntity
     */
    public static void refreshDataSpanDay(Context mContext, PedometerDataEntity lastDayEntity, long useTime,
        RoleEntity defaultEntity) {
        // A day with no steps sends nothing; otherwise both the day's total and the stored
        // minute-level rows are uploaded.
        if (lastDayEntity != null) {
            if (lastDayEntity.getTotal_step() > 0) {
                // 嵌入上传数据
                AsyncMessageUtils http = new AsyncMessageUtils(mContext, null);
                http.loadPedometerDataToServer(lastDayEntity, defaultEntity.getUser_id(), null);

                new UploadMinuteStep(mContext).UploadMinutePedometerStep(defaultEntity.getUser_id(), defaultEntity.getRole_id());
            }
        }
    }

    /**
     * 清理数据库分钟级别的步数
     * 
     */
    public static void deletePedometerDetail(Context mContext, int time, long role_id) {
        // 从今天结束时间向前推time天
        long[] startEndTime = DateUtils.getDayStartTimeAndEndTimeByTimestamp(System.currentTimeMillis());
        // Goes back time whole days of 86400000 ms from the end of today; for time 7 the cut is
        // seven days before today's end, minus 20 ms.
        long deletetimestamp = startEndTime[1] - 86400000L * time - 20;
        OperationDB_PedometerDetail.deletePedometerDetail(mContext, role_id, deletetimestamp);
    }

    /**
     * 获取最近一天的step(将DetailStep转换成PedometerData)
     * 
     * @param mContext
     * @param role_id
     */
    public static double[] PedometerData(Context mContext, long role_id) {
        long[] startEndTime = DateUtils.getDayStartTimeAndEndTimeByTimestamp(System.currentTimeMillis());
        List<PedometerDetailEntity> detailEntities = OperationDB_PedometerDetail.selectPedometerDetails(mContext, role_id,
            startEndTime[0], startEndTime[1]);
        double[] data = new double[288];
        int index;
        double totalSteps = 0.0;
        // Each record adds its steps to a running total written at the slot of its start time, so
        // filled slots hold cumulative steps and empty slots stay 0: records of 100 and 50 steps
        // in slots 3 and 5 give 100, 0 and 150 for slots 3 to 5. Two records in one slot leave the
        // later total.
        for (int i = 0; i < detailEntities.size(); i++) {
            index = DateUtils.caculateIndexByTimestamp(detailEntities.get(i).getStart_time());
            totalSteps += detailEntities.get(i).getStep();
            data[index] = totalSteps;
        }
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            s.append(data[i] + "\n");
        }
        return data;
    }
}
