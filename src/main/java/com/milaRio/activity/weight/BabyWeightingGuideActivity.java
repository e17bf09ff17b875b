/*
 * Shows the baby-weighing guide and, on the start tap, hands over to one of two weighing screens
 * chosen from the device flags in its own intent, forwarding that screen's result to whoever
 * opened the guide.
 */
package com.milaRio.activity.weight;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.utils.ModUtils;

/**
 * 宝宝称重引导：第一次给宝宝称重时说明步骤，点开始后进入称重页，称重结果直接回给打开本页的界面
 */
public class BabyWeightingGuideActivity extends ElneriaActivity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baby_weighting_guide);
		setTitle();
		initViews();
	}

	@Override
	protected void initViews() {
		Button start = (Button) findViewById(R.id.baby_guide_start);
		start.setOnClickListener(this);
		setButtonBg(start);
	}

	@Override
	protected void setTitle() {
		TextView middleTextView = (TextView) findViewById(R.id.title_middle);
		middleTextView.setText(getString(R.string.baby_weighting_guide_title));
		TextView titleImageLeft = (TextView) findViewById(R.id.title_left);
		titleImageLeft.setBackgroundResource(R.drawable.icon_back_black);
		titleImageLeft.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// When isFastDoubleClick(1000) reports a repeat tap, the click is dropped before any work,
		// so the weighing screen is not opened twice.
		if (ModUtils.isFastDoubleClick(1000)) {
			return;
		}
		if (v.getId() == R.id.baby_guide_start) {
			// 只有广播秤时用广播称重，否则用蓝牙连接称重
			boolean onlyBroadCast = getIntent().getBooleanExtra("isHasBroadCastDevice", false)
					&& !getIntent().getBooleanExtra("isHasBlueDevice", false);
			// Example: both flags true picks BabyWeightingActivity.
			Intent intent = new Intent(this, onlyBroadCast ? BroadCastBabyWeightingActivity.class : BabyWeightingActivity.class);
			// With FORWARD_RESULT the weighing screen's result goes to this guide's caller instead
			// of the guide.
			intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
			startActivity(intent);
			overridePendingTransition(-1, -1);
		}
		// Every click that gets past the double-tap check, back or start, finishes the guide.
		finish();
	}

	@Override
	protected void initEvents() {}

	@Override
	protected void initData() {}

	@Override
	protected void initController() {}
}
