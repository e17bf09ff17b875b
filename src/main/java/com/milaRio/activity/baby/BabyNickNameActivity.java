/*
 * Collects a baby's nickname as one step of filling in a role passed in as the "cacheRole" extra,
 * together with a "selectSex" flag. The next button is enabled only while the field is non-empty.
 * Pressing it while online, and not within 1000 ms of an earlier press, shows loading and has
 * WriteInfoController check the trimmed name. MyHandler clears loading for every reply; on 4120 it
 * writes the name into cacheRole and opens BabySexAndHeadActivity with both extras, and on 4115 it
 * shows the message as a toast.
 */
package com.milaRio.activity.baby;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.commonlibrary.util.TextUtils;
import com.milaRio.controller.BaseController;
import com.milaRio.controller.WriteInfoController;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.ModUtils;

import java.lang.ref.WeakReference;

/**
 * 填写宝宝昵称
 */

public class BabyNickNameActivity extends ElneriaActivity implements View.OnClickListener {

	private Button next;
	private EditText nickNameEdit;
	private RoleEntity cacheRole;
	/**
	 * Not read here; it is passed through unchanged to the next screen.
	 */
	private boolean selectSex;
	private TextView titleImageLeft;
	private TextView middleTextView;
	private BaseController controller;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baby_nickname_activity);
		// Extras are read before initViews, which uses cacheRole's name to prefill the field and
		// set the button state.
		if (getIntent() != null) {
			cacheRole = (RoleEntity) getIntent().getSerializableExtra("cacheRole");
			selectSex = getIntent().getBooleanExtra("selectSex", false);
		}
		setTitle();
		initViews();
		initData();
		initEvents();
		initController();
	}
	
	@Override
	protected void initViews() {
		nickNameEdit = (EditText) findViewById(R.id.nick_name);
		next = (Button) findViewById(R.id.next);
		setButtonBg(next);
		// A prefilled name starts with the button enabled, and the two branches log different
		// statistics events.
		if (!TextUtils.isEmpty(cacheRole.getName())) {
			StatisticsManager.statistics((ElneriaApplication) getApplication(), 230000, 230018, 1, "");
			nickNameEdit.setText(cacheRole.getName());
			next.setEnabled(true);
		} else {
			StatisticsManager.statistics((ElneriaApplication) getApplication(), 230000, 230019, 1, "");
			next.setEnabled(false);
		}
		// The watcher is attached after the prefill, so the setText above doesn't trigger it.
		nickNameEdit.addTextChangedListener(verifyWatcher);
		next.setOnClickListener(this);
	}

	@Override
	protected void setTitle() {
		findViewById(R.id.common_dialog_titelayout).setBackgroundColor(Color.WHITE);
		middleTextView = (TextView) findViewById(R.id.title_middle);
		middleTextView.setTextColor(getResources().getColor(R.color.title_text_color));
		ModUtils.setTypeface(this, middleTextView, "Medium.otf");
		
		titleImageLeft = (TextView) findViewById(R.id.title_left);
		titleImageLeft.setOnClickListener(this);
		titleImageLeft.setBackgroundResource(R.drawable.icon_back_black_new);
	}
	
	@Override
	protected void initData() {

	}

	@Override
	protected void initEvents() {

	}
	
	@Override
	protected void initController() {
		// MyHandler is given to the controller here; it is where the 4120 and 4115 replies are
		// handled.
		controller = new WriteInfoController(this, new MyHandler(this));
	}

	private void handleFailed(String msg) {
		ElneriaToast.showBlackToast(this, msg);
	}

	private void handleSuccess() {
		// Stores the trimmed text, the same form that was sent to checkBabyName.
		cacheRole.setName(nickNameEdit.getText().toString().trim());
		Intent intent = new Intent();
		intent.setClass(this, BabySexAndHeadActivity.class);
		intent.putExtra("cacheRole", cacheRole);
		intent.putExtra("selectSex", selectSex);
		startActivity(intent);
	}

	static class MyHandler extends Handler {

		WeakReference<BabyNickNameActivity> reference;

		MyHandler(BabyNickNameActivity activity) {
			reference = new WeakReference<BabyNickNameActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			if (reference == null || reference.get() == null) {
				return;
			}
			// Loading is cleared before the switch, so unrecognized codes also clear it.
			reference.get().dissMissLoading();
			switch (msg.what) {
			case 4120:
				reference.get().handleSuccess();
				break;
			case 4115:
				reference.get().handleFailed(msg.obj.toString());
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The network check comes first, so while offline even the back button only shows the
		// toast.
		if (!HttpUtils.isNetworkConnected(this)) {
			ElneriaToast.showToast(this, getString(R.string.toast_no_network));
			return;
		}
		switch (v.getId()) {
		case R.id.title_left:
			StatisticsManager.statistics((ElneriaApplication) getApplication(), 230000, 230016, 1, "");
			this.finish();
			break;
		case R.id.next:
			// A press within 1000 ms of the previous one is ignored, so no second check is
			// started.
			if (!ModUtils.isFastDoubleClick(1000)) {
				StatisticsManager.statistics((ElneriaApplication) getApplication(), 230000, 230017, 1, "");
				showLoading();
				((WriteInfoController) controller).checkBabyName(nickNameEdit.getText().toString().trim());
			}
			break;
		}
	}

	private TextWatcher verifyWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Emptiness is tested on the raw text, so spaces alone enable the button even though
			// the name sent is trimmed.
			if (s.length() > 0) {
				next.setEnabled(true);
			} else {
				next.setEnabled(false);
			}
		}
	};

}
