/*
 * Shows one-time guide overlays chosen by a guide id, launched from other screens through the
 * static startSelf overloads. All three overloads require a non-null app whose current user has
 * Latin. Two of them also need the main role's id to match, and two skip guides already marked as
 * shown. They pass screen coordinates or rectangles and switch off the launch animation. setView
 * inflates the layout for the id and records the guide as shown in SharedPreferences, which
 * showed() reads. The overlay closes on a button tap, a configuration change, or a resume while
 * another tab is active, and onDestroy calls the static close listener.
 */
package com.milaRio.activity.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.SharedPreferenceUtils;

import java.util.ArrayList;

public class GuideActivity extends ElneriaActivity implements
        View.OnClickListener {
    /**
     * Intent extra keys; GUIDEID is also the SharedPreferences name and the prefix of the
     * shown-flag keys.
     */
    public static final String X = "X";
    public static final String Y = "Y";
    public static final String RECTF = "rects";
    public static final String RECTF2 = "rectF2";
    public static final String GUIDEID = "GuideID";
    /**
     * Static, so any instance's onDestroy calls the listener set last, and it outlives each
     * instance.
     */
    public static onCloseListener mListener;
    /**
     * Guide ids that setView dispatches on; any other id falls back to the TREND layout.
     */
    public static final int TREND = 0;
    public static final int TREND_2 = 1;
    public static final int TREND_1 = 30;
    public static final int WEIGHT_RECORD = 2;

    private int mGuideID;
    /**
     * Set only by trend1 and trend2; it makes onResume close the guide when clickFragment is not
     * 1.
     */
    private boolean needClear;

    private LayoutInflater mInflater;
    private View view;
    private Button mBtnIKnow;
    private ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();

    interface onCloseListener {
        void onClose();
    }

    private void recycledBitmaps() {
        // Recycles each bitmap not already recycled, then empties the list so a second call does
        // nothing.
        for (Bitmap bitmap : bitmaps) {
            if (!bitmap.isRecycled() && bitmap != null)
                bitmap.recycle();
        }
        if (bitmaps.size() > 0)
            bitmaps.clear();
    }


    /**
     * 判断该引导是否已展示过
     */
    public static final boolean showed(Context mContext, long roleId,
                                       int guideID) {
        // The key is "GuideID" + roleId + "_" + guideID; for role 12 and guide 1 that gives
        // "GuideID12_1".
        Boolean result = (Boolean) SharedPreferenceUtils.getValue(
                mContext, GUIDEID, GUIDEID + roleId + "_"
                        + guideID, Boolean.class);
        return result;
    }

    /**
     * Does not check showed(), so this guide can reappear. The Activity cast means context must be
     * an Activity.
     */
    public static final void startSelf(Context context,
                                       long roleId, int guideID, int x, int y) {
        ElneriaApplication mApp = AppUtil.getApp(context);
        if (null != mApp && mApp.getCurrentUserHasLatin() && mApp.getMainRole().getRole_id() == roleId) {
            Intent intent = new Intent();
            intent.setClass(context, GuideActivity.class);
            intent.putExtra(GUIDEID, guideID);
            intent.putExtra(X, x);
            intent.putExtra(Y, y);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(-1, -1);
        }
    }

    /**
     * Launches only when the rect has positive width and height; an empty rect leaves the guide
     * unshown and unmarked.
     */
    public static final void startSelf(Context context,
                                       long roleId, int guideID, Rect rect) {
        ElneriaApplication mApp = AppUtil.getApp(context);
        if (null != mApp && mApp.getCurrentUserHasLatin() && mApp.getMainRole().getRole_id() == roleId && !showed(context, roleId,
                guideID)) {
            Intent intent = new Intent();
            intent.setClass(context, GuideActivity.class);
            if (rect.width() > 0 && rect.height() > 0) {
                intent.putExtra(RECTF, rect);
                intent.putExtra(GUIDEID, guideID);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(-1, -1);
            }
        }
    }

    /**
     * Unlike the other overloads, it does not compare roleId with the main role, and it needs both
     * rects to be non-empty.
     */
    public static final void startSelf(Context context,
                                       long roleId, int guideID, Rect rect, Rect rect2) {
        ElneriaApplication mApp = AppUtil.getApp(context);
        if (null != mApp &&mApp.getCurrentUserHasLatin() && !showed(context, roleId,
                guideID)) {
            Intent intent = new Intent();
            intent.setClass(context, GuideActivity.class);
            if (rect.width() > 0 && rect.height() > 0
                    && rect2.width() > 0 && rect2.height() > 0) {
                intent.putExtra(RECTF, rect);
                intent.putExtra(RECTF2, rect2);
                intent.putExtra(GUIDEID, guideID);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(-1, -1);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mInflater = LayoutInflater.from(this);
        // setView reads the guide id from the intent extras, so the launching intent must carry
        // extras.
        setView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mApp.clickFragment != 1 && needClear) {
            finish();
        }
    }

    private void initView() {
        mBtnIKnow = (Button) findViewById(R.id.btn_i_know);
        mBtnIKnow.setOnClickListener(this);

    }

    /**
     * The cast needs the image background to be an AnimationDrawable; the animation starts as soon
     * as the view is inflated.
     */
    private View trend1(final Intent intent) {
        needClear = true;
        View win = mInflater.inflate(R.layout.win_guide_trend, null);
        ImageView image = (ImageView) win
                .findViewById(R.id.guide_trend_image);
        // 通过image的background属性获取到animationDrawable对象
        AnimationDrawable animationDrawable = (AnimationDrawable) image
                .getBackground();
        // 开始动画
        animationDrawable.start();
        return win;
    }

    private View trend(final Intent intent) {
        View win = mInflater.inflate(R.layout.win_guide_trend3, null);
        return win;
    }

    @SuppressWarnings("deprecation")
    private View trend2(final Intent intent) {
        needClear = true;
        final View win = mInflater.inflate(R.layout.win_guide_trend_shiduan, null);
        final TextView tv_guide = (TextView) win.findViewById(R.id.tv_guide);
        // Colours the red-marked substring of the confirm text with the given colour.
        tv_guide.setText(ModUtils.setTextColor(this,
                getString(R.string.trend_pop_confirm_content),
                new String[]{
                        getString(R.string.trend_pop_confirm_content_red)},
                Color.parseColor("#cf9979")));

        ViewTreeObserver vto = tv_guide.getViewTreeObserver();
        // The text height is known only after layout, so the listener waits for one pass and
        // removes itself to run once. The top margin is y minus the height minus 10, so with y 500
        // and height 60 the margin is 430 and the text ends 10 px above y.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                tv_guide.getViewTreeObserver().removeGlobalOnLayoutListener(
                        this);
                final int gviewH = tv_guide.getHeight();
                int x = intent.getIntExtra(X, 0);
                int y = intent.getIntExtra(Y, 0);
                // 将提示文字放在给定纵坐标的上方
                RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) tv_guide
                        .getLayoutParams();
                rl.topMargin = y - gviewH - 10;
                tv_guide.setLayoutParams(rl);
            }
        });

        return win;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(GUIDEID, mGuideID);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // A configuration change closes the guide instead of rebuilding it, after freeing the
        // bitmaps.
        recycledBitmaps();

        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_i_know:
                SharedPreferenceUtils.putValue(this, "weight_record",
                        "weight_record_click", true);
                break;
        }

        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Only the weight record guide returns RESULT_OK with its intent and plays the exit
        // animation; the others close without an animation.
        if (mGuideID == WEIGHT_RECORD) {
            setResult(RESULT_OK, getIntent());
            overridePendingTransition(-1, R.anim.dialog_exit);
        } else
            overridePendingTransition(-1, -1);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        recycledBitmaps();

        if (null != mListener) {
            mListener.onClose();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Rebuilds the guide view and records the shown flag again.
        setView();
    }

    private void setView() {
        ElneriaApplication mApp = AppUtil.getApp(this);
        mGuideID = getIntent().getExtras().getInt(GUIDEID);
        switch (mGuideID) {
            case TREND:
                view = trend(getIntent());
                break;
            case TREND_1:
                view = trend1(getIntent());
                break;
            case TREND_2:
                view = trend2(getIntent());
                break;
            case WEIGHT_RECORD:
                view = weightRecord();
                break;
            default:
                view = trend(getIntent());
                break;
        }

        setContentView(view);

        // Marks the guide shown under the app's current role id, the key showed() later checks.
        SharedPreferenceUtils.putValue(this, GUIDEID, GUIDEID
                + mApp.getRole_id() + "_" + mGuideID, true);
    }

    private View weightRecord() {
        View view = mInflater.inflate(R.layout.win_guide_weight_record, null);
        // This layout has its own button, so the listener is attached on the inflated view.
        mBtnIKnow = (Button) view.findViewById(R.id.btn_i_know);
        mBtnIKnow.setOnClickListener(this);
        return view;
    }

    /**
     * These base-class hooks stay empty because setView does all setup.
     */
    @Override
    protected void setTitle() {
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected void initController() {
    }
}
