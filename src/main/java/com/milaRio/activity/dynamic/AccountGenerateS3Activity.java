/*
 * Shows a notice screen that names a device, under a title bar whose left back button closes the
 * activity. onCreate reads the device name from the intent and falls back to "S3" when the extra
 * is missing or empty.
 */
package com.milaRio.activity.dynamic;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.utils.ModUtils;

public class AccountGenerateS3Activity extends ElneriaActivity implements View.OnClickListener{
	private TextView middleTextView;
	private TextView titleImageLeft;
	private TextView titleImageRight;
	String phoneNo;
	private String deviceName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.win_account_generate_s3);
		deviceName = TextUtils.isEmpty(getIntent().getStringExtra("deviceName")) ? "S3" : getIntent().getStringExtra("deviceName");
		// The name must be set before initViews, because the notice77 string is formatted with it.
		setTitle();
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void initViews() {
		((TextView)findViewById(R.id.message)).setText(getString(R.string.notice77,deviceName));
	}

	@Override
	protected void setTitle() {
        this.middleTextView = (TextView)this.findViewById(R.id.title_middle);
        ModUtils.setTypeface(this, this.middleTextView, "Medium.otf");
        this.middleTextView.setText(this.getString(R.string.register_title));
        this.titleImageLeft = (TextView)this.findViewById(R.id.title_left);
        this.titleImageLeft.setBackgroundResource(R.drawable.icon_back_black);
        // The back listener is attached here because initEvents is empty.
        this.titleImageLeft.setOnClickListener(this);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		    // Only the back button is handled; taps on other views do nothing.
		    case R.id.title_left:
		        finish();
		    	break;
			default:
				break;
		}
	}
	
	private void releaseResource(){
    }

	@Override
	protected void initController() {
		
	}

	@Override
	protected void initData() {
		

	}

	@Override
	protected void initEvents() {
		
	}

}
