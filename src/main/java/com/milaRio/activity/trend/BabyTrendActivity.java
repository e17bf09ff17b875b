/*
 * Shows a baby trend fragment under a title bar with back and share buttons, and fills a share
 * header and footer with the current role's avatar, name and the time the screen opened. onCreate
 * sets the title, commits the fragment, fills the share views and then creates MyHandler. A share
 * tap (after the storage permission check on API 23 and up) hands the fragment's root view and the
 * header and footer to elneriaShareThread. That thread reports back through MyHandler, and
 * handlerShare then opens ShareToImageAct with the image path it received.
 */
package com.milaRio.activity.trend;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milaRio.R;
import com.milaRio.activity.base.ElneriaFragmentActivity;
import com.milaRio.activity.share.ShareToImageAct;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.commonlibrary.util.PermissionUtil;
import com.milaRio.fragment.baby.BabyTrendFragment;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.elneriaShareThread;
import com.milaRio.widget.dialog.DialogFactory;

import java.lang.ref.WeakReference;

/**
 * @ClassName: BabyTrendActivity
 */
public class BabyTrendActivity extends ElneriaFragmentActivity implements View.OnClickListener {
    /**
     * Application object, read in initShare for the current role whose avatar and name go on the
     * share image.
     */
    private ElneriaApplication app;
    private ViewGroup share_bottom;
    private RelativeLayout share_top;
    /**
     * Kept as a field so the share tap can capture this fragment's root view as the body of the
     * image.
     */
    private BabyTrendFragment babyTrendFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_trend);
        app = AppUtil.getApp(BabyTrendActivity.this);
        setTitle();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        babyTrendFragment = new BabyTrendFragment();
        // The transaction is committed asynchronously, so the fragment's view exists only after it
        // runs; a share tap reads it later through getView.
        fragmentTransaction.replace(R.id.fl_content, babyTrendFragment);
        fragmentTransaction.commit();
        initShare();
        initViews();
    }

    @Override
    protected void initController() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        // The handler must exist before the first share tap, because elneriaShareThread gets it as
        // its callback.
        mSharehandler = new MyHandler(this);
    }

    private void initShare() {
        share_top = (RelativeLayout) findViewById(R.id.share_top);
        share_bottom = (ViewGroup) findViewById(R.id.share_bottom);
        SimpleDraweeView head_iv = (SimpleDraweeView) findViewById(R.id.share_headimg);
        RoleEntity role = app.getCurrentRole();
        // The avatar is loaded from the role's portrait URL, and the role's sex is passed along
        // with it.
        ModUtils.initHeadImage(app, head_iv, role.getHead_portrait_url(), role.getSex());
        TextView share_name = (TextView) findViewById(R.id.share_name);
        TextView share_time = (TextView) findViewById(R.id.share_time);
        TextView share_celiang = (TextView) findViewById(R.id.share_celiang);
        // A positive remote user id selects the remark name; zero or below falls back to the
        // role's own name.
        String name = role.getRemote_user_id() > 0 ? role.getRemark_name() : role.getName();
        share_name.setText(name);
        // The timestamp is formatted once, when the activity is created, so the share image shows
        // the opening time rather than the tap time.
        String data = DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "M月d日 HH:mm");
        share_time.setText(data);
        share_celiang.setText(getString(R.string.share_bg_qushi));

    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void setTitle() {
        TextView backImageView = (TextView) findViewById(R.id.title_left);
        TextView picoo_title = (TextView) findViewById(R.id.title_middle);
        ModUtils.setTypeface(this, picoo_title, "Regular.otf");
        picoo_title.setText(R.string.baby_trend_title);
        TextView mShareTextView = (TextView) findViewById(R.id.title_right);
        backImageView.setBackgroundResource(R.drawable.icon_back_black);
        mShareTextView.setBackgroundResource(R.drawable.icon_share_black);
        backImageView.setOnClickListener(this);
        mShareTextView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.title_right:
                // 分享
                if (Build.VERSION.SDK_INT >= 23) {
                    String permissions[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    if (!PermissionUtil.checkPermissions(BabyTrendActivity.this, permissions)) {
                        // Request code 7 is the value onRequestPermissionsResult checks for.
                        PermissionUtil.requestPermissions(BabyTrendActivity.this, permissions, 7);
                    } else {
                        // The fragment view becomes the image body, framed by share_top and
                        // share_bottom on a #2f2f57 background; the result comes back on
                        // mSharehandler.
                        new elneriaShareThread(BabyTrendActivity.this, mSharehandler, getElneriaLoading()).shareNotOnThread(babyTrendFragment.getView(), share_top, share_bottom, Color.parseColor("#2f2f57"));
                    }
                } else {
                    new elneriaShareThread(BabyTrendActivity.this, mSharehandler, getElneriaLoading()).shareNotOnThread(babyTrendFragment.getView(), share_top, share_bottom, Color.parseColor("#2f2f57"));
                }

                break;
            default:
                break;
        }
    }


    Handler mSharehandler;

    /**
     * msg.obj must be the image path as a String; the loading dialog that was passed to the share
     * thread is dismissed here first.
     */
    private void handlerShare(Message msg) {
        getElneriaLoading().dismiss();
        String path = (String) msg.obj;
        String content = "";
        Intent intent = new Intent(this, ShareToImageAct.class);
        // 传递分享图片路径
        intent.putExtra("path", path);
        // The share text rotates by the clock: for example, 999 ms gives 999 % 3 = 0 (weight
        // text), 1000 gives 1 (height text), and 1001 gives 2 (head text).
        content = System.currentTimeMillis() % 3 == 0 ? getString(R.string.fenxiang_qushi_baby_weight)
                : System.currentTimeMillis() % 3 == 1 ? getString(R.string.fenxiang_qushi_baby_height) : getString(R.string.fenxiang_qushi_baby_head);
        intent.putExtra("shareType", "weightTrendShare");
        intent.putExtra("shareParentType", "weightTrend");
        intent.putExtra("titel", getString(R.string.fenxiang_titel2));
        intent.putExtra("content", content);
        intent.putExtra("color", 1);
        // Share category 10 goes with the weight-trend type keys above for the baby screen.
        intent.putExtra(ShareToImageAct.SHARECATEGORY, 10);
        startActivity(intent);
        overridePendingTransition(R.anim.dialog_enter, R.anim.activity_up);
    }

    /**
     * Static, and holds the activity only through a WeakReference, so a queued share message does
     * not keep a finished activity in memory.
     */
    private static class MyHandler extends Handler {
        WeakReference<BabyTrendActivity> reference;

        MyHandler(BabyTrendActivity act) {
            reference = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message is forwarded to handlerShare, whatever its what value.
            reference.get().handlerShare(msg);
        }
    }

    //申请权限返回
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 7) {

            // An empty result array means the request was cancelled, so it counts as a denial.
            if (grantResults.length <= 0
                    || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // After a denial, a false rationale flag means the system will not show the prompt
                // again, so the app's own storage-permission dialog is shown instead.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    DialogFactory.showPermissionDialog(BabyTrendActivity.this, getString(R.string.permission_storage), Manifest.permission.WRITE_EXTERNAL_STORAGE, 1, true);
                }
                return;
            }

        }
    }
}
