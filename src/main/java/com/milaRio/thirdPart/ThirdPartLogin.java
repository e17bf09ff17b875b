package com.milaRio.thirdPart;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.baidu.frontia.api.FrontiaAuthorization;
import com.milaRio.utils.SuperPropertiesUtils;
import com.milaRio.utils.TokenSharedPreferenceUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.Map;

/**
 * 第三方登录与分享（友盟）。
 * A login reports thirdPartLoginSuccess(uid, token, type) with type 2 Sina, 3 QQ (13 when
 * authorising an existing account), 5 Baidu, 6 Leyu, 7 JD, 8 WeChat; on failure uid is null and
 * type is 23 (authorisation error), 24 (cancelled) or the platform's type (no login available).
 */
public class ThirdPartLogin {

    public static final int SINA = 2;
    public static final int QQ = 3;
    public static final int BAIDU = 5;
    public static final int LEYU = 6;
    public static final int JD = 7;
    public static final int WEIXIN = 8;
    private static final int QQ_AUTH = 13;
    private static final int AUTH_ERROR = 23;
    private static final int AUTH_CANCEL = 24;

    private thirdPartLoginListener listener;
    private int shareParentType;
    private boolean isScreenShot;
    private boolean isSmear;
    private int shareContentIndex;
    private int shareType;

    public interface thirdPartLoginListener {
        void getUserInfo(ThirdPartModel model);

        void setWeiXinUnionid(String unionid);

        void thirdPartLoginSuccess(String uid, String accessToken, Object type);
    }

    public ThirdPartLogin(Context context) {
    }

    public void setthirdPartLoginListener(thirdPartLoginListener listener) {
        this.listener = listener;
    }

    public void release() {
        listener = null;
    }

    // ----------------------------- 登录

    public void weixinLogin(Activity activity) {
        authorize(activity, SHARE_MEDIA.WEIXIN, WEIXIN);
    }

    public void sina(Activity activity) {
        authorize(activity, SHARE_MEDIA.SINA, SINA);
    }

    /**
     * @param state 0 登录，其他为给已有账号授权
     */
    public void startQQZone(Context context, int state) {
        authorize((Activity) context, SHARE_MEDIA.QQ, state == 0 ? QQ : QQ_AUTH);
    }

    public void addAuth(Context context) {
        startQQZone(context, 1);
    }

    public void startBaidu(Activity activity) {
        noLogin(BAIDU);
    }

    public void loginJD(Activity activity) {
        noLogin(JD);
    }

    public void startLeyu(Activity activity) {
        noLogin(LEYU);
    }

    public void startBaiduLogout(FrontiaAuthorization.MediaType type, Context context) {
        TokenSharedPreferenceUtils.clearBaidu(context);
    }

    private void noLogin(int type) {
        if (listener != null) {
            listener.thirdPartLoginSuccess(null, null, type);
        }
    }

    private void authorize(Activity activity, SHARE_MEDIA platform, final int type) {
        UMShareAPI.get(activity).doOauthVerify(activity, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                if (listener == null) {
                    return;
                }
                if (type == WEIXIN) {
                    listener.setWeiXinUnionid(data.get("unionid"));
                }
                listener.thirdPartLoginSuccess(data.get("uid"), data.get("access_token"), type);
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                if (listener != null) {
                    listener.thirdPartLoginSuccess(null, null, AUTH_ERROR);
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                if (listener != null) {
                    listener.thirdPartLoginSuccess(null, null, AUTH_CANCEL);
                }
            }
        });
    }

    /**
     * 取第三方账号的昵称与头像；取不到时仍回调，只带来源
     */
    public void getUserInfo(Activity activity, SHARE_MEDIA platform, final int type) {
        UMShareAPI.get(activity).getPlatformInfo(activity, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                ThirdPartModel model = new ThirdPartModel();
                model.setType(type);
                model.setName(data.get("name"));
                model.setImgUrl(data.get("iconurl"));
                model.setUnionId(data.get("unionid"));
                userInfo(model);
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                ThirdPartModel model = new ThirdPartModel();
                model.setType(type);
                userInfo(model);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                ThirdPartModel model = new ThirdPartModel();
                model.setType(type);
                userInfo(model);
            }
        });
    }

    private void userInfo(ThirdPartModel model) {
        if (listener != null) {
            listener.getUserInfo(model);
        }
    }

    /**
     * 删除各平台的授权信息
     */
    public void delete(Activity activity) {
        delete(SHARE_MEDIA.SINA, activity);
        delete(SHARE_MEDIA.QQ, activity);
        delete(SHARE_MEDIA.WEIXIN, activity);
    }

    public void delete(SHARE_MEDIA platform, Activity activity) {
        UMShareAPI.get(activity).deleteOauth(activity, platform, null);
    }

    // ----------------------------- 分享

    public void setShareParentType(int shareParentType) {
        this.shareParentType = shareParentType;
    }

    /**
     * 分享结果统计用的参数
     * @param shareType 1 微信 2 朋友圈 3 新浪 4 QQ
     */
    public void setParams(boolean isScreenShot, boolean isSmear, int shareContentIndex, int shareType) {
        this.isScreenShot = isScreenShot;
        this.isSmear = isSmear;
        this.shareContentIndex = shareContentIndex;
        this.shareType = shareType;
    }

    public void shareSina(Activity activity, Bitmap bitmap, String content) {
        shareImage(activity, SHARE_MEDIA.SINA, bitmap, content);
    }

    public void weinxinNew2(Activity activity, Bitmap bitmap, String content) {
        shareImage(activity, SHARE_MEDIA.WEIXIN, bitmap, content);
    }

    public void weinxinCircle(Activity activity, Bitmap bitmap, String content) {
        shareImage(activity, SHARE_MEDIA.WEIXIN_CIRCLE, bitmap, content);
    }

    public void shareQQ(Activity activity, Bitmap bitmap, String url) {
        shareWeb(activity, SHARE_MEDIA.QQ, new UMImage(activity, bitmap), "", "", url);
    }

    public void shareQQ(Activity activity, Bitmap bitmap, String title, String content, String url) {
        shareWeb(activity, SHARE_MEDIA.QQ, new UMImage(activity, bitmap), title, content, url);
    }

    public void weinxinNew(Activity activity, Bitmap bitmap, String title, String content, String url) {
        shareWeb(activity, SHARE_MEDIA.WEIXIN, new UMImage(activity, bitmap), title, content, url);
    }

    public void weinxinNewTwo(Activity activity, String desc, Bitmap bitmap, String title, String url) {
        shareWeb(activity, SHARE_MEDIA.WEIXIN, new UMImage(activity, bitmap), title, desc, url);
    }

    public void weinxinCircleNewTwo(Activity activity, String desc, Bitmap bitmap, String title, String url) {
        shareWeb(activity, SHARE_MEDIA.WEIXIN_CIRCLE, new UMImage(activity, bitmap), title, desc, url);
    }

    public void shareQQNew(Activity activity, Bitmap bitmap, String title, String desc, String url) {
        shareWeb(activity, SHARE_MEDIA.QQ, new UMImage(activity, bitmap), title, desc, url);
    }

    public void shareQQNew(Activity activity, Bitmap bitmap, String title, String desc, String url, String iconUrl) {
        shareWeb(activity, SHARE_MEDIA.QQ, new UMImage(activity, iconUrl), title, desc, url);
    }

    private void shareImage(Activity activity, SHARE_MEDIA platform, Bitmap bitmap, String content) {
        new ShareAction(activity).setPlatform(platform).withText(content)
                .withMedia(new UMImage(activity, bitmap)).setCallback(shareListener).share();
    }

    private void shareWeb(Activity activity, SHARE_MEDIA platform, UMImage thumb, String title, String desc, String url) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(desc);
        web.setThumb(thumb);
        new ShareAction(activity).setPlatform(platform).withMedia(web).setCallback(shareListener).share();
    }

    private final UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            SuperPropertiesUtils.staticsResultOfShare(true, shareType, shareContentIndex, isScreenShot, isSmear);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            SuperPropertiesUtils.staticsResultOfShare(false, shareType, shareContentIndex, isScreenShot, isSmear);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            SuperPropertiesUtils.staticsResultOfShare(false, shareType, shareContentIndex, isScreenShot, isSmear);
        }
    };
}
