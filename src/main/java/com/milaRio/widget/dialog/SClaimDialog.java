/*
 * Shows a modal, non-cancelable dialog listing people by head image and name, four per page in a
 * swipeable ViewPager with a row of page dots below. createDialog inflates the layout and finds
 * the pager and the dot row. initPager then builds one page view per group of four entries, calls
 * initDots and installs a RoleAdapter that serves those prebuilt views. views, dots and dialog_ll
 * are shared across these steps, so the layout must be inflated before initPager runs.
 * createDialogRole converts RoleEntity lists to the same entity type and reuses createDialog.
 */
package com.milaRio.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milaRio.R;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.model.dynamic.DataClaimRelationEntity;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.utils.ModUtils;

import java.util.ArrayList;

public class SClaimDialog implements DialogInterface {

	private Dialog mDialog;
	private ViewPager viewpager;
	private LayoutInflater inflater;
	private ArrayList<View> views;
	private LinearLayout dialog_ll;
	private View[] dots;
	private Context mContext;

	public SClaimDialog(Context context) {
		this(context, -1);
	}

	/**
	 * A style of -1 selects the default bookmark_dialog theme; any other value is passed to Dialog
	 * as the theme resource.
	 */
	public SClaimDialog(Context context, int style) {
		mDialog = new Dialog(context,
				style == -1 ? R.style.bookmark_dialog : style);
		inflater = LayoutInflater.from(context);
		mContext = context;
	}

	/**
	 * Serves the page views already built in initPager rather than inflating new ones. Each page
	 * object is its own View, so isViewFromObject compares by identity, and destroyItem removes
	 * that same view so a later instantiateItem can add it again.
	 */
	class RoleAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = views.get(position);
			container.addView(view);
			return view;
		}
	}

	/**
	 * Enables only the dot at position and disables the rest, so the dot background drawable can
	 * show the current page; dots is filled by initDots.
	 */
	private void selectDots(int position) {
		int len = dots.length;
		for (int i = 0; i < len; i++) {
			if (i == position) {
				dots[i].setEnabled(true);
			} else {
				dots[i].setEnabled(false);
			}
		}
	}

	/**
	 * The confirm button is the only way out, since back presses and outside touches are disabled
	 * below. With no listener it dismisses; a caller-supplied listener replaces that and must call
	 * dismiss itself.
	 */
	public void createDialog(ArrayList<DataClaimRelationEntity> entities, View.OnClickListener listener) {
		View layout = inflater.inflate(R.layout.dialog_model_template_role, null);
		viewpager = (ViewPager) layout.findViewById(R.id.viewpager);
		Button btn_send = (Button) layout.findViewById(R.id.confirm_button);
		dialog_ll = (LinearLayout) layout.findViewById(R.id.dialog_ll);
		// Runs after viewpager and dialog_ll are found because initPager and initDots use them;
		// the application context must be an ElneriaApplication or the cast throws.
		initPager(entities, (ElneriaApplication) mContext.getApplicationContext());
		if (listener == null) {
			btn_send.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		} else {
			btn_send.setOnClickListener(listener);
		}
		mDialog.setContentView(layout);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setCancelable(false);
		mDialog.show();
	}

	private void initPager(ArrayList<DataClaimRelationEntity> entities, ElneriaApplication app) {
		views = new ArrayList<>();
		// One page per group of four entries: 10 entities give pages starting at 0, 4 and 8, and
		// the last page holds entries 8 and 9 in slots 1 and 2.
		for (int i = 0; i < entities.size(); i += 4) {
			View view = inflater.inflate(R.layout.pager_dialog_role, null);
			if (i == 0) {
				view.findViewById(R.id.ll_1).setVisibility(View.GONE);
				view.findViewById(R.id.ll_2).setVisibility(View.GONE);
				view.findViewById(R.id.ll_3).setVisibility(View.GONE);
				view.findViewById(R.id.ll_4).setVisibility(View.GONE);
			}
			for (int j = i; j < i + 4 && j < entities.size(); j++) {
				DataClaimRelationEntity entity = entities.get(j);
				// The entity's slot on the current page, 0 to 3, which picks the ll, headimg and
				// name views it fills.
				int index = j - i;
				if (index == 0) {
					view.findViewById(R.id.ll_1).setVisibility(View.VISIBLE);
					SimpleDraweeView headimg = (SimpleDraweeView) view.findViewById(R.id.headimg1);
					TextView name = (TextView) view.findViewById(R.id.name1);
					ModUtils.initHeadImage(app, headimg, entity.getHeadUrl(), entity.getSex());
					name.setText(entity.getName());
				} else if (index == 1) {
					view.findViewById(R.id.ll_2).setVisibility(View.VISIBLE);
					SimpleDraweeView headimg = (SimpleDraweeView) view.findViewById(R.id.headimg2);
					TextView name = (TextView) view.findViewById(R.id.name2);
					ModUtils.initHeadImage(app, headimg, entity.getHeadUrl(), entity.getSex());
					name.setText(entity.getName());
				} else if (index == 2) {
					view.findViewById(R.id.ll_3).setVisibility(View.VISIBLE);
					SimpleDraweeView headimg = (SimpleDraweeView) view.findViewById(R.id.headimg3);
					TextView name = (TextView) view.findViewById(R.id.name3);
					ModUtils.initHeadImage(app, headimg, entity.getHeadUrl(), entity.getSex());
					name.setText(entity.getName());
				} else if (index == 3) {
					view.findViewById(R.id.ll_4).setVisibility(View.VISIBLE);
					SimpleDraweeView headimg = (SimpleDraweeView) view.findViewById(R.id.headimg4);
					TextView name = (TextView) view.findViewById(R.id.name4);
					ModUtils.initHeadImage(app, headimg, entity.getHeadUrl(), entity.getSex());
					name.setText(entity.getName());
				}
			}

			views.add(view);
		}
		initDots();
		RoleAdapter adapter = new RoleAdapter();
		viewpager.setAdapter(adapter);
	}

	public void createDialogRole(ArrayList<RoleEntity> roles, View.OnClickListener listener) {
		// Copies only the name, sex and head image URL, which are the fields the page slots
		// display.
		ArrayList<DataClaimRelationEntity> entities = new ArrayList<>(roles.size());
		for (RoleEntity entity : roles) {
			DataClaimRelationEntity entity1 = new DataClaimRelationEntity();
			entity1.setName(entity.getName());
			entity1.setSex(entity.getSex());
			entity1.setHeadUrl(entity.getHead_portrait_url());
			entities.add(entity1);
		}
		createDialog(entities, listener);
	}

	private ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			selectDots(position);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	/**
	 * With zero or one page the dot row is hidden and dots is left unassigned. Otherwise one 3dp
	 * square dot per page is added with a 5dp left margin, and all are disabled except the first,
	 * matching the pager's starting page.
	 */
	private void initDots() {
		int count = views.size();
		if (count <= 1) {
			dialog_ll.setVisibility(View.GONE);
			return;
		}
		dots = new View[count];
		int width = ModUtils.dip2px(mContext, 3.0F);
		int lmargin = ModUtils.dip2px(mContext, 5.0F);
		for (int i = 0; i < count; i++) {
			View dot = new View(mContext);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
			params.leftMargin = lmargin;
			dot.setLayoutParams(params);
			dot.setBackgroundResource(R.drawable.selector_dot_brown);

			dot.setEnabled(false);
			dots[i] = dot;
			dialog_ll.addView(dot);
		}
		dots[0].setEnabled(true);
	}

	/**
	 * Both forward to the wrapped Dialog so this object can be used wherever a DialogInterface is
	 * expected.
	 */
	@Override
	public void cancel() {
		mDialog.cancel();
	}

	@Override
	public void dismiss() {
		mDialog.dismiss();
	}

}
