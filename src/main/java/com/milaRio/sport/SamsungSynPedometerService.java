/*
 * Runs as a foreground service that copies step data from the health data store into local tables,
 * keeps today's running totals in pedometerEntity, and uploads totals, minute details and
 * fat-burning records to the server. onCreate loads the user and role, registers receivers and
 * connects the store. When the store connects, mConnectionListener starts either a daily-total
 * read that chains into a minute read, or a minute read alone, chosen by a preference flag. The
 * minute listener routes each record through insertDB, and run() repeats the reads on a minute
 * timer. Upload and download results arrive as handler messages that reopen gates held in fields.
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
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import com.elneria.v2.arithmetic.ReportDirect;
import com.milaRio.R;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.controller.TrendController;
import com.milaRio.db.OperationDB_BodyIndex;
import com.milaRio.db.OperationDB_PedometerDetail;
import com.milaRio.db.OperationDB_Role;
import com.milaRio.db.OperationDB_Sport;
import com.milaRio.db.OperationDB_User;
import com.milaRio.internet.core.AsyncMessageUtils;
import com.milaRio.internet.http.JsonHttpResponseHandler;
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
import com.milaRio.utils.SharedPreferenceUtils;
import com.samsung.android.sdk.healthdata.HealthConnectionErrorResult;
import com.samsung.android.sdk.healthdata.HealthDataResolver;
import com.samsung.android.sdk.healthdata.HealthDataService;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthResultHolder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the Runnable that handler reposts about once a minute; see run().
 */
public class SamsungSynPedometerService extends Service implements Runnable {

    private static final String TAG = SamsungSynPedometerService.class.getSimpleName();
    /**
     * A minute record counts as own-source only when pkg_name equals this value and end_time minus
     * start_time is exactly ONE_MINUTE. Anything else is treated as third-party data.
     */
    private static final String SAMSUNG_PACKAGE_NAME = "com.sec.android.app.shealth";
    /**
     * Set by initUser and replaced by role-update broadcasts or watcher events.
     * createPedometerEntity, insertDB and upload_interval use it without a null check, so they
     * depend on initUser having succeeded.
     */
    private RoleEntity mainRole;
    private HealthDataStore mStore;
    private HealthDataResolver mResolver;
    /**
     * Today's running totals, shown in the notification and sent to observers. It is replaced by a
     * new entity when a record for a later date arrives.
     */
    private PedometerDataEntity pedometerEntity;
    private AsyncMessageUtils asyncMessageUtils;
    private UploadMinuteStep uploadMinuteStep;
    /**
     * Partial wake lock held from onCreate until onDestroy, so the CPU keeps running the minute
     * timer while the screen is off.
     */
    private PowerManager.WakeLock mWakeLock;
    private NotificationManager notificationManager = null;
    private android.support.v4.app.NotificationCompat.Builder mBuilder = null;
    /**
     * Mirrors the user's notification preference. When false, invitNotification does nothing and
     * refreshRemoteView skips updates.
     */
    private boolean IS_NOTIFICATION_IS_OPEN = true;
    /**
     * Milliseconds in an own-source minute record, and the period of the run() timer.
     */
    private static final int ONE_MINUTE = 60000;
    /**
     * insertDB drops third-party records whose yyyyMMdd integer is this much or more below
     * today's. Example: a record dated the 12th, read on the 15th of the same month, gives 3 and
     * is skipped.
     */
    private static final int REQUEST_DATE_DAY = 3;

    /**
     * Holds the previous day's entity after a day rollover. When that date's past records are
     * processed, its totals are copied onto the entity built for that date, and the field is then
     * set to null.
     */
    private PedometerDataEntity lastPedometerDataEntity = new PedometerDataEntity();
    /**
     * Latest weight, used with the role's height for per-minute activity and still-mode
     * calculations. It stays 0 until a body index or a weighing event supplies a value.
     */
    private float lastNoWaveWeight = 0.0f;
    /**
     * Copy of today's total taken at the end of each minute read. It is compared with
     * oldRefreshCount to decide whether to refresh the notification.
     */
    private int currentStep = 0;
    /**
     * Today's total at the last pedometer upload. upload_interval uploads again once the total has
     * grown by uploadStepCount beyond it, and a day rollover resets it to 0.
     */
    private long upload_interval_step = 0;
    /**
     * Today's total captured when the screen turned off. On screen-on, a larger total triggers an
     * immediate upload.
     */
    private int screen_off_step = 0;
    /**
     * Start time of the last single-step record dropped as a likely duplicate, so a second record
     * with the same start time is kept.
     */
    private long breakTime;

    /**
     * Consecutive active minutes of non-override dates, waiting to become a fat-burning record. An
     * entry with activity type 0 marks the end of a run.
     */
    private final ArrayList<PedometerDetailEntity> fatBurningList = new ArrayList<PedometerDetailEntity>();
    /**
     * Completed runs for the override date, appended by ServiceUtils.calculationBurningTime and
     * written to the database after each minute read. Cleared when a sport upload succeeds.
     */
    private final ArrayList<ArrayList<PedometerDetailEntity>> overrideFatBurningList = new ArrayList<ArrayList<PedometerDetailEntity>>();
    /**
     * Active minutes of the override date that are still being gathered into a run.
     */
    private final ArrayList<PedometerDetailEntity> overrideFatBurning = new ArrayList<PedometerDetailEntity>();
    /**
     * Minute details for the override date, held back until that day's stored details are deleted
     * and then inserted together.
     */
    private final ArrayList<PedometerDetailEntity> overrideMinuteStep = new ArrayList<PedometerDetailEntity>();
    private final int refreshCount = 50;
    /**
     * Step total last shown by the minute listener or run(). Refreshing only on a change avoids a
     * notification update every minute.
     */
    private int oldRefreshCount = 0;
    private final int uploadStepCount = 300;//步数间隔 300步
    private TrendController trendController;
    /**
     * Last end_time seen for each third-party package name. Restored from preferences in
     * initHealthTool and used to drop records that are already stored.
     */
    private HashMap<String, Long> everySourceLastTimeMaps = new HashMap<String, Long>();

    /**
     * Past-day entities keyed by yyyyMMdd date. upload_interval uploads and then clears them, and
     * a non-empty map forces an upload whatever the step threshold.
     */
    private HashMap<Integer, PedometerDataEntity> pedometerDatas = new HashMap<Integer, PedometerDataEntity>();
    /**
     * Set when data for serverPedometerDateLatestTime is read again, so that day's stored minute
     * details are replaced. Cleared by handler message 1 after a pedometer upload.
     */
    private boolean hasOverrideMinute = false;
    /**
     * Same as hasOverrideMinute but for fat-burning records. Cleared when a sport upload succeeds.
     */
    private boolean hasOverrideFatBurning = false;
    /**
     * Makes sure the override day's stored sport records are deleted only once per service
     * lifetime, before rebuilt runs are inserted.
     */
    private boolean canDeleteOverrideFatBurning = true;
    /**
     * True until the first record of the override date is handled. It starts true only when no
     * lastRequestTime was stored.
     */
    private boolean isFirst = true;
    /**
     * Guards startHandlerTimer so the minute timer is posted only once. After that run() reposts
     * itself, and this flag is never cleared.
     */
    private boolean hasStartTimer = false;
    /**
     * Lower bound on start_time for the next minute read, persisted per user. insertDB moves it to
     * the latest own record's start, and a non-empty read then adds one minute.
     */
    private long lastRequestTime;
    /**
     * Date used to route sport records into the override lists. Copied from
     * serverPedometerDateLatestTime in initHealthTool and not changed afterwards.
     */
    private int serverSportDataLatestTime;
    /**
     * Latest yyyyMMdd date known to be on the server. Taken as the larger of the stored preference
     * and the last uploaded local row, and refreshed by handler message 1.
     */
    private int serverPedometerDateLatestTime;
    /**
     * False until the first pedometer upload succeeds. Until then, every upload_interval call
     * uploads whatever the step threshold.
     */
    private boolean hasUploadSuccess = false;
    /**
     * Closes after run() requests a download and reopens on the download result messages, so run()
     * starts only one download at a time.
     */
    private boolean canDownload = true;
    /**
     * Set by message 4111. Afterwards run() shows a zero entity instead of downloading again when
     * today has no stored steps.
     */
    private boolean hasDownloadSuccess = false;
    /**
     * False while the screen is off, which suppresses notification updates.
     */
    private boolean IS_SENDNOTIFICATION = true;
    /**
     * Gate for pedometer uploads. Before the first success it closes on each upload and reopens on
     * handler message 1 or 2.
     */
    private boolean canUploadPedometer = true;
    /**
     * Gate for sport uploads. It is closed while a request is in flight, and reopened by
     * uploadSportHandler or at once when there is nothing to send.
     */
    private boolean canUploadFatBurning = true;

    @Override
    public void onCreate() {
        super.onCreate();
        ElneriaLog.i(TAG, "计步服务的onCreate");
        StatisticsManager.statistics(((ElneriaApplication) getApplication()), 20200, 20201, 11, "");
        // Order matters here: initUser sets mainRole, which initHealthTool and the later listeners
        // need. The handler field is already initialised, so initServerTools can hand it to the
        // helpers.
        initUser();
        initServerTools();
        initPowerManager();
        // When notifications are enabled, this calls startForeground before the store connects, so
        // the notification first shows a zero step count.
        invitNotification();
        initBroadCast();
        // Without a role the store is never connected, and initUser has already called stopSelf.
        if (mainRole != null)
            initHealthTool();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        StatisticsManager.statistics(((ElneriaApplication) getApplication()), 20200, 20202, 11, "");
        // Runs on every start. java.util.Observable ignores an observer that is already
        // registered, so repeated starts do not add the watcher twice.
        DynamicDataChange.getInstance().addObserver(watcher);
        ElneriaLog.i(TAG, "计步服务的onStartCommand");
        // A start after a failed onCreate tries to load the user again. initUser returns true when
        // it still finds no user or role, and by then it has stopped the service.
        if (mainRole == null) {
            if (initUser())
                return super.onStartCommand(intent, START_NOT_STICKY, startId);
        }
        // Shows the current total again and sends it to observers, so they get the entity at once
        // instead of after the next read.
        refreshRemoteView();
        if (pedometerEntity != null) {
            DynamicDataChange.getInstance().notifyDataChange(pedometerEntity);
        }
        return super.onStartCommand(intent, START_STICKY, startId);
    }

    /**
     * Receives the store connection result. Only onConnected starts a read; the failure and
     * disconnect callbacks only log, so no timer is started from them.
     */
    private HealthDataStore.ConnectionListener mConnectionListener = new HealthDataStore.ConnectionListener() {

        @Override
        public void onConnected() {
            ElneriaLog.e(TAG, "Health data service is connected.");
            // Dates are compared as yyyyMMdd integers, which sort in calendar order. A difference
            // of at least 1 means the server's latest date lies after the device's today.
            int today = Integer.parseInt(DateUtils.getFormatDate(System.currentTimeMillis()));
            if ((serverPedometerDateLatestTime - today) >= 1) {
                // In that case the store is not read. Today's local row is used if it has steps;
                // otherwise today's local pedometer and sport rows are removed and trendController
                // is asked to download.
                pedometerEntity = OperationDB_Sport.getPedometerDataByRid(SamsungSynPedometerService.this, mainRole.getRole_id(), today);
                if (null != pedometerEntity && pedometerEntity.getTotal_step() > 0) {
                    refreshRemoteView();
                    DynamicDataChange.getInstance().notifyDataChange(pedometerEntity);
                    startHandlerTimer();
                    return;
                }else{
                    OperationDB_Sport.deletePedometerData(SamsungSynPedometerService.this, mainRole.getRole_id(), today);
                    // The sport deletion is given the timestamp one millisecond before the start
                    // of today.
                    OperationDB_Sport.deleteSportDataByOverrideDate(SamsungSynPedometerService.this, mainRole.getRole_id(), DateUtils.changeStringToTimestamp(Integer.toString(today), "yyyyMMdd") - 1);
                    trendController.downloadStepSport(SamsungSynPedometerService.this,mainRole.getUser_id(),mainRole.getRole_id());
                    return;
                }
            }
            // A stored value of 1 selects the daily-trend read, which then chains into
            // readStepCount. Any other value reads minute records only.
            if (SharedPreferenceUtils.getS_healthAuth(SamsungSynPedometerService.this, "samsung_shealth_daily_step_count_key") == 1) {
                readDailyStepCount();
            } else {
                readStepCount();
            }
        }

        @Override
        public void onConnectionFailed(HealthConnectionErrorResult error) {
            ElneriaLog.e(TAG, "Health data service is not available.");
        }

        @Override
        public void onDisconnected() {
            ElneriaLog.e(TAG, "Health data service is disconnected.");
        }
    };

    /**
     * Processes minute step records read since lastRequestTime, sorted by ascending start_time.
     * Each record goes through insertDB; then the listener settles the override date, uploads and
     * refreshes the display.
     */
    private HealthResultHolder.ResultListener<HealthDataResolver.ReadResult> mStepCountListener = new HealthResultHolder.ResultListener<HealthDataResolver.ReadResult>() {
        @Override
        public void onResult(HealthDataResolver.ReadResult result) {
            Cursor c = null;
            try {
                c = result.getResultCursor();
                if (c != null) {
                    ElneriaLog.d(TAG, " currentTimeMillis(): " + DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyy年MM月dd日 HH时mm分ss秒"));
                    ElneriaLog.e(TAG, "mDailyStepCountListener Integer.parseInt(DateUtils.getFormatDate(lastRequestTime)): " + Integer.parseInt(DateUtils.getFormatDate(lastRequestTime)) + "  serverPedometerDateLatestTime: " + serverPedometerDateLatestTime);
                    int today = Integer.parseInt(DateUtils.getFormatDate(System.currentTimeMillis()));
                    // Rows arrive oldest first, so the first row dated after today ends the loop;
                    // every later row would also lie in the future.
                    while (c.moveToNext()) {
                        long start_time = c.getLong(c.getColumnIndex("start_time"));
                        int localDate = Integer.parseInt(DateUtils.getFormatDate(start_time));
                        if (localDate > today) {
                            break;
                        }else{
                            String pkg_name = c.getString(c.getColumnIndex("pkg_name"));
                            long end_time = c.getLong(c.getColumnIndex("end_time"));
                            // A record from another package, or one that does not span exactly
                            // 60000 ms, is stored only as a third-party detail and does not change
                            // the day totals.
                            if (!SAMSUNG_PACKAGE_NAME.equals(pkg_name) || ONE_MINUTE != (end_time - start_time)) {
                                insertDB(c, true);//第三方步数
                            } else {
                                // For today's own records, the first one on a day equal to the
                                // server's latest date turns on both override flags.
                                if (localDate == today) {
                                    if (localDate == serverPedometerDateLatestTime && isFirst) {
                                        ElneriaLog.e(TAG, "3---------hasOverride");
                                        hasOverrideMinute = true;
                                        hasOverrideFatBurning = true;
                                        isFirst = false;
                                    }
                                    if (pedometerEntity == null) {
                                        pedometerEntity = createPedometerEntity(0, localDate);
                                    } else {
                                        // A record for a new day moves the previous entity into
                                        // lastPedometerDataEntity and restarts the upload
                                        // threshold from zero.
                                        if (pedometerEntity.getLocal_date() != localDate) {
                                            //上一天的数据和当前数据保留直到上传成功
                                            lastPedometerDataEntity = pedometerEntity;
                                            upload_interval_step = 0;
                                            pedometerEntity = createPedometerEntity(0, localDate);
                                        }
                                    }
                                    insertDB(c, false);
                                    continue;
                                } else if (localDate < today && start_time > lastRequestTime) {
                                    // For the server's latest date in daily mode, its minutes are
                                    // kept only if the daily listener already chose to override.
                                    // In minute mode, the first such record turns override on and
                                    // starts an unsaved zero entity, and insertDB adds each
                                    // minute's totals to it.
                                    if (localDate == serverPedometerDateLatestTime) {
                                        if (SharedPreferenceUtils.getS_healthAuth(SamsungSynPedometerService.this, "samsung_shealth_daily_step_count_key") == 1) {
                                            if (!hasOverrideMinute)
                                                continue;
                                        } else if (isFirst) {
                                            isFirst = false;
                                            ElneriaLog.e(TAG, "4---------hasOverride");
                                            hasOverrideMinute = true;
                                            hasOverrideFatBurning = true;
                                            PedometerDataEntity temPedometer = createPedometerEntityNotInsert(0, localDate);
                                            pedometerDatas.put(localDate, temPedometer);
                                        }
                                    } else {
                                        // Each other past date gets one entity. If the date
                                        // matches lastPedometerDataEntity, that day's steps and
                                        // sport time are carried over, so the minute records add
                                        // on top of them.
                                        if (!pedometerDatas.containsKey(localDate)) {
                                            PedometerDataEntity temPedometer = createPedometerEntity(0, localDate);
                                            if (lastPedometerDataEntity != null && localDate == lastPedometerDataEntity.getLocal_date()) {
                                                temPedometer.setTotal_sport_time(lastPedometerDataEntity.getTotal_sport_time());
                                                temPedometer.setTotal_step(lastPedometerDataEntity.getTotal_step());
                                                lastPedometerDataEntity = null;
                                            }
                                            pedometerDatas.put(localDate, temPedometer);
                                        }
                                    }
                                    insertDB(c, false);
                                } else {
                                    ElneriaLog.e(TAG, "mStepCountListener ---continue----  localDate: " + localDate);
                                    continue;
                                }
                            }
                        }
                    }
                    // In minute mode, the re-read total for the server's latest date is checked
                    // against the stored row. Only a larger total keeps the override; otherwise
                    // the flags clear and the entry is removed, so that date is not uploaded from
                    // the map. Example: stored 5000 and re-read 4800 ends the override, while 5200
                    // keeps it.
                    if (SharedPreferenceUtils.getS_healthAuth(SamsungSynPedometerService.this, "samsung_shealth_daily_step_count_key") == 0) {
                        PedometerDataEntity tempPedometer = OperationDB_Sport.getPedometerDataByRid(SamsungSynPedometerService.this, mainRole.getRole_id(), serverPedometerDateLatestTime);
                        if (pedometerDatas.containsKey(serverPedometerDateLatestTime)) {
                            PedometerDataEntity pedometerDataEntity = pedometerDatas.get(serverPedometerDateLatestTime);
                            if (null != tempPedometer) {
                                if (pedometerDataEntity.getTotal_step() > tempPedometer.getTotal_step()) {
                                    hasOverrideMinute = true;
                                    hasOverrideFatBurning = true;
                                } else {
                                    ElneriaLog.e(TAG, "mStepCountListener------hasOverride = false;");
                                    hasOverrideMinute = false;
                                    hasOverrideFatBurning = false;
                                    pedometerDatas.remove(serverPedometerDateLatestTime);
                                }
                            } else {
                                hasOverrideMinute = true;
                                hasOverrideFatBurning = true;
                            }
                        }
                    }
                    // A read with no records for today still leaves a zero entity for today. It
                    // also turns override on if today is the server's latest date and nothing has
                    // been handled yet.
                    if (pedometerEntity == null) {
                        ElneriaLog.e(TAG, "mStepCountListener null == pedometerEntity");
                        pedometerEntity = createPedometerEntity(0, today);
                        if (today == serverPedometerDateLatestTime && isFirst) {
                            ElneriaLog.e(TAG, "6---------hasOverride");
                            hasOverrideMinute = true;
                            hasOverrideFatBurning = true;
                            isFirst = false;
                        }
                    }
                    ElneriaLog.e(TAG, "mStepCountListener pedometerEntity: " + pedometerEntity);
                    currentStep = pedometerEntity.getTotal_step();
                    // After a non-empty read, lastRequestTime moves one more minute past the
                    // latest own record's start: a last start of T gives a next filter of
                    // start_time >= T + 60000. An empty read instead flushes fatBurningList using
                    // the current time, which closes a run once two or more seconds have passed
                    // since its last minute.
                    if (c.getCount() > 0) {
                        lastRequestTime = lastRequestTime + 1000 * 60;
                        SharedPreferenceUtils.putValue(SamsungSynPedometerService.this, "pedometer_detail_last_time" + mainRole.getUser_id(), "pedometer_detail_last_time", lastRequestTime);
                    } else {
                        ElneriaLog.e(TAG, "mStepCountListener fatBurningList.size(): " + fatBurningList.size());
                        for (PedometerDetailEntity detail : fatBurningList) {
                            ElneriaLog.e(TAG, "mStepCountListener entity: " + detail);
                        }
                        handlerCacheMinuteStep(fatBurningList, System.currentTimeMillis(), true, true);
                    }
                    // Start and end timestamps of the server's latest date, which bound the
                    // deletions below.
                    long[] dates = DateUtils.getDayStartTimeAndEndTimeByTimestamp(DateUtils.changeStringToTimestamp(Integer.toString(serverPedometerDateLatestTime), "yyyyMMdd"));
                    // Override of fat-burning data: that day's stored sport rows are deleted once,
                    // the run still being gathered is flushed, and each completed run in
                    // overrideFatBurningList is computed and inserted.
                    if (hasOverrideFatBurning) {
                        if (canDeleteOverrideFatBurning) {
                            OperationDB_Sport.deleteSportDataByOverrideDate(SamsungSynPedometerService.this, mainRole.getRole_id(), dates[0], dates[1]);
                            canDeleteOverrideFatBurning = false;
                        }
                        ElneriaLog.e(TAG, "mStepCountListener overrideFatBurningList.size(): " + overrideFatBurningList.size() + "  overrideFatBurning.size(): " + overrideFatBurning.size());
                        handlerCacheMinuteStep(overrideFatBurning, System.currentTimeMillis(), true, true);
                        if (overrideFatBurningList.size() > 0) {
                            for (ArrayList<PedometerDetailEntity> burningList : overrideFatBurningList) {
                                ServiceUtils.calculationBurningTimeAndInsertDB(SamsungSynPedometerService.this, mainRole, burningList);
                            }
                        }
                    }

                    // Override of minute details: all stored details of that day are deleted and
                    // the held-back overrideMinuteStep entries are written in their place. This
                    // repeats on every read until message 1 clears the flag and the list.
                    if (hasOverrideMinute) {
                        OperationDB_PedometerDetail.deletePedometerDetailByStartTime(SamsungSynPedometerService.this, mainRole.getRole_id(), dates[0], dates[1]);
                        if (overrideMinuteStep.size() > 0) {
                            for (PedometerDetailEntity ped : overrideMinuteStep) {
                                OperationDB_PedometerDetail.insertPedometer_detail(SamsungSynPedometerService.this, ped);
                            }
                        }
                    }
                    // Runs after every completed read. It recomputes and saves today's sport time,
                    // then uploads when the gates and thresholds allow.
                    upload_interval();
                }
            } catch (Exception e) {
                ElneriaLog.d(TAG, "StepCountListener onResult exception message: " + e.getClass().getName() + " - " + e.getMessage());
            } finally {
                // Runs even after an exception, so a failed read still starts the minute timer.
                // The notification refreshes when the total changed, or when it is still zero, so
                // a zero total is also shown.
                startHandlerTimer();
                if (currentStep != oldRefreshCount || (currentStep == oldRefreshCount && currentStep == 0)) {
                    oldRefreshCount = currentStep;
                    refreshRemoteView();
                    DynamicDataChange.getInstance().notifyDataChange(pedometerEntity);
                }
                if (c != null) {
                    c.close();
                }
            }
        }
    };

    /**
     * Listener to get the daily step count.
     */
    private HealthResultHolder.ResultListener<HealthDataResolver.ReadResult> mDailyStepCountListener = new HealthResultHolder.ResultListener<HealthDataResolver.ReadResult>() {

        @Override
        public void onResult(HealthDataResolver.ReadResult result) {
            Cursor c = result.getResultCursor();
            int today = Integer.parseInt(DateUtils.getFormatDate(System.currentTimeMillis()));
            try {
                if (c != null) {
                    ElneriaLog.e(TAG, "mDailyStepCountListener Integer.parseInt(DateUtils.getFormatDate(lastRequestTime)): " + Integer.parseInt(DateUtils.getFormatDate(lastRequestTime)) + "  serverPedometerDateLatestTime: " + serverPedometerDateLatestTime);
                    // Rows come newest day first, and each carries a whole day's count, distance
                    // and calorie.
                    while (c.moveToNext()) {
                        long day_time = c.getLong(c.getColumnIndex("day_time"));
                        int localDate = Integer.parseInt(DateUtils.getFormatDate(day_time));
                        int dailyStepCount = c.getInt(c.getColumnIndex("count"));
                        ElneriaLog.e(TAG, "mDailyStepCountListener localDate: " + localDate + "  toDay: " + today);
                        // Future days are skipped rather than ending the loop, because later rows
                        // are older and may still be needed.
                        if (localDate > today) {
                            continue;
                        } else if (localDate < today && localDate >= Integer.parseInt(DateUtils.getFormatDate(lastRequestTime))) {
                            // The first time the server's latest date is seen, override turns on
                            // only if the local row is missing or the store's count is larger. The
                            // new entity is written at once by createPedometerEntity(Cursor).
                            if (localDate == serverPedometerDateLatestTime && isFirst) {
                                isFirst = false;
                                PedometerDataEntity pedometer = OperationDB_Sport.getPedometerDataByRid(SamsungSynPedometerService.this, mainRole.getRole_id(), localDate);
                                if (null == pedometer || dailyStepCount > pedometer.getTotal_step()) {
                                    ElneriaLog.e(TAG, "2---------hasOverride");
                                    hasOverrideMinute = true;
                                    hasOverrideFatBurning = true;
                                    PedometerDataEntity temPedometer = createPedometerEntity(c);
                                    pedometerDatas.put(localDate, temPedometer);
                                }
                                ElneriaLog.e(TAG, "2-------- not hasOverride");
                            } else {
                                // Other past days overwrite the local row with the store's totals.
                                // Sport time is kept from lastPedometerDataEntity when that entity
                                // holds the same day.
                                PedometerDataEntity temPedometer = createPedometerEntity(c);
                                if (lastPedometerDataEntity != null && localDate == lastPedometerDataEntity.getLocal_date()) {
                                    temPedometer.setTotal_sport_time(lastPedometerDataEntity.getTotal_sport_time());
                                    lastPedometerDataEntity = null;
                                }
                                pedometerDatas.put(localDate, temPedometer);
                            }
                        } else if (localDate == today) {
                            if (localDate == serverPedometerDateLatestTime && isFirst) {
                                ElneriaLog.e(TAG, "1---------hasOverride");
                                hasOverrideMinute = true;
                                hasOverrideFatBurning = true;
                                isFirst = false;
                            }
                            if (pedometerEntity == null) {
                                pedometerEntity = createPedometerEntity(c);
                            } else {
                                if (pedometerEntity.getLocal_date() != localDate) {
                                    if (lastPedometerDataEntity == null) {
                                        lastPedometerDataEntity = new PedometerDataEntity();
                                    }
                                    lastPedometerDataEntity.setLocal_date(pedometerEntity.getLocal_date());
                                    lastPedometerDataEntity.setTotal_sport_time(pedometerEntity.getTotal_sport_time());
                                    upload_interval_step = 0;
                                    pedometerEntity = createPedometerEntity(c);
                                } else {
                                    if (pedometerEntity.getTotal_step() < dailyStepCount) {
                                        pedometerEntity.setTotal_step(dailyStepCount);
                                        // Distance is divided by 1000 here, as in every distance
                                        // read in this class, so 2500 becomes 2.5.
                                        pedometerEntity.setTotal_mileage(c.getFloat(c.getColumnIndex("distance")) / 1000.0f);
                                        pedometerEntity.setTotal_calorie(c.getFloat(c.getColumnIndex("calorie")));
                                    }
                                }
                            }
                        }
                    }
                    // Same fallback as the minute listener, so today has an entity before the
                    // minute read starts.
                    if (pedometerEntity == null) {
                        pedometerEntity = createPedometerEntity(0, today);
                        if (today == serverPedometerDateLatestTime && isFirst) {
                            ElneriaLog.e(TAG, "5---------hasOverride");
                            hasOverrideMinute = true;
                            hasOverrideFatBurning = true;
                            isFirst = false;
                        }
                    }
                    for (Map.Entry<Integer, PedometerDataEntity> pedometerDataEntityEntry : pedometerDatas.entrySet()) {
                        ElneriaLog.d(TAG, "upload_interval entry.getValue(): " + pedometerDataEntityEntry.getValue());
                    }
                    ElneriaLog.d(TAG, "upload_interval pedometerEntity: " + pedometerEntity);
                } else {
                    ElneriaLog.d(TAG, "mDailyStepCountListener onResult The cursor is null.");
                    // A null cursor replaces pedometerEntity with a zero-step entity for today.
                    pedometerEntity = createPedometerEntity(0, today);
                }
                // Every successful daily read is followed by the minute read, whose finally block
                // starts the timer. An exception here starts the timer directly instead.
                readStepCount();
            } catch (Exception e) {
                ElneriaLog.d(TAG, "DailyStepCountListener onResult exception message: " + e.getClass().getName() + " - " + e.getMessage());
                startHandlerTimer();
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
    };

    /**
     * Posts the first run() at the next whole minute: 45000 ms past a minute gives a delay of
     * 15000 ms. Does nothing once the timer has started, or after onDestroy has set handler to
     * null.
     */
    private void startHandlerTimer() {
        if (!hasStartTimer && handler != null) {
            hasStartTimer = true;
            long delay = 1000 * 60 - System.currentTimeMillis() % (1000 * 60);
            handler.postDelayed(this, delay);
        }
    }

    private void initServerTools() {
        // Both AsyncMessageUtils and TrendController receive handler; handleMessage reacts to the
        // message codes posted to it.
        asyncMessageUtils = new AsyncMessageUtils(handler, this);
        uploadMinuteStep = new UploadMinuteStep(this);
        trendController = new TrendController(this,handler);
    }

    @SuppressLint("Wakelock")
    private void initPowerManager() {
        // Releases any lock that is already held before creating a new one, so a repeat call still
        // leaves one held lock; onDestroy releases it.
        if (mWakeLock != null) {
            mWakeLock.release();
        }
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK,
                "com.elneria.sport.PedometerService");
        mWakeLock.acquire();
    }

    /**
     * @return true 没有找到用户或角色并已停止服务 false 初始化成功
     */
    private boolean initUser() {
        // The user id comes from preferences and is looked up in the local user table; the role
        // that user points to becomes mainRole.
        Long user_id = (Long) SharedPreferenceUtils.getValue(SamsungSynPedometerService.this, "user-Info", "user_id", Long.class);
        UserEntity user = OperationDB_User.selectUserByUserIdDB(SamsungSynPedometerService.this, user_id);
        if (user == null) {
            ElneriaLog.i(TAG, "计步服务的initUser， stopSelf for user");
            stopSelf();
            StatisticsManager.statistics(((ElneriaApplication) getApplication()), 20200, 20203, 11, "");
            return true;
        } else {
            mainRole = OperationDB_Role.selectRoleDB(SamsungSynPedometerService.this, user.getRole_id());
            if (mainRole == null) {
                stopSelf();
                StatisticsManager.statistics(((ElneriaApplication) getApplication()), 20200, 20204, 11, "");
                ElneriaLog.i(TAG, "计步服务的initUser， stopSelf for role");
                return true;
            } else {
                IS_NOTIFICATION_IS_OPEN = SharedPreferenceUtils.isOpenNotification(SamsungSynPedometerService.this, mainRole.getUser_id());
                // Weight is seeded only for a positive role id, from the latest non-abnormal body
                // index before now; otherwise lastNoWaveWeight stays 0.
                if (mainRole.getRole_id() > 0) {
                    BodyIndexEntity bodyIndex = OperationDB_BodyIndex.selectBodyindexBeforeTimestampNoAbnormal(SamsungSynPedometerService.this, mainRole.getRole_id(), System.currentTimeMillis());
                    if (bodyIndex != null) {
                        lastNoWaveWeight = bodyIndex.getWeight();
                    }
                }
            }
            return false;
        }
    }

    private void initHealthTool() {
        // Restores the last end time of each package; entries not stored as Long are ignored.
        Map<String, ?> mapListTime = SharedPreferenceUtils.getAll(SamsungSynPedometerService.this, "pedometer_last_time_every_source" + mainRole.getUser_id());
        if (mapListTime != null && mapListTime.size() > 0) {
            for (Map.Entry<String, ?> entry : mapListTime.entrySet()) {
                ElneriaLog.e(TAG, "initHealthTool() entry.getKey(): " + entry.getKey() + "   entry.getValue(): " + entry.getValue());
                if (entry.getValue() instanceof Long) {
                    everySourceLastTimeMaps.put(entry.getKey(), (Long) entry.getValue());
                }
            }
        }
        // With true and 0 this call reads the stored latest date; handleMessage calls it with
        // false to store a new one.
        serverPedometerDateLatestTime = SharedPreferenceUtils.setAndGetPedometerDataLatestTime(SamsungSynPedometerService.this, true, 0, mainRole.getUser_id());
        ElneriaLog.e(TAG, "initHealthTool() SharedPreference serverPedometerDateLatestTime: " + serverPedometerDateLatestTime);
        PedometerDataEntity entity = OperationDB_Sport.getLastUploadedPedometerData(SamsungSynPedometerService.this, mainRole.getRole_id());
        if (null != entity) {
            ElneriaLog.e(TAG, "initHealthTool() local PedometerDateLatestTime: " + entity.getLocal_date());
            // Takes the later of the stored date and the last uploaded local row, so a stored D
            // and a local D+1 give D+1.
            serverPedometerDateLatestTime = entity.getLocal_date() > serverPedometerDateLatestTime ? entity.getLocal_date() : serverPedometerDateLatestTime;
        }
        serverSportDataLatestTime = serverPedometerDateLatestTime;
        ElneriaLog.e(TAG, "initHealthTool() serverPedometerDateLatestTime: " + serverPedometerDateLatestTime);
        lastRequestTime = (long) SharedPreferenceUtils.getValue(SamsungSynPedometerService.this, "pedometer_detail_last_time" + mainRole.getUser_id(), "pedometer_detail_last_time", Long.class);
        ElneriaLog.e(TAG, "initHealthTool() lastRequestTime 11111111: " + lastRequestTime);
        // A stored lastRequestTime of 0 means no minute read has been recorded. Then isFirst is
        // true, and reads start at midnight of the server's latest date, or with no filter when
        // that date is also 0.
        isFirst = lastRequestTime == 0 ? true : false;
        lastRequestTime = lastRequestTime == 0 ? (serverPedometerDateLatestTime == 0 ? lastRequestTime : DateUtils.changeStringToTimestamp(Integer.toString(serverPedometerDateLatestTime), "yyyyMMdd")) : lastRequestTime;
        ElneriaLog.e(TAG, "initHealthTool() lastRequestTime 22222222: " + lastRequestTime);
        // Initialisation errors are printed and ignored. The store is still created, and
        // connectService reports back later through mConnectionListener.
        HealthDataService healthDataService = new HealthDataService();
        try {
            healthDataService.initialize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mStore = new HealthDataStore(getApplicationContext(), mConnectionListener);
        mResolver = new HealthDataResolver(mStore, null);
        mStore.connectService();
    }

    private void initBroadCast() {//监听广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.elneria.setting.updateRoleMessage");
        intentFilter.addAction("com.elneria.out.app.clear_step");
        intentFilter.addAction("com.elneria.close.notification");
        intentFilter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        // The receiver stays registered until onDestroy unregisters it.
        registerReceiver(mReceiver, intentFilter);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        @SuppressLint("Wakelock")
        public void onReceive(Context context, Intent intent) {
            // A role-update broadcast swaps in the application's main role only when one exists.
            if (intent.getAction().equals("com.elneria.setting.updateRoleMessage")) {
                ElneriaApplication app = AppUtil.getApp(SamsungSynPedometerService.this);
                if (null != app) {
                    RoleEntity role = app.getMainRole();
                    if (null != role) {
                        mainRole = role;
                    }
                }
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                IS_SENDNOTIFICATION = true;
                if (pedometerEntity == null)
                    return;
                ElneriaLog.i("PedometerService", "屏幕解锁了---pedometerEntity.getTotal_step()=" + pedometerEntity.getTotal_step() + "---screen_off_step=" + screen_off_step);
                if (pedometerEntity.getTotal_step() > screen_off_step) {
                    stepChange();
                    new AsyncMessageUtils(SamsungSynPedometerService.this, null).loadPedometerDataToServer(pedometerEntity, mainRole.getUser_id(), null);
                }
                refreshRemoteView();
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                IS_SENDNOTIFICATION = false;
                if (pedometerEntity == null)
                    return;
                ElneriaLog.i("PedometerService", "锁屏了---pedometerEntity.getTotal_step()=" + pedometerEntity.getTotal_step() + "---screen_off_step=" + screen_off_step);
                screen_off_step = pedometerEntity.getTotal_step();
            } else if (intent.getAction().equals("com.elneria.close.notification")) {
                // Reads the notification preference again. Showing rebuilds the foreground
                // notification; hiding removes it through stopForeground.
                IS_NOTIFICATION_IS_OPEN = SharedPreferenceUtils.isOpenNotification(SamsungSynPedometerService.this, mainRole.getUser_id());
                if (IS_NOTIFICATION_IS_OPEN)//展示
                    invitNotification();
                else
                    closedNotification();
            } else if (intent.getAction().equals(android.net.ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                // When a network becomes available, pending minute steps, today's totals and
                // unsent fat-burning records are uploaded, each by a new helper with no result
                // handler.
                if (activeNetInfo != null && activeNetInfo.isAvailable()) {//连接上网络了
                    ElneriaLog.i("shealth", "连接上网络了");
                    if (null != mainRole)//还没有用户信息不能上传
                        new UploadMinuteStep(SamsungSynPedometerService.this).UploadMinutePedometerStep(mainRole.getUser_id(), mainRole.getRole_id());
                    if (null != pedometerEntity && pedometerEntity.getTotal_step() > 0)
                        new AsyncMessageUtils(SamsungSynPedometerService.this, null).loadPedometerDataToServer(pedometerEntity, mainRole.getUser_id(), null);
                    // Without a main role there is nothing to query, so an empty list is used.
                    ArrayList<SportDataEntity> fatBurnList = mainRole == null ? new ArrayList<SportDataEntity>() : OperationDB_Sport.queryFatBurnListNotUpLoadToServer(SamsungSynPedometerService.this, mainRole.getRole_id());
                    if (fatBurnList.size() > 0) {
                        if (mainRole != null) {
                            new AsyncMessageUtils(SamsungSynPedometerService.this, null).loadSportDataToServer(fatBurnList, mainRole.getUser_id(), mainRole.getRole_id(), null);
                        }
                    }
                }
            }
        }
    };

    /**
     * 创建计步数据
     */
    private PedometerDataEntity createPedometerEntity(int dailyStepCount, int today) {
        // Builds the entity in memory only, using the role's goal or 8000 when the goal is not
        // positive. It is saved later, when refreshPedometerDataSportTime calls
        // refreshPedometerData.
        PedometerDataEntity entity = new PedometerDataEntity();
        entity.setLocal_date(today);
        entity.setRole_id(mainRole.getRole_id());
        entity.setTotal_step(dailyStepCount);
        entity.setDay_of_week(DateUtils.getWeekendByTimestamp(DateUtils.changeStringToTimestamp(Integer.toString(today), "yyyyMMdd")));
        if (mainRole.getGoal_step() > 0) {
            entity.setGoal_step(mainRole.getGoal_step());
        } else {
            entity.setGoal_step(8000);
        }
        return entity;
    }

    private PedometerDataEntity createPedometerEntityNotInsert(int dailyStepCount, int today) {
        // Sets the same fields as createPedometerEntity(int, int); neither overload writes to the
        // database.
        PedometerDataEntity entity = new PedometerDataEntity();
        entity.setLocal_date(today);
        entity.setRole_id(mainRole.getRole_id());
        entity.setTotal_step(dailyStepCount);
        entity.setDay_of_week(DateUtils.getWeekendByTimestamp(DateUtils.changeStringToTimestamp(Integer.toString(today), "yyyyMMdd")));
        if (mainRole.getGoal_step() > 0) {
            entity.setGoal_step(mainRole.getGoal_step());
        } else {
            entity.setGoal_step(8000);
        }
        return entity;
    }

    private PedometerDataEntity createPedometerEntity(Cursor c) {
        PedometerDataEntity entity = new PedometerDataEntity();
        // Reads one daily-trend row. Unlike the int overload, it saves the result at once through
        // refreshPedometerData, which also sets the id.
        long dayTime = c.getLong(c.getColumnIndex("day_time"));
        int localDate = Integer.parseInt(DateUtils.getFormatDate(dayTime));
        int dailyStepCount = c.getInt(c.getColumnIndex("count"));
        float distance = c.getFloat(c.getColumnIndex("distance"));
        float calorie = c.getFloat(c.getColumnIndex("calorie"));

        ElneriaLog.d(TAG, "----------------createPedometerEntity-----------------");
        ElneriaLog.d(TAG, "createPedometerEntity dayTime: " + localDate);
        ElneriaLog.d(TAG, "createPedometerEntity Step Count: " + dailyStepCount);
        ElneriaLog.d(TAG, "createPedometerEntity distance: " + distance);
        ElneriaLog.d(TAG, "createPedometerEntity calorie: " + calorie);

        entity.setLocal_date(localDate);
        entity.setTotal_step(dailyStepCount);
        entity.setTotal_mileage(distance / 1000.0f);
        entity.setTotal_calorie(calorie);
        entity.setRole_id(mainRole.getRole_id());
        entity.setDay_of_week(DateUtils.getWeekendByTimestamp(DateUtils.changeStringToTimestamp(Integer.toString(localDate), "yyyyMMdd")));
        if (mainRole.getGoal_step() > 0) {
            entity.setGoal_step(mainRole.getGoal_step());
        } else {
            entity.setGoal_step(8000);
        }
        refreshPedometerData(entity);
        return entity;
    }

    /**
     * 保存最新的计步信息
     *
     * @param entity 计步数据
     */
    private void refreshPedometerData(PedometerDataEntity entity) {
        // A null entity or a negative total is not saved. The row is matched by role and date: an
        // existing id leads to an update, otherwise the row id returned by the insert becomes the
        // entity id.
        if (entity == null || entity.getTotal_step() < 0)
            return;
        int id = OperationDB_Sport.getPedometerDataEntityId(SamsungSynPedometerService.this, entity.getRole_id(), entity.getLocal_date());
        if (id > 0) {
            OperationDB_Sport.updateDataToPedometerData(SamsungSynPedometerService.this, entity);
        } else {
            id = (int) OperationDB_Sport.insertDataToPedometerData(SamsungSynPedometerService.this, entity);
        }
        entity.setId(id);
    }

    private void invitNotification() {
        if (IS_NOTIFICATION_IS_OPEN) {
            String notificationId = "com.elneria.notification.has.been.click.v3";
            PendingIntent pendingIntent = null;
            Intent intent = new Intent(notificationId);
            // Tapping the notification sends a broadcast with the action string above.
            // FLAG_UPDATE_CURRENT reuses the pending intent for request code 1121 and updates its
            // extras.
            pendingIntent = PendingIntent.getBroadcast(this, 1121, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);// 将待处理的意图广播
            notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            mBuilder = new android.support.v4.app.NotificationCompat.Builder(SamsungSynPedometerService.this);
            mBuilder.setContentTitle("1111").setContentText("22222");
            mBuilder.setContentIntent(pendingIntent).setTicker(this.getString(R.string.notification_ticker)).setWhen(System.currentTimeMillis()).setOngoing(false).setSmallIcon(R.drawable.ic_launcher_small).setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mBuilder.setPriority(android.app.Notification.PRIORITY_HIGH);
            }
            Notification notificaiton = mBuilder.build();
            // Assigning FLAG_NO_CLEAR keeps the notification from being swiped away.
            // startForeground and refreshRemoteView share id 12378, so later updates replace this
            // notification.
            notificaiton.flags = android.app.Notification.FLAG_NO_CLEAR;
            startForeground(12378, notificaiton);
            refreshRemoteView();
        }
    }

    private void refreshRemoteView() {
        // Updates only while the screen is on and notifications are enabled. The percentage rounds
        // half up: 6100 steps of 8000 gives 76.25, shown as 76. A goal of 0 is treated as 8000.
        if (IS_SENDNOTIFICATION && IS_NOTIFICATION_IS_OPEN) {
            int step = pedometerEntity == null ? 0 : pedometerEntity.getTotal_step();
            int step_obj = pedometerEntity == null ? 0 : pedometerEntity.getGoal_step();
            step_obj = step_obj == 0 ? 8000 : step_obj;
            mBuilder.setContentTitle(getString(R.string.notification_step_title, step));
            mBuilder.setContentText(getString(R.string.notification_step_content, (null == pedometerEntity ? 0 : pedometerEntity.getTotal_mileage()), new BigDecimal((double) step * 1.0 / step_obj * 100).setScale(0, 4).intValue(), step_obj));
            notificationManager.notify(12378, mBuilder.build());
        }
    }

    private void closedNotification() {
        stopForeground(true);
    }

    private void stepChange() {

    }

    @Override
    public void run() {
        ElneriaLog.e(TAG, "1分钟进入一次");
        // Reposts itself first, aiming at a minute boundary at least half a minute away. At 40000
        // ms past the minute the delay of 20000 grows to 80000; at 10000 ms it stays 50000. Adding
        // 10 ms makes the run land just after the boundary.
        long delay = ONE_MINUTE - System.currentTimeMillis() % (ONE_MINUTE);
        if (delay < (ONE_MINUTE / 2)) {
            delay = delay + ONE_MINUTE;
        }
        handler.postDelayed(this, delay + 10);
        int today = Integer.parseInt(DateUtils.getFormatDate(System.currentTimeMillis()));
        // When the server's latest date lies after today, the store is not read. Today's values
        // come from the local database, and a download is requested at most once until a result
        // message reopens canDownload.
        if ((serverPedometerDateLatestTime - today) >= 1) {
            if (canDownload) {
                // Before the entity is replaced from the database, steps held for a date no older
                // than the server's latest are uploaded.
                if (pedometerEntity != null && pedometerEntity.getTotal_step() > 0 && pedometerEntity.getLocal_date() >= serverPedometerDateLatestTime) {
                    upload_interval();
                }
                pedometerEntity = OperationDB_Sport.getPedometerDataByRid(SamsungSynPedometerService.this, mainRole.getRole_id(), today);
                if (null != pedometerEntity && pedometerEntity.getTotal_step() > 0) {
                    if (oldRefreshCount != pedometerEntity.getTotal_step()) {
                        oldRefreshCount = pedometerEntity.getTotal_step();
                        refreshRemoteView();
                        DynamicDataChange.getInstance().notifyDataChange(pedometerEntity);
                    }
                } else {
                    // After a finished download, if today still has no steps, a fresh zero entity
                    // is shown instead of downloading again.
                    if (hasDownloadSuccess) {
                        pedometerEntity = createPedometerEntity(0, today);
                        refreshRemoteView();
                        DynamicDataChange.getInstance().notifyDataChange(pedometerEntity);
                    } else {
                        OperationDB_Sport.deletePedometerData(SamsungSynPedometerService.this, mainRole.getRole_id(), today);
                        OperationDB_Sport.deleteSportDataByOverrideDate(SamsungSynPedometerService.this, mainRole.getRole_id(), DateUtils.changeStringToTimestamp(Integer.toString(today), "yyyyMMdd") - 1);
                        trendController.downloadStepSport(SamsungSynPedometerService.this,mainRole.getUser_id(),mainRole.getRole_id());
                        canDownload = false;
                    }
                }
            }
        } else {
            if (SharedPreferenceUtils.getS_healthAuth(SamsungSynPedometerService.this, "samsung_shealth_daily_step_count_key") == 1) {
                readDailyStepCount();
            } else {
                readStepCount();
            }
        }
    }

    private void upload_interval() {
        // Today's sport time is recomputed and saved on every call, whether or not an upload
        // follows.
        refreshPedometerDataSportTime(pedometerEntity);
        if (canUploadPedometer) {
            ElneriaLog.e(TAG, "upload_interval() hasUploadSuccess: " + hasUploadSuccess + " pedometerDatas.size(): " + pedometerDatas.size() + "  pedometerEntity.getTotal_step(): " + pedometerEntity.getTotal_step() + "   upload_interval_step: " + upload_interval_step);
            // Uploads when no upload has succeeded yet, when past days are waiting, or after 300
            // more steps. With 1200 at the last upload, 1450 waits and 1500 uploads.
            if (!hasUploadSuccess || (pedometerDatas.size() > 0 || ((pedometerEntity.getTotal_step() - upload_interval_step) >= uploadStepCount))) {
                // Before the first success this closes the gate until message 1 or 2 arrives;
                // after it the gate stays open.
                canUploadPedometer = hasUploadSuccess;
                for (Map.Entry<Integer, PedometerDataEntity> pedometerDataEntityEntry : pedometerDatas.entrySet()) {
                    refreshPedometerDataSportTime(pedometerDataEntityEntry.getValue());
                    asyncMessageUtils.loadPedometerDataToServer(pedometerDataEntityEntry.getValue(), mainRole.getUser_id(), null);
                }
                uploadMinuteStep.setHasOverride(hasOverrideMinute);
                // The override time is midnight of the server's latest date in seconds, sent
                // together with hasOverrideMinute.
                uploadMinuteStep.setOverrideTime(DateUtils.changeStringToTimestamp(Integer.toString(serverPedometerDateLatestTime), "yyyyMMdd") / 1000);
                uploadMinuteStep.UploadMinutePedometerStep(mainRole.getUser_id(), mainRole.getRole_id());
                asyncMessageUtils.loadPedometerDataToServer(pedometerEntity, mainRole.getUser_id(), null);
                uploadMinuteStep.UploadThirdPartyMinutePedometerStep(mainRole.getUser_id(), mainRole.getRole_id());
                // Past days are cleared as soon as their requests are started, not on success, and
                // the threshold base moves to the current total.
                pedometerDatas.clear();
                upload_interval_step = pedometerEntity.getTotal_step();
            }
        }
        // Only one sport upload runs at a time. The gate closes here and reopens in
        // uploadSportHandler, or at once when there is neither an override nor unsent data.
        if (canUploadFatBurning) {
            canUploadFatBurning = false;
            asyncMessageUtils.setHasOverride(hasOverrideFatBurning);
            asyncMessageUtils.setOverrideTime(DateUtils.changeStringToTimestamp(Integer.toString(serverSportDataLatestTime), "yyyyMMdd") / 1000);
            ArrayList<SportDataEntity> fatBurnList = OperationDB_Sport.queryFatBurnListNotUpLoadToServer(SamsungSynPedometerService.this, mainRole.getRole_id());
            if (hasOverrideFatBurning || fatBurnList.size() > 0) {
                ElneriaLog.d(TAG, "loadSportDataToServer() hasOverrideFatBurning: " + hasOverrideFatBurning + "   OverrideTime: " + DateUtils.changeStringToTimestamp(Integer.toString(serverSportDataLatestTime), "yyyyMMdd") / 1000);
                asyncMessageUtils.loadSportDataToServer(fatBurnList, mainRole.getUser_id(), mainRole.getRole_id(), uploadSportHandler);
            } else {
                canUploadFatBurning = true;
            }
        }
    }

    private JsonHttpResponseHandler uploadSportHandler = new JsonHttpResponseHandler() {

        @Override
        public void onFailure(Throwable error, JSONObject json) {
            // The JSON failure reopens the gate only for the upload_sport_data method; the string
            // failure below reopens it in every case.
            ElneriaLog.e(TAG, "uploadSportHandler onFailure errorResponse: " + json);
            ResponseEntity resp = new ResponseEntity(json);
            String method = resp.getMethod();
            if ("upload_sport_data".equals(method)) {
                canUploadFatBurning = true;
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            ElneriaLog.e(TAG, "uploadSportHandler onFailure content: " + content);
            canUploadFatBurning = true;
        }

        @Override
        public void onSuccess(int statusCode, JSONObject j) {
            ResponseEntity resp = new ResponseEntity(j);
            ElneriaLog.i(TAG, "uploadSportHandler onSuccess response:" + resp.toString());
            String method = resp.getMethod();
            // On success, each returned local_id is linked to its server_id in the local table,
            // and then the override state ends. A JSONException leaves hasOverrideFatBurning and
            // overrideFatBurningList unchanged, although the gate is already open again.
            if ("upload_sport_data".equals(method)) {
                canUploadFatBurning = true;
                try {
                    JSONArray data = resp.getResp().getJSONArray("sport_data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject temp = (JSONObject) data.get(i);
                        int local_id = temp.getInt("local_id");
                        int server_id = temp.getInt("server_id");
                        temp.getLong("server_time");
                        OperationDB_Sport.updateSportDataByLocalId(SamsungSynPedometerService.this, local_id, server_id);
                    }
                    hasOverrideFatBurning = false;
                    overrideFatBurningList.clear();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private void refreshPedometerDataSportTime(PedometerDataEntity entity) {
        long[] dates = DateUtils.getDayStartTimeAndEndTimeByTimestamp(DateUtils.changeStringToTimestamp(Integer.toString(entity.getLocal_date()), "yyyyMMdd"));
        // Adds up sport_time and sport_step from the day's fat-burning records, then adds the
        // still-mode time that ReportDirect gives for the remaining steps. Example: records with
        // 2000 sport steps on a 5000-step day pass 3000 steps. The float sum is cut to an int
        // before saving.
        int sport_time = 0;
        int sumSportStep = 0;
        ArrayList<SportDataEntity> sportList = OperationDB_Sport.getFatBurnListDuringPeriod(SamsungSynPedometerService.this, mainRole.getRole_id(), dates[0], dates[1]);
        if (sportList != null && sportList.size() > 0) {
            ElneriaLog.e(TAG, "refreshPedometerDataInfo() sportList.size(): " + sportList.size());
            for (SportDataEntity sport : sportList) {
                ElneriaLog.e(TAG, "refreshPedometerDataInfo() sport: " + sport);
                try {
                    // A record whose JSON lacks a field is printed and skipped. If sport_time was
                    // read before sport_step failed, that record's time is still counted.
                    JSONObject subJsonObj = sport.getDataJsonObject();
                    sport_time = sport_time + subJsonObj.getInt("sport_time");
                    sumSportStep += subJsonObj.getInt("sport_step");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        float[] temp = ReportDirect.getStepInfoInStillMode(entity.getTotal_step() - sumSportStep,
                mainRole.getHeight(), lastNoWaveWeight);
        int sumSportTime = (int) (sport_time + temp[1]);
        ElneriaLog.e(TAG, "entity.getTotal_step() - sumSportStep = " + (entity.getTotal_step() - sumSportStep) + " sport time= "
                + temp[1] + " sumSportTime= " + sumSportTime + "  calorie= " + temp[2]);
        entity.setTotal_sport_time(sumSportTime);
        refreshPedometerData(entity);
    }

    private void insertDB(Cursor c, boolean flag) {
        // flag true stores a third-party record. flag false handles an own one-minute record,
        // updating runs, details and day totals.
        int count = c.getInt(c.getColumnIndex("count"));
        ElneriaLog.d(TAG, "------------ResultListener onResult   inserDB----------");
        ElneriaLog.d(TAG, "PACKAGE_NAME: " + c.getString(c.getColumnIndex("pkg_name")));
        ElneriaLog.d(TAG, "  START_TIME: " + c.getLong(c.getColumnIndex("start_time")));
        ElneriaLog.d(TAG, "    END_TIME: " + c.getLong(c.getColumnIndex("end_time")));
        ElneriaLog.d(TAG, " UPDATE_TIME: " + c.getLong(c.getColumnIndex("update_time")));
        ElneriaLog.d(TAG, "       COUNT: " + c.getInt(c.getColumnIndex("count")));
        ElneriaLog.d(TAG, "  START_TIME: " + DateUtils.changeTimeStampToFormatTime(c.getLong(c.getColumnIndex("start_time")), "yyyy年MM月dd日 HH时mm分ss秒"));
        ElneriaLog.d(TAG, "    END_TIME: " + DateUtils.changeTimeStampToFormatTime(c.getLong(c.getColumnIndex("end_time")), "yyyy年MM月dd日 HH时mm分ss秒"));
        ElneriaLog.d(TAG, " UPDATE_TIME: " + DateUtils.changeTimeStampToFormatTime(c.getLong(c.getColumnIndex("update_time")), "yyyy年MM月dd日 HH时mm分ss秒"));
        // Rows with no steps are logged and then dropped.
        if (count <= 0)
            return;
        long start_time = c.getLong(c.getColumnIndex("start_time"));
        long end_time = c.getLong(c.getColumnIndex("end_time"));
        long update_time = c.getLong(c.getColumnIndex("update_time"));
        int localDate = Integer.parseInt(DateUtils.getFormatDate(start_time));
        String PACKAGE_NAME = c.getString(c.getColumnIndex("pkg_name"));
        float calorie = c.getFloat(c.getColumnIndex("calorie"));
        float mileage = (c.getFloat(c.getColumnIndex("distance"))) / 1000;

        PedometerDetailEntity entity = new PedometerDetailEntity();
        entity.setRole_id(mainRole.getRole_id());
        entity.setStep(count);
        entity.setStart_time(start_time);                //开始时间
        entity.setEnd_time(end_time);                //结束时间
        entity.setStart_time_format(DateUtils.changeTimeStampToFormatTime(start_time, "yyyyMMdd HH:mm:ss"));
        entity.setEnd_time_format(DateUtils.changeTimeStampToFormatTime(end_time, "yyyyMMdd HH:mm:ss"));
        entity.setBundleId(PACKAGE_NAME);        //包名

        if (flag) {
            //第三方步数至超过当前时间3天的跳过不读
            if (DateUtils.getFormatDateL(System.currentTimeMillis()) - localDate >= REQUEST_DATE_DAY) {
                return;
            }
            ///////////////------第三方步数去重----/////////
            if (everySourceLastTimeMaps.containsKey(PACKAGE_NAME)) {
                // A record ending at or before the package's last stored end time is dropped;
                // otherwise that end time is saved in memory and in preferences before the insert.
                // Example: with a last end of 600000, a record ending at 600000 is dropped and one
                // ending at 660000 is kept.
                if ((end_time - everySourceLastTimeMaps.get(PACKAGE_NAME)) <= 0)
                    return;
            }
            everySourceLastTimeMaps.put(PACKAGE_NAME, end_time);
            SharedPreferenceUtils.putValue(SamsungSynPedometerService.this, "pedometer_last_time_every_source" + mainRole.getUser_id(), PACKAGE_NAME, end_time);
            OperationDB_PedometerDetail.insertThirdPartyPedometerDetail(SamsungSynPedometerService.this, entity);
        } else {
            //去除重复步数的数据
            if (count == 1 && (update_time - start_time < 1000) && breakTime != start_time) {
                // A single step recorded within a second of its start is dropped once. breakTime
                // remembers that start, so a second such record with the same start_time is kept.
                breakTime = start_time;
                return;
            }
            // Before this minute is added, the pending run is closed if two or more seconds
            // separate it from this record. Override-date records use overrideFatBurning; records
            // of other dates are computed and inserted directly.
            handlerCacheMinuteStep(hasOverrideFatBurning && localDate == serverSportDataLatestTime ? overrideFatBurning : fatBurningList, start_time, hasOverrideFatBurning, localDate != serverSportDataLatestTime);
            // Only own records move lastRequestTime forward, and it never moves back.
            lastRequestTime = Math.max(start_time, lastRequestTime);

            // The activity model receives height, weight, one minute and the step count. Index 0
            // is stored as the activity type and index 3 as sport time; with fewer than four
            // values no detail row is stored.
            double[] modeFor1Min = ReportDirect.getKmCalModeFor1Min(
                    mainRole.getHeight(), lastNoWaveWeight, 1, count);
            ElneriaLog.d(TAG, "insertDB() modeFor1Min.length: " + modeFor1Min.length);
            if (modeFor1Min.length >= 4) {
                entity.setActivity_type((int) modeFor1Min[0]);        //运动类型
                entity.setCalorie(calorie);                //消耗的卡路里
                entity.setMileage(mileage);                //里程
                entity.setSport_time((float) modeFor1Min[3]); 	    //运动时间
                // Override-date details are held back until the minute listener deletes that day's
                // rows.
                if (localDate == serverSportDataLatestTime && hasOverrideMinute) {
                    overrideMinuteStep.add(entity);
                } else {
                    OperationDB_PedometerDetail.insertPedometer_detail(SamsungSynPedometerService.this, entity);
                }
            }

            // Activity values of 1 or more, or -1, add sport time to the record's day. In minute
            // mode they also add steps, mileage and calorie; in daily mode the totals from daily
            // rows are kept.
            if (modeFor1Min[0] >= 1 || modeFor1Min[0] == -1) {//stillCount sport
                if (pedometerEntity != null && localDate == pedometerEntity.getLocal_date()) {
                    pedometerEntity.setTotal_sport_time(pedometerEntity.getTotal_sport_time() + (float) modeFor1Min[3]);
                    if (SharedPreferenceUtils.getS_healthAuth(SamsungSynPedometerService.this, "samsung_shealth_daily_step_count_key") == 0) {
                        pedometerEntity.setTotal_step(pedometerEntity.getTotal_step() + count);
                        pedometerEntity.setTotal_mileage(pedometerEntity.getTotal_mileage() + mileage);
                        pedometerEntity.setTotal_calorie(pedometerEntity.getTotal_calorie() + calorie);
                    }
                } else {
                    // Uses the entry the listener put for this past date into pedometerDatas, or
                    // creates one here when none was put.
                    PedometerDataEntity temPedometer = pedometerDatas.get(localDate);
                    if (temPedometer == null) {
                        temPedometer = createPedometerEntityNotInsert(0, localDate);
                        pedometerDatas.put(localDate, temPedometer);
                    }
                    temPedometer.setTotal_sport_time(temPedometer.getTotal_sport_time() + (float) modeFor1Min[3]);
                    if (SharedPreferenceUtils.getS_healthAuth(SamsungSynPedometerService.this, "samsung_shealth_daily_step_count_key") == 0) {
                        temPedometer.setTotal_step(temPedometer.getTotal_step() + count);
                        temPedometer.setTotal_mileage(temPedometer.getTotal_mileage() + mileage);
                        temPedometer.setTotal_calorie(temPedometer.getTotal_calorie() + calorie);
                    }
                }
            }
            // Values of 1 or more extend the current run, and any other value closes it.
            // Override-date runs go to overrideFatBurningList; other runs are computed from
            // fatBurningList.
            if (modeFor1Min[0] >= 1) {
                if (localDate == serverSportDataLatestTime && hasOverrideFatBurning) {
                    overrideFatBurning.add(entity);
                } else {
                    fatBurningList.add(entity);
                }
            } else {
                if (hasOverrideFatBurning) {
                    if (localDate == serverSportDataLatestTime) {
                        ServiceUtils.calculationBurningTime(overrideFatBurningList, overrideFatBurning);
                    } else {
                        ServiceUtils.calculationBurningTimeAndInsertDB(SamsungSynPedometerService.this, mainRole, fatBurningList);//日期不对的直接插入数据库
                    }
                } else {
                    ServiceUtils.CalculationBurningTime(SamsungSynPedometerService.this, mainRole, fatBurningList);
                }
            }
        }
    }

    private void handlerCacheMinuteStep(final ArrayList<PedometerDetailEntity> overrideList, long start_time, boolean hasOverride, boolean isNotLatestDay) {
        // Decides whether the last run has ended. A trailing activity-0 entry is a closing marker
        // and is not counted, and the newest real entry's end time is compared with start_time.
        // With a gap of two seconds or more, a run of five or more minutes is closed with a marker
        // and processed, and a shorter run is discarded. Example: six entries and a 60000 ms gap
        // close the run; three entries are cleared.
        if (overrideList != null && overrideList.size() > 0) {
            int count = overrideList.size();
            PedometerDetailEntity temp = overrideList.get(overrideList.size() - 1);
            if (temp.getActivity_type() == 0) {
                count--;
                temp = overrideList.get(overrideList.size() - 2);
            }
            if ((start_time - temp.getEnd_time()) >= 1000 * 2) {
                if (count >= 5) {
                    if (overrideList.get(overrideList.size() - 1).getActivity_type() != 0) {
                        PedometerDetailEntity entity = new PedometerDetailEntity();
                        entity.setActivity_type(0);
                        overrideList.add(entity);
                    }
                    // With override on, a run from another date is inserted directly, and a run
                    // for the override date is added to overrideFatBurningList.
                    if (hasOverride) {
                        if (isNotLatestDay) {//日期对不上的直接插入数据库
                            ServiceUtils.calculationBurningTimeAndInsertDB(SamsungSynPedometerService.this, mainRole, overrideList);
                        } else {
                            ServiceUtils.calculationBurningTime(overrideFatBurningList, overrideList);
                        }
                    } else {
                        ServiceUtils.CalculationBurningTime(SamsungSynPedometerService.this, mainRole, overrideList);
                    }
                } else {
                    overrideList.clear();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ElneriaLog.i(TAG, "计步服务的onDestroy");
        DynamicDataChange.getInstance().deleteObserver(watcher);
        StatisticsManager.statistics(((ElneriaApplication) getApplication()), 20200, 20205, 11, "");
        stopForeground(true);
        // Runs while mainRole is still set; the role is set to null further down.
        ServiceUtils.CalculationBurningTime2(SamsungSynPedometerService.this, mainRole, fatBurningList);//在关闭服务的时候进行燃烧脂肪的计算
        if (mWakeLock != null) {
            mWakeLock.release();
        }
        if (mainRole != null) {
            // The last total and the stop time are saved per role under FAT_BURN_TIME_FLAG.
            if (pedometerEntity != null)//计算时候同步步数
                SharedPreferenceUtils.putValue(SamsungSynPedometerService.this, "FAT_BURN_TIME_FLAG", "step:" + mainRole.getRole_id(), pedometerEntity.getTotal_step());
            SharedPreferenceUtils.putValue(SamsungSynPedometerService.this, "FAT_BURN_TIME_FLAG", "time:" + mainRole.getRole_id(), System.currentTimeMillis());
        }
        if (handler != null) {
            // Removing the callbacks and setting handler to null stops run() from reposting and
            // turns startHandlerTimer into a no-op.
            handler.removeCallbacks(this);
            handler = null;
        }
        if(pedometerEntity != null){
            pedometerEntity=null;
        }
        if (mainRole != null) {
            mainRole = null;
        }
        upload_interval_step = 0;
        unregisterReceiver(mReceiver);
        lastNoWaveWeight = 0.0f;
        AppUtil.getApp(SamsungSynPedometerService.this).clearAllData();
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 1: the server's latest date becomes the date of the last uploaded local
                // row and is persisted. The minute override ends, upload success is recorded and
                // the gate reopens.
                case 1:
                    if (mainRole != null) {
                        PedometerDataEntity entity = OperationDB_Sport.getLastUploadedPedometerData(SamsungSynPedometerService.this, mainRole.getRole_id());
                        if (null != entity) {
                            ElneriaLog.e(TAG, "UPLOAD_SUCCESS serverPedometerDateLatestTime: " + serverPedometerDateLatestTime + "  entity.getLocal_date(): " + entity.getLocal_date());
                            serverPedometerDateLatestTime = entity.getLocal_date();
                            SharedPreferenceUtils.setAndGetPedometerDataLatestTime(SamsungSynPedometerService.this, false, serverPedometerDateLatestTime, mainRole.getUser_id());
                        }
                    }
                    hasOverrideMinute = false;
                    overrideMinuteStep.clear();
                    hasUploadSuccess = true;
                    canUploadPedometer = true;
                    break;
                // Message 2 only reopens the gate, so the next upload_interval call tries again.
                case 2:
                    canUploadPedometer = true;
                    break;
                // 4111 records a finished download and falls through. All three codes reopen
                // downloads and reload today's entity from the database, creating a zero one if it
                // is missing, then start the timer if it has not started.
                case 4111:
                    hasDownloadSuccess = true;
                case 4107:
                case 4108:
                    canDownload = true;
                    if (mainRole == null)
                        break;
                    int today = Integer.parseInt(DateUtils.getFormatDate(System.currentTimeMillis()));
                    pedometerEntity = OperationDB_Sport.getPedometerDataByRid(SamsungSynPedometerService.this, mainRole.getRole_id(), today);
                    if (pedometerEntity == null) {
                        pedometerEntity = createPedometerEntity(0, today);
                    }
                    refreshRemoteView();
                    DynamicDataChange.getInstance().notifyDataChange(pedometerEntity);
                    startHandlerTimer();
                    break;
            }
        }
    };

    DynamicDataWatcher watcher = new DynamicDataWatcher() {

        @Override
        public void update(Observable o, Object arg) {
            super.update(o, arg);
            // Only Integer notifications are handled, and the value selects the action.
            if (arg instanceof Integer) {
                int dataType = (Integer) arg;
                ElneriaApplication application = AppUtil.getApp(SamsungSynPedometerService.this);
                switch (dataType) {
                    case 45://新秤重
                        if (application != null) {
                            lastNoWaveWeight = application.getMainRoleTodayWeight();
                        }
                        ElneriaLog.i("PedometerServiceNew", "有新称重了");
                        break;
                    // 46 saves pedometerEntity and falls through to 47. 47 saves it again when it
                    // is non-null, then starts a mixed data upload for the application's main
                    // role.
                    case 46:
                        OperationDB_Sport.updateDataToPedometerData(SamsungSynPedometerService.this, pedometerEntity);
                    case 47:
                        if (pedometerEntity != null) {
                            OperationDB_Sport.updateDataToPedometerData(SamsungSynPedometerService.this, pedometerEntity);
                        }
                        if (application != null) {
                            if (application.getMainRole() != null) {
                                new UpLoadMixData(SamsungSynPedometerService.this, null).start(application.getMainRole().getRole_id(), application.getUser_id());
                            }
                        }
                        break;
                    // The updated role's goal is written into today's entity and saved. A goal of
                    // 0 is stored as it is, and refreshRemoteView then shows 8000.
                    case 41://更新角色
                        if (application != null) {
                            if (application.getMainRole() != null) {
                                mainRole = application.getMainRole();
                                if (pedometerEntity != null) {
                                    pedometerEntity.setGoal_step(mainRole.getGoal_step());
                                    OperationDB_Sport.updateDataToPedometerData(SamsungSynPedometerService.this, pedometerEntity);
                                }
                            }
                        }
                        ElneriaLog.i("PedometerServiceNew", "修改记步目标");
                        break;
                }
            }
        }
    };

    private void readDailyStepCount() {
        // Reads daily-trend rows filtered on source_type equal to -2, newest day first. If the
        // read cannot be issued, the timer is started so the read is tried again on the next
        // minute.
        HealthDataResolver.Filter filter = HealthDataResolver.Filter.eq("source_type", -2);

        HealthDataResolver.ReadRequest request = new HealthDataResolver.ReadRequest.Builder()
                .setDataType("com.samsung.shealth.step_daily_trend")
                .setFilter(filter)
                .setSort("day_time", HealthDataResolver.SortOrder.DESC)
                .build();
        try {
            mResolver.read(request).setResultListener(mDailyStepCountListener);
        } catch (Exception e) {
            ElneriaLog.e(TAG, "Getting daily step count fails  message: " + e.getClass().getName() + " - " + e.getMessage());
            startHandlerTimer();
        }
    }

    /**
     * Get the step count.
     */
    private void readStepCount() {
        HealthDataResolver.ReadRequest.Builder builder = new HealthDataResolver.ReadRequest.Builder()
                .setDataType("com.samsung.health.step_count")
                .setProperties(new String[]{"count", "start_time", "end_time", "distance", "calorie", "pkg_name", "update_time"})
                .setSort("start_time", HealthDataResolver.SortOrder.ASC);

        ElneriaLog.e(TAG, "readStepCount() lastRequestTime: " + DateUtils.changeTimeStampToFormatTime(lastRequestTime, "yyyy年MM月dd日 HH时mm分ss秒"));
        // With lastRequestTime 0, every stored record is read; otherwise only records starting at
        // or after it.
        if (lastRequestTime != 0) {
            builder.setFilter(HealthDataResolver.Filter.and(
                    HealthDataResolver.Filter.greaterThanEquals("start_time", lastRequestTime)
                    )
            );
        }
        try {
            mResolver.read(builder.build()).setResultListener(mStepCountListener);
        } catch (Exception e) {
            ElneriaLog.e(TAG, "Getting step count fails   message: " + e.getClass().getName() + " - " + e.getMessage());
            startHandlerTimer();
        }
    }
}
