/*
 * Renders a list of milestone entries, parsed from a JSON array, either into a fixed row of up to
 * three item views or, for four or more entries, into a horizontal RecyclerView. A tap on any
 * entry opens ShareAcivity for that entry. setWeightDetailMilestone parses the array and picks the
 * layout. Both layouts route taps through MSonclickListener, which reads the entry's position from
 * the view tag and calls getItemMilestone. That call maps the local record to its server id, then
 * either reuses share data cached in shared preferences or fetches it, caches it and opens the
 * share screen. The two-argument constructor skips the view setup, so it suits only the
 * fetch-and-share path.
 */
package com.milaRio.model.dynamic;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milaRio.R;
import com.milaRio.activity.share.ShareAcivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.db.OperationDB_BodyIndex;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.internet.http.JsonHttpResponseHandler;
import com.milaRio.recyclerview.tools.DividerItemDecoration;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.SharedPreferenceUtils;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MilestoneModel {
	/**
	 * Root view holding the fixed item views, the message text and the RecyclerView. It is null
	 * under the two-argument constructor, which makes setWeightDetailMilestone return without
	 * drawing.
	 */
	private View mile_view;
	Context context;
	private RecyclerView recyclerView;
	/**
	 * Set by initfour before the adapter is created, so every MSHolder built afterwards picks up
	 * this listener.
	 */
	private MSonclickListener mSonclickListener;
	/**
	 * Local database id of the record whose milestones are shown; it is handed to getItemMilestone
	 * on each tap.
	 */
	private long localId;
	/**
	 * Optional progress dialog, set only by the two-argument constructor. It is shown during the
	 * network fetch and dismissed on success or failure.
	 */
	private Dialog dialog;
	/**
	 * Stays 0 unless the four-argument constructor sets it. A value of 1 makes MSonclickListener
	 * ignore every tap.
	 */
	private int type;
	
	public MilestoneModel(View mile_view,Context context,long localId){
		recyclerView =(RecyclerView) mile_view.findViewById(R.id.ms_recycler);
		this.mile_view = mile_view;
		this.context = context;
		this.localId = localId;
	}
	
	public MilestoneModel(Context context,Dialog dialog){
		this.context = context;
		this.dialog = dialog;
	}
	
	public MilestoneModel(View mile_view,Context context,long localId,int type){
		this.type = type;
		recyclerView =(RecyclerView) mile_view.findViewById(R.id.ms_recycler);
		this.mile_view = mile_view;
		this.context = context;
		this.localId = localId;
	}
	
	/**
	 * Parses every element before any view check, so a missing "image", "typeText" or "emotion"
	 * key throws a JSONException, which is caught below, and nothing is drawn. The count then
	 * picks the layout: one to three entries fill the fixed item views, and four or more go to the
	 * RecyclerView. Zero entries or a missing view leaves the screen untouched. For example, five
	 * entries reach initfour, while two reach initOneOrTwo with num 2. The text argument is used
	 * only on the fixed-view path.
	 */
	public void setWeightDetailMilestone(JSONArray jsonArray, String text) {
		
		try {
			ArrayList<MileEntity> arrayList = new ArrayList<MileEntity>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jobj = jsonArray.getJSONObject(i);

				String imgUrl = jobj.getString("image");
				String typeText = jobj.getString("typeText");
				int emotion = jobj.getInt("emotion");//0好，1坏
				
				MileEntity mileEntity = new MileEntity(imgUrl, typeText, emotion);

				arrayList.add(mileEntity);
			}
			
			if (recyclerView == null || context == null || mile_view == null || arrayList.size() == 0) {
				return;
			}
			if (arrayList.size() == 1) {
				initOneOrTwo(arrayList, 1, text);

			} else if (arrayList.size() == 2) {

				initOneOrTwo(arrayList, 2, text);

			} else if (arrayList.size() == 3) {
				initOneOrTwo(arrayList, 3, text);
			} else {
				initfour(arrayList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Fills the fixed item views from the first num entries, where num is 1, 2 or 3. Each item is
	 * tagged with its index 0, 1 or 2, which MSonclickListener reads back as the position. Unused
	 * items are hidden: num 1 hides the second and third items and the second line, and num 2
	 * hides the third item. The RecyclerView is hidden in every case.
	 */
	private void initOneOrTwo(ArrayList<MileEntity> arrayList, int num, String text) {
		MileEntity mileEntity1 = arrayList.get(0);

		View mile_item_one = mile_view.findViewById(R.id.mile_item_one);
		View mile_line_one = mile_view.findViewById(R.id.mile_line_one);
		View mile_item_two = mile_view.findViewById(R.id.mile_item_two);
		View mile_line_two = mile_view.findViewById(R.id.mile_line_two);
		View mile_item_three = mile_view.findViewById(R.id.mile_item_three);

		TextView mile_msg = (TextView) mile_view.findViewById(R.id.mile_msg);
		MSonclickListener mSonclickListener = new MSonclickListener();
		mile_item_one.setTag(new Integer(0));
		mile_item_two.setTag(new Integer(1));
		mile_item_three.setTag(new Integer(2));
		mile_item_one.setOnClickListener(mSonclickListener);
		mile_item_two.setOnClickListener(mSonclickListener);
		mile_item_three.setOnClickListener(mSonclickListener);
		if (num == 1) {
			mile_item_two.setVisibility(View.GONE);
			mile_line_two.setVisibility(View.GONE);
			mile_item_three.setVisibility(View.GONE);
		}
		if(num==2){
			mile_item_three.setVisibility(View.GONE);
		}
		// The placeholder is set before the URI so that it shows while Fresco loads the image.
		SimpleDraweeView ms_icon1 = (SimpleDraweeView) mile_item_one.findViewById(R.id.ms_icon);
		TextView ms_str1 = (TextView) mile_item_one.findViewById(R.id.ms_str);
		setPlaceholderImage(ms_icon1, mileEntity1.emotion);
		ms_icon1.setImageURI(Uri.parse(mileEntity1.iconUrl));
		ms_str1.setText(mileEntity1.iconStr);

		if (num == 2) {
			MileEntity mileEntity2 = arrayList.get(1);

			SimpleDraweeView ms_icon2 = (SimpleDraweeView) mile_item_two.findViewById(R.id.ms_icon);
			TextView ms_str2 = (TextView) mile_item_two.findViewById(R.id.ms_str);
			setPlaceholderImage(ms_icon2, mileEntity2.emotion);
			ms_icon2.setImageURI(Uri.parse(mileEntity2.iconUrl));
			ms_str2.setText(mileEntity2.iconStr);

		}
		//备注显示
		if(!TextUtils.isEmpty(text)){
			mile_msg.setText(text);
		}
		//变成三个里程碑
		if (num == 3) {
			MileEntity mileEntity2 = arrayList.get(1);

			SimpleDraweeView ms_icon2 = (SimpleDraweeView) mile_item_two.findViewById(R.id.ms_icon);
			TextView ms_str2 = (TextView) mile_item_two.findViewById(R.id.ms_str);
			setPlaceholderImage(ms_icon2, mileEntity2.emotion);
			ms_icon2.setImageURI(Uri.parse(mileEntity2.iconUrl));
			ms_str2.setText(mileEntity2.iconStr);
			
			MileEntity mileEntity3 = arrayList.get(2);

			SimpleDraweeView ms_icon3 = (SimpleDraweeView) mile_item_three.findViewById(R.id.ms_icon);
			TextView ms_str3 = (TextView) mile_item_three.findViewById(R.id.ms_str);
			setPlaceholderImage(ms_icon3, mileEntity3.emotion);
			ms_icon3.setImageURI(Uri.parse(mileEntity3.iconUrl));
			ms_str3.setText(mileEntity3.iconStr);
			
			// With three items the row has no room for the message, so it is hidden even if text
			// was set above.
			mile_msg.setVisibility(View.GONE);
			
			// Weight 1 on all three items makes them share the row width equally.
			LinearLayout.LayoutParams lparam1 = (LinearLayout.LayoutParams) mile_item_one.getLayoutParams();
			lparam1.weight = 1;
			LinearLayout.LayoutParams lparam2 = (LinearLayout.LayoutParams) mile_item_two.getLayoutParams();
			lparam2.weight = 1;
			LinearLayout.LayoutParams lparam3 = (LinearLayout.LayoutParams) mile_item_three.getLayoutParams();
			lparam3.weight = 1;
			mile_item_one.setLayoutParams(lparam1);
			mile_item_two.setLayoutParams(lparam2);
			mile_item_three.setLayoutParams(lparam3);
			
			
		}

		recyclerView.setVisibility(View.GONE);
	}
	/**
	 * 根据 emotion 设置占位图
	 */
	private void setPlaceholderImage(SimpleDraweeView ms_icon,int emotion) {
		GenericDraweeHierarchy hierarchy = ms_icon.getHierarchy();
		// Only 0 selects mile_good; every other value falls back to mile_bad.
		if (emotion == 0)// 0好，1坏
			hierarchy.setPlaceholderImage(R.drawable.mile_good);
		else
			hierarchy.setPlaceholderImage(R.drawable.mile_bad);
		
	}

	/**
	 * Shows the entries in a horizontal RecyclerView through MSAdapter. The listener field must be
	 * assigned before the adapter exists, because MSHolder reads it when each holder is
	 * constructed.
	 */
	private void initfour(ArrayList<MileEntity> arrayList) {

		mSonclickListener = new MSonclickListener();

		LinearLayoutManager manager = new LinearLayoutManager(context);
		manager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(manager);
		DividerItemDecoration divider = new DividerItemDecoration(context, LinearLayoutManager.HORIZONTAL);
		divider.setMargin(ModUtils.dip2px(context, 15));
		divider.setWidth(ModUtils.dip2px(context,0));

		MSAdapter adapter = new MSAdapter(arrayList);
		recyclerView.setAdapter(adapter);

	}

	/**
	 * Adds a horizontal divider 2dp wide with a 15dp margin to the RecyclerView. Each call adds
	 * one more decoration, and the method needs a constructor that set mile_view.
	 */
	public void setDivider() {
		DividerItemDecoration divider = new DividerItemDecoration(context, LinearLayoutManager.HORIZONTAL);
		divider.setMargin(ModUtils.dip2px(context,15));
		divider.setWidth(ModUtils.dip2px(context,2));
		recyclerView.addItemDecoration(divider);
	}

	/**
	 * Handles taps on the fixed item views and on the RecyclerView rows, which all carry an
	 * Integer position tag.
	 */
	public class MSonclickListener implements View.OnClickListener {

		@Override
        public void onClick(View v) {
			// Taps are ignored when type is 1 or when ModUtils reports a rapid repeat click. The
			// statistics event is recorded for every other tap, even one whose tag is not an
			// Integer.
			if(type != 1 && !ModUtils.isFastDoubleClick()){
				Object object = v.getTag();
				if (object instanceof Integer) {
					Integer position = (Integer) object;
					// Without the application object the current role id is unknown, so no share
					// request is made.
					ElneriaApplication app =AppUtil.getApp(context);
					if(app!=null)
						getItemMilestone(localId,position,app.getCurrentRole().getRole_id(), 103);
				}
				StatisticsManager.statistics(AppUtil.getApp(context), 30400, 30416, 1,"");
			}
        }

	}

	/**
	 * Binds one listitem_milestone row per entry and inflates it through the outer context.
	 */
	public class MSAdapter extends RecyclerView.Adapter<MSHolder> {
		ArrayList<MileEntity> mArrayList;
		private final LayoutInflater layoutInflater;

		public MSAdapter(ArrayList<MileEntity> mArrayList) {
			super();
			this.mArrayList = mArrayList;
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public MSHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

			View view = layoutInflater.inflate(R.layout.listitem_milestone, viewGroup, false);

			return new MSHolder(view);
		}

		@Override
		public void onBindViewHolder(MSHolder msHolder, int i) {

			MileEntity mSEntity = mArrayList.get(i);

			// The adapter position is passed so that refreshView can store it as the tag read on
			// tap.
			msHolder.refreshView(mSEntity,i);
		}

		@Override
		public int getItemCount() {
			return mArrayList.size();
		}

	}

	/**
	 * Caches the icon and text views of one row. Its click listener is the one assigned in
	 * initfour.
	 */
	public class MSHolder extends RecyclerView.ViewHolder {
		View itemView;
		private SimpleDraweeView ms_icon;
		private TextView ms_str;

		public MSHolder(View itemView) {
			super(itemView);
			this.itemView = itemView;
			ms_icon = (SimpleDraweeView) itemView.findViewById(R.id.ms_icon);
			ms_str = (TextView) itemView.findViewById(R.id.ms_str);

			itemView.setOnClickListener(mSonclickListener);
		}

		public void refreshView(MileEntity mSEntity,int i) {
			// Recycled rows get a fresh tag on every bind, so a tap reports the entry currently
			// shown.
			itemView.setTag(Integer.valueOf(i));
			Uri uri = Uri.parse(mSEntity.iconUrl);
			setPlaceholderImage(ms_icon, mSEntity.emotion);
			ms_icon.setImageURI(uri);
			ms_str.setText(mSEntity.iconStr);
		}

	}

	

	/**
	 * One milestone entry: iconUrl comes from the JSON key "image", iconStr from "typeText", and
	 * emotion picks the placeholder image.
	 */
	public class MileEntity {
		public String iconUrl;

		public String iconStr;

		public int emotion;

		public MileEntity(String iconUrl, String iconStr, int emotion) {
			super();
			this.iconUrl = iconUrl;
			this.iconStr = iconStr;
			this.emotion = emotion;
		}

	}

	/**
	 * 从体重页进入里程碑
	 * @param position
	 * @param roleId
	 */
	public void getItemMilestone(long localId, int position, long roleId, int fromWhere) {
		// Local ids of zero or below are ignored. The server id is looked up for the given role
		// and passed on with isMilestone set to true, together with the locally stored
		// BodyIndexEntity for the share screen.
		if(localId>0 && context!=null) {
			long bodyIndexId = OperationDB_BodyIndex.selectBodyIndexServerIdByLocalId(context, localId, roleId);
			BodyIndexEntity bodyIndexEntity=OperationDB_BodyIndex.getBodyIndexByID(context,localId);
			getItemMilestoneByServerId(bodyIndexId, position, true, roleId,bodyIndexEntity,fromWhere);
		}
	}

	/**
	 * 从动态页入口进入分享
	 * @param bodyIndexId bodyIndex的serverid
	 * @param position item position
	 * @param isMilestone 是否是里程碑
	 * @param roleId role id
	 */
	public void getItemMilestoneByServerId(long bodyIndexId, int position, boolean isMilestone, long roleId,BodyIndexEntity bodyIndexEntity,int from_where) {
		// Share data is cached under "share_milestone" plus the server id, for example
		// "share_milestone42" for id 42. A non-empty cache opens ShareAcivity at once; otherwise
		// the data is fetched first. Both paths put the same five extras on the Intent.
		if(bodyIndexId>0 && context!=null) {
			String shareData = (String) SharedPreferenceUtils.getValue(context, "role_share","share_milestone" + bodyIndexId, String.class);
			if (!TextUtils.isEmpty(shareData)) {
				Intent intent = new Intent(context, ShareAcivity.class);
				intent.putExtra(ShareAcivity.MILESTONE_SERVERID, bodyIndexId);
				intent.putExtra(ShareAcivity.FROM_WHERE, from_where);
				intent.putExtra(ShareAcivity.IS_MILESTONE, isMilestone);
				intent.putExtra(ShareAcivity.MILESTONE_POSITION, position);
				intent.putExtra(ShareAcivity.BODYINDEX_ENTITY, bodyIndexEntity);
				context.startActivity(intent);
			} else {
				// The request carries the body index server id, the role id and the user id, each
				// sent as a string.
				RequestEntity entity = new RequestEntity(HttpUtils.GETLANDMARKVIEW, RequestEntity.appver);
				entity.addParam("bodyIndexId", bodyIndexId + "");
				entity.addParam("roleId", roleId + "");
				entity.addParam("userId", AppUtil.getUserId(context) + "");
				if (dialog != null) {
					dialog.show();
				}
				HttpUtils.getJavaJson(context, entity, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						if (dialog != null) {
							dialog.dismiss();
						}
						try {
							JSONArray jarry = response.getJSONArray("resp");
							ElneriaLog.i("mile", "success:" + jarry.toString());
							// An empty "resp" array is neither cached nor shown, so the next tap
							// requests it again.
							if (context == null || jarry.length() == 0) {
								return;
							}
							// Caching before starting the activity lets later taps on the same
							// record skip the request.
							SharedPreferenceUtils.putValue(context, "role_share", "share_milestone" + bodyIndexId, jarry.toString());
							Intent intent = new Intent(context, ShareAcivity.class);
							intent.putExtra(ShareAcivity.MILESTONE_SERVERID, bodyIndexId);
							intent.putExtra(ShareAcivity.FROM_WHERE, from_where);
							intent.putExtra(ShareAcivity.IS_MILESTONE, isMilestone);
							intent.putExtra(ShareAcivity.MILESTONE_POSITION, position);
							intent.putExtra(ShareAcivity.BODYINDEX_ENTITY, bodyIndexEntity);
							context.startActivity(intent);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
						if (dialog != null) {
							dialog.dismiss();
						}
					}

					@Override
					public void onFailure(Throwable e, String response) {
						if (dialog != null) {
							dialog.dismiss();
						}
					}

				});
			}
		}
	}

}
