/*
 * Builds dialogs on the inherited mDialog, using the inherited inflater and mContext. Each create
 * method inflates a layout, fills in text, fonts and images, wires the buttons and sets whether
 * the dialog can be cancelled. It then either sizes the window and leaves showing to the caller,
 * or calls show() itself. Buttons wired to this factory are routed by view id in onClick to three
 * DialogInterface listeners, so those listeners must be set before the user taps.
 * createModelTitleTwoButton and createBottomDialog keep their views in fields so the later setters
 * can restyle them. createAddWeightDialog recomputes a BodyIndexEntity as the user edits and hands
 * it to a Handler on confirm.
 */
package com.milaRio.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elneria.v2.arithmetic.ReportDirect;
import com.milaRio.R;
import com.milaRio.bluetoothscan.BTBle;
import com.milaRio.commonlibrary.util.BaseDialogFactory;
import com.milaRio.commonlibrary.util.PermissionUtil;
import com.milaRio.commonlibrary.util.TextUtils;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.ScreenUtils;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.utils.WebViewUtils;

/**
 * One factory owns one dialog, and every create method replaces its content view. The deprecation
 * warning is suppressed because the code uses Resources.getColor(int).
 */
@SuppressWarnings("deprecation")
public class DialogFactory extends BaseDialogFactory implements View.OnClickListener {

    /**
     * Called by onClick for a view with id confirm_button. It stays null until setPositiveButton,
     * so such a click before then throws NullPointerException.
     */
    private DialogInterface.OnClickListener mPositiveListener;
    /**
     * Called by onClick for a view with id close_image. It is null until setNeutralButton is
     * called.
     */
    private DialogInterface.OnClickListener mNeutralListener;
    /**
     * Called by onClick for a view with id cancel_button. It is null until setNegativeButton is
     * called.
     */
    private DialogInterface.OnClickListener mNegativeListener;
    /**
     * Assigned only by createModelTitleTwoButton. Other layouts keep their confirm button in a
     * local, so settingButton and setConfirmButtonTextColor do nothing for them.
     */
    private Button confirm_button;
    /**
     * Assigned only by createModelTitleTwoButton. dissMissTitle and setTitleGravity read it and
     * skip silently while it is null.
     */
    private TextView titleText;
    /**
     * Assigned only by createModelTitleTwoButton. setContentText and setContentTextGravity skip
     * silently while it is null.
     */
    private TextView contentText;
    /**
     * Assigned by both createBottomDialog overloads. It is a TextView, not a Button, and only
     * setConfirmTextColor reads it.
     */
    private TextView confirm;
    /**
     * Holds the result of the most recent successful setValue. It survives across create calls on
     * the same factory and is what the add-weight confirm button sends.
     */
    BodyIndexEntity body;

    public DialogFactory(Context context) { this(context, -1); }

    public DialogFactory(Context context, int theme) { super(context, theme); }

    /**
     * Every create method sets cancelability itself, so a call made before a create method is
     * overwritten. Call this afterwards to change the policy.
     */
    public void setCancelable(boolean flag) { mDialog.setCancelable(flag); }

    /**
     * Fills title, content, image and one button from the caller's layout, which must contain
     * these four ids. The button is routed through onClick, so a positive listener is required,
     * and the caller must call show().
     */
    public void createModelTitelOneImageOneButton(int layoutId, String title, String content, int id, String btn) {
        View view = inflater.inflate(layoutId, null);
        TextView titleView = (TextView) view.findViewById(R.id.dialog_title);
        TextView contentView = (TextView) view.findViewById(R.id.content);
        ImageView img = (ImageView) view.findViewById(R.id.image);
        Button confirm_button = (Button) view.findViewById(R.id.confirm_button);
        ModUtils.setTypeface(mContext, contentView, "Regular.otf");
        // The same BOLD style is passed both to TextUtils.getTypeFaceBlod and to setTypeface, so
        // the title is bold even if the returned face is not.
        titleView.setTypeface(TextUtils.getTypeFaceBlod(mContext, Typeface.BOLD), Typeface.BOLD);
        titleView.setText(title);
        contentView.setText(content);
        confirm_button.setText(btn);
        // id is a drawable resource id, not a view id.
        img.setImageResource(id);
        confirm_button.setOnClickListener(this);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);
        // Window width is set only after the content view is in place. The result is the screen
        // width minus two dialog margins.
        setDialogWindow();
    }

    /**
     * INVISIBLE keeps the title's space in the layout, unlike GONE. Only the title from
     * createModelTitleTwoButton is affected.
     */
    public void dissMissTitle(){
        if(titleText != null){
            titleText.setVisibility(View.INVISIBLE);
        }
    }

    public void setContentText(String content) {
        if (contentText != null) {
            contentText.setText(content);
        }
    }

    /**
     * Toggles both enabled and clickable, so a disabled button neither looks active nor accepts
     * taps.
     */
    public void settingButton(boolean is) {
        if (confirm_button != null) {
            confirm_button.setEnabled(is);
            confirm_button.setClickable(is);
        }
    }

    public void setConfirmButtonTextColor(int color) {
        if (confirm_button != null) {
            confirm_button.setTextColor(color);
        }
    }

    public void setConfirmTextColor(int color) {
        if (confirm != null) {
            confirm.setTextColor(color);
        }
    }

    public void setContentTextGravity(int gravity) {
        if (contentText != null) {
            contentText.setGravity(gravity);
        }
    }

    public void setTitleGravity(int gravity) {
        if (titleText != null) {
            titleText.setGravity(gravity);
        }
    }

    /**
     * This is the only creator that stores its title, content and confirm views in fields, which
     * makes the setters above effective after this call. Confirm is routed to the positive
     * listener and cancel to the negative one. The caller must call show().
     */
    public void createModelTitleTwoButton(int layoutId, String title, String content, String confirm, String cancel) {
        View view = inflater.inflate(layoutId, null);
        titleText = (TextView) view.findViewById(R.id.dialog_title);
        contentText = (TextView) view.findViewById(R.id.content);
        confirm_button = (Button) view.findViewById(R.id.confirm_button);
        // Looks up the same id in the same view, so this local and the field refer to the same
        // Button. Setters on the field therefore change the button configured here.
        Button confirm_button = (Button) view.findViewById(R.id.confirm_button);
        Button cancel_button = (Button) view.findViewById(R.id.cancel_button);
        ModUtils.setTypeface(mContext, contentText, "Medium.otf");
        titleText.setText(title);
        contentText.setText(content);
        // Lets content longer than the view's height scroll inside the TextView instead of being
        // cut off.
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        confirm_button.setText(confirm);
        cancel_button.setText(cancel);
        confirm_button.setOnClickListener(this);
        cancel_button.setOnClickListener(this);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);
        setDialogWindow();
    }

    /**
     * Same as the three-argument overload below, but the layout comes from the caller. The button
     * goes through onClick and the positive listener, and the dialog is not shown here.
     */
    public void createModelTitleOneButton(int layoutId, String title, SpannableString content, String btn) {
        View view = inflater.inflate(layoutId, null);
        TextView titleView = (TextView) view.findViewById(R.id.dialog_title);
        TextView contentView = (TextView) view.findViewById(R.id.content);
        Button confirm_button = (Button) view.findViewById(R.id.confirm_button);
        ModUtils.setTypeface(mContext, titleView, "Medium.otf");
        ModUtils.setTypeface(mContext, contentView, "Medium.otf");
        titleView.setText(title);
        contentView.setText(content);
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        confirm_button.setText(btn);
        confirm_button.setOnClickListener(this);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);
        setDialogWindow();
    }

    /**
     * Self-contained one-button dialog. A null or empty title hides the title view with GONE, and
     * the button only dismisses without calling any listener. The dialog is shown at the end, so
     * the caller must not need a separate show().
     */
    public void createModelTitleOneButton(String title, SpannableString content, String btn) {
        View view = inflater.inflate(R.layout.dialog_model_title_one_button, null);
        TextView titleView = (TextView) view.findViewById(R.id.dialog_title);
        TextView contentView = (TextView) view.findViewById(R.id.content);
        Button confirm_button = (Button) view.findViewById(R.id.confirm_button);
        ModUtils.setTypeface(mContext, titleView, "Medium.otf");
        ModUtils.setTypeface(mContext, contentView, "Medium.otf");
        if(android.text.TextUtils.isEmpty(title)){
            titleView.setVisibility(View.GONE);
        }else{
            titleView.setText(title);
        }
        contentView.setText(content);
        confirm_button.setText(btn);
        confirm_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);
        setDialogWindow();
        mDialog.show();
    }
    /**
     * The content may carry clickable spans. LinkMovementMethod makes them respond to taps, and
     * the transparent highlight color removes the tint a tapped span would otherwise get.
     */
    public void createModelTitleOneButtonHandlerPhone(int layoutId, String title, SpannableString content, String btn) {
        View view = inflater.inflate(layoutId, null);
        TextView titleView = (TextView) view.findViewById(R.id.dialog_title);
        TextView contentView = (TextView) view.findViewById(R.id.content);
        Button confirm_button = (Button) view.findViewById(R.id.confirm_button);
        ModUtils.setTypeface(mContext, contentView, "Medium.otf");
        titleView.setTypeface(TextUtils.getTypeFaceBlod(mContext, Typeface.BOLD), Typeface.BOLD);
        titleView.setText(title);
        contentView.setText(content);
        contentView.setHighlightColor(mContext.getResources().getColor(R.color.transparent));
        contentView.setMovementMethod(LinkMovementMethod.getInstance());

        confirm_button.setText(btn);
        confirm_button.setOnClickListener(this);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);
        setDialogWindow();
    }

    /**
     * An information layout whose only interactive view is close_image, routed to the neutral
     * listener. All seven text views are given the Medium font.
     */
    public void createThridPartyInfoDialog(int layoutId) {
        View view = inflater.inflate(layoutId, null);
        ImageView close_image = (ImageView) view.findViewById(R.id.close_image);
        TextView bind_text_remind = (TextView) view.findViewById(R.id.bind_text_remind);
        TextView bind_text_remind_one = (TextView) view.findViewById(R.id.bind_text_remind_one);
        TextView bind_text_remind_two = (TextView) view.findViewById(R.id.bind_text_remind_two);
        TextView qq_remind_text = (TextView) view.findViewById(R.id.qq_remind_text);
        TextView baidu_remind_text = (TextView) view.findViewById(R.id.baidu_remind_text);
        TextView unbind_remind_one = (TextView) view.findViewById(R.id.unbind_remind_one);
        TextView unbind_remind_two = (TextView) view.findViewById(R.id.unbind_remind_two);
        ModUtils.setTypeface(mContext, bind_text_remind, "Medium.otf");
        ModUtils.setTypeface(mContext, bind_text_remind_one, "Medium.otf");
        ModUtils.setTypeface(mContext, bind_text_remind_two, "Medium.otf");
        ModUtils.setTypeface(mContext, qq_remind_text, "Medium.otf");
        ModUtils.setTypeface(mContext, baidu_remind_text, "Medium.otf");
        ModUtils.setTypeface(mContext, unbind_remind_one, "Medium.otf");
        ModUtils.setTypeface(mContext, unbind_remind_two, "Medium.otf");
        close_image.setOnClickListener(this);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);
        setDialogWindow();
    }

    /**
     * Bottom sheet with two actions. The width is the full screen width from ScreenUtils and
     * gravity is BOTTOM. setDialogWindow is not used here, so there are no side margins, unlike
     * the centred dialogs.
     */
    public void createBottomDialog(int layoutId, String pos, String sub) {
        View view = inflater.inflate(layoutId, null);
        confirm = (TextView) view.findViewById(R.id.confirm_button);
        TextView cancel = (TextView) view.findViewById(R.id.cancel_button);
        // Both TextViews carry the standard button ids, so onClick routes them to the positive and
        // negative listeners just like Buttons.
        confirm.setText(pos);
        cancel.setText(sub);
        confirm.setOnClickListener(this);
        cancel.setOnClickListener(this);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);
        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ScreenUtils.getScreenSize(mContext)[0];
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
    }

    /**
     * Single-action bottom sheet. Only the view with id confirm_button is wired, and it stays
     * reachable through setConfirmTextColor.
     */
    public void createBottomDialog(int layoutId) {
        View view = inflater.inflate(layoutId, null);
        confirm = (TextView) view.findViewById(R.id.confirm_button);
        confirm.setOnClickListener(this);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);
        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ScreenUtils.getScreenSize(mContext)[0];
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
    }

    /**
     * When ca is true the content is forced left-aligned; otherwise the layout's own gravity
     * applies. Both buttons go through onClick.
     */
    public void createModelMaxTwoLineTextDialog(int layoutId, Spanned content, String btn, String btn1, boolean ca) {
        View view = inflater.inflate(layoutId, null);
        TextView contentView = (TextView) view.findViewById(R.id.content);
        Button confirm_button = (Button) view.findViewById(R.id.confirm_button);
        Button cancel_button = (Button) view.findViewById(R.id.cancel_button);
        contentView.setText(content);
        if (ca) {
            contentView.setGravity(Gravity.LEFT);
        }
        confirm_button.setText(btn);
        cancel_button.setText(btn1);
        confirm_button.setOnClickListener(this);
        cancel_button.setOnClickListener(this);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);
        setDialogWindow();
    }

    /**
     * Plain-text two-button variant using the caller's layout. Confirm reaches the positive
     * listener and cancel the negative one.
     */
    public void createModelMaxTwoLineTextDialog(int layoutId, String content, String btn, String btn1) {
        View view = inflater.inflate(layoutId, null);
        TextView contentView = (TextView) view.findViewById(R.id.content);
        Button confirm_button = (Button) view.findViewById(R.id.confirm_button);
        Button cancel_button = (Button) view.findViewById(R.id.cancel_button);
        contentView.setText(content);
        confirm_button.setText(btn);
        cancel_button.setText(btn1);
        confirm_button.setOnClickListener(this);
        cancel_button.setOnClickListener(this);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);
        setDialogWindow();
    }

    /**
     * SpannableString variant of the above that also applies the Regular font to the content.
     */
    public void createModelMaxTwoLineTextDialog(int layoutId, SpannableString content, String btn, String btn1) {
        View view = inflater.inflate(layoutId, null);
        TextView contentView = (TextView) view.findViewById(R.id.content);
        ModUtils.setTypeface(mContext, contentView, "Regular.otf");
        Button confirm_button = (Button) view.findViewById(R.id.confirm_button);
        Button cancel_button = (Button) view.findViewById(R.id.cancel_button);
        contentView.setText(content);
        confirm_button.setText(btn);
        cancel_button.setText(btn1);
        confirm_button.setOnClickListener(this);
        cancel_button.setOnClickListener(this);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);
        setDialogWindow();
    }

    /**
     * One-button variant. Only the positive listener is needed.
     */
    public void createModelMaxTwoLineTextOneButtonDialog(int layoutId, String content, String btn) {
        View view = inflater.inflate(layoutId, null);
        TextView contentView = (TextView) view.findViewById(R.id.content);
        Button confirm_button = (Button) view.findViewById(R.id.confirm_button);
        contentView.setText(content);
        confirm_button.setText(btn);
        confirm_button.setOnClickListener(this);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);
        setDialogWindow();
    }

    /**
     * The content, the words in colorWord and the dialog_str_color color go to
     * ModUtils.setTextColor, and its returned text is what the view displays.
     */
    public void createModelMaxTwoLineTextOneButtonDialog(int layoutId, String[] colorWord, String content, String btn) {
        View view = inflater.inflate(layoutId, null);
        TextView contentView = (TextView) view.findViewById(R.id.content);
        Button confirm_button = (Button) view.findViewById(R.id.confirm_button);
        contentView.setText(ModUtils.setTextColor(mContext, content, colorWord
                , mContext.getResources().getColor(R.color.dialog_str_color)));
        confirm_button.setText(btn);
        confirm_button.setOnClickListener(this);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);
        setDialogWindow();
    }

    /**
     * Same wiring as createModelMaxTwoLineTextDialog; only the layout passed in by callers
     * differs.
     */
    public void createModelOverTwoLineTextDialog(int layoutId, String content, String btn, String btn1) {
        View view = inflater.inflate(layoutId, null);
        TextView contentView = (TextView) view.findViewById(R.id.content);
        Button confirm_button = (Button) view.findViewById(R.id.confirm_button);
        Button cancel_button = (Button) view.findViewById(R.id.cancel_button);
        contentView.setText(content);
        confirm_button.setText(btn);
        cancel_button.setText(btn1);
        confirm_button.setOnClickListener(this);
        cancel_button.setOnClickListener(this);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);
        setDialogWindow();
    }

    /**
     * Both image arguments are drawable ids. close_image, confirm_button and cancel_button reach
     * the neutral, positive and negative listeners respectively, so all three listeners should be
     * set.
     */
    public void createTwoImageDialog(int layoutId, int sensorScreen, int sensorPower, String sensorOnBtnText, String sensorOffBtnText) {
        View view = inflater.inflate(layoutId, null);
        ImageView close_image = (ImageView) view.findViewById(R.id.close_image);
        ImageView left_img = (ImageView) view.findViewById(R.id.left_img);
        ImageView right_img = (ImageView) view.findViewById(R.id.right_img);
        Button confirm_button = (Button) view.findViewById(R.id.confirm_button);
        Button cancel_button = (Button) view.findViewById(R.id.cancel_button);
        confirm_button.setTypeface(TextUtils.getTypeFaceBlod(mContext, Typeface.BOLD));
        cancel_button.setTypeface(TextUtils.getTypeFaceBlod(mContext, Typeface.BOLD));
        confirm_button.setText(sensorOnBtnText);
        cancel_button.setText(sensorOffBtnText);
        left_img.setImageResource(sensorScreen);
        right_img.setImageResource(sensorPower);
        close_image.setOnClickListener(this);
        confirm_button.setOnClickListener(this);
        cancel_button.setOnClickListener(this);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);
        setDialogWindow();
    }

    /**
     * Info dialog whose single confirm button calls the positive listener.
     */
    public void createAnalyzeOrTrendInfoDialog(int layoutId) {
        View view = inflater.inflate(layoutId, null);
        Button confirm_button = (Button) view.findViewById(R.id.confirm_button);
        confirm_button.setOnClickListener(this);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);
        setDialogWindow();
    }

    /**
     * Width is the screen width minus the dialog_margin dimension on each side; height is left as
     * the window had it. For example, a 1080 px screen with a 40 px margin gives 1080 - 2*40 =
     * 1000 px.
     */
    private void setDialogWindow() {
        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        int screenWidth = ScreenUtils.getScreenSize(mContext)[0];
        // getDimensionPixelOffset truncates the dimension to whole pixels before it is doubled.
        lp.width = screenWidth - mContext.getResources().getDimensionPixelOffset(R.dimen.dialog_margin) * 2;
        dialogWindow.setAttributes(lp);
    }

    public void setNeutralButton(DialogInterface.OnClickListener listener) { mNeutralListener = listener; }

    public void setNegativeButton(DialogInterface.OnClickListener listener) { mNegativeListener = listener; }

    public void setPositiveButton(DialogInterface.OnClickListener listener) { mPositiveListener = listener; }

    /**
     * Sets the dismiss listener on the dialog itself, so it fires however the dialog closes,
     * including the dismiss() calls inside the create methods.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mDialog.setOnDismissListener(listener);
    }

    /**
     * Exposes the underlying dialog for callers that need Dialog calls this class does not wrap.
     */
    public Dialog getDialog() {
        return mDialog;
    }

    public void show() {
        mDialog.show();
    }

    public void cancel() {
        mDialog.cancel();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    /**
     * Dispatches purely on view id. Confirm and cancel both pass BUTTON2, and close passes
     * BUTTON3, with this factory as the dialog argument. Views with any other id are ignored, and
     * a missing listener for a matching id throws NullPointerException.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel_button) {
            mNegativeListener.onClick(this, DialogInterface.BUTTON2);
        } else if (id == R.id.close_image) {
            mNeutralListener.onClick(this, DialogInterface.BUTTON3);
        } else if (id == R.id.confirm_button) {
            mPositiveListener.onClick(this, DialogInterface.BUTTON2);
        }
    }

    /**
     * btn labels the left cancel button, which just dismisses, and btn1 labels the right confirm
     * button, which runs rightClick. rightClick must dismiss the dialog itself if it should close.
     * The dialog cannot be cancelled by back or outside taps and is shown immediately, with no
     * width adjustment.
     */
    public void createDialogTemplateOne(String content, String[] colorWord, String btn, String btn1, final View.OnClickListener rightClick) {
        View view = inflater.inflate(R.layout.dialog_model_over_two_line_text, null);
        final TextView contentText = (TextView) view.findViewById(R.id.content);
        Button confirm_button = (Button) view.findViewById(R.id.confirm_button);
        Button cancel_button = (Button) view.findViewById(R.id.cancel_button);
        contentText.setText(ModUtils.setTextColor(mContext, content, colorWord
                , mContext.getResources().getColor(R.color.dialog_str_color)));
        cancel_button.setText(btn);
        confirm_button.setText(btn1);
        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirm_button.setOnClickListener(rightClick);
        // once laid out: center up to two lines, left-align longer text
        contentText.post(new Runnable() {
            @Override
            public void run() {
                if (contentText.getLineCount() <= 2) {
                    contentText.setGravity(Gravity.CENTER);
                } else {
                    contentText.setGravity(Gravity.LEFT);
                }
            }
        });
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.show();
    }

    /**
     * Same as above, but the caller supplies the left listener too, so neither button dismisses
     * unless its listener does.
     */
    public void createDialogTemplateOne(String content, String[] colorWord, String btn, String btn1, View.OnClickListener leftClick, final View.OnClickListener rightClick) {
        View view = inflater.inflate(R.layout.dialog_model_over_two_line_text, null);
        final TextView contentText = (TextView) view.findViewById(R.id.content);
        Button confirm_button = (Button) view.findViewById(R.id.confirm_button);
        Button cancel_button = (Button) view.findViewById(R.id.cancel_button);
        contentText.setText(ModUtils.setTextColor(mContext, content, colorWord
                , mContext.getResources().getColor(R.color.dialog_str_color)));
        cancel_button.setText(btn);
        confirm_button.setText(btn1);
        cancel_button.setOnClickListener(leftClick);
        confirm_button.setOnClickListener(rightClick);
        // once laid out: center up to two lines, left-align longer text
        contentText.post(new Runnable() {
            @Override
            public void run() {
                if (contentText.getLineCount() <= 2) {
                    contentText.setGravity(Gravity.CENTER);
                } else {
                    contentText.setGravity(Gravity.LEFT);
                }
            }
        });
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.show();
    }

    /**
     * A null leftClick falls back to a listener that only dismisses. rightClick is attached as
     * given, and the non-cancelable dialog is shown immediately.
     */
    public void createDialogTemplateNine(String content, String message, String btn, String btn1, View.OnClickListener leftClick, View.OnClickListener rightClick) {
        View view = inflater.inflate(R.layout.dialog_model_template_nine, null);
        TextView contentView = (TextView) view.findViewById(R.id.content);
        TextView messageView = (TextView) view.findViewById(R.id.message);
        Button confirm_button = (Button) view.findViewById(R.id.confirm_button);
        Button cancel_button = (Button) view.findViewById(R.id.cancel_button);
        contentView.setText(content);
        messageView.setText(message);
        cancel_button.setText(btn);
        confirm_button.setText(btn1);
        if (leftClick == null) {
            cancel_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();

                }
            });
        } else {
            cancel_button.setOnClickListener(leftClick);
        }
        confirm_button.setOnClickListener(rightClick);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.show();
    }

    /**
     * Both buttons are routed through onClick, so the positive and negative listeners must be set
     * before the user can tap. The dialog shows immediately and can only be closed by those
     * listeners. Content is left-aligned.
     */
    public void createDialogTemplateNine(android.text.Spanned content, android.text.Spanned message, String btn, String btn1) {
        View view = inflater.inflate(R.layout.dialog_model_template_nine, null);
        TextView contentView = (TextView) view.findViewById(R.id.content);
        TextView messageView = (TextView) view.findViewById(R.id.message);
        Button confirm_button = (Button) view.findViewById(R.id.confirm_button);
        Button cancel_button = (Button) view.findViewById(R.id.cancel_button);
        contentView.setText(content);
        messageView.setText(message);
        contentView.setGravity(Gravity.LEFT);
        contentView.setGravity(Gravity.LEFT);
        confirm_button.setText(btn1);
        cancel_button.setText(btn);
        confirm_button.setOnClickListener(this);
        cancel_button.setOnClickListener(this);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.show();
    }

    /**
     * The content words in colorWord are recoloured via ModUtils.setTextColor. The left button
     * only dismisses, and the right one runs rightClick.
     */
    public void createDialogTemplateNine(String content, String[] colorWord, String message, String btn, String btn1, final View.OnClickListener rightClick) {
        View view = inflater.inflate(R.layout.dialog_model_template_nine, null);
        TextView contentView = (TextView) view.findViewById(R.id.content);
        TextView messageView = (TextView) view.findViewById(R.id.message);
        Button confirm_button = (Button) view.findViewById(R.id.confirm_button);
        Button cancel_button = (Button) view.findViewById(R.id.cancel_button);
        contentView.setText(ModUtils.setTextColor(mContext, content, colorWord
                , mContext.getResources().getColor(R.color.dialog_str_color)));
        messageView.setText(message);
        cancel_button.setText(btn);
        confirm_button.setText(btn1);
        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });
        confirm_button.setOnClickListener(rightClick);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.show();
    }

    /**
     * The checkbox shows checkBoxText, but this overload never reads its state. The left button
     * dismisses, and rightClick decides what confirm does.
     */
    public void createDialogTemplateTen(String content, String message, String checkBoxText, String cancel, String confirm, View.OnClickListener rightClick) {
        View view = inflater.inflate(R.layout.dialog_model_template_ten, null);
        TextView contentView = (TextView) view.findViewById(R.id.content);
        TextView messageView = (TextView) view.findViewById(R.id.message);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
        Button confirm_button = (Button) view.findViewById(R.id.confirm_button);
        Button cancel_button = (Button) view.findViewById(R.id.cancel_button);
        contentView.setText(content);
        messageView.setText(message);
        checkBox.setText(checkBoxText);
        cancel_button.setText(cancel);
        confirm_button.setText(confirm);
        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });
        confirm_button.setOnClickListener(rightClick);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.show();
    }


    /**
     * Content words are coloured with dialog_str_color and message words with dialog_msgstr_color.
     * Confirm is wrapped so the checkbox state is saved before rightClick runs, so rightClick must
     * not be null. leftClick is attached unchanged.
     */
    public void createDialogTemplateTen(String content, String[] colorWord, String message, String[] colorWordMsg, String checkBoxText, String cancel, String confirm, View.OnClickListener leftClick, final View.OnClickListener rightClick) {
        View view = inflater.inflate(R.layout.dialog_model_template_ten, null);
        TextView contentView = (TextView) view.findViewById(R.id.content);
        TextView messageView = (TextView) view.findViewById(R.id.message);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
        Button confirm_button = (Button) view.findViewById(R.id.confirm_button);
        Button cancel_button = (Button) view.findViewById(R.id.cancel_button);
        SpannableStringBuilder builder = ModUtils.setTextColor(mContext, content, colorWord
                , mContext.getResources().getColor(R.color.dialog_str_color));
        SpannableStringBuilder builderMsg = ModUtils.setTextColor(mContext, message, colorWordMsg
                , mContext.getResources().getColor(R.color.dialog_msgstr_color));
        ModUtils.setTypeface(mContext,contentView,"Medium.otf");
        contentView.setText(builder);
        messageView.setText(builderMsg);
        cancel_button.setText(cancel);
        confirm_button.setText(confirm);
        checkBox.setText(checkBoxText);
        cancel_button.setOnClickListener(leftClick);
        confirm_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes true under "unshow_delete_dialog" in "user-Info" only when checked.
                // Leaving it unchecked writes nothing, so a value stored earlier stays as it was.
                if (checkBox.isChecked()) {
                    SharedPreferenceUtils.putValue(mContext, "user-Info", "unshow_delete_dialog", true);
                }
                rightClick.onClick(v);
            }
        });
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.show();
    }

    /**
     * Only a null title hides the title view. An empty SpannableString still shows an empty title,
     * unlike createModelTitleOneButton, which hides on empty. Confirm goes through the positive
     * listener, and the caller must call show().
     */
    public void createDialogTemplateSeven(SpannableString title, SpannableString content, SpannableString message, String btn) {
        View view = inflater.inflate(R.layout.dialog_model_template_seven, null);
        TextView titleView = (TextView) view.findViewById(R.id.dialog_title);
        TextView contentView = (TextView) view.findViewById(R.id.content);
        TextView messageView = (TextView) view.findViewById(R.id.message);
        Button confirm_button = (Button) view.findViewById(R.id.confirm_button);
        ModUtils.setTypeface(mContext, contentView, "Medium.otf");
        ModUtils.setTypeface(mContext, messageView, "Medium.otf");
        if (title == null) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        contentView.setText(content);
        messageView.setText(message);
        confirm_button.setText(btn);
        confirm_button.setOnClickListener(this);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);
        setDialogWindow();
    }

    /**
     * Title-less notice whose button only dismisses. No listener is involved, but the caller still
     * has to call show().
     */
    public void createDialogTemplateSevenNoTitle(String content) {
        View view = inflater.inflate(R.layout.dialog_model_template_seven_notitle, null);
        TextView contentView = (TextView) view.findViewById(R.id.content);
        Button confirm_button = (Button) view.findViewById(R.id.confirm_button);
        contentView.setText(content);
        confirm_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);
        setDialogWindow();
    }

    /**
     * Shows an editor where resistance and weight inputs are turned into body-composition values
     * for the current role. The first computation parses the layout's preset text in both fields,
     * so if either is empty or not a number, NumberFormatException leaves this method before the
     * dialog is shown.
     */
    public void createAddWeightDialog(final Handler bluetoothHandler) {
        View view = inflater.inflate(R.layout.dialog_model_template_add_weight, null);
        Button confirm_button = (Button) view.findViewById(R.id.confirm_button);
        Button cancel_button = (Button) view.findViewById(R.id.cancel_button);
        final EditText editTextmac = (EditText) view.findViewById(R.id.editText_mac);
        final TextView editTextshentinianling = (TextView) view.findViewById(R.id.editText_shengtinianling);
        final TextView editTextpixiazhifang = (TextView) view.findViewById(R.id.editText_pixiazhifang);
        final TextView editTextbmi = (TextView) view.findViewById(R.id.editText_bmi);
        final TextView editTextdanbaizhi = (TextView) view.findViewById(R.id.editText_danbaizhi);
        final TextView editTextbone = (TextView) view.findViewById(R.id.editText_bone);
        final TextView editTextjichudaixie = (TextView) view.findViewById(R.id.editText_jichudaixie);
        final TextView editTextneizangzhifang = (TextView) view.findViewById(R.id.editText_neizangzhifang);
        final TextView editTextwater = (TextView) view.findViewById(R.id.editText_water);
        final TextView editTextjirou = (TextView) view.findViewById(R.id.editText_jirou);
        final TextView editTextfat = (TextView) view.findViewById(R.id.editText_fat);
        final EditText editTextdianzu = (EditText) view.findViewById(R.id.editText_dianzu);
        final EditText editTextweight = (EditText) view.findViewById(R.id.editText_weight);
        final TextView add_note = (TextView) view.findViewById(R.id.add_note);
        final RoleEntity role = AppUtil.getApp(mContext).getCurrentRole();
        // Runs once up front so the result fields and body are filled before the user edits
        // anything.
        setValue(Integer.parseInt(editTextdianzu.getText().toString()),
                Float.parseFloat(editTextweight.getText().toString()),
                role, editTextmac,
                editTextshentinianling,
                editTextpixiazhifang,
                editTextbmi,
                editTextdanbaizhi,
                editTextbone,
                editTextjichudaixie,
                editTextneizangzhifang,
                editTextwater,
                editTextjirou,
                editTextfat);
        // Recomputes on every keystroke in either field. If parsing or the computation throws,
        // add_note shows the exception message and body keeps whatever setValue last assigned.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    int r = Integer.parseInt(editTextdianzu.getText().toString());
                    float weight = Float.parseFloat(editTextweight.getText().toString());
                    setValue(r,
                            weight,
                            role,
                            editTextmac,
                            editTextshentinianling,
                            editTextpixiazhifang,
                            editTextbmi,
                            editTextdanbaizhi,
                            editTextbone,
                            editTextjichudaixie,
                            editTextneizangzhifang,
                            editTextwater,
                            editTextjirou,
                            editTextfat);
                    // Fixed status text set only when the whole recomputation finished without
                    // throwing.
                    add_note.setText("成功");
                } catch (Exception e) {
                    add_note.setText(e.getMessage());
                    e.printStackTrace();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        // One watcher serves both inputs, so editing either recomputes from the current text of
        // both.
        editTextdianzu.addTextChangedListener(textWatcher);
        editTextweight.addTextChangedListener(textWatcher);
        confirm_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // body is null only if no setValue on this factory has reached its assignment.
                // Otherwise the current entity travels as msg.obj with what set to 512 to
                // bluetoothHandler, and the dialog closes.
                if (body == null) {
                    add_note.setText("写入正确数据");
                } else {
                    Message msg = new Message();
                    msg.obj = body;
                    msg.what = 512;
                    bluetoothHandler.sendMessage(msg);
                    mDialog.dismiss();
                }

            }
        });
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);
        mDialog.show();
    }

    /**
     * A single timestamp is used for both the resistance correction and the entity, so the two
     * agree on time. The corrected value m from ModUtils.calculateNewR drives ReportDirect's
     * computation from the role's sex, height and age plus weight. BTBle.getBodyIndex turns the
     * resulting array into the entity, which replaces body before the ten result views are filled.
     */
    private void setValue(int r, float weight, RoleEntity role, EditText editTextmac, TextView editTextshentinianling, TextView editTextpixiazhifang, TextView editTextbmi, TextView editTextdanbaizhi, TextView editTextbone, TextView editTextjichudaixie, TextView editTextneizangzhifang, TextView editTextwater, TextView editTextjirou, TextView editTextfat) {
        long now = System.currentTimeMillis();
        int m = r;
        m = ModUtils.calculateNewR(mContext, role, weight, m, now);
        float[] datas = ReportDirect.calculateBasicDataByImpedanceOldVersion2(role.getSex(), role
                .getHeight(), role.getAge(), weight, m);
        body = BTBle.getBodyIndex(datas, now, role);
        // Stores the raw input resistance here and the corrected value separately below, so the
        // entity carries both.
        body.setElectric_resistance(r);
        body.setElneria_mac(editTextmac.getText().toString());
        body.setCorrection_value_r(m);
        // String concatenation turns each numeric getter into display text, for example a BMI of
        // 22.5 shows as "22.5".
        editTextshentinianling.setText("" + body.getBody_age());
        editTextpixiazhifang.setText("" + body.getUnfat());
        editTextbmi.setText("" + body.getBmi());
        editTextdanbaizhi.setText("" + body.getProtein_race());
        editTextbone.setText("" + body.getBone_mass());
        editTextjichudaixie.setText("" + body.getBmr());
        editTextneizangzhifang.setText("" + body.getInfat());
        editTextwater.setText("" + body.getWater_race());
        editTextjirou.setText("" + body.getMuscle_race());
        editTextfat.setText("" + body.getBody_fat());
    }

    /**
     * isDevice picks one of two string pairs for the message and button label. The caller's
     * listener is the only way out of this non-cancelable dialog, so it must dismiss.
     */
    public void createVirtualRoleDeleteDialog( boolean isDevice,View.OnClickListener listener){
        View view = inflater.inflate(R.layout.dialog_delete_virtualrole, null);
        Button confirm_button = (Button) view.findViewById(R.id.confirm_button);
        confirm_button.setOnClickListener(listener);
        TextView contentView = (TextView) view.findViewById(R.id.content);
        String content = "";
        String btn = "";
        if(isDevice){
           content = mContext.getString(R.string.nolatin_role_content_device);
           btn = mContext.getString(R.string.nolatin_role_kown);
        }else{
           content = mContext.getString(R.string.nolatin_role_content);
           btn = mContext.getString(R.string.nolatin_role_delete);
        }
        contentView.setText(content);
        confirm_button.setText(btn);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        setDialogWindow();
        mDialog.show();
    }

    /**
     * Bottom rating prompt. Close only dismisses, the negative button opens feedback through
     * WebViewUtils, and the positive button opens a market: URI for this package. Every button
     * dismisses afterwards, even when no activity can handle the URI and ActivityNotFoundException
     * is caught.
     */
    public void createGoodDialog(final Activity context){
        View view = inflater.inflate(R.layout.dialog_good_comment, null);
        Button button_bad=(Button)view.findViewById(R.id.button_bad);
        Button button_good=(Button)view.findViewById(R.id.button_good);
        View text_close=view.findViewById(R.id.dialog_close);
        text_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        button_bad.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WebViewUtils.jumpFeedBack(context);
                dismiss();
            }
        });
        button_good.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                dismiss();
            }
        });
        Window dialogWindow = mDialog.getWindow();
        // The window animation is set before show() so it applies when the window first appears.
        dialogWindow.setWindowAnimations(R.style.popupwindow_style);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.show();
        // These attributes are applied after show(). The window then fills the screen, and the
        // bottom gravity places the content.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        int height= ModUtils.dip2px(context,145.0F);

        // FrameLayout params are used because the dialog's content container is a FrameLayout. The
        // inflated view is pinned to the bottom at 145 dp converted to pixels.
        FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
        layoutparams.gravity=Gravity.BOTTOM;
        view.setLayoutParams(layoutparams);
    }

    /**
     * Static helper that creates its own factory. It passes the message, the permission_cancel and
     * permission_confirm labels and two listeners to a createDialogTemplateOne overload taking two
     * strings. The first listener dismisses and, when mustAllow is set, asks for permission again
     * with the given code. The second dismisses and opens this app's settings details.
     */
    public static void showPermissionDialog(final Activity context, String mes, final String permission, final int code, final boolean mustAllow){
        final DialogFactory dialog = new DialogFactory(context);
        dialog.createDialogTemplateOne(mes, context.getString(R.string.permission_cancel), context.getString(R.string.permission_confirm),  new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(mustAllow) {
                    PermissionUtil.requestPermission(context, permission, code);
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // This is the Settings application-details action, and the package: URI built from
                // the app's package name selects which app to show.
                Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                Uri packageURI = Uri.fromParts("package", context.getApplicationContext().getPackageName(), null);
                localIntent.setData(packageURI);
                context.startActivity(localIntent);
                // When the permission is mandatory, the calling activity is finished after the
                // settings screen is opened.
                if (mustAllow) {
                    context.finish();
                }
            }
        });
    }

    /**
     * The Activity is used only to load the two privacy button labels. content becomes the title
     * and mes the body, which can contain clickable links.
     */
    public void showPrivacyDialog(final Activity context, String content, SpannableStringBuilder mes, View.OnClickListener cancelListen, View.OnClickListener confirmListen) {
        createDialogTemplateTwo(content, mes, context.getString(R.string.service_privacy_info),
                context.getString(R.string.service_privacy_info1), cancelListen, confirmListen);
    }

    /**
     * content goes into the view with id title and message into the content view. Links in message
     * get a fixed colour and respond to taps through LinkMovementMethod. Both listeners come from
     * the caller, and the dialog is non-cancelable and shown immediately.
     */
    public void createDialogTemplateTwo(String content, SpannableStringBuilder message, String btn, String btn1,
                                View.OnClickListener leftClick, View.OnClickListener rightClick) {
        View view = inflater.inflate(R.layout.dialog_model_two_button, null);
        TextView titleView = (TextView) view.findViewById(R.id.title);
        TextView contentView = (TextView) view.findViewById(R.id.content);
        Button confirm_button = (Button) view.findViewById(R.id.confirm_button);
        Button cancel_button = (Button) view.findViewById(R.id.cancel_button);
        titleView.setText(content);
        contentView.setText(message);
        contentView.setLinkTextColor(Color.parseColor("#00AFF0"));
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        cancel_button.setText(btn);
        confirm_button.setText(btn1);
        cancel_button.setOnClickListener(leftClick);
        confirm_button.setOnClickListener(rightClick);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.show();
    }
}
