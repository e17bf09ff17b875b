/*
 * Shows a weighing flagged as an error and offers only deletion of that record. onCreate reads the
 * ids and list position from the Intent, registers a watcher on the shared DynamicDataChange
 * notifier and builds a DynamicController. When a server id is known, deleting broadcasts a
 * DeleteBodyIndexEntity and waits for the watcher to close the screen. Otherwise it removes the
 * local body-index and timeline rows directly and broadcasts a DeleteEntity.
 */
package com.milaRio.activity.weight;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.controller.BaseController;
import com.milaRio.controller.DynamicController;
import com.milaRio.db.OperationDB;
import com.milaRio.db.OperationDB_BodyIndex;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.model.dynamic.DeleteBodyIndexEntity;
import com.milaRio.model.dynamic.DeleteEntity;
import com.milaRio.observable.dynamic.DynamicDataChange;
import com.milaRio.observable.dynamic.DynamicDataWatcher;
import com.milaRio.utils.ModUtils;

import java.util.Observable;

/**
 * 称重错误
 */

public class WeightingErrorActivity extends ElneriaActivity implements OnClickListener {

	private RelativeLayout mTitleLayout;
	private TextView titleImageLeft;
	private TextView middleTextView;
	private TextView titleImageRight;
	private TextView errorInfo;
	private Button delete;
	private long serverId;
	private long bid;
	private BaseController controller;
	private ElneriaApplication app;
	private int position;
	private int type;
	private long timLine_id;

	/**
	 * An Integer -2 only closes the loading dialog, while -1 also finishes the screen; other
	 * payloads are ignored.
	 */
	DynamicDataWatcher watcher = new DynamicDataWatcher() {
		
		@Override
		public void update(Observable observable, Object data) {
			super.update(observable, data);
			if (data instanceof Integer) {
				switch (((Integer) data).intValue()) {
				case -2:
					dissMissLoading();
					break;
				case -1:
					dissMissLoading();
					finish();
					break;
				}
			}
		}
	};

	/**
	 * No message codes are handled, so controller results only reach the base Handler.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.win_weighting_error);
		app = (ElneriaApplication) getApplicationContext();
		DynamicDataChange.getInstance().addObserver(watcher);
		// Ids and position default to -1 when absent, and a server_id of -1 makes delete look the
		// id up by bid.
		if (getIntent() != null) {
			serverId = getIntent().getLongExtra("server_id", -1);
			bid = getIntent().getLongExtra("bid", -1);
			type = getIntent().getIntExtra("type", -1);
			position = getIntent().getIntExtra("position", -1);
			timLine_id = getIntent().getLongExtra("timLine_id", -1);
		}
		setTitle();
		initViews();
		initController();
	}

	@Override
	protected void initViews() {
		errorInfo = (TextView) findViewById(R.id.error_warn);
		// The asterisk is wrapped in a red font tag so that Html.fromHtml renders it as a colored
		// span in the localized text.
		Spanned info = Html.fromHtml(String.format(getString(R.string.weight_error_info9),
				"<font color=\"#F95160\">*</font>"));
		errorInfo.setText(info);
		delete = (Button) findViewById(R.id.error_delete);
		delete.setOnClickListener(this);
		setButtonBg(delete);
	}

	@Override
	protected void setTitle() {
		middleTextView = (TextView) findViewById(R.id.title_middle);
		middleTextView.setText(getString(R.string.weight_error_title));
		ModUtils.setTypeface(this, middleTextView, "Regular.otf");
		titleImageLeft = (TextView) findViewById(R.id.title_left);
		titleImageLeft.setBackgroundResource(R.drawable.icon_back_black);
		titleImageLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!ModUtils.isFastDoubleClick(1000)) {
					finish();
				}
			}
		});
	}

	@Override
	protected void initEvents() {}

	@Override
	protected void initData() {}

	@Override
	protected void initController() {
		controller = new DynamicController(WeightingErrorActivity.this, mHandler, getElneriaLoading());
	}
	
	@Override
	public void onClick(View v) {
		// While offline, a tap only shows a toast, even though the local branch needs no network.
		if (!HttpUtils.isNetworkConnected(WeightingErrorActivity.this))
			ElneriaToast.showToast(WeightingErrorActivity.this, getString(R.string.toast_no_network));
		else {
			int vId = v.getId();
			switch (vId) {
			case R.id.error_delete:
				if (!ModUtils.isFastDoubleClick(1000)) {
					// Falls back to the server id stored on the local body-index row when the
					// Intent had none.
					if (serverId <= 0)
						serverId = OperationDB_BodyIndex.getBodyIndexServerID(WeightingErrorActivity.this, bid);
					if (serverId > 0) {
						// Loading stays visible until the watcher receives -2 or -1 from an
						// observer of the broadcast.
						showLoading();
						DeleteBodyIndexEntity deleteEntity = new DeleteBodyIndexEntity();
						deleteEntity.setDynType(type);
						deleteEntity.setPosition(position);
						deleteEntity.setTimLine_id(timLine_id);
						deleteEntity.setLocal_id((int) bid);
						DynamicDataChange.getInstance().notifyDataChange(deleteEntity);
					} else {//update local data
						// Without a server copy, both local rows are removed here, the list drops
						// the item at position, and the screen closes at once.
						OperationDB_BodyIndex.deleteBodyIndeBy_ID(WeightingErrorActivity.this, bid);
						OperationDB.deleteTimeLineIndexDataByLocalId(WeightingErrorActivity.this, timLine_id);
						DeleteEntity entity=new DeleteEntity();
						entity.setPosition(position);
						DynamicDataChange.getInstance().notifyDataChange(entity);
						finish();
					}
				}
				break;
			}
		}
	}
	
	
	@Override
	protected void releaseVariable() {
		// Removes the watcher added in onCreate so that the notifier no longer calls into this
		// finished screen.
		DynamicDataChange.getInstance().deleteObserver(watcher);
	}

	@Override
	protected void releaseImg() {
		super.releaseImg();
	}
}
