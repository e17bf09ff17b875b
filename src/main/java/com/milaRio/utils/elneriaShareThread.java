/*
 * Captures a view or screenshot as an image file path after a fixed delay, then forwards that path
 * to a Handler, which by default opens ShareToImageAct with it. Each delayed task is posted
 * through a Handler created on the calling thread, so the capture runs on that thread's Looper.
 * The constructor decides the receiver: one takes the caller's Handler and leaves entity null, and
 * the other keeps the built-in handler plus the ShareEntity that handler reads.
 */
package com.milaRio.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.milaRio.R;
import com.milaRio.activity.share.ShareToImageAct;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.model.dynamic.ShareEntity;

public class elneriaShareThread {
    Activity act = null;
    ShareEntity entity;
    @SuppressLint("HandlerLeak")
    private Handler backHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Intent intent = new Intent(act, ShareToImageAct.class);
            String path = (String) msg.obj;
            intent.putExtra("path", path);
            if (msg.what == 1) {

                intent.putExtra("shareType", entity.shareType);
                intent.putExtra("shareParentType", entity.shareParentType);
                intent.putExtra("titel", entity.title);
                intent.putExtra("content", entity.content);
                intent.putExtra(ShareToImageAct.ISTODAY, entity.isToday);
                intent.putExtra(ShareToImageAct.SHARECATEGORY, entity.ShareCategory);
                intent.putExtra("backgroundColor", entity.backgroundColor);
            }

            act.startActivity(intent);
            // The transition override follows startActivity so it applies to that launch. The
            // loading dialog is dismissed only after the activity has been started.
            act.overridePendingTransition(R.anim.dialog_enter, R.anim.activity_up);

            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }

        }
    };
    private Dialog loadingDialog;

    /**
     * Replaces the built-in handler with the caller's, so results go to backHandler and entity
     * stays null.
     */
    public elneriaShareThread(Activity act, Handler backHandler, Dialog loadingDialog) {
        this.backHandler = backHandler;
        this.act = act;
        this.loadingDialog = loadingDialog;
    }

    public elneriaShareThread(Activity act, ShareEntity entity, Dialog loadingDialog) {
        this.act = act;
        this.entity = entity;
        this.loadingDialog = loadingDialog;
    }

    public void share(final View content, final RelativeLayout share_top, final ViewGroup share_bottom) {
        // WebView content is rejected with a log before the dialog is shown, so no dialog is left
        // open.
        if (content instanceof WebView) {
            ElneriaLog.e("error", "不能在线程中使用webview");
            return;
        }
        if (loadingDialog != null) {
            loadingDialog.show();
        }

        Handler handler = new Handler();
        // After 2000 ms the capture runs on this thread with a fixed #2f2f57 background, and its
        // path is sent as what 1. The 00 delay is zero, so the message is queued at once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String strBitmap = ModUtils.getShareWeightImageBitmap(act, content, share_top, share_bottom, Color.parseColor("#2f2f57"));
                Message message = Message.obtain();
                message.what = 1;
                message.obj = strBitmap;
                backHandler.sendMessageDelayed(message, 00);
            }
        }, 2000);


    }

    public void screenShotShare(final String path, final ViewGroup share_top, final ViewGroup share_bottom) {
        if (loadingDialog != null) {
            loadingDialog.show();
        }

        final int wight = ScreenUtils.getScreenSize(act)[0];
        final int height = ScreenUtils.getScreenSize(act)[1];
        // A file that cannot be decoded gives null. In that case the dialog is dismissed and no
        // message is sent.
        final Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            // The screenshot is scaled to the screen width minus 100 dp before it is placed in
            // share_top. Its scaled height is read now so the delayed task can size the composed
            // image.
            Bitmap bm = zoomImg(bitmap, wight - ModUtils.dip2px(act, 100), height - ModUtils.dip2px(act, 30));
            ((ImageView) share_top.findViewById(R.id.screen_shot_top_img)).setImageBitmap(bm);
            final int bhe = bm.getHeight();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String strBitmap = ModUtils.getScreenShotBitmap(act, bhe, share_top, share_bottom);
                    Message message = Message.obtain();
                    message.what = 100001;
                    message.obj = strBitmap;
                    backHandler.sendMessageDelayed(message, 00);
                }
            }, 2000);
        }else{
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }

    }

    /**
     * Only the width ratio is computed and applied to both axes, which keeps the aspect ratio: a
     * 1080x1920 bitmap scaled to width 810 uses 0.75 and becomes 810x1440.
     */
    public Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
        // 获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleWidth);
        // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        return newbm;
    }

    /**
     * Same flow as share, but without the WebView check, with a caller-chosen background color and
     * a 1500 ms delay.
     */
    public void shareNotOnThread(final View content, final RelativeLayout share_top, final ViewGroup share_bottom, final int imageColor) {
        if (loadingDialog != null) {
            loadingDialog.show();
        }

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String strBitmap = ModUtils.getShareWeightImageBitmap(act, content, share_top, share_bottom, imageColor);
                Message message = Message.obtain();
                message.what = 1;
                message.obj = strBitmap;
                backHandler.sendMessageDelayed(message, 0);
            }
        }, 1500);


    }


    /**
     * Schedules a full-screen capture after 500 ms. Unlike the share methods, it does not show the
     * loading dialog.
     */
    public void getBitmap() {

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cutView(act);
            }
        }, 500);
    }

    /**
     * 剪切图片
     */
    private void cutView(Activity act) {
        if (act == null) {
            return;
        }
        int[] ints = ScreenUtils.getScreenSize(act);
        int width = ints[0];
        int height = ints[1];
        // Height is passed before width here. The resulting path is sent as what 1, which the
        // built-in handler treats as a share carrying entity fields.
        String strBitmap = ModUtils.getSharePath(act, height, width);
        if (backHandler != null) {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = strBitmap;
            backHandler.sendMessage(msg);
        }
    }


}
