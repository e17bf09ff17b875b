/*
 * Shows a dialog offering to share a link by SMS, through ThirdPartLogin's QQ and WeChat share
 * calls, or to close. createDialogTemplateNewFriend inflates the layout and settles the share
 * image. It then wires one click listener to all four views, and that listener dispatches on the
 * clicked view's id. Only the close icon and the back key close the dialog.
 */
package com.milaRio.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.thirdPart.ThirdPartLogin;

public class ShareDialog {
    private Dialog mDialog;
    private LayoutInflater inflater;
    private Activity mContext;

    public ShareDialog(Activity context) {
        this(context, -1);
    }

    /**
     * An Activity is required because the SMS option calls startActivityForResult on it; a style
     * of -1 picks the default bookmark_dialog theme.
     */
    public ShareDialog(Activity context, int style) {
        mDialog = new Dialog(context,
                style == -1 ? R.style.bookmark_dialog : style);
        inflater = LayoutInflater.from(context);
        mContext = context;
    }

    // 分享模板-新人问候
    public void createDialogTemplateNewFriend(final String shareUrl,
                                              final String shareTitle, final String shareDesc, Bitmap bitmap) {
        View layout = inflater.inflate(R.layout.dialog_model_template_newfriend, null);
        TextView message = (TextView) layout.findViewById(R.id.share_message);
        TextView qq = (TextView) layout.findViewById(R.id.share_QQ);
        TextView weixin = (TextView) layout.findViewById(R.id.share_weixin);
        ImageView iv_close = (ImageView) layout.findViewById(R.id.iv_close);

        // The launcher icon is used as the share image when no bitmap is given. It is then copied
        // into the final shareBitmap because the anonymous listener cannot capture the reassigned
        // parameter.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher);
        }
        final Bitmap shareBitmap = bitmap;
        final ThirdPartLogin thirdPartLogin = new ThirdPartLogin(mContext);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.share_message:
                        try {
                            // smsto: with no recipient opens a messaging app with the recipient
                            // left blank. The body is shareDesc followed directly by shareUrl with
                            // no separator, so "Join us " plus the URL forms one message.
                            Uri smsToUri = Uri.parse("smsto:");
                            Intent sendIntent = new Intent(
                                    Intent.ACTION_SENDTO, smsToUri);
                            sendIntent.putExtra("sms_body", shareDesc + shareUrl);
                            // The result comes back to the activity's onActivityResult under this
                            // request code. Failures such as no app handling the intent are
                            // printed and otherwise ignored.
                            mContext.startActivityForResult(sendIntent, 101);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case R.id.share_QQ:
                        thirdPartLogin.shareQQNew(mContext, shareBitmap, shareTitle, shareDesc, shareUrl);
                        break;
                    case R.id.share_weixin:
                        thirdPartLogin.weinxinNewTwo(mContext, shareDesc, shareBitmap, shareTitle, shareUrl);// 微信好友分享
                        break;
                    case R.id.iv_close:
                        mDialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        };
        iv_close.setOnClickListener(click);
        message.setOnClickListener(click);
        qq.setOnClickListener(click);
        weixin.setOnClickListener(click);
        mDialog.setContentView(layout);
        mDialog.setCanceledOnTouchOutside(false);
        // The back key cancels the dialog, but touches outside it do not.
        mDialog.setCancelable(true);
        mDialog.show();
    }
}
