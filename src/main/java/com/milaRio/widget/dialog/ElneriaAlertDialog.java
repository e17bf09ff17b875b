/*
 * Shows popups over the host Activity: a one-button and two two-button message dialogs, plus a
 * swipeable body-measurement help dialog. Each public builder returns early if the Activity is
 * finishing, then calls show(), then puts its own layout into the window and wires views found by
 * id. Setting the content after show() makes it replace the layout AlertDialog installs when first
 * shown. The help dialog fills a ViewPager with six images chosen by sex and keeps a row of dot
 * views, held in a field, in step with the selected page.
 */
package com.milaRio.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.adapter.BodyMeasureHelpAdapter;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.ScreenUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ElneriaAlertDialog extends AlertDialog {
    /**
     * Comes from the constructor's Context and is used for the finishing check and the screen size
     * in the help dialog.
     */
    private final Activity act;
    private ElneriaApplication app;

    public ElneriaAlertDialog(Context context) {
        super(context);
        // The Context must be an Activity, or this cast throws ClassCastException and no dialog is
        // built.
        act = (Activity) context;
        app = AppUtil.getApp(act);
        // Window features must be requested before any content is set, so this runs in the
        // constructor, ahead of every createDialog call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Every create method returns without showing anything when this is false, so a dialog is
     * never shown for a finishing Activity.
     */
    private boolean safeStatue() {
        return (this.act != null) && !this.act.isFinishing();
    }

    public void createDialog(String messege, String btnstring,
                             View.OnClickListener listener) {
        if (!safeStatue())
            return;
        this.setCancelable(true);
        this.show();
        this.getWindow().setContentView(R.layout.dialog_one_button);
        this.getWindow().setBackgroundDrawableResource(R.drawable.alpha);
        TextView content = (TextView) this.getWindow().findViewById(
                R.id.content);
        content.setText(messege);
        Button btn = (Button) this.getWindow().findViewById(R.id.button);
        btn.setText(btnstring);
        // With no listener the button only dismisses. A supplied listener replaces that behaviour
        // entirely, so it must call dismiss itself if the dialog should close.
        if (listener == null) {
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ElneriaAlertDialog.this.dismiss();
                }
            });
        } else {
            btn.setOnClickListener(listener);
        }
    }

    public void createDialog(String messege, String leftBtnstring,
                             View.OnClickListener leftlistener, String rightBtnstring,
                             View.OnClickListener rightlistener) {
        if (!safeStatue())
            return;
        this.setCancelable(true);
        this.show();
        this.getWindow().setContentView(R.layout.dialog_two_button);
        this.getWindow().setBackgroundDrawableResource(R.drawable.alpha);
        TextView content = (TextView) this.getWindow().findViewById(
                R.id.content);
        content.setText(messege);
        Button leftBtn = (Button) this.getWindow().findViewById(
                R.id.leftbutton);
        leftBtn.setText(leftBtnstring);
        // Unlike the one-button version, a supplied listener here is wrapped: the dialog is
        // dismissed first and then the caller's listener runs, so the dialog always closes on
        // either button.
        if (leftlistener == null) {
            leftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ElneriaAlertDialog.this.dismiss();
                }
            });
        } else {
            leftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ElneriaAlertDialog.this.dismiss();
                    leftlistener.onClick(v);
                }
            });
        }
        Button rightBtn = (Button) this.getWindow().findViewById(
                R.id.rightbutton);
        rightBtn.setText(rightBtnstring);
        if (rightlistener == null) {
            rightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ElneriaAlertDialog.this.dismiss();
                }
            });
        } else {
            rightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ElneriaAlertDialog.this.dismiss();
                    rightlistener.onClick(v);
                }
            });
        }
    }

    /**
     * Colours each number-with-unit in the text. The unit is kg if "kg" occurs anywhere, otherwise
     * cm, so only one unit is coloured per call. Null content returns null without touching the
     * view. Example: "62.5kg to 60kg" gets spans over 0–6 and 10–14.
     */
    private TextView replaceNumColor(TextView contentView, String content, int color) {
        if (content == null) {
            return null;
        }
        Pattern pattern = null;
        Matcher matcher = null;
        if (content.indexOf("kg") != -1) {
            pattern = Pattern.compile("\\d+.\\d+kg|\\d+kg");
            matcher = pattern.matcher(content);
        } else {
            pattern = Pattern.compile("\\d+.\\d+cm|\\d+cm");
            matcher = pattern.matcher(content);
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        String group;
        int start;
        int index = 0;
        while (matcher.find()) {
            group = matcher.group(0);
            // Searching from the end of the previous match means a repeated value such as "60kg …
            // 60kg" colours the second occurrence rather than the first one again. In the example,
            // index becomes 6 after "62.5kg", and the next search finds "60kg" at 10.
            start = content.indexOf(group, index);
            index = start + group.length();

            // EXCLUSIVE_INCLUSIVE means text later inserted right after a matched value takes on
            // the same colour.
            builder.setSpan(new ForegroundColorSpan(color), start,
                    start + group.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        contentView.setText(builder);
        return contentView;
    }

    /**
     * Same wiring as the String two-button version, but the message keeps its own spans because
     * the TextView receives the Spanned directly.
     */
    public void createDialog(Spanned messege, String leftBtnstring,
                             View.OnClickListener leftlistener, String rightBtnstring,
                             View.OnClickListener rightlistener) {
        if (!safeStatue())
            return;
        this.setCancelable(true);
        this.show();
        this.getWindow().setContentView(R.layout.dialog_two_button);
        this.getWindow().setBackgroundDrawableResource(R.drawable.alpha);
        TextView content = (TextView) this.getWindow().findViewById(R.id.content);
        content.setText(messege);
        Button leftBtn = (Button) this.getWindow().findViewById(R.id.leftbutton);
        leftBtn.setText(leftBtnstring);
        if (leftlistener == null) {
            leftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ElneriaAlertDialog.this.dismiss();
                }
            });
        } else {
            leftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ElneriaAlertDialog.this.dismiss();
                    leftlistener.onClick(v);
                }
            });
        }
        Button rightBtn = (Button) this.getWindow().findViewById(
                R.id.rightbutton);
        rightBtn.setText(rightBtnstring);
        if (rightlistener == null) {
            rightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ElneriaAlertDialog.this.dismiss();
                }
            });
        } else {
            rightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ElneriaAlertDialog.this.dismiss();
                    rightlistener.onClick(v);
                }
            });
        }
    }

    /**
     * One dot per help page. The array is rebuilt on each createBodyMeasureGuideDialog call and
     * read by that call's page listener.
     */
    private View[] dots;

    /**
     * 身体测量帮助界面
     */
    public void createBodyMeasureGuideDialog(final Context context, int sex, View.OnClickListener closeListener) {
        if (!safeStatue())
            return;
        this.setCancelable(true);
        this.show();
        android.view.Window window = this.getWindow();
        window.setContentView(R.layout.dialog_bodymeasure_help);
        window.setBackgroundDrawableResource(R.drawable.alpha);
        final TextView bodyHelpTitle = (TextView) window.findViewById(R.id.body_help_title);
        ImageView close = (ImageView) window.findViewById(R.id.body_help_close);
        // The close icon gets the caller's listener as is, with no automatic dismissal, so closing
        // the dialog is up to that listener.
        close.setOnClickListener(closeListener);

        LinearLayout ll = (LinearLayout) window.findViewById(R.id.bodymeasure_dot_ll);
        ViewPager viewPager = (ViewPager) window.findViewById(R.id.bodymeasure_viewpager);

        int[] imgIds = null;
        // 1 selects the male images
        if (sex == 1) {
            // Image order matters: page positions 0 to 5 are matched to title strings in
            // onPageSelected in this same order.
            imgIds = new int[]{R.drawable.tiwei_help_yao_nan, R.drawable.tiwei_help_tun_nan,
                    R.drawable.tiwei_help_xiong_nan, R.drawable.tiwei_help_arm_nan, R.drawable.tiwei_help_tui_nan,
                    R.drawable.tiwei_help_leg_nan};
        } else {
            imgIds = new int[]{R.drawable.tiwei_help_yao_nv, R.drawable.tiwei_help_tun_nv,
                    R.drawable.tiwei_help_xiong_nv, R.drawable.tiwei_help_arm_nv, R.drawable.tiwei_help_tui_nv,
                    R.drawable.tiwei_help_leg_nv};
        }

        BodyMeasureHelpAdapter adapter = new BodyMeasureHelpAdapter(context, imgIds);
        viewPager.setAdapter(adapter);

        // Dot size is 4dp in pixels. Each side margin is half of 5dp, using integer division, so
        // if dip2px gives 15 px the margin is 7 px.
        int size = ModUtils.dip2px(context, 4.0F);
        int margin = ModUtils.dip2px(context, 5.0F) / 2;
        int length = imgIds.length;
        dots = new View[length];
        for (int i = 0; i < length; i++) {
            View dot = new View(context);
            dot.setBackgroundResource(R.drawable.selector_dot);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, 0, margin, 0);
            dot.setLayoutParams(params);
            // Every dot starts disabled. The enabled state marks the current page, and the
            // selector_dot background draws it.
            dot.setEnabled(false);
            dots[i] = dot;
            ll.addView(dot);
        }
        // No page-selected callback arrives for the starting page, so page 0's dot is enabled
        // here.
        dots[0].setEnabled(true);

        // Called after show() so it overrides the default window size. It scales the two values
        // from getScreenSize by 14/15 and 11/15; for 1080 and 1920 that gives 1008 by 1408.
        // Multiplying before dividing avoids losing precision.
        window.setLayout(ScreenUtils.getScreenSize(act)[0]*14/15, ScreenUtils.getScreenSize(act)[1]*11/15);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ElneriaLog.i("test", "切换了viewpager" + position);
                // Positions follow the image order above. Any position other than 0 to 4 falls
                // through to the leg description, which covers page 5.
                if (position == 0) {
                    bodyHelpTitle.setText(context.getString(R.string.body_help_yao_desc));
                } else if (position == 1) {
                    bodyHelpTitle.setText(context.getString(R.string.body_help_tun_desc));
                } else if (position == 2) {
                    bodyHelpTitle.setText(context.getString(R.string.body_help_xiong_desc));
                } else if (position == 3) {
                    bodyHelpTitle.setText(context.getString(R.string.body_help_arm_desc));
                } else if (position == 4) {
                    bodyHelpTitle.setText(context.getString(R.string.body_help_tui_desc));
                } else {
                    bodyHelpTitle.setText(context.getString(R.string.body_help_leg_desc));
                }

                // Exactly one dot ends up enabled, the one at the selected position. This relies
                // on dots having one entry per adapter page.
                for (int i = 0, len = dots.length; i < len; i++) {
                    if (position == i) {
                        dots[i].setEnabled(true);
                    } else {
                        dots[i].setEnabled(false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
