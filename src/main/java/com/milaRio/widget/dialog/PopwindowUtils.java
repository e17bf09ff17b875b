/*
 * Builds and shows bottom sheets, top banners and wheel pickers as PopupWindows over an Activity,
 * and reports the user's choices through the listener interfaces declared at the end. A typical
 * show method inflates a layout and creates a PopupWindow as wide as the screen width read in the
 * constructor. It then shows the window and usually dims the Activity window by lowering its
 * alpha, with a dismiss listener that sets alpha back to 1. Several flows store their window in
 * the same field, so opening one replaces another's reference. The date picker's wheels share the
 * static isRunNian flag. Top banners are closed by a delayed message that this class handles as
 * its own Handler callback.
 */
package com.milaRio.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milaRio.ListViewRefresh.ModXListView;
import com.milaRio.R;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.entity.VipGoodsInfo;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.commonlibrary.view.wheelView.CotrlOnWheelScrollListener;
import com.milaRio.commonlibrary.view.wheelView.CotrlWheelView;
import com.milaRio.commonlibrary.view.wheelView.adpSexAdapterHeight;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.dynamic.BodyMeasureEntity;
import com.milaRio.model.dynamic.TimeLineEntity;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.NumUtils;
import com.milaRio.utils.SuperPropertiesUtils;
import com.milaRio.widget.trend.AdapterNewTrendPopWindow;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Implements Handler.Callback so that the delayed MSG_TIMEOUT posted by the top-banner methods
 * comes back to handleMessage here.
 */
public class PopwindowUtils implements Handler.Callback{
    /**
     * Role keys passed to getDatePopupWindow. initPopuptWindow maps each key to a year range for
     * the year wheel, and any other value gets the same range as ROLE_IS_BABY_KEY.
     */
    public static final int ROLE_IS_BABY_KEY = 1;// 宝宝pop标记
    public static final int ROLE_IS_NOT_BABY = 2;// 大人pop标记
    public static final int ROLE_IS_NOT_BABY_CURRENT_AGE_IS_BABY = 3;// 大人但是年龄为宝宝年龄pop标记
    public static final int EXPERIENCE_BABY_FEATURE = 4;//体验宝宝功能pop标记
    /**
     * Must be an Activity, because the constructor and every dimming helper cast it to Activity.
     */
    private Context mContext;
    /**
     * Created on the main looper with this object as its callback, so banner timeouts run
     * handleMessage on the UI thread.
     */
    private Handler mHandler;
    /**
     * Screen height and width in pixels. The constructor replaces these defaults with the display
     * metrics. Popups use witht as their width. The date and height pickers use heith / 2 as their
     * height, for example 960 px on a screen 1920 px tall.
     */
    private int heith = 800;
    private int witht = 480;
    /**
     * Height preselected on the height wheel, as whole-centimetre text. setHeightStr fills it and
     * initPopuptWindowHeight looks it up through the adapter's getItemIndex.
     */
    private String heightStr;
    /**
     * what code of the banner auto-dismiss message. handleMessage reacts to no other code.
     */
    private static final int MSG_TIMEOUT = 0; // 信息超时

    /**
     * Shared by the photo chooser, both bottom sheets, the first-weight notice and the
     * three-button sheet. Each of them overwrites this field, and several dismiss the previous
     * occupant first.
     */
    private PopupWindow popupWindowPhoto;
    private PopupWindow babyThreeAgePopupWindow;
    private PopupWindow popupWindowCreateBady;
    private PopupWindow topNotifyPopupWindow;//顶部提醒
    /**
     * Receives date, height and photo choices. It must be set with setOnSelectHeitListener before
     * a picker or photo entry is tapped, because those click handlers call it without a null
     * check.
     */
    private selectListener mFinishComposingListener;
    /**
     * Holds the age reminder dialog that the date picker raises. Each reminder replaces the
     * previous one.
     */
    private DialogFactory dialogFactory;//年龄提醒对话框
    private PopupWindow popupWindowDate;
    private PopupWindow popupWindowheight;
    private PopupWindow popupWindowNewTrend;
    private PopupWindow popupWindowScreenShot;
    private PopupWindow popWindowChallenge;
    private PopupWindow popupWindowDiscoveryPhoto;

    /**
     * Bounds, in centimetres, of the height wheel built in initPopuptWindowHeight.
     */
    public static final int MAX_HEIGHT = 220;
    public static final int MIN_HEIGHT = 50;
    /**
     * Date preselected on the date wheels, as text. setBirthday fills these fields, and for
     * EXPERIENCE_BABY_FEATURE initPopuptWindow overwrites them with today's date.
     */
    private String year, month, day;
    /**
     * State of the height picker. fistHeightCurent stays -1 until a height is confirmed, and while
     * it is -1 initPopuptWindowHeight resets heightcurent from the sex argument.
     */
    private int heightcurent = 20;
    private int fistHeightCurent = -1;
    /**
     * Static, so every instance shares it. It decides whether February has 29 days in
     * getMothMaxDay and updateMoth. The year and month scroll handlers recompute it from the
     * selected year: a year is a leap year when it is divisible by 4 and not by 100, or when it is
     * divisible by 400.
     */
    public static Boolean isRunNian = true;
    /**
     * Each flag is true while its wheel is moving. The date confirm button does nothing while any
     * flag is true, because the scroll-finished handlers may still change the month and day.
     */
    boolean yearIsScrolling = false;
    boolean monthIsScrolling = false;
    boolean dayIsScrolling = false;

    /**
     * Reads the display metrics only here, so popup sizes built by this instance keep the
     * dimensions measured at construction.
     */
    public PopwindowUtils(Context context) {
        mContext = context;
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        heith = dm.heightPixels;
        witht = dm.widthPixels;
        mHandler = new Handler(Looper.getMainLooper(), this);

    }

    /**
     * 设置身高
     *
     * @param sex
     * @param height
     */
    public void setHeightStr(int sex, float height) {
        // A height under 1 counts as unknown and falls back by sex: sex 0 gives "160", and any
        // other value, -1 included, gives "170". Any other height is truncated, so 172.8 becomes
        // "172".
        if (height < 1) {
            if (sex == -1) {
                heightStr = "170";
            } else if (sex == 0) {
                heightStr = "160";
            } else {
                heightStr = "170";
            }
        } else {
            heightStr = (int) height + "";
        }
    }

    private void setBirthday(String birthday) {
        // A missing birthday, including the literal text "null", preselects January 1 of the year
        // thirty years before the current year.
        if (birthday == null || "null".equals(birthday) || "".equals(birthday)) {
            year = String.valueOf(Integer.valueOf(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyy")) - 30);
            month = "1";
            day = "1";
        } else {
            // Tries yyyyMMdd, then yyyy-MM-dd, then the yyyy年MM月dd日 form, and treats a 0 timestamp
            // as a failed parse. If all three return 0, the fields are formatted from timestamp 0.
            long t = DateUtils.changeFormatTimeToTimeStamp(birthday, "yyyyMMdd");// 转化时间戳
            if (t == 0) {
                t = DateUtils.changeFormatTimeToTimeStamp(birthday, "yyyy-MM-dd");// 转化时间戳
            }
            if (t == 0) {
                t = DateUtils.changeFormatTimeToTimeStamp(birthday, "yyyy年MM月dd日");// 转化时间戳
            }
            // Month and day are formatted with the MM and dd patterns, and initPopuptWindow passes
            // these texts unchanged to the adapters' getItemIndex.
            year = DateUtils.changeTimeStampToFormatTime(t, "yyyy");// 转成年份
            month = DateUtils.changeTimeStampToFormatTime(t, "MM");// 转成月份
            day = DateUtils.changeTimeStampToFormatTime(t, "dd");// 转成天
        }
    }

    public void setOnSelectHeitListener(selectListener replyListener) {
        mFinishComposingListener = replyListener;
    }

    /**
     * Dims the whole Activity window to alpha 0.7. The dismiss listeners pair it with
     * backgroundUnDim.
     */
    private void backgroundDim() {
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = 0.7f;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    /**
     * Like backgroundDim, but with a chosen alpha. The baby three-age notice calls
     * backgroundDim(1f) to undo its own dim.
     */
    private void backgroundDim(float bgcAlpha) {
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgcAlpha;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    /**
     * Sets the window back to full opacity. Most dismiss listeners here call it so that the
     * Activity is not left dimmed.
     */
    private void backgroundUnDim() {
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = 1f;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    public PopupWindow getPopupWindowCreateBady() {
        return popupWindowCreateBady;
    }

    public PopupWindow getBabyThreeAgePopupWindow() {
        return babyThreeAgePopupWindow;
    }

    /**
     * 获取照照片pop
     *
     * @param type 1和2，其中2比较特殊只有写邮件和打电话
     */
    public void getPopupWindowPhoto(int type, Bitmap familybg, ImageView familybgImagView) {

        // Works as a toggle. A call while the sheet is showing dismisses it and returns, and the
        // dismiss listener attached by the earlier call restores the background.
        if (popupWindowPhoto != null && popupWindowPhoto.isShowing()) {
            popupWindowPhoto.dismiss();
            popupWindowPhoto = null;
            return;
        }

        // The sheet is already on screen when this returns, so the dismiss listener below is
        // attached after display. Type 2 relabels the two entries for phone and email, and any
        // other type keeps take-photo and choose-photo.
        initPopuptWindowPhoto(type);

        popupWindowPhoto.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundUnDim();
            }
        });
    }

    /**
     * Uses the same toggle pattern as the photo sheet: a call while the challenge sheet is showing
     * closes it instead of building a new one.
     */
    public void getChallengeWindow(final VipGoodsInfo vipGoodsInfo, final OnChallengeMissionListener listener) {

        if (popWindowChallenge != null && popWindowChallenge.isShowing()) {
            popWindowChallenge.dismiss();
            popWindowChallenge = null;
            return;
        }

        initChallengeWindow(vipGoodsInfo, listener);

        popWindowChallenge.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundUnDim();
            }
        });
    }

    // 挑战
    private void initChallengeWindow(final VipGoodsInfo vipGoodsInfo, final OnChallengeMissionListener listener) {
        // Inflates the challenge sheet and tints fixed character ranges of its texts. It then
        // shows the sheet at the bottom with FLAG_DIM_BEHIND dimming and wires three buttons, each
        // of which dismisses the sheet.
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_challenge_window, null, false);
        TextView tvChallengeTitle = view.findViewById(R.id.pop_challenge_title);
        // ModUtils.setTextColor colours the second string where it occurs inside the first, and
        // the builder it returns then receives a size span as well.
        SpannableStringBuilder titleSpan = ModUtils.setTextColor(mContext, mContext.getString(R.string.pop_challenge_title), new String[]{mContext.getString(R.string.pop_challenge_title2)}, Color.parseColor("#E4C759"));
        // Characters 16 up to 23 (end exclusive) are set to 18sp. The positions are fixed, so the
        // title resource must be at least 23 characters long, or setSpan throws
        // IndexOutOfBoundsException.
        titleSpan.setSpan(new AbsoluteSizeSpan(ModUtils.sp2px(mContext, 18)), 16, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvChallengeTitle.setText(titleSpan);

        TextView tvChallengeOne = view.findViewById(R.id.pop_challenge_one);
        SpannableStringBuilder spannableStringBuilder1 = new SpannableStringBuilder(tvChallengeOne.getText());
        // Colours only index 2 of the text set in the layout. Like the spans below, the range is
        // fixed and tied to the wording of that string.
        spannableStringBuilder1.setSpan(new ForegroundColorSpan(Color.parseColor("#E4C759")), 2, 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvChallengeOne.setText(spannableStringBuilder1);

        TextView tvChallengeTwo = view.findViewById(R.id.pop_challenge_two);
        SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder(tvChallengeTwo.getText());
        spannableStringBuilder2.setSpan(new ForegroundColorSpan(Color.parseColor("#E4C759")), 9, 10, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvChallengeTwo.setText(spannableStringBuilder2);

        TextView tvChallengeThree = view.findViewById(R.id.pop_challenge_three);
        SpannableStringBuilder spannableStringBuilder3 = new SpannableStringBuilder(tvChallengeThree.getText());
        // The third and fourth lines highlight indices 4 and 5 (end 6 exclusive), and the fifth
        // line highlights indices 2 and 3.
        spannableStringBuilder3.setSpan(new ForegroundColorSpan(Color.parseColor("#E4C759")), 4, 6, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvChallengeThree.setText(spannableStringBuilder3);

        TextView tvChallengeFour = view.findViewById(R.id.pop_challenge_four);
        SpannableStringBuilder spannableStringBuilder4 = new SpannableStringBuilder(tvChallengeFour.getText());
        spannableStringBuilder4.setSpan(new ForegroundColorSpan(Color.parseColor("#E4C759")), 4, 6, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvChallengeFour.setText(spannableStringBuilder4);

        TextView tvChallengeFive = view.findViewById(R.id.pop_challenge_five);
        SpannableStringBuilder spannableStringBuilder5 = new SpannableStringBuilder(tvChallengeFive.getText());
        spannableStringBuilder5.setSpan(new ForegroundColorSpan(Color.parseColor("#E4C759")), 2, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvChallengeFive.setText(spannableStringBuilder5);

        // The sheet is focusable and outside-touchable and has a background drawable, so a tap
        // outside it or the back key closes it.
        popWindowChallenge = new PopupWindow(view, witht, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popWindowChallenge.setAnimationStyle(R.style.popupwindow_style);
        popWindowChallenge.setFocusable(true);
        popWindowChallenge.setBackgroundDrawable(new BitmapDrawable());
        popWindowChallenge.setOutsideTouchable(true);
        popWindowChallenge.update();
        popWindowChallenge.showAtLocation(new Button(mContext), Gravity.BOTTOM, 0, 0);
        // Uses backgroundDim2, which adds FLAG_DIM_BEHIND along with the 0.7 alpha.
        backgroundDim2(0.7f);
        Button btnLeft = view.findViewById(R.id.pop_challenge_left);
        Button btnRight = view.findViewById(R.id.pop_challenge_right);
        View tvClose = view.findViewById(R.id.close);
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popWindowChallenge.dismiss();
                // Setting the field to null after dismissing lets the next getChallengeWindow call
                // build a fresh sheet instead of toggling.
                popWindowChallenge = null;
            }
        });
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records the accept tap in statistics before handing control to the listener and
                // closing the sheet.
                SuperPropertiesUtils.staticsVipxperience("第二次免费会员接受挑战按钮");
                listener.createChallengeMission();
                popWindowChallenge.dismiss();
                popWindowChallenge = null;

            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onBuyVip(vipGoodsInfo);
                popWindowChallenge.dismiss();
                popWindowChallenge = null;
            }
        });
    }

    /**
     * Toggle again: a call while this sheet is showing dismisses it and returns without
     * rebuilding.
     */
    public void getPopupWindowDiscoveryPhoto() {

        if (popupWindowDiscoveryPhoto != null && popupWindowDiscoveryPhoto.isShowing()) {
            popupWindowDiscoveryPhoto.dismiss();
            popupWindowDiscoveryPhoto = null;
            return;
        }

        initPopupWindowDiscoveryPhoto();

        popupWindowDiscoveryPhoto.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundUnDim();
            }
        });
    }

    /**
     * Like the photo sheet, but each of its three buttons records a statistics event. The events
     * share the same first two codes and differ in the third (62000, 62001, 62002).
     */
    protected void initPopupWindowDiscoveryPhoto() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_discovery_photo, null, false);
        TextView takePhoto = (TextView) view.findViewById(R.id.takePhoto);
        TextView selectPhoto = (TextView) view.findViewById(R.id.selectPhoto);
        popupWindowDiscoveryPhoto = new PopupWindow(view, witht, LayoutParams.WRAP_CONTENT, true);
        popupWindowDiscoveryPhoto.setAnimationStyle(R.style.popupwindow_style);
        popupWindowDiscoveryPhoto.setFocusable(true);
        popupWindowDiscoveryPhoto.setBackgroundDrawable(new BitmapDrawable());
        popupWindowDiscoveryPhoto.setOutsideTouchable(true);
        popupWindowDiscoveryPhoto.update();
        popupWindowDiscoveryPhoto.showAtLocation(new Button(mContext), Gravity.BOTTOM, 0, 0);
        // Uses plain backgroundDim, so only the alpha changes here and FLAG_DIM_BEHIND is not set.
        backgroundDim(0.7f);
        TextView photoCancel = (TextView) view.findViewById(R.id.photoCancel);
        photoCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StatisticsManager.statistics((ElneriaApplication) mContext.getApplicationContext(), 60100, 62002, 1, "");
                popupWindowDiscoveryPhoto.dismiss();
                popupWindowDiscoveryPhoto = null;
            }
        });
        takePhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StatisticsManager.statistics((ElneriaApplication) mContext.getApplicationContext(), 60100, 62001, 1, "");
                // mFinishComposingListener must already be set. The listener is called before the
                // sheet is dismissed and its field is cleared.
                mFinishComposingListener.takePoto();
                popupWindowDiscoveryPhoto.dismiss();
                popupWindowDiscoveryPhoto = null;
            }
        });
        selectPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StatisticsManager.statistics((ElneriaApplication) mContext.getApplicationContext(), 60100, 62000, 1, "");
                mFinishComposingListener.selectFromPhone();
                popupWindowDiscoveryPhoto.dismiss();
                popupWindowDiscoveryPhoto = null;
            }
        });
    }

    /**
     * 背景变暗、
     *
     * @param bgcAlpha (0.1f~0.9f)
     */
    private void backgroundDim2(float bgcAlpha) {
        // An alpha of exactly 1 clears FLAG_DIM_BEHIND, and any other value adds it. The modified
        // attributes are written back once, after the flag change.
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgcAlpha;
        if (bgcAlpha == 1) {
            ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            ((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    /**
     * Builds the sheet with one of two sets of labels. Both branches create the window the same
     * way and differ only in the divider visibility and the texts.
     */
    protected void initPopuptWindowPhoto(int type) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_lookphoto, null, false);
        View line = view.findViewById(R.id.viewline);
        TextView takePhoto = (TextView) view.findViewById(R.id.takePhoto);
        TextView selectPhoto = (TextView) view.findViewById(R.id.selectPhoto);
        // Type 2 hides the divider and relabels the entries for phone and email. The click
        // handlers below are the same for every type, so under type 2 the first entry still calls
        // takePoto and the second calls selectFromPhone.
        if (type == 2) {
            popupWindowPhoto = new PopupWindow(view, witht, LayoutParams.WRAP_CONTENT, true);
            popupWindowPhoto.setAnimationStyle(R.style.popupwindow_style);
            line.setVisibility(View.GONE);
            takePhoto.setText(R.string.write_phone);
            selectPhoto.setText(R.string.write_email);
        } else {
            popupWindowPhoto = new PopupWindow(view, witht, LayoutParams.WRAP_CONTENT, true);
            popupWindowPhoto.setAnimationStyle(R.style.popupwindow_style);
            line.setVisibility(View.VISIBLE);
            takePhoto.setText(R.string.write_take);
            selectPhoto.setText(R.string.write_selcete);
        }
        popupWindowPhoto.setFocusable(true);
        popupWindowPhoto.setBackgroundDrawable(new BitmapDrawable());
        popupWindowPhoto.setOutsideTouchable(true);
        popupWindowPhoto.update();
        popupWindowPhoto.showAtLocation(new Button(mContext), Gravity.BOTTOM, 0, 0);
        backgroundDim2(0.7f);
        // The cancel button only closes the sheet; it calls no listener method.
        Button cancleBt_2 = (Button) view.findViewById(R.id.button_true_mydialog);
        cancleBt_2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindowPhoto.dismiss();
                popupWindowPhoto = null;
            }
        });
        takePhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mFinishComposingListener.takePoto();
                popupWindowPhoto.dismiss();
                popupWindowPhoto = null;
            }
        });
        selectPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mFinishComposingListener.selectFromPhone();
                popupWindowPhoto.dismiss();
                popupWindowPhoto = null;
            }
        });
    }

    /**
     * 获取底部Popwindow
     *
     * @param content
     * @param confirm
     * @param confirmColor
     * @param cancel
     * @param listener
     */
    public void initBottomPopupWindow(String content, String confirm, int confirmColor, String cancel,
                                      HandlerListener listener) {
        // Builds a one-action bottom sheet with a content line, an optional coloured confirm entry
        // and a cancel entry. It replaces popupWindowPhoto without dismissing what the field held,
        // and touches outside the sheet do not close it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_bottom, null, false);
        TextView tvContent = (TextView) view.findViewById(R.id.content);
        TextView tvConfirm = (TextView) view.findViewById(R.id.confirm);
        TextView tvCancel = (TextView) view.findViewById(R.id.cancel);
        tvContent.setText(content);


        // An empty or null confirm hides the confirm entry, leaving only content and cancel, and
        // confirmColor is then ignored.
        if (TextUtils.isEmpty(confirm)) {
            tvConfirm.setVisibility(View.GONE);
        } else {
            tvConfirm.setText(confirm);
            tvConfirm.setTextColor(confirmColor);
        }
        tvCancel.setText(cancel);

        popupWindowPhoto = new PopupWindow(view, witht, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindowPhoto.setAnimationStyle(R.style.popupwindow_style);
        popupWindowPhoto.setFocusable(true);
        popupWindowPhoto.setBackgroundDrawable(new BitmapDrawable());
        popupWindowPhoto.setOutsideTouchable(false);
        popupWindowPhoto.update();
        popupWindowPhoto.showAtLocation(new Button(mContext), Gravity.BOTTOM, 0, 0);
        // Dims to 0.7 until the sheet is dismissed. The listener then restores alpha 1, whichever
        // entry closed the sheet.
        backgroundDim();
        popupWindowPhoto.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundUnDim();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // confirm runs before the sheet is dismissed. The cancel entry below closes the
                // sheet without calling the listener.
                listener.confirm();
                popupWindowPhoto.dismiss();
                popupWindowPhoto = null;
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindowPhoto.dismiss();
                popupWindowPhoto = null;
            }
        });
    }

    /**
     * 获取底部Popwindow
     *
     * @param content
     * @param contentColor
     * @param confirm
     * @param confirmColor
     * @param cancel
     * @param cancelColor
     * @param listener
     */
    public void initBottomPopupWindow(String content, int contentColor, String confirm, int confirmColor, String cancel, int cancelColor,
                                      HandlerListenerExpand listener) {

        // Unlike the first overload, this one dismisses any sheet held in popupWindowPhoto before
        // replacing it. That sheet's own dismiss listener restores the background, and this sheet
        // then dims it again.
        if (popupWindowPhoto != null) {
            popupWindowPhoto.dismiss();
        }

        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_bottom, null, false);
        TextView tvContent = (TextView) view.findViewById(R.id.content);
        TextView tvConfirm = (TextView) view.findViewById(R.id.confirm);
        TextView tvCancel = (TextView) view.findViewById(R.id.cancel);
        tvContent.setText(content);
        // This overload also takes colours for the content and cancel texts, and the content line
        // can be tapped too, which calls topClick.
        tvContent.setTextColor(contentColor);

        if (TextUtils.isEmpty(confirm)) {
            tvConfirm.setVisibility(View.GONE);
        } else {
            tvConfirm.setText(confirm);
            tvConfirm.setTextColor(confirmColor);
        }
        tvCancel.setText(cancel);
        tvCancel.setTextColor(cancelColor);

        popupWindowPhoto = new PopupWindow(view, witht, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindowPhoto.setAnimationStyle(R.style.popupwindow_style);
        popupWindowPhoto.setFocusable(true);
        popupWindowPhoto.setBackgroundDrawable(new BitmapDrawable());
        popupWindowPhoto.setOutsideTouchable(false);
        popupWindowPhoto.update();
        popupWindowPhoto.showAtLocation(new Button(mContext), Gravity.BOTTOM, 0, 0);
        backgroundDim();
        popupWindowPhoto.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundUnDim();
            }
        });
        tvContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each of the three entries calls its listener method first and then closes the
                // sheet and clears the field.
                listener.topClick();
                popupWindowPhoto.dismiss();
                popupWindowPhoto = null;
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.confirm();
                popupWindowPhoto.dismiss();
                popupWindowPhoto = null;
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.cancel();
                popupWindowPhoto.dismiss();
                popupWindowPhoto = null;
            }
        });
    }

    /**
     * 首次体重提醒
     *
     * @param timeLineEntity
     */
    public void firstNormalWeightNotify(final TimeLineEntity timeLineEntity, int x, int y, final HandlerListener listener) {

        // Shows one weight record over a screen dimmed to 0.3, offset by x and y from the top;
        // tapping the record calls confirm. The previous popupWindowPhoto is dismissed first. The
        // entity must carry weight data, because getWeightEntity() is read without a null check.
        if (popupWindowPhoto != null) {
            popupWindowPhoto.dismiss();
        }

        View mView = LayoutInflater.from(mContext).inflate(R.layout.pop_first_normal_weight_notify, null, false);
        LinearLayout item = (LinearLayout) mView.findViewById(R.id.weight_item);
        View line = item.findViewById(R.id.line);
        line.setVisibility(View.GONE);
        // 体重和脂肪
        TextView weight = (TextView) item.findViewById(R.id.weightText);
        TextView fat = (TextView) item.findViewById(R.id.fatText);
        TextView timeText = (TextView) item.findViewById(R.id.time);
        TextView fatCompany = (TextView) item.findViewById(R.id.fatCompany);
        TextView weightCoampany = (TextView) item.findViewById(R.id.weightCompany);
        // 体重显示
        weight.setText(timeLineEntity.getWeightEntity().getWeight());
        fat.setText(timeLineEntity.getWeightEntity().getBodyFat());
        timeText.setText(timeLineEntity.getDateTime());
        //设置字体
        ModUtils.setTypeface(mContext, weight, "Medium.otf");
        ModUtils.setTypeface(mContext, fat, "Medium.otf");
        ModUtils.setTypeface(mContext, fatCompany, "Medium.otf");
        ModUtils.setTypeface(mContext, weightCoampany, "Medium.otf");
        ModUtils.setTypeface(mContext, timeText, "Medium.otf");

        popupWindowPhoto = new PopupWindow(mView, witht, LayoutParams.WRAP_CONTENT, true);
        popupWindowPhoto.setAnimationStyle(R.style.popupwindow_style);
        popupWindowPhoto.setFocusable(true);
        popupWindowPhoto.setBackgroundDrawable(new BitmapDrawable());
        popupWindowPhoto.setOutsideTouchable(false);
        popupWindowPhoto.update();
        // With Gravity.TOP, x and y are offsets from the top edge, so the caller decides where the
        // notice appears vertically.
        popupWindowPhoto.showAtLocation(new Button(mContext), Gravity.TOP, x, y);
        // Uses a darker dim than the sheets: alpha 0.3 instead of 0.7.
        backgroundDim(0.3f);
        popupWindowPhoto.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundUnDim();
                // cancel runs on every dismissal of this window. That includes the dismissal after
                // a record tap has already called confirm, and the dismissal when a later popup
                // replaces popupWindowPhoto. A plain HandlerListener never receives cancel.
                if (listener instanceof HandlerListenerExpand) {
                    HandlerListenerExpand listenerExpand = (HandlerListenerExpand) listener;
                    listenerExpand.cancel();
                }
            }
        });

        item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.confirm();
                popupWindowPhoto.dismiss();
                popupWindowPhoto = null;
            }
        });
    }

    /**
     * 获取tab对应的日、月、年
     *
     * @param role     宝宝？ 成人？
     * @param birthday 出生 日期
     */
    public void getDatePopupWindow(int role, String birthday) {
        // The birthday is parsed before the toggle check, so even a call that only closes an open
        // picker overwrites year, month and day.
        setBirthday(birthday);
        if (popupWindowDate != null && popupWindowDate.isShowing()) {
            popupWindowDate.dismiss();
            popupWindowDate = null;
            return;
        }
        initPopuptWindow(role);

        popupWindowDate.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundUnDim();
            }
        });
    }

    /**
     * Builds the three-wheel date picker. The role key fixes the year range, and the month and day
     * wheels are cyclic. Three scroll listeners clamp the month and day whenever the year wheel
     * sits on its first or last item. Confirm returns "Y年M月D日" text through selectDate and may
     * raise an age reminder dialog.
     */
    protected void initPopuptWindow(int key) {
        final int minYear, maxYear, currentYear, currentMonth, currentDay;
        // Today's year, month and day as numbers. The scroll listeners clamp against them, and the
        // year also anchors the wheel's range.
        currentYear = Integer.valueOf(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyy"));
        currentMonth = Integer.valueOf(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "M"));
        currentDay = Integer.valueOf(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "d"));
        // With current year Y, the year wheel spans Y-80..Y for ROLE_IS_BABY_KEY and for unknown
        // keys, Y-80..Y-3 for ROLE_IS_NOT_BABY, Y-80..Y-2 for
        // ROLE_IS_NOT_BABY_CURRENT_AGE_IS_BABY, and Y-3..Y for EXPERIENCE_BABY_FEATURE.
        if (key == ROLE_IS_BABY_KEY) {
            minYear = currentYear - 80;
            maxYear = currentYear;
        } else if (key == ROLE_IS_NOT_BABY) {
            minYear = currentYear - 80;
            maxYear = currentYear - 3;
        } else if (key == ROLE_IS_NOT_BABY_CURRENT_AGE_IS_BABY) {
            minYear = currentYear - 80;
            maxYear = currentYear - 2;
        } else if (key == EXPERIENCE_BABY_FEATURE) {
            minYear = currentYear - 3;
            maxYear = currentYear;
            // For the experience role, the stored birthday is replaced with today's date, so the
            // wheels open on the current day.
            year = String.valueOf(maxYear);
            month = String.valueOf(currentMonth);
            day = String.valueOf(currentDay);
        } else {
            minYear = currentYear - 80;
            maxYear = currentYear;
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_lookorderdialog, null, false);
        LinearLayout linerMengban = (LinearLayout) view.findViewById(R.id.linerMengban);
        linerMengban.setBackgroundResource(R.drawable.pop_mask_white);
        ImageView back = (ImageView) view.findViewById(R.id.button_back_mydialog);
        ImageView true_mydialog = (ImageView) view.findViewById(R.id.button_true_mydialog);
        // setPadding takes raw pixels, so these 23 px paddings do not scale with screen density.
        true_mydialog.setPadding(23, 0, 23, 0);
        back.setPadding(23, 0, 23, 0);
        int resId2 = mContext.getResources().getColor(R.color.black_text);
        final CotrlWheelView nian = (CotrlWheelView) view.findViewById(R.id.nian);
        // The year adapter is built from minYear and maxYear. The wheel starts at the item that
        // getItemIndex finds for the year text.
        final adpSexAdapterHeight adpsex = new adpSexAdapterHeight(mContext, 1, minYear, maxYear);
        nian.setViewAdapter(adpsex);
        nian.setCurrentItem(adpsex.getItemIndex(year));
        nian.setRightText("年");
        nian.setViewBgID(0);
        nian.setRightTextColor(resId2);
        nian.setRightTextMaging(ModUtils.dip2px(mContext, 15));
        nian.setViewBgID(0);
        nian.setItemScale(true);
        nian.setCurrentMargin(25, 0, 0, 0);

        final CotrlWheelView yue = (CotrlWheelView) view.findViewById(R.id.yue);
        yue.setRightText("月");
        yue.setRightTextMaging(ModUtils.dip2px(mContext, 15));
        yue.setRightTextColor(resId2);
        final adpSexAdapterHeight adpter = new adpSexAdapterHeight(mContext, 1, 1, 12);
        yue.setViewAdapter(adpter);
        yue.setCurrentItem(adpter.getItemIndex(month));
        yue.setItemScale(true);
        yue.setCurrentMargin(0, 0, 0, 0);
        // The month and day wheels are cyclic, so scrolling past the end wraps around; the year
        // wheel is not made cyclic.
        yue.setCyclic(true);
        ElneriaLog.i("elneria", "witht==" + witht + "---height==" + heith);
        yue.setViewBgID(0);
        final CotrlWheelView ri = (CotrlWheelView) view.findViewById(R.id.ri);
        ri.setRightText("日");
        ri.setRightTextMaging(ModUtils.dip2px(mContext, 15));
        ri.setViewBgID(0);
        ri.setRightTextColor(resId2);
        final adpSexAdapterHeight adpter2 = new adpSexAdapterHeight(mContext, 1, 1, 31);
        ri.setViewAdapter(adpter2);
        // The day wheel is sized for the preselected month before its item is chosen. It uses the
        // shared isRunNian as it currently stands, which keeps the value from the last scroll
        // handler that computed it. The index 0 passed here is replaced on the next line.
        updateMoth("" + adpter.getItemText(yue.getCurrentItem()), ri, adpter2, 0);
        ri.setCurrentItem(adpter2.getItemIndex(day));
        ri.setItemScale(true);
        ri.setCurrentMargin(0, 0, 25, 0);
        ri.setCyclic(true);

        // These are instance fields shared by every picker this object opens, so they are reset
        // here in case an earlier picker closed while a wheel was moving.
        yearIsScrolling = false;
        monthIsScrolling = false;
        dayIsScrolling = false;

        CotrlOnWheelScrollListener nianscrollListener = new CotrlOnWheelScrollListener() {

            @Override
            public void onScrollingStarted(CotrlWheelView wheel) {
                yearIsScrolling = true;
            }

            @Override
            public void onScrollingFinished(CotrlWheelView wheel) {
                yearIsScrolling = false;
                // Reads year, month and day back as adapter texts rather than wheel indexes, and
                // recomputes the leap flag before any month length is checked.
                int nianvn = Integer.parseInt(String.valueOf(adpsex.getItemText(wheel.getCurrentItem())));
                if ((nianvn % 4 == 0 && nianvn % 100 != 0) || nianvn % 400 == 0) {
                    isRunNian = true;
                } else {
                    isRunNian = false;
                }
                int moth = Integer.parseInt(String.valueOf(adpter.getItemText(yue.getCurrentItem())));
                int day = Integer.parseInt(String.valueOf(adpter2.getItemText(ri.getCurrentItem())));
                // Example on item 0 with today 5/20: a selection of 3/10 becomes month 5, and
                // because 10 <= 20 the day becomes 21. With today 5/31, a selection of 5/31 gives
                // day 32, which exceeds getMothMaxDay(5) = 31, so the date moves to 6/1.
                if (nian.getCurrentItem() == 0) {
                    //第一项年份时，月份不早于当前月，当前月内日期须晚于当前日期
                    if (moth < currentMonth) {
                        moth = currentMonth;
                    }

                    if (moth == currentMonth) {
                        if (day <= currentDay) {
                            day = currentDay + 1;
                        }
                    }

                    //日期超出当月天数时顺延到下月1日
                    if (day > getMothMaxDay(moth)) {
                        moth += 1;
                        day = 1;
                        // Past month 12 the date wraps to January of the following year, and the
                        // year wheel moves to that year's item.
                        if (moth > adpter.getItemsCount()) {
                            moth = 1;
                            // Example with today 12/31: day 32 pushes the month to 13, which is
                            // past the month adapter's item count, so the month becomes 1. The
                            // year wheel then moves to the item getItemIndex finds for the
                            // selected year plus one, with isRunNian recomputed for that year.
                            int year = Integer.parseInt(String.valueOf(adpsex.getItemText(nian.getCurrentItem())));
                            year = year + 1;
                            if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
                                isRunNian = true;
                            } else {
                                isRunNian = false;
                            }
                            nian.setCurrentItem(adpsex.getItemIndex(String.valueOf(year)));
                        }
                    }
                } else if (nian.getCurrentItem() == adpsex.getItemsCount() - 1) {
                    //最后一项年份时，月份不晚于当前月，当前月内日期不晚于当前日期
                    int tempMoth = currentMonth > moth ? moth : currentMonth;

                    // tempMoth is the smaller of the selected month and the current month. Example
                    // with today 5/20: 8/25 becomes 5/20, 5/10 stays 5/10, and 3/25 keeps day 25,
                    // because only the current month clamps the day.
                    if (tempMoth == currentMonth) {
                        if (day > currentDay) {
                            day = currentDay;
                            moth = tempMoth;
                        } else {
                            moth = tempMoth;
                        }
                    } else {
                        moth = tempMoth;
                    }
                }
                // The month wheel is moved, to index moth - 1, only when clamping changed the
                // month. The day wheel is then rebuilt for that month and set to index day - 1.
                if (moth != Integer.parseInt(String.valueOf(adpter.getItemText(yue.getCurrentItem())))) {
                    yue.setCurrentItem(moth - 1);
                }
                updateMoth(String.valueOf(moth), ri, adpter2, day - 1);
            }
        };

        nian.addScrollingListener(nianscrollListener);

        yue.addScrollingListener(new CotrlOnWheelScrollListener() {
            @Override
            public void onScrollingStarted(CotrlWheelView wheel) {
                monthIsScrolling = true;
            }

            @Override
            public void onScrollingFinished(CotrlWheelView wheel) {
                monthIsScrolling = false;
                // This repeats the year wheel's clamping, so the same rules apply no matter which
                // wheel the user scrolled last. Like the year handler, it first recomputes
                // isRunNian from the selected year.
                int nianvn = Integer.parseInt(String.valueOf(adpsex.getItemText(nian.getCurrentItem())));
                isRunNian = (nianvn % 4 == 0 && nianvn % 100 != 0) || nianvn % 400 == 0;
                // Here the month comes from the wheel that stopped, which is the month wheel
                // itself. Year and day are still read from the other two wheels.
                int moth = Integer.parseInt(String.valueOf(adpter.getItemText(wheel.getCurrentItem())));
                int day = Integer.parseInt(String.valueOf(adpter2.getItemText(ri.getCurrentItem())));

                if (nian.getCurrentItem() == 0) {
                    //第一项年份时，月份不早于当前月，当前月内日期须晚于当前日期
                    if (moth < currentMonth) {
                        moth = currentMonth;
                    }

                    if (moth == currentMonth) {
                        if (day <= currentDay) {
                            day = currentDay + 1;
                        }
                    }

                    //日期超出当月天数时顺延到下月1日
                    if (day > getMothMaxDay(moth)) {
                        moth += 1;
                        day = 1;
                        if (moth > adpter.getItemsCount()) {
                            moth = 1;
                            int year = Integer.parseInt(String.valueOf(adpsex.getItemText(nian.getCurrentItem())));
                            year = year + 1;
                            if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
                                isRunNian = true;
                            } else {
                                isRunNian = false;
                            }
                            nian.setCurrentItem(adpsex.getItemIndex(String.valueOf(year)));
                        }
                    }
                } else if (nian.getCurrentItem() == adpsex.getItemsCount() - 1) {
                    //最后一项年份时，月份不晚于当前月，当前月内日期不晚于当前日期
                    if (moth > currentMonth) moth = currentMonth;

                    // The same last-item clamp as in the year handler, written as plain ifs.
                    // Example with today 5/20: 7/3 becomes 5/3, and 5/28 becomes 5/20.
                    if (moth == currentMonth) {
                        if (day > currentDay) day = currentDay;
                    }
                }

                if (moth != Integer.parseInt(String.valueOf(adpter.getItemText(yue.getCurrentItem())))) {
                    yue.setCurrentItem(moth - 1);
                }
                // An extra cap that the year handler does not have: a day past the month's length
                // is cut to the last day. For example, 31 after moving to April becomes 30, and 30
                // in February becomes 28 when isRunNian is false.
                if (day > getMothMaxDay(moth)) {
                    day = getMothMaxDay(moth);
                }
                updateMoth(String.valueOf(moth), ri, adpter2, day - 1);

            }
        });

        ri.addScrollingListener(new CotrlOnWheelScrollListener() {
            @Override
            public void onScrollingStarted(CotrlWheelView wheel) {
                dayIsScrolling = true;
            }

            @Override
            public void onScrollingFinished(CotrlWheelView wheel) {
                dayIsScrolling = false;
                // Only the current month is checked; in any other month the chosen day stays.
                // Indexes are set directly: on item 0, a day at or before today moves to index
                // currentDay, and on the last item, a later day moves to index currentDay - 1.
                int moth = Integer.valueOf(String.valueOf(adpter.getItemText(yue.getCurrentItem())));

                if (moth == currentMonth) {
                    int day = Integer.valueOf(String.valueOf(adpter2.getItemText(ri.getCurrentItem())));

                    if (nian.getCurrentItem() == 0) {

                        if (day <= currentDay) {
                            ri.setCurrentItem(currentDay);
                        }

                    } else if (nian.getCurrentItem() == adpsex.getItemsCount() - 1) {

                        if (day > currentDay) {
                            ri.setCurrentItem(currentDay - 1);
                        }

                    }

                }

            }
        });
        // Full screen width and half the screen height, as for the height picker.
        popupWindowDate = new PopupWindow(view, witht, heith / 2, true);
        popupWindowDate.setAnimationStyle(R.style.popupwindow_style);
        popupWindowDate.setFocusable(true);
        popupWindowDate.setBackgroundDrawable(new BitmapDrawable());
        popupWindowDate.setOutsideTouchable(true);
        popupWindowDate.update();
        popupWindowDate.showAtLocation(new Button(mContext), Gravity.BOTTOM, 0, 0);
        backgroundDim();
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindowDate.dismiss();
                popupWindowDate = null;
            }
        });
        true_mydialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps while a wheel is scrolling are ignored, not queued, so the user must tap
                // again once the wheels have settled.
                if (yearIsScrolling || monthIsScrolling || dayIsScrolling) {
                    return;
                }
                popupWindowDate.dismiss();
                popupWindowDate = null;
                // The date is built from the three adapter texts. For example, texts Y, 5 and 21
                // give "Y年5月21日".
                String n = "" + adpsex.getItemText(nian.getCurrentItem());
                String y = "" + adpter.getItemText(yue.getCurrentItem());
                String r = "" + adpter2.getItemText(ri.getCurrentItem());
                String date = n + "年" + y + "月" + r + "日";
                mFinishComposingListener.selectDate(date);
                // The age is computed with the pattern yyyy年MM月dd. Ages 3 to 15 raise the children
                // reminder unless the picker was opened for EXPERIENCE_BABY_FEATURE. Ages over 60
                // raise the older-age reminder. Ages under 3 or from 16 to 60 raise no dialog.
                int nowAge = DateUtils.getAge(date, "yyyy年MM月dd");
                if (nowAge >= 3 && nowAge < 16 && key != EXPERIENCE_BABY_FEATURE) {
                    handlerAgeDialog(mContext);
                } else if (nowAge > 60) {
                    handlerAgeOldManDialog(mContext);
                }
            }
        });
    }

    /**
     * 去掉宝宝功能弹出提示(用于打开日期选择对话框)
     */
    private void handlerAgeDialog(Context context) {
        // Builds a one-button dialog whose text embeds the only-weight string, which is also
        // passed a second time in the string array. The button just closes the dialog.
        dialogFactory = null;
        dialogFactory = new DialogFactory(context);
        String content = context.getResources().getString(R.string.notify_children,
                context.getResources().getString(R.string.notify_children_only_weight));
        String title = context.getString(R.string.button_i_kown);
        dialogFactory.createModelMaxTwoLineTextOneButtonDialog(R.layout.dialog_model_over_two_line_text_one_button, new String[]{context.getResources().getString(R.string.notify_children_only_weight)}, content, title);
        dialogFactory.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialogFactory.show();
    }

    /**
     * 年龄超过60岁时的弹出提示(用于打开日期选择对话框)
     */
    private void handlerAgeOldManDialog(Context context) {
        // Uses the same dialog layout as the children reminder, with a null string array and the
        // older-age text.
        dialogFactory = null;
        dialogFactory = new DialogFactory(context);
        String content = context.getResources().getString(R.string.notify_old_man);
        String title = context.getString(R.string.button_i_kown);
        dialogFactory.createModelMaxTwoLineTextOneButtonDialog(R.layout.
                dialog_model_over_two_line_text_one_button, null, content, title);
        dialogFactory.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialogFactory.show();
    }


    /**
     * 获取身高pop
     *
     * @param type
     */
    public void getPopupWindowHeight(int type, int sex, Bitmap familybg, ImageView familybgImagView, float tempHeight) {
        // heightStr is set before the toggle check, so even a call that only closes the picker
        // updates it.
        setHeightStr(sex, tempHeight);

        if (popupWindowheight != null && popupWindowheight.isShowing()) {
            popupWindowheight.dismiss();
            popupWindowheight = null;
            return;
        }

        initPopuptWindowHeight(type, sex);

        popupWindowheight.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundUnDim();
            }
        });
    }

    /**
     * 初始化身高PopWindow
     *
     * @param type
     * @param sex
     */
    protected void initPopuptWindowHeight(int type, int sex) {

        // Applies only before the first confirmed height: sex 1 sets heightcurent to 30 and any
        // other sex sets it to 20. After a confirm, the confirmed index is kept.
        if (fistHeightCurent == -1) {
            if (sex == 1) {
                heightcurent = 30;
            } else {
                heightcurent = 20;
            }
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_lookheight, null);
        ImageView true_mydialog = (ImageView) view.findViewById(R.id.button_true_mydialog);
        ImageView back = (ImageView) view.findViewById(R.id.button_back_mydialog);


        RelativeLayout top = (RelativeLayout) view.findViewById(R.id.top);
        final CotrlWheelView mSexWheel;
        LinearLayout linerMengban = (LinearLayout) view.findViewById(R.id.linerMengban);
        linerMengban.setBackgroundResource(R.drawable.pop_mask_white);
        LinearLayout listLinerlaout = (LinearLayout) view.findViewById(R.id.listLinerlaout);

        true_mydialog.setPadding(23, 0, 23, 0);
        back.setPadding(23, 0, 23, 0);

        mSexWheel = (CotrlWheelView) view.findViewById(R.id.acount_sex);
        mSexWheel.setRightText("cm");
        mSexWheel.setViewBgID(0);
        int resId1 = mContext.getResources().getColor(R.color.black_text);
        mSexWheel.setRightTextColor(resId1);
        mSexWheel.setRightTextMaging(ModUtils.dip2px(mContext, 40));
        adpSexAdapterHeight adpsex = new adpSexAdapterHeight(mContext, 1, MIN_HEIGHT, MAX_HEIGHT);
        mSexWheel.setViewAdapter(adpsex);

        // The wheel opens on the item that getItemIndex returns for heightStr. For example, "170"
        // is used when setHeightStr received height 0 and sex -1.
        mSexWheel.setCurrentItem(adpsex.getItemIndex(heightStr));
        mSexWheel.setItemScale(true);
        mSexWheel.setCurrentMargin(50, 0, 50, 0);

        popupWindowheight = new PopupWindow(view, witht, heith / 2, true);
        popupWindowheight.setAnimationStyle(R.style.popupwindow_style);
        popupWindowheight.setFocusable(true);
        popupWindowheight.setBackgroundDrawable(new BitmapDrawable());
        popupWindowheight.setOutsideTouchable(true);
        popupWindowheight.update();
        popupWindowheight.showAtLocation(new Button(mContext), Gravity.BOTTOM, 0, 0);
        backgroundDim();
        true_mydialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindowheight.dismiss();
                popupWindowheight = null;
                // Both index fields record the confirmed wheel position, which ends the sex-based
                // reset in initPopuptWindowHeight. The value reported to the listener is the item
                // text, such as "172".
                heightcurent = mSexWheel.getCurrentItem();
                fistHeightCurent = mSexWheel.getCurrentItem();
                mFinishComposingListener.selectHeight("" + adpsex.getItemText(mSexWheel.getCurrentItem()));
            }
        });
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindowheight.dismiss();
                popupWindowheight = null;
            }
        });
    }

    /**
     * 更新日期
     *
     * @param moth
     * @param cotrollEdDayView
     * @param adpter2
     * @param currentDay
     */
    public void updateMoth(String moth, CotrlWheelView cotrollEdDayView, adpSexAdapterHeight adpter2, int currentDay) {

        // Chooses the number of days for the month: February gets 29 or 28 depending on isRunNian;
        // April, June, September and November get 30; every other month gets 31. For example, "2"
        // with isRunNian false calls updateTaday with end 28. The last argument is passed through
        // as the day index to select.
        if (Integer.valueOf(moth) == 2) {

            if (isRunNian) {
                updateTaday(cotrollEdDayView, adpter2, currentDay, 1, 1, 29);
            } else {
                updateTaday(cotrollEdDayView, adpter2, currentDay, 1, 1, 28);
            }
        } else if (Integer.valueOf(moth) == 4 || Integer.valueOf(moth) == 6 || Integer.valueOf(moth) == 9 || Integer.valueOf(moth) == 11) {
            //小月
            updateTaday(cotrollEdDayView, adpter2, currentDay, 1, 1, 30);
        } else {
            //月天数1来31
            updateTaday(cotrollEdDayView, adpter2, currentDay, 1, 1, 31);
        }

    }

    /**
     * Uses the same month-length table as updateMoth but returns a number for the scroll handlers.
     * Any value not listed, including values outside 1..12, gets 31.
     */
    public int getMothMaxDay(int moth) {
        if (moth == 2) {
            if (isRunNian) {
                return 29;
            } else {
                return 28;
            }
        } else if (moth == 4 || moth == 6 || moth == 9 || moth == 11) {

            //小月
            return 30;
        } else {
            //月天数1来31
            return 31;
        }

    }

    /**
     * 更新日期
     *
     * @param cotrollEdDayView
     * @param adpter2
     * @param currentDay
     */
    public void updateTaday(CotrlWheelView cotrollEdDayView, adpSexAdapterHeight adpter2, int currentDay, int start, int day, int end) {
        // An index of -1 skips both the data reset and the selection, leaving the day wheel
        // unchanged. Otherwise setData receives start, day and end as given, and the wheel moves
        // to currentDay, treated as an item index.
        if (currentDay != -1) {
            adpter2.setData(start, day, end);
            cotrollEdDayView.setCurrentItem(currentDay);
        }
    }

    /**
     * Callbacks for the challenge sheet's accept and buy buttons. onBuyVip receives the
     * VipGoodsInfo that was passed to getChallengeWindow.
     */
    public interface OnChallengeMissionListener {
        void createChallengeMission();
        void onBuyVip(VipGoodsInfo vipGoodsInfo);
    }

    /**
     * Receives the date picker result (text such as Y年M月D日), the height picker result (centimetre
     * text) and taps on the two photo entries.
     */
    public interface selectListener {
        void selectDate(String date);

        void selectHeight(String height);

        void selectFromPhone();

        void takePoto();
    }

    /**
     * Lets callers that only need the date implement just selectDate; the other three callbacks do
     * nothing.
     */
    public static abstract class DefaultListener implements selectListener {
        @Override
        public abstract void selectDate(String date);

        @Override
        public void selectHeight(String height) {

        }

        @Override
        public void selectFromPhone() {

        }

        @Override
        public void takePoto() {

        }
    }

    /**
     * A single confirm callback, used by the first bottom sheet, the first-weight notice and the
     * three-age notice.
     */
    public interface HandlerListener {
        void confirm();
    }

    /**
     * Adds cancel and topClick. The second bottom sheet calls all three methods, and the
     * first-weight notice calls cancel on dismissal when its listener is of this type.
     */
    public interface HandlerListenerExpand extends HandlerListener {
        void cancel();

        void topClick();
    }

    /**
     * Passes false for the mass flag, so fat and muscle averages are shown as percentages.
     */
    public PopupWindow initPopuptWindowNewTrend(final AdapterNewTrendPopWindow adapterNewTrendPopWindow,
                                                String time, List list, int type, int fatType) {
        return initPopuptWindowNewTrend(adapterNewTrendPopWindow, time, list, type, fatType, false);
    }

    /**
     * Shows a trend detail list at the bottom and returns the window. Type 5 uses the second
     * layout. setPopTitle fills the header and average line, and the list uses the caller's
     * adapter with pull-to-load and pull-to-refresh turned off.
     */
    public PopupWindow initPopuptWindowNewTrend(final AdapterNewTrendPopWindow adapterNewTrendPopWindow,
                                                String time, List list, int type, int fatType, boolean isMassTypeSelect) {
        View viewWin;
        if (type == 5) {
            viewWin = LayoutInflater.from(mContext).inflate(R.layout.pop_newtrend2, null);
        } else {
            viewWin = LayoutInflater.from(mContext).inflate(R.layout.pop_newtrend, null);
        }
        setPopTitle(time, list, viewWin, type, fatType, isMassTypeSelect);
        ImageView imageView = (ImageView) viewWin.findViewById(R.id.closewindow);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowNewTrend.dismiss();
                popupWindowNewTrend = null;
            }
        });
        ModXListView listView = (ModXListView) viewWin.findViewById(R.id.listpopwindow);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setAdapter(adapterNewTrendPopWindow);
        popupWindowNewTrend = new PopupWindow(viewWin, witht, LayoutParams.WRAP_CONTENT, true);
        popupWindowNewTrend.setAnimationStyle(R.style.popupwindow_style);
        // Dims by writing alpha 0.7 directly into the captured window attributes. The dismiss
        // listener writes 1 back into the same object.
        final WindowManager.LayoutParams params = ((Activity) mContext).getWindow().getAttributes();
        params.alpha = 0.7f;
        ((Activity) mContext).getWindow().setAttributes(params);
        popupWindowNewTrend.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindowNewTrend.dismiss();
                popupWindowNewTrend = null;
                params.alpha = 1f;
                ((Activity) mContext).getWindow().setAttributes(params);
            }
        });
        popupWindowNewTrend.setFocusable(true);
        popupWindowNewTrend.setBackgroundDrawable(new BitmapDrawable());
        popupWindowNewTrend.setOutsideTouchable(true);

        popupWindowNewTrend.update();

        popupWindowNewTrend.showAtLocation(new Button(mContext), Gravity.BOTTOM, 0, 0);
        return popupWindowNewTrend;
    }

    /**
     * Shows a 90dp share bar at the bottom and returns it. shareListener is attached unchanged,
     * and this method does not close the bar after a share tap.
     */
    public PopupWindow initPopuptWindowScreenShot(View.OnClickListener shareListener) {
        View viewWin = LayoutInflater.from(mContext).inflate(R.layout.pop_screen_shot, null);
        popupWindowScreenShot = new PopupWindow(viewWin, witht, ModUtils.dip2px(mContext, 90), true);
        popupWindowScreenShot.setAnimationStyle(R.style.popupwindow_style);
        final WindowManager.LayoutParams params = ((Activity) mContext).getWindow().getAttributes();
        // Alpha is set to 1, so the screen behind stays undimmed, and both close paths write 1
        // again.
        params.alpha = 1f;
        ((Activity) mContext).getWindow().setAttributes(params);

        ImageView imageView = (ImageView) viewWin.findViewById(R.id.screen_shot_close_img);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindowScreenShot.dismiss();
                popupWindowScreenShot = null;
                params.alpha = 1f;
                ((Activity) mContext).getWindow().setAttributes(params);
            }
        });


        TextView tv = (TextView) viewWin.findViewById(R.id.bottom_share);
        tv.setOnClickListener(shareListener);

        popupWindowScreenShot.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindowScreenShot.dismiss();
                popupWindowScreenShot = null;
                params.alpha = 1f;
                ((Activity) mContext).getWindow().setAttributes(params);
            }
        });
        popupWindowScreenShot.setFocusable(true);
        popupWindowScreenShot.setBackgroundDrawable(new BitmapDrawable());
        popupWindowScreenShot.setOutsideTouchable(true);

        popupWindowScreenShot.update();

        popupWindowScreenShot.showAtLocation(new Button(mContext), Gravity.BOTTOM, 0, 0);
        return popupWindowScreenShot;
    }

    /**
     * 弹出界面_设置名称
     *
     * @param time
     * @param list
     * @param view
     */
    private void setPopTitle(String time, List list, View view, int type, int e, boolean isMass) {
        //  设置名称
        TextView title = (TextView) view.findViewById(R.id.time);
        // Sets the header to time in a bold typeface, then fills the average line through
        // setPopTitleValue.
        title.setTypeface(com.milaRio.commonlibrary.util.TextUtils.getTypeFaceBlod(mContext, 2));
        title.setText(time);
        setPopTitleValue(view, list, type, e, isMass);
    }

    /**
     * Passes false for the mass flag, so fat and muscle are shown as percentages.
     */
    public void setPopTitleValue(View view, List list, int type, int e) {
        setPopTitleValue(view, list, type, e, false);
    }

    /**
     * 弹出界面_设置体成分类型
     * 判断当前列表数据是单个还是多个   type 类型
     * list.size()
     *
     * @param view
     * @param list
     * @param type 体重 -1,脂肪-2,肌肉-3
     */
    public void setPopTitleValue(View view, List list, int type, int e, boolean isMass) {
        // With more than one row, the header shows an average label and value. With zero or one
        // row, mid2 is hidden and mid1 shows the plain name. Type 1 is weight, 2 fat, 3 muscle,
        // and 5 a body measurement chosen by e (9, 10, 11, 12, 16 or 17). Other values leave the
        // texts as the layout set them.
        TextView mid1 = (TextView) view.findViewById(R.id.mid1);
        TextView mid2 = (TextView) view.findViewById(R.id.mid2);
        mid1.setTypeface(com.milaRio.commonlibrary.util.TextUtils.getTypeFaceBlod(mContext, 2));
        mid2.setTypeface(com.milaRio.commonlibrary.util.TextUtils.getTypeFaceBlod(mContext, 2));
        if (list.size() > 1) {
            // getWeightUnit supplies the unit text used both to convert the averages and as the
            // suffix for weight and mass values.
            String unitString = NumUtils.getWeightUnit(mContext);

            if (type == 1) {
                // 体重
                mid1.setText(mContext.getString(R.string.weight_avg).concat(":"));
                mid2.setText(getAvgBodyIndex(list, type, false, unitString).concat(unitString));
            } else if (type == 2) {
                // 脂肪
                mid1.setText(mContext.getString(R.string.fat_avg).concat(":"));
                // With isMass, the fat average is a mass and carries the weight unit; otherwise it
                // is a percentage and gets "%". The muscle branch below follows the same rule.
                if (isMass) {
                    mid2.setText(getAvgBodyIndex(list, type, isMass, unitString).concat(unitString));
                } else {
                    mid2.setText(getAvgBodyIndex(list, type, isMass, unitString).concat("%"));
                }
            } else if (type == 3) {
                // 肌肉
                mid1.setText(mContext.getString(R.string.muscle_avg).concat(":"));
                if (isMass) {
                    mid2.setText(getAvgBodyIndex(list, type, isMass, unitString).concat(unitString));
                } else {
                    mid2.setText(getAvgBodyIndex(list, type, isMass, unitString).concat("%"));
                }
            } else if (type == 5) {
                // Measurements are averaged by getAvgBodyMeasure and shown with "cm", with no unit
                // conversion.
                switch (e) {
                    case 9:
                        mid1.setText(mContext.getString(R.string.bust_line_avg).concat(":"));
                        mid2.setText(getAvgBodyMeasure(list, e).concat("cm"));
                        break;
                    case 10:
                        mid1.setText(mContext.getString(R.string.waist_line_avg).concat(":"));
                        mid2.setText(getAvgBodyMeasure(list, e).concat("cm"));
                        break;
                    case 11:
                        mid1.setText(mContext.getString(R.string.hip_line_avg).concat(":"));
                        mid2.setText(getAvgBodyMeasure(list, e).concat("cm"));
                        break;
                    case 12:
                        mid1.setText(mContext.getString(R.string.ham_line_avg).concat(":"));
                        mid2.setText(getAvgBodyMeasure(list, e).concat("cm"));
                        break;
                    case 16:
                        mid1.setText(mContext.getString(R.string.shangbi_line_avg).concat(":"));
                        mid2.setText(getAvgBodyMeasure(list, e).concat("cm"));
                        break;
                    case 17:
                        mid1.setText(mContext.getString(R.string.xiaotui_line_avg).concat(":"));
                        mid2.setText(getAvgBodyMeasure(list, e).concat("cm"));
                        break;
                }
            }
        } else {
            mid2.setVisibility(View.GONE);
            if (type == 1) {
                // 体重
                mid1.setText(mContext.getString(R.string.weight));
            } else if (type == 2) {
                // 脂肪
                mid1.setText(mContext.getString(R.string.fat));
            } else if (type == 3) {
                // 肌肉
                mid1.setText(mContext.getString(R.string.muscle));
            } else if (type == 5) {
                switch (e) {
                    case 9:
                        mid1.setText(mContext.getString(R.string.bust_line));
                        break;
                    case 10:
                        mid1.setText(mContext.getString(R.string.waist_line));
                        break;
                    case 11:
                        mid1.setText(mContext.getString(R.string.hip_line));
                        break;
                    case 12:
                        mid1.setText(mContext.getString(R.string.ham_line));
                        break;
                    case 16:
                        mid1.setText(mContext.getString(R.string.shangbi_line));
                        break;
                    case 17:
                        mid1.setText(mContext.getString(R.string.xiaotui_line));
                        break;
                }
            }
        }

    }

    /**
     * Averages one measurement over the rows. Each value is rounded to one decimal through
     * DecimalFormat and parsed back, then the values are summed, divided by the row count and
     * formatted again to one decimal. For example, 80.0 and 81.0 give "80.5". A type outside the
     * six cases adds nothing, so the result is "0.0". Callers reach this method only with more
     * than one row.
     */
    private String getAvgBodyMeasure(List<BodyMeasureEntity> list, int type) {
        double allData = 0.0;
        DecimalFormat df = new DecimalFormat("0.0");
        for (BodyMeasureEntity rows : list) {
            switch (type) {
                case 9://胸围仅用于展示，不需要单位转换
                    double chest = Double.parseDouble(df.format(rows.getChest_measure()));
                    allData += chest;
                    break;
                case 10://腰围
                    double waist = Double.parseDouble(df.format(rows.getWaist_measure()));
                    allData += waist;
                    break;
                case 11://臀围
                    double rump = Double.parseDouble(df.format(rows.getRump_measure()));
                    allData += rump;
                    break;
                case 12://大腿围
                    double thigh = Double.parseDouble(df.format(rows.getThigh_measure()));
                    allData += thigh;
                    break;
                case 16://上臂围
                    double arm = Double.parseDouble(df.format(rows.getArm_measure()));
                    allData += arm;
                    break;
                case 17://小腿围
                    double leg = Double.parseDouble(df.format(rows.getLeg_measure()));
                    allData += leg;
                    break;
            }
        }
        double avg = allData / list.size();
        double avgDouble = Double.parseDouble(df.format(avg));
        return df.format(avgDouble);
    }

    /**
     * Type 1 returns the plain mean of the weights, each rounded first. For fat (2) and muscle (3)
     * without isMass, the result is the weight-weighted mean of the percentages: rows of 60 kg at
     * 20 and 80 kg at 30 give (1200 + 2400) / 140 ≈ 25.7. With isMass, each row becomes percentage
     * / 100 × weight, both rounded to one decimal, and those masses are averaged, so the same rows
     * give (12 + 24) / 2 = 18.
     */
    private String getAvgBodyIndex(List<BodyIndexEntity> list, int type, boolean isMass, String unitString) {


        double allWeight = 0.0;
        double fatAllWeight = 0.0;
        DecimalFormat df = new DecimalFormat("0.0");
        for (BodyIndexEntity rows : list) {

            switch (type) {
                case 1:
                    double weight = Double.parseDouble(df.format(rows.getWeight()));
                    allWeight += weight;
                    break;
                case 2:
                    if (isMass) {
                        double fat = NumUtils.round(rows.getBody_fat(), 1) / 100f * NumUtils.round(rows.getWeight(), 1);
                        allWeight += fat;
                    } else {
                        double fat = rows.getBody_fat() * rows.getWeight();
                        allWeight += fat;
                    }
                    // fatAllWeight sums the row weights for fat and muscle alike and is the
                    // divisor of the percentage average.
                    fatAllWeight += rows.getWeight();
                    break;
                case 3:
                    if (isMass) {
                        double muscle = NumUtils.round(rows.getMuscle_race(), 1) / 100f * NumUtils.round(rows.getWeight(), 1);

                        allWeight += muscle;
                    } else {
                        double muscle = rows.getMuscle_race() * rows.getWeight();
                        allWeight += muscle;
                    }
                    fatAllWeight += rows.getWeight();
                    break;
            }

        }
        // A type other than 1, 2 or 3 leaves all at 0.
        double all = 0;
        switch (type) {
            case 1:
                all = allWeight / list.size();
                break;
            case 2:
                if (isMass) {
                    all = allWeight / list.size();
                } else {
                    all = allWeight / fatAllWeight;
                }
                break;
            case 3:
                if (isMass) {
                    all = allWeight / list.size();
                } else {
                    all = allWeight / fatAllWeight;
                }
                break;
        }


        //单位转换
        double weightDouble = NumUtils.getTrendWeightUnit(unitString, type, all, isMass);
        // Before this final one-decimal format, the value has been passed through
        // NumUtils.getTrendWeightUnit along with the unit text, the type and the mass flag.
        return df.format(weightDouble);
    }

    /**
     * 显示宝宝三岁提醒
     */
    public void showBabyThreeAgeNotify(final HandlerListener listener) {
        // Dismisses any earlier copy first. That copy's dismiss listener restores full alpha and
        // clears the field before the new notice is built.
        if (babyThreeAgePopupWindow != null) {
            babyThreeAgePopupWindow.dismiss();
        }
        View babyThreeAgeView = LayoutInflater.from(mContext).inflate(R.layout.win_popup_window_baby_three_age_notify, null, false);
        TextView content = (TextView) babyThreeAgeView.findViewById(R.id.content);
        TextView tvBottomBtn = (TextView) babyThreeAgeView.findViewById(R.id.bottom_btn);
        //设置字体
        ModUtils.setTypeface(mContext, content, "Medium.otf");
        ModUtils.setTypeface(mContext, tvBottomBtn, "Medium.otf");
        babyThreeAgePopupWindow = new PopupWindow(babyThreeAgeView, witht, LayoutParams.WRAP_CONTENT, true);
        babyThreeAgePopupWindow.setAnimationStyle(R.style.popupwindow_top_2_down_style);
        // Not focusable and not outside-touchable, so taps outside do not close the notice and it
        // takes no key events. The bottom button or a dismiss call closes it.
        babyThreeAgePopupWindow.setFocusable(false);
        babyThreeAgePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        babyThreeAgePopupWindow.setOutsideTouchable(false);
        babyThreeAgePopupWindow.update();
        babyThreeAgePopupWindow.showAtLocation(new Button(mContext), Gravity.CENTER, 0, 0);
        babyThreeAgePopupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores alpha 1 and clears the field, so getBabyThreeAgePopupWindow returns
                // null once the notice is gone.
                backgroundDim(1f);
                babyThreeAgePopupWindow = null;
            }
        });
        tvBottomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.confirm();
                babyThreeAgePopupWindow.dismiss();
            }
        });
        // The 0.3 dim is applied only after the window is shown and its listeners are attached.
        backgroundDim(0.3f);
    }

    /**
     * 获取顶部通知
     *
     * @param title
     * @param content
     * @param autoDismiss 自动消失时间，单位：毫秒ms
     */
    public void showTopErrorPop(String title, String content, int autoDismiss) {
        // Shows a banner at the top with a title, a message and a close button, and schedules
        // MSG_TIMEOUT to dismiss it after autoDismiss milliseconds.
        View topErrorView = LayoutInflater.from(mContext).inflate(R.layout.win_popup_window_top_error, null, false);
        TextView titleTV = (TextView) topErrorView.findViewById(R.id.title);
        TextView contentTV = (TextView) topErrorView.findViewById(R.id.content);
        ImageButton imageButton = (ImageButton) topErrorView.findViewById(R.id.close);


        titleTV.setText(title);
        contentTV.setText(content);

        topNotifyPopupWindow = new PopupWindow(topErrorView, witht, LayoutParams.WRAP_CONTENT, true); // 用于顶部显示异常信息提醒
        topNotifyPopupWindow.setAnimationStyle(R.style.popupwindow_top_2_down_style);
        topNotifyPopupWindow.setFocusable(true);
        topNotifyPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        topNotifyPopupWindow.setOutsideTouchable(true);
        topNotifyPopupWindow.update();
        topNotifyPopupWindow.showAtLocation(new Button(mContext), Gravity.TOP, 0, 0);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topNotifyPopupWindow != null) {
                    topNotifyPopupWindow.dismiss();
                }
                // Clears every pending message and callback on the shared handler, not just this
                // banner's timeout, so a timeout queued by another banner is dropped too.
                mHandler.removeCallbacksAndMessages(null);
            }
        });

        topNotifyPopupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Only the field is cleared: banners do not dim the background, so there is
                // nothing to restore.
                topNotifyPopupWindow = null;
            }
        });

        // Zero or negative values fall back to 30000 ms. For example, 3000 dismisses after three
        // seconds and 0 after thirty.
        autoDismiss = (autoDismiss > 0) ? autoDismiss : 30000;
        mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, autoDismiss);
    }

    /**
     * Like the error banner, but 64dp tall, message only, and with no close button. It ends by
     * timeout, an outside touch or the back key.
     */
    public void showTopCorrectPop(String content, int autoDismiss) {
        View topErrorView = LayoutInflater.from(mContext).inflate(R.layout.win_popup_window_top_correct, null, false);
        TextView contentTV = (TextView) topErrorView.findViewById(R.id.content);


        contentTV.setText(content);

        topNotifyPopupWindow = new PopupWindow(topErrorView, witht, ModUtils.
                dip2px(mContext, 64), true);
        topNotifyPopupWindow.setAnimationStyle(R.style.popupwindow_top_2_down_style);
        topNotifyPopupWindow.setFocusable(true);
        topNotifyPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        topNotifyPopupWindow.setOutsideTouchable(true);
        topNotifyPopupWindow.update();
        topNotifyPopupWindow.showAtLocation(new Button(mContext), Gravity.TOP, 0, 0);
        topNotifyPopupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                topNotifyPopupWindow = null;
            }
        });

        autoDismiss = (autoDismiss > 0) ? autoDismiss : 30000;
        mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, autoDismiss);
    }


    @Override
    public boolean handleMessage(Message msg) {
        // MSG_TIMEOUT dismisses whichever banner topNotifyPopupWindow holds at that moment, which
        // may be newer than the banner that queued the message. Returning false lets the Handler's
        // own handleMessage run as well.
        if (msg.what == MSG_TIMEOUT) {
            if (topNotifyPopupWindow != null && topNotifyPopupWindow.isShowing()) {
                topNotifyPopupWindow.dismiss();
            }
        }
        return false;
    }

    /**
     * Shows a two-button sheet whose title is template formatted with content wrapped in a colour
     * font tag and rendered from HTML, so the template's first %s receives the coloured content.
     * The buttons receive the caller's listeners and close nothing themselves, so callers end the
     * sheet with dismissCreateBabyPopwin.
     */
    public void createBadyPopupWindow(String template, String content, View.OnClickListener hellButtonOnClickListener,
                                      View.OnClickListener coveredButtonOnClickListener) {
        // An earlier sheet is dismissed first; its listener restores the alpha before this sheet
        // dims again.
        if (popupWindowCreateBady != null) popupWindowCreateBady.dismiss();
        View view = LayoutInflater.from(mContext).inflate(R.layout.baby_create_popwin_bottom, null, false);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView confirm = (TextView) view.findViewById(R.id.confirm);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);

        title.setText(Html.fromHtml(String.format(template, "<font color=\"#1CAFFC\">" + content + "</font>")));

        popupWindowCreateBady = new PopupWindow(view, witht, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindowCreateBady.setAnimationStyle(R.style.popupwindow_style);
        // Not focusable and not outside-touchable, so taps outside do not close the sheet.
        popupWindowCreateBady.setFocusable(false);
        popupWindowCreateBady.setBackgroundDrawable(new BitmapDrawable());
        popupWindowCreateBady.setOutsideTouchable(false);
        popupWindowCreateBady.update();
        popupWindowCreateBady.showAtLocation(new Button(mContext), Gravity.BOTTOM, 0, 0);
        backgroundDim();
        popupWindowCreateBady.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundUnDim();
            }
        });
        confirm.setOnClickListener(hellButtonOnClickListener);
        cancel.setOnClickListener(coveredButtonOnClickListener);
    }

    /**
     * Must follow createBadyPopupWindow. The field is dereferenced without a null check, so a
     * second call throws NullPointerException.
     */
    public void dismissCreateBabyPopwin() {
        popupWindowCreateBady.dismiss();
        popupWindowCreateBady = null;
    }

    /**
     * 获取底部三个按钮的Popwindow
     *
     * @param message
     * @param content1
     * @param content2
     * @param cancel
     * @param listener
     */
    public void initThirdBottomPopupWindow(String message, String content1, String content2, String cancel,
                                           HandlerListenerExpandThrid listener) {
        // Shows a message with two choices and a cancel entry, first dismissing and then replacing
        // whatever popupWindowPhoto held. Each entry calls its listener method before closing the
        // sheet.
        if (popupWindowPhoto != null) {
            popupWindowPhoto.dismiss();
        }

        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_bottom_third, null, false);
        TextView tvMessage = (TextView) view.findViewById(R.id.message);
        TextView tvContent1 = (TextView) view.findViewById(R.id.content1);
        TextView tvContent2 = (TextView) view.findViewById(R.id.content2);
        TextView tvCancel = (TextView) view.findViewById(R.id.cancel);
        tvMessage.setText(message);
        tvContent1.setText(content1);
        tvContent2.setText(content2);
        tvCancel.setText(cancel);


        popupWindowPhoto = new PopupWindow(view, witht, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindowPhoto.setAnimationStyle(R.style.popupwindow_style);
        popupWindowPhoto.setFocusable(true);
        popupWindowPhoto.setBackgroundDrawable(new BitmapDrawable());
        popupWindowPhoto.setOutsideTouchable(false);
        popupWindowPhoto.update();
        popupWindowPhoto.showAtLocation(new Button(mContext), Gravity.BOTTOM, 0, 0);
        backgroundDim();
        popupWindowPhoto.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundUnDim();
            }
        });

        tvContent1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.oneClick();
                popupWindowPhoto.dismiss();
                popupWindowPhoto = null;
            }
        });
        tvContent2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.twoClick();
                popupWindowPhoto.dismiss();
                popupWindowPhoto = null;
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.cancel();
                popupWindowPhoto.dismiss();
                popupWindowPhoto = null;
            }
        });
    }

    /**
     * Callbacks for initThirdBottomPopupWindow: oneClick and twoClick for the two choices, and
     * cancel only for the cancel entry, not for other dismissals.
     */
    public interface HandlerListenerExpandThrid {
        void cancel();

        void oneClick();

        void twoClick();
    }
}
