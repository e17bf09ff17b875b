/*
 * Shows the agreement screen: onCreate reads the "from" and "activityExitStyle" extras from the
 * launching intent, then builds the title bar and styles the agreement text. The back button in
 * the title bar closes the screen. onResume switches to a white title bar with a different back
 * icon when from is 1. finish plays a slide-out animation when activityExitStyle is 1. initData
 * must run before the others, because the title styling and the exit animation both depend on the
 * fields it fills.
 */
package com.milaRio.activity.login;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.utils.ModUtils;

public class ElneriaAgreementAct extends ElneriaActivity {

    /**
     * Read from the "from" extra. Only 1 selects the white title style in onResume; any other
     * value, including the default 0 when the extra is absent, keeps the layout's own style.
     */
    private int from;
    private TextView titleMiddleText;
    private RelativeLayout titleLayout;
    private TextView imageLeft;

    /**
     * Read from the "activityExitStyle" extra. Only 1 makes finish override the exit transition.
     */
    private int activityExitStyle;

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.win_elneria_agreement);
        // initData runs first so from and activityExitStyle are set before they are read. setTitle
        // must also run here, because onResume uses titleLayout, imageLeft and titleMiddleText,
        // which only setTitle assigns.
        initData();
        setTitle();
		// 加载控件
		initViews();
		// 加载事件
		initEvents();
		// 加载控制器
		initController();

     }
	
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void initViews() {
		TextView help_agreement = (TextView) findViewById(R.id.help_agreement);
        help_agreement.setTextColor(getResources().getColor(R.color.black_text));
		ModUtils.setTypeface(getApplicationContext(),help_agreement, "Medium.otf");

	}

	@Override
	protected void initEvents() {
	}

	@Override
	protected void initController() {
	}

	@Override
	protected void setTitle() {
        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        imageLeft = (TextView) findViewById(R.id.title_left);
        imageLeft.setBackgroundResource(R.drawable.icon_back_black);
        titleMiddleText = (TextView) findViewById(R.id.title_middle);
		ModUtils.setTypeface(ElneriaAgreementAct.this,titleMiddleText, "Medium.otf");
		titleMiddleText.setText(R.string.agreement);
		imageLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			    // Taps that ModUtils.isFastDoubleClick reports as repeats within the 1000 ms
			    // window are ignored, so a quick second tap does not call finish again.
			    if(!ModUtils.isFastDoubleClick(1000L)) {
                    finish();
                }
			}
		});
		findViewById(R.id.title_bottom_line).setVisibility(View.GONE);
	}

	@Override
	protected void initData() {
        if(getIntent() != null) {
         from = getIntent().getIntExtra("from", 0);
         activityExitStyle = getIntent().getIntExtra("activityExitStyle", 0);
        }
	}


    @Override
    protected void onResume() {
        super.onResume();
        // When from is 1, the back icon set in setTitle is replaced again on every resume.
        if(from == 1) {
            titleLayout.setBackgroundColor(0xffffffff);
            imageLeft.setBackgroundResource(R.drawable.icon_back_black_new);
            titleMiddleText.setTextColor(getResources().getColor(R.color.title_text_color));
        }
    }

    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition comes right after super.finish, so the slide animation
        // replaces the default exit transition.
        if(activityExitStyle==1){
            overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
        }
    }
}
