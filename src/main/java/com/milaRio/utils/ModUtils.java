/*
 * Gathers static helpers used across the app: decimal rounding, time and size formatting, text
 * spans, input validators, foreground checks, weight-goal progress, resistance smoothing against
 * stored records, object serialization, and view capture for sharing. Rounding goes through a
 * BigDecimal built from the value's string form. The share helpers draw views with viewToBitmap,
 * stack them with joinViews and write them through saveFile, which also backs savePoto. Object
 * caching pairs writeObject with readObject on the same file.
 */
package com.milaRio.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milaRio.R;
import com.milaRio.activity.messages.MsgNotificationAct;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.util.BaseModUtils;
import com.milaRio.commonlibrary.util.TextUtils;
import com.milaRio.db.OperationDB_BodyIndex;
import com.milaRio.db.OperationDB_User;
import com.milaRio.huanxin.HuanxinActivityNew;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.login.RoleEntity;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 常用工具：数值取舍、尺寸换算、字体、校验、文件缓存、截图分享等
 */
public class ModUtils extends BaseModUtils {

    /** 裁剪后的头像保存位置 */
    public static String cacheHeadPath = Environment.getExternalStorageDirectory().getPath() + "/elneria_head.jpg";

    /** 裁剪结果的请求码，与各页面的 PHOTORESOULT 一致 */
    private static final int PHOTORESOULT = 3;

    /**
     * Milliseconds per day, 86,400,000; the 24L literal keeps the arithmetic in long, so 30 * DAY
     * in isOutDate is 2,592,000,000 without int overflow.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    // ---------------- 数值 ----------------

    /** 四舍五入保留一位小数 */
    public static float caclutSaveOnePoint(float value) {
        // Passing the value through String.valueOf makes rounding act on its shortest decimal text
        // rather than on its exact binary value.
        return round(String.valueOf(value), 1);
    }

    /**
     * E.g. 0.15 is stored as 0.14999999999999999...; its text "0.15" rounds half-up to 0.2, where
     * the exact binary value would round to 0.1. The result is then narrowed to float.
     */
    public static float caclutSaveOnePoint(double value) {
        return round(String.valueOf(value), 1);
    }

    /** 四舍五入保留两位小数 */
    public static float caclutSaveTwoPoint(float value) {
        return round(String.valueOf(value), 2);
    }

    /** 四舍五入取整 */
    public static int caclutIntPoint(double value) {
        // ROUND_HALF_UP moves ties away from zero, so 2.5 gives 3 and -2.5 gives -3; the cast then
        // only drops the zero fraction.
        return (int) round(String.valueOf(value), 0);
    }

    public static int caclutIntPoint(float value) {
        return (int) round(String.valueOf(value), 0);
    }

    /** 保留一位小数（公里数等显示用） */
    public static float toFloat(double value) {
        return caclutSaveOnePoint(value);
    }

    public static float toFloat(float value) {
        return caclutSaveOnePoint(value);
    }

    private static float round(String value, int scale) {
        try {
            // String.valueOf may produce exponent forms such as "1.0E-5", which BigDecimal also
            // parses; only the NaN and Infinity texts reach the catch.
            return new BigDecimal(value).setScale(scale, BigDecimal.ROUND_HALF_UP).floatValue();
        } catch (NumberFormatException e) {
            // NaN、Infinity 原样返回
            return Float.parseFloat(value);
        }
    }

    /** 秒数转成 mm:ss，一小时以上为 HH:mm:ss */
    public static String secToTime(long seconds) {
        // Zero and negative counts both give "00:00". E.g. 3725 gives hour 1, minute 2, second 5,
        // so "01:02:05"; 125 gives "02:05".
        if (seconds <= 0) return "00:00";
        long hour = seconds / 3600;
        long minute = seconds % 3600 / 60;
        long second = seconds % 60;
        if (hour > 0) {
            return String.format("%02d:%02d:%02d", hour, minute, second);
        }
        return String.format("%02d:%02d", minute, second);
    }

    // ---------------- 尺寸 / 屏幕 ----------------

    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel, e.g. 14sp at
        // scaledDensity 3.0 gives 42.
        return (int) (spValue * fontScale + 0.5f);
    }

    public static int getWindowWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    /** 屏幕密度，例如 480 */
    public static int getDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static int getStatusHeight(Context context) {
        return PhoneUitl.getStatusBarHeight(context);
    }

    // ---------------- 字体 / 文字样式 ----------------

    public static void setTypeface(Context context, TextView textView, String typeface) {
        TextUtils.setTypeface(context, textView, typeface);
    }

    public static Typeface getTypeface(Context context, String typeface) {
        return TextUtils.getTypeface(context, typeface);
    }

    /** 数字的整数部分用 bigSize、小数部分用 smallSize（dp） */
    public static SpannableStringBuilder setNumberSize(Context context, String number, int bigSize, int smallSize) {
        SpannableStringBuilder builder = new SpannableStringBuilder(number);
        int dot = number.indexOf('.');
        // Without a dot the whole string is bigSize; with one, the dot itself starts the smallSize
        // part, e.g. "65.3" gives "65" big and ".3" small. The true flag makes both sizes dip.
        int end = dot < 0 ? number.length() : dot;
        builder.setSpan(new AbsoluteSizeSpan(bigSize, true), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (end < number.length()) {
            builder.setSpan(new AbsoluteSizeSpan(smallSize, true), end, number.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /** 文中出现的每个 words 都标成 color */
    public static SpannableStringBuilder setTextColor(Context context, String text, String[] words, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // Each match gets its own span; if two words overlap in the text, both spans apply to the
        // shared characters.
        for (int[] range : findWords(text, words)) {
            builder.setSpan(new ForegroundColorSpan(color), range[0], range[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /** 文中出现的每个 words 都加粗 */
    public static SpannableStringBuilder setStringBold2(Context context, String text, String[] words) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        for (int[] range : findWords(text, words)) {
            builder.setSpan(new StyleSpan(Typeface.BOLD), range[0], range[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * Null text or a null word array yields no ranges. Empty words are skipped, which also keeps
     * indexOf("") from matching the same index forever. The search resumes at the end of each
     * match, so "aa" in "aaa" matches only [0,2].
     */
    private static List<int[]> findWords(String text, String[] words) {
        List<int[]> ranges = new java.util.ArrayList<int[]>();
        if (text == null || words == null) return ranges;
        for (String word : words) {
            if (word == null || word.length() == 0) continue;
            int index = text.indexOf(word);
            while (index >= 0) {
                ranges.add(new int[]{index, index + word.length()});
                index = text.indexOf(word, index + word.length());
            }
        }
        return ranges;
    }

    /** 原价显示：加删除线 */
    public static void handleDeleteLine(TextView textView, String text) {
        textView.setText(text);
        // The new flags are OR-ed onto the existing ones, so other paint flags survive; nothing
        // here clears the strike-through if the TextView is later reused.
        textView.getPaint().setFlags(textView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    /** 显示体重单位：kg、斤、lb */
    public static void refreshUnitText(Context context, TextView textView, int weightUnit) {
        // Any unit code other than TYPE_JIN or TYPE_LB, including unknown ones, falls back to the
        // kg label.
        switch (weightUnit) {
            case NumUtils.TYPE_JIN:
                textView.setText(NumUtils.UNIT_G);
                break;
            case NumUtils.TYPE_LB:
                textView.setText(NumUtils.UNIT_LB);
                break;
            default:
                textView.setText(NumUtils.UNIT_KG);
                break;
        }
    }

    /**
     * 给 TextView（含 RadioButton）设置图标，position 0 左、1 上、2 右、3 下
     */
    public static void setDrawable(Context context, TextView view, int resId, int position) {
        setDrawable(view, context.getResources().getDrawable(resId), position);
    }

    public static void setDrawable(Context context, TextView view, Bitmap bitmap, int position) {
        // A null bitmap returns early and leaves the current drawables in place.
        if (bitmap == null) return;
        setDrawable(view, new BitmapDrawable(context.getResources(), bitmap), position);
    }

    private static void setDrawable(TextView view, Drawable drawable, int position) {
        // setCompoundDrawables shows nothing without bounds, so the drawable is first sized to its
        // intrinsic dimensions. A position outside 0 to 3 clears all four sides.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        view.setCompoundDrawables(position == 0 ? drawable : null, position == 1 ? drawable : null,
                position == 2 ? drawable : null, position == 3 ? drawable : null);
    }

    /** 显示头像，没有头像地址时按性别（1 男）显示默认头像 */
    public static void initHeadImage(Context context, SimpleDraweeView view, String url, int sex) {
        if (view == null) return;
        if (url != null && url.length() > 0) {
            view.setImageURI(Uri.parse(url));
        } else {
            view.setImageURI(Uri.parse("res:///" + (sex == 1 ? R.drawable.head_default_male : R.drawable.head_default_female)));
        }
    }

    // ---------------- 校验 ----------------

    /** 手机号：1 开头的 11 位数字 */
    public static boolean isMobileNO(String mobile) {
        // The second digit must be 3 to 9, so an 11-digit number starting with 12 fails.
        return mobile != null && Pattern.matches("^1[3-9]\\d{9}$", mobile);
    }

    public static boolean isNumeric(String str) {
        // The + requires at least one digit, so an empty string fails; \d matches only ASCII
        // digits.
        return str != null && Pattern.matches("^\\d+$", str);
    }

    /** 11 位数字 */
    public static boolean isNumeric11(String str) {
        return str != null && Pattern.matches("^\\d{11}$", str);
    }

    public static boolean isEmail(String email) {
        return email != null && Pattern.matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$", email);
    }

    /** 密码：6 到 16 位字母、数字或符号，不含空格 */
    public static boolean isPassword(String password) {
        // The range 0x21 to 0x7E is printable ASCII without the space, so spaces and any non-ASCII
        // characters fail.
        return password != null && Pattern.matches("^[\\x21-\\x7e]{6,16}$", password);
    }

    /** 昵称：1 到 20 位汉字、字母、数字、下划线或减号 */
    public static boolean isNickName(String name) {
        // Length counts UTF-16 chars, so up to 20 CJK characters pass; characters outside the
        // listed ranges, such as emoji, fail.
        return name != null && Pattern.matches("^[\\u4e00-\\u9fa5A-Za-z0-9_\\-]{1,20}$", name);
    }

    public static boolean isUrl(String url) {
        // Only an http or https scheme followed by at least one non-whitespace character matches.
        return url != null && Pattern.matches("^https?://\\S+$", url);
    }

    /**
     * 微博授权是否过期：授权时间（秒）起超过 30 天
     */
    public static boolean isOutDate(Long createAt) {
        // createAt is in seconds and is scaled to milliseconds; e.g. an authorization 31 days old
        // gives more than 30 * DAY elapsed and returns true, while exactly 30 days returns false.
        return System.currentTimeMillis() - createAt * 1000 > 30 * DAY;
    }

    // ---------------- 运行状态 ----------------

    private static ComponentName getTopActivity(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the most recent task is requested; an exception or an empty list gives null,
            // and every caller's check then returns false.
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks != null && !tasks.isEmpty()) {
                return tasks.get(0).topActivity;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** 本应用是否在前台 */
    public static boolean isRunningForeground(Context context) {
        ComponentName top = getTopActivity(context);
        // Any activity of this package on top counts as foreground, since only package names are
        // compared.
        return top != null && context.getPackageName().equals(top.getPackageName());
    }

    /** 顶部页面是否为消息通知页 */
    public static boolean isRunningMsgNotifyAct(Context context) {
        ComponentName top = getTopActivity(context);
        return top != null && MsgNotificationAct.class.getName().equals(top.getClassName());
    }

    /** 顶部页面是否为意见反馈（客服聊天）页 */
    public static boolean isRunningFeedbackActivity(Context context) {
        ComponentName top = getTopActivity(context);
        return top != null && HuanxinActivityNew.class.getName().equals(top.getClassName());
    }

    /** 该页面是否是任务栈里唯一的页面 */
    public static boolean isOnlyOneAct(Activity activity) {
        // isTaskRoot is true when this activity is the first in its task, whatever is stacked
        // above it.
        return activity.isTaskRoot();
    }

    /** 是否支持三星健康：Android 4.4 以上且装有三星健康 */
    public static boolean check(Context context) {
        return Build.VERSION.SDK_INT >= 19 && checkPackage(context, "com.sec.android.app.shealth");
    }

    /** 是否支持低功耗蓝牙 */
    public static boolean isBle(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /** 是否安装了某应用 */
    public static boolean checkPackage(Context context, String packageName) {
        // A null or empty name returns false without asking the PackageManager; otherwise
        // getPackageInfo throwing NameNotFoundException means the package is not installed.
        if (packageName == null || packageName.length() == 0) return false;
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** 打开 com.elneria 应用 */
    public static void openAppByScheme(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.elneria");
        // getLaunchIntentForPackage gives null when the package is absent or has no launcher
        // entry, and then nothing is started.
        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    /** 输入法持有已销毁页面的视图，置空以免泄漏 */
    public static void fixInputMethodManagerLeak(Context destContext) {
        if (destContext == null) return;
        InputMethodManager imm = (InputMethodManager) destContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        // These are hidden framework fields read by reflection. Each is cleared only when it holds
        // a view whose context is the one being destroyed, so views of other pages stay
        // referenced.
        for (String name : new String[]{"mCurRootView", "mServedView", "mNextServedView"}) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object view = field.get(imm);
                if (view instanceof View && ((View) view).getContext() == destContext) {
                    field.set(imm, null);
                }
            } catch (Throwable ignored) {
                // 该系统版本没有这个字段
            }
        }
    }

    // ---------------- 体重目标 / 电阻 ----------------

    /**
     * 减重目标进度（0~100）：从初始体重到目标体重已减掉的比例
     */
    public static float calculateWeightProgressBar(RoleEntity role, BodyIndexEntity body) {
        // A missing role or record, or a weight of 0 or less, gives 0 before any arithmetic.
        if (role == null || body == null || body.getWeight() <= 0) return 0;
        // E.g. first 80, goal 70, current 75: done 5 of 10 gives 50.
        return progress(role.getFirst_weight() - body.getWeight(), role.getFirst_weight() - role.getGoal_weight());
    }

    /**
     * 增重目标进度（0~100）：从初始体重到目标体重已增加的比例
     */
    public static float calculatePlusWeightProgressBar(RoleEntity role, BodyIndexEntity body) {
        if (role == null || body == null || body.getWeight() <= 0) return 0;
        // E.g. first 50, goal 55, current 52: done 2 of 5 gives 40.
        return progress(body.getWeight() - role.getFirst_weight(), role.getGoal_weight() - role.getFirst_weight());
    }

    private static float progress(float done, float total) {
        // A total of 0 or less means the goal is at or past the start: done of at least total
        // gives 100, else 0 (start 70, goal 70, current 70 gives 100; current 71 gives 0).
        // Otherwise the percentage is clamped, so overshooting gives 100 and moving the wrong way
        // gives 0.
        if (total <= 0) return done >= total ? 100 : 0;
        float percent = done / total * 100;
        return Math.max(0, Math.min(100, percent));
    }

    /**
     * 新的电阻校准：与该角色此前最近一条正常体脂数据相比，体重相差不超过 1.5kg（同一人匹配的范围）时，
     * 电阻取本次与上次（校准后）电阻的平均，以减小两次测量间的跳动；否则用本次电阻
     */
    public static int calculateNewR(Context context, RoleEntity role, float weight, int r, long time) {
        // A resistance of 0 or less is returned unchanged without querying the database.
        if (r <= 0) return r;
        BodyIndexEntity last = OperationDB_BodyIndex.selectNormalBodyindexBeforeTimestamp(context, role.getRole_id(), time);
        // No earlier normal record, or a weight gap over 1.5, keeps r; e.g. 60.0 against 61.2
        // differs by 1.2 and is averaged, while 60.0 against 62.0 is not.
        if (last == null || Math.abs(weight - last.getWeight()) > 1.5f) {
            return r;
        }
        // The previous record's corrected value is preferred when positive, else its raw
        // resistance; if neither is positive, r is kept.
        int lastR = last.getCorrection_value_r() > 0 ? last.getCorrection_value_r() : last.getElectric_resistance();
        if (lastR <= 0) return r;
        // Float division keeps the half before rounding, e.g. r 500 and lastR 511 give 505.5,
        // which Math.round makes 506.
        return Math.round((r + lastR) / 2f);
    }

    /**
     * 用户从无脂秤转为有脂秤的时间（服务器给秒），写入数据库和当前用户
     */
    public static void updateNoLatinTurnHaveTime(Context context, long seconds) {
        ElneriaApplication app = AppUtil.getApp(context);
        // Without an application object or a current user, nothing is written.
        if (app == null || app.getCurrentUser() == null) return;
        // Seconds become milliseconds once, and the same value goes to the database row and to the
        // in-memory user, so the two agree.
        long time = seconds * 1000;
        OperationDB_User.updateUserNo_latin_turn_have_time(context, app.getCurrentUser().getUser_id(), time);
        app.getCurrentUser().setNoLatinTohasLatinTimeStamp(time);
    }

    // ---------------- 对象缓存 ----------------

    /** 对象序列化成 Base64 字符串 */
    public static String serialize(Serializable object) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bos);
        out.writeObject(object);
        out.close();
        // NO_WRAP keeps the Base64 text on a single line; deSerialization decodes with the same
        // flag. A non-serializable object inside the graph makes writeObject throw, and that
        // exception reaches the caller.
        return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
    }

    public static Object deSerialization(String str) throws IOException, ClassNotFoundException {
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.NO_WRAP)));
        try {
            // Unlike readObject for files, failures here reach the caller; the stream is closed
            // either way, and the caller must cast the result.
            return in.readObject();
        } finally {
            in.close();
        }
    }

    public static boolean fileIsExists(String path) {
        // exists is also true for a directory at path.
        return path != null && new File(path).exists();
    }

    /** 把对象写到应用私有目录的 fileName */
    public static void writeBufferObjectStoredInFiel(Context context, String fileName, Serializable object) {
        // Stored in the app's private files directory, replacing any earlier file of that name.
        writeObject(new File(context.getFilesDir(), fileName), object);
    }

    public static Object getBufferObjectStoredInFile(Context context, String fileName) {
        return readObject(new File(context.getFilesDir(), fileName));
    }

    /** 把对象写到 path */
    public static void writeBufferObjectStoredInSD(String path, Serializable object) {
        writeObject(new File(path), object);
    }

    public static Object getBufferObjectStoredInSD(String path) {
        return readObject(new File(path));
    }

    /**
     * Creates missing parent directories and overwrites the file; an IOException is only printed,
     * so callers are not told a write failed.
     */
    private static void writeObject(File file, Serializable object) {
        ObjectOutputStream out = null;
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) dir.mkdirs();
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(object);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(out);
        }
    }

    /** 文件不存在或读不出时返回 null */
    private static Object readObject(File file) {
        // A missing path or a directory gives null without opening anything.
        if (!file.isFile()) return null;
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            // Any failure, including a class that no longer matches the stored form, is caught and
            // turned into null.
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    public static String inputstream2String(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            // readLine strips line terminators and none are added back, so a body "a\nb" comes out
            // as "ab".
            sb.append(line);
        }
        // Closing the reader also closes the stream passed in, so the caller cannot read from it
        // afterwards.
        reader.close();
        return sb.toString();
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    // ---------------- 图片 / 分享 ----------------

    /** 裁剪图片为 size×size，结果写到 cacheHeadPath，返回码 3 */
    public static void startPhotoZoom(Activity activity, Uri uri, int size) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // The read and write grants let the cropping app read the source URI and write to the
        // output URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        // return-data false asks for the result to be written to the EXTRA_OUTPUT location rather
        // than carried in the result Intent, so the cropped image ends up at cacheHeadPath.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, ElneriaFileUtils.getUriForFile(activity, new File(cacheHeadPath)));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, PHOTORESOULT);
    }

    /**
     * 保存图片，按扩展名存为 png 或 jpg。toAlbum 为 true 时存到相册目录并通知媒体库，
     * 否则存到应用缓存目录。返回文件路径，失败返回 null
     */
    public static String saveFile(Context context, Bitmap bitmap, String fileName, boolean toAlbum) {
        File dir;
        if (toAlbum) {
            // Album saves go to DCIM/Camera on shared storage.
            dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        } else {
            // The external cache can be null when shared storage is unavailable, in which case the
            // internal cache is used.
            dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        }
        if (!dir.exists()) dir.mkdirs();
        File file = new File(dir, fileName);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // The extension test ignores case, so ".PNG" saves PNG; any other name, ".webp"
            // included, gets JPEG bytes.
            Bitmap.CompressFormat format = fileName.toLowerCase().endsWith(".png")
                    ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            bitmap.compress(format, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            // Failure to open the file returns null, and the media scan below is skipped.
            return null;
        } finally {
            closeQuietly(out);
        }
        if (toAlbum) {
            // The scan broadcast lets gallery apps pick up the new file; cache saves skip it.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
        return file.getPath();
    }

    /** 保存到相册 */
    public static String savePoto(Context context, Bitmap bitmap) throws IOException {
        // The timestamp name, e.g. elneria_<millis>.jpg, makes clashes unlikely, and a null path
        // becomes an IOException for callers.
        String path = saveFile(context, bitmap, "elneria_" + System.currentTimeMillis() + ".jpg", true);
        if (path == null) throw new IOException("save photo failed");
        return path;
    }

    /** 把已布局的视图画成图片 */
    private static Bitmap viewToBitmap(View view) {
        // Width and height are at least 1 because Bitmap.createBitmap rejects zero sizes, so a
        // view not yet laid out yields a blank 1x1 bitmap.
        int width = Math.max(view.getWidth(), 1);
        int height = Math.max(view.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** 上下拼接若干视图，宽度取最宽者，背景为 bgColor */
    private static Bitmap joinViews(int bgColor, View... views) {
        int width = 1;
        int height = 0;
        // Null and GONE views are skipped in both passes; INVISIBLE ones still take their height
        // and draw blank. E.g. top 1080x200, content 1080x1500 and bottom 1080x300 give a
        // 1080x2000 bitmap with tops at 0, 200 and 1700.
        for (View v : views) {
            if (v == null || v.getVisibility() == View.GONE) continue;
            width = Math.max(width, v.getWidth());
            height += v.getHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(width, Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(bgColor);
        int top = 0;
        for (View v : views) {
            if (v == null || v.getVisibility() == View.GONE) continue;
            // Each view is drawn at x 0, so narrower views sit on the left with bgColor to their
            // right.
            canvas.drawBitmap(viewToBitmap(v), 0, top, null);
            top += v.getHeight();
        }
        return bitmap;
    }

    private static String saveShareBitmap(Context context, Bitmap bitmap) {
        // Share images go to the cache directory, not the album, named with the current
        // milliseconds.
        return saveFile(context, bitmap, "share_" + System.currentTimeMillis() + ".jpg", false);
    }

    /** 分享图：顶部、内容、底部上下拼接，返回图片路径 */
    public static String getShareWeightImageBitmap(Activity activity, View content, RelativeLayout shareTop,
                                                   ViewGroup shareBottom, int bgColor) {
        return saveShareBitmap(activity, joinViews(bgColor, shareTop, content, shareBottom));
    }

    /** 截屏分享图：截屏缩略图所在的顶部与底部拼接，返回图片路径 */
    public static String getScreenShotBitmap(Activity activity, int imageHeight, ViewGroup shareTop, ViewGroup shareBottom) {
        // Only the top and bottom are joined, on opaque white 0xffffffff.
        return saveShareBitmap(activity, joinViews(0xffffffff, shareTop, shareBottom));
    }

    /** 分享页的图片：顶部、当前页、底部上下拼接 */
    public static Bitmap getShareBitmap(RelativeLayout content, RelativeLayout shareTop, LinearLayout shareBottom) {
        // Returns the bitmap without saving it.
        return joinViews(0xffffffff, shareTop, content, shareBottom);
    }

    /** 当前页面截图（height×width 以内），返回图片路径 */
    public static String getSharePath(Activity activity, int height, int width) {
        View decor = activity.getWindow().getDecorView();
        Bitmap full = viewToBitmap(decor);
        // The full window capture is cropped from the top-left corner to at most width by height,
        // e.g. a 1080x2340 window with height 2000 and width 1080 gives 1080x2000. The parameter
        // order is height before width.
        Bitmap bitmap = Bitmap.createBitmap(full, 0, 0, Math.min(width, full.getWidth()), Math.min(height, full.getHeight()));
        return saveShareBitmap(activity, bitmap);
    }
}
