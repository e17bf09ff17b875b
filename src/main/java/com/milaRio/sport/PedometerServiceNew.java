/*
 * Counts steps in a foreground service by buffering accelerometer samples and handing each full
 * buffer to SportArithmetic, whose running total becomes the day's PedometerDataEntity step count.
 * A Handler timer fires a few seconds before each minute boundary. On each tick it stores a
 * one-minute detail row, adds distance, calorie and time to the day totals, triggers uploads and
 * rolls over to a new day. The sensor path, the timer, the broadcast receiver and the observer all
 * share the same counters and entity. Each rollover path zeroes the algorithm and the step
 * baselines together before rebuilding the entity.
 */
package com.milaRio.sport;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import com.elneria.sport.arithmetic.SportArithmetic;
import com.elneria.v2.arithmetic.ReportDirect;
import com.milaRio.R;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.db.OperationDB_BodyIndex;
import com.milaRio.db.OperationDB_PedometerDetail;
import com.milaRio.db.OperationDB_Role;
import com.milaRio.db.OperationDB_Sport;
import com.milaRio.db.OperationDB_User;
import com.milaRio.internet.core.AsyncMessageUtils;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.dynamic.PedometerDataEntity;
import com.milaRio.model.dynamic.PedometerDetailEntity;
import com.milaRio.model.dynamic.SportDataEntity;
import com.milaRio.model.dynamic.UpLoadMixData;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.model.login.UserEntity;
import com.milaRio.observable.dynamic.DynamicDataChange;
import com.milaRio.observable.dynamic.DynamicDataWatcher;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.SharedPreferenceUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class PedometerServiceNew extends Service implements SensorEventListener, Runnable {
    /**
     * Capacity of the xxx/yyy/zzz/ttt sample buffers. The algorithm runs once each time this many
     * accelerometer samples have been collected, about 5.4 seconds if the requested rate is met.
     */
    private static final int NUM = 270;
    /**
     * Evaluates to 20000 and is passed to registerListener as the sampling period in microseconds,
     * which asks for one sample every 20 ms (50 Hz).
     */
    public static final int G_SENSER_SAMPLING_RATE = 50000 * 2 / 5;
    /**
     * 是否需要上传步数到服务器
     */
    public static final String IS_UPLOAD_VALUE_TO_SERVER = "IS_UPLOAD_VALUE_TO_SERVER";
    private static final long INTERVAL_VALUE2 = 9800L;
    private SportArithmetic sportArithmetic;
    private RoleEntity mainRole;
    private PedometerDataEntity pedometerEntity;
    private NotificationManager notificationManager = null;
    private NotificationCompat.Builder mBuilder = null;
    /**
     * Holds the user's notification preference. When false, invitNotification builds nothing and
     * refreshRemoteView does nothing, so mBuilder is never touched while it is still null.
     */
    private boolean IS_NOTIFICATION_IS_OPEN = true;
    /**
     * Cleared on screen off and set on screen on, so the notification is not refreshed while the
     * screen is dark.
     */
    private boolean IS_SENDNOTIFICATION = true;
    /**
     * Body weight used for mileage and calorie estimates. It comes from the latest non-abnormal
     * body index record, or from the role's ideal weight when that gives zero, and is replaced
     * when observers report a new weighing.
     */
    private float lastNoWaveWeight = 0;

    /**
     * Last step total read back from the algorithm; initPedometerEntity2 reconciles it with the
     * stored total and re-seeds the algorithm with it.
     */
    private int currentStep = 0;
    /**
     * Algorithm total at the previous minute tick; inserDB subtracts it from the current total to
     * get the steps taken during the last minute.
     */
    private int last1MinitStep = 0;
    /**
     * Baseline for upload_interval: an upload happens once the algorithm total is uploadStepCount
     * above it.
     */
    private int upload_interval_step = 0;//上传时间间隔内的步
    /**
     * Total captured at screen off. On screen on, the entity is updated and uploaded only if the
     * algorithm has moved past it.
     */
    private int screen_off_step = 0;//暂停时的步数

    private SensorManager mSensorManager;
    private PowerManager.WakeLock mWakeLock;
    /**
     * Consecutive active minute rows of the current session. They are handed to ServiceUtils for
     * burn-time calculation when a minute is not active and again in onDestroy.
     */
    private final ArrayList<PedometerDetailEntity> fatBurningList = new ArrayList<PedometerDetailEntity>();
    /**
     * Minimum step increase between refreshes from the sensor path. With oldRefreshCount at 1000,
     * a total of 1049 refreshes nothing, while 1052 refreshes and moves oldRefreshCount to 1052.
     */
    private final int refreshCount = 50;
    private int oldRefreshCount = 0;
    /**
     * Steps that must accumulate above upload_interval_step before upload_interval sends data. For
     * example, a baseline of 1200 and a total of 1530 gives 330, so it uploads and the baseline
     * becomes 1530.
     */
    private final int uploadStepCount = 300;

    public PedometerServiceNew() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started, so clients get no binder.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ElneriaLog.i("sport", "计步服务的onCreate");
        StatisticsManager.statistics((ElneriaApplication) getApplication(), 20200, 20201, 11, "");
        // Loads mainRole and weight and creates sportArithmetic, which the timer and sensor paths
        // use. It calls stopSelf when no user or role is found.
        initUser();
        // Only the first minute tick is scheduled here; each later tick is scheduled by run
        // itself.
        startHanderTimer();
        initPowerManager();
        // Must come after initUser because it reads IS_NOTIFICATION_IS_OPEN, which initUser sets
        // from preferences.
        invitNotification();
        initBroadCast();
        // Registered last, so samples arrive only after the algorithm exists. sendXYZ still drops
        // buffers until onStartCommand has created pedometerEntity.
        initSensorManager();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        StatisticsManager.statistics((ElneriaApplication) getApplication(), 20200, 20202, 11, "");
        // The watcher is attached on each start command and detached in onDestroy.
        DynamicDataChange.getInstance().addObserver(watcher);
        ElneriaLog.i("sport", "计步服务的onStartCommand");
        if (mainRole == null) {
            // When no user or role can be loaded, initUser has already called stopSelf, and the
            // start is reported as not sticky so the system does not recreate the service for it.
            if (initUser()) return super.onStartCommand(intent, START_NOT_STICKY, startId);
        }
        // Loads today's stored entity, or creates one, the first time a role is available.
        if (mainRole != null && pedometerEntity == null) {
            initPedometerEntity2(System.currentTimeMillis());
        }
        // Same rollover as isSpanDay but tested against the current time. The old day's entity is
        // written and uploaded, then the algorithm and every counter are zeroed before today's
        // entity is loaded or created.
        if (Integer.parseInt(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd")) != pedometerEntity.getLocal_date()) {
            refrashPedometerData(pedometerEntity);
            if (pedometerEntity != null && pedometerEntity.getTotal_step() > 0) {
                new AsyncMessageUtils(PedometerServiceNew.this, null).loadPedometerDataToServer(pedometerEntity, mainRole.getUser_id(), null);
            }
            pedometerEntity = null;
            // The counters must be reset together with the algorithm; otherwise the next minute
            // delta, upload check and refresh threshold would compare against the old day's total.
            sportArithmetic.pedometer_init(0);
            last1MinitStep = 0;
            upload_interval_step = 0;
            screen_off_step = 0;
            currentStep = 0;
            oldRefreshCount = 0;
            initPedometerEntity2(System.currentTimeMillis());
        }
        // Publishes the current totals to the notification and to observers, then rebuilds the
        // fat-burn state from the stored minute rows.
        refreshRemoteView();
        DynamicDataChange.getInstance().notifyDataChange(pedometerEntity);
        calculateLastBurningTime();
        // START_STICKY asks the system to recreate the service after it has been killed.
        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }

    /**
     * Rebuilds fat-burn sessions from the minute rows stored after the end of the last sport
     * record. Rows with activity type 1 or more are collected into detailList. A row below type 1
     * triggers ServiceUtils.CalculationBurningTime on what has been collected, and so does a
     * start-time gap of more than 121 s. The remaining tail is then judged by how long ago its
     * last row ended.
     */
    private void calculateLastBurningTime() {
        long startTime = OperationDB_Sport.getLastSportDataEndTime(PedometerServiceNew.this, mainRole.getRole_id());
        ArrayList<PedometerDetailEntity> tempDetailList = (ArrayList<PedometerDetailEntity>) OperationDB_PedometerDetail.selectPedometerDetailsByStartTime(PedometerServiceNew.this, mainRole.getRole_id(), startTime);
        if (tempDetailList != null) {
            ArrayList<PedometerDetailEntity> detailList = new ArrayList<PedometerDetailEntity>();
            long oldStartTime = 0;
            for (PedometerDetailEntity pedometer_detail : tempDetailList) {
                // Rows starting 60 s apart are adjacent minutes and continue the session; a gap
                // over 121000 ms between start times breaks it.
                if (oldStartTime != 0)
                    if (pedometer_detail.getStart_time() - oldStartTime <= 121 * 1000) {
                        // A contiguous minute continues the running session.
                    } else {
                        ServiceUtils.CalculationBurningTime(PedometerServiceNew.this, mainRole, detailList);
                        ServiceUtils.CalculationBurningTime(PedometerServiceNew.this, mainRole, detailList);
                    }
                if (pedometer_detail.getActivity_type() >= 1) {
                    detailList.add(pedometer_detail);
                } else {
                    ServiceUtils.CalculationBurningTime(PedometerServiceNew.this, mainRole, detailList);
                }
                oldStartTime = pedometer_detail.getStart_time();
            }

			/*****************************计算燃脂时间****************************************************************************************/
            if (detailList.size() > 0) {
                // Picks the last collected row, stepping back one entry when that row has activity
                // type 0.
                int lastIndex = detailList.get(detailList.size() - 1).getActivity_type() == 0 ? detailList.size() - 2 : detailList.size() - 1;
                PedometerDetailEntity last1MinDetail = detailList.get(lastIndex);
                // If the last active minute ended within 61 s, the session is still running, so
                // its rows seed fatBurningList for inserDB to extend. This only happens when
                // fatBurningList is empty, so a repeated start command does not add the rows
                // twice.
                if (System.currentTimeMillis() - last1MinDetail.getEnd_time() <= 1000 * 61) {
                    if (fatBurningList.isEmpty()) {
                        fatBurningList.addAll(detailList);
                    }
                } else if (System.currentTimeMillis() - last1MinDetail.getEnd_time() <= 1000 * 121) {
                    // Ended between 61 and 121 s ago: the collected rows are calculated now, and
                    // whatever is left in detailList is carried into fatBurningList.
                    ServiceUtils.CalculationBurningTime(PedometerServiceNew.this, mainRole, detailList);
                    if (detailList.size() > 0) {
                        fatBurningList.addAll(detailList);
                    }
                } else {
                    // Ended more than 121 s ago: the session is over and is only calculated.
                    ServiceUtils.CalculationBurningTime(PedometerServiceNew.this, mainRole, detailList);
                }
            }
			/*****************************计算燃脂时间****************************************************************************************/
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Sensor events hold the class lock while they fill the buffers and run the algorithm, so
        // pointer and the four arrays are not updated by two events at once.
        synchronized (PedometerServiceNew.class) {
            cTime = System.currentTimeMillis();
            countcounttest++;
            if (sT == 0) {
                sT = cTime;
            }
            // Wraps the write index. Normally sendXYZ resets pointer after processing a full
            // buffer. When it returns early because the algorithm or entity is null, this wrap
            // makes the next samples overwrite the unprocessed buffer.
            if (pointer >= NUM) {
                pointer = 0;
            }
            // Each slot stores the x, y and z acceleration with the wall-clock time of arrival,
            // not the event's own timestamp.
            xxx[pointer] = event.values[0];
            yyy[pointer] = event.values[1];
            zzz[pointer] = event.values[2];
            ttt[pointer] = cTime;
            pointer += 1;
            // Runs after the increment, so the 270th sample fills the buffer and is processed in
            // the same event.
            sendXYZ(cTime, event, INTERVAL_VALUE2);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private void sendXYZ(long cTime, SensorEvent event, long INTERVAL_VALUE) {
        if (sportArithmetic == null) {
            return;
        }

        if (pedometerEntity == null) {
            return;
        }
        if (pointer >= NUM) {
            // The algorithm receives all 270 samples with their times and keeps its own running
            // total, which is read back with get_step.
            sportArithmetic.get_step_count2(xxx, yyy, zzz, ttt, xxx.length);
            pointer = 0;
            sT = cTime;
            // Only a changed total is written into the entity, and refreshes are throttled to one
            // per refreshCount steps.
            if (currentStep != sportArithmetic.get_step()) {
                pedometerEntity.setTotal_step(sportArithmetic.get_step());
                currentStep = sportArithmetic.get_step();
                // Observers are notified only while the app is in the foreground; in the
                // background only the notification is updated. In both cases oldRefreshCount
                // moves, so the next refresh needs another 50 steps.
                if (currentStep - oldRefreshCount >= refreshCount && ModUtils.isRunningForeground(PedometerServiceNew.this)) {
                    DynamicDataChange.getInstance().notifyDataChange(pedometerEntity);
                    oldRefreshCount = currentStep;
                    refreshRemoteView();
                } else {
                    if (currentStep - oldRefreshCount >= refreshCount) {
                        oldRefreshCount = currentStep;
                        refreshRemoteView();
                    }
                }
            }
        }
    }

    private void startHanderTimer() {
        long time = System.currentTimeMillis();
        long interval;
        // Aims the first tick 5 s before the next minute boundary. Started 20 s past a minute,
        // time % 60000 is 20000 and the delay is 60000 - 20000 - 5000 = 35000 ms, so run fires at
        // 55 s.
        interval = 60 * 1000 - time % (60 * 1000) - 5000;
        handler.postDelayed(this, interval);
    }

    /**
     * Parallel sample buffers of NUM entries, filled by onSensorChanged and passed whole to
     * get_step_count2; pointer is the next write index.
     */
    double[] xxx = new double[NUM];
    double[] yyy = new double[NUM];
    double[] zzz = new double[NUM];
    long[] ttt = new long[NUM];
    int pointer = 0;

    @SuppressLint("Wakelock")
    private void initPowerManager() {
        // An existing lock is released before a new one is created, so a repeated call does not
        // leave an extra lock held.
        if (mWakeLock != null) {
            mWakeLock.release();
        }
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running with the screen off, so sensor callbacks and
        // the minute timer continue; onDestroy releases it.
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.elneria.sport.PedometerService");
        mWakeLock.acquire();

    }

    private void initSensorManager() {
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                G_SENSER_SAMPLING_RATE);
    }

    /**
     * Returns true when the service stopped itself for lack of a user or a role, and false once
     * mainRole is loaded. Each branch creates a new SportArithmetic, so later calls find one.
     */
    private boolean initUser() {
        Long user_id = (Long) SharedPreferenceUtils.getValue(PedometerServiceNew.this, "user-Info", "user_id", Long.class);
        UserEntity userEntity = OperationDB_User.selectUserByUserIdDB(PedometerServiceNew.this, user_id);

        if (userEntity == null) {
            ElneriaLog.i("sport", "计步服务的initUser， stopSelf for user");
            stopSelf();
            StatisticsManager.statistics((ElneriaApplication) getApplication(), 20200, 20203, 11, "");
            sportArithmetic = new SportArithmetic();
            return true;
        }
        /**
         * 获取主角色信息
         */
        mainRole = OperationDB_Role.selectRoleDB(PedometerServiceNew.this, userEntity.getRole_id());
        if (mainRole == null) {
            stopSelf();
            StatisticsManager.statistics((ElneriaApplication) getApplication(), 20200, 20204, 11, "");
            ElneriaLog.i("sport", "计步服务的initUser， stopSelf for role");
            sportArithmetic = new SportArithmetic();
            return true;
        }
        IS_NOTIFICATION_IS_OPEN = SharedPreferenceUtils.isOpenNotification(PedometerServiceNew.this, mainRole.getUser_id());
        // The weight lookup runs only for positive role ids.
        if (mainRole.getRole_id() > 0) {
            /**
             * 查询体重
             */
            BodyIndexEntity bodyindexEntity = OperationDB_BodyIndex.selectBodyindexBeforeTimestampNoAbnormal(PedometerServiceNew.this, mainRole.getRole_id(), System.currentTimeMillis());
            if (bodyindexEntity != null) {
                lastNoWaveWeight = bodyindexEntity.getWeight();
            }
        }
        // Zero means no usable weight was found, so an ideal weight is computed from the role.
        if (lastNoWaveWeight == 0) {
            lastNoWaveWeight = ReportDirect.CalculateIdealWeight(mainRole);
        }
        sportArithmetic = new SportArithmetic();
        return false;
    }

    private void initBroadCast() {
        // 广播注册
        IntentFilter filter = new IntentFilter();
        // Registers custom app actions plus the connectivity and screen on/off broadcasts. Screen
        // on/off broadcasts reach only receivers registered in code like this.
        filter.addAction("com.elneria.setting.updateRoleMessage");
        filter.addAction("com.elneria.out.app.clear_step");
        filter.addAction("com.elneria.close.notification");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(android.content.Intent.ACTION_SCREEN_OFF);
        filter.addAction(android.content.Intent.ACTION_SCREEN_ON);
        registerReceiver(mReceiver, filter);
    }

    /**
     * 初始化计步实体
     */
    private void initPedometerEntity2(long timeStamp) {
        // The date as a yyyyMMdd integer, comparable with the entity's local_date.
        int date = Integer.parseInt(DateUtils.changeTimeStampToFormatTime(timeStamp, "yyyyMMdd"));
        if (pedometerEntity == null) {//如果内存中没有实体则从数据库中取数据
            pedometerEntity = OperationDB_Sport.getPedometerDataByRid(PedometerServiceNew.this, mainRole.getRole_id(), date);
        } else if (pedometerEntity.getLocal_date() != date) {
            // An in-memory entity from another day is dropped, and a fresh one is created below
            // without reading the database.
            pedometerEntity = null;
        }
        if (pedometerEntity == null) {//如果内存和数据库中都没数据则创建实体
            cratePedometerEntity(0, date);
        } else {

            if (pedometerEntity.getTotal_step() > currentStep) {//如果新的定时器算出来的步数小于数据库的步数，则以数据库的步数为准
                currentStep = pedometerEntity.getTotal_step();//根据数据库中总步数得到当前步
            } else {//如果新的定时器算出来的步数大于数据库的步数，则以新定时器的步数为准
                // If the stored total is 5000 and the in-memory count is 5200, the extra 200 steps
                // go through getTimeCalKm with height and weight. Element 0 is added to calorie, 1
                // to mileage and 2 to sport time, and the total becomes 5200.
                double motionStep = currentStep - pedometerEntity.getTotal_step();
                if (motionStep > 0) {
                    double[] motion = ReportDirect.getTimeCalKm((int) motionStep, mainRole.getHeight(), lastNoWaveWeight);
                    pedometerEntity.setTotal_mileage(pedometerEntity.getTotal_mileage() + (float) motion[1]);
                    pedometerEntity.setTotal_calorie(pedometerEntity.getTotal_calorie() + (float) motion[0]);
                    pedometerEntity.setTotal_sport_time(pedometerEntity.getTotal_sport_time() + (float) motion[2]);
                    pedometerEntity.setTotal_step(currentStep);
                }
            }
        }
        // The algorithm is re-seeded with the reconciled total, and all three baselines are set to
        // it. The next minute delta, upload check and refresh threshold therefore count only new
        // steps.
        sportArithmetic.pedometer_init(currentStep);
        upload_interval_step = last1MinitStep = oldRefreshCount = currentStep;//将总步数存到内存里面
    }

    private void cratePedometerEntity(int step, int date) {
        // Seeds the algorithm with the given count before the new entity exists.
        sportArithmetic.pedometer_init(step);
        pedometerEntity = new PedometerDataEntity();
        pedometerEntity.setLocal_date(date);
        pedometerEntity.setRole_id(mainRole.getRole_id());
        // The day of week is derived from the timestamp parsed back from the yyyyMMdd date.
        pedometerEntity.setDay_of_week(DateUtils.getWeekendByTimestamp(DateUtils.changeStringToTimestamp(Integer.toString(date), "yyyyMMdd")));
        // Uses the role's goal when it is positive, otherwise the default of 8000.
        if (mainRole.getGoal_step() > 0) {
            pedometerEntity.setGoal_step(mainRole.getGoal_step());
        } else {
            pedometerEntity.setGoal_step(8000);//默认目标步数8000
        }
        long insertResult = insertSportData(pedometerEntity);
        // The key returned by the insert becomes the entity id (cast to int) used by later
        // updates.
        pedometerEntity.setId((int) insertResult);
    }

    private void invitNotification() {
        if (!IS_NOTIFICATION_IS_OPEN) {
            return;
        }
        // Tapping the notification sends a broadcast rather than opening an activity.
        PendingIntent pi = PendingIntent.getBroadcast(PedometerServiceNew.this, 1121, new Intent("com.elneria.notification.has.been.click.v3"), PendingIntent.FLAG_UPDATE_CURRENT);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(PedometerServiceNew.this);
        // Initial texts only; refreshRemoteView at the end replaces them with the step title and
        // progress line.
        mBuilder.setContentTitle("1111").setContentText("22222");
        mBuilder.setContentIntent(pi).setTicker(getString(R.string.notification_ticker)).setWhen(System.currentTimeMillis())
                .setOngoing(false).setSmallIcon(R.drawable.ic_launcher_small)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
        // setPriority is applied only on API level 16 and above.
        if (Build.VERSION.SDK_INT >= 16) {
            mBuilder.setPriority(Notification.PRIORITY_HIGH);
        }
        Notification notification = mBuilder.build();
        // Assigning flags replaces any flags the builder set, leaving FLAG_NO_CLEAR alone.
        notification.flags = Notification.FLAG_NO_CLEAR;
        // Uses the same id that refreshRemoteView passes to notify, so each update replaces this
        // foreground notification.
        startForeground(12378, notification);
        refreshRemoteView();
    }

    /**
     * 插入一条新的计步数据 并返回主键
     */
    private long insertSportData(PedometerDataEntity pedometer) {
        return OperationDB_Sport.insertDataToPedometerData(PedometerServiceNew.this, pedometer);
    }

    /**
     * 刷新计步实体
     */
    private void refrashPedometerData(PedometerDataEntity pedometer) {
        if (pedometer == null) {
            return;
        }
        // Writes only when no row exists for the entity's own role and date and the entity has
        // steps. The follow-up existence check uses mainRole and today's date: it updates that row
        // if it exists and inserts the entity otherwise.
        if (OperationDB_Sport.getPedometerDataByRid(PedometerServiceNew.this, pedometer.getRole_id(), pedometer.getLocal_date()) == null && pedometer.getTotal_step() > 0) {
            boolean flag = OperationDB_Sport.PedometerDataEntityExist(PedometerServiceNew.this, mainRole.getRole_id(), Integer.parseInt(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd")));
            if (flag) {
                OperationDB_Sport.updateDataToPedometerData(PedometerServiceNew.this, pedometer);
            } else {
                insertSportData(pedometer);
            }
        }
    }

    private void refreshRemoteView() {
        // 弹出通知
        if (IS_SENDNOTIFICATION && IS_NOTIFICATION_IS_OPEN) {
            // With no entity, the notification shows 0 steps against the default goal of 8000.
            int step = pedometerEntity == null ? 0 : pedometerEntity.getTotal_step();
            int goal_step = pedometerEntity == null ? 0 : pedometerEntity.getGoal_step();
            if (goal_step == 0) {
                goal_step = 8000;
            }
            mBuilder.setContentTitle(getString(R.string.notification_step_title, step));
            // The percentage is rounded half up. For example, 6000 of 8000 steps shows 75, and
            // 5005 of 8000 (62.5625) shows 63.
            mBuilder.setContentText(getString(R.string.notification_step_content, pedometerEntity == null ? 0.00f : pedometerEntity.getTotal_mileage(), new BigDecimal(1.00d * step / goal_step * 100).setScale(0, BigDecimal.ROUND_HALF_UP).intValue(), goal_step));
            notificationManager.notify(12378, mBuilder.build());
        }
    }

    private void closedNotification() {
        // Passing true also removes the notification.
        stopForeground(true);
    }

    /*************************************
     * 每分钟的插入数据库
     *********************************************************/

    Handler handler = new Handler();

    @Override
    public void run() {
        ElneriaLog.e("sport", "1分钟进入一次");
        long currentTime = System.currentTimeMillis();
        long delay;
        long time;
        // Delay to the next point 5 s before a minute boundary. Fired at 55 s, (t + 5000) % 60000
        // is 0, so time is 60000. Fired at 40 s, the remainder is 45000 and time is 15000; that is
        // under 30 s, so another 60000 is added and the run lands at 55 s of the following minute.
        time = (60 * 1000 - (currentTime + 5000) % (60 * 1000));
        if (time < 30 * 1000) {
            delay = time + 60 * 1000;
        } else {
            delay = time;
        }
        // Rescheduled before the work, so the delay is measured from the entry time; the 10 ms pad
        // puts each run just past the 55-second mark.
        handler.postDelayed(this, delay + 10);
        // The minute row and the upload check use the old day's entity before either rollover path
        // resets it. refreshDataWhenSpanDay runs before isSpanDay, so when it has already built
        // the new day's entity, isSpanDay finds the dates equal and does nothing.
        inserDB(currentTime);
        upload_interval(currentTime);
        refreshDataWhenSpanDay(currentTime);

        isSpanDay(currentTime);
    }

    private void isSpanDay(long currentTime) {
        if (pedometerEntity != null) {

        } else {
            return;
        }
        // Looks 10 s ahead, so the tick at 23:59:55 already formats as the next day. This catches
        // a rollover that refreshDataWhenSpanDay missed because its exact-second test failed.
        if (Integer.parseInt(DateUtils.changeTimeStampToFormatTime(currentTime + 10000, "yyyyMMdd")) != pedometerEntity.getLocal_date()) {
            refrashPedometerData(pedometerEntity);
            if (pedometerEntity != null && pedometerEntity.getTotal_step() > 0) {
                new AsyncMessageUtils(PedometerServiceNew.this, null).loadPedometerDataToServer(pedometerEntity, mainRole.getUser_id(), null);
            }
            pedometerEntity = null;
            sportArithmetic.pedometer_init(0);
            last1MinitStep = 0;
            upload_interval_step = 0;
            screen_off_step = 0;
            currentStep = 0;
            oldRefreshCount = 0;
            // The new entity is keyed to the date 10 s ahead, matching the test above.
            initPedometerEntity2(currentTime + 10000);
        }
    }

    /**
     * 判断是否需要上传时间间隔内步数
     */
    private void upload_interval(long currentTime) {
        int step = sportArithmetic.get_step();
        if (step - upload_interval_step >= uploadStepCount) {
            // Minute steps go through UploadMinuteStep and the day totals through
            // AsyncMessageUtils; the baseline then moves to the current total.
            new UploadMinuteStep(PedometerServiceNew.this).UploadMinutePedometerStep(mainRole.getUser_id(), mainRole.getRole_id());
            new AsyncMessageUtils(PedometerServiceNew.this, null).loadPedometerDataToServer(pedometerEntity, mainRole.getUser_id(), null);
            upload_interval_step = sportArithmetic.get_step();
        }
    }

    /**
     * 当需要跨天时，结束前一天的计步数据
     */
    private void refreshDataWhenSpanDay(long currentTime) {
        // Epoch seconds plus 5 are a multiple of 3600 only in the second ending 5 s before a whole
        // UTC hour, such as hh:59:55. A tick that misses that exact second leaves the rollover to
        // isSpanDay.
        if ((currentTime / 1000 + 5) % 3600 == 0) {
            int[] hourAndMin = DateUtils.getHourAndMinitByTimestamp(currentTime + 10000);
            // The local time 10 s ahead must be 00:00, so only the tick just before local midnight
            // passes.
            if (hourAndMin[0] == 0 && hourAndMin[1] == 0) {
                // ServiceUtils closes out the previous day. Then every counter is zeroed and the
                // entity is rebuilt for the time 30 s ahead, which already falls on the new date.
                ServiceUtils.refreshDataSpanDay(PedometerServiceNew.this, pedometerEntity, currentTime, mainRole);
                sportArithmetic.pedometer_init(0);
                last1MinitStep = 0;
                upload_interval_step = 0;
                screen_off_step = 0;
                currentStep = 0;
                pedometerEntity = null;
                oldRefreshCount = 0;
                initPedometerEntity2(currentTime + 30000);
                refreshRemoteView();
            }
        }
    }

    private void inserDB(long currentTime) {
        ElneriaLog.i("PedometerService", "----inserDB");

        // Steps taken since the previous tick: a total of 3480 with last1MinitStep at 3400 gives
        // 80.
        int resistStep = sportArithmetic.get_step() - last1MinitStep;
        ElneriaLog.i("PedometerService", "----sportArithmetic.get_step()=" + sportArithmetic.get_step() + "--last1MinitStep=" + last1MinitStep);
        // With no new steps, the running fat-burn session is handed to CalculationBurningTime, and
        // the method returns without moving last1MinitStep.
        if (resistStep <= 0) {
            ServiceUtils.CalculationBurningTime(PedometerServiceNew.this, mainRole, fatBurningList);
            return;
        } else if (pedometerEntity == null) {
            return;
        }
        // Indexes as used below: 0 is the activity type, 1 calorie, 2 mileage and 3 sport time.
        double[] motion = ReportDirect.getKmCalModeFor1Min(mainRole.getHeight(), lastNoWaveWeight, 1.0, resistStep);
        /****************将1分钟的运动存入数据库********************************************************************/

        PedometerDetailEntity pedometer_detail = new PedometerDetailEntity();
        // The row is built only when all four values are present; it covers the 60 seconds ending
        // at this tick.
        if (motion.length >= 4) {
            long start_time = currentTime - 1000 * 60;
            long end_time = currentTime;
            pedometer_detail.setStart_time(start_time);
            pedometer_detail.setEnd_time(end_time);
            pedometer_detail.setRole_id(mainRole.getRole_id());
            pedometer_detail.setStep(resistStep);
            pedometer_detail.setActivity_type((int) motion[0]);
            pedometer_detail.setCalorie((float) motion[1]);
            pedometer_detail.setMileage((float) motion[2]);
            pedometer_detail.setSport_time((float) motion[3]);
            pedometer_detail.setStart_time_format(DateUtils.changeTimeStampToFormatTime(start_time, "yyyyMMdd HH:mm:ss"));
            pedometer_detail.setEnd_time_format(DateUtils.changeTimeStampToFormatTime(end_time, "yyyyMMdd HH:mm:ss"));
            try {
                // Insert failures are ignored; the day totals below are still updated.
                OperationDB_PedometerDetail.insertPedometer_detail(PedometerServiceNew.this, pedometer_detail);
            } catch (Exception e) {
            }
        }

        /*****************将1分钟的运动存入数据库********************************************************************/
        if (motion[0] >= 1) {
            // Activity type 1 or above extends the fat-burn session and adds the minute's time,
            // mileage and calorie to the day totals.
            fatBurningList.add(pedometer_detail);
            /*****************更改步数实体*****************************************************************************/
            pedometerEntity.setTotal_sport_time(pedometerEntity.getTotal_sport_time() + (float) motion[3]);
            pedometerEntity.setTotal_mileage(pedometerEntity.getTotal_mileage() + (float) motion[2]);
            pedometerEntity.setTotal_calorie(pedometerEntity.getTotal_calorie() + (float) motion[1]);
        } else {
            // Type -1 adds to the day totals without joining the session. Any type below 1 hands
            // the session to CalculationBurningTime.
            if (motion[0] == -1) {
                pedometerEntity.setTotal_sport_time(pedometerEntity.getTotal_sport_time() + (float) motion[3]);
                pedometerEntity.setTotal_mileage(pedometerEntity.getTotal_mileage() + (float) motion[2]);
                pedometerEntity.setTotal_calorie(pedometerEntity.getTotal_calorie() + (float) motion[1]);
            }
            ServiceUtils.CalculationBurningTime(PedometerServiceNew.this, mainRole, fatBurningList);
        }
        try {
            // The entity is saved on every tick with new steps; failures are ignored.
            OperationDB_Sport.updateDataToPedometerData(PedometerServiceNew.this, pedometerEntity);
        } catch (Exception e) {
        }
        // The baseline for the next minute's delta is read again from the algorithm.
        last1MinitStep = sportArithmetic.get_step();
    }

    private void stepChange() {
    }

    /**
     * 注册广播
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @SuppressLint("Wakelock")
        @Override
        public void onReceive(Context context, Intent intent) {

            // The role is replaced only when the application has one, so a missing role keeps the
            // current mainRole.
            if (intent.getAction().equals("com.elneria.setting.updateRoleMessage")) {
                ElneriaApplication app = AppUtil.getApp(PedometerServiceNew.this);
                if (app != null && app.getMainRole() != null) {
                    mainRole = app.getMainRole();
                }
            } else if (intent.getAction().equals(android.content.Intent.ACTION_SCREEN_ON)) {
                IS_SENDNOTIFICATION = true;
                if (pedometerEntity == null) return;
                ElneriaLog.i("PedometerService", "屏幕解锁了---pedometerEntity.getTotal_step()=" + pedometerEntity.getTotal_step() + "---screen_off_step="
                        + screen_off_step);
                // Steps counted while the screen was off are written into the entity and uploaded
                // only if the total moved past the value recorded at screen off.
                if (sportArithmetic.get_step() > screen_off_step) {
                    stepChange();
                    pedometerEntity.setTotal_step(sportArithmetic.get_step());
                    new AsyncMessageUtils(PedometerServiceNew.this, null).loadPedometerDataToServer(pedometerEntity, mainRole.getUser_id(), null);
                }
                refreshRemoteView();
                DynamicDataChange.getInstance().notifyDataChange(pedometerEntity);
            } else if (intent.getAction().equals(android.content.Intent.ACTION_SCREEN_OFF)) {
                IS_SENDNOTIFICATION = false;
                if (pedometerEntity == null) return;
                ElneriaLog.i("PedometerService", "锁屏了---pedometerEntity.getTotal_step()=" + pedometerEntity.getTotal_step() + "---screen_off_step="
                        + screen_off_step);
                // Records the total at screen off for the comparison made at screen on.
                screen_off_step = sportArithmetic.get_step();
            } else if (intent.getAction().equals("com.elneria.close.notification")) {
                // The preference is read again. invitNotification rebuilds the builder and returns
                // the service to the foreground, while closedNotification removes it.
                IS_NOTIFICATION_IS_OPEN = SharedPreferenceUtils.isOpenNotification(PedometerServiceNew.this, mainRole.getUser_id());
                if (IS_NOTIFICATION_IS_OPEN) {
                    invitNotification();
                } else {
                    closedNotification();
                }
            } else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
                if (mNetworkInfo != null) {
                    if (mNetworkInfo.isAvailable()) {
                        ElneriaLog.i("shealth", "连接上网络了");
                        if (mainRole != null) {
                            // On an available network, pending minute steps, the day totals and
                            // the fat-burn records not yet sent are uploaded.
                            new UploadMinuteStep(PedometerServiceNew.this).UploadMinutePedometerStep(mainRole.getUser_id(), mainRole.getRole_id());
                        }
                        if (pedometerEntity != null && pedometerEntity.getTotal_step() > 0) {
                            new AsyncMessageUtils(PedometerServiceNew.this, null).loadPedometerDataToServer(pedometerEntity, mainRole.getUser_id(), null);
                        }
                        // Without a main role there is nothing to query, so an empty list is used.
                        ArrayList<SportDataEntity> list = mainRole == null ? new ArrayList<SportDataEntity>() : OperationDB_Sport.queryFatBurnListNotUpLoadToServer(PedometerServiceNew.this, mainRole.getRole_id());
                        if (list.size() > 0 && mainRole != null) {
                            new AsyncMessageUtils(PedometerServiceNew.this, null).loadSportDataToServer(list, mainRole.getUser_id(), mainRole.getRole_id(), null);
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        ElneriaLog.i("sport", "计步服务的onDestroy");
        DynamicDataChange.getInstance().deleteObserver(watcher);
        StatisticsManager.statistics((ElneriaApplication) getApplication(), 20200, 20205, 11, "");
        stopForeground(true);

        // Closes the open fat-burn session while mainRole and fatBurningList are still set, before
        // those fields are cleared below.
        ServiceUtils.CalculationBurningTime2(PedometerServiceNew.this, mainRole, fatBurningList);

        if (mWakeLock != null) {
            mWakeLock.release();
        }
        if (mainRole != null) {
            if (pedometerEntity != null) {
                // The step total and the destroy time are saved per role id under
                // FAT_BURN_TIME_FLAG.
                SharedPreferenceUtils.putValue(PedometerServiceNew.this, "FAT_BURN_TIME_FLAG", "step:" + mainRole.getRole_id(), pedometerEntity.getTotal_step());
            }
            SharedPreferenceUtils.putValue(PedometerServiceNew.this, "FAT_BURN_TIME_FLAG", "time:" + mainRole.getRole_id(), System.currentTimeMillis());
        }
        if (handler != null) {
            // Removing pending callbacks stops the minute timer, because run only ever reschedules
            // itself through this handler.
            handler.removeCallbacks(this);
            handler = null;
        }
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
        if (sportArithmetic != null) {
            // The algorithm is reset to zero before its reference is dropped.
            sportArithmetic.pedometer_init(0);
            sportArithmetic = null;
        }
        if (pedometerEntity != null) {
            pedometerEntity = null;
        }
        if (mainRole != null) {
            mainRole = null;
        }
        if (detailList != null) {
            detailList.clear();
        }
        last1MinitStep = 0;
        upload_interval_step = 0;
        this.unregisterReceiver(mReceiver);
        lastNoWaveWeight = 0;
        ElneriaApplication app = AppUtil.getApp(PedometerServiceNew.this);
        // Application data is cleared last, after the service has finished using mainRole and the
        // entity.
        app.clearAllData();
    }

    /**
     * sT holds the time the current buffer started filling, cTime the latest sample time, and
     * countcounttest counts every sensor event.
     */
    private long sT = 0, cTime = 0;
    private int countcounttest = 0;

    /**
     * A field separate from the local list of the same name in calculateLastBurningTime; onDestroy
     * clears it.
     */
    private List<PedometerDetailEntity> detailList = new ArrayList<PedometerDetailEntity>();

    /**
     * 观察者接收到观察的对象的改变
     */
    DynamicDataWatcher watcher = new DynamicDataWatcher() {
        @Override
        public void update(Observable observable, Object data) {
            super.update(observable, data);
            // Only Integer payloads are handled, so the entity objects passed to notifyDataChange
            // are ignored here.
            if ((data instanceof Integer)) {
                ElneriaApplication app = AppUtil.getApp(PedometerServiceNew.this);
                switch ((Integer) data) {
                    case 46:
                        // 先保存计步数据，再继续执行下面的保存和上传
                        OperationDB_Sport.updateDataToPedometerData(PedometerServiceNew.this, pedometerEntity);
                    // Saves the entity when present and starts UpLoadMixData for the application's
                    // main role.
                    case 47:
                        if (pedometerEntity != null) {
                            OperationDB_Sport.updateDataToPedometerData(PedometerServiceNew.this, pedometerEntity);
                        }
                        if (app != null && app.getMainRole() != null) {
                            new UpLoadMixData(PedometerServiceNew.this, null).start(app.getMainRole().getRole_id(), app.getUser_id());
                        }
                        break;
                    case 45://新的体重来啦
                        if (app != null) {
                            // The new weight feeds the next mileage and calorie estimates in
                            // inserDB and initPedometerEntity2.
                            lastNoWaveWeight = app.getMainRoleTodayWeight();
                        }
                        ElneriaLog.i("PedometerServiceNew", "有新称重了");
                        break;
                    case 41:
                        if (app != null && app.getMainRole() != null) {
                            // The role is replaced and its goal is copied into the entity and
                            // saved, so the next notification refresh computes its percentage
                            // against the new goal.
                            mainRole = app.getMainRole();
                            if (pedometerEntity != null) {
                                pedometerEntity.setGoal_step(mainRole.getGoal_step());
                                OperationDB_Sport.updateDataToPedometerData(PedometerServiceNew.this, pedometerEntity);
                            }
                        }
                        ElneriaLog.i("PedometerServiceNew", "修改记步目标");
                        break;
                }
            }
        }
    };
}
