/*
 * Shows a paged guidance explanation screen, with an extra body-index detail panel when the
 * intent's type is 1. onCreate reads the intent, builds the title bar and views, creates the
 * controller around a handler, then submits the request on a thread pool. Results come back as
 * handler messages that switch the screen to the failure or success state. On success a pager
 * adapter is built from the packet's list; for type 1 the latest stored body-index record is also
 * sent for analysis, whose per-page results fill bodyIndexData. Page changes and the bottom button
 * then show or hide the detail panel for the current page.
 */
package com.milaRio.activity.common;

import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milaRio.R;
import com.milaRio.ThreadPoolExecutor.PicThreadPoolExecutor;
import com.milaRio.ThreadPoolExecutor.PriorityRunnable;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.adapter.GuidanceExplainNewPagerAdapter;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.controller.GuidanceExplainController;
import com.milaRio.db.OperationDB_BodyIndex;
import com.milaRio.model.device.GuidanceExplainBody;
import com.milaRio.model.device.GuidanceExplainPacket;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.NetWorkUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class GuidanceExplainNewAct extends ElneriaActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {
	private ElneriaApplication app;

	private RelativeLayout titleLayout;
	private TextView title;

	private ViewPager viewPager;
	private TextView positionView;
	private LinearLayout bottomLayout;
	private ImageView bottomDescImg;

	private RelativeLayout bodyIndexItemLayout;
	private SimpleDraweeView bodyIndexItemImg;
	private TextView bodyIndexItemName, bodyIndexItemValue, bodyIndexItemUnit,
			bodyIndexItemState;

	private ImageView loadingView;
	private RelativeLayout noNetworkLayout;

	/**
	 * Read from the intent extra "type", defaulting to 1. Only the value 1 wires the body-index
	 * views; for any other value those view fields stay null.
	 */
	private int type;
	private String titleStr;

	private GuidanceExplainNewPagerAdapter pagerAdapter;

	private GuidanceExplainController controller;

	/**
	 * Null until handleRequestSucceed reads it from a message bundle.
	 */
	private GuidanceExplainPacket packet;

	private MyHandler handler;

	/**
	 * Indexed by page position, and its entries may be null. It starts as an empty list sized to
	 * the packet and is then replaced by the analysis results.
	 */
	private List<GuidanceExplainBody> bodyIndexData;
	private BodyIndexEntity bodyIndexEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.win_guidance_explain_new);
		// initData must run first, because setTitle reads titleStr and initController needs the
		// handler it creates.
		initData();
		setTitle();
		initViews();
		initController();
		// Runs after the views exist, since both the offline and the success paths touch
		// loadingView and noNetworkLayout.
		getGuidanceExplainData();
	}

	@Override
	protected void setTitle() {
		titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
		titleLayout
				.setBackgroundColor(getResources().getColor(R.color.title_background_color));
		TextView tLeft = (TextView) findViewById(R.id.title_left);
		tLeft.setBackgroundResource(R.drawable.icon_back_white);
		tLeft.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title_middle);
		title.setText(titleStr);
		ModUtils.setTypeface(
				this.getApplicationContext(),
				title,
				"Medium.otf");
	}

	@Override
	protected void initViews() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.addOnPageChangeListener(this);
		positionView = (TextView) findViewById(R.id.position_text);
		bottomLayout = (LinearLayout) findViewById(R.id.bottom_left_layout);
		// For other types, bottomDescImg and the panel fields are never looked up, which is why
		// goneBodyIndexItemLayout checks for null.
		if (type == 1) {
			bottomLayout.setOnClickListener(this);
			((TextView) findViewById(R.id.description))
					.setText(R.string.body_index_guidance_bottom_desc);
			bottomDescImg = (ImageView) findViewById(R.id.description_img);
			initBodyIndexItemLayout();
		}
		loadingView = (ImageView) findViewById(R.id.loading_img);
		noNetworkLayout = (RelativeLayout) findViewById(R.id.no_network_layout);
		findViewById(R.id.no_network_btn).setOnClickListener(this);
	}

	private void initBodyIndexItemLayout() {
		bodyIndexItemLayout = (RelativeLayout) findViewById(R.id.body_index_layout);
		bodyIndexItemImg = (SimpleDraweeView) findViewById(R.id.body_index_item_img);
		bodyIndexItemName = (TextView) findViewById(R.id.body_index_item_name);
		bodyIndexItemValue = (TextView) findViewById(R.id.body_index_item_value);
		bodyIndexItemUnit = (TextView) findViewById(R.id.body_index_item_value_unit);
		bodyIndexItemState = (TextView) findViewById(R.id.body_index_item_state);
		findViewById(R.id.body_index_close).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		app = AppUtil.getApp(this);
		type = getIntent().getIntExtra("type", 1);
		titleStr = getIntent().getStringExtra("title");
		handler = new MyHandler(this);
	}

	@Override
	protected void initEvents() {
	}

	@Override
	protected void initController() {
		controller = new GuidanceExplainController(this, handler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.no_network_btn:
			getGuidanceExplainData();
			break;
		// Only reachable for type 1, since the click listener is only set on this layout in that
		// case.
		case R.id.bottom_left_layout:
			refreshBodyIndexItemLayout();
			break;
		case R.id.body_index_close:
			goneBodyIndexItemLayout();
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// Any scroll movement hides the panel so it does not keep showing the previous page's
		// data; this returns early for types other than 1.
		goneBodyIndexItemLayout();
	}

	@Override
    protected void onResume() {
        super.onResume();
        // Clears the title background that setTitle colored, each time the activity resumes.
        if (titleLayout != null)
            titleLayout.setBackgroundDrawable(null);
    }

	@Override
	public void onPageSelected(int position) {
		positionView.setText(getString(R.string.page_index, position + 1,
				pagerAdapter.getCount()));
		if (type == 1) {
			// The button shows only when bodyIndexData holds a non-null entry for this page.
			// Before analysis returns the list is empty, so the button is hidden.
			bottomLayout.setVisibility(bodyIndexData.size() > position
					&& bodyIndexData.get(position) != null ? View.VISIBLE
					: View.GONE);
			if (bodyIndexData.size() > 0) {
				// A list longer than 21 pages value-checks pages 3 and 22 and hides page 4's
				// button for a child role. Shorter lists value-check pages 3 and 18. On a checked
				// page, a value such as "0" hides the button, while "12.5" keeps the result of the
				// first check. parseFloat throws on a null or non-numeric value.
				if (packet != null && packet.list.size() > 21) {
					if (position == 3) {
						if (Float.parseFloat(bodyIndexData.get(position).getValue()) > 0)
							;
						else {
							bottomLayout.setVisibility(View.GONE);
						}
					} else if (position == 22) {
						if (Float.parseFloat(bodyIndexData.get(position).getValue()) > 0)
							;
						else {
							bottomLayout.setVisibility(View.GONE);
						}
					}else if (position == 4) {
						if(app.getCurrentRole().isChildren()){
							bottomLayout.setVisibility(View.GONE);
						}
					}
				}else{
					if (position == 3) {
						if (Float.parseFloat(bodyIndexData.get(position).getValue()) > 0)
							;
						else {
							bottomLayout.setVisibility(View.GONE);
						}
					} else if (position == 18) {
						if (Float.parseFloat(bodyIndexData.get(position).getValue()) > 0)
							;
						else {
							bottomLayout.setVisibility(View.GONE);
						}
					}
				}
			}
		}
	}

	private void refreshBodyIndexItemLayout() {
		// Acts as a toggle: a second tap on the bottom button closes the open panel.
		if (bodyIndexItemLayout.getVisibility() == View.VISIBLE)
			goneBodyIndexItemLayout();
		else {
			int position = viewPager.getCurrentItem();
			GuidanceExplainBody explain = bodyIndexData.get(position);
			if (explain != null) {
				refreshBodyIndexItemLayout(explain);
				bodyIndexItemLayout.setVisibility(View.VISIBLE);
				// The arrow image is the down form while the panel is open and the up form after
				// it closes.
				bottomDescImg.setImageResource(R.drawable.wight_detail_down);
			}
		}
	}

	private void goneBodyIndexItemLayout() {
		// the body index views only exist for type 1
		if (bodyIndexItemLayout == null)
			return;
		bodyIndexItemLayout.setVisibility(View.GONE);
		bottomDescImg.setImageResource(R.drawable.wight_detail_up);
	}

	private void refreshBodyIndexItemLayout(GuidanceExplainBody explain) {
		// An empty URL hides the image view rather than leaving an earlier item's image visible.
		if (TextUtils.isEmpty(explain.getImgUrl())) {
			bodyIndexItemImg.setVisibility(View.GONE);
		} else {
			bodyIndexItemImg.setImageURI(Uri.parse(explain.getImgUrl()));
			bodyIndexItemImg.setVisibility(View.VISIBLE);
		}
		if (explain.getContent() != null) {
			// The three control items, matched against localized strings, get a 14sp value text
			// and every other item gets 16sp. The size is left unchanged when the content is null.
			if (explain.getContent().equals(getString(R.string.weight_control))
					|| explain.getContent().equals(
							getString(R.string.fat_control))
					|| explain.getContent().equals(
							getString(R.string.muscle_control)))
				bodyIndexItemValue.setTextSize(14);
			else
				bodyIndexItemValue.setTextSize(16);
		}
		bodyIndexItemName.setText(explain.getContent());
		bodyIndexItemValue.setText(explain.getValue());
		// The unit and state views are hidden when there is no unit or no positive background
		// resource, so stale text from a previous item is not shown.
		if (!TextUtils.isEmpty(explain.getUnit())) {
			bodyIndexItemUnit.setVisibility(View.VISIBLE);
			bodyIndexItemUnit.setText(explain.getUnit());
			bodyIndexItemUnit.setTextSize(explain.getUnitSize());
		} else
			bodyIndexItemUnit.setVisibility(View.GONE);
		if (explain.getStateBg() > 0) {
			bodyIndexItemState.setVisibility(View.VISIBLE);
			bodyIndexItemState.setText(explain.getState());
			bodyIndexItemState.setBackgroundResource(explain.getStateBg());
		} else
			bodyIndexItemState.setVisibility(View.GONE);
	}

	/**
	 * get guidance explain data
	 */
	private void getGuidanceExplainData() {
		// When offline, it goes straight to the failure state and submits no task. The retry
		// button calls this again.
		if (!NetWorkUtils.isNetworkConnected(getApplicationContext())) {
			handleRequestFailed();
		} else {
			noNetworkLayout.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			((AnimationDrawable) loadingView.getBackground()).start();
			// The controller call runs off the main thread at priority 2. Its outcome comes back
			// through the handler.
			PicThreadPoolExecutor.getThreadPooll().sumitTask(new PriorityRunnable(2) {
				@Override
				public void doSth() {
					controller.getGuidanceExplainInfoNew(app.getUser_id(),
							app.getRole_id(), type);
				}
			});

		}
	}

	/**
	 * 请求失败后，处理相关UI数据
	 */
	public void handleRequestFailed() {
		// The title switches to the no-network text. A later success restores it.
		loadingView.setVisibility(View.GONE);
		noNetworkLayout.setVisibility(View.VISIBLE);
		title.setText(R.string.no_network_title);
	}

	public void handleRequestSucceed(Message msg) {
		titleLayout.setBackgroundDrawable(null);
		loadingView.setVisibility(View.GONE);
		noNetworkLayout.setVisibility(View.GONE);
		// A bundle without a packet is handled exactly like a failed request.
		packet = msg.getData().getParcelable("packet");
		if (packet == null) {
			handleRequestFailed();
		} else {
			title.setText(titleStr);
			// This empty placeholder lets onPageSelected call size() safely before the analysis
			// result arrives.
			bodyIndexData = new ArrayList<GuidanceExplainBody>(packet.list.size());
			pagerAdapter = new GuidanceExplainNewPagerAdapter(this,
					packet.list);
			viewPager.setAdapter(pagerAdapter);
			positionView.setText(getString(R.string.page_index, 1,
					packet.list.size()));
			// Overwrites the titleStr set a few lines above with the formatted guidance title.
			title.setText(String.format(
					getString(R.string.body_index_guidance_title),
					"\u591a"));

			if (type == 1) {
				// Analysis only runs when a stored record from before the current time exists.
				// Otherwise bodyIndexData stays empty and the bottom button stays hidden.
				bodyIndexEntity = OperationDB_BodyIndex
						.selectBodyindexBeforeTimestamp(this,
								app.getRole_id(), System.currentTimeMillis());
				if (bodyIndexEntity != null){
					// The controller is given the page count before the analysis request is made.
					controller.setItemCount(packet.list.size());
					controller.getBodyIndexAnalyze(bodyIndexEntity,
							app.getUser_id(), app.getRole_id());
				}
			}
		}
	}

	public void handleAnalyzeSucceed(Message msg) {
		// Replaces the placeholder list. The page already on screen gets no page-selected
		// callback, so its button visibility is set here directly.
		bodyIndexData = msg.getData().getParcelableArrayList("list");

		if (bodyIndexData.get(viewPager.getCurrentItem()) != null) {
			bottomLayout.setVisibility(View.VISIBLE);
		}
	}

	static class MyHandler extends Handler {
		/**
		 * The weak reference keeps a pending message from holding a finished activity. Messages
		 * that arrive after the activity is gone are dropped.
		 */
		WeakReference<GuidanceExplainNewAct> reference;

		MyHandler(GuidanceExplainNewAct act) {
			this.reference = new WeakReference<>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (this.reference == null || this.reference.get() == null)
				return;

			// 4107 goes to the failure handler, 4108 to request success and 4109 to analysis
			// success. Any other code is ignored.
			switch (msg.what) {
			case 4107:
				this.reference.get().handleRequestFailed();
				break;
			case 4108:
				this.reference.get().handleRequestSucceed(msg);
				break;
			case 4109:
				this.reference.get().handleAnalyzeSucceed(msg);
				break;
			default:
				break;
			}
		}
	}
}
