/*
 * Shows a page that presents new features, loaded from the server through SettingsController. The
 * controller's reply reaches mHandler, which parses the JSON into the two header texts and a list
 * of NewFunctionEntity cards, then adds the cards to the adapter. Tapping a card records a
 * statistics event, then opens either WeightRecordSettingAct (card id 2) or
 * NewFunctionDetailsActivity.
 */
package com.milaRio.activity.settings;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.adapter.NewFuctionListAdapter;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.activity.ElneriaActivity;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.controller.BaseController;
import com.milaRio.controller.SettingsController;
import com.milaRio.model.settings.NewFunctionEntity;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.ModUtils;
import com.milaRio.widget.common.LinearDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 新功能使用规划落地页
 * 
 */

public class NewFunctionActivity extends ElneriaActivity implements View.OnClickListener,NewFuctionListAdapter.OnItemClickListener
{

	private ElneriaApplication app;

	private TextView info;
	private TextView info1;
	private RecyclerView recyclerView;
	private NewFuctionListAdapter adapter;

	private BaseController controller;
	/** 标题左侧按钮 */
	private TextView titleLeftText;
	/** 标题 */
	private TextView titleText;
    /**返回按钮*/
	private TextView backImageView;

	/**
	 * Filled by parseNewFunctionData, then passed to the adapter in mHandler.
	 */
	private List<NewFunctionEntity> localList;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.new_function_activity);
		app = (ElneriaApplication) this.getApplication();
		// initController must run before initViews, because initViews calls initData, which sends
		// the request only when controller is non-null. mHandler is a field initializer, so it
		// already exists when the controller is given it here.
		initController();
		setTitle();
		initViews();
		initEvents();
	}

	@Override protected void initViews() {
		info = (TextView) this.findViewById(R.id.new_fuction_info);
		info1 = (TextView) this.findViewById(R.id.new_fuction_info1);
		recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
		initRecyclerViewConfig();
		// The adapter starts with null data; the cards are added later through addDataSource, when
		// the reply arrives.
		adapter = new NewFuctionListAdapter(this,null);
		adapter.setOnItemClickListener(this);
		recyclerView.setAdapter(adapter);
		initData();

	}

	private void initRecyclerViewConfig()
	{
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		LinearDividerItemDecoration linearDividerItemDecoration = new LinearDividerItemDecoration(this, 0);
		// The ARGB string has a zero alpha, so the divider is invisible and only adds a gap of
		// setting_line_height pixels between rows.
		linearDividerItemDecoration.setColor(Color.parseColor("#00E7F1F5"));
		linearDividerItemDecoration.setWidth(getResources().getDimensionPixelOffset(R.dimen.setting_line_height));
		recyclerView.addItemDecoration(linearDividerItemDecoration);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				if(recyclerView == null || recyclerView.getChildCount() == 0){
					return;
				}
				recyclerView.getChildAt(0).getTop();
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}
		});
	}

	@Override protected void initEvents() {

	}

	@Override protected void setTitle() {
		titleText = (TextView) this.findViewById(R.id.title_middle);
		// title_left is looked up twice in this method; titleLeftText and backImageView refer to
		// the same view.
		titleText.setText("");
		titleLeftText = (TextView) this.findViewById(R.id.title_left);
		titleLeftText.setOnClickListener(this);
		ModUtils.setTypeface(this, titleText, "Regular.otf");
		backImageView = (TextView)this.findViewById(R.id.title_left);
		backImageView.setBackgroundResource(R.drawable.icon_back_black);
	}

	@Override protected void initData() {
		if(controller != null){
			// The loading state is cleared in mHandler, whichever message code arrives.
			this.showLoading();
			((SettingsController) controller).getNewFunction();
		}

	}

	@Override protected void initController() {
		controller = new SettingsController(this, mHandler);
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_left:
				this.finish();
				break;
		}

	}

    @Override
    public void onItemClick(NewFunctionEntity newFunctionEntity) {
		StatisticsManager.statistics((ElneriaApplication) getApplication(),
				150000,
				150047,
				1, "");
        Intent intent = new Intent();
        // Card id 2 opens the weight-record settings and passes only its describe text as
        // "content". Every other id replaces the target class on the same intent and passes the
        // whole entity.
        if(newFunctionEntity.id == 2)
        {
            intent = new Intent(this,WeightRecordSettingAct.class);
            intent.putExtra("content",newFunctionEntity.describe);
        }else{
			intent.setClass(this,NewFunctionDetailsActivity.class);
			intent.putExtra("newFunctionEntity",newFunctionEntity);
		}
        startActivity(intent);
    }

    private void parseNewFunctionData(JSONObject jsonObject) {
		try {
			// If planPageTalk or cardList is absent, getJSONObject or getJSONArray throws a
			// JSONException, which is caught and printed; parsing stops at that point.
			JSONObject plantalk = jsonObject.getJSONObject("planPageTalk");
			if(plantalk.has("title")){
				info.setText(plantalk.getString("title"));
			}
			if(plantalk.has("describe")){
				info1.setText(plantalk.getString("describe"));
			}
			// localList is replaced only after the header has parsed, so each call starts a new
			// list of cards.
			localList = new ArrayList<>();
			JSONArray cardList = jsonObject.getJSONArray("cardList");
			for(int i = 0;i<cardList.length();i++){
				NewFunctionEntity newFunctionEntity = new NewFunctionEntity();
				JSONObject data = (JSONObject) cardList.get(i);
				// A card key that is missing leaves that field at the value given by the
				// NewFunctionEntity constructor.
				if(data.has("id"))
				{
					newFunctionEntity.id = data.getInt("id");
				}
				if(data.has("title")){
					newFunctionEntity.title = data.getString("title");
				}

				if(data.has("describe")){
					newFunctionEntity.describe = data.getString("describe");
				}

				if(data.has("imageUrl")){
					newFunctionEntity.imageUrl = data.getString("imageUrl");
				}

				localList.add(newFunctionEntity);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * An anonymous Handler on the main looper; it handles both the card data and the error text
	 * sent by SettingsController.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dissMissLoading();
			switch (msg.what) {
				case 4119:
					// 4119 parses the JSON in msg.obj and hands the resulting list to the adapter;
					// 4107 and 4108 show the text of msg.obj as a black toast.
					parseNewFunctionData((JSONObject) msg.obj);
                    adapter.addDataSource(localList);
					break;
				case 4107:
				case 4108:
					ElneriaToast.showBlackToast(NewFunctionActivity.this,msg.obj.toString());
					break;
			}
		}
	};
}
