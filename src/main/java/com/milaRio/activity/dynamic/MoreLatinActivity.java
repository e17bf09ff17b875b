/*
 * Shows a two-column comparison screen whose content depends on a state code passed in the
 * launching intent. onCreate inflates the layout, builds the title bar and binds every view,
 * copying the weight and height extras into both columns. It then picks one of two fill routines:
 * codes above 2 use initWeightBad, and all others, including a missing extra that defaults to 2,
 * use initWeightGood. The back button closes the screen and the buy button opens the shop page.
 */
package com.milaRio.activity.dynamic;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.WebViewUtils;

public class MoreLatinActivity extends ElneriaActivity implements View.OnClickListener {

    private ImageView traditionImg;
    private TextView traditionTitle;
    private TextView traditionWeight;
    private TextView traditionHeight;
    private TextView traditionBottomContent;
    private ImageView elneriaImg;

    private TextView elneriaTitle;
    private TextView elneriaWeight;
    private TextView elneriaHeight;
    private TextView elneriaFat;
    private TextView elneriaMuscle;
    private TextView elneriaMusclePercent;
    private TextView elneriaDivideLine;
    private TextView elneriaMuscleTitle;
    private TextView elneriaTextState;
    private TextView elneriaBottomContent;
    /**
     * Intent extra keys read by this screen. Weight and height are read as floats and the state
     * code as an int, so a caller that puts them with another type gets the getters' defaults
     * instead.
     */
    public static String intent_weight = "weight";
    public static String intent_height = "height";
    public static String intent_state_code = "stateCode";
    private Button goBuy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.win_more_latin);
        setTitle();
        // Must run before either fill routine, because those routines write to the fields bound
        // here.
        initViews();
        // The default of 2 lands in the else branch. For example, 3 or more selects initWeightBad,
        // while 0, 1 or 2 select initWeightGood.
        int state = getIntent().getIntExtra(intent_state_code, 2);
        if (state > 2) {
            initWeightBad();
        } else {
            initWeightGood();
        }

    }

    @Override
    protected void setTitle() {
        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.more_latin_titelayout);
        titleLayout.setBackgroundResource(R.color.title_background_color);
        TextView textView = (TextView) findViewById(R.id.title_middle);
        textView.setText(getString(R.string.more));
        ModUtils.setTypeface(this, textView, "Medium.otf");
        TextView view_left = (TextView) findViewById(R.id.title_left);
        view_left.setBackgroundResource(R.drawable.icon_back_black);
        view_left.setOnClickListener(this);
        TextView view_right = (TextView) findViewById(R.id.title_right);
        view_right.setVisibility(View.GONE);
    }

    @Override
    protected void initController() {

    }

    @Override
    protected void initViews() {
        traditionTitle = (TextView) findViewById(R.id.tradition_latin_title);
        traditionImg = (ImageView) findViewById(R.id.tradition_img);
        traditionWeight = (TextView) findViewById(R.id.tradition_weight);
        traditionHeight = (TextView) findViewById(R.id.tradition_height);
        traditionBottomContent = (TextView) findViewById(R.id.tradition_bottom_content);
        elneriaTitle = (TextView) findViewById(R.id.elneria_latin_title);
        elneriaImg = (ImageView) findViewById(R.id.elneria_img);
        elneriaWeight = (TextView) findViewById(R.id.elneria_weight);
        elneriaHeight = (TextView) findViewById(R.id.elneria_height);
        elneriaFat = (TextView) findViewById(R.id.elneria_fat);
        elneriaDivideLine = (TextView) findViewById(R.id.elneria_divide_line2);
        elneriaMuscleTitle = (TextView) findViewById(R.id.elneria_muscle_title);
        elneriaMuscle = (TextView) findViewById(R.id.elneria_muscle);
        elneriaMusclePercent = (TextView) findViewById(R.id.elneria_muscle_percent);
        elneriaTextState = (TextView) findViewById(R.id.textState);
        elneriaBottomContent = (TextView) findViewById(R.id.elneria_bottom_content);

        goBuy = (Button) findViewById(R.id.go_to_buy);
        goBuy.setOnClickListener(this);
        setButtonBg(goBuy);
        // Both columns show the same pair of values. With no extras they read 50.0 and 160.0,
        // since String.valueOf prints a float such as 50f with a decimal part.
        traditionWeight.setText(String.valueOf(getIntent().getFloatExtra(intent_weight,  50f)));
        traditionHeight.setText(String.valueOf(getIntent().getFloatExtra(intent_height, 160f)));
        elneriaWeight.setText(String.valueOf(getIntent().getFloatExtra(intent_weight, 50f)));
        elneriaHeight.setText(String.valueOf(getIntent().getFloatExtra(intent_height, 160f)));
    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected void initData() {

    }

    /**
     * Fills the state-code-above-2 case. The tradition column gets the bad image and the other
     * column the good image, and the state label is fat_type5 on weight_anquan. The muscle rows
     * are left visible.
     */
    private void initWeightBad() {
        traditionTitle.setText(R.string.more_latin_tradition_title_weight_bad);
        traditionImg.setImageResource(R.drawable.more_latin_bad_img);
        traditionBottomContent.setText(R.string.more_latin_tradition_bottom_content_weight_bad);
        elneriaTitle.setText(R.string.more_latin_elneria_title_weight_bad);
        elneriaImg.setImageResource(R.drawable.more_latin_good_img);
        elneriaBottomContent.setText(R.string.more_latin_elneria_bottom_content_weight_bad);
        elneriaFat.setText(R.string.more_latin_fat_value_bad);
        elneriaTextState.setText(R.string.fat_type5);
        elneriaTextState.setBackgroundResource(R.drawable.weight_anquan);
        // Padding is set after the background, because assigning a background drawable can replace
        // the view's padding with the drawable's own.
        elneriaTextState.setPadding(25, 5, 20, 5);

    }

    /**
     * Fills the case for codes 2 and below. The images are swapped relative to initWeightBad, the
     * divider and the three muscle views are hidden, and the state label is fat_type6 on
     * weight_weixian.
     */
    private void initWeightGood() {
        traditionTitle.setText(R.string.more_latin_tradition_title_weight_good);
        traditionImg.setImageResource(R.drawable.more_latin_good_img);
        traditionBottomContent.setText(R.string.more_latin_tradition_bottom_content_weight_good);
        elneriaTitle.setText(R.string.more_latin_elneria_title_weight_good);
        elneriaImg.setImageResource(R.drawable.more_latin_bad_img);
        elneriaBottomContent.setText(R.string.more_latin_elneria_bottom_content_weight_good);
        elneriaFat.setText(R.string.more_latin_fat_value_good);
        elneriaDivideLine.setVisibility(View.GONE);
        elneriaMuscleTitle.setVisibility(View.GONE);
        elneriaMuscle.setVisibility(View.GONE);
        elneriaMusclePercent.setVisibility(View.GONE);
        elneriaTextState.setText(R.string.fat_type6);
        elneriaTextState.setBackgroundResource(R.drawable.weight_weixian);
        elneriaTextState.setPadding(25, 5, 20, 5);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left:
                // Only the back button ignores a repeat tap within 1000 ms; the buy button acts on
                // every tap.
                if (!ModUtils.isFastDoubleClick(1000)) {
                    finish();
                }
                break;
            case R.id.go_to_buy:
                WebViewUtils.jumpToShop(MoreLatinActivity.this);
                // Sets the animation for the shop screen that was just started.
                overridePendingTransition(R.anim.dialog_enter, R.anim.activity_up);
                break;
        }
    }

    @Override
    protected void releaseImg() {
        // Clears the two image view references after the base release runs.
        super.releaseImg();
        traditionImg = null;
        elneriaImg = null;
    }
}
