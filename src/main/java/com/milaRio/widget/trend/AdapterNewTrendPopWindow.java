/*
 * Turns a list of trend records into rows for a popup list: each row shows a time, one or two
 * values with units, and a "see detail" control. typeT picks the row layout and which
 * BodyIndexEntity fields are shown (1 weight with body fat, 2 fat, 3 muscle). For typeT 5 the
 * items are BodyMeasureEntity and typeB picks the girth shown. Weight values go through
 * NumUtils.getTrendWeightUnit with the unit read at construction. A tap on the detail control
 * records statistics and passes the item and its position to the hosting fragment.
 */
package com.milaRio.widget.trend;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.trend.TrendBodyRoundFragment;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.fragment.NewTrendFragment;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.dynamic.BodyMeasureEntity;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.NumUtils;
import com.milaRio.utils.StatisticsUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

/**
 * NewTrend弹窗列表数据适配器
 */
public class AdapterNewTrendPopWindow extends BaseAdapter {
	
	/**
	 * Passed to every weight conversion; for typeT 2 and 3 it also picks whether the first value
	 * is an absolute mass (true) or a percentage (false).
	 */
	boolean isNewData;
	private List datas;
	private Context context;
	private Fragment fragment;
	/**
	 * typeT fixes both the item class and the row layout for the adapter's whole life; typeB
	 * matters only when typeT is 5.
	 */
	private int typeT;
	private int typeB;
	/**
	 * Formats to one decimal with HALF_UP; the "###.0" pattern prints no leading zero, so 0.5
	 * shows as ".5" and 72.25 as "72.3".
	 */
	private DecimalFormat df;
	private long roleId;
	private String weightUnit;
	private LayoutInflater mInflater;

	private int childLayoutBodyIndex = R.layout.pop_newtrend_listitem;
	private int childLayoutBodyMeasure = R.layout.pop_newtrend_listitem2;
	
	/**
	 * Uses isNewData false, so the fat and muscle rows show percentages.
	 */
	public AdapterNewTrendPopWindow(Context c, Fragment fragment,List datas,int typeT,int typeB)	{
		this(c,fragment,datas,typeT,typeB,false);
	}

	public AdapterNewTrendPopWindow(Context c, Fragment fragment,List datas,int typeT,int typeB,boolean isNewData)
	{
		this.context = c;
		// Role id and weight unit are read once here, so a unit change after construction does not
		// reach rows bound later.
		roleId = AppUtil.getRoleId(context);
		this.isNewData = isNewData;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		this.datas = datas;
		this.typeT = typeT;
		this.typeB = typeB;
		this.fragment = fragment;
		df = new DecimalFormat("###.0");
		df.setRoundingMode(RoundingMode.HALF_UP);
		weightUnit = NumUtils.getWeightUnit(context);	
	}
	
	@Override
	public int getCount() {
		if(datas != null)
			return datas.size();
		else{
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions give null instead of throwing; datas must not be null here.
		if(position > -1 && position < datas.size()){
			return datas.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = convertView;

		// Both layouts expose the same view ids, so one ViewHolder serves both, and a recycled
		// view always has the right layout because typeT never changes.
		if( convertView == null){
			holder = new ViewHolder();
			// typeT 5 lists body measurements and uses its own item layout
			if(typeT == 5){
				view = mInflater.inflate(childLayoutBodyMeasure, null);
			}else{				
				view = mInflater.inflate(childLayoutBodyIndex, null);
			}
			holder.time = (TextView) view.findViewById(R.id.time);
			holder.tv1 = (TextView)view.findViewById(R.id.text1);
			holder.tv2 = (TextView)view.findViewById(R.id.text2);
			holder.unit1 = (TextView) view.findViewById(R.id.unit1);
			holder.unit2 = (TextView) view.findViewById(R.id.unit2);
			view.setTag(holder);
		}else
			holder = (ViewHolder) convertView.getTag();
		
		// Typefaces are set on every bind, recycled views included.
		ModUtils.setTypeface(context, holder.time, "Regular.otf");
		ModUtils.setTypeface(context, holder.tv1, "Regular.otf");
		ModUtils.setTypeface(context, holder.tv2, "Regular.otf");
		ModUtils.setTypeface(context, holder.unit1, "Regular.otf");
		ModUtils.setTypeface(context, holder.unit2, "Regular.otf");
		// Captured by the click listener below, so each tap refers to the record bound on this
		// pass.
		Object object = datas.get(position);
		switch (typeT) {
		//体重
		case 1:
			BodyIndexEntity weight = (BodyIndexEntity) object;
				holder.time.setText(weight.getTimeStr());
				float w = NumUtils.getTrendWeightUnit(weightUnit,typeT,weight.getWeight(),isNewData);
				holder.tv1.setText(df.format(w));
				// Both branches set visibility explicitly, because a recycled row may have hidden
				// these views for an earlier record with no body fat.
				if (weight.getBody_fat() <= 0) {
					holder.tv2.setVisibility(View.GONE);
				} else {
					holder.tv2.setVisibility(View.VISIBLE);
					holder.tv2.setText(df.format(weight.getBody_fat()));
				}
				holder.unit1.setText(weightUnit);
				if (weight.getBody_fat() <= 0) {
					holder.unit2.setVisibility(View.GONE);
				} else {
					holder.unit2.setVisibility(View.VISIBLE);
					holder.unit2.setText("%");
				}
			break;
		//脂肪
		case 2:
			BodyIndexEntity fat = ((BodyIndexEntity) object);
				holder.time.setText(fat.getTimeStr());
				// Rate and weight are rounded to one decimal before multiplying, e.g. rate 20.0
				// and weight 60.0 give a fat mass of 20.0 * 60.0 / 100 = 12.0. Values here are
				// written with "" + float, not df, so they keep Java's float text form.
				float rate = NumUtils.round(fat.getBody_fat(), 1);
				float weights = NumUtils.round(fat.getWeight(), 1);
				float mass = rate * weights / 100;
				float b = NumUtils.round(mass, 1);
				float a =NumUtils.getTrendWeightUnit(weightUnit,typeT, weights,isNewData);
				holder.tv2.setText("" + a);
				if(isNewData){
					float c = NumUtils.getTrendWeightUnit(weightUnit,typeT,b,isNewData);
					holder.tv1.setText("" + c);
					holder.unit1.setText(weightUnit);
				}else{
					holder.tv1.setText("" + rate);
					holder.unit1.setText("%");
				}
				holder.unit2.setText(weightUnit);
			break;
		//肌肉
		case 3:
			BodyIndexEntity muscle = (BodyIndexEntity) object;
				holder.time.setText(muscle.getTimeStr());
				// Same scheme as fat, but tv2 converts the unrounded weight and formats it with
				// df, while the muscle mass uses the rounded weight, e.g. 60.0 * 35.0 / 100 =
				// 21.0.
				float raceR = muscle.getMuscle_race();
				float race = NumUtils.round(raceR, 1);
				float muscleWeightR = NumUtils.round(
						NumUtils.round(muscle.getWeight(), 1) * race / 100, 1);

				
				float weightNumU =NumUtils.getTrendWeightUnit(weightUnit, typeT, muscle.getWeight(),isNewData);
				holder.tv2.setText(df.format(weightNumU));
				if(isNewData){
					float e = NumUtils.getTrendWeightUnit(weightUnit,typeT,muscleWeightR,isNewData);
					holder.tv1.setText("" + e);
					holder.unit1.setText(weightUnit);
				}else{
					holder.tv1.setText("" + race);
					holder.unit1.setText("%");
				}
				holder.unit2.setText(weightUnit);
				
			break;
		default:
			break;
		
		}
		// Handled outside the first switch, which has no case 5. Only time and tv1 are set; typeB
		// values other than those listed set nothing.
		if(typeT == 5){
			BodyMeasureEntity measure = (BodyMeasureEntity) object;
			
			switch (typeB) {
			//胸围
			case 9:
				holder.time.setText(measure.getTimeStr());
				holder.tv1.setText(df.format(measure.getChest_measure()));
				break;
			//腰围
			case 10:
				holder.time.setText(measure.getTimeStr());
				holder.tv1.setText(df.format(measure.getWaist_measure()));
				break;
			//臀围
			case 11:
				holder.time.setText(measure.getTimeStr());
				holder.tv1.setText(df.format(measure.getRump_measure()));
				break;
			//大腿
			case 12:
				holder.time.setText(measure.getTimeStr());
				holder.tv1.setText(df.format(measure.getThigh_measure()));
				break;
			//小腿
			case 17:
				holder.time.setText(measure.getTimeStr());
				holder.tv1.setText(df.format(measure.getLeg_measure()));
				break;	
			//手臂
			case 16:
				holder.time.setText(measure.getTimeStr());
				holder.tv1.setText(df.format(measure.getArm_measure()));
				break;

			default:
				break;
			}
		}

		// The listener is replaced on every bind so that a recycled row uses the current position
		// and object. Statistics are recorded first. Index records are passed on only to
		// NewTrendFragment, while measure records go to either fragment type.
		view.findViewById(R.id.seedetail).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StatisticsUtils.putValue(context,roleId, "trend_popup_look_over", "trend");
				if(object instanceof BodyIndexEntity){
					if(fragment instanceof NewTrendFragment){
						StatisticsManager.statistics((ElneriaApplication) context.getApplicationContext(), 40000, 40140, 1, "");
						((NewTrendFragment)fragment).goWeightingDetail((BodyIndexEntity) object, position, -1);
					}
				}else {
					if(fragment instanceof NewTrendFragment){
						((NewTrendFragment)fragment).goBodyMeasureDetail((BodyMeasureEntity) object, position, -1);
					}else if(fragment instanceof TrendBodyRoundFragment) {
                        ((TrendBodyRoundFragment)fragment).goBodyMeasureDetail((BodyMeasureEntity) object, position, -1);
                    }
				}
			}
		});
		return view;
	}

	class ViewHolder{
		public TextView time,tv1,tv2,unit1,unit2;
		
	}
	
	/**
	 * Clears the same list object the caller passed in, then drops the references; with datas
	 * null, getCount reports 0.
	 */
	public void release() {
		if(datas != null && !datas.isEmpty()){
			datas.clear();
		}
		datas = null;
		mInflater = null;
		context = null;
		fragment = null;
		df =null;
	}

}
