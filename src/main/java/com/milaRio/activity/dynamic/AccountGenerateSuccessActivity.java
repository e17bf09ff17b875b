/*
 * Shows a registration result message that contains the phone number from the intent, with the
 * number coloured blue, and a back button that closes the screen. onCreate runs initData,
 * setTitle, initViews and initEvents in that order, because the message needs phoneNo and the
 * listener needs the title view.
 */
package com.milaRio.activity.dynamic;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.utils.ModUtils;

public class AccountGenerateSuccessActivity extends ElneriaActivity implements View.OnClickListener{
	private TextView middleTextView;
	private TextView titleImageLeft;
	private String phoneNo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.win_account_generate_success);
		initData();
		setTitle();
		initViews();
		initEvents();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		}
	}
	
	@Override
	protected void initViews() {
		// A null or empty phone number is formatted as an empty string, and the colouring step is
		// skipped.
		String content = getString(R.string.icon_change_message2,TextUtils.isEmpty(phoneNo) ? "":phoneNo);
		SpannableString ss = new SpannableString(content);
		if (!TextUtils.isEmpty(phoneNo)) {
			// indexOf finds the first match, so if an 11-character number starts at index 5, the
			// span covers indices 5 to 16.
			int indexStart = content.indexOf(phoneNo);
			ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.button_bg_blue_normal)),indexStart,indexStart+phoneNo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		((TextView)findViewById(R.id.message)).setText(ss);
	}

	@Override
	protected void setTitle() {
        this.middleTextView = (TextView)this.findViewById(R.id.title_middle);
        this.middleTextView.setText(this.getString(R.string.register_title));
        ModUtils.setTypeface(this, this.middleTextView, "Medium.otf");
        this.titleImageLeft = (TextView)this.findViewById(R.id.title_left);
        this.titleImageLeft.setBackgroundResource(R.drawable.icon_back_black);

	}

	@Override
	protected void initEvents() {
		// titleImageLeft is assigned in setTitle, so this must run after it or the call fails on a
		// null view.
		this.titleImageLeft.setOnClickListener(this);
	}

	@Override
	protected void initController() {
		
	}

	@Override
	protected void initData() {
		phoneNo = getIntent().getStringExtra("phoneNo");
	}
}
