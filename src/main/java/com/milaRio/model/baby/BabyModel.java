/*
 * Static helpers behind baby weighing. They look up month-indexed growth reference values and pick
 * which weighing screen to open from the Bluetooth state and the saved scales. They also fetch a
 * held-baby weight from the server and post it to a Handler, and save a new weight locally, upload
 * it and fold it into that day's timeline average before notifying observers. Spoken feedback
 * turns a rounded weight into timed digit clips on a shared sound pool, while two prompts play
 * through a single MediaPlayer. The pool and player are static state shared by every caller, so
 * initSound must run before pool-based playback, and dates travel as yyyyMMdd longs through one
 * shared formatter.
 */
package com.milaRio.model.baby;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LongSparseArray;

import com.milaRio.R;
import com.milaRio.activity.dynamic.BabyRecordDetails;
import com.milaRio.activity.flutter.BaseFlutterActivity;
import com.milaRio.activity.flutter.WeightScaleActivity;
import com.milaRio.activity.weight.BabyWeightingActivity;
import com.milaRio.activity.weight.BabyWeightingGuideActivity;
import com.milaRio.activity.weight.BroadCastBabyWeightingActivity;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.controller.BabyController;
import com.milaRio.db.OperationDB;
import com.milaRio.db.OperationDB_BabyData;
import com.milaRio.db.OperationDB_Latin_record;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.internet.http.JsonHttpResponseHandler;
import com.milaRio.model.dynamic.BabyNewDataEntity;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.dynamic.DynBabyDataEntity;
import com.milaRio.model.dynamic.TimeLineEntity;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.model.main.WeightMeasurementModel;
import com.milaRio.model.settings.Latin_mac_record_entity;
import com.milaRio.observable.dynamic.DynamicDataChange;
import com.milaRio.player.model.SoundEntity;
import com.milaRio.player.sound.LinkedSoundPool;
import com.milaRio.player.sound.SoundPoolFactory;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.NumUtils;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.widget.dialog.DialogFactory;
import com.milaRio.widget.trend.NewTrendGroup;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class BabyModel {

    /**
     * Status codes passed to playSound; each selects one branch of its switch, and any other value
     * plays nothing after the current sound is stopped.
     */
    public static final int SOUND_PLEASE_CARRY_BABY = 0;
    public static final int SOUND_ONE_SUCCESS = 1;
    public static final int SOUND_PARENT_WEIGHT = 2;
    public static final int SOUND_NO_WEIGHT = 3;
    public static final int SOUND_SECOND_SUCCESS = 4;
    public static final int SOUND_MAY_NOT_BABY = 5;
    public static final int SOUND_WEIGHT_SAME = 6;

    /**
     * Shared by getDurationDays and getTimesByBirthday, which both treat a date as a long whose
     * decimal digits read yyyyMMdd, such as 20200131; parsing uses the default time zone.
     */
    public static SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyyMMdd");
    private static Calendar calendar = Calendar.getInstance();
    /**
     * Milliseconds per day, 86,400,000, which still fits in an int before it is widened to long.
     */
    static long DAY = 24 * 3600 * 1000;
    /**
     * Created once by initSound and used by the pool-based branches of playSound, by
     * playSingleSound and by stopSound; releaseSound drops the reference.
     */
    private static LinkedSoundPool soundPool;
    /**
     * Holds at most one raw-resource player: playSound and stopSound stop and release it before it
     * is replaced or cleared.
     */
    private static MediaPlayer mediaPlayer;

    /**
     * 当前程序包含的婴儿对象是否为婴儿
     *
     * @param context
     * @return true 当前选中的用户是婴儿 false 当前选中的用户非婴儿
     */
    public static boolean currentRoleIsBaby(Context context) {
        RoleEntity roleEntity = AppUtil.getApp(context).getCurrentRole();
        roleEntity.getAge();
        return roleEntity.isBaby();
    }

    public static boolean iswifi = false;

    /**
     * Set when getBabyWeight sends its request; responseTime is set only when a success callback
     * arrives, so failures leave it unchanged.
     */
    public static long requestTime;
    public static long responseTime;

    /**
     * The growth tables below that hold 21 values line up with this array index by index, so index
     * 12 of such a table pairs with day 365 and index 20 with day 1095.
     */
    public static int[] day = {0, 30, 60, 90, 120, 150, 180, 210, 240, 270, 300, 330, 365, 455, 545, 635, 730, 820, 910, 1000, 1095};// 生理几天数
    /**
     * At each index the values rise from _3 through _25, the unsuffixed array and _75 to _97, for
     * example at index 0: 2.55, 3.05, 3.32, 3.59, 4.09; the height and head tables below use the
     * same suffixes.
     */
    public static float[] half = {3.32f, 4.51f, 5.68f, 6.7f, 7.45f, 8.0f, 8.41f, 8.76f, 9.05f, 9.33f, 9.58f, 9.83f, 10.05f, 10.68f, 11.29f, 11.93f, 12.54f, 13.11f, 13.64f, 14.15f, 14.65f};// 生理天数对应体重值
    public static float[] half_3 = {2.55f, 3.46f, 4.36f, 5.18f, 5.78f, 6.21f, 6.53f, 6.82f, 7.06f, 7.28f, 7.46f, 7.67f, 7.83f, 8.33f, 8.81f, 9.3f, 9.78f, 10.23f, 10.63f, 11.01f, 11.38f};// 生理天数对应体重值
    public static float[] half_25 = {3.05f, 4.13f, 5.21f, 6.16f, 6.85f, 7.36f, 7.74f, 8.07f, 8.34f, 8.6f, 8.82f, 9.06f, 9.26f, 9.84f, 10.41f, 10.99f, 11.56f, 12.08f, 12.57f, 13.03f, 13.48f};// 生理天数对应体重值
    public static float[] half_75 = {3.59f, 4.89f, 6.15f, 7.24f, 8.05f, 8.64f, 9.08f, 9.45f, 9.76f, 10.06f, 10.34f, 10.6f, 10.84f, 11.52f, 12.17f, 12.87f, 13.52f, 14.14f, 14.71f, 15.27f, 15.82f};// 生理天数对应体重值
    public static float[] half_97 = {4.09f, 5.56f, 7.0f, 8.22f, 9.12f, 9.79f, 10.29f, 10.7f, 11.04f, 11.38f, 11.7f, 11.99f, 12.27f, 13.03f, 13.77f, 14.56f, 15.3f, 15.99f, 16.65f, 17.29f, 17.92f};// 生理天数对应体重值

    public static float[] half_nv = {3.21f, 4.2f, 5.21f, 6.13f, 6.83f, 7.36f, 7.77f, 8.11f, 8.41f, 8.69f, 8.94f, 9.18f, 9.4f, 10.02f, 10.65f, 11.3f, 11.92f, 12.5f, 13.05f, 13.59f, 14.13f}; // 生理天数体重值 女
    public static float[] half_3_nv = {2.42f, 3.18f, 3.99f, 4.74f, 5.29f, 5.72f, 6.06f, 6.32f, 6.57f, 6.79f, 6.98f, 7.19f, 7.37f, 7.84f, 8.34f, 8.84f,
            9.31f, 9.74f, 10.14f, 10.53f, 10.93f};  // 生理天数体重值 女
    public static float[] half_25_nv = {2.93f, 3.84f, 4.77f, 5.63f, 6.28f, 6.78f, 7.16f, 7.47f, 7.75f, 8.01f, 8.24f, 8.47f, 8.68f, 9.24f, 9.83f, 10.42f,
            10.99f, 11.52f, 12.01f, 12.5f, 12.99f};  // 生理天数体重值 女
    public static float[] half_75_nv = {3.49f, 4.56f, 5.65f, 6.63f, 7.38f, 7.94f, 8.38f, 8.75f, 9.07f, 9.37f, 9.64f, 9.89f, 10.12f, 10.8f, 11.47f, 12.18f,
            12.85f, 13.48f, 14.09f, 14.68f, 15.27f};  // 生理天数体重值 女
    public static float[] half_97_nv = {4.0f, 5.22f, 6.43f, 7.52f, 8.37f, 9.0f, 9.48f, 9.9f, 10.25f, 10.59f, 10.9f, 11.17f, 11.43f, 12.2f, 12.96f, 13.76f,
            14.53f, 15.26f, 15.96f, 16.65f, 17.33f};    // 生理天数体重值 女
    /**
     * Height arrays follow the same 21-index layout; their first 13 values also seed the month
     * series s_height_half further down.
     */
    public static float[] height_half = {50.4f, 54.8f, 58.7f, 62.0f, 64.6f, 66.7f, 68.4f, 69.8f, 71.2f, 72.6f, 74.0f, 75.3f, 76.5f, 79.8f, 82.7f, 85.6f, 88.5f, 91.1f, 93.3f, 95.4f, 97.5f}; // 生理天数身高值 男
    public static float[] height_half_3 = {47.02f, 50.85f, 54.38f, 57.68f, 60.28f, 62.19f, 63.89f, 65.10f, 66.50f, 67.71f, 69.11f, 70.22f, 71.24f, 74.16f, 76.87f, 79.21f, 81.73f, 84.14f, 86.16f, 88.07f, 90.17f}; // 生理天数身高值 男
    public static float[] height_half_25 = {49.19f, 53.39f, 57.16f, 60.46f, 63.06f, 65.09f, 66.79f, 68.13f, 69.53f, 70.86f, 72.26f, 73.49f, 74.62f, 77.79f, 80.62f, 83.32f, 86.09f, 88.62f, 90.75f, 92.79f, 94.89f}; // 生理天数身高值 男
    public static float[] height_half_75 = {51.61f, 56.21f, 60.24f, 63.54f, 66.14f, 68.31f, 70.01f, 71.48f, 72.88f, 74.34f, 75.74f, 77.11f, 78.38f, 81.81f, 84.78f, 87.88f, 90.91f, 93.58f, 95.85f, 98.01f, 100.11f}; // 生理天数身高值 男
    public static float[] height_half_97 = {53.78f, 58.75f, 63.02f, 66.32f, 68.92f, 71.21f, 72.91f, 74.50f, 75.9f, 77.49f, 78.89f, 80.38f, 81.76f, 85.44f, 88.53f, 91.99f, 95.27f, 98.06f, 100.44f, 102.73f, 104.83f}; // 生理天数身高值 男

    public static float[] height_half_nv = {49.7f, 53.7f, 57.4f, 60.6f, 63.1f, 65.2f, 66.8f, 68.2f, 69.6f, 71.0f, 72.4f, 73.7f, 75.0f, 78.5f, 81.5f, 84.4f, 87.2f, 89.8f, 92.1f, 94.3f, 96.3f}; // 生理天数身高值 女
    public static float[] height_half_3_nv = {46.50f, 49.94f, 53.26f, 56.46f, 58.78f, 61.06f, 62.48f, 63.69f, 64.90f, 66.11f, 67.51f, 68.62f, 69.92f,
            73.05f, 75.67f, 78.20f, 80.62f, 82.84f, 84.96f, 87.16f, 89.16f}; // 生理天数身高值 女
    public static float[] height_half_25_nv = {48.56f, 52.36f, 55.93f, 59.13f, 61.56f, 63.73f, 65.26f, 66.59f, 67.93f, 69.26f, 70.66f, 71.89f, 73.19f,
            76.56f, 79.42f, 82.19f, 84.86f, 87.32f, 89.55f, 91.75f, 93.75f}; // 生理天数身高值 女
    public static float[] height_half_75_nv = {50.84f, 55.04f, 58.87f, 62.07f, 64.64f, 66.67f, 68.34f, 69.81f, 71.28f, 72.74f, 74.14f, 75.51f, 76.81f,
            80.44f, 83.58f, 86.61f, 89.55f, 92.28f, 94.65f, 96.85f, 98.85f}; // 生理天数身高值 女
    public static float[] height_half_97_nv = {52.90f, 57.46f, 61.54f, 64.74f, 67.42f, 69.34f, 71.12f, 72.71f, 74.30f, 75.89f, 77.29f, 78.78f, 80.08f,
            83.95f, 87.33f, 90.60f, 93.78f, 96.76f, 99.24f, 101.44f, 103.44f}; // 生理天数身高值 女

    public static float[] head_half = {34.5f, 36.9f, 38.9f, 40.5f, 41.7f, 42.7f, 43.6f, 44.2f, 44.8f, 45.3f, 45.7f, 46.1f, 46.4f, 47.0f, 47.6f, 48.0f, 48.4f, 48.8f, 49.1f, 49.3f, 49.6f};//  生理天数头围值
    public static float[] head_half_3 = {32.24f, 34.46f, 36.46f, 38.06f, 39.07f, 40.07f, 41.16f, 41.76f, 42.36f, 42.86f, 43.26f, 43.66f, 43.96f, 44.37f,
            45.16f, 45.37f, 45.77f, 46.36f, 46.66f, 46.86f, 47.16f}; //  生理天数头围值
    public static float[] head_half_25 = {33.7f, 36.03f, 38.03f, 39.63f, 40.76f, 41.76f, 42.73f, 43.33f, 43.93f, 44.43f, 44.83f, 45.23f, 45.53f, 46.06f,
            46.73f, 47.06f, 47.46f, 47.93f, 48.23f, 48.43f, 48.73f}; //  生理天数头围值
    public static float[] head_half_75 = {35.3f, 37.77f, 39.77f, 41.37f, 42.64f, 43.64f, 44.47f, 45.07f, 45.67f, 46.17f, 46.57f, 46.97f, 47.27f, 47.94f,
            48.47f, 48.94f, 49.34f, 49.67f, 49.97f, 50.17f, 50.47f}; //  生理天数头围值
    public static float[] head_half_97 = {36.76f, 39.34f, 41.34f, 42.94f, 44.33f, 45.33f, 46.04f, 46.64f, 47.24f, 47.74f, 48.14f, 48.54f, 48.84f, 49.63f,
            50.04f, 50.63f, 51.03f, 51.24f, 51.54f, 51.74f, 52.04f}; //  生理天数头围值

    public static float[] head_half_nv = {34.0f, 36.2f, 38.0f, 39.5f, 40.7f, 41.6f, 42.4f, 43.1f, 43.6f, 44.1f, 44.5f, 44.9f, 45.1f, 45.8f, 46.4f,
            46.9f, 47.3f, 47.7f, 48.0f, 48.3f, 48.5f}; //  生理天数头围值
    public static float[] head_half_3_nv = {31.74f, 33.94f, 35.56f, 37.06f, 38.44f, 39.16f, 39.96f, 40.66f, 41.16f, 41.66f, 42.06f, 42.46f, 42.47f, 43.17f,
            43.96f, 44.46f, 44.86f, 45.26f, 45.56f, 45.86f, 46.06f}; //  生理天数头围值
    public static float[] head_half_25_nv = {33.2f, 35.4f, 37.13f, 38.63f, 39.90f, 40.73f, 41.53f, 42.23f, 42.73f, 43.23f, 43.63f, 44.03f, 44.16f,
            44.86f, 45.53f, 46.03f, 46.43f, 46.83f, 47.13f, 47.43f, 47.63f}; //  生理天数头围值
    public static float[] head_half_75_nv = {34.8f, 37.0f, 38.87f, 40.37f, 41.5f, 42.47f, 43.27f, 43.97f, 44.47f, 44.97f, 45.37f, 45.77f, 46.04f, 46.74f,
            47.27f, 47.77f, 48.17f, 48.57f, 48.87f, 49.17f, 49.37f}; //  生理天数头围值
    public static float[] head_half_97_nv = {36.26f, 38.46f, 40.44f, 41.94f, 42.96f, 44.04f, 44.84f, 45.54f, 46.04f, 46.54f, 46.94f, 47.34f, 47.73f, 48.43f,
            48.84f, 49.34f, 49.74f, 50.14f, 50.44f, 50.74f, 50.94f}; //  生理天数头围值

    /**
     * Month-indexed series of 37 values (months 0 to 36) read by getHeightReferValue. Months 0–12
     * copy the first 13 values of height_half_nv, and each later value is held until the next
     * table point, so months 13 and 14 keep 75.0 and months 15 to 17 hold 78.5.
     */
    public static float[] s_height_half_nv = {49.7f, 53.7f, 57.4f, 60.6f, 63.1f, 65.2f, 66.8f, 68.2f, 69.6f, 71.0f, 72.4f, 73.7f, 75.0f, 75, 75, 78.5f,
            78.5f, 78.5f, 81.5f, 81.5f, 81.5f, 84.4f, 84.4f, 84.4f, 87.2f, 87.2f, 87.2f, 89.8f, 89.8f, 89.8f, 92.1f, 92.1f, 92.1f, 94.3f, 94.3f,
            94.3f, 96.3f}; // 0-36月 值
    /**
     * Male month series built the same way from height_half; months 12–14 hold 76.5 and month 36
     * holds 97.5.
     */
    public static float[] s_height_half = {50.4f, 54.8f, 58.7f, 62.0f, 64.6f, 66.7f, 68.4f, 69.8f, 71.2f, 72.6f, 74.0f, 75.3f, 76.5f, 76.5f, 76.5f, 79.8f,
            79.8f, 79.8f, 82.7f, 82.7f, 82.7f, 85.6f, 85.6f, 85.6f, 88.5f, 88.5f, 88.5f, 91.1f, 91.1f, 91.1f, 93.3f, 93.3f, 93.3f, 95.4f, 95.4f,
            95.4f, 97.5f}; // 0-36月 值
    /**
     * Month series for getHeadReferValue, built in the same stepped way from head_half;
     * s_head_half_nv below does the same from head_half_nv, so months 12–14 hold 45.1 there.
     */
    public static float[] s_head_half = {34.5f, 36.9f, 38.9f, 40.5f, 41.7f, 42.7f, 43.6f, 44.2f, 44.8f, 45.3f, 45.7f, 46.1f, 46.4f, 46.4f, 46.4f, 47.0f,
            47.0f, 47.0f, 47.6f, 47.6f, 47.6f, 48.0f, 48.0f, 48.0f, 48.4f, 48.4f, 48.4f, 48.8f, 48.8f, 48.8f, 49.1f, 49.1f, 49.1f, 49.3f, 49.3f,
            49.3f, 49.6f}; // 0-36月 值
    public static float[] s_head_half_nv = {34.0f, 36.2f, 38.0f, 39.5f, 40.7f, 41.6f, 42.4f, 43.1f, 43.6f, 44.1f, 44.5f, 44.9f, 45.1f, 45.1f, 45.1f, 45.8f,
            45.8f, 45.8f, 46.4f, 46.4f, 46.4f, 46.9f, 46.9f, 46.9f, 47.3f, 47.3f, 47.3f, 47.7f, 47.7f, 47.7f, 48.0f, 48.0f, 48.0f, 48.3f, 48.3f,
            48.3f, 48.5f}; // 0-36月 值

    float vv1 = -1.88f;
    float vv2 = -0.67f;
    float vv3 = 0.0f;
    float vv4 = 0.67f;
    float vv5 = 1.88f;

    /**
     * 获取身高参考值 男：sex 1, 女：sex2  <=36个月
     */
    public static float getHeightReferValue(int age, RoleEntity roleEntity) {
        // A null role leaves sex at 0, which, like any value other than 1, selects the _nv series.
        int sex = 0;
        if (roleEntity != null) {
            sex = roleEntity.getSex();
        }
        // Age is a month index into the 37-entry series, and anything outside 0–36 gets the fixed
        // value 50 instead of an array read. For example, age 13 with sex 1 returns
        // s_height_half[13] = 76.5.
        if (age < 0 || age > 36) {
            return 50;
        }
        return sex == 1 ? s_height_half[age] : s_height_half_nv[age];
    }

    /**
     * 头围参考值
     */
    public static float getHeadReferValue(int age, RoleEntity roleEntity) {
        int sex = 0;
        if (roleEntity != null) {
            sex = roleEntity.getSex();
        }
        // Same bounds and sex rule as getHeightReferValue; age 13 with sex 2 returns
        // s_head_half_nv[13] = 45.1, and age 40 returns 50.
        if (age < 0 || age > 36) {
            return 50;
        }
        return sex == 1 ? s_head_half[age] : s_head_half_nv[age];
    }

    /**
     * 按类型查询baby的统计数据
     */
    public static LongSparseArray<NewTrendGroup.Point> getAllBabyDataByType(Context context, long roleId, int type) {
        // Thin pass-through to the database layer; hasBabyData treats a null or empty result as no
        // data for that type.
        return OperationDB_BabyData.getAllBabyDataByType(context, roleId, type);
    }

    /**
     * Whole days from str1 to str2, both yyyyMMdd longs: 20200101 and 20200131 give 30. A later
     * str1 gives a negative count, and a value that does not parse is logged and yields 0.
     */
    static long getDurationDays(long str1, long str2) {
        long min = 0;
        try {
            Date before = yyyyMMdd.parse(String.valueOf(str1));
            Date day = yyyyMMdd.parse(String.valueOf(str2));
            // Integer division drops any partial day left in the millisecond difference.
            min = (day.getTime() - before.getTime()) / DAY;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return min;
    }

    /**
     * 第一次开始称量才显示指导页,其后直接进入称量
     *
     * @param activity
     */
    public static void goWeighting(Activity activity) {
        // The stored flag is set only after the guide is launched, so only the first call made
        // with Bluetooth on shows the guide and later ones go straight to a weighing screen.
        boolean isshowguide = (boolean) SharedPreferenceUtils.getValue(activity, "user-Info", "isshowguide",
                Boolean.class);
        BluetoothAdapter mBluetoothAdapter;
        // BluetoothManager exists from API 18; older systems fall back to the default adapter.
        if (Build.VERSION.SDK_INT >= 18) {
            BluetoothManager bluetoothManager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetoothAdapter = bluetoothManager.getAdapter();
        } else {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        // Both lookups use attend mode 5 and the same user id; the two flags they return are what
        // picks the screen in the branches below.
        boolean isHasBroadCast = OperationDB_Latin_record.isHasDeviceByAttendMode(AppUtil.getApp(activity), 5,
                AppUtil.getApp(activity).getUserId_2());
        boolean isHasNotS3Lite = OperationDB_Latin_record.isHasNotS3Lite(AppUtil.getApp(activity), 5,
                AppUtil.getApp(activity).getUserId_2());
        // With no adapter or with Bluetooth off, only the system enable request starts, with
        // request code 0; no weighing screen opens and the guide flag stays as it was.
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
            if (!isshowguide) {
                Intent intent = new Intent();
                intent.setClass(activity, BabyWeightingGuideActivity.class);
                // The guide receives both device flags as extras so it can show the matching
                // steps, and uses REQUEST_ADD_WEIGHT like the direct weighing screens.
                intent.putExtra("isHasBroadCastDevice", isHasBroadCast);
                intent.putExtra("isHasBlueDevice", isHasNotS3Lite);
                activity.startActivityForResult(intent, BabyRecordDetails.REQUEST_ADD_WEIGHT);
                SharedPreferenceUtils.putValue(activity, "user-Info", "isshowguide", true);
            } else {
                // Routing: broadcast only opens the broadcast weighing screen, broadcast together
                // with the other kind opens the Flutter scale picker, and every other combination,
                // including no broadcast device, opens the standard weighing screen.
                if (isHasBroadCast && !isHasNotS3Lite) {
                    Intent intent = new Intent(activity, BroadCastBabyWeightingActivity.class);
                    activity.startActivityForResult(intent, BabyRecordDetails.REQUEST_ADD_WEIGHT);
                    activity.overridePendingTransition(-1, -1);
                } else if (isHasBroadCast && isHasNotS3Lite) {
                    // The picker gets the current role's name, sex and avatar URL, the hour of day
                    // from pattern H (0–23), and one map per saved scale with its image URL, name
                    // and attend mode.
                    List<Latin_mac_record_entity> macLists = OperationDB_Latin_record.selectLatin_mac_record(activity,
                            AppUtil.getApp(activity).getUser_id());
                    Date mDate = new Date(System.currentTimeMillis());
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("H");
                    int hour = Integer.parseInt(simpleDateFormat.format(mDate));
                    Map<String, Object> switchParam = new HashMap<>();
                    switchParam.put("name", AppUtil.getApp(activity).getCurrentRole().getName());
                    switchParam.put("sex", AppUtil.getApp(activity).getCurrentRole().getSex());
                    switchParam.put("url", AppUtil.getApp(activity).getCurrentRole().getHead_portrait_url());
                    switchParam.put("hour",hour);
                    List<Map<String, Object>> scaleList = new ArrayList<>();
                    for (Latin_mac_record_entity list : macLists) {
                        Map<String, Object> scaleMap = new HashMap<>();
                        scaleMap.put("url", list.getFrontViewUrl());
                        scaleMap.put("name", list.getName());
                        scaleMap.put("attendMode", list.getAttendMode());
                        scaleList.add(scaleMap);
                    }
                    switchParam.put("scales", scaleList);
                    // This branch hands the page off through toPage with 1 instead of starting an
                    // activity with REQUEST_ADD_WEIGHT.
                    BaseFlutterActivity.toPage(activity, WeightScaleActivity.class, switchParam, 1);
                } else {
                    activity.startActivityForResult(new Intent(activity, BabyWeightingActivity.class), BabyRecordDetails.REQUEST_ADD_WEIGHT);
                    activity.overridePendingTransition(-1, -1);
                }
            }
        } else {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            activity.startActivityForResult(enableBtIntent, 0);
        }
    }

    /**
     * 服务端获取宝宝体重
     *
     * @param activity
     */
    public static void getBabyWeight(Application activity, final Handler mHandler, int time) {
        // Asks for the held-baby weight of the current role and user; the caller's time value is
        // passed through unchanged as the time parameter.
        long roleId = AppUtil.getApp(activity).getCurrentRole().getRole_id();
        requestTime = System.currentTimeMillis();
        long user_id = AppUtil.getApp(activity).getUser_id();
        RequestEntity re = new RequestEntity("baby/downloadHoldingBabyWeight", "3.0");
        re.addParam("userId", user_id);
        re.addParam("roleId", roleId);
        re.addParam("time", time);

        // Each overridden callback reports to mHandler: what 9 with a BabyWeightEntity on success,
        // otherwise what 10, carrying an error message or text in obj when one is available.
        HttpUtils.getJavaJson(activity, re, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(Throwable error, JSONObject errorResponse) {
                ElneriaLog.i("http", "errorResponse = " + errorResponse);
                // The error body is wrapped so that its message field can be forwarded as obj.
                ResponseEntity responseEntity = new ResponseEntity(errorResponse);
                Message msg = Message.obtain();
                msg.what = 10;
                msg.obj = responseEntity.getMessage();
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(Throwable error, JSONArray errorResponse) {
                super.onFailure(error, errorResponse);
                // Delegates to the String overload, which posts a what 10 message carrying the
                // array's text.
                onFailure(error, errorResponse.toString());
                Message msg = Message.obtain();
                msg.what = 10;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                Message msg = Message.obtain();
                msg.what = 10;
                msg.obj = content;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                ResponseEntity responseEntity = new ResponseEntity(response);
                String method = responseEntity.getMethod();
                ElneriaLog.i("http", "响应：" + responseEntity.toString());
                responseTime = System.currentTimeMillis();
                // Only a reply to this method is parsed; any other method, or a missing field that
                // makes a JSON getter throw, falls through to the plain what 10 message below with
                // no obj.
                if (method.equals("baby/downloadHoldingBabyWeight")) {
                    try {
                        JSONObject json = responseEntity.getResp();
                        BabyWeightEntity babyWeightEntity = new BabyWeightEntity();
                        ArrayList<BodyIndexEntity> bodyIndexEntities = new ArrayList<>();
                        BodyIndexEntity bodyIndexEntity = new BodyIndexEntity();
                        // The server sends seconds and local_time is in milliseconds, so
                        // 1600000000 becomes 1600000000000.
                        long time = json.getLong("weightTime") * 1000;
                        double weight = json.getDouble("weight");
                        bodyIndexEntity.setLocal_time(time);
                        bodyIndexEntity.setWeight((float) weight);
                        bodyIndexEntity.setRole_id(json.getLong("roleId"));
                        // The reply's time count goes on the wrapper, and the single weight is
                        // wrapped in a one-element list.
                        babyWeightEntity.setTimes(json.getInt("time"));
                        bodyIndexEntities.add(bodyIndexEntity);
                        babyWeightEntity.setBodyIndexEntities(bodyIndexEntities);
                        Message msg = Message.obtain();
                        msg.what = 9;
                        msg.obj = babyWeightEntity;
                        mHandler.sendMessage(msg);
                        // Returning here keeps the failure message below from also being sent
                        // after a successful post.
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Message msg = Message.obtain();
                msg.what = 10;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Payload of a what 9 message: the list built by getBabyWeight holds one BodyIndexEntity, and
     * times repeats the server's time field.
     */
    public static class BabyWeightEntity {
        ArrayList<BodyIndexEntity> bodyIndexEntities;
        int times;

        public ArrayList<BodyIndexEntity> getBodyIndexEntities() {
            return bodyIndexEntities;
        }

        public int getTimes() {
            return times;
        }

        public void setTimes(int times) {
            this.times = times;
        }

        public void setBodyIndexEntities(ArrayList<BodyIndexEntity> bodyIndexEntities) {
            this.bodyIndexEntities = bodyIndexEntities;
        }
    }

    public static void uploadAndRefreshWeight(Context context, WeightMeasurementModel measureModel,
                                              BodyIndexEntity bodyIndexEntity, Handler mHandler) {
        // Steps run in order: fill in a missing time, store locally to get the local id, upload,
        // then fold the weight into that day's timeline entry.
        BabyDataModel data = new BabyDataModel();
        System.currentTimeMillis();
        long roleId = AppUtil.getRoleId(context);
        // A local time of 0 counts as unset, so the current clock is used and written back onto
        // the caller's entity.
        if (bodyIndexEntity.getLocal_time() == 0) {
            bodyIndexEntity.setLocal_time(System.currentTimeMillis());
        }
        data.setRoleId(roleId);
        data.setLocalTime(bodyIndexEntity.getLocal_time());
        data.setWeight(bodyIndexEntity.getWeight());
        // Type 1 is the code weights are stored under; hasBabyData checks this type first.
        data.setType(1);
        // The row id from the local insert is put on the model before the upload, so the
        // controller gets a record that already has its local id.
        data.setLocalId(OperationDB_BabyData.insert(context, data));
        BabyController controller = new BabyController(mHandler);
        controller.uploadBabyData(context, data);
        // Type 64 is the timeline type insertTimeLine creates for baby data; getDate() must be all
        // digits or parseLong throws NumberFormatException.
        ArrayList<TimeLineEntity> timeLineFoods = OperationDB.queryTimeLineByTypeAndDate(context,
                data.getRoleId(), 64, Long.parseLong(data.getDate()));
        // Only the first matching entry is updated; when there is none, a new entry is inserted.
        if (timeLineFoods != null && timeLineFoods.size() > 0) {
            updateTimeLine(context, timeLineFoods.get(0), data);
        } else {
            insertTimeLine(context, data);
        }
    }

    /**
     * Keeps a running mean and count in the entry instead of storing every weight of the day.
     */
    private static void updateTimeLine(Context context, TimeLineEntity timeLineEntity, BabyDataModel data) {
        DynBabyDataEntity babyEntity = timeLineEntity.getBabyDataEntity();
        int count = babyEntity.getWeightCount();
        // A count of zero or less resets the entry to this weight with count 1.
        if (count <= 0) {
            babyEntity.setAverageWeight(data.getWeight());
            babyEntity.setWeightCount(1);
        } else {
            // Rebuilds the total from mean × count, adds the new weight and divides by the new
            // count: a mean of 5.0 over 2 readings plus 6.2 gives (10.0 + 6.2) / 3 = 5.4 with
            // count 3.
            float weight = babyEntity.getAverageWeight() * count;
            weight += data.getWeight();
            float average = weight / (count + 1);
            babyEntity.setAverageWeight(average);
            babyEntity.setWeightCount(count + 1);
        }
        // The content string is rebuilt before the database update, since that stored text is what
        // carries the new mean and count.
        timeLineEntity.setContent(babyEntity.getJsonStr());
        OperationDB.updateTimeLineIndex(context, timeLineEntity.getId(), timeLineEntity);
        AppUtil.getApp(context).setTodayBabyData(babyEntity);//宝宝今日体重
        BabyNewDataEntity entity = new BabyNewDataEntity();
        entity.setTimeLineEntity(timeLineEntity);
        // update true tells listeners that an existing timeline entry changed; type 1 matches the
        // weight data type.
        entity.setUpdate(true);
        entity.setUpdateDataType(1);
        DynamicDataChange.getInstance().notifyDataChange(entity);
    }

    private static void insertTimeLine(Context context, BabyDataModel data) {
        // A new daily entry starts with a weight count of 1 and the weight itself as the average.
        TimeLineEntity timeLineEntity = new TimeLineEntity();
        timeLineEntity.setType(64);
        timeLineEntity.setRole_id(data.getRoleId());
        timeLineEntity.setLocal_time(data.getLocalTime());
        timeLineEntity.setDate(data.getDate());
        DynBabyDataEntity babyDataEntity = new DynBabyDataEntity();
        babyDataEntity.setAverageWeight(data.getWeight());
        babyDataEntity.setWeightCount(1);
        timeLineEntity.setContent(babyDataEntity.getJsonStr());
        timeLineEntity.setBabyDataEntity(babyDataEntity);
        // The id returned by the insert is stored on the entity, so the copy sent to observers
        // carries its database id.
        long localId = OperationDB.insertTimeLineIndexDB(context, timeLineEntity);
        timeLineEntity.setId(localId);
        // The time is set after the content string was built, so only the in-memory entity shared
        // below carries it.
        babyDataEntity.setTime(timeLineEntity.getLocal_time());
        AppUtil.getApp(context).setTodayBabyData(babyDataEntity);//宝宝今日体重
        BabyNewDataEntity entity = new BabyNewDataEntity();
        entity.setTimeLineEntity(timeLineEntity);
        // update false tells listeners that this is a new timeline entry, not a change to an
        // existing one.
        entity.setUpdate(false);
        entity.setUpdateDataType(1);
        DynamicDataChange.getInstance().notifyDataChange(entity);
    }

    public static boolean getSoundStatus(Context context) {
        // Read from the user-Info preferences; playSound returns right after silencing when this
        // is false.
        return (boolean) SharedPreferenceUtils.getValue(context, "user-Info", "baby_sound", Boolean.class);
    }

    public static void putSoundStatus(Context context, boolean status) {
        // Writes the same baby_sound key that getSoundStatus reads.
        SharedPreferenceUtils.putValue(context, "user-Info", "baby_sound", status, true);
    }

    /**
     * Checks record types 1, 2 and 3 in that order and returns true at the first with any entry;
     * it returns false only when all three are null or empty.
     */
    public static boolean hasBabyData(Context activity, long roleId) {
        LongSparseArray<NewTrendGroup.Point> temp_1 = getAllBabyDataByType(activity, roleId, 1);
        if (temp_1 != null && temp_1.size() != 0) {
            return true;
        } else {
            LongSparseArray<NewTrendGroup.Point> temp_2 = getAllBabyDataByType(activity, roleId, 2);
            if (temp_2 != null && temp_2.size() != 0) {
                return true;
            } else {
                LongSparseArray<NewTrendGroup.Point> temp_3 = getAllBabyDataByType(activity, roleId, 3);
                if (temp_3 != null && temp_3.size() != 0) {
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

    /**
     * Lists every calendar day from the birthday through its third anniversary as yyyyMMdd longs.
     * For example, 20200101 spans 1096 days to 20230101 and gives 1097 values from 20200101 to
     * 20230101, and a birthday that does not parse throws ParseException.
     */
    public static long[] getTimesByBirthday(long birthday) throws ParseException {
        Calendar c = Calendar.getInstance();// 获得一个日历的实例
        Date date = yyyyMMdd.parse(String.valueOf(birthday));
        c.setTime(date);
        // Calendar moves a 29 February birthday to 28 February when the target year is not a leap
        // year.
        c.add(Calendar.YEAR, 3);
        int day = (int) ((c.getTimeInMillis() - date.getTime()) / 86400000);
        // The loop bound below is inclusive, so the array needs day + 1 slots to hold the
        // anniversary itself.
        long[] longs = new long[day + 1];
        // The calendar is reset to the birthday before it steps forward one day per slot.
        c.setTime(yyyyMMdd.parse(birthday + ""));
        for (int i = 0; i <= day; i++) {
            longs[i] = Long.parseLong(yyyyMMdd.format(c.getTime()));
            c.add(Calendar.DATE, 1);
        }
        return longs;
    }

    /**
     * Builds and loads the pool only when none exists; after releaseSound the next call builds a
     * new one. It must run before playSound reaches its pool-based statuses, since those play
     * straight on soundPool.
     */
    public static void initSound(Application activity) {
        if (soundPool == null) {
            soundPool = SoundPoolFactory.getLinkSoundPool(activity);
            soundPool.loadBabyWeightSound(activity);
        }
    }

    public static void playSound(Context context, int status) {
        // -1 is passed as the weight; the three-argument form is the one for statuses that speak a
        // number.
        playSound(context, status, -1);
    }

    public static void playSound(Context context, int status, float weight) {
        // Whatever is playing is stopped first, even when sound is switched off, so a muted call
        // still cuts the previous prompt.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (soundPool != null) {
            soundPool.stopAll();
        }
        if (!BabyModel.getSoundStatus(context)) {
            return;
        }
        switch (status) {
            // PLEASE_CARRY_BABY and NO_WEIGHT play raw resources through a new MediaPlayer; the
            // other statuses schedule asset clips on the sound pool.
            case SOUND_PLEASE_CARRY_BABY:
                mediaPlayer = createMediaPlayer(context, R.raw.please_carry_baby);
                mediaPlayer.start();
                break;
            case SOUND_ONE_SUCCESS:
                SoundEntity soundEntity = new SoundEntity();
                SoundEntity.VoiceEntity voiceEntity = new SoundEntity.VoiceEntity("baby/weight_success_weight_is.mp3", 0);
                soundEntity.voiceEntities.add(voiceEntity);
                // The intro plays at 0 ms, digits start 500 ms after the 2000 ms base, and the
                // follow-up clip comes 500 ms after the unit. For 5.2 kg the clips are 5 at 2500,
                // point at 3000, 2 at 3500 and kg at 4000, so the next clip plays at 4500.
                long delay = getWeightSound(context, weight, 2000, soundEntity) + 500;
                voiceEntity = new SoundEntity.VoiceEntity("baby/putdown_baby_and_parent_weight.mp3",
                        delay);
                soundEntity.voiceEntities.add(voiceEntity);
                soundPool.play(soundEntity);
                break;
            case SOUND_PARENT_WEIGHT:
                playSingleSound("baby/please_parent_weight.mp3");
                break;
            case SOUND_NO_WEIGHT:
                mediaPlayer = createMediaPlayer(context, R.raw.no_weight);
                mediaPlayer.start();
                break;
            case SOUND_SECOND_SUCCESS:
                soundEntity = new SoundEntity();
                voiceEntity = new SoundEntity.VoiceEntity("baby/weight_success_babyis.mp3", 0);
                soundEntity.voiceEntities.add(voiceEntity);
                // The returned delay goes unused here because nothing is queued after the unit.
                getWeightSound(context, weight, 2000, soundEntity);
                soundPool.play(soundEntity);
                break;
            case SOUND_MAY_NOT_BABY:
                soundEntity = new SoundEntity();
                voiceEntity = new SoundEntity.VoiceEntity("baby/weight_success_different_twice.mp3",
                        0);
                soundEntity.voiceEntities.add(voiceEntity);
                // Digits start after a 3500 ms base, 1500 ms later than in ONE_SUCCESS, and
                // isnot_baby follows 500 ms after the unit.
                delay = getWeightSound(context, weight, 3500, soundEntity) + 500;
                voiceEntity = new SoundEntity.VoiceEntity("baby/isnot_baby.mp3",
                        delay);
                soundEntity.voiceEntities.add(voiceEntity);
                soundPool.play(soundEntity);
                break;
            case SOUND_WEIGHT_SAME:
                playSingleSound("baby/weight_common_weight_again.mp3");
                break;
            default:
                break;
        }
    }

    /**
     * Prepares synchronously from the raw resource's file descriptor on the ring stream. It
     * returns null only when the descriptor cannot be opened; on an IOException it logs the error
     * and returns the player as it stands.
     */
    private static MediaPlayer createMediaPlayer(Context context, int id) {
        MediaPlayer mediaPlayer = null;
        try {
            mediaPlayer = new MediaPlayer();
            AssetFileDescriptor file = context.getResources().openRawResourceFd(id);
            if (file == null) {
                return null;
            }
            mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            // MediaPlayer holds its own reference once setDataSource returns, so closing the
            // descriptor here does not stop it from playing.
            file.close();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
            mediaPlayer.setLooping(false);
            mediaPlayer.prepare();
        } catch (IOException exception) {
            exception.printStackTrace();
        }
        return mediaPlayer;
    }

    /**
     * Queues spoken clips after the given delay and returns the delay of the last one, which is
     * the unit. The weight is doubled when the display unit is 斤, then rounded to one decimal, and
     * the string length picks the reading pattern d.d, dd.d or ddd.d.
     */
    private static long getWeightSound(Context context, float weight, long delay, SoundEntity soundEntity) {
        String unit = NumUtils.getWeightUnit(context);
        // For example, 6.25 kg shown in 斤 becomes 12.5, so the four-character branch reads it.
        String weightStr = String.valueOf(NumUtils.round("斤".equals(unit) ? weight * 2 : weight, 1));
        char[] chars = weightStr.toCharArray();
        // d.d: the digit, then point and tenths only when the tenths are not 0, so 7.0 reads just
        // 7.
        if (chars.length == 3) {
            delay = getNumberSound(chars[0], delay, soundEntity);
            if (chars[2] != '0') {
                delay = getNumberSound('.', delay, soundEntity);
                delay = getNumberSound(chars[2], delay, soundEntity);
            }
        } else if (chars.length == 4) {
            // dd.d: a leading 1 is not spoken, so 12.5 reads ten, two, point, five; 20.0 reads
            // two, ten, because a units or tenths digit of 0 is skipped.
            if (chars[0] != '1') {
                delay = getNumberSound(chars[0], delay, soundEntity);
            }
            delay = getNumberSound('t', delay, soundEntity);
            if (chars[1] != '0') {
                delay = getNumberSound(chars[1], delay, soundEntity);
            }
            if (chars[3] != '0') {
                delay = getNumberSound('.', delay, soundEntity);
                delay = getNumberSound(chars[3], delay, soundEntity);
            }
        } else if (chars.length == 5) {
            // ddd.d: the hundreds digit and hundred come first, then the tens digit and ten, or a
            // spoken 0 when the tens are 0 but the units are not. So 105.3 reads 1, hundred, 0, 5,
            // point, 3 and 120.0 reads 1, hundred, 2, ten.
            delay = getNumberSound(chars[0], delay, soundEntity);
            delay = getNumberSound('b', delay, soundEntity);
            if (chars[1] != '0') {
                delay = getNumberSound(chars[1], delay, soundEntity);
                delay = getNumberSound('t', delay, soundEntity);
            } else if (chars[2] != '0') {
                delay = getNumberSound('0', delay, soundEntity);
            }
            if (chars[2] != '0') {
                delay = getNumberSound(chars[2], delay, soundEntity);
            }
            if (chars[4] != '0') {
                delay = getNumberSound('.', delay, soundEntity);
                delay = getNumberSound(chars[4], delay, soundEntity);
            }
        }
        // The unit clip is added for every length, so a string of any other length speaks only the
        // unit.
        if ("斤".equals(unit)) {
            delay = getNumberSound('j', delay, soundEntity);
        } else {
            delay = getNumberSound('k', delay, soundEntity);
        }
        return delay;
    }

    /**
     * Each clip is scheduled 500 ms after the previous one, because the delay is raised first and
     * that new value is both stored on the clip and returned. 't' and 'b' map to the ten and
     * hundred clips, 'k' and 'j' to the two units, and any unmapped character falls back to the
     * point clip.
     */
    static long getNumberSound(char number, long delay, SoundEntity soundEntity) {
        delay += 500;
        String path = null;
        switch (number) {
            case '0':
                path = "baby/b0.mp3";
                break;
            case '1':
                path = "baby/b1.mp3";
                break;
            case '2':
                path = "baby/b2.mp3";
                break;
            case '3':
                path = "baby/b3.mp3";
                break;
            case '4':
                path = "baby/b4.mp3";
                break;
            case '5':
                path = "baby/b5.mp3";
                break;
            case '6':
                path = "baby/b6.mp3";
                break;
            case '7':
                path = "baby/b7.mp3";
                break;
            case '8':
                path = "baby/b8.mp3";
                break;
            case '9':
                path = "baby/b9.mp3";
                break;
            case '.':
                path = "baby/bdian.mp3";
                break;
            case 'k':
                path = "baby/bkg.mp3";
                break;
            case 'j':
                path = "baby/bjin.mp3";
                break;
            case 't':
                path = "baby/b10.mp3";
                break;
            case 'b':
                path = "baby/b100.mp3";
                break;
            default:
                path = "baby/bdian.mp3";
                break;
        }
        SoundEntity.VoiceEntity voiceEntity = new SoundEntity.VoiceEntity(path, delay);
        // Every clip queued through this method, digits and units alike, carries the isLow flag;
        // the intro and follow-up clips in playSound do not set it.
        voiceEntity.isLow = true;
        soundEntity.voiceEntities.add(voiceEntity);
        return delay;
    }

    /**
     * Plays one clip at delay 0; initSound must have run, since this uses soundPool directly.
     */
    private static void playSingleSound(String path) {
        SoundEntity soundEntity = new SoundEntity();
        SoundEntity.VoiceEntity voiceEntity = new SoundEntity.VoiceEntity(path, 0);
        soundEntity.voiceEntities.add(voiceEntity);
        soundPool.play(soundEntity);
    }

    /**
     * Same silencing as the start of playSound, without starting anything new; calling it with
     * nothing playing does nothing.
     */
    public static void stopSound() {
        if (soundPool != null) {
            soundPool.stopAll();
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Shows the Wi-Fi weighing dialog only when the intent's TYPE_WIFIFLOW extra is true and the
     * baby_wifi_dialog flag is still false, then stores the flag as true, so later calls skip it.
     */
    public static void showWifiWeightDialog(Activity activity, Intent intent) {
        boolean isshow = (boolean) SharedPreferenceUtils.getValue(activity, "user-Info", "baby_wifi_dialog", Boolean.class);
        if (intent != null && intent.getBooleanExtra("TYPE_WIFIFLOW", false) && !isshow) {
            DialogFactory mDialog = new DialogFactory(activity);
            mDialog.createDialogTemplateSevenNoTitle(activity.getString(R.string.baby_wifi_dialog));
            mDialog.show();
            SharedPreferenceUtils.putValue(activity, "user-Info", "baby_wifi_dialog", true);
        }
    }

    /**
     * Only drops the reference, so nothing is stopped or freed here, and the next initSound
     * creates and loads a fresh pool.
     */
    public static void releaseSound() {
        soundPool = null;
    }
}
