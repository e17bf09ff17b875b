/*
 * Shows the body composition report for one weight measurement and lets the user expand each
 * indicator, share the report or delete the measurement. onCreate reads the measurement and role
 * from the Intent and builds a local analysis model, then initViews shows placeholder rows built
 * from the raw measurement. It then either replays a cached analysis JSON from SharedPreferences
 * or requests it from the server, uploading the measurement first when it has no server id. The
 * shared httpJavaHandler routes every response by its method name, and analysis data ends in
 * handleSuccess, which rebuilds the expandable rows through invitItem. Deletion and screen closing
 * go through the DynamicDataChange observable, and sharing reports back through mhandler.
 */
package com.milaRio.activity.dynamic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elneria.v2.arithmetic.ReportDirect;
import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.activity.common.CommonDialogAct;
import com.milaRio.activity.discovery.DiscoveryWebView;
import com.milaRio.activity.settings.GoalSettingAct;
import com.milaRio.activity.share.ShareToImageAct;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.db.OperationDB;
import com.milaRio.db.OperationDB_BodyIndex;
import com.milaRio.db.OperationDB_Role;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.internet.http.JsonHttpResponseHandler;
import com.milaRio.model.dynamic.BodyCompositionAnalysisModel;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.dynamic.BodyShareModel;
import com.milaRio.model.dynamic.BodyTypeArray;
import com.milaRio.model.dynamic.ComponentBodyTypeEnum;
import com.milaRio.model.dynamic.DeleteBodyIndexEntity;
import com.milaRio.model.dynamic.LandmarkIconEntity;
import com.milaRio.model.dynamic.ReportEntity;
import com.milaRio.model.dynamic.TimeLineEntity;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.model.theme.ThemeModel;
import com.milaRio.model.weight.BodyCompositionSectionGlobal;
import com.milaRio.observable.dynamic.DynamicDataChange;
import com.milaRio.observable.dynamic.DynamicDataWatcher;
import com.milaRio.recyclerview.tools.ViewExpandAnimation;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.theme.ThemeManager;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.NumUtils;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.utils.StatisticsUtils;
import com.milaRio.utils.SuperPropertiesUtils;
import com.milaRio.utils.WebViewUtils;
import com.milaRio.utils.elneriaShareThread;
import com.milaRio.widget.dialog.DialogFactory;
import com.milaRio.widget.dynamic.HorzhiLine;
import com.milaRio.widget.dynamic.WeightDetailsScrollView;
import com.milaRio.widget.dynamic.WeightHengTiao;
import com.milaRio.widget.dynamic.widgetAddView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener for the buttons wired with this, and the scroll view's listener so
 * onScroll can fade the compact header in as the page scrolls past the full header.
 */
public class WeightClaimFirstDetails extends ElneriaActivity implements View.OnClickListener, WeightDetailsScrollView.OnScrollListener {
	/**
	 * Application instance. releaseVariable sets it to null, and every HTTP callback returns at
	 * once when it is null, so a response arriving after teardown changes nothing.
	 */
	private ElneriaApplication app;

	/**
	 * Receives the share thread's result. Message what == 1 carries the rendered image path in
	 * obj. initViews also posts the delayed cache replay on this handler's queue, so that work
	 * runs on the main thread.
	 */
	private final Handler mhandler = new Handler() {
		@Override
		@SuppressLint("SimpleDateFormat")
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				String aaa = (String) msg.obj;
				DateUtils.getHowManyDaysBetweenNewTimeStampAndOldTimeStamp(System.currentTimeMillis(), currentBody.getTime());
				// Opens the share screen with the rendered image path, fixed share type labels and
				// whether the measurement was taken today.
				Intent showPhotoAct = new Intent(WeightClaimFirstDetails.this, ShareToImageAct.class);
				showPhotoAct.putExtra("type", 1);
				showPhotoAct.putExtra("shareType", "newWeightDetailsActShare");
				showPhotoAct.putExtra("shareParentType", "dynamic");
				showPhotoAct.putExtra("path", aaa);
				showPhotoAct.putExtra("titel", getString(R.string.fenxiang_titel2));
				// The share text differs when the measured role is the account's main role,
				// compared by role id.
				showPhotoAct.putExtra("content", currentRole.getRole_id() == app.getMainRole().getRole_id() ? getString(R.string.fenxiang_weight_content2)
																														: getString(R.string.fenxiang_weight_content2_role));
				showPhotoAct.putExtra("color", 1);
				showPhotoAct.putExtra(ShareToImageAct.SHARECATEGORY, 0);
				showPhotoAct.putExtra(ShareToImageAct.ISTODAY, DateUtils.isToday(currentBody.getTime()));
				// The loading indicator was passed to the share thread when sharing started; it is
				// dismissed only once the image path arrives here.
				dissMissLoading();
				startActivity(showPhotoAct);
				overridePendingTransition(R.anim.dialog_enter, R.anim.activity_up);
				// Sharing from the title bar made titleImageRight unclickable; it is restored here
				// once the share screen opens.
				titleImageLeft.setVisibility(View.VISIBLE);
				titleImageRight.setClickable(true);
				// A measurement time of 0 is replaced by the current time, so it counts as zero
				// days old and the title switches to the today label. Otherwise the title changes
				// only when the measurement is less than one day old by DateUtils' count.
				if ((int) DateUtils.getHowManyDaysBetweenNewTimeStampAndOldTimeStamp(System.currentTimeMillis(), currentBody.getTime() == 0L ? System.currentTimeMillis()
					: currentBody.getTime()) == 0) {
					middleTextView.setText(getString(R.string.newjintian));
				}
				// Entry points with key 1 or 2 keep the delete and share buttons hidden after
				// sharing. Every other key shows both again.
				if(getIntent().getIntExtra("key", 0)!=2 && getIntent().getIntExtra("key", 0)!=1){
					delete.setVisibility(View.VISIBLE);
					titleImageRight.setVisibility(View.VISIBLE);
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Observer on DynamicDataChange, added in onCreate and removed in releaseVariable. Integer -2
	 * only hides the loading indicator. Integer -1 hides it and leaves through goBack. Other
	 * values and non-Integer payloads are ignored. These values end the loading indicator that
	 * deleteRecordConform shows after it posts a delete entity on the same observable.
	 */
	DynamicDataWatcher watcher = new DynamicDataWatcher() {
		@Override
		public void update(Observable observable, Object value) {
			super.update(observable, value);
			if (value instanceof Integer) {
				switch ((Integer) value) {
					case -2:
						dissMissLoading();
						break;
					case -1:
						dissMissLoading();
						goBack();
						break;
					default:
						break;
				}
			}
		}
	};

	/**
	 * Holds the last row inflated by invitItem; releaseVariable nulls it.
	 */
	private View view;
	/**
	 * Row list produced by the analysis model. Integer entries 1 to 5 are section headers or
	 * hidden separators, and ReportEntity entries are indicator rows. handleSuccess clears and
	 * replaces it, and invitItem indexes it directly by position.
	 */
	ArrayList<Object> data;
	private TextView titleImageRight;
	private TextView titleImageLeft;
	/**
	 * Called by handleSuccess once data has been rebuilt from the server reports.
	 */
	public void invit() {
		invitItem();
	}
	private int initProgress = 0;
	/**
	 * Helper that appends message lines into a row's detail area. invitItem creates a new one for
	 * every row before calling the row builder, so every builder writes its messages into the
	 * current row.
	 */
	widgetAddView wigeht;

	/**
	 * Every detail area added by invitItem, kept so miss can close the other rows when one is
	 * opened.
	 */
	ArrayList<LinearLayout> listener = new ArrayList<LinearLayout>();
	private LinearLayout weightDetailsList;

	/**
	 * Builds the expandable indicator rows from data. For each index it inflates a row and fills a
	 * ViewHolder. It renders a header, a separator or an indicator chosen by report type, wires
	 * the toggle and collapses the detail area. It then appends the row to one of three section
	 * lists, picked by which headers have appeared so far. Afterwards it removes the top margin of
	 * lists that follow hidden sections.
	 */
	public void invitItem() {
		dataGlobalLayout.setVisibility(View.VISIBLE);
		requestFailLayout.setVisibility(View.GONE);
		// Index 13 of 14 is normally the spacer. When the model has a muscle level report with num
		// > 0, the spacer moves to index 14, so one more data entry is rendered. data must hold at
		// least spacerIndex entries, or data.get throws IndexOutOfBoundsException.
		int spacerIndex = 13;
		int itemCount = 14;
		if (model.get_storeMuscleLevel() != null && model.get_storeMuscleLevel().getNum() > 0) {
			spacerIndex = 14;
			itemCount = 15;
		}

		for (int i = 0; i < itemCount; i++) {
			// Rows are inflated without a parent and get their layout params when they are added
			// to a section list. The spacer row receives explicit params below.
			view = LayoutInflater.from(WeightClaimFirstDetails.this).inflate(R.layout.weight_claim_data_item, null);
			final LinearLayout expandable = (LinearLayout) view.findViewById(R.id.expandable);
			RelativeLayout buttonLayout = (RelativeLayout) view.findViewById(R.id.expandable_toggle_button);
			final ViewHolder viewHolder = new ViewHolder();
			wigeht = new widgetAddView(WeightClaimFirstDetails.this);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.textContent);
			viewHolder.shuzhi = (TextView) view.findViewById(R.id.shuzhi);
			viewHolder.shuzhi.setTypeface(com.milaRio.commonlibrary.util.TextUtils.getTypeFaceBlod(this, 0));
			viewHolder.verlline = (TextView) view.findViewById(R.id.verlline);
			viewHolder.textState = (TextView) view.findViewById(R.id.textState);
			viewHolder.bai_kuang = (LinearLayout) view.findViewById(R.id.bai_kuang);
			viewHolder.hengtiaoRelative = (RelativeLayout) view.findViewById(R.id.hengtiaoRelative);
			viewHolder.hengTiao = (WeightHengTiao) view.findViewById(R.id.hengtiao);
			viewHolder.liftImage = (ImageView) view.findViewById(R.id.liftImage);
			viewHolder.jingshiImage = (ImageView) view.findViewById(R.id.jingshiImage);
			viewHolder.linear = (RelativeLayout) view.findViewById(R.id.expandable_toggle_button);

			viewHolder.expandable = (LinearLayout) view.findViewById(R.id.expandable);
			viewHolder.horzhiLine = (HorzhiLine) view.findViewById(R.id.horzhiLine);
			viewHolder.tagLine = view.findViewById(R.id.tag_line);
			view.setTag(viewHolder);
			viewHolder.item = (RelativeLayout) view.findViewById(R.id.item);
			viewHolder.LinearLayout = (LinearLayout) view.findViewById(R.id.linetest);
			viewHolder.liftImageOne = (ImageView) view.findViewById(R.id.liftImageOne);
			viewHolder.unit = (TextView) view.findViewById(R.id.unit);
			// the last slot is a hidden spacer row at the end of the list
			if (i == spacerIndex) {
				// The spacer is a GONE row 35 dp high that is always placed in the third section
				// list.
				view.setVisibility(View.GONE);
				LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ModUtils.dip2px(this, 35));
				view.setLayoutParams(layoutParams1);
				yidabiaoLinearList.addView(view);
				// Ends the loop, so data entries past spacerIndex are never read or rendered.
				break;
			}

			ElneriaLog.i("elneria", "i==" + i + " value===" + data.get(i).toString());
			// Integer entries select a builder. 1, 3 and 5 are the three section headers, and 2
			// and 4 are separators that hide their row. Any other integer leaves the inflated row
			// unfilled.
			if (data.get(i) instanceof Integer) {

				if (((Integer) data.get(i)).intValue() == 1) {

					initHead1(viewHolder, view);

				} else if (((Integer) data.get(i)).intValue() == 2) {

					initLine(viewHolder, view);

				} else if (((Integer) data.get(i)).intValue() == 3) {

					initHead3(viewHolder, view);

				} else if (((Integer) data.get(i)).intValue() == 4) {
					initLineTwo(viewHolder, view);
				} else if (((Integer) data.get(i)).intValue() == 5) {
					initHead2(viewHolder, view);
				}

			} else if (data.get(i) instanceof ReportEntity) {
				ReportEntity body = (ReportEntity)data.get(i);
				// The report is stored on the toggle so its click handler can mark it expanded and
				// send the viewed statistic only the first time.
				buttonLayout.setTag(body);
				// Report types without a case here, for example a type the enum maps elsewhere,
				// leave the inflated row with its layout defaults.
				switch (ComponentBodyTypeEnum.getEmnuByIndex(body.GetBodyType())) {
					case BMR:
						initBMR(viewHolder, body, view);
						break;
					case PROTEIN:
						initProtein(viewHolder, body, view);
						break;
					case BONE:
						initBoneMass(viewHolder, body, view);
						break;
					case WEIGHT:
						initWeight(viewHolder, body, view);
						break;
					case FAT:
						initBodyFat(viewHolder, body, view);
						break;
					case MUSCLE:
						initMuscle(viewHolder, body, view);
						break;
					case WATER:
						initWater(viewHolder, body, view);
						break;
					case INFAT:
						initInFat(viewHolder, body, view);
						break;
					case MUSCLEQUALITY:
						initMuscleMass(viewHolder, body, view);
						break;
					default:
						break;
				}
			}

			buttonLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					//为了防止多次点击
					if (ModUtils.isFastDoubleClick(400)) {
						return;
					}

					ViewGroup viewGroupButton = (ViewGroup) v.getParent();
					// Every other open row is closed before this one toggles, so opening one
					// indicator collapses the rest.
					miss(expandable);

					ImageView image = (ImageView) viewGroupButton.findViewById(R.id.liftImageOne);
					// The toggle carries the row's ReportEntity, stored in the report branch
					// above.
					ReportEntity tag = (ReportEntity) v.getTag();
					// The detail area's tag records its open state. Null means never toggled and
					// is treated as closed, 1 means open, and 2 means closed. Opening sets the
					// arrow up. The first time a report is opened, its expand flag is set and the
					// viewed statistic is sent.
					if (expandable.getTag() != null) {
						if (Integer.parseInt(expandable.getTag().toString()) == 1) {
							image.setImageResource(R.drawable.wight_detail_down);
							expandable.setTag(2);
						} else {
							expandable.setTag(1);

							image.setImageResource(R.drawable.wight_detail_up);
							if(!tag.isExpand()){
								tag.setExpand(true);
								v.setTag(tag);
								SuperPropertiesUtils.statiscSeeAboutIndex((ReportEntity)v.getTag());
							}
						}

					} else {
						image.setImageResource(R.drawable.wight_detail_up);
						expandable.setTag(1);
						if(!tag.isExpand()){
							tag.setExpand(true);
							v.setTag(tag);
							SuperPropertiesUtils.statiscSeeAboutIndex((ReportEntity)v.getTag());
						}
					}
					// The animation performs the actual show or hide. The tag and arrow changes
					// above only record the new state.
					dismissOrShowOne(expandable);
				}
			});

			// Registered before it is collapsed so miss can find it later; invitGoneTop gives it
			// its collapsed starting state.
			listener.add(expandable);
			invitGoneTop(expandable);
			// The section list follows the header flags set during this loop. Rows after header 1
			// go to the first list, rows after header 3 to the second, and rows after header 5 to
			// the third. Example: data [1, fat, 3, water, 5, bone] puts the header 1 row and fat
			// in the first list, header 3 and water in the second, and header 5 and bone in the
			// third. A header row lands in its own list because its builder sets the flag first.
			if (weidabiao == true && yajiankang == false && yidabiao == false) {
				weidabiaoLinearList.addView(view);
			} else if (weidabiao == true && yajiankang == true && yidabiao == false) {
				yajiankangLinearList.addView(view);
			} else if (weidabiao == true && yajiankang == true && yidabiao == true) {
				yidabiaoLinearList.addView(view);
			}
		}
		
		
		// Each section list has a top margin from the layout. When a header reported a zero count
		// (the ISGONE flags), the margin of the next list is set to 0 so no empty gap remains.
		// Example: only the danger header hidden removes the second list's margin.
		if (weidabiaoISGONE == true && yajiankangISGONE == false && yidabiaoISGONE == false) {
			LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) yajiankangLinearList.getLayoutParams();
			layoutParams2.topMargin = 0;

		} else if (yajiankangISGONE == true && weidabiaoISGONE == false && yidabiaoISGONE == false) {
			LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) yajiankangLinearList.getLayoutParams();
			layoutParams2.topMargin = 0;

		} else if (yidabiaoISGONE == true && weidabiaoISGONE == false && yajiankangISGONE == false) {
			LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) yidabiaoLinearList.getLayoutParams();
			layoutParams2.topMargin = 0;

		}

		// Two hidden sections are handled separately. Example: danger and attention counts both 0
		// removes the margins of both the second and third lists, so the safe section sits
		// directly under the content above.
		if (weidabiaoISGONE == true && yajiankangISGONE == true && yidabiaoISGONE == false) {
			LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) yajiankangLinearList.getLayoutParams();
			layoutParams2.topMargin = 0;
			LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) yidabiaoLinearList.getLayoutParams();
			layoutParams3.topMargin = 0;
		} else if (weidabiaoISGONE == true && yidabiaoISGONE == true && yajiankangISGONE == false) {
			LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) yidabiaoLinearList.getLayoutParams();
			layoutParams2.topMargin = 0;
		} else if (yajiankangISGONE == true && yidabiaoISGONE == true && weidabiaoISGONE == false) {
			LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) yajiankangLinearList.getLayoutParams();
			layoutParams2.topMargin = 0;
			LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) yidabiaoLinearList.getLayoutParams();
			layoutParams3.topMargin = 0;
		}
	}
	
	private void statisticsBodyIndex(int componentBodyType) {
		ComponentBodyTypeEnum bodyType = ComponentBodyTypeEnum.getEmnuByIndex(componentBodyType);
		switch (bodyType) {
			case PROTEIN:
				StatisticsManager.statistics((ElneriaApplication)getApplicationContext(), 30400, 30410, 1, "");
				break;
			case BONE:
				StatisticsManager.statistics((ElneriaApplication)getApplicationContext(), 30400, 30411, 1, "");
				break;
				
			case WEIGHT:
				StatisticsManager.statistics((ElneriaApplication)getApplicationContext(), 30400, 30404, 1, "");
				break;
				
			case FAT:
				StatisticsManager.statistics((ElneriaApplication)getApplicationContext(), 30400, 30405, 1, "");
				break;
				
			case MUSCLE:
			StatisticsManager.statistics((ElneriaApplication)getApplicationContext(), 30400, 30406, 1, "");
			break;
			
			case WATER:
				StatisticsManager.statistics((ElneriaApplication)getApplicationContext(), 30400, 30409, 1, "");
				break;
				
			case INFAT:
				StatisticsManager.statistics((ElneriaApplication)getApplicationContext(), 30400, 30408, 1, "");
				break;
				
			case BMR:
				StatisticsManager.statistics((ElneriaApplication)getApplicationContext(), 30400, 30407, 1, "");
				break;
				
			default:
				break;
		}
	}

	/**
	 * Measures the detail area at an exact width of nowWidth minus 10 dp (10 × mDensity) with an
	 * unspecified height; a measure spec of 0 is UNSPECIFIED mode. It then sets the bottom margin
	 * to minus the measured height and hides the area. Example: a 1080 px screen at density 3
	 * measures at 1050 px. It needs the real screen metrics from onCreate.
	 */
	public void invitGoneTop(View v) {
		v.measure(View.MeasureSpec.makeMeasureSpec((int) (nowWidth - mDensity * 10), View.MeasureSpec.EXACTLY), 0);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
		params.bottomMargin = -v.getMeasuredHeight();
		v.setVisibility(View.GONE);
	}

	/**
	 * Closes every registered detail area except property, compared by identity. Open ones (tag 1)
	 * get the down arrow on their parent row and tag 2. Any area that is still shown is animated
	 * through dismissOrShowOne.
	 */
	public void miss(LinearLayout property) {
		for (LinearLayout item : listener) {
			if (item != property) {

				if (item.getTag() != null) {
					if (Integer.parseInt(item.getTag().toString()) == 1) {
						LinearLayout linearLayout = (LinearLayout) item.getParent();

						ImageView tu = (ImageView) linearLayout.findViewById(R.id.liftImageOne);
						if (tu != null) {
							tu.setImageResource(R.drawable.wight_detail_down);
						}

						item.setTag(2);
					}
				}
				if (item.isShown()) {
					dismissOrShowOne(item);
				}
			}
		}
	}

	/**
	 * Starts a ViewExpandAnimation on the view. Open and close both call this method, so the
	 * animation itself decides the direction.
	 */
	synchronized public void dismissOrShowOne(View view) {
		view.startAnimation(new ViewExpandAnimation(view));
	}

	/**
	 * Screen width, height and density default to these values until onCreate reads the
	 * DisplayMetrics. invitGoneTop and invitBmi use them, so those methods are only correct after
	 * onCreate.
	 */
	private int nowWidth = 480;
	private int nowHeight = 800;
	private float mDensity = 0;

	/**
	 * 
	 * <b>@Description:</b> 身體成份報告中，蛋白質的顯示UI <br>
	 * <b>@param viewHolder</b> <br>
	 * <b>@param body</b> <br>
	 * <b>@param view</b>
	 */
	private void initProtein(ViewHolder viewHolder, ReportEntity body, View view) {
		view.setVisibility(View.VISIBLE);
		viewHolder.hengtiaoRelative.setVisibility(View.VISIBLE);
		viewHolder.shuzhi.setVisibility(View.VISIBLE);
		viewHolder.textState.setVisibility(View.VISIBLE);
		// The bar's colour bands and borders come from the report itself, so the server data
		// decides the scale.
		viewHolder.hengTiao.setColorAndBorderArray(body);
		viewHolder.liftImage.setImageResource(BodyCompositionSectionGlobal.getProteinLeftImage(body.GetIsStandard()));
		viewHolder.tvTitle.setText(ComponentBodyTypeEnum.getEmnuByIndex(body.GetBodyType()).getName());
		viewHolder.textState.setText(BodyCompositionSectionGlobal.getProteinStateName(this, body.GetStateCode()));
		viewHolder.textState.setBackgroundResource(BodyCompositionSectionGlobal.getStateImage(body.GetHazardLevel()));
		// The padding fields hold pixel values converted from dp in onCreate.
		viewHolder.textState.setPadding(tatePading_left, padingTop, tatePading, padingBottom);

		final int[] region = BodyCompositionSectionGlobal.PROTEIN;
		final float num = body.GetValue();
		final float[] stArray = body.GetRegionArray();

		viewHolder.linear.setClickable(true);
		viewHolder.linear.setEnabled(true);
		// The rate is shown rounded by NumUtils.roundValue with a percent unit.
		viewHolder.shuzhi.setText(NumUtils.roundValue(num) + "");
		viewHolder.unit.setText("%");
		// Non-empty messages are appended with an index that starts at the message count minus one
		// and drops by one for each message added. Example: ["a", "", "b"] passes 2 for a and 1
		// for b, and the empty entry uses no index. GetMessages must return an array here; a null
		// array would throw.
		int i = body.GetMessages().length;
        for (String info : body.GetMessages()) {
			if (info != null && !info.equals("")) {
				wigeht.addview(viewHolder.LinearLayout, info, 0, 0, i - 1);
				i--;
			}
		}
	}

	/**
	 * 
	 * <b>@Description:</b> 身體成份報告中，骨量的顯示UI <br>
	 * <b>@param viewHolder</b> <br>
	 * <b>@param body</b> <br>
	 * <b>@param view</b>
	 */
	private void initBoneMass(ViewHolder viewHolder, ReportEntity body, View view) {
		view.setVisibility(View.VISIBLE);
		viewHolder.hengtiaoRelative.setVisibility(View.VISIBLE);
		viewHolder.shuzhi.setVisibility(View.VISIBLE);
		viewHolder.textState.setVisibility(View.VISIBLE);
		viewHolder.hengTiao.setColorAndBorderArray(body);
		// The left icon variant depends only on whether the value is within the standard range.
		viewHolder.liftImage.setImageResource(BodyCompositionSectionGlobal.getBoneLeftImage(body.GetIsStandard()));
		viewHolder.tvTitle.setText(ComponentBodyTypeEnum.getEmnuByIndex(body.GetBodyType()).getName());
		viewHolder.textState.setText(BodyCompositionSectionGlobal.getBoneStateName(this, body.GetStateCode()));
		viewHolder.textState.setBackgroundResource(BodyCompositionSectionGlobal.getStateImage(body.GetHazardLevel()));
		viewHolder.textState.setPadding(tatePading_left, padingTop, tatePading, padingBottom);

		final float num = body.GetValue();

		viewHolder.linear.setClickable(true);
		viewHolder.linear.setEnabled(true);
		// Bone mass is converted to the user's chosen weight unit by NumUtils, using the account
		// and role ids. The unit label is read from the same setting, so the value and label
		// always agree.
		viewHolder.shuzhi.setText("" + NumUtils.changeWeightUnitFloatString(this, num, app.getUserId_2(), app.getRole_id()));
		viewHolder.unit.setText(NumUtils.getWeightUnit(this, app.getUserId_2(), app.getRole_id()));
		int i = body.GetMessages().length;
        for (String info : body.GetMessages()) {
			if (info != null && !info.equals("")) {
				wigeht.addview(viewHolder.LinearLayout, info, 0, 0, i - 1);
				i--;
			}
		}
	}

	/**
	 * 
	 * <b>@Description:</b> 身體成份報告中，體重的顯示UI
	 * 
	 * <b>@param viewHolder</b> <br>
	 * <b>@param body</b> <br>
	 * <b>@param view</b>
	 */
	private void initWeight(ViewHolder viewHolder, ReportEntity body, View view) {
		view.setVisibility(View.VISIBLE);
		viewHolder.shuzhi.setVisibility(View.VISIBLE);
		viewHolder.textState.setVisibility(View.VISIBLE);
		viewHolder.hengtiaoRelative.setVisibility(View.VISIBLE);
		viewHolder.hengTiao.setColorAndBorderArray(body);
		// The weight icon also depends on the role's sex, unlike the other indicator icons.
		viewHolder.liftImage.setImageResource(BodyCompositionSectionGlobal.getWeightLeftImage(body.GetIsStandard(),currentRole.getSex()));
		viewHolder.tvTitle.setText(ComponentBodyTypeEnum.getEmnuByIndex(body.GetBodyType()).getName());
		viewHolder.textState.setText(BodyCompositionSectionGlobal.getWeightStateName(this, body.GetStateCode()));
		viewHolder.textState.setBackgroundResource(BodyCompositionSectionGlobal.getStateImage(body.GetHazardLevel()));
		viewHolder.textState.setPadding(tatePading_left, padingTop, tatePading, padingBottom);

		final float num = body.GetValue();

		viewHolder.linear.setClickable(true);
		viewHolder.linear.setEnabled(true);
		// Weight uses the same unit conversion as bone mass, so it follows the user's unit
		// setting.
		viewHolder.shuzhi.setText("" + NumUtils.changeWeightUnitFloatString(this, num, app.getUserId_2(), app.getRole_id()));
		viewHolder.unit.setText(NumUtils.getWeightUnit(this, app.getUserId_2(), app.getRole_id()));
		int i = body.GetMessages().length;
        for (String info : body.GetMessages()) {
			if (info != null && !info.equals("")) {
				// Weight, fat and muscle rows use addFatAndMuscleView with type 3, 2 and 1
				// respectively and also pass the current model. The other rows use the plain
				// addview.
				wigeht.addFatAndMuscleView(viewHolder.LinearLayout, info, 0, 0, i - 1, 3, model);
				i--;
			}
		}
	}

	/**
	 * 
	 * <b>@Description:</b> 身體成份報告中，脂肪率的顯示UI
	 * 
	 * <b>@param viewHolder</b> <br>
	 * <b>@param body</b> <br>
	 * <b>@param view</b>
	 */
	private void initBodyFat(ViewHolder viewHolder, ReportEntity body, View view) {
		view.setVisibility(View.VISIBLE);
		viewHolder.hengtiaoRelative.setVisibility(View.VISIBLE);
		viewHolder.shuzhi.setVisibility(View.VISIBLE);
		viewHolder.textState.setVisibility(View.VISIBLE);
		viewHolder.hengTiao.setColorAndBorderArray(body);
		viewHolder.liftImage.setImageResource(BodyCompositionSectionGlobal.getFatLeftImage(body.GetIsStandard()));
		viewHolder.tvTitle.setText(ComponentBodyTypeEnum.getEmnuByIndex(body.GetBodyType()).getName());
		viewHolder.textState.setText(BodyCompositionSectionGlobal.getFatStateName(this, body.GetStateCode()));
		viewHolder.textState.setBackgroundResource(BodyCompositionSectionGlobal.getStateImage(body.GetHazardLevel()));
		viewHolder.textState.setPadding(tatePading_left, padingTop, tatePading, padingBottom);

		final int[] region = BodyCompositionSectionGlobal.FAT;
		final float num = body.GetValue();
		final float[] stArray = body.GetRegionArray();
		viewHolder.linear.setClickable(true);
		viewHolder.linear.setEnabled(true);
		// Fat rate is rounded by roundValue and shown with a percent unit.
		viewHolder.shuzhi.setText(NumUtils.roundValue(num) + "");
		viewHolder.unit.setText("%");
		int i = body.GetMessages().length;
        for (String info : body.GetMessages()) {
			if (info != null && !info.equals("")) {
				wigeht.addFatAndMuscleView(viewHolder.LinearLayout, info, 0, 0, i - 1, 2, model);
				i--;
			}
		}
	}

	/**
	 * Muscle rate row. It follows the same steps as the fat row and passes type 1 to
	 * addFatAndMuscleView.
	 */
	private void initMuscle(ViewHolder viewHolder, ReportEntity body, View view) {
		view.setVisibility(View.VISIBLE);
		viewHolder.hengtiaoRelative.setVisibility(View.VISIBLE);
		viewHolder.shuzhi.setVisibility(View.VISIBLE);
		viewHolder.textState.setVisibility(View.VISIBLE);
		viewHolder.hengTiao.setColorAndBorderArray(body);
		viewHolder.liftImage.setImageResource(BodyCompositionSectionGlobal.getMuscleLeftImage(body.GetIsStandard()));
		viewHolder.tvTitle.setText(ComponentBodyTypeEnum.getEmnuByIndex(body.GetBodyType()).getName());
		viewHolder.textState.setText(BodyCompositionSectionGlobal.getMuscleStateName(this, body.GetStateCode()));
		viewHolder.textState.setBackgroundResource(BodyCompositionSectionGlobal.getStateImage(body.GetHazardLevel()));
		viewHolder.textState.setPadding(tatePading_left, padingTop, tatePading, padingBottom);

		final int[] region = BodyCompositionSectionGlobal.MUSCLE;
		final float num = body.GetValue();
		final float[] stArray = body.GetRegionArray();
		viewHolder.linear.setClickable(true);
		viewHolder.linear.setEnabled(true);
		// The muscle rate is rounded like the other rates and labelled as a percentage.
		viewHolder.shuzhi.setText(NumUtils.roundValue(num) + "");
		viewHolder.unit.setText("%");
		int i = body.GetMessages().length;
        for (String info : body.GetMessages()) {
			if (info != null && !info.equals("")) {
				wigeht.addFatAndMuscleView(viewHolder.LinearLayout, info, 0, 0, i - 1, 1, model);
				i--;
			}
		}
	}

	/**
	 * 
	 * <b>@Description:</b> 身體成份報告中，水分的顯示UI <br>
	 * <b>@param viewHolder</b> <br>
	 * <b>@param body</b> <br>
	 * <b>@param view</b>
	 */
	private void initWater(ViewHolder viewHolder, ReportEntity body, View view) {
		view.setVisibility(View.VISIBLE);
		viewHolder.hengtiaoRelative.setVisibility(View.VISIBLE);
		viewHolder.shuzhi.setVisibility(View.VISIBLE);
		viewHolder.textState.setVisibility(View.VISIBLE);
		viewHolder.hengTiao.setColorAndBorderArray(body);
		viewHolder.liftImage.setImageResource(BodyCompositionSectionGlobal.getWaterLeftImage(body.GetIsStandard()));
		viewHolder.tvTitle.setText(ComponentBodyTypeEnum.getEmnuByIndex(body.GetBodyType()).getName());
		viewHolder.textState.setText(BodyCompositionSectionGlobal.getWaterStateName(this, body.GetStateCode()));
		viewHolder.textState.setBackgroundResource(BodyCompositionSectionGlobal.getStateImage(body.GetHazardLevel()));
		viewHolder.textState.setPadding(tatePading_left, padingTop, tatePading, padingBottom);

		final int[] region = BodyCompositionSectionGlobal.WATER;
		final float num = body.GetValue();
		final float[] stArray = body.GetRegionArray();

		viewHolder.linear.setClickable(true);
		viewHolder.linear.setEnabled(true);
		// Water rate is rounded by roundValue and shown with a percent unit. Its messages use the
		// plain addview.
		viewHolder.shuzhi.setText(NumUtils.roundValue(num) + "");
		viewHolder.unit.setText("%");
		int i = body.GetMessages().length;
        for (String info : body.GetMessages()) {
			if (info != null && !info.equals("")) {
				wigeht.addview(viewHolder.LinearLayout, info, 0, 0, i - 1);
				i--;
			}
		}
	}

	/**
	 * 
	 * <b>@Description:</b> 身體成份報告中，內臟脂肪的顯示UI <br>
	 * <b>@param viewHolder</b> <br>
	 * <b>@param body</b> <br>
	 * <b>@param view</b>
	 */
	private void initInFat(ViewHolder viewHolder, ReportEntity body, View view) {
		view.setVisibility(View.VISIBLE);
		viewHolder.hengtiaoRelative.setVisibility(View.VISIBLE);
		viewHolder.shuzhi.setVisibility(View.VISIBLE);
		viewHolder.textState.setVisibility(View.VISIBLE);
		viewHolder.hengTiao.setColorAndBorderArray(body);
		viewHolder.liftImage.setImageResource(BodyCompositionSectionGlobal.getInfatLeftImage(body.GetIsStandard()));
		viewHolder.tvTitle.setText(ComponentBodyTypeEnum.getEmnuByIndex(body.GetBodyType()).getName());
		viewHolder.textState.setText(BodyCompositionSectionGlobal.getInfatStateName(this, body.GetStateCode()));
		viewHolder.textState.setBackgroundResource(BodyCompositionSectionGlobal.getStateImage(body.GetHazardLevel()));
		viewHolder.textState.setPadding(tatePading_left, padingTop, tatePading, padingBottom);

		final int[] region = BodyCompositionSectionGlobal.INFAT;
		final float num = body.GetValue();
		final float[] stArray = body.GetRegionArray();

		viewHolder.linear.setClickable(true);
		viewHolder.linear.setEnabled(true);
		// INFAT is shown as a whole number from roundFloatToInt, and its unit label is hidden.
		viewHolder.shuzhi.setText(NumUtils.roundFloatToInt(num) + "");
		viewHolder.unit.setVisibility(View.GONE);
		int i = body.GetMessages().length;
        for (String info : body.GetMessages()) {
			if (info != null && !info.equals("")) {
				wigeht.addview(viewHolder.LinearLayout, info, 0, 0, i - 1);
				i--;
			}
		}
	}

	/**
	 * 
	 * <b>@Description:</b> 身體成份報告中，基礎代謝的顯示UI
	 * <b>@param viewHolder</b> <br>
	 * <b>@param body</b> <br>
	 * <b>@param view</b>
	 */
	private void initBMR(ViewHolder viewHolder, ReportEntity body, View view) {
		view.setVisibility(View.VISIBLE);
		viewHolder.hengtiaoRelative.setVisibility(View.VISIBLE);
		viewHolder.textState.setVisibility(View.VISIBLE);
		viewHolder.shuzhi.setVisibility(View.VISIBLE);

		viewHolder.hengTiao.setColorAndBorderArray(body);
		viewHolder.liftImage.setImageResource(BodyCompositionSectionGlobal.getBmrLeftImage(body.GetIsStandard()));
		viewHolder.tvTitle.setText(ComponentBodyTypeEnum.getEmnuByIndex(body.GetBodyType()).getName());
		viewHolder.textState.setText(BodyCompositionSectionGlobal.getBmrStateName(this, body.GetStateCode()));
		viewHolder.textState.setBackgroundResource(BodyCompositionSectionGlobal.getStateImage(body.GetHazardLevel()));
		viewHolder.textState.setPadding(tatePading_left, padingTop, tatePading, padingBottom);

		final float num = body.GetValue();

		viewHolder.linear.setClickable(true);
		viewHolder.linear.setEnabled(true);
		// The cast truncates. Example: 1523.9 is shown as 1523.
		viewHolder.shuzhi.setText((int) num + "");
		// Text size is set to 90% of its current size. Because it multiplies the current value,
		// running it twice on the same view would shrink the text again.
		viewHolder.shuzhi.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewHolder.shuzhi.getTextSize() * 0.9f);
		viewHolder.unit.setText("Kcal");
		viewHolder.unit.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewHolder.unit.getTextSize() * 0.9f);
		int i = body.GetMessages().length;
        for (String info : body.GetMessages()) {
			if (info != null && !info.equals("")) {
				wigeht.addview(viewHolder.LinearLayout, info, 0, 0, i - 1);
				i--;
			}
		}
	}

	/**
	 * Separator entries of type 2 have their background cleared and their row set to GONE.
	 * invitItem still adds the row to a section list.
	 */
	@SuppressLint("NewApi")
	private void initLine(ViewHolder viewHolder, View view) {
		viewHolder.bai_kuang.setBackgroundDrawable(null);
		view.setVisibility(View.GONE);
	}

	@SuppressLint("NewApi")
	private void initLineTwo(ViewHolder viewHolder, View view) {
		viewHolder.bai_kuang.setBackgroundDrawable(null);
		view.setVisibility(View.GONE);
	}

	/**
	 * Set when a section header has a zero count and hides itself. invitItem reads them to remove
	 * the top margin above the following list.
	 */
	private boolean weidabiaoISGONE = false;
	private boolean yajiankangISGONE = false;
	private boolean yidabiaoISGONE = false;

	@SuppressLint("NewApi")
	private void initHead3(ViewHolder viewHolder, View view) {
		yajiankang = true;
		if (model.getBodyAttentionNum() == 0) {
			yajiankangISGONE = true;
			view.setVisibility(View.GONE);
		} else {

			
			view.setVisibility(View.VISIBLE);
			viewHolder.verlline.setVisibility(View.GONE);
			viewHolder.shuzhi.setVisibility(View.GONE);
			viewHolder.unit.setVisibility(View.GONE);
			viewHolder.textState.setVisibility(View.GONE);
			viewHolder.liftImageOne.setVisibility(View.GONE);
			viewHolder.liftImage.setImageResource(R.drawable.wight_subhealth);
			viewHolder.horzhiLine.setVisibility(View.GONE);
			viewHolder.tagLine.setVisibility(View.GONE);
			viewHolder.tagLine.setBackgroundColor(Color.parseColor("#50fcb840"));
			if (model.getBodyDangerNum() == 0) {
				viewHolder.tvTitle.setText(String.format(getString(R.string.weight_attention_title), model.getBodyAttentionNum()));
			} else {
				viewHolder.tvTitle.setText(String.format(getString(R.string.weight_attention_title), model.getBodyAttentionNum()));
			}
			viewHolder.tvTitle.setTextColor(Color.parseColor("#6d747e"));
			viewHolder.tvTitle.setTextSize(16);
			viewHolder.linear.setClickable(false);
			viewHolder.linear.setEnabled(false);
		}
	}

	@SuppressLint("NewApi")
	private void initHead2(ViewHolder viewHolder, View view) {
		yidabiao = true;
		view.setVisibility(View.VISIBLE);
		viewHolder.verlline.setVisibility(View.GONE);
		viewHolder.linear.setEnabled(false);
		viewHolder.shuzhi.setVisibility(View.GONE);
		viewHolder.unit.setVisibility(View.GONE);
		viewHolder.textState.setVisibility(View.GONE);
		viewHolder.liftImageOne.setVisibility(View.GONE);
		viewHolder.liftImage.setImageResource(R.drawable.wight_standard);
		viewHolder.horzhiLine.setVisibility(View.GONE);
		viewHolder.tagLine.setVisibility(View.GONE);
		viewHolder.tagLine.setBackgroundColor(Color.parseColor("#503edd1e"));
		viewHolder.tvTitle.setTextSize(16);
		viewHolder.tvTitle.setTextColor(Color.parseColor("#6d747e"));
		if (model.getBodyDangerNum() == 0 && model.getBodyAttentionNum() == 0) {
			viewHolder.tvTitle.setText(getResources().getString(R.string.weight_safe_title2,model.getBodySafeNum() ));
		} else if (model.getBodySafeNum() == 0) {
			yidabiaoISGONE = true;
			view.setVisibility(View.GONE);
		} else {

			if (model.getBodyAttentionNum() != 0) {
				viewHolder.tvTitle.setText(String.format(getString(R.string.weight_safe_title), model.getBodySafeNum()));

			} else {
				viewHolder.tvTitle.setText(String.format(getString(R.string.weight_safe_title1), model.getBodySafeNum()));
			}
		}
		viewHolder.linear.setClickable(false);
		viewHolder.textState.setPadding(tatePading_left, padingTop, tatePading, padingBottom);

	}

	@SuppressLint("NewApi")
	private void initHead1(ViewHolder viewHolder, View view) {
		weidabiao = true;
		if (model.getBodyDangerNum() == 0) {
			weidabiaoISGONE = true;
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
			viewHolder.verlline.setVisibility(View.GONE);
			viewHolder.shuzhi.setVisibility(View.GONE);
			viewHolder.unit.setVisibility(View.GONE);
			viewHolder.textState.setVisibility(View.GONE);
			viewHolder.liftImageOne.setVisibility(View.GONE);
			viewHolder.liftImage.setImageResource(R.drawable.wight_unstandard);
			viewHolder.horzhiLine.setVisibility(View.GONE);
			viewHolder.tagLine.setVisibility(View.GONE);
			viewHolder.tagLine.setBackgroundColor(Color.parseColor("#50ff4f4f"));
			viewHolder.tvTitle.setText( String.format(getString(R.string.weight_danger_title), model.getBodyDangerNum()));

			viewHolder.tvTitle.setTextColor(Color.parseColor("#6d747e"));
			viewHolder.tvTitle.setTextSize(16);
			viewHolder.linear.setClickable(false);
			viewHolder.linear.setEnabled(false);
		}
	}

	/**
	 * Returns 3 when the screen was opened with key 1 or 2, and 1 for any other key or when the
	 * extra is absent. onCreate passes it to the BodyCompositionAnalysisModel constructor.
	 */
	private int getCode() {
		int code = 1;
		if (getIntent().getIntExtra("key", 0) == 1 || getIntent().getIntExtra("key", 0) == 2) {
			code = 3;
		} else {
			code = 1;
		}
		return code;
	}

	private RelativeLayout share_top;
	private ViewGroup share_bottom;
	private TextView bottomInfo;
	private TextView bottomShare;

	private BodyShareModel shareModel;
	/**
	 * Section flags set by the three header builders while invitItem walks data. This class never
	 * resets them, so a second invitItem pass starts with the flags already set.
	 */
	private boolean weidabiao;
	private boolean yajiankang;
	private boolean yidabiao;
	private LinearLayout weidabiaoLinearList;
	private LinearLayout yajiankangLinearList;
	private LinearLayout yidabiaoLinearList;
	/**
	 * Defaults only; onCreate replaces these with dp conversions (10, 15, 3 and 2 dp).
	 */
	private int tatePading = 20;
	private int tatePading_left = 25;
	private int padingTop = 5;
	private int padingBottom = 5;
	private int fatWight = 123;

	/**
	 * Places an image with a left margin of leftDari minus 25 px plus dip2px(19), and the given
	 * top and bottom margins. Example: leftDari 100 and a dip2px result of 38 give a 113 px left
	 * margin.
	 */
	public void setLaoutPam(ImageView imageView, float leftDari, int top, int bottom) {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins((int) leftDari - 25 + ModUtils.dip2px(this, 19), top, 0, bottom);
		imageView.setLayoutParams(layoutParams);

	}

	public void setLaoutPamBotton(TextView tv, float leftDari, float tp, int bottom) {
	}

	/**
	 * Places a text view with a left margin of leftDari plus dip2px(11), a top margin of tp, and a
	 * bottom margin of dip2px(2).
	 */
	public void setLaoutPam(TextView textViews, float leftDari, float tp, int bottom) {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins((int) leftDari + ModUtils.dip2px(this, 11), (int) tp, 0, ModUtils.dip2px(this, 2));
		textViews.setLayoutParams(layoutParams);

	}

	/**
	 * Hides the goal-setting block. It runs after GoalSettingAct returns (request 12300), from
	 * refreshView, and from initViews for every key other than 2.
	 */
	private void refreshSettingGoalLayout() {
		findViewById(R.id.goSettingGoalLayout).setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.win_weightclaim_first_details);

		globalLayout = (LinearLayout) findViewById(R.id.weight_first_details_lay);
		weight_first_global_lay = (LinearLayout) findViewById(R.id.weight_first_global_lay);
		app = (ElneriaApplication) getApplication();
		// A build value selects one of two addresses for the description page that
		// body_item_desc_tv opens.
		if(RequestEntity.appver.equals("h100")){
			url = "http://staging.example:9989/app/platformtag/targetDescription.html";
		}else{
			url = "https://app.example/app/platformtag/targetDescription.html";
		}
		// The measurement must be passed in the Intent. The role is taken from the Intent, or
		// loaded from the local database by the measurement's role id when absent; later code
		// assumes both are non-null.
		currentBody = (BodyIndexEntity) getIntent().getSerializableExtra("bodyIndexEntity");
		currentRole = (RoleEntity) getIntent().getSerializableExtra("curentRole");
		if (currentRole == null) {
			currentRole = OperationDB_Role.selectRoleDB(this, currentBody.getRole_id());
		}
		// Added here and removed in releaseVariable, so delete results reach this screen only
		// while it exists.
		DynamicDataChange.getInstance().addObserver(watcher);
		StatisticsUtils.putValue(this, currentRole.getRole_id(), "new_weight_detail_act", "dynamic");
		shareModel = new BodyShareModel(currentRole, currentBody);
		// Initial model built locally from role and measurement. handleSuccess later replaces it
		// with one built from the server's reports.
		model = new BodyCompositionAnalysisModel(this, currentRole, currentBody, getCode());

		// Real screen metrics replace the field defaults before any layout measurement that
		// depends on them.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		nowWidth = dm.widthPixels;
		nowHeight = dm.heightPixels;
		mDensity = dm.density;
		tatePading = ModUtils.dip2px(this, 10);
		tatePading_left = ModUtils.dip2px(this, 15);
		padingTop = ModUtils.dip2px(this, 3);
		padingBottom = ModUtils.dip2px(this, 2);

		// The cache file name combines role id, server id and formatted date. isUploaded and the
		// upload callbacks recompute it because the server id can change after upload.
		cacheShfName = SharedPreferenceUtils.getLocalWeightDetailCacheFile(currentRole.getRole_id(), currentBody.getId_in_server(), DateUtils.getFormatDate(currentBody.getTime()));
		// setTitle must run before initViews, which attaches a click listener to titleImageRight,
		// a view created in setTitle.
		setTitle();
		initViews();
	}


	private int bodyType;
	private LinearLayout bodyTypeLayout;
	private TextView bodyTypeTextView;
	private TextView beatTextView;
	private ImageView bodyTypeImg;
	private String bodyTypeContent;
	private ImageView delete;
	private BodyCompositionAnalysisModel model;
	private TextView bmi_value;
	private WeightHengTiao hengtiao;
	private LinearLayout bmi_layout;
	/**
	 * Measurement age from DateUtils.calculateTime, sent with the report-view statistics.
	 */
	private long interval;

	/**
	 * Shows a body type judged locally and the rank text from the local model's score. A score
	 * below 10 shows a fixed text chosen by sex. Otherwise the share model's beat percentage is
	 * wrapped in bold and formatted into weight_first_info. Sex 0 selects the girl strings and any
	 * other value the boy strings. handleSuccess later overwrites the body type and, when rankMsg
	 * is present, the rank text.
	 */
	private void initResult() {
		bodyType = ReportDirect.JudgeBodyType(currentRole, currentBody);
		bodyTypeLayout = (LinearLayout) findViewById(R.id.body_type_layout);
		bodyTypeTextView = (TextView) findViewById(R.id.weight_first_body_type_tv);
		bodyTypeTextView.setText(BodyTypeArray.getBodyTypeStrInner(bodyType, currentRole.getSex(), currentRole.getAge()));
		beatTextView = (TextView) findViewById(R.id.weight_first_beat_tv);
		weight_beat_progressbar = (ImageView) findViewById(R.id.weight_beat_progressbar);
		if (currentRole.getSex() == 0) {
			// Example: a score of 72 formats weight_first_info with "<b>" + beat value + "</b>%",
			// and Html.fromHtml renders the number in bold.
			if (model.getBodyScore()[0] < 10) {
				String info = getString(R.string.beat_girl_info);
				beatTextView.setText(info);
			} else {
				String info = String.format(getString(R.string.weight_first_info), "<b>"
					+ shareModel.getWeightBeatScale(currentRole.getSex(), model.getBodyScore()[0])
					+ "</b>" + "%", getString(R.string.beat_girl));
				beatTextView.setText(Html.fromHtml(info));
			}
		} else {
			if (model.getBodyScore()[0] < 10) {
				String info = getString(R.string.beat_boy_info);
				beatTextView.setText(info);
			} else {
				String info = String.format(getString(R.string.weight_first_info), "<b>"
					+ shareModel.getWeightBeatScale(currentRole.getSex(), model.getBodyScore()[0])
					+ "</b>" + "%", getString(R.string.beat_boy));
				beatTextView.setText(Html.fromHtml(info));
			}
		}
		bodyTypeImg = (ImageView) findViewById(R.id.body_type_img);
		bodyTypeImg.setOnClickListener(this);
		compareProgressBar = (ImageView) findViewById(R.id.weight_compare_progressbar);

	}

	private RelativeLayout doctorCommentDetails;
	private TextView commentTip;
	private TextView guessFoodTitle;
	private TextView guessFoodInfo;
	private TextView guessSportTitle;
	private TextView guessSportInfo;
	private TextView adviseFoodTitle;
	private TextView adviseFoodInfo;
	private TextView adviseSportTitle;
	private TextView adviseSportInfo;
	private ImageView weight_comment_progressbar;
	private AnimationDrawable animationDrawable;
	private AnimationDrawable animationDrawableBeat;
	private RelativeLayout noNetworkLayout;
	private RelativeLayout sDoctor;

	/**
	 * Binds the doctor comment, no-network and advice views. Only no_network_tv gets a click
	 * listener here.
	 */
	private void initDoctorComment() {
		sDoctor = (RelativeLayout) findViewById(R.id.s_doctor);

		commentTip = (TextView) findViewById(R.id.comment_tips);

		doctorCommentDetails = (RelativeLayout) findViewById(R.id.doctor_comment_details);

		noNetworkLayout = (RelativeLayout) findViewById(R.id.weight_no_network_layout);
		noNetworkTv = (TextView) findViewById(R.id.no_network_info);
		noNetworkTv.setTextColor(Color.parseColor("#474747"));

		no_network_tv = (TextView)findViewById(R.id.no_network_tv);
		no_network_tv.setOnClickListener(this);
		
		guessFoodTitle = (TextView) findViewById(R.id.guess_food_title);
		guessFoodInfo = (TextView) findViewById(R.id.guess_food_info);
		guessSportTitle = (TextView) findViewById(R.id.guess_sport_title);
		guessSportInfo = (TextView) findViewById(R.id.guess_sport_info);

		adviseFoodTitle = (TextView) findViewById(R.id.advise_food_title);
		adviseFoodInfo = (TextView) findViewById(R.id.advise_food_info);
		adviseSportTitle = (TextView) findViewById(R.id.advise_sport_title);
		adviseSportInfo = (TextView) findViewById(R.id.advise_sport_info);
		weight_comment_progressbar = (ImageView) findViewById(R.id.weight_comment_progressbar);

	}

	private void disposeBeatNetwork() {
		if (!HttpUtils.isNetworkConnected(this)) {
			beatTextView.setVisibility(View.VISIBLE);
			weight_beat_progressbar.setVisibility(View.GONE);
		}
	}

	private void disposeNetwork() {
		if (!HttpUtils.isNetworkConnected(this)) {
			commentTip.setVisibility(View.GONE);
			doctorCommentDetails.setVisibility(View.GONE);
			weight_comment_progressbar.setVisibility(View.GONE);
			noNetworkLayout.setVisibility(View.VISIBLE);
			findViewById(R.id.goSettingGoalLayout).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (titleImageRight != null) {
			titleImageRight.setClickable(true);
			titleImageRight.setEnabled(true);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 12300 is the request code used when change_goal opens GoalSettingAct. Any result code
		// hides the goal block again.
		if (requestCode == 12300) {
			refreshSettingGoalLayout();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void finish() {
		// Unless uiType is set, finishing records the measured role under assignRole and moves the
		// current role's notify type forward: 0 becomes 1, -1 becomes 2, and other values are left
		// alone.
		if (!getIntent().getBooleanExtra("uiType", false)) {
			int notifyType = (Integer) SharedPreferenceUtils.getValue(this, "local_match_assign_notify_type", String.valueOf(app.getCurrentRole().getRole_id()), Integer.class);
			SharedPreferenceUtils.putValue(this, "local_match_assign_notify_role", "assignRole", currentRole.getRole_id());
			if (notifyType == 0) {
				SharedPreferenceUtils.putValue(this, "local_match_assign_notify_type", String.valueOf(app.getCurrentRole().getRole_id()), 1);
			} else if (notifyType == -1) {
				SharedPreferenceUtils.putValue(this, "local_match_assign_notify_type", String.valueOf(app.getCurrentRole().getRole_id()), 2);
			}
		}
		super.finish();
		// The exit animation depends on the entry point. Key 2 slides down, fromNewTrend zooms
		// out, and other entries use the default.
		if (getIntent().getIntExtra("key", 0) == 2) {
			overridePendingTransition(R.anim.activity_dwon, R.anim.dialog_exit);
		} else if (getIntent() != null && getIntent().getBooleanExtra("fromNewTrend", false)) {
			overridePendingTransition(0, R.anim.zoom_out);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.body_age_hanler:
				// The body age row toggles on its "close"/"open" tag. The first time it opens,
				// bodyAgeEntity is marked expanded and the viewed statistic is sent. Every opening
				// also sends its own statistic.
				if (bodyAgeLayout.getTag() != null && bodyAgeLayout.getTag().toString().equals("close")) {
					body_age_arrow.setImageResource(R.drawable.wight_detail_up);
					bodyAgeLayout.setTag("open");
					openBodyAgeExpandingLayout();
					if (!bodyAgeEntity.isExpand()) {
						bodyAgeEntity.setExpand(true);
						SuperPropertiesUtils.statiscSeeAboutIndex(bodyAgeEntity);
					}
					StatisticsManager.statistics((ElneriaApplication)getApplicationContext(), 30400, 30412, 1, "");
				} else {
					bodyAgeLayout.setTag("close");
					body_age_arrow.setImageResource(R.drawable.wight_detail_down);
					closeBodyAgeExpandingLayout();
				}
				break;
			case R.id.body_item_desc_tv: {
				StatisticsManager.statistics((ElneriaApplication)getApplicationContext(), 30400, 30418, 1, "");
				Intent intent = new Intent();
				intent.setClass(this, DiscoveryWebView.class);
				// The description page address is passed through WebViewUtils with the current
				// time in seconds.
				intent.putExtra("url", WebViewUtils.createUrl(app, url, System.currentTimeMillis() / 1000));
				startActivity(intent);
				break;
			}
			case R.id.body_type_img:
			case R.id.weight_first_body_type_tv: {
				if (ModUtils.isFastDoubleClick(1000)) {
					break;
				}
				StatisticsManager.statistics((ElneriaApplication)getApplicationContext(), 30400, 30403, 1, "");
				// Body types outside 1 to 9 fall back to 5 before the dialog opens. Example: 0 or
				// 12 becomes 5.
				if (bodyType > 9 || bodyType < 1) {
					bodyType = 5;
				}
				Intent intent = new Intent(this, CommonDialogAct.class);
				// The dialog layout type is 5 when AppUtil.isOld reports true, otherwise 4.
				intent.putExtra("type", AppUtil.isOld(this) ? 5 : 4);
				intent.putExtra("bodyType", bodyType);
				intent.putExtra("bodyContent", bodyTypeContent);
				intent.putExtra("title", getString(R.string.body_type_title));
				startActivity(intent);
				break;
			}
			case R.id.bottom_share:
				// The statistic's second code depends on whether a positive position extra was
				// passed.
				StatisticsManager.statistics(app, 31500, getIntent().getIntExtra("position", -1) > 0 ? 31502 : 31501, 1, "");
				// The share thread renders the report container with the share header and footer,
				// and reports the image path to mhandler.
				new elneriaShareThread(this, mhandler, getElneriaLoading()).share(weight_first_global_lay, share_top, share_bottom);
				break;
			case R.id.change_goal: {
				if (!HttpUtils.isNetworkConnected(this)) {
					ElneriaToast.showToast(this, getString(R.string.toast_no_network));
					break;
				}
				if (ModUtils.isFastDoubleClick(1000)) {
					break;
				}
				StatisticsManager.statistics((ElneriaApplication)getApplicationContext(), 30400, 30414, 1, "");
				Intent intent = new Intent(this, GoalSettingAct.class);
				intent.putExtra("shortcut", "bodySetting");
				// The advised weight comes from the last analysis that said showSetGoal "T".
				// Otherwise it is still 0.
				intent.putExtra("recommend_weight_goal", adviseWeight);
				startActivityForResult(intent, 12300);
				break;
			}
			case R.id.delete:
				if (!HttpUtils.isNetworkConnected(this)) {
					ElneriaToast.showToast(this, getString(R.string.toast_no_network));
					break;
				}
				if (ModUtils.isFastDoubleClick(1000)) {
					break;
				}
				StatisticsManager.statistics((ElneriaApplication)getApplicationContext(), 30400, 30415, 1, "");
				// Network and double-click checks come first, so the confirmation flow starts only
				// when a request could be sent.
				delet_bodyindex_data();
				break;
			case R.id.no_network_img:
				if (!HttpUtils.isNetworkConnected(this)) {
					ElneriaToast.showToast(this, getString(R.string.toast_no_network));
					break;
				}
				noNetworkLayout.setVisibility(View.GONE);
				weight_comment_progressbar.setVisibility(View.VISIBLE);
				animationDrawable = (AnimationDrawable) weight_comment_progressbar.getBackground();
				animationDrawable.start();
				// This retry asks for the first-measurement analysis, a separate request whose
				// response fills the comment and rank but not the indicator rows.
				getFirstMeasureAnalyze();
				break;
			case R.id.no_network_tv:
				if (!HttpUtils.isNetworkConnected(this)) {
					ElneriaToast.showToast(this, getString(R.string.toast_no_network));
					break;
				}
				if (ModUtils.isFastDoubleClick(1000)) {
					break;
				}
				// Retry: an uploaded measurement only needs the analysis again. Otherwise it is
				// uploaded first, and the upload response chains into the analysis request.
				if (isUploaded()) {
					noNetworkLayout.setVisibility(View.GONE);
					weight_comment_progressbar.setVisibility(View.VISIBLE);
					animationDrawable = (AnimationDrawable) weight_comment_progressbar.getBackground();
					animationDrawable.start();
					getBodyIndexAnalyze();
					break;
				}
				uploadBodyIndexDataByJava(false, this, currentBody, app.getUser_id(), currentRole.getRole_id(), currentRole.getRemote_user_id(), currentRole.getRole_id());
				break;
			case R.id.notify_close:
				if (childrenNotifyTips != null) {
					childrenNotifyTips.setVisibility(View.GONE);
					SharedPreferenceUtils.putValue(this, "children_notify", "children_notify", true);
				}
				break;
			case R.id.weightclaim_alpha_top_lay:
				// Tapping the compact header scrolls the report back to the top.
				scrollView.scrollTo(0, 0);
				break;
			case R.id.weightclaim_close:
				finish();
				break;
			case R.id.weightclaim_close_alpha:
				finish();
				break;
			default:
				break;
		}
	}

	private void delet_bodyindex_data() {
		// Only normal measurements (abnormal flag 0) are checked against the count; abnormal ones
		// go straight to confirmation.
		if (currentBody.getAbnormalFlag() == 0) {
			// the last normal measurement of a role is not deleted, only a notice is shown
			if (OperationDB_BodyIndex.queryBodyIndexCountByRoleAndAbnormalFlag(this, currentRole.getRole_id(), true) <= 1) {
				DialogFactory dialog = new DialogFactory(this);
				dialog.createModelMaxTwoLineTextOneButtonDialog(R.layout.dialog_model_max_two_line_text_one_button, getResources().getString(R.string.notice24), getString(R.string.notice25));
				dialog.setPositiveButton(new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				dialog.show();
			} else {
				deleteRecordConform();
			}
		} else {
			deleteRecordConform();
		}
	}

	@Override
	protected void initViews() {
		iv_firstdetails_doctor = (ImageView) findViewById(R.id.iv_firstdetails_doctor);
		scrollView = (WeightDetailsScrollView) findViewById(R.id.weight_first_scroll);
		scrollView.setOnScrollListener(this);
		time = (TextView) findViewById(R.id.weight_first_time);
		// The time label shows month, day and hour:minute of the measurement.
		time.setText(DateUtils.changeTimeStampToFormatTime(currentBody.getTime(), "MM月dd日 HH:mm"));
		time.setTypeface(com.milaRio.commonlibrary.util.TextUtils.getTypeFaceBlod(this, 2));
		interval = DateUtils.calculateTime(currentBody.getTime());
		dateStr = DateUtils.changeTimeStampToFormatTime(currentBody.getTime(),"yyyy-MM-dd HH:mm:ss");
		delete = (ImageView) findViewById(R.id.delete);
		delete.setOnClickListener(this);
		bodyItemDesc = (TextView) findViewById(R.id.body_item_desc_tv);
		bodyItemDesc.setOnClickListener(this);
		scoreTextView = (TextView) findViewById(R.id.shuzhi);
		// The score starts as the local model's score truncated to an int. handleSuccess replaces
		// it with the server's score text.
		int integerScore = (int) model.getBodyScore()[0];
		scoreTextView.setText(String.valueOf(integerScore));
		// initResult, initBodyAge and initDoctorComment must run before initRequestFailLayout.
		// That method uses beatTextView, weight_beat_progressbar, bodyAgeLayout,
		// doctorCommentDetails and weight_comment_progressbar, which they set.
		initResult();
		initBodyAge();
		initDoctorComment();
		initWeightClaimTop();
		initWeightClaimBottom();
		initWeightClaimTopAlpha();
		// The three section lists must be bound before any analysis arrives, because invitItem
		// adds rows to them.
		weidabiaoLinearList = (LinearLayout) findViewById(R.id.weight_first_weidabiaolinearList);
		yajiankangLinearList = (LinearLayout) findViewById(R.id.weight_first_yajiankanglinearList);
		yidabiaoLinearList = (LinearLayout) findViewById(R.id.weight_first_yidabiaolinearList);

		dataGlobalLayout = (LinearLayout)findViewById(R.id.data_global_layout);
		goSettingGoalLayout = (LinearLayout) findViewById(R.id.goSettingGoalLayout);
		// Title-bar share. The 300 ms double-click window and the unclickable state stop repeated
		// shares, and mhandler restores the button. With key 1 only the statistic is sent and no
		// share starts.
		titleImageRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!ModUtils.isFastDoubleClick(300)) {
					StatisticsManager.statistics((ElneriaApplication)getApplicationContext(), 30400, 30402, 1, "");
					if (WeightClaimFirstDetails.this.getIntent().getIntExtra("key", 0) != 1) {
						titleImageRight.setClickable(false);
						elneriaShareThread shareThread = new elneriaShareThread(WeightClaimFirstDetails.this, mhandler, WeightClaimFirstDetails.this.getElneriaLoading());
						shareThread.share(weight_first_global_lay, share_top, share_bottom);
					}
				}
			}
		});
		initShare();
		requestFailLayout = (RelativeLayout) findViewById(R.id.item_global_request_fail_layout);
		weightDetailsList = (LinearLayout) findViewById(R.id.weight_first_details_list);
		// Shows the placeholder state. Nine static rows hold the raw measurement values and the
		// analysis areas stay hidden until a server or cached analysis arrives.
		initRequestFailLayout();
		showLoading();
		// An uploaded measurement with cached analysis JSON replays it 100 ms later through
		// mhandler. Cache that does not parse is deleted and a fresh request is made. An empty
		// cache requests at once. A measurement without a server id is uploaded first.
		if (isUploaded()) {
			final String saveData = (String) SharedPreferenceUtils.getValue(this, cacheShfName, cacheShfName, String.class);
			if (TextUtils.isEmpty(saveData)) {
				getBodyIndexAnalyze();
			}else {
				mhandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							SuperPropertiesUtils.statiscGoToWeightReport(true,"缓存",0,"", currentBody.getId_in_server(), dateStr, interval);
							handleSuccess(new JSONObject(saveData));
							dissMissLoading();
						} catch (JSONException e) {
							e.printStackTrace();
							getBodyIndexAnalyze();
							SharedPreferenceUtils.clearFile(WeightClaimFirstDetails.this, cacheShfName);
							SharedPreferenceUtils.removeKey(WeightClaimFirstDetails.this, "local_weight_analyze_files", cacheShfName);
						}
					}
				},100);
		
			}
		}else {
			uploadBodyIndexDataByJava(false, this, currentBody, app.getUser_id(), currentRole.getRole_id(), currentRole.getRemote_user_id(), currentRole.getRole_id());
		}
		// Key 2 hides the goal block, delete and share. Every other key shows delete and, unless
		// the screen came from the trend view, sets the role's force_to_setting_goal_weight flag.
		if (getIntent().getIntExtra("key", 0) == 2) {
			findViewById(R.id.goSettingGoalLayout).setVisibility(View.GONE);
			delete.setVisibility(View.GONE);
			titleImageRight.setVisibility(View.GONE);
		}else{
			delete.setVisibility(View.VISIBLE);
			refreshSettingGoalLayout();
			if (!getIntent().getBooleanExtra("fromNewTrend", false)) {
				SharedPreferenceUtils.putValue(this, "ELNERIA", "force_to_setting_goal_weight" + currentRole.getRole_id(), true);
			}
		}
		refreshViewByTheme();
	}

	// 刷新样式
	private void refreshViewByTheme(){
		ThemeModel model = ThemeManager.getInstance().getCurrentTheme();
		// The theme colour applies only for a logged-in user (id > 0) and a completed theme with
		// version > 0. The background value is parsed by Color.parseColor, which throws on a
		// string it cannot parse.
		if(mApp.getUser_id()>0&&model != null&&model.getVersion()>0&&model.isCompleted()){
			weightclaim_details_top_lay.setBackgroundColor(Color.parseColor(model.getMainPageTitleBackground()));
			final RelativeLayout baseLayout = (RelativeLayout)findViewById(R.id.main_layout);
			baseLayout.setBackgroundColor(Color.parseColor(model.getMainPageTitleBackground()));
		}
	}
	
	private int weightclaim_details_top_lay_height;
	/**
	 * Binds the full header. The layout listener removes itself after the first pass and stores
	 * the header height, which onScroll uses as the fade threshold; the height is 0 until that
	 * pass.
	 */
	private void initWeightClaimTop() {
		weightclaim_details_top_lay = (RelativeLayout) findViewById(R.id.weightclaim_details_top_lay);
		weightclaim_details_top_lay.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				weightclaim_details_top_lay.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				weightclaim_details_top_lay_height = weightclaim_details_top_lay.getHeight();
			}
		});
		
		weightClaimClose = (ImageView) findViewById(R.id.weightclaim_close);
		weightClaimClose.setOnClickListener(this);
		headImgTop = (SimpleDraweeView) findViewById(R.id.headimg_top);
		String headImageUrl = currentRole.getHead_portrait_url();
		if (!TextUtils.isEmpty(headImageUrl)) {
			initImageView(true);
			Uri uri = Uri.parse(headImageUrl);
			headImgTop.setImageURI(uri);
		} else {
			initImageView(true);
			if (currentRole.getSex() == 1) {
				Uri uri = Uri.parse("res:///" + R.drawable.head_default_male);
				headImgTop.setImageURI(uri);
			} else {
				Uri uri = Uri.parse("res:///" + R.drawable.head_default_female);
				headImgTop.setImageURI(uri);
			}
		}
		roleName = (TextView) findViewById(R.id.roleName);
		// Roles linked to a remote user (remote user id > 0) show their remark name; others show
		// their own name.
		if (currentRole.getRemote_user_id() > 0) {
			roleName.setText(currentRole.getRemark_name());
		} else {
			roleName.setText(currentRole.getName());
		}

		topInfo = (TextView) findViewById(R.id.top_info);
		topInfo.setText(String.format(getString(R.string.top_info), roleName.getText()));
		// uiType hides the top info line. finish uses the same flag to skip the notify
		// bookkeeping.
		if(getIntent().getBooleanExtra("uiType", false)){
			topInfo.setVisibility(View.GONE);
		}

	}

	/**
	 * Binds the footer that shows the role name and the share button handled in onClick.
	 */
	private void initWeightClaimBottom() {
		weightclaim_details_bottom = (RelativeLayout) findViewById(R.id.weightclaim_details_bottom);
        String roleNameStr = currentRole.getRemote_user_id() > 0 ? currentRole.getRemark_name() : currentRole.getName();
		bottomInfo = (TextView) findViewById(R.id.measure_report_share_info);
		bottomShare = (TextView) findViewById(R.id.bottom_share);
		bottomShare.setOnClickListener(this);
		bottomInfo.setText(String.format(getString(R.string.bottom_info), roleNameStr));
	}

	private float weightclaim_alpha_top_lay_height;
	/**
	 * Binds the compact header, which starts transparent. Its height, captured after the first
	 * layout, is the divisor in onScroll's alpha calculation.
	 */
	private void initWeightClaimTopAlpha() {
		weightclaim_alpha_top_lay = (RelativeLayout) findViewById(R.id.weightclaim_alpha_top_lay);
		weightclaim_alpha_top_lay.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				weightclaim_alpha_top_lay.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				weightclaim_alpha_top_lay_height = weightclaim_alpha_top_lay.getHeight();
			}
		});
		weightclaim_alpha_top_lay.setOnClickListener(this);
		weightClaimCloseAlpha = (ImageView) findViewById(R.id.weightclaim_close_alpha);
		weightClaimCloseAlpha.setOnClickListener(this);
		headImgAlpha = (SimpleDraweeView) findViewById(R.id.headimg_top_alpha);
		String headImageUrl = currentRole.getHead_portrait_url();
		if (!TextUtils.isEmpty(headImageUrl)) {
			initImageView(true);
			Uri uri = Uri.parse(headImageUrl);
			headImgAlpha.setImageURI(uri);
		} else {
			initImageViewAlpha(true);
			if (currentRole.getSex() == 1) {
				Uri uri = Uri.parse("res:///" + R.drawable.head_default_male);
				headImgAlpha.setImageURI(uri);
			} else {
				Uri uri = Uri.parse("res:///" + R.drawable.head_default_female);
				headImgAlpha.setImageURI(uri);
			}
		}
		roleNameAlpha = (TextView) findViewById(R.id.roleName_alpha);
		if (currentRole.getRemote_user_id() > 0) {
			roleNameAlpha.setText(getString(R.string.local_match_weight_detail_title, currentRole.getRemark_name()));
		} else {
			roleNameAlpha.setText(getString(R.string.local_match_weight_detail_title, currentRole.getName()));
		}
	}

	/**
	 * Applies Fresco rounding to the full header's image so it is drawn as a circle when isCircle
	 * is true.
	 */
	private void initImageView(boolean isCircle) {
		RoundingParams roundingParams = new RoundingParams();
		roundingParams.setRoundAsCircle(isCircle);
		headImgTop.getHierarchy().setRoundingParams(roundingParams);
	}

	private void initImageViewAlpha(boolean isCircle) {
		RoundingParams roundingParams = new RoundingParams();
		roundingParams.setRoundAsCircle(isCircle);
		headImgAlpha.getHierarchy().setRoundingParams(roundingParams);
	}

	private RelativeLayout requestFailLayout;

	/**
	 * Placeholder state shown before analysis data. It hides the data, body age, goal, comment and
	 * muscle mass areas, shows the no-network layout, and builds nine read-only rows from the raw
	 * measurement.
	 */
	private void initRequestFailLayout() {
		dataGlobalLayout.setVisibility(View.GONE);
		bodyAgeLayout.setVisibility(View.GONE);
		delete.setVisibility(View.VISIBLE);
		goSettingGoalLayout.setVisibility(View.GONE);
		requestFailLayout.setVisibility(View.VISIBLE);
		beatTextView.setVisibility(View.VISIBLE);
		weight_beat_progressbar.setVisibility(View.GONE);
		if (commentTip != null) {
			commentTip.setVisibility(View.GONE);
		}
		doctorCommentDetails.setVisibility(View.GONE);
		weight_comment_progressbar.setVisibility(View.GONE);
		if (noNetworkLayout != null) {
			noNetworkLayout.setVisibility(View.VISIBLE);
		}

		findViewById(R.id.muscle_mass_global_layout).setVisibility(View.GONE);
		// The nine rows appear in a fixed order: BMR, protein, bone, weight, fat, muscle, water,
		// INFAT, BMI. Their detail area, state label and arrow are hidden, so they never expand.
		for (int i = 0; i < 9; i++) {
			View view = LayoutInflater.from(this).inflate(R.layout.weight_first_body_data_item, null);

			ViewHolder viewHolder = new ViewHolder();
			viewHolder.liftImage = (ImageView) view.findViewById(R.id.liftImage);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.textContent);
			viewHolder.shuzhi = (TextView) view.findViewById(R.id.shuzhi);
			viewHolder.shuzhi.setTypeface(com.milaRio.commonlibrary.util.TextUtils.getTypeFaceBlod(this, 0));
			viewHolder.unit = (TextView) view.findViewById(R.id.unit);
			viewHolder.horzhiLine = (HorzhiLine) view.findViewById(R.id.horzhiLine);
			viewHolder.horzhiLine.setVisibility(View.VISIBLE);

			((LinearLayout) view.findViewById(R.id.expandable)).setVisibility(View.GONE);
			((TextView) view.findViewById(R.id.textState)).setVisibility(View.GONE);
			((ImageView) view.findViewById(R.id.liftImageOne)).setVisibility(View.GONE);
			switch (i) {
				case 0:
					initBaseBMR(viewHolder);
					break;
				case 1:
					initBaseProtein(viewHolder);
					break;
				case 2:
					initBaseBoneMass(viewHolder);
					break;
				case 3:
					initBaseWeight(viewHolder);
					break;
				case 4:
					initBaseBodyFat(viewHolder);
					break;
				case 5:
					initBaseMuscle(viewHolder);
					break;
				case 6:
					initBaseWater(viewHolder);
					break;
				case 7:
					initBaseInFat(viewHolder);
					break;
				case 8:
					initBaseBMI(viewHolder);
					break;

				default:
					break;
			}
			weightDetailsList.addView(view);
		}
	}

	private void initBaseBMR(ViewHolder viewHolder) {
		viewHolder.liftImage.setImageResource(R.drawable.weight_leftimage_daixie);
		viewHolder.tvTitle.setText(ComponentBodyTypeEnum.BMR.getName());
		viewHolder.shuzhi.setText(String.valueOf((int) currentBody.getBmr()));
		// Scaled to 90%, the same as the BMR row built from server data.
		viewHolder.shuzhi.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewHolder.shuzhi.getTextSize() * 0.9f);
		viewHolder.unit.setText("Kcal");
		viewHolder.unit.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewHolder.unit.getTextSize() * 0.9f);

	}

	private void initBaseProtein(ViewHolder viewHolder) {
		viewHolder.liftImage.setImageResource(R.drawable.weight_leftimage_danbaizhi);
		viewHolder.tvTitle.setText(ComponentBodyTypeEnum.PROTEIN.getName());
		// Rounded to one decimal with HALF_UP through BigDecimal. Example: 18.46 shows as 18.5.
		viewHolder.shuzhi.setText(String.valueOf(new BigDecimal(currentBody.getProtein_race()).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue()));
		viewHolder.unit.setText("%");
	}

	private void initBaseBoneMass(ViewHolder viewHolder) {
		viewHolder.liftImage.setImageResource(R.drawable.weight_leftimage_guliang);
		viewHolder.tvTitle.setText(ComponentBodyTypeEnum.BONE.getName());
		viewHolder.shuzhi.setText(String.valueOf(new BigDecimal(currentBody.getBone_mass()).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue()));
		viewHolder.unit.setText("kg");
	}

	private void initBaseWeight(ViewHolder viewHolder) {
		viewHolder.liftImage.setImageResource(R.drawable.weight_leftimage_tizhong);
		viewHolder.tvTitle.setText(ComponentBodyTypeEnum.WEIGHT.getName());
		// Weight is shown as stored, without rounding, and always with a kg label.
		viewHolder.shuzhi.setText(String.valueOf(currentBody.getWeight()));
		viewHolder.unit.setText("kg");
	}

	private void initBaseBodyFat(ViewHolder viewHolder) {
		viewHolder.liftImage.setImageResource(R.drawable.weight_leftimage_zhifang);
		viewHolder.tvTitle.setText(ComponentBodyTypeEnum.FAT.getName());
		viewHolder.shuzhi.setText(String.valueOf(new BigDecimal(currentBody.getBody_fat()).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue()));
		viewHolder.unit.setText("%");
	}

	private void initBaseMuscle(ViewHolder viewHolder) {
		viewHolder.liftImage.setImageResource(R.drawable.weight_leftimage_jirou);
		viewHolder.tvTitle.setText(ComponentBodyTypeEnum.MUSCLE.getName());
		viewHolder.shuzhi.setText(String.valueOf(new BigDecimal(currentBody.getMuscle_race()).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue()));
		viewHolder.unit.setText("%");
	}

	private void initBaseWater(ViewHolder viewHolder) {
		viewHolder.liftImage.setImageResource(R.drawable.weight_leftimage_shuifen);
		viewHolder.tvTitle.setText(ComponentBodyTypeEnum.WATER.getName());
		viewHolder.shuzhi.setText(String.valueOf(new BigDecimal(currentBody.getWater_race()).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue()));
		viewHolder.unit.setText("%");
	}

	private void initBaseInFat(ViewHolder viewHolder) {
		viewHolder.liftImage.setImageResource(R.drawable.weight_leftimage_neizhang);
		viewHolder.tvTitle.setText(ComponentBodyTypeEnum.INFAT.getName());
		// The cast truncates the INFAT value, and the unit label is hidden.
		viewHolder.shuzhi.setText(String.valueOf((int) currentBody.getInfat()));
		viewHolder.unit.setVisibility(View.GONE);
	}

	private void initBaseBMI(ViewHolder viewHolder) {
		viewHolder.liftImage.setImageResource(R.drawable.bmi);
		viewHolder.tvTitle.setText("BMI");
		// The BMI title is 10% larger, and as the last row it has no divider line.
		viewHolder.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewHolder.tvTitle.getTextSize() * 1.1f);
		viewHolder.shuzhi.setText(String.valueOf(NumUtils.roundValue(currentBody.getBmi())));
		viewHolder.unit.setVisibility(View.GONE);
		viewHolder.horzhiLine.setVisibility(View.GONE);
	}

	/**
	 * Coming from the trend view, the original Intent is returned with result code 15 before
	 * finishing.
	 */
	private void goBack() {
		if (getIntent() != null && getIntent().getBooleanExtra("fromNewTrend", false)) {
			setResult(15, getIntent());
		}
		finish();
	}

	private void deleteRecordConform() {
		// The confirmation text embeds the stored weight with a fixed kg suffix, whatever unit the
		// user chose.
		String info = getResources().getString(R.string.notice26).concat("" + currentBody.getWeight() + "kg").concat(getResources().getString(R.string.notice27));
		DialogFactory dialog = new DialogFactory(this);
		dialog.createModelMaxTwoLineTextDialog(R.layout.dialog_model_max_two_line_text, info, getString(R.string.button_confirm), getString(R.string.button_cancel));
		dialog.setNegativeButton(new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// On confirm, offline shows a toast. Online shows loading and posts a
		// DeleteBodyIndexEntity on DynamicDataChange. From the trend view the timeline id is
		// looked up locally from the bid extra; otherwise position and timeline id come from the
		// extras. The loading stays until the watcher receives -1 or -2.
		dialog.setPositiveButton(new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (!HttpUtils.isNetworkConnected(WeightClaimFirstDetails.this)) {
					ElneriaToast.showToast(WeightClaimFirstDetails.this, R.string.notice28);
				} else {
					showLoading();
					if (getIntent() != null && getIntent().getBooleanExtra("fromNewTrend", false)) {
						DeleteBodyIndexEntity bodyIndexEntity = new DeleteBodyIndexEntity();
						bodyIndexEntity.setDynType(getIntent().getIntExtra("type", -1));
						bodyIndexEntity.setLocal_id((int) getIntent().getLongExtra("bid", -1));
						TimeLineEntity line = OperationDB.queryTimeLineDataByIDAndType(app, currentRole.getRole_id(), (int) getIntent().getLongExtra("bid", -1), 0);
						if (line != null) {
							bodyIndexEntity.setTimLine_id(line.getId());
						}
						DynamicDataChange.getInstance().notifyDataChange(bodyIndexEntity);
					} else {
						DeleteBodyIndexEntity bodyIndexEntity = new DeleteBodyIndexEntity();
						bodyIndexEntity.setDynType(getIntent().getIntExtra("type", -1));
						bodyIndexEntity.setPosition(getIntent().getIntExtra("position", -1));
						bodyIndexEntity.setLocal_id((int) getIntent().getLongExtra("bid", -1));
						bodyIndexEntity.setTimLine_id(getIntent().getLongExtra("timLine_id", -1));
						DynamicDataChange.getInstance().notifyDataChange(bodyIndexEntity);
					}
				}
			}
		});
		dialog.show();
	}
	
	/**
	 * Requests the first-measurement analysis for the measurement's server id. The shared handler
	 * recognises the reply by its method name.
	 */
	private void getFirstMeasureAnalyze(){
		RequestEntity requestEntity = new RequestEntity(HttpUtils.FIRSTMEASUREANALYZE, null);
		requestEntity.addParam("userId", app.getUser_id());
		requestEntity.addParam("roleId", currentRole.getRole_id());
		requestEntity.addParam("bodyIndexId", currentBody.getId_in_server());
		HttpUtils.getJavaJson(this, requestEntity, httpJavaHandler);
	}
	
	/**
	 * Requests the full analysis. The measurement's server id must already be set, by isUploaded
	 * or an upload reply.
	 */
	private void getBodyIndexAnalyze(){
		RequestEntity requestEntity = new RequestEntity(HttpUtils.BODYINDEXANALYZE, null);
		requestEntity.addParam("userId", app.getUser_id());
		requestEntity.addParam("roleId", currentRole.getRole_id());
		requestEntity.addParam("bodyIndexId", currentBody.getId_in_server());
		HttpUtils.getJavaJson(this, requestEntity, httpJavaHandler);
	}
	
	/**
	 * Wraps one measurement in a list for the batch upload. The call sites pass the role id as
	 * both roleId and bindRoleId.
	 */
	public void uploadBodyIndexDataByJava(Boolean needBigTag ,Context context, BodyIndexEntity body, long userId,
			long roleId,
			long role_id_in_server, long bindRoleId) {
		ArrayList<BodyIndexEntity> bodyArrayList = new ArrayList<BodyIndexEntity>();
		bodyArrayList.add(body);
		uploadBodyIndexDataByJava(needBigTag,context, bodyArrayList, userId, roleId,bindRoleId);
	}
	
	/**
	 * Single handler for all three requests. Success is routed by the response's method name, and
	 * the upload replies chain into getBodyIndexAnalyze.
	 */
	private final JsonHttpResponseHandler httpJavaHandler = new JsonHttpResponseHandler() {
		
		@Override
		public void onSuccess(int statusCode, JSONObject jsonResult) {
			if(app == null)return;
			String method = "";
			ResponseEntity responseEntity = null;
			String bodyStr = jsonResult.toString();
			int index = 0;
			// The body is logged in 1024-character chunks. Example: 2500 characters log from 0 and
			// 1024, and then the final 452 from 2048.
			while((index+ 1024) < bodyStr.length()){
				ElneriaLog.i("javahttp","response index: "+index+"   "+bodyStr.substring(index, index+1024));
				index+=1024;
			}
			ElneriaLog.i("javahttp","response index: "+index+"   "+bodyStr.substring(index, bodyStr.length()));
			// Replies with a result key are wrapped in ResponseEntity and take the method from it.
			// Others must carry method at the top level. Without either, method stays empty and no
			// branch runs.
			if(jsonResult.has("result")){
				responseEntity = new ResponseEntity(jsonResult);
				method = responseEntity.getMethod();
			}else {
				try {
					method = jsonResult.getString("method");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			// Reads fields straight from resp. A missing key throws JSONException, which is caught
			// and leaves the views partly updated.
			if(method.equals(HttpUtils.FIRSTMEASUREANALYZE)){
				try {
					JSONObject resp = jsonResult.getJSONObject("resp");
					int bodyAge = resp.getInt("bodyAge");
					// Body age is shown only when positive and the role is not a child.
					if (bodyAge > 0 && !currentRole.isChildren()) {
						bodyAgeLayout.setVisibility(View.VISIBLE);
						body_age_value.setText(String.valueOf(bodyAge));
						body_age_value.setTypeface(com.milaRio.commonlibrary.util.TextUtils.getTypeFaceBlod(WeightClaimFirstDetails.this, 0));
					}
					if (resp.getString("showSetGoal").equals("T")) {
						TextView adviseWeightTv = (TextView) findViewById(R.id.goal_advise);
						if (adviseWeightTv != null) {
							adviseWeightTv.setText(resp.getString("bodyGoalAdvise"));
						}
						adviseWeight = Float.parseFloat(resp.getString("adviseWeight"));
					}
					if (beatTextView == null) {
						return;
					}
					beatTextView.setText(Html.fromHtml(resp.getString("rankMsg")));
					JSONObject doctorCommentObj = resp.getJSONObject("doctorComment");
					if (commentTip != null) {
						commentTip.setText(Html.fromHtml(doctorCommentObj.getString("comment")));
					}

					if (guessFoodTitle != null) {
						guessFoodTitle.setText(doctorCommentObj.getString("dietReasonTitle"));
					}
					if (guessFoodInfo != null) {
						guessFoodInfo.setText(Html.fromHtml(doctorCommentObj.getString("dietReasonContent")));
					}
					if (guessSportTitle != null) {
						guessSportTitle.setText(doctorCommentObj.getString("exerciseReasonTitle"));
					}
					if (guessSportInfo != null) {
						guessSportInfo.setText(Html.fromHtml(doctorCommentObj.getString("exerciseReasonContent")));
					}

					if (adviseFoodTitle != null) {
						adviseFoodTitle.setText(doctorCommentObj.getString("dietAdviseTitle"));
					}
					if (adviseFoodInfo != null) {
						adviseFoodInfo.setText(Html.fromHtml(doctorCommentObj.getString("dietAdviseContent")));
					}
					if (adviseSportTitle != null) {
						adviseSportTitle.setText(doctorCommentObj.getString("exerciseAdviseTitle"));
					}
					if (adviseSportInfo != null) {
						adviseSportInfo.setText(Html.fromHtml(doctorCommentObj.getString("exerciseAdviseContent")));
					}
					refreshView();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if (method.equals(HttpUtils.UPLOADBODYINDEX)) {
				try {
					JSONArray bodyIndexs = responseEntity.getResp().getJSONArray("body_indexs");
					for (int i = 0; i < bodyIndexs.length(); i++) {
						long bodyIndexServerId = bodyIndexs.getJSONObject(i).getLong("id");
						if(currentBody != null){
							currentBody.setId_in_server(bodyIndexServerId);
						}
						long bodyIndexLocalId = bodyIndexs.getJSONObject(i).getLong("local_id");
						long bodyIndexTime = bodyIndexs.getJSONObject(i).getLong("server_time");
						long roleId_new = bodyIndexs.getJSONObject(i).getLong("role_id");
						
						if (bodyIndexs.getJSONObject(i).has("landmarkIcon")) {
							String iconString = bodyIndexs.getJSONObject(i).getString("landmarkIcon");
							if (WeightClaimFirstDetails.this != null && !TextUtils.isEmpty(iconString)) {
								OperationDB_BodyIndex.updateBodyIndexMilestone(WeightClaimFirstDetails.this, bodyIndexLocalId, roleId_new, iconString);
								DynamicDataChange.getInstance().notifyDataChange(new LandmarkIconEntity(bodyIndexLocalId, iconString, roleId_new));
							}
						}
						
						OperationDB_BodyIndex.updateBodyIndexAfterUploadToServer(WeightClaimFirstDetails.this, bodyIndexServerId, bodyIndexLocalId, bodyIndexTime, roleId_new);
						cacheShfName = SharedPreferenceUtils.getLocalWeightDetailCacheFile(currentRole.getRole_id(), bodyIndexServerId, DateUtils.getFormatDate(currentBody.getTime()));
					}
					getBodyIndexAnalyze();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if (method.equals(HttpUtils.BODYINDEXANALYZE)) {
				// The raw reply is cached under cacheShfName, and the name is registered in
				// local_weight_analyze_files, before parsing, so the next opening replays it.
				SharedPreferenceUtils.putValue(WeightClaimFirstDetails.this, cacheShfName, cacheShfName, jsonResult.toString());
				SharedPreferenceUtils.putValue(WeightClaimFirstDetails.this, "local_weight_analyze_files", cacheShfName, cacheShfName);
				try {
					handleSuccess(jsonResult);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dissMissLoading();
				SuperPropertiesUtils.statiscGoToWeightReport(true,"请求",0,"", currentBody.getId_in_server(), dateStr, interval);
			}
		}

		@Override
		public void onFailure(Throwable arg0, JSONObject strMsg) {
			ElneriaLog.i("http", "失败了:" + strMsg);
			if(app == null)return;
			ResponseEntity responseEntity = null;
			try {
				responseEntity = new ResponseEntity(strMsg);
				String method = null;
				method = strMsg.getString("method");
				int serverCode = strMsg.getInt("code");
				if (TextUtils.equals(method, HttpUtils.UPLOADBODYINDEX) && serverCode == 9610) {
					JSONObject resp = strMsg.getJSONObject("resp");
					long body_index_server_id = resp.getLong("server_id");
					JSONObject firstBodyIndex = resp.getJSONArray("body_indexs").getJSONObject(0);
					long bodyIndexLocalId = firstBodyIndex.getLong("local_id");
					long bodyIndexTime = firstBodyIndex.getLong("server_time");
					long roleId_new = firstBodyIndex.getLong("role_id");
					OperationDB_BodyIndex.updateBodyIndexAfterUploadToServer(WeightClaimFirstDetails.this, body_index_server_id, bodyIndexLocalId, bodyIndexTime, roleId_new);

					currentBody.setId_in_server(body_index_server_id);
					cacheShfName = SharedPreferenceUtils.getLocalWeightDetailCacheFile(currentRole.getRole_id(), body_index_server_id, DateUtils.getFormatDate(currentBody.getTime()));
					getBodyIndexAnalyze();
					return;
				} else if (TextUtils.equals(HttpUtils.BODYINDEXANALYZE, method)) {
					SuperPropertiesUtils.statiscGoToWeightReport(false,"请求",serverCode,responseEntity.getMessage(), currentBody.getId_in_server(), dateStr, interval);
				}
			} catch (JSONException e) {
				onFailure(arg0, strMsg.toString());
			}
			onFailure(arg0, strMsg.toString());
			dissMissLoading();
		}
		
		@Override
		public void onFailure(Throwable arg0, String strMsg) {
			if(app == null)return;
			if (commentTip != null) {
				commentTip.setVisibility(View.GONE);
			}
			if (doctorCommentDetails != null) {
				doctorCommentDetails.setVisibility(View.GONE);
			}
			if (weight_comment_progressbar != null) {
				weight_comment_progressbar.setVisibility(View.GONE);
			}
			if (animationDrawable != null) {
				animationDrawable.stop();
			}
			if (noNetworkLayout != null) {
				noNetworkLayout.setVisibility(View.VISIBLE);
			}
			if(findViewById(R.id.goSettingGoalLayout)!=null){
				findViewById(R.id.goSettingGoalLayout).setVisibility(View.GONE);
			}
			dissMissLoading();
		}

	};
	
	/**
	 * Builds one JSON object per measurement, each with the remote user id looked up for its role.
	 * It posts req {body_indexs, user_id, needBigTag} plus userId and roleId. The block is
	 * synchronized on the passed context.
	 */
	public void uploadBodyIndexDataByJava(Boolean needBigTag ,Context context, ArrayList<BodyIndexEntity> bodyArray, long userId, long roleId, long bindRoleId) {

		synchronized (context) {
			RequestEntity requestEntity = new RequestEntity(HttpUtils.UPLOADBODYINDEX,null);
			JSONArray bodyIndexArr = new JSONArray();
			for (int i = 0; i < bodyArray.size(); i++) {
				BodyIndexEntity body = bodyArray.get(i);
				long remoteId = OperationDB_Role.selectRemote_user_id(context, body.getRole_id(), userId);

				bodyIndexArr.put(body.toJsonObject(remoteId));
			}
			
			HashMap<String, Object> jsonValues = new HashMap<String, Object>();

			jsonValues.put("body_indexs", bodyIndexArr);
			jsonValues.put("user_id", userId);
			jsonValues.put("needBigTag", needBigTag);
			
			JSONObject jsonObject = new JSONObject(jsonValues);
			requestEntity.addParam("req", jsonObject);
			requestEntity.addParam("userId", userId);
			requestEntity.addParam("roleId", roleId);
			if (httpJavaHandler != null) {
				HttpUtils.getJavaJsonPost(context,requestEntity, httpJavaHandler);
			} else {
				HttpUtils.getJavaJsonPost(context,requestEntity, httpJavaHandler);
			}
		}
	}

	/**
	 * Applies a full analysis reply. It needs resp with reports, analyze, bodyAge and
	 * doctorComment, and a missing key throws to the caller. The cache path catches this and
	 * refetches. Body type, score, body age, goal advice, rank and comments are set first, then
	 * the report rows and BMI bar are rebuilt.
	 */
	private void handleSuccess(JSONObject response) throws JSONException {
		if(data != null && data.size()>0){
			data.clear();
		}
		// The doctor section is hidden for child roles.
		sDoctor.setVisibility(currentRole.isChildren() ? View.GONE : View.VISIBLE);
		JSONObject respObj = response.getJSONObject("resp");
		JSONObject reportsObj = respObj.getJSONObject("reports");
		JSONObject analyzeObj = respObj.getJSONObject("analyze");
		// The server's body type and its content string replace the locally judged ones; onClick
		// passes both to the dialog.
		bodyType = reportsObj.getInt("bodyType");
		bodyTypeContent = reportsObj.getString("iconString");
		bodyTypeTextView.setText(BodyTypeArray.getBodyTypeStrInner(bodyType, currentRole.getSex(), currentRole.getAge()));
		scoreTextView.setText(reportsObj.getString("score"));
		int bodyAge = respObj.getInt("bodyAge");
		// A positive age for an adult creates the entity used for the body-age viewed statistic,
		// with report type 101 and level 4.
		if (bodyAge > 0 && !currentRole.isChildren()) {
			bodyAgeEntity = new ReportEntity();
			bodyAgeEntity.setExpand(false);
			bodyAgeEntity.setReport_type(101);
			bodyAgeEntity.SetName("身体年龄");
			bodyAgeEntity.SetStatecode(0);
			bodyAgeEntity.SetState("");
			bodyAgeEntity.setLevel(4);
			bodyAgeLayout.setVisibility(View.VISIBLE);
			body_age_value.setText(String.valueOf(bodyAge));
			body_age_value.setTypeface(com.milaRio.commonlibrary.util.TextUtils.getTypeFaceBlod(WeightClaimFirstDetails.this, 0));
		}
		if (analyzeObj.getString("showSetGoal").equals("T")) {
			TextView adviseWeightTv = (TextView) findViewById(R.id.goal_advise);
			if (adviseWeightTv != null) {
				adviseWeightTv.setText(analyzeObj.getString("bodyGoalAdvise"));
			}
			adviseWeight = Float.parseFloat(analyzeObj.getString("adviseWeight"));
		}
		// Returns before the rows are built when beatTextView is null, as after releaseVariable.
		if(beatTextView == null){
			return;
		}
		if (analyzeObj.has("rankMsg")) {
			beatTextView.setText(Html.fromHtml(analyzeObj.getString("rankMsg")));
		}
		
		JSONObject doctorCommentObj = respObj.getJSONObject("doctorComment");
		if (commentTip != null) {
			commentTip.setText(Html.fromHtml(doctorCommentObj.getString("comment")));
		}

		if (guessFoodTitle != null) {
			guessFoodTitle.setText(doctorCommentObj.getString("dietReasonTitle"));
		}
		if (guessFoodInfo != null) {
			guessFoodInfo.setText(Html.fromHtml(doctorCommentObj.getString("dietReasonContent")));
		}
		if (guessSportTitle != null) {
			guessSportTitle.setText(doctorCommentObj.getString("exerciseReasonTitle"));
		}
		if (guessSportInfo != null) {
			guessSportInfo.setText(Html.fromHtml(doctorCommentObj.getString("exerciseReasonContent")));
		}

		if (adviseFoodTitle != null) {
			adviseFoodTitle.setText(doctorCommentObj.getString("dietAdviseTitle"));
		}
		if (adviseFoodInfo != null) {
			adviseFoodInfo.setText(Html.fromHtml(doctorCommentObj.getString("dietAdviseContent")));
		}
		if (adviseSportTitle != null) {
			adviseSportTitle.setText(doctorCommentObj.getString("exerciseAdviseTitle"));
		}
		if (adviseSportInfo != null) {
			adviseSportInfo.setText(Html.fromHtml(doctorCommentObj.getString("exerciseAdviseContent")));
		}

		refreshView();
		// Reports are flattened into one list with level 3 for good, 2 for middle and 1 for bad. A
		// new model built from this list supplies the data that invitItem renders.
		ArrayList<ReportEntity> reportList = new ArrayList<ReportEntity>();
		JSONArray goodReportsArr = reportsObj.getJSONArray("goodReports");
		for (int i = 0; i < goodReportsArr.length(); i++) {
			ReportEntity bodyTypeReport = parseReport(goodReportsArr.getJSONObject(i));
			bodyTypeReport.setLevel(3);
			reportList.add(bodyTypeReport);
		}
		JSONArray middleReportsArr = reportsObj.getJSONArray("middleReports");
		for (int i = 0; i < middleReportsArr.length(); i++) {
			ReportEntity bodyTypeReport = parseReport(middleReportsArr.getJSONObject(i));
			bodyTypeReport.setLevel(2);
			reportList.add(bodyTypeReport);
		}
		JSONArray badReportsArr = reportsObj.getJSONArray("badReports");
		for (int i = 0; i < badReportsArr.length(); i++) {
			ReportEntity bodyTypeReport = parseReport(badReportsArr.getJSONObject(i));
			bodyTypeReport.setLevel(1);
			reportList.add(bodyTypeReport);
		}
		model = new BodyCompositionAnalysisModel(reportList);
		data = model.getBodyCompositionData();
		invit();
		// The BMI report is parsed separately with level 4 and drives only the BMI bar.
		bmiEntity = parseReport(reportsObj.getJSONObject("bmiReport"));
		bmiEntity.setLevel(4);
		invitBmi(bmiEntity);
	}

	private void invitMuscleMassReport(ReportEntity body) {
		muscleMassLayout = (LinearLayout) findViewById(R.id.muscle_mass_report_layout);
		if (body.getNum() > 0) {
			findViewById(R.id.muscle_mass_global_layout).setVisibility(View.VISIBLE);
			muscleExpandableLayout = (LinearLayout) muscleMassLayout.findViewById(R.id.expandable);
			muscleMassLayout.setTag("close");
			muscleExpandableLayout.setVisibility(View.GONE);
			RelativeLayout buttonLayout = (RelativeLayout) muscleMassLayout.findViewById(R.id.expandable_toggle_button);
			final ViewHolder viewHolder = new ViewHolder();
			wigeht = new widgetAddView(this);
			viewHolder.tvTitle = (TextView) muscleMassLayout.findViewById(R.id.textContent);
			viewHolder.shuzhi = (TextView) muscleMassLayout.findViewById(R.id.shuzhi);
			viewHolder.shuzhi.setTypeface(com.milaRio.commonlibrary.util.TextUtils.getTypeFaceBlod(this, 0));
			viewHolder.verlline = (TextView) muscleMassLayout.findViewById(R.id.verlline);
			viewHolder.textState = (TextView) muscleMassLayout.findViewById(R.id.textState);
			viewHolder.bai_kuang = (LinearLayout) muscleMassLayout.findViewById(R.id.bai_kuang);
			viewHolder.hengtiaoRelative = (RelativeLayout) muscleMassLayout.findViewById(R.id.hengtiaoRelative);
			viewHolder.hengTiao = (WeightHengTiao) muscleMassLayout.findViewById(R.id.hengtiao);
			viewHolder.liftImage = (ImageView) muscleMassLayout.findViewById(R.id.liftImage);
			viewHolder.jingshiImage = (ImageView) muscleMassLayout.findViewById(R.id.jingshiImage);
			viewHolder.linear = (RelativeLayout) muscleMassLayout.findViewById(R.id.expandable_toggle_button);
			viewHolder.expandable = (LinearLayout) muscleMassLayout.findViewById(R.id.expandable);
			viewHolder.horzhiLine = (HorzhiLine) muscleMassLayout.findViewById(R.id.horzhiLine);
			viewHolder.tagLine = muscleMassLayout.findViewById(R.id.tag_line);
			viewHolder.item = (RelativeLayout) muscleMassLayout.findViewById(R.id.item);
			viewHolder.LinearLayout = (LinearLayout) muscleMassLayout.findViewById(R.id.linetest);
			viewHolder.liftImageOne = (ImageView) muscleMassLayout.findViewById(R.id.liftImageOne);
			viewHolder.unit = (TextView) muscleMassLayout.findViewById(R.id.unit);
			buttonLayout.setTag(body.GetBodyType());
			initMuscleMass(viewHolder, body, muscleMassLayout);
			buttonLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!ModUtils.isFastDoubleClick(400)) {
						if (muscleMassLayout.getTag() != null && muscleMassLayout.getTag().toString().equals("close")) {
							viewHolder.liftImageOne.setImageResource(R.drawable.wight_detail_up);
							muscleMassLayout.setTag("open");
							openMuscleMassExpandingLayout();
						} else {
							muscleMassLayout.setTag("close");
							viewHolder.liftImageOne.setImageResource(R.drawable.wight_detail_down);
							closeMuscleMassExpandingLayout();
						}
					}
				}
			});
		} else {
			findViewById(R.id.muscle_mass_global_layout).setVisibility(View.GONE);
		}
	}

	private void openMuscleMassExpandingLayout() {
		muscleMassLayout.setTag("open");
		muscleExpandableLayout.setVisibility(View.VISIBLE);
	}

	private void closeMuscleMassExpandingLayout() {
		muscleMassLayout.setTag("close");
		muscleExpandableLayout.setVisibility(View.GONE);
	}

	/**
	 * Row for MUSCLEQUALITY reports. The value is rounded by roundValue, the unit is hidden, and
	 * the state name comes from the muscle level table. Unlike the other row builders it accepts a
	 * null message array.
	 */
	private void initMuscleMass(ViewHolder viewHolder, ReportEntity body, View view) {
		view.setVisibility(View.VISIBLE);
		viewHolder.hengtiaoRelative.setVisibility(View.VISIBLE);
		viewHolder.shuzhi.setVisibility(View.VISIBLE);
		viewHolder.textState.setVisibility(View.VISIBLE);
		viewHolder.hengTiao.setColorAndBorderArray(body);
		viewHolder.liftImage.setImageResource(BodyCompositionSectionGlobal.getMuscleQualityLeftImage(body.GetIsStandard()));
		viewHolder.tvTitle.setText(ComponentBodyTypeEnum.getEmnuByIndex(body.GetBodyType()).getName());
		viewHolder.textState.setText(BodyCompositionSectionGlobal.getMuscleLevelStateName(this, body.GetStateCode()));
		viewHolder.textState.setBackgroundResource(BodyCompositionSectionGlobal.getStateImage(body.GetHazardLevel()));
		viewHolder.textState.setPadding(tatePading_left, padingTop, tatePading, padingBottom);

		final int[] region = BodyCompositionSectionGlobal.INFAT;
		final float num = body.GetValue();
		final float[] stArray = body.GetRegionArray();

		viewHolder.linear.setClickable(true);
		viewHolder.linear.setEnabled(true);
		viewHolder.shuzhi.setText(NumUtils.roundValue(num) + "");
		viewHolder.unit.setVisibility(View.GONE);
		if (body.GetMessages() != null) {
			int i = body.GetMessages().length;
			for (String info : body.GetMessages()) {
				if (info != null && !info.equals("")) {
					wigeht.addview(viewHolder.LinearLayout, info, 0, 0, i - 1);
					i--;
				}
			}
		}
	}

	/**
	 * Switches to the loaded state. It hides the progress indicators and retry layout, stops both
	 * animations, and shows the doctor comment, rank text and body type block. Then it hides the
	 * goal block.
	 */
	private void refreshView() {
		if (weight_comment_progressbar != null) {
			weight_comment_progressbar.setVisibility(View.GONE);
		}
		if (weight_beat_progressbar != null) {
			weight_beat_progressbar.setVisibility(View.GONE);
		}
		if (beatTextView != null) {
			beatTextView.setVisibility(View.VISIBLE);
		}
		if (noNetworkLayout != null) {
			noNetworkLayout.setVisibility(View.GONE);
		}
		if (animationDrawable != null) {
			animationDrawable.stop();
		}
		if (animationDrawableBeat != null) {
			animationDrawableBeat.stop();
		}
		if (doctorCommentDetails != null) {
			doctorCommentDetails.setVisibility(View.VISIBLE);
		}
		if (commentTip != null) {
			commentTip.setVisibility(View.VISIBLE);
		}
		if (bodyTypeLayout != null) {
			bodyTypeLayout.setVisibility(View.VISIBLE);
		}
		refreshSettingGoalLayout();
	}

	/**
	 * Maps one report JSON to a ReportEntity. Every key read with get* is required. mass may be
	 * null or absent, region is optional, and messages is read only when msglen > 0.
	 */
	private ReportEntity parseReport(JSONObject reportObj) throws JSONException {
		ReportEntity entity = new ReportEntity();
		entity.SetBodyType(reportObj.getInt("report_type"));
		if (!reportObj.isNull("mass")) {
			entity.setMass(reportObj.getDouble("mass"));
		}
		// num, num2 and state_persent are rounded to one decimal with HALF_UP. Example: 23.46
		// becomes 23.5.
		entity.SetNum(new BigDecimal(reportObj.getDouble("num")).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
		entity.SetNum2(new BigDecimal(reportObj.getDouble("num2")).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
		entity.SetState(reportObj.getString("state"));
		entity.SetStatecode(reportObj.getInt("state_code"));
		entity.SetIsStandard(reportObj.getBoolean("standardOrNot"));
		if (reportObj.has("region")) {
			JSONArray regionArr = reportObj.getJSONArray("region");
			// An empty region array leaves the entity's region unset.
			if (regionArr.length() > 0) {
				float[] regionValue = new float[regionArr.length()];
				for (int j = 0; j < regionArr.length(); j++) {
					regionValue[j] = (float) regionArr.getDouble(j);
				}
				entity.SetRegionArray(regionValue, regionValue.length);
			}
		}

		// msglen only decides whether messages is read; the stored count is the array's own
		// length. Example: msglen 2 with three messages stores three.
		int msglen = reportObj.getInt("msglen");
		if (msglen > 0) {
			JSONArray messages = reportObj.getJSONArray("messages");
			String[] messageStr = new String[messages.length()];
			for (int j = 0; j < messages.length(); j++) {
				messageStr[j] = messages.getString(j);
			}
			entity.SetMessages(messageStr, messageStr.length);
		}
		entity.SetHazardLever(reportObj.getInt("hazard_level"));
		entity.SetLineImageFlag(reportObj.getInt("line_image_flag"));
		entity.SetStatePersent(new BigDecimal(reportObj.getDouble("state_persent")).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
		entity.SetAncherImageFlag(reportObj.getInt("ancher_image_flag"));
		entity.SetIsSubHealth(reportObj.getBoolean("subHealth"));
		return entity;
	}

	/**
	 * Sets up the BMI block. The bar uses the server's BMI report, while the number comes from the
	 * measurement's own BMI rounded by roundValue.
	 */
	private void invitBmi(ReportEntity bmiEntity) {
		fatWight = nowWidth - ModUtils.dip2px(this, 60);
		bmi_layout = (LinearLayout) findViewById(R.id.bmi_layout);
		bmi_value = (TextView) findViewById(R.id.bmi_value);
		bmi_value.setTypeface(com.milaRio.commonlibrary.util.TextUtils.getTypeFaceBlod(this, 0));
		hengtiao = (WeightHengTiao) findViewById(R.id.bmi_hengtiao);
		hengtiao.setBmiArray(bmiEntity);

		int[] bmiArray = BodyCompositionSectionGlobal .BMI;
		bmi_value.setText(NumUtils.roundValue(currentBody.getBmi()) + "");

		bmi_layout.setVisibility(View.VISIBLE);

	}

	private String url ;
	private String dateStr;
	/**
	 * Cache file and key name for the analysis JSON, recomputed whenever the server id changes.
	 */
	private String cacheShfName;

	@Override
	protected void initController() {
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initEvents() {
	}

	@Override
	protected void setTitle() {
		mTitleLayout = (RelativeLayout) findViewById(R.id.weight_first_titelayout);
		mTitleLayout.setBackgroundResource(R.color.title_background_color);
		middleTextView = (TextView) findViewById(R.id.title_middle);
		middleTextView.setText(getString(R.string.weight_details_title));
		ModUtils.setTypeface(WeightClaimFirstDetails.this, middleTextView, "Medium.otf");
		titleImageLeft = (TextView) findViewById(R.id.title_left);
		titleImageLeft.setBackgroundResource(R.drawable.icon_back_black);
		titleImageLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!ModUtils.isFastDoubleClick(1000)) {
					StatisticsManager.statistics((ElneriaApplication)getApplicationContext(), 30400, 30401, 1, "");
					finish();
				}
			}
		});
		titleImageRight = (TextView) findViewById(R.id.title_right);
		titleImageRight.setBackgroundResource(R.drawable.icon_share_black);
	}

	@Override
	protected void releaseImg() {
		super.releaseImg();
		BitmapDrawable bd = (BitmapDrawable) bodyTypeImg.getDrawable();
		bodyTypeImg.setBackgroundResource(0);

		if (bd != null) {
			bd.setCallback(null);
			bodyTypeImg.setImageDrawable(null);
		}
		bodyTypeImg = null;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void releaseVariable() {
		app = null;
		DynamicDataChange.getInstance().deleteObserver(watcher);
		view = null;
		wigeht = null;
		if (data != null) {
			data.clear();
		}
		data = null;
		if (listener != null) {
			listener.clear();
		}
		listener = null;
		currentRole = null;
		currentBody = null;
		if (model != null) {
			model.release();
		}
		if (shareModel != null) {
			shareModel = null;
		}
		if (animationDrawable != null) {
			animationDrawable.stop();
		}
		animationDrawable = null;
		if (weight_comment_progressbar != null) {
			weight_comment_progressbar = null;
		}
		commentTip = null;
		if (noNetworkLayout != null) {
			noNetworkLayout.removeAllViews();
		}
		noNetworkLayout = null;
		guessFoodInfo = null;
		guessFoodTitle = null;
		guessSportInfo = null;
		guessSportTitle = null;
		adviseFoodInfo = null;
		adviseFoodTitle = null;
		adviseSportInfo = null;
		adviseSportTitle = null;
		bodyTypeTextView = null;
		beatTextView = null;
		delete = null;
		if (bmi_layout != null) {
			bmi_layout.removeAllViews();
		}
		bmi_layout = null;
		if (dataGlobalLayout != null) {
			dataGlobalLayout.removeAllViews();
		}
		dataGlobalLayout = null;
		if (doctorCommentDetails != null) {
			doctorCommentDetails.removeAllViews();
		}
		doctorCommentDetails = null;
		if (globalLayout != null) {
			globalLayout.removeAllViews();
		}
		globalLayout = null;
		bmi_value = null;
		childrenNotifyTips = null;
		closeNotify = null;
		if (goSettingGoalLayout != null) {
			goSettingGoalLayout.removeAllViews();
		}
		goSettingGoalLayout = null;
	}

	private ImageView compareProgressBar;
	private LinearLayout globalLayout;
	private float adviseWeight;
	private LinearLayout dataGlobalLayout;
	private LinearLayout goSettingGoalLayout;
	private TextView bodyItemDesc;
	private LinearLayout bodyAgeLayout;
	private TextView body_age_value;
	private RelativeLayout body_age_hanler;
	private ImageView body_age_arrow;
	private LinearLayout body_age_remind_layout;
	/**
	 * Only assigned in handleSuccess when the server gives a positive body age for an adult role.
	 */
	private ReportEntity bodyAgeEntity;
	private ReportEntity bmiEntity;

	@SuppressLint("SimpleDateFormat")
	private void initBodyAge() {
		bodyAgeLayout = (LinearLayout) findViewById(R.id.body_age_layout);
		body_age_hanler = (RelativeLayout) findViewById(R.id.body_age_hanler);
		body_age_arrow = (ImageView) findViewById(R.id.body_age_arrow);
		body_age_value = (TextView) findViewById(R.id.body_age_value);
		body_age_remind_layout = (LinearLayout) findViewById(R.id.body_age_remind_layout);

		body_age_hanler.setOnClickListener(this);
		bodyAgeLayout.setTag("close");
		if (bodyAgeLayout.getTag() != null && bodyAgeLayout.getTag().toString().equals("close")) {
			body_age_arrow.setImageResource(R.drawable.wight_detail_down);
		} else {
			body_age_arrow.setImageResource(R.drawable.wight_detail_up);
		}
		if (!HttpUtils.isNetworkConnected(this)) {
			bodyAgeLayout.setVisibility(View.GONE);
		}
	}

	private void openBodyAgeExpandingLayout() {
		bodyAgeLayout.setTag("open");
		body_age_remind_layout.setVisibility(View.VISIBLE);
	}

	private void closeBodyAgeExpandingLayout() {
		bodyAgeLayout.setTag("close");
		body_age_remind_layout.setVisibility(View.GONE);
	}

	/**
	 * Fills the share_top and share_bottom views that the share thread receives. They hold the
	 * head image, the name (remark name for remote-linked roles) and the measurement time as
	 * month, day and hour:minute.
	 */
	private void initShare() {
		share_top = (RelativeLayout) findViewById(R.id.share_top);
		share_bottom = (ViewGroup) findViewById(R.id.share_bottom);
		SimpleDraweeView head = (SimpleDraweeView) findViewById(R.id.share_headimg);
		ModUtils.initHeadImage(WeightClaimFirstDetails.this.mApp, head, currentRole.getHead_portrait_url(), currentRole.getSex());
		TextView user = (TextView) findViewById(R.id.share_name);
		TextView time = (TextView) findViewById(R.id.share_time);
		TextView weightShareScore = (TextView) findViewById(R.id.share_celiang);
		if (currentRole.getRemote_user_id() > 0) {
			user.setText(currentRole.getRemark_name());
		} else {
			user.setText(currentRole.getName());
		}
		time.setText(DateUtils.changeTimeStampToFormatTime(currentBody.getTime(), "M月d日 HH:mm"));
		weightShareScore.setText(getString(R.string.share_bg_celiang));
	}

	private WeightDetailsScrollView scrollView;
	private TextView scoreTextView;

	/**
	 * Reads the server id stored locally for the bid extra, copies it into currentBody and
	 * recomputes the cache name. It returns true only for a positive id. Every call refreshes
	 * currentBody's server id.
	 */
	private boolean isUploaded() {
		int server_id = OperationDB_BodyIndex.getBodyIndexServerID(WeightClaimFirstDetails.this, (int) getIntent().getLongExtra("bid", -1));
		currentBody.setId_in_server(server_id);
		cacheShfName = SharedPreferenceUtils.getLocalWeightDetailCacheFile(currentRole.getRole_id(), currentBody.getId_in_server(), DateUtils.getFormatDate(currentBody.getTime()));
		if (server_id > 0) {
			return true;
		} else {
			return false;
		}

	}

	private BodyIndexEntity currentBody;
	private RoleEntity currentRole;

	/**
	 * Widgets of one inflated row. The builders fill different subsets; initRequestFailLayout sets
	 * only the icon, title, value, unit and divider.
	 */
	static final class ViewHolder {
		LinearLayout linearitem;
		RelativeLayout item;
		TextView tvLetter;
		TextView viewline;
		TextView tvTitle;
		RelativeLayout hengtiaoRelative;
		WeightHengTiao hengTiao;
		ImageView liftImage;
		ImageView jingshiImage;
		TextView shuzhi;
		LinearLayout expandable;
		LinearLayout LinearLayout;
		ImageView liftImageOne;
		ImageView translateImage;
		RelativeLayout linear;
		HorzhiLine horzhiLine;
		LinearLayout bai_kuang;
		TextView verlline;
		TextView textState;
		TextView unit;
		View tagLine;
	}

	@Override
	public void onScroll(int yy) {
		if (yy > weightclaim_details_top_lay_height) {
			
			weightclaim_alpha_top_lay.setAlpha(ModUtils.caclutSaveOnePoint((float)(yy-weightclaim_details_top_lay_height)/weightclaim_alpha_top_lay_height));
			ElneriaLog.i("dev_alpha", ""+ModUtils.caclutSaveOnePoint((float)(yy-weightclaim_details_top_lay_height)/weightclaim_alpha_top_lay_height));
			weightclaim_alpha_top_lay.setClickable(true);
			
		} else {
			weightclaim_alpha_top_lay.setAlpha(0.0f);
			weightclaim_alpha_top_lay.setClickable(false);
		}
	}

	private RelativeLayout weightclaim_details_top_lay;
	private TextView topInfo;
	private SimpleDraweeView headImgTop;
	private TextView roleName;
	private RelativeLayout weightclaim_alpha_top_lay;
	private ImageView weightClaimCloseAlpha;
	private SimpleDraweeView headImgAlpha;
	private TextView roleNameAlpha;
	private ImageView iv_firstdetails_doctor;
	private RelativeLayout mTitleLayout;
	private TextView middleTextView;
	private RelativeLayout weightclaim_details_bottom;
	private ImageView weight_beat_progressbar;
	private ImageView weightClaimClose;
	private RelativeLayout childrenNotifyTips;
	private ImageView closeNotify;
	private TextView noNetworkTv;
	private TextView no_network_tv;
	private LinearLayout weight_first_global_lay;
	private LinearLayout muscleExpandableLayout;
	private LinearLayout muscleMassLayout;
	private ImageView translateImage;
	private TextView time;
}
