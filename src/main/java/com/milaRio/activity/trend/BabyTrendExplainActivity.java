/*
 * Static screen that explains the baby trend: it inflates its layout and sets a styled title with
 * a back button that finishes the activity.
 */
package com.milaRio.activity.trend;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.utils.ModUtils;

/**
 * @ClassName: BabyTrendExplainActivity
 * @Description:宝宝趋势说明
 */
public class BabyTrendExplainActivity extends ElneriaActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_trend_explain);
        setTitle();
    }

    @Override
    protected void initController() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void setTitle() {
        TextView picoo_title = (TextView) findViewById(R.id.title_middle);
        // The title text is set before the typeface, and the template init hooks below are left
        // empty because the layout needs no data.
        picoo_title.setText(R.string.baby_message_title);
        ModUtils.setTypeface(this, picoo_title, "Regular.otf");
        TextView backImageView = (TextView) findViewById(R.id.title_left);
        backImageView.setBackgroundResource(R.drawable.icon_back_black);
        backImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

}
