/*
 * Shows a weight reading flagged as an unusual swing and lets the user either delete it or keep
 * it. onCreate reads the record's ids and values from the Intent, builds a JSON copy of the
 * reading, then wires up the views and a DynamicController. Delete and keep each take a server
 * path when a server id is known and a local path otherwise. The local paths edit the body-index
 * and timeline tables directly, broadcast a change through the shared DynamicDataChange notifier
 * and then finish. Server results come back through mHandler or the watcher, which close the
 * loading dialog.
 */
package com.milaRio.activity.weight;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.milaRio.model.dynamic.RefreshTips;
import com.milaRio.observable.dynamic.DynamicDataChange;
import com.milaRio.observable.dynamic.DynamicDataWatcher;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.NumUtils;

import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体重波动
 */

public class WeightWaveActivity extends ElneriaActivity implements OnClickListener {

	private RelativeLayout mTitleLayout;
	private TextView titleImageLeft;
	private TextView middleTextView;
	private TextView titleImageRight;
	private TextView waveInfo;
	private TextView waveWarn;
	private TextView waveDelete;
	private TextView waveKeep;
	private ElneriaApplication app;
	private double weight;
	/**
	 * JSON form of the reading, with abnormalFlag fixed at 0; it is written into the timeline row
	 * and sent in RefreshTips when the reading is kept.
	 */
	private JSONObject content;
	private long serverId;
	private long bid;
	private BaseController controller;
	private int position;
	private double bodyFat;
	private int type;
	private boolean byHand;
	private long timLine_id;
	private String landmark_icon;
	private int isFirstDay;
	/**
	 * Listens on the shared notifier: an Integer -2 only closes the loading dialog, while -1 also
	 * finishes the screen; other payloads are ignored here.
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
	 * Receives DynamicController results; codes 4097 and 4098 are handled identically by marking
	 * the local row as kept, broadcasting the refreshed timeline content for this list position,
	 * and closing the screen.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 4097: {
					dissMissLoading();
					disposeAsyncTask(1);
					RefreshTips tips = new RefreshTips();
					tips.setPosition(position);
					tips.setLocal_id(bid);
					tips.setTimeLineContent(content.toString());
					DynamicDataChange.getInstance().notifyDataChange(tips);
					finish();
					break;
				}
				case 4098: {
					dissMissLoading();
					disposeAsyncTask(1);
					RefreshTips tips = new RefreshTips();
					tips.setPosition(position);
					tips.setTimeLineContent(content.toString());
					tips.setLocal_id(bid);
					DynamicDataChange.getInstance().notifyDataChange(tips);
					finish();
					break;
				}
				default:
					break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.win_weight_wave);
		app=(ElneriaApplication) getApplicationContext();
		DynamicDataChange.getInstance().addObserver(watcher);
		// Missing extras fall back to -1 for ids and position and to 0 for weight and body fat, so
		// a missing server_id sends the buttons into the database lookup.
		if (getIntent() != null) {
			weight = getIntent().getDoubleExtra("weight", 0);
			serverId = getIntent().getLongExtra("server_id", -1);
			bid = getIntent().getLongExtra("bid", -1);
			type = getIntent().getIntExtra("type", -1);
			position = getIntent().getIntExtra("position", -1);
			bodyFat = getIntent().getDoubleExtra("bodyFat", 0);
			byHand = getIntent().getBooleanExtra("byHand", false);
			timLine_id = getIntent().getLongExtra("timLine_id", -1);
			landmark_icon = getIntent().getStringExtra("landmark_icon");
		}
		// initData must run after the extras are read, because content copies weight, bodyFat,
		// serverId, byHand and landmark_icon at that moment.
		initData();
		setTitle();
		initViews();
		initController();
	}

	@Override
	protected void initViews() {
		// The weight, converted to the user's unit by NumUtils, and the current role name are
		// wrapped in font tags so that Html.fromHtml renders them in color inside the localized
		// template.
		Spanned info = Html.fromHtml(String.format(getString(R.string.weight_wave_info),
				"<font color=\"#CF9979\">" + NumUtils.changeWeightUnitFloat(WeightWaveActivity.this, (float) weight, app.getUserId_2(), app.getRole_id())
						+ "</font>", "<font color=\"#CF9979\">" + app.getCurrentRole().getName() + "</font>"));
		waveInfo = (TextView) findViewById(R.id.weight_wave_info);
		waveInfo.setText(info);
		Spanned warn = Html.fromHtml(String.format(getString(R.string.weight_wave_info1), "<font color=\"#F95160\">*</font>"));
		waveWarn = (TextView) findViewById(R.id.weight_wave_warn);
		waveWarn.setText(warn);
		waveDelete = (TextView) findViewById(R.id.weight_wave_delete);
		waveDelete.setOnClickListener(this);
		waveKeep = (TextView) findViewById(R.id.weight_wave_keep);
		waveKeep.setOnClickListener(this);
	}

	@Override
	protected void setTitle() {
		mTitleLayout = (RelativeLayout) findViewById(R.id.weight_wave_titelayout);
		mTitleLayout.setBackgroundResource(R.color.title_background_color);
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
	protected void initData() {
		// Example: weight 65.2, bodyFat 20.1, no server id and no icon give {weight:65.2,
		// bodyFat:20.1, abnormalFlag:0, server_id:-1, byHand:false}; landmark_icon is added only
		// when present.
		content = new JSONObject();
		try {
			content.put("weight", weight);
			content.put("bodyFat", bodyFat);
			content.put("abnormalFlag", 0);
			content.put("server_id", serverId);
			content.put("byHand", byHand);
			if(landmark_icon!=null){
				content.put("landmark_icon", landmark_icon);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initController() {
		controller = new DynamicController(WeightWaveActivity.this, mHandler, getElneriaLoading());
	}
	
	@Override
	public void onClick(View v) {
		// While offline, both buttons only show a toast, including their purely local branches.
		if (!HttpUtils.isNetworkConnected(WeightWaveActivity.this))
			ElneriaToast.showToast(WeightWaveActivity.this, getString(R.string.toast_no_network));
		else {
			int vId = v.getId();
			switch (vId) {
			case R.id.weight_wave_delete:
				if (!ModUtils.isFastDoubleClick(1000)) {
					// A server id missing from the Intent is looked up from the local body-index
					// row by bid.
					if (serverId <= 0)
						serverId = OperationDB_BodyIndex.getBodyIndexServerID(WeightWaveActivity.this, bid);
					if (serverId > 0) {
						// The delete is handed to observers of DeleteBodyIndexEntity, and loading
						// stays up until the watcher receives -2 or -1.
						showLoading();
						DeleteBodyIndexEntity deleteEntity = new DeleteBodyIndexEntity();
						deleteEntity.setDynType(type);
						deleteEntity.setPosition(position);
						deleteEntity.setLocal_id((int) bid);
						deleteEntity.setTimLine_id(timLine_id);
						DynamicDataChange.getInstance().notifyDataChange(deleteEntity);
					} else {//update local data
						// With no server copy, the local rows are deleted, the list is told to
						// drop the item at position, and the screen closes.
						disposeAsyncTask(2);
						DeleteEntity entity=new DeleteEntity();
						entity.setPosition(position);
						DynamicDataChange.getInstance().notifyDataChange(entity);
						finish();
					}
				}
				break;
			case R.id.weight_wave_keep:
				// Unlike delete, keep always re-reads the server id from the database and ignores
				// the Intent value.
				serverId=OperationDB_BodyIndex.getBodyIndexServerID(WeightWaveActivity.this, bid);
				if(serverId>0){
					// The controller's answer arrives in mHandler, which performs the same local
					// update as the else branch.
					showLoading();
					((DynamicController)controller).updateBodyIndexAbnormal(app.getUser_id(), serverId);
				}else{//update local data
					disposeAsyncTask(1);
					RefreshTips tips=new RefreshTips();
					tips.setPosition(position);
					tips.setTimeLineContent(content.toString());
					tips.setLocal_id(bid);
					DynamicDataChange.getInstance().notifyDataChange(tips);
					finish();
				}
				break;
			}
		}
	}
	
	@SuppressLint("UseValueOf")
	private void disposeAsyncTask(int type) {
		if (type == 1) {
			OperationDB_BodyIndex.updateBodyIndexAbnormal_id(WeightWaveActivity.this, bid);
			OperationDB.updateTimeLineIndexContent(WeightWaveActivity.this, timLine_id, content.toString());
		} else {
			OperationDB_BodyIndex.deleteBodyIndeBy_ID(WeightWaveActivity.this, bid);
			OperationDB.deleteTimeLineIndexDataByLocalId(WeightWaveActivity.this, timLine_id);
		}
	}
	
	@Override
	protected void releaseVariable() {
		// Removes the watcher added in onCreate so that the shared notifier stops calling into
		// this finished screen.
		DynamicDataChange.getInstance().deleteObserver(watcher);
	}

	@Override
	protected void releaseImg() {
		super.releaseImg();
	}
}
