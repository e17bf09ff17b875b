/*
 * Shows an image file and lets the user share it to Sina, WeChat, WeChat Moments or QQ, save it,
 * or edit it first in MosaicActivity. onCreate reads the path and flags from the intent and
 * decodes the full bitmap used for sharing. After the first layout pass it shows a downsampled
 * copy sized to the container. initShareContent maps the shareCategory extra to share text, a
 * statistics parent type and a content index, and the later share and statistics calls read these.
 * Channels handled in startFenXiang share right away, while link shares to WeChat or QQ first
 * upload the file through aliYun, finish in elneriaCallBack, and cache the returned link in
 * httpFileUrl.
 */
package com.milaRio.activity.share;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.activity.mosaic.MosaicActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.PermissionUtil;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.internet.core.AliYunUploadFiles;
import com.milaRio.internet.core.ElneriaAliYunUploadCallBack;
import com.milaRio.internet.http.JsonHttpResponseHandler;
import com.milaRio.model.dynamic.ChallengeTaskModel;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.thirdPart.ThirdPartLogin;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.utils.SuperPropertiesUtils;
import com.milaRio.widget.dialog.DialogFactory;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.handler.UMWXHandler;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Share buttons are handled by shareClick; this listener is registered in the shown code only on
 * the mosaic notice close button.
 */
public class ShareToImageAct extends ElneriaActivity implements
        View.OnClickListener {
    private ElneriaApplication app;
    /**
     * Read once in onCreate; comparing their role ids picks the first-person or second-person
     * share text in initShareContent.
     */
    private RoleEntity currentRole, mainRole;

    private ThirdPartLogin thirdPart;
    /**
     * Keys passed to handlerPermission and startFenXiang to choose the channel; they are
     * compile-time constants so they can serve as switch case labels.
     */
    private final int sinaKey = 0;
    private final int weiXinKey = 1;
    private final int weiXinCrileKey = 2;
    private final int qqZoneKey = 3;
    private final int savePhotoKey = 4;
    /**
     * Request code for MosaicActivity; onActivityResult forwards every other request code to
     * UMShareAPI.
     */
    private static final int REQUEST_CODE_MOSAIC = 1;

    /**
     * 分享分类：身体测量-历史详情
     */
    public static final int CATEGORY_DETAIL_BODYMEASURE = 1;
    /**
     * 分享分类：计步器-历史详情
     */
    public static final int CATEGORY_DETAIL_PODEMETER = 2;
    /**
     * 分享分类：体重-历史详情
     */
    public static final int CATEGORY_DETAIL_WEIGHT = 0;
    /**
     * 分享分类：计步器趋势
     */
    public static final int CATEGORY_TREND_PODEMETER = 3;
    /**
     * 分享分类：体重趋势
     */
    public static final int CATEGORY_TREND_WEIGHT = 4;
    /**
     * 分享分类：肌肉率趋势
     */
    public static final int CATEGORY_TREND_MUSCLE = 5;
    /**
     * 分享分类：身体测量趋势
     */
    public static final int CATEGORY_TREND_BODYMEASURE = 6;
    /**
     * 分享分类：健康分析
     */
    public static final int CATEGORY_ANALYZE = 7;
    /**
     * 分享分类：体脂率趋势
     */
    public static final int CATEGORY_TREND_FAT = 8;
    /**
     * 分享分类：发现-微运动
     */
    public static final int CATEGORY_DISCOVER_FITHOT = 9;
    /**
     * 分享分类：宝贝
     */
    public static final int CATEGORY_BABY = 10;

    /**
     * 分享分类key
     */
    public static String SHARECATEGORY = "shareCategory";
    /**
     * Read from the SHARECATEGORY extra, default 0 (CATEGORY_DETAIL_WEIGHT); shareClick and
     * onWXClicked also compare it with 9, which is CATEGORY_DISCOVER_FITHOT.
     */
    private int mShareCategory;

    /**
     * Text sent with the Sina, weinxinNew2 and Moments shares; stays empty for any category
     * initShareContent does not match.
     */
    private String mShareContent;

    /**
     * 分享图片的路径
     */
    private String path;

    private ImageView image;

    /**
     * Full-resolution decode of path that is handed to every share call, separate from the
     * downsampled preview bitmap; recycled in onDestroy.
     */
    private Bitmap bitm;

    /**
     * The type extra, default 0; setTitle shows an icon close button only when it is 1.
     */
    private int type;

    /**
     * Uploader whose results come back through elneriaCallBack, together with the request id
     * string given to asyncUploadShareToAliYun.
     */
    private AliYunUploadFiles aliYun;

    /**
     * Title and description for the link-based WeChat and QQ shares; the category text in
     * mShareContent is not used on those paths.
     */
    private String titel = "有品•ELNERIA 智能健康优品";
    private String content = "超好用超智能的健康秤，快来看看吧";

    /**
     * Forwarded with is_smear_or_not to thirdPart.setParams and
     * SuperPropertiesUtils.staticsStartShare on every share.
     */
    private boolean isScreenShot;

    /**
     * Notice that points at the mosaic entry; its animations stay null when the current role has
     * already seen it.
     */
    private RelativeLayout mosaicNotifyLayout;
    private ScaleAnimation mosaicNotifyShowAm, mosaicNotifyCloseAm;

    /**
     * 分享页面的外部布局
     */
    private RelativeLayout share_img_rl;

    /**
     * 分享的属性值value
     */
    private String shareValue = "";

    /**
     * 是否分享
     */
    private boolean isShare = false;
    /**
     * Set by initShareContent: shareParentType is the parent id of every share statistic, and
     * shareContentIndex goes to setParams and staticsStartShare.
     */
    private int shareContentIndex, shareParentType;

    /**
     * Becomes true once a mosaic edit returns RESULT_OK, so later shares are reported as edited.
     */
    private boolean is_smear_or_not;

    public static String ISTODAY = "isToday";

    /**
     * Order matters here: currentRole must be set before initShareContent and initMosaicNotify
     * read its id, and share_img_rl must be found before initShareContent, which may recolour it.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.win_share_image);
        app = (ElneriaApplication) getApplication();
        currentRole = app.getCurrentRole();
        mainRole = app.getMainRole();
        thirdPart = new ThirdPartLogin(ShareToImageAct.this);
        // The uploader is created once per activity and reports to elneriaCallBack.
        aliYun = new AliYunUploadFiles(this,
                "picoocheadportrait", elneriaCallBack, null);

        image = (ImageView) findViewById(R.id.image);
        path = getIntent().getStringExtra("path");
        if (getIntent() != null) {
            // When these extras are absent, type stays 0 and isScreenShot stays false.
            type = getIntent().getIntExtra("type", 0);
            isScreenShot = getIntent().getBooleanExtra("isScreenShot", false);
        }

        share_img_rl = (RelativeLayout) findViewById(R.id.share_img_rl);

        // The container has no height until it is laid out, and createScaleBitmap divides by that
        // height, so the preview is decoded on the first global layout pass.
        share_img_rl.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // Removed at once so later layout passes do not decode the file again.
                        share_img_rl.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                        image.setImageBitmap(createScaleBitmap());
                    }
                });

        // Decoded without sampling: this full bitmap is what gets shared, whatever the preview
        // shows.
        bitm = BitmapFactory.decodeFile(path);

        setTitle();
        initShareContent();

        initMosaicNotify();
        // The mosaic entry and its divider are made visible for every category.
        findViewById(R.id.mosaic_divide_line).setVisibility(View.VISIBLE);
        findViewById(R.id.share_mosaic).setVisibility(View.VISIBLE);

        //统计
        StatisticsManager.statistics(mApp, 31600, 31601, 13, "");
    }

    /**
     * 马赛克编辑入口提示，每个角色只显示一次
     */
    private void initMosaicNotify() {
        mosaicNotifyLayout = (RelativeLayout) findViewById(R.id.mosaic_notify_layout);

        // The flag is stored per role id; a stored 1 means this role already saw the notice, so
        // the method returns before building any animation.
        if (((Integer) SharedPreferenceUtils.getValue(this, "img_share_mosaic_notify", String.valueOf(currentRole.getRole_id()), Integer.class)) == 1)
            return;
        ImageView closeBt = (ImageView) mosaicNotifyLayout.findViewById(R.id.close);
        closeBt.setOnClickListener(this);
        // Both animations pivot at 90% of the notice width and 92% of its height and scale between
        // 0 and 1 over 300 ms; the show uses overshoot, the close uses anticipation.
        mosaicNotifyShowAm = new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.9f, ScaleAnimation.RELATIVE_TO_SELF, 0.92f);
        mosaicNotifyShowAm.setDuration(300);
        mosaicNotifyShowAm.setInterpolator(new OvershootInterpolator());

        mosaicNotifyCloseAm = new ScaleAnimation(1, 0, 1, 0, ScaleAnimation.RELATIVE_TO_SELF, 0.9f, ScaleAnimation.RELATIVE_TO_SELF, 0.92f);
        mosaicNotifyCloseAm.setDuration(300);
        mosaicNotifyCloseAm.setInterpolator(new AnticipateInterpolator());
        // fillAfter keeps the notice collapsed after the close animation, and onAnimationEnd then
        // hides it and makes the close button unclickable.
        mosaicNotifyCloseAm.setFillAfter(true);
        mosaicNotifyCloseAm.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mosaicNotifyLayout.setVisibility(View.GONE);
                closeBt.setClickable(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        //显示，延时400ms动画
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //发送统计
                StatisticsManager.statistics(mApp, 31600, 31605, 1, "");
                //同一角色只动画显示一次
                SharedPreferenceUtils.putValue(ShareToImageAct.this, "img_share_mosaic_notify", String.valueOf(currentRole.getRole_id()), 1);
                // The flag for this role is written just before the notice is shown, so it counts
                // as seen even if the user leaves during the animation.
                mosaicNotifyLayout.setVisibility(View.VISIBLE);
                mosaicNotifyLayout.startAnimation(mosaicNotifyShowAm);
            }
        }, 400);
    }

    /**
     * The first decode reads only the bounds. The height ratio is rounded to the nearest integer
     * for inSampleSize: a 3000 px tall image in a 1000 px container gives scale 3.0 and
     * inSampleSize 3, and 2.4 gives 2. Images no taller than the container decode at full size.
     * The decoder may round the sample size down to a power of two.
     */
    private Bitmap createScaleBitmap() {
        int imgViewHeight = share_img_rl.getHeight();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        float scale = (float) options.outHeight / imgViewHeight;
        if (scale > 1.0) {
            options.inSampleSize = (int) (scale + 0.5f);
        } else {
            options.inSampleSize = 1;
        }
        ElneriaLog.i("share", "缩放比例" + scale);
        options.inJustDecodeBounds = false;
        Bitmap scaledBitmap = BitmapFactory.decodeFile(path, options);
        return scaledBitmap;
    }

    /**
     * 根据分享分类设置分享文案和统计参数
     */
    private void initShareContent() {
        // Each case sets shareContentIndex, shareParentType and mShareContent. An unmatched
        // category leaves both ids at their earlier values and the text empty. Most cases choose
        // text by whether the current role is the main role, and the weight and body-measure
        // detail cases also use the isToday extra.
        Intent intent = getIntent();
        mShareContent = "";
        mShareCategory = intent.getIntExtra(SHARECATEGORY, 0);
        boolean istoday = intent.getBooleanExtra(ISTODAY, false);
        ElneriaLog.i("share", "种类：" + mShareCategory + "  istoday" + istoday);
        switch (mShareCategory) {
            case CATEGORY_DETAIL_WEIGHT:
                shareContentIndex = 8;
                shareParentType = 30500;
                if (istoday) {
                    if (currentRole.getRole_id() == mainRole.getRole_id()) {
                        mShareContent = "健康生活第一步，从自曝体重开始，是朋友的都别拦我！";
                    } else {
                        mShareContent = "我把它分享出来，是为了让你正是真相，人家说只有真爱才会这样！不要太感动~#请叫我雷锋#";
                    }
                } else {
                    if (currentRole.getRole_id() == mainRole.getRole_id()) {
                        mShareContent = "为了不让脑子里进的水体现在体重上，我决定把体重拿出来晒晒太阳~";
                    } else {
                        mShareContent = "为了不让脑子里进的水体现在体重上，要经常把体重拿出来晒晒太阳~不要太感动~#请叫我雷锋#";
                    }
                }

                break;
            case CATEGORY_DETAIL_BODYMEASURE:
                shareContentIndex = 10;
                shareParentType = 31100;
                if (istoday) {
                    if (currentRole.getRole_id() == mainRole.getRole_id()) {
                        mShareContent = "晒体重有什么了不起，敢报三围才是真英雄，身材好不好，一看就知道";
                    } else {
                        mShareContent = "晒体重有什么了不起，敢报三围才是真英雄，身材好不好，一看就知道！不要太感动~#请叫我雷锋#";
                    }
                } else {
                    if (currentRole.getRole_id() == mainRole.getRole_id()) {
                        mShareContent = "让体围经常出来晒晒太阳，万一蒸发之后变瘦了呢~";
                    } else {
                        mShareContent = "让体围经常出来晒晒太阳，万一蒸发之后变瘦了呢~不要太感动~#请叫我雷锋#";
                    }
                }

                break;
            case CATEGORY_DETAIL_PODEMETER:
                shareContentIndex = 9;
                shareParentType = 30700;

                if (istoday) {
                    mShareContent = "看到这些数字，都觉得自己要变瘦了呢~#坚持，终将收获更好的自己#";
                } else {
                    mShareContent = "看到曾经的自己，又一次动力满满啦！#坚持，终将收获更好的自己# ";
                }

                break;
            case CATEGORY_TREND_PODEMETER:
                shareContentIndex = 14;
                shareParentType = 40104;
                mShareContent = "没有达标的日子，每一天都是灰暗的…（说白了就是懒）#坚持，终将收获更好的自己#";
                break;
            case CATEGORY_TREND_FAT:
                shareContentIndex = 12;
                shareParentType = 40102;
                if (currentRole.getRole_id() == mainRole.getRole_id()) {
                    mShareContent = "不管黑夜白昼，无论变胖变瘦，我都是我，颜色不一样的烟火 ";
                } else {
                    mShareContent = "不管黑夜白昼，无论变胖变瘦，你就是你，颜色不一样的烟火！不要太感动~#请叫我雷锋#";
                }
                break;
            case CATEGORY_ANALYZE:
                shareContentIndex = 16;
                shareParentType = 40200;
                if (currentRole.getRole_id() == mainRole.getRole_id()) {
                    mShareContent = "有了智能秤,妈妈再也不用担心我的身体`";
                } else {
                    mShareContent = "这么贴心的tips，App君你绝壁是爱上你了！不要太感动~#请叫我雷锋#";
                }
                break;
            case CATEGORY_TREND_BODYMEASURE:
                shareContentIndex = 15;
                shareParentType = 40105;
                if (currentRole.getRole_id() == mainRole.getRole_id()) {
                    mShareContent = "不管黑夜白昼，无论变胖变瘦，我都是我，颜色不一样的烟火";
                } else {
                    mShareContent = "不管黑夜白昼，无论变胖变瘦，你就是你，颜色不一样的烟火！不要太感动~#请叫我雷锋#";
                }
                break;
            case CATEGORY_TREND_MUSCLE:
                shareContentIndex = 13;
                shareParentType = 40103;
                if (currentRole.getRole_id() == mainRole.getRole_id()) {
                    mShareContent = "要不是想显摆一下身材好，谁会没事儿分享这个？";
                } else {
                    mShareContent = "要不是想显摆一下身材好，谁会没事儿分享这个？！不要太感动~#请叫我雷锋#";
                }
                break;
            case CATEGORY_TREND_WEIGHT:
                shareContentIndex = 11;
                shareParentType = 40101;
                if (currentRole.getRole_id() == mainRole.getRole_id()) {
                    mShareContent = "不管黑夜白昼，无论变胖变瘦，我都是我，颜色不一样的烟火";
                } else {
                    mShareContent = "不管黑夜白昼，无论变胖变瘦，你就是你，颜色不一样的烟火！不要太感动~#请叫我雷锋#";
                }
                break;
            case CATEGORY_DISCOVER_FITHOT:
                shareContentIndex = 22;
                shareParentType = 60300;
                // The fit-hot and baby categories take their text from the content extra instead
                // of a fixed string.
                mShareContent = getIntent().getStringExtra("content");
                String bgColor = getIntent().getStringExtra("backgroundColor");
                // Picks the other of two tones: a backgroundColor extra of exactly #ffffff gives
                // #eeeff3, and any other value gives #ffffff; the result is applied to the
                // container and the bottom bar.
                int color = Color.parseColor(bgColor.equals("#ffffff") ? "#eeeff3" : "#ffffff");

                share_img_rl.setBackgroundColor(color);
                findViewById(R.id.share_bottom_ll).setBackgroundColor(color);

                findViewById(R.id.divide_line).setVisibility(View.VISIBLE);
                break;
            case CATEGORY_BABY:
                shareContentIndex = 24;
                shareParentType = 40101;
                mShareContent = getIntent().getStringExtra("content");
                break;
        }
        // Pushed to thirdPart even when no case matched.
        thirdPart.setShareParentType(shareParentType);
    }

    @SuppressLint("NewApi")
    public void shareClick(View v) {
        // Set for any button, the mosaic entry included; finish() records statistic 7 when it is
        // true and 8 otherwise.
        isShare = true;

        switch (v.getId()) {

            case R.id.share_mosaic://马赛克编辑
                // If the notice is still showing, tapping the entry also collapses it and records
                // a different statistic.
                if (mosaicNotifyLayout.getVisibility() == View.VISIBLE) {
                    mosaicNotifyLayout.startAnimation(mosaicNotifyCloseAm);
                    //发送统计
                    StatisticsManager.statistics(mApp, 31600, 31607, 1, "");
                } else {
                    //发送统计
                    StatisticsManager.statistics(mApp, 31600, 31602, 1, "");
                }
                Intent intent = new Intent(this, MosaicActivity.class);
                intent.putExtra("path", path);
                // The edited image comes back through onActivityResult.
                startActivityForResult(intent, REQUEST_CODE_MOSAIC);
                break;
            case R.id.share_sina:
                // Returns before any share or statistic whenever ModUtils.isFastDoubleClick() is
                // true.
                if (ModUtils.isFastDoubleClick()) {
                    return;
                }
                handlerPermission(sinaKey);
                // 统计新浪分享
                StatisticsManager.statistics(mApp, shareParentType, 1, 1, shareValue);
                break;
            case R.id.share_save:
                if (ModUtils.isFastDoubleClick()) {
                    return;
                }
                handlerPermission(savePhotoKey);
                StatisticsManager.statistics(mApp, shareParentType, 4, 1, shareValue);
                break;
            case R.id.share_weixin:// 微信
                if (ModUtils.isFastDoubleClick()) {
                    return;
                }
                // The WeChat statistic and shareNumber run only when onWXClicked returns true,
                // that is, when a share or an upload actually started.
                if (!onWXClicked()) {
                    return;
                }
                StatisticsManager.statistics(mApp, shareParentType, 2, 1, shareValue);
                shareNumber();
                break;

            case R.id.share_weifriend:// 微信朋友圈
                if (ModUtils.isFastDoubleClick()) {
                    return;
                }
                handlerPermission(weiXinCrileKey);
                StatisticsManager.statistics(mApp, shareParentType, 6, 1, shareValue);
                break;

            case R.id.share_qq:// QQ
                if (ModUtils.isFastDoubleClick()) {
                    return;
                }
                // Weight detail (0) and category 9 go through startFenXiang with a fixed link;
                // every other category needs a hosted image URL.
                if (mShareCategory == CATEGORY_DETAIL_WEIGHT
                        || 9 == mShareCategory) {
                    handlerPermission(qqZoneKey);
                } else {
                    // A cached http URL lets QQ share at once. Otherwise the image is uploaded
                    // first, and the share continues from elneriaCallBack case 3.
                    if (!"".equals(httpFileUrl)
                            && httpFileUrl.startsWith("http")) {

                        thirdPart.shareQQ(ShareToImageAct.this, bitm,
                                titel, content, httpFileUrl);

                    } else {
                        showLoading();
                        aliYun.asyncUploadShareToAliYun(path, "3");
                    }
                }

                // Recorded whether the share starts now or waits for the upload.
                StatisticsManager.statistics(mApp, shareParentType, 3, 1, shareValue);
                break;

            default:
                break;
        }

    }

    /**
     * 微信分享；未获得存储权限或未安装微信时返回false
     */
    private boolean onWXClicked() {
        // From API 23 on, storage permission is checked first; if it is missing, it is requested
        // with code 7 and false is returned, so the user must tap again after granting. Below 23
        // the same install check and share steps run without the permission check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (PermissionUtil.checkPermissions(this, permissions)) {
                UMWXHandler wxHandler = new UMWXHandler();
                // A new handler is built on each tap to ask isInstall(); when it reports false a
                // toast is shown and false is returned.
                wxHandler.onCreate(app, new PlatformConfig.APPIDPlatform(SHARE_MEDIA.WEIXIN));
                if (wxHandler.isInstall()) {
                    // A link left by an earlier upload is reused, which skips the upload.
                    if (!"".equals(httpFileUrl) && httpFileUrl.startsWith("http")) {
                        thirdPart.weinxinNew(ShareToImageAct.this, bitm, titel, content, httpFileUrl);
                    } else {
                        // Category 9 shares the bitmap to WeChat directly. Every other category
                        // needs a hosted URL, so it is uploaded first and the share continues from
                        // elneriaCallBack case 1.
                        if (9 == mShareCategory) {
                            startFenXiang(weiXinKey);
                        } else {
                            showLoading();
                            aliYun.asyncUploadShareToAliYun(path, "1");
                        }
                    }
                } else {
                    Toast.makeText(app, app.getString(R.string.aboutp_error),
                            Toast.LENGTH_SHORT).show();
                    return false;
                }

            } else {
                PermissionUtil.requestPermissions(this, permissions, 7);
                return false;
            }
        } else {
            UMWXHandler wxHandler = new UMWXHandler();
            wxHandler.onCreate(app, new PlatformConfig.APPIDPlatform(SHARE_MEDIA.WEIXIN));
            if (wxHandler.isInstall()) {
                if (!"".equals(httpFileUrl) && httpFileUrl.startsWith("http")) {
                    thirdPart.weinxinNew(ShareToImageAct.this, bitm, titel, content, httpFileUrl);
                } else {
                    if (9 == mShareCategory) {
                        startFenXiang(weiXinKey);
                    } else {
                        showLoading();
                        aliYun.asyncUploadShareToAliYun(path, "1");
                    }
                }
            } else {
                Toast.makeText(app, app.getString(R.string.aboutp_error),
                        Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    /**
     * 微信分享任务接口调用
     */
    private void shareNumber() {
        // Reports the WeChat share task only when the shareType extra is weightDetailsActShare,
        // the current role is the main role and the user's vip type is 6; in every other case it
        // does nothing.
        if (getIntent() != null
                && getIntent().getStringExtra("shareType").equals(
                "weightDetailsActShare")
                && app.getCurrentRole().getRole_id() == app.getMainRole()
                .getRole_id()
                && app.getCurrentUser().getVipType() == 6) {
            ChallengeTaskModel mChallengeTaskModel = new ChallengeTaskModel(
                    ShareToImageAct.this);
            mChallengeTaskModel.requestEndTastShareWeixin(
                    app.getCurrentUser().getUser_id(),
                    app.getMainRole().getRole_id(), -1, 1, null);

        }
    }

    /**
     * Reads file_url from the JSON response into httpFileUrl and shares it to WeChat; an empty
     * value resets the cache to "" and shows an error toast. Both failure overloads show the
     * share-failed toast, and loading is dismissed on every path, a JSONException included.
     */
    private JsonHttpResponseHandler httpHandler = new JsonHttpResponseHandler() {
        @Override
        public void onFailure(Throwable e, JSONObject errorResponse) {
            ElneriaLog.i("http", "失败了:" + errorResponse);
            ElneriaToast.showBlackToast(ShareToImageAct.this,
                    getString(R.string.share_field));
            dissMissLoading();
        }

        @Override
        public void onFailure(Throwable e, String errorResponse) {
            ElneriaToast.showBlackToast(ShareToImageAct.this,
                    getString(R.string.share_field));
            dissMissLoading();
        }

        @Override
        public void onSuccess(int statusCode, JSONObject responseBody) {
            ResponseEntity entity = new ResponseEntity(responseBody);
            ElneriaLog.i("http", "成功了:" + entity.toString());
            try {
                httpFileUrl = entity.getResp().getString("file_url");
                if (TextUtils.isEmpty(httpFileUrl)) {
                    httpFileUrl = "";
                    ElneriaToast
                            .showBlackToast(ShareToImageAct.this, "服务器出错");
                } else {
                    thirdPart.weinxinNew(ShareToImageAct.this, bitm, titel,
                            content, httpFileUrl);
                }
                ElneriaLog.i("share", "返回了" + httpFileUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            dissMissLoading();
        }

    };

    /**
     * Same flow as httpHandler, except that a non-empty file_url is shared to QQ.
     */
    private JsonHttpResponseHandler httpHandler_qq = new JsonHttpResponseHandler() {
        @Override
        public void onFailure(Throwable e, JSONObject errorResponse) {
            ElneriaLog.i("http", "失败了:" + errorResponse);
            ElneriaToast.showBlackToast(ShareToImageAct.this,
                    getString(R.string.share_field));
            dissMissLoading();
        }

        @Override
        public void onFailure(Throwable e, String errorResponse) {
            ElneriaToast.showBlackToast(ShareToImageAct.this,
                    getString(R.string.share_field));
            dissMissLoading();
        }

        @Override
        public void onSuccess(int statusCode, JSONObject responseBody) {
            ResponseEntity entity = new ResponseEntity(responseBody);
            ElneriaLog.i("http", "成功了:" + entity.toString());
            try {
                httpFileUrl = entity.getResp().getString("file_url");
                if (TextUtils.isEmpty(httpFileUrl)) {
                    httpFileUrl = "";
                    ElneriaToast
                            .showBlackToast(ShareToImageAct.this, "服务器出错");
                } else {
                    thirdPart.shareQQ(ShareToImageAct.this, bitm, titel,
                            content, httpFileUrl);
                }
                ElneriaLog.i("share", "返回了" + httpFileUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            dissMissLoading();
        }

    };

    /**
     * 上传成功后的文件外链地址
     */
    private String httpFileUrl = "";

    /**
     * Completes the uploads started by onWXClicked and shareClick. The request id selects the
     * channel: "1" shares the link to WeChat and "3" to QQ, each after setParams and
     * staticsStartShare with channel 1 or 4 respectively.
     */
    private ElneriaAliYunUploadCallBack elneriaCallBack = new ElneriaAliYunUploadCallBack() {

        @Override
        public void onSuccess(PutObjectRequest request, PutObjectResult result,
                              String reqestid, String backUrl) {
            // Cached before the switch, so even an unmatched id leaves the link ready for the next
            // tap to share without uploading.
            httpFileUrl = backUrl;
            dissMissLoading();
            switch (Integer.parseInt(reqestid)) {
                case 1:
                    if (null != thirdPart) {
                        thirdPart.setParams(isScreenShot, is_smear_or_not, shareContentIndex, 1);
                        //分享微信
                        SuperPropertiesUtils.staticsStartShare(1, shareContentIndex, isScreenShot, is_smear_or_not);

                        thirdPart.weinxinNew(ShareToImageAct.this, bitm,
                                titel, content, backUrl);
                    }
                    break;
                case 3:
                    if (null != thirdPart) {
                        //分享QQ
                        SuperPropertiesUtils.staticsStartShare(4, shareContentIndex, isScreenShot, is_smear_or_not);

                        thirdPart.setParams(isScreenShot, is_smear_or_not, shareContentIndex, 4);
                        thirdPart.shareQQ(ShareToImageAct.this, bitm, titel,
                                content, backUrl);
                    }

                    break;
                default:
                    break;
            }
            Log.i("elneriaCallBack", "reqestid=" + reqestid + "----backUrl="
                    + backUrl);
        }

        // Any upload failure shows the share-failed toast and dismisses loading; httpFileUrl keeps
        // whatever value it held before.
        @Override
        public void onFailured(PutObjectRequest request,
                               ClientException clientExcepion, ServiceException serviceException,
                               String reqid) {
            ElneriaLog.i("elneriaError", clientExcepion != null ? clientExcepion
                    .getMessage() : "-----"
                    + (serviceException != null ? serviceException.getMessage()
                    : ""));
            ElneriaToast.showBlackToast(ShareToImageAct.this,
                    getString(R.string.share_field));
            dissMissLoading();
        }
    };

    /**
     * Re-encodes image as JPEG starting at quality 100 and lowering it by 4 per pass until the
     * output fits maxSize KB. With maxSize 50 and 120 KB at quality 100, it retries at 96, 92 and
     * so on, and stops at the first quality whose output is 50 KB or less.
     */
    public static byte[] compressBitmap(Bitmap image, float maxSize) {// 图像压缩
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        image.compress(Bitmap.CompressFormat.JPEG, options, baos);

        // Size is compared in kilobytes as a float, so 51300 bytes counts as about 50.1 KB and
        // still exceeds a maxSize of 50.
        while (baos.toByteArray().length / 1024f > maxSize) {
            options -= 4;
            // The stream is cleared before each re-encode so that only the newest attempt is
            // measured.
            baos.reset();
            if (options <= 0) {
                break;
            } else {
                image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            }
        }
        return baos.toByteArray();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the shared bitmap; the preview bitmap in the ImageView is a separate object and is
        // not recycled here.
        if (null != bitm) {
            bitm.recycle();
            bitm = null;
        }
    }

    /**
     * Shrinks bitMap until its quality-100 JPEG fits maxSize KB, dividing both sides by the square
     * root of the size ratio so the aspect ratio holds. With 400 KB and maxSize 100 the ratio is
     * 4, so width and height are halved, leaving about a quarter of the pixels; the loop then
     * measures again and repeats while the result is still too large.
     */
    private static Bitmap imageZoom(Bitmap bitMap, double maxSize) {
        // 将bitmap放至数组中，意在bitmap的大小（与实际读取的原文件要大）
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitMap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        // 将字节换成KB
        double mid = b.length / 1024;
        // 判断bitmap占用空间是否大于允许最大空间 如果大于则压缩 小于则不压缩
        while (mid > maxSize) {
            // 获取bitmap大小 是允许最大大小的多少倍
            double i = mid / maxSize;
            // 开始压缩 此处用到平方根 将宽带和高度压缩掉对应的平方根倍
            // （1.保持刻度和高度和原bitmap比率一致，压缩后也达到了最大大小占用空间的大小）
            bitMap = zoomImage(bitMap, bitMap.getWidth() / Math.sqrt(i),
                    bitMap.getHeight() / Math.sqrt(i));
            // Integer division truncates to whole kilobytes before widening to double, so 102399
            // bytes counts as 99 KB.
            mid = bmpToByteArray(bitMap).length / 1024;
        }
        return bitMap;
    }

    /**
     * Builds a new bitmap from the whole source rectangle through a scaling matrix with filtering
     * on; 1000×800 scaled to 500×400 gives factors 0.5 and 0.5.
     */
    public static Bitmap zoomImage(Bitmap bgimage, double newWidth,
                                   double newHeight) {
        // 获取这个图片的宽和高
        float width = bgimage.getWidth();
        float height = bgimage.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 计算宽高缩放率
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
                (int) height, matrix, true);
        return bitmap;
    }

    /**
     * Encodes at quality 100, the same setting imageZoom uses for its first measurement; a failure
     * to close the stream is only printed.
     */
    private static byte[] bmpToByteArray(Bitmap bmp) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 分享跳出页面
     *
     * @param type
     *            跳出方式
     */
    public void startFenXiang(int type) {
        // Each channel calls setParams and staticsStartShare with the same channel number: 1
        // WeChat, 2 Moments, 3 Sina, 4 QQ; saving uses 5, in the statistics only. Sina, WeChat and
        // Moments share bitm together with mShareContent.
        switch (type) {
            case sinaKey:
                thirdPart.setParams(isScreenShot, is_smear_or_not, shareContentIndex, 3);
                //分享微博
                SuperPropertiesUtils.staticsStartShare(3, shareContentIndex, isScreenShot, is_smear_or_not);

                thirdPart.shareSina(ShareToImageAct.this, bitm, mShareContent);
                break;
            // This QQ path passes bitm with a fixed link rather than an uploaded URL; shareClick
            // routes categories 0 and 9 here.
            case qqZoneKey:
                SuperPropertiesUtils.staticsStartShare(4, shareContentIndex, isScreenShot, is_smear_or_not);

                thirdPart.setParams(isScreenShot, is_smear_or_not, shareContentIndex, 4);

                thirdPart.shareQQ(ShareToImageAct.this, bitm,
                        "http://t.cn/R5JN7ee");

                break;
            case weiXinKey:
                thirdPart.setParams(isScreenShot, is_smear_or_not, shareContentIndex, 1);
                //分享微信
                SuperPropertiesUtils.staticsStartShare(1, shareContentIndex, isScreenShot, is_smear_or_not);

                // weinxinNew2 takes no URL, so this path needs no upload, unlike the weinxinNew
                // calls.
                thirdPart.weinxinNew2(ShareToImageAct.this, bitm,
                        mShareContent);
                break;
            case weiXinCrileKey:
                thirdPart.setParams(isScreenShot, is_smear_or_not, shareContentIndex, 2);
                //分享微信朋友圈
                SuperPropertiesUtils.staticsStartShare(2, shareContentIndex, isScreenShot, is_smear_or_not);
                thirdPart.weinxinCircle(ShareToImageAct.this, bitm, mShareContent);
                break;
            case savePhotoKey:
                try {
                    // Start and success are recorded before savePoto runs; only the
                    // StatisticsManager value tells success ("1") apart from an exception ("0").
                    SuperPropertiesUtils.staticsStartShare(5, shareContentIndex, isScreenShot, is_smear_or_not);
                    SuperPropertiesUtils.staticsResultOfShare(true, 5, shareContentIndex, isScreenShot, is_smear_or_not);
                    ModUtils.savePoto(ShareToImageAct.this, bitm);
                    StatisticsManager.statistics(mApp, shareParentType, 4, 1, "1");
                } catch (Exception e) {
                    StatisticsManager.statistics(mApp, shareParentType, 4, 1, "0");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ElneriaLog.i("result", "onActivityResult");
        // A mosaic result replaces path and the shared bitmap, redraws the preview, and tags later
        // statistics with shareValue mosaic; a cancelled edit changes nothing.
        if (requestCode == REQUEST_CODE_MOSAIC) {//马赛克编辑
            if (resultCode == RESULT_OK) {
                path = data.getStringExtra("path");
                bitm = BitmapFactory.decodeFile(path);
                image.setImageBitmap(createScaleBitmap());
                shareValue = "mosaic";
                is_smear_or_not = true;
            }
        } else {//第三方回调
            // All other results are forwarded to UMShareAPI.
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void finish() {
        // The closing statistic is recorded after super.finish(), and overridePendingTransition
        // follows finish() so that it replaces the exit animation.
        super.finish();
        if (isShare) {
            StatisticsManager.statistics(mApp, shareParentType, 7, 1, "");
        } else {
            StatisticsManager.statistics(mApp, shareParentType, 8, 1, "");
        }
        overridePendingTransition(R.anim.activity_dwon, R.anim.dialog_exit);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void setTitle() {
        // For category 9 this bottom bar colour is overwritten by initShareContent, which onCreate
        // calls afterwards.
        findViewById(R.id.share_bottom_ll).setBackgroundColor(getResources().getColor(R.color.title_background_color_old));
        TextView txtTitle = (TextView) findViewById(R.id.title_middle);
        txtTitle.setText(R.string.share);
        ModUtils.setTypeface(this, txtTitle, "Regular.otf");
        TextView titLeft = (TextView) findViewById(R.id.title_left);
        if (type == 1) {
            titLeft.setBackgroundResource(R.drawable.icon_close_white);
        } else {
            titLeft.setBackground(null);
            titLeft.setText(getString(R.string.button_close));
        }
        titLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Passes 1000L to isFastDoubleClick, unlike the other taps, which use the
                // no-argument form.
                if (ModUtils
                        .isFastDoubleClick(1000L)) {
                    return;
                }
                finish();
            }
        });
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initController() {
    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View view) {
        // Taps are ignored whenever ModUtils.isFastDoubleClick() is true.
        if (ModUtils.isFastDoubleClick())
            return;
        switch (view.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.close:
                // Plays the close animation; its end listener hides the notice and disables this
                // button.
                mosaicNotifyLayout.startAnimation(mosaicNotifyCloseAm);
                break;
            default:
                break;
        }
    }

    /**
     * On API 23 and above the share runs only if storage permission is already granted; otherwise
     * the permission is requested with code 7 and the tap does nothing more, so the user must tap
     * again. Older versions share at once.
     */
    private void handlerPermission(int shareType) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (PermissionUtil.checkPermissions(this, permissions)) {
                startFenXiang(shareType);
            } else {
                PermissionUtil.requestPermissions(this, permissions, 7);
            }
        } else {
            startFenXiang(shareType);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 7:
                // After a denial, the permission dialog appears only when
                // shouldShowRequestPermissionRationale returns false; a grant starts no share by
                // itself.
                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        DialogFactory.showPermissionDialog(this, getString(R.string.permission_storage), Manifest.permission.WRITE_EXTERNAL_STORAGE, 1, true);
                    }
                }
                break;
        }
    }
}
