/*
 * Wraps one Android Dialog, built in the constructor with a given style or a default one, and
 * forwards the DialogInterface cancel and dismiss calls to it. createDialogTemplateOne fills a
 * two-button message layout, wires the buttons and shows the dialog. The four-argument form
 * supplies a cancel listener that only dismisses. Every call reuses the same Dialog, so a second
 * call replaces the content view set by the first.
 */
package com.milaRio.commonlibrary.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.milaRio.commonlibrary.R;

public class BaseDialogFactory implements DialogInterface {
    protected Dialog mDialog;
    protected LayoutInflater inflater;
    protected Context mContext;

    public BaseDialogFactory(Context context) {
        this(context, -1);
    }

    /**
     * -1 means no style was given, as the one-argument constructor passes; it is swapped for the
     * library's default dialog style before the Dialog is built.
     */
    public BaseDialogFactory(Context context, int defStyle) {
        if (-1 == defStyle) {
            defStyle = R.style.bookmark_dialog;
        }
        mDialog = new Dialog(context, defStyle);
        inflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    @Override
    public void cancel() {
        mDialog.cancel();
    }

    @Override
    public void dismiss() {
        mDialog.dismiss();
    }

    public void createDialogTemplateOne(String content, String cancelButtonStr, String comfirmButtonStr, View.OnClickListener confirm_onClickListener) {
        // The cancel button closes the dialog and does nothing else; only the confirm listener
        // comes from the caller.
        createDialogTemplateOne(content, cancelButtonStr, comfirmButtonStr, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }, confirm_onClickListener);
    }

    /**
     * The dialog is shown as non-cancelable and is not closed by an outside touch, so the back key
     * and taps around it do nothing; a button listener has to call dismiss or cancel to close it.
     */
    public void createDialogTemplateOne(String content, String cancelButtonStr, String comfirmButtonStr, View.OnClickListener cancel_onClickListener, final View.OnClickListener confirm_onClickListener) {
        View layoutView = inflater.inflate(R.layout.dialog_model_over_two_line_text, null);
        final TextView message = (TextView) layoutView.findViewById(R.id.content);
        Button confirm_button = (Button) layoutView.findViewById(R.id.confirm_button);
        Button cancel_button = (Button) layoutView.findViewById(R.id.cancel_button);
        message.setText(content);
        cancel_button.setText(cancelButtonStr);
        confirm_button.setText(comfirmButtonStr);
        cancel_button.setOnClickListener(cancel_onClickListener);
        confirm_button.setOnClickListener(confirm_onClickListener);
        // The line count is only known after the TextView has been laid out, so alignment is
        // chosen in a posted runnable: one or two lines are centred, three or more are
        // left-aligned.
        message.post(new Runnable() {
            @Override
            public void run() {
                if (message.getLineCount() <= 2) {
                    message.setGravity(Gravity.CENTER);
                } else {
                    message.setGravity(Gravity.LEFT);
                }
            }
        });
        mDialog.setContentView(layoutView);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.show();
    }
}
