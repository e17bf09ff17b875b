/*
 * Shows the pay screen for a single order. It reads a PrepayEntity from the launching Intent and
 * drives payment through PayPresenter and PayRepository. onCreate wires the views, registers this
 * activity as a NotifyUtils observer and starts the presenter. onResume reloads order info each
 * time the screen returns. The PayContract.View methods update the screen, wrapping view changes
 * in runOnUiThread. Tapping the pay bar sends a PayEntity through the presenter, and results come
 * back as PayEvent notifications in update. onDestroy unregisters the observer, cancels the
 * presenter's timer and broadcasts a Payback event.
 */
package com.milaRio.activity.discovery.pay;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.activity.discovery.data.OrderEntity;
import com.milaRio.activity.discovery.data.PayEntity;
import com.milaRio.activity.discovery.data.PrepayEntity;
import com.milaRio.activity.discovery.data.source.PayRepository;
import com.milaRio.commonlibrary.notify.NotifyEvent;
import com.milaRio.commonlibrary.notify.NotifyUtils;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.utils.ModUtils;
import com.milaRio.widget.dialog.DialogFactory;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class PayActivity extends ElneriaActivity implements PayContract.View, View.OnClickListener, Observer {

	public static final String KEY_PREPAY = "key_prepay";
	public static final String KEY_URL = "url";//跳转url
	private TextView payhint;
	private TextView pay_money;
	private TextView pay_pay;
	private RadioButton pay_select_wx;
	private TextView no_network_btn;

	private PrepayEntity mPrepayEntity;
	private PayPresenter mPresenter;

	private LinearLayout ll_pay;
	private RelativeLayout rl_pay_content;
	private RelativeLayout no_network_layout;
	private ArrayList<RadioButton> buttons;
	/**
	 * A single ShowRunnable is reused for every countdown update; showTime only swaps its text.
	 */
	private ShowRunnable runnable;
	/**
	 * Guards paySuccess so a repeated success event does not toast, broadcast or schedule finish a
	 * second time.
	 */
	private boolean isSuccess = false;
	private PrepayEntity entity;
	private RelativeLayout relativeLayout;
	private TextView textView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		NotifyUtils.getDefault().register(this);
		Intent intent = getIntent();
		mPrepayEntity = (PrepayEntity) intent.getSerializableExtra(KEY_PREPAY);
		setTitle();
		initViews();
		initEvents();

		mPresenter = new PayPresenter(new PayRepository(this, getElneriaLoading()), this, this);
		// If the extra is missing, mPrepayEntity is null and the pay tap is ignored in onClick.
		mPresenter.start(mPrepayEntity);
		entity= (PrepayEntity) intent.getSerializableExtra(KEY_PREPAY);
		// RESULT_OK is set up front, so the caller receives it with the launching intent however
		// the screen is left.
		setResult(RESULT_OK,getIntent());

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning from another app, such as WeChat after paying,
		// refreshes the order state and time.
		loadOrder();
	}

	private void loadOrder() {
		mPresenter.getOrderInfo(mPrepayEntity);
	}


	@Override
	protected void initViews() {
		pay_select_wx = (RadioButton) findViewById(R.id.pay_select_wx);
		payhint = (TextView) findViewById(R.id.pay_hint);
		pay_pay = (TextView) findViewById(R.id.pay_pay);
		pay_money = (TextView) findViewById(R.id.pay_money);

		no_network_btn = (TextView) findViewById(R.id.no_network_btn);
		ll_pay = (LinearLayout) findViewById(R.id.ll_pay);
		rl_pay_content = (RelativeLayout) findViewById(R.id.rl_pay_content);
		no_network_layout = (RelativeLayout) findViewById(R.id.no_network_layout);


		buttons = new ArrayList<RadioButton>();
		// Only the WeChat button is in the list, so getPayType can return only TYPE_WX or -1.
		buttons.add(pay_select_wx);


		ModUtils.setTypeface(this, pay_money, "Medium.otf");
		ModUtils.setTypeface(this, pay_pay, "Medium.otf");
	}

	@Override
	protected void initEvents() {
		ll_pay.setOnClickListener(this);
		no_network_btn.setOnClickListener(this);
	}


	@Override
	protected void initController() {
	}


	@Override
	protected void initData() {

	}
	@Override
	protected void setTitle() {
		TextView title = (TextView) findViewById(R.id.title_middle);
		title.setText(R.string.pay_title);
		TextView left = (TextView) findViewById(R.id.title_left);
		left.setBackgroundResource(R.drawable.icon_back_black);
		left.setOnClickListener(this);
	}

	class ShowRunnable implements Runnable {
		private String time;

		public void setTime(String time) {
			this.time = time;
		}

		public ShowRunnable() {
		}

		@Override
		public void run() {
			// An empty or null time keeps the previous text instead of blanking the pay button.
			if (!TextUtils.isEmpty(time)) {
				pay_pay.setText(time);
			}
		}
	}

	@Override
	public void showTime(String formatTime) {
		// pay_pay is null until initViews runs; updates arriving before that are dropped.
		if (pay_pay != null) {
			if (runnable == null) {
				runnable = new ShowRunnable();
			}
			runnable.setTime(formatTime);
			runOnUiThread(runnable);
		}
	}

	@Override
	public void showMoney(final String money) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissNotnet();
				pay_money.setText("￥" + money);
			}
		});
	}

	@Override
	public void payStateError(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Grays the pay bar and replaces its listener, so taps only show msg.
				// getInfoSuccess restores the color and this activity as the listener.
				ll_pay.setBackgroundColor(Color.GRAY);
				ll_pay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ElneriaToast.showBlackToast(PayActivity.this, msg);
					}
				});
			}
		});
	}

	@Override
	public void getInfoSuccess() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ll_pay.setBackgroundColor(getResources().getColor(R.color.pay_btn_color));
				ll_pay.setOnClickListener(PayActivity.this);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Only a waiting-to-pay order asks for confirmation. The first button finishes the
		// activity; the second dismisses the dialog and stays.
		if (mPresenter != null && mPresenter.getOrderType() == OrderEntity.PAYTYPE_WAITPAY) {
			final DialogFactory dialogFactory = new DialogFactory(this);
			dialogFactory.createDialogTemplateOne(getString(R.string.pay_leave), null,
					getString(R.string.pay_confirmleave), getString(R.string.pay_continuepay),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialogFactory.dismiss();
						}
					});
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		// Shared by every click target here, so rapid repeat taps on any of them are dropped.
		if (ModUtils.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
			case R.id.title_left:
				onBackPressed();
				break;
			case R.id.ll_pay:
				if (HttpUtils.isNetworkConnected(this)) {
					if (mPrepayEntity != null) {
						PayEntity entity = new PayEntity();
						entity.mOrderId = mPrepayEntity.mOrderId;
						// This is -1 when no payment radio button is checked, and it is passed on
						// unchanged.
						entity.mType = getPayType();
						mPresenter.pay(entity);
					}
				} else {
					ElneriaToast.showToast(this, getString(R.string.toast_no_network));
				}
				break;
			case R.id.no_network_btn:
				loadOrder();
				break;
		}
	}

	@Override
	public void dismissNotnet() {
		rl_pay_content.setVisibility(View.VISIBLE);
		no_network_layout.setVisibility(View.GONE);
	}

	@Override
	public void showNotnet(String msg) {
		if (!TextUtils.isEmpty(msg)) {
			// The toast shows a fixed failure string; msg only decides whether it appears.
			ElneriaToast.showBlackToast(this, getString(R.string.pay_failerror));
		}
		rl_pay_content.setVisibility(View.GONE);
		no_network_layout.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns the type of the first checked button in list order, or -1 when none is checked.
	 */
	private int getPayType() {
		for (int i = 0; i < buttons.size(); i++) {
			RadioButton tempButton = buttons.get(i);
			if (tempButton.isChecked()) {
				switch (tempButton.getId()) {
					case R.id.pay_select_wx:
						return PayEntity.TYPE_WX;
				}
			}
		}
		return -1;
	}

	@Override
	public void update(Observable o, Object arg) {
		// Other notification types are ignored, and QUERY_ORDER_STATUS has no case here.
		if (arg instanceof NotifyEvent.PayEvent) {
			NotifyEvent.PayEvent payEvent = (NotifyEvent.PayEvent) arg;
			switch (payEvent.mType) {
				case PayEntity.PAY_SUCCESS:
					paySuccess();
					break;
				case PayEntity.PAY_CANCEL:
					ElneriaToast.showBlackToast(this, getString(R.string.pay_cancel));
					break;
				case PayEntity.PAY_FAIL:
					ElneriaToast.showBlackToast(this, getString(R.string.pay_error));
					break;
			}
		}
	}

	@Override
	public void paySuccess() {
		if (!isSuccess) {
			isSuccess = true;
			// Reuses payStateError to lock the pay bar, so further taps only show the already-paid
			// message.
			payStateError(getString(R.string.pay_paysuccess));
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ElneriaToast.showBlackToast(PayActivity.this, getString(R.string.pay_success));
					NotifyEvent notifyEvent = new NotifyEvent();
					// Broadcasts the prepay url with PAY_SUCCESS so observers of NotifyUtils can
					// refresh.
					NotifyEvent.PayRefreshEvent payRefreshEvent = notifyEvent.new PayRefreshEvent(mPrepayEntity.mUrl, PayEntity.PAY_SUCCESS);
					NotifyUtils.getDefault().notifyDataChange(payRefreshEvent);

					// Finish is scheduled 500 ms later on a Handler created on the UI thread; any
					// exception from finish is only printed.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								finish();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, 500);
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		NotifyUtils.getDefault().unregister(this);
		// mPresenter is set in onCreate, so cancelTimer is called on the same presenter that
		// loaded the order.
		mPresenter.cancelTimer();
		NotifyEvent notifyEvent = new NotifyEvent();
		// Payback carries the second copy of the prepay extra read in onCreate, which may be null
		// if the Intent had none.
		NotifyEvent.Payback payback = notifyEvent.new Payback(entity);
		NotifyUtils.getDefault().notifyDataChange(payback);
	}
}
