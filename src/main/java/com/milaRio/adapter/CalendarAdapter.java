/*
 * Renders calendar blocks for choosing a start and an end date. Each group shows a title from
 * groupData and owns exactly one child, which draws that group's weeks from childData as rows of
 * seven cells. For each CalendarItem the child picks a cell background and two side strips from
 * the item's selection flags, slot index and month-edge flags. It greys and disables the cell when
 * DateUtils.compareCal returns -1 against startDate or 1 against currentDay, and shows a mark when
 * measureData lists its day. Row views are built once per group and row, held in cacheView, and
 * moved into whichever child container the list supplies.
 */
package com.milaRio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.trend.DateSelectActivity;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.model.trend.CalendarItem;
import com.milaRio.model.trend.DatepickerParam;
import com.milaRio.utils.ModUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Adapter whose group positions index both groupData, for header titles, and childData, for week
 * rows, while the group count comes from groupData alone. childData must therefore hold an entry
 * for every group index below groupData.size(); otherwise getChildView throws
 * IndexOutOfBoundsException when that group is expanded. Week rows are not recycled through
 * convertView in the usual way. They live in cacheView and are moved into the outer container on
 * each call.
 */
public class CalendarAdapter extends BaseExpandableListAdapter {

	/**
	 * Built from the constructor's Context and used for every inflation here. Each inflate call
	 * passes a null root, so the root layout parameters declared in those layout files are not
	 * applied at inflation time.
	 */
	private LayoutInflater inflater;
	/**
	 * Used for resources and fonts, and also cast to DateSelectActivity in getChildView, both to
	 * act as the click listener for day cells and to read selectEndCalendar. Passing any other
	 * Context makes those casts throw ClassCastException the first time a CalendarItem cell is
	 * drawn.
	 */
	private Context mContext;
	/**
	 * One title per group. Its size is the group count, and getGroupView calls toString on the
	 * element at each position, so a null element throws when that header is drawn.
	 */
	private ArrayList<String> groupData;
	/**
	 * Indexed by group position. Each entry maps a row index to a seven-slot map whose keys 0 to 6
	 * are read as Sunday through Saturday. A slot's value is either a CalendarItem or some other
	 * value; any other value, or a missing key, yields a blank cell.
	 */
	private ArrayList<HashMap<Integer, HashMap<Integer, Object>>> childData = null;// 7*6
	// 格式显示，不足全部为空view

	private DatepickerParam mDatepickerParam;
	/**
	 * Day keys compared with List.contains against the yyyyMMdd string that getCalendarStr builds.
	 * A key in any other shape, for example with separators, never matches, and that day shows no
	 * mark.
	 */
	private ArrayList<String> measureData;
	/**
	 * A resolved color int rather than a resource id, since it goes straight into setTextColor for
	 * the cell matching currentDay.
	 */
	private int todayColor;

	/**
	 * Row views keyed by the group position's decimal text followed by the row index's, so group 3
	 * row 2 gives "32". Each value carries its ViewHolderChild as tag. getChildView adds entries
	 * on a miss and reuses them on later calls, so a row keeps its inflated views, fonts and
	 * listeners between redraws. The field is public, so any other code that puts views here must
	 * keep a ViewHolderChild tag on them, or the cast in getChildView fails.
	 */
	public Map<String, View> cacheView = new HashMap<String, View>();

	/**
	 * Assigns the caller's lists and parameter object directly without copying. Later changes the
	 * caller makes to groupData, childData or measureData are what the next getGroupView and
	 * getChildView calls read.
	 */
	public CalendarAdapter(Context context,
						   ArrayList<String> groupData,
						   ArrayList<HashMap<Integer, HashMap<Integer, Object>>> childData,
						   DatepickerParam mDatepickerParam,
						   ArrayList<String> measureData,
						   int todayColor
	) {

		this.inflater = LayoutInflater.from(context);
		this.mContext = context;
		this.groupData = groupData;
		this.childData = childData;
		this.mDatepickerParam = mDatepickerParam;
		this.measureData = measureData;
		this.todayColor = todayColor;
	}

	public boolean getItemViewType(int position) {
		if (position % 2 == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Returns null for every position, so callers asking the adapter for a child object get
	 * nothing. The row's CalendarItems are reachable only through the tags that getChildView
	 * places on each day cell.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	/**
	 * getChildrenCount is always 1, so childPosition is always 0 here and every child id within a
	 * group is 0. With hasStableIds returning true, the list identifies a child by the pair of
	 * group id and this value.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Builds the single child of a group: a container whose calendar_layout receives one cached
	 * week row per entry in childData.get(groupPosition). For each row it fetches or inflates the
	 * row view and runs the same decision sequence for the seven slots in order. It then detaches
	 * the row from any previous parent and appends it here.
	 */
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Reuses the recycled container when the list passes one, otherwise inflates
		// listview_child_item. A recycled container may have shown another group, which is why its
		// contents are cleared below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_child_item, null);
		}
		
		ViewHolderChild view;
		// Looked up on every call. The inflated layout must contain a LinearLayout with this id,
		// or the cast or the removeAllViews call below fails.
		LinearLayout mLlItemLay = (LinearLayout) convertView
				.findViewById(R.id.calendar_layout);
		// Empties the container before filling it, so a container that last showed another group,
		// or this group on an earlier pass, does not keep stale rows. The row views it held are
		// only detached; they stay in cacheView for reuse.
		mLlItemLay.removeAllViews();

		HashMap<Integer, HashMap<Integer, Object>> aDayData = null;
		// Throws IndexOutOfBoundsException when childData has no entry for this group. The
		// returned map is read by row index below.
		aDayData = childData.get(groupPosition);// 当前月份每一行的数据
		// Rows are fetched by the loop counter, so row keys must run from 0 with no gaps. A map
		// holding keys 0, 1 and 3 has size 3, so the loop asks for 0, 1 and 2. It gets null for 2,
		// and the first dayData.get call on that row then throws NullPointerException.
		for (int i = 0; i < aDayData.size(); i++) {
			// Each of slots 0 to 6 is read below by key. A missing key yields null, which fails
			// the instanceof test and renders that cell blank rather than throwing.
			HashMap<Integer, Object> dayData = aDayData.get(i);// 每个线性布局下的7天数据
			// Cache miss: no row view exists yet for this group and row, so one is inflated and
			// its holder is filled. The key joins the two numbers as text, so group 12 row 0 gives
			// "120".
			if (cacheView.get(String.valueOf(groupPosition).concat(String.valueOf(i))) == null) {

				// Each week row comes from calendar_item and holds, for every weekday, a cell
				// layout, a label, a mark image and left and right strip images. The holder stores
				// all thirty-five references so later passes skip findViewById.
				View itemView = inflater.inflate(R.layout.calendar_item, null);
				view = new ViewHolderChild();

				// Sunday's five views. Every weekday below repeats the same lookups with its own
				// id prefix. A layout missing any of these ids leaves a null field, and the first
				// call on that field in the slot blocks throws NullPointerException.
				view.sunLay = (LinearLayout) itemView.findViewById(R.id.sun_layout);
				view.sunImg = (ImageView) itemView.findViewById(R.id.sun_img);
				view.sunTv = (TextView) itemView.findViewById(R.id.sun_tv);
				// The font call runs only when a row is first created. Cached rows keep the
				// typeface, so it is applied once per group and row rather than on every redraw.
				ModUtils.setTypeface(mContext, view.sunTv, "Regular.otf");
				view.sunLeftImg = (ImageView) itemView.findViewById(R.id.sun_left_img);
				view.sunRightImg = (ImageView) itemView.findViewById(R.id.sun_right_img);

				view.monLay = (LinearLayout) itemView.findViewById(R.id.mon_layout);
				view.monImg = (ImageView) itemView.findViewById(R.id.mon_img);
				view.monTv = (TextView) itemView.findViewById(R.id.mon_tv);
				ModUtils.setTypeface(mContext, view.monTv, "Regular.otf");
				view.monLeftImg = (ImageView) itemView.findViewById(R.id.mon_left_img);
				view.monRightImg = (ImageView) itemView.findViewById(R.id.mon_right_img);

				view.tuesLay = (LinearLayout) itemView.findViewById(R.id.tues_layout);
				view.tuesImg = (ImageView) itemView.findViewById(R.id.tues_img);
				view.tuesTv = (TextView) itemView.findViewById(R.id.tues_tv);
				ModUtils.setTypeface(mContext, view.tuesTv, "Regular.otf");
				view.tuesLeftImg = (ImageView) itemView.findViewById(R.id.tues_left_img);
				view.tuesRightImg = (ImageView) itemView.findViewById(R.id.tues_right_img);

				view.wedLay = (LinearLayout) itemView.findViewById(R.id.wed_layout);
				view.wedImg = (ImageView) itemView.findViewById(R.id.wed_img);
				view.wedTv = (TextView) itemView.findViewById(R.id.wed_tv);
				ModUtils.setTypeface(mContext, view.wedTv, "Regular.otf");
				view.wedLeftImg = (ImageView) itemView.findViewById(R.id.wed_left_img);
				view.wedRightImg = (ImageView) itemView.findViewById(R.id.wed_right_img);

				view.thurLay = (LinearLayout) itemView.findViewById(R.id.thur_layout);
				view.thurImg = (ImageView) itemView.findViewById(R.id.thur_img);
				view.thurTv = (TextView) itemView.findViewById(R.id.thur_tv);
				ModUtils.setTypeface(mContext, view.thurTv, "Regular.otf");
				view.thurLeftImg = (ImageView) itemView.findViewById(R.id.thur_left_img);
				view.thurRightImg = (ImageView) itemView.findViewById(R.id.thur_right_img);

				view.friLay = (LinearLayout) itemView.findViewById(R.id.fri_layout);
				view.friImg = (ImageView) itemView.findViewById(R.id.fri_img);
				view.friTv = (TextView) itemView.findViewById(R.id.fri_tv);
				ModUtils.setTypeface(mContext, view.friTv, "Regular.otf");
				view.friLeftImg = (ImageView) itemView.findViewById(R.id.fri_left_img);
				view.friRightImg = (ImageView) itemView.findViewById(R.id.fri_right_img);

				view.satLay = (LinearLayout) itemView.findViewById(R.id.sat_layout);
				view.satImg = (ImageView) itemView.findViewById(R.id.sat_img);
				view.satTv = (TextView) itemView.findViewById(R.id.sat_tv);
				ModUtils.setTypeface(mContext, view.satTv, "Regular.otf");
				view.satLeftImg = (ImageView) itemView.findViewById(R.id.sat_left_img);
				view.satRightImg = (ImageView) itemView.findViewById(R.id.sat_right_img);

				// Registers the new row under its key, then tags it with the holder. The tag call
				// fetches the view back from the map by the same key, so the put has to come
				// first.
				cacheView.put(String.valueOf(groupPosition).concat(String.valueOf(i)), itemView);
				cacheView.get(String.valueOf(groupPosition).concat(String.valueOf(i))).setTag(view);
			} else {
				// Cache hit: the holder was attached when the row was inflated. Anything left on
				// these views by an earlier pass, such as background, text color, clickability or
				// mark visibility, stays until a branch below sets it again.
				view = (ViewHolderChild) cacheView.get(String.valueOf(groupPosition).concat(String.valueOf(i))).getTag();
			}
			// 0、星期日
			if (dayData.get(0) instanceof CalendarItem) {
                // Slot 0 is Sunday. The block checks whether the item matches currentDay, sets the
                // label, tag and click listener, and picks the background set. It then applies the
                // greying and the measure mark; the six blocks that follow repeat this with their
                // own views.
                CalendarItem item_0 = (CalendarItem) dayData.get(0);
				// A compareCal result of exactly 0 against currentDay takes this branch. It
				// differs from the else branch below only in showing "今" in todayColor instead of
				// the day number.
				if (DateUtils.compareCal(item_0.getCalendar(), mDatepickerParam.currentDay) == 0) {
					// 当前日期
					view.sunTv.setText("今");
					view.sunTv.setTextColor(todayColor);
					// The CalendarItem rides on the cell as its tag, so the listener receives a
					// view from which this day's item can be read back with getTag.
					view.sunLay.setTag(item_0);
					// Registering a listener also marks the view clickable. The greying checks
					// further down call setClickable(false), so they must run after this line;
					// placed earlier, their effect would be undone here.
					view.sunLay.setOnClickListener((DateSelectActivity) mContext);
					// Start cell. Its shape depends on the activity's selectEndCalendar. While
					// that is null, the cell is drawn alone. Once it is set, the cell either
					// stands alone or opens a band to its right.
					if (item_0.isStartSelected()) {// 选中开始日期
						// 开始日期
						if (((DateSelectActivity) mContext).selectEndCalendar == null) {
							// 只选中一个日期
							view.sunLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							view.sunRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							// calendar_item_bg with both strips transparent is the isolated look.
							// It is used for a start with no end yet, and for range ends that
							// cannot join a neighbouring slot in their row.
							view.sunLay.setBackgroundResource(R.drawable.calendar_item_bg);
						} else {
							// 选中了结束日期
							if (item_0.isMonthEnd() || item_0.getLineDataIndex() == 6) {
								// With an end date set, a start item that reports isMonthEnd() or
								// has line index 6 still gets the isolated look, because no strip
								// may extend past it in this row. The band can reappear on the
								// next row only through that row's between or end items.
								view.sunLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.sunRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.sunLay.setBackgroundResource(R.drawable.calendar_item_bg);
							} else {
								// Otherwise the start opens a band: calendar_start_bg on the cell,
								// calendar_between_bg on the right strip toward the next slot, and
								// a transparent left strip because nothing precedes the start.
								view.sunLay.setBackgroundResource(R.drawable.calendar_start_bg);
								view.sunRightImg.setBackgroundResource(R.drawable.calendar_between_bg);
								view.sunLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							}
						}

					} else if (item_0.isEndSelected()) {// 选中结束日期
						// 结束日期
						if (item_0.isMonthStart() || item_0.getLineDataIndex() == 0) {
							// 是这个月份的开始
							view.sunLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							view.sunRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							// An end item with line index 0, or one reporting isMonthStart(), has
							// no joinable slot before it in this row. It is drawn isolated, the
							// mirror of a start at index 6.
							view.sunLay.setBackgroundResource(R.drawable.calendar_item_bg);
						} else {
							// Otherwise the end closes a band arriving from the left:
							// calendar_end_bg with the left strip filled and the right strip
							// cleared.
							view.sunLay.setBackgroundResource(R.drawable.calendar_end_bg);
							view.sunLeftImg.setBackgroundResource(R.drawable.calendar_between_bg);
							view.sunRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
						}

					} else if (item_0.isBetween()) {
						// 选中开始结束的中间日期
						if (item_0.getLineDataIndex() == 6) {
							// 位于一行的末尾
							if (item_0.isMonthStart()) {
								// A between item at index 6 that also reports isMonthStart() is
								// cut on both sides, on the left by the month-start test and on
								// the right by the row edge. So both strips are cleared, and
								// calendar_item_betweenbg marks it as an in-range day standing
								// alone.
								view.sunLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.sunRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.sunLay.setBackgroundResource(R.drawable.calendar_item_betweenbg);
							} else {
								// At index 6 without isMonthStart(), the band arrives from the
								// left and stops at the row edge, so only the left strip is
								// filled.
								view.sunLay.setBackgroundResource(R.drawable.calendar_between_end_bg);
								view.sunLeftImg.setBackgroundResource(R.drawable.calendar_between_bg);
								view.sunRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							}
						} else if (item_0.getLineDataIndex() == 0) {
							// 位于一行的开头
							if (item_0.isMonthEnd()) {
								// Index 0 with isMonthEnd() mirrors the index 6 month-start case:
								// in-range background, no strips.
								view.sunLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.sunRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.sunLay.setBackgroundResource(R.drawable.calendar_item_betweenbg);
							} else {
								// Index 0 otherwise begins this row's band segment with
								// calendar_between_start_bg and a filled right strip only.
								view.sunLay.setBackgroundResource(R.drawable.calendar_between_start_bg);
								view.sunRightImg.setBackgroundResource(R.drawable.calendar_between_bg);
								view.sunLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							}
						} else if (item_0.isMonthEnd()) {
							// 是这个月的最后一天
							view.sunLay.setBackgroundResource(R.drawable.calendar_between_end_bg);
							// Not at a row edge but reporting isMonthEnd(): the band stops after
							// this cell, so only the left strip joins the previous slot.
							view.sunLeftImg.setBackgroundResource(R.drawable.calendar_between_bg);
							view.sunRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
						} else if (item_0.isMonthStart()) {
							// 是这个月的开始
							view.sunLay.setBackgroundResource(R.drawable.calendar_between_start_bg);
							// Reporting isMonthStart() away from a row edge: the band starts here,
							// so only the right strip joins the next slot.
							view.sunRightImg.setBackgroundResource(R.drawable.calendar_between_bg);
							view.sunLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
						} else {
							// Interior between cell: both strips are filled so the band runs
							// straight through. This branch sets only the two strips and leaves
							// the cell background as it is.
							view.sunLeftImg.setBackgroundResource(R.drawable.calendar_between_bg);
							view.sunRightImg.setBackgroundResource(R.drawable.calendar_between_bg);
						}
					} else {
						// No selection flag: the cell and both strips become transparent, which
						// also clears range styling that a reused cached row carried from an
						// earlier pass.
						view.sunLay.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
						view.sunLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
						view.sunRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
					}
				} else {
					// Not currentDay: the label is the Calendar's DAY_OF_MONTH written without
					// padding, so the 7th of a month shows "7".
					view.sunTv.setText(String.valueOf(item_0.getCalendar().get(Calendar.DAY_OF_MONTH)));
					view.sunLay.setTag(item_0);
					view.sunLay.setOnClickListener((DateSelectActivity) mContext);
					// From here the selection logic repeats the currentDay branch above line for
					// line. A change to how ranges are drawn must be made in both branches of all
					// seven weekday blocks, or cells will look different depending on weekday or
					// on being today.
					if (item_0.isStartSelected()) {// 选中开始日期
						// 开始日期
						if (((DateSelectActivity) mContext).selectEndCalendar == null) {
							// 只选中一个日期
							view.sunLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							view.sunRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							view.sunLay.setBackgroundResource(R.drawable.calendar_item_bg);
						} else {
							// 选中了结束日期
							if (item_0.isMonthEnd() || item_0.getLineDataIndex() == 6) {
								view.sunLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.sunRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.sunLay.setBackgroundResource(R.drawable.calendar_item_bg);
							} else {
								view.sunLay.setBackgroundResource(R.drawable.calendar_start_bg);
								view.sunRightImg.setBackgroundResource(R.drawable.calendar_between_bg);
								view.sunLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							}
						}

					} else if (item_0.isEndSelected()) {// 选中结束日期
						// 结束日期
						if (item_0.isMonthStart() || item_0.getLineDataIndex() == 0) {
							// 是这个月份的开始
							view.sunLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							view.sunRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							view.sunLay.setBackgroundResource(R.drawable.calendar_item_bg);
						} else {
							view.sunLay.setBackgroundResource(R.drawable.calendar_end_bg);
							view.sunLeftImg.setBackgroundResource(R.drawable.calendar_between_bg);
							view.sunRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
						}

					} else if (item_0.isBetween()) {
						// 选中开始结束的中间日期
						if (item_0.getLineDataIndex() == 6) {
							// 位于一行的末尾
							if (item_0.isMonthStart()) {
								view.sunLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.sunRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.sunLay.setBackgroundResource(R.drawable.calendar_item_betweenbg);
							} else {
								view.sunLay.setBackgroundResource(R.drawable.calendar_between_end_bg);
								view.sunLeftImg.setBackgroundResource(R.drawable.calendar_between_bg);
								view.sunRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							}
						} else if (item_0.getLineDataIndex() == 0) {
							// 位于一行的开头
							if (item_0.isMonthEnd()) {
								view.sunLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.sunRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.sunLay.setBackgroundResource(R.drawable.calendar_item_betweenbg);
							} else {
								view.sunLay.setBackgroundResource(R.drawable.calendar_between_start_bg);
								view.sunRightImg.setBackgroundResource(R.drawable.calendar_between_bg);
								view.sunLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							}
						} else if (item_0.isMonthEnd()) {
							// 是这个月的最后一天
							view.sunLay.setBackgroundResource(R.drawable.calendar_between_end_bg);
							view.sunLeftImg.setBackgroundResource(R.drawable.calendar_between_bg);
							view.sunRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
						} else if (item_0.isMonthStart()) {
							// 是这个月的开始
							view.sunLay.setBackgroundResource(R.drawable.calendar_between_start_bg);
							view.sunRightImg.setBackgroundResource(R.drawable.calendar_between_bg);
							view.sunLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
						} else {
							view.sunLeftImg.setBackgroundResource(R.drawable.calendar_between_bg);
							view.sunRightImg.setBackgroundResource(R.drawable.calendar_between_bg);
						}
					} else {
						view.sunLay.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
                        view.sunLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
                        view.sunRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
                    }
				}

				// 设置灰色不可点击的日期
				if (DateUtils.compareCal(item_0.getCalendar(), mDatepickerParam.startDate) == -1) {
					// compareCal returning -1 against startDate greys the label and disables the
					// cell for this pass.
					view.sunTv.setTextColor(mContext.getResources().getColor(R.color.calendar_color_gray));
					view.sunLay.setClickable(false);
				}
				// compareCal returning 1 against currentDay does the same. The two checks are
				// independent, so only cells for which neither fires keep the clickability given
				// by the listener. A day hitting both just repeats the same two calls.
				if (DateUtils.compareCal(item_0.getCalendar(), mDatepickerParam.currentDay) == 1) {
					view.sunTv.setTextColor(mContext.getResources().getColor(R.color.calendar_color_gray));
					view.sunLay.setClickable(false);
				}

				// 是否含有测量
				if (measureData.contains(getCalendarStr(item_0.getCalendar()))) {
					// Shows the measure mark when measureData holds the key getCalendarStr builds
					// for this item's Calendar. This is the only place the mark's visibility is
					// set.
					view.sunImg.setVisibility(View.VISIBLE);
				}

			} else {
				// 空view
				view.sunTv.setText("");
			}
			// 1、星期一
			if (dayData.get(1) instanceof CalendarItem) {
				// Slot 1 is Monday, handled exactly like slot 0 but with the mon* views; item_1
				// comes from key 1 of the row map.
				CalendarItem item_1 = (CalendarItem) dayData.get(1);
				// Cross-row example with no month edges: start at index 4 of one row, end at index
				// 2 of the next. Index 4 gets calendar_start_bg and a right strip, 5 gets two
				// strips, and 6 gets calendar_between_end_bg with a left strip. On the next row, 0
				// gets calendar_between_start_bg with a right strip, 1 gets two strips, and 2 gets
				// calendar_end_bg with a left strip.
				if (DateUtils.compareCal(item_1.getCalendar(), mDatepickerParam.currentDay) == 0) {
					// 当前日期
					view.monTv.setText("今");
					view.monTv.setTextColor(todayColor);
					view.monLay.setTag(item_1);
					view.monLay.setOnClickListener((DateSelectActivity) mContext);
					// The start flag is tested before end and between, so an item flagged both
					// start and end is styled as a start. With selectEndCalendar null, that is the
					// isolated calendar_item_bg look.
					if (item_1.isStartSelected()) {// 选中开始日期
						// 开始日期
						if (((DateSelectActivity) mContext).selectEndCalendar == null) {
							// 只选中一个日期
							view.monLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							view.monRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							// An item flagged start while selectEndCalendar is null draws only the
							// cell background. On a later redraw with selectEndCalendar set, the
							// same item takes the banded start look unless a row or month edge
							// applies.
							view.monLay.setBackgroundResource(R.drawable.calendar_item_bg);
						} else {
							// 选中了结束日期
							if (item_1.isMonthEnd() || item_1.getLineDataIndex() == 6) {
								view.monLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.monRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.monLay.setBackgroundResource(R.drawable.calendar_item_bg);
							} else {
								view.monLay.setBackgroundResource(R.drawable.calendar_start_bg);
								view.monRightImg.setBackgroundResource(R.drawable.calendar_between_bg);
								view.monLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							}
						}

					} else if (item_1.isEndSelected()) {// 选中结束日期
						// 结束日期
						if (item_1.isMonthStart() || item_1.getLineDataIndex() == 0) {
							// 是这个月份的开始
							view.monLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							view.monRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							view.monLay.setBackgroundResource(R.drawable.calendar_item_bg);
						} else {
							view.monLay.setBackgroundResource(R.drawable.calendar_end_bg);
							view.monLeftImg.setBackgroundResource(R.drawable.calendar_between_bg);
							view.monRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
						}

					} else if (item_1.isBetween()) {
						// 选中开始结束的中间日期
						if (item_1.getLineDataIndex() == 6) {
							// 位于一行的末尾
							if (item_1.isMonthStart()) {
								view.monLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.monRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.monLay.setBackgroundResource(R.drawable.calendar_item_betweenbg);
							} else {
								view.monLay.setBackgroundResource(R.drawable.calendar_between_end_bg);
								view.monLeftImg.setBackgroundResource(R.drawable.calendar_between_bg);
								view.monRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							}
						} else if (item_1.getLineDataIndex() == 0) {
							// 位于一行的开头
							if (item_1.isMonthEnd()) {
								view.monLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.monRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.monLay.setBackgroundResource(R.drawable.calendar_item_betweenbg);
							} else {
								view.monLay.setBackgroundResource(R.drawable.calendar_between_start_bg);
								view.monRightImg.setBackgroundResource(R.drawable.calendar_between_bg);
								view.monLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							}
						} else if (item_1.isMonthEnd()) {
							// 是这个月的最后一天
							view.monLay.setBackgroundResource(R.drawable.calendar_between_end_bg);
							view.monLeftImg.setBackgroundResource(R.drawable.calendar_between_bg);
							view.monRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
						} else if (item_1.isMonthStart()) {
							// 是这个月的开始
							view.monLay.setBackgroundResource(R.drawable.calendar_between_start_bg);
							view.monRightImg.setBackgroundResource(R.drawable.calendar_between_bg);
							view.monLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
						} else {
							view.monLeftImg.setBackgroundResource(R.drawable.calendar_between_bg);
							view.monRightImg.setBackgroundResource(R.drawable.calendar_between_bg);
						}
					} else {
						view.monLay.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
						view.monLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
						view.monRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
					}
				} else {
					// DAY_OF_MONTH runs from 1 to the month's length, so labels are one or two
					// digits.
					view.monTv.setText(String.valueOf(item_1.getCalendar().get(Calendar.DAY_OF_MONTH)));
					view.monLay.setTag(item_1);
					view.monLay.setOnClickListener((DateSelectActivity) mContext);
					if (item_1.isStartSelected()) {// 选中开始日期
						// 开始日期
						if (((DateSelectActivity) mContext).selectEndCalendar == null) {
							// 只选中一个日期
							view.monLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							view.monRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							view.monLay.setBackgroundResource(R.drawable.calendar_item_bg);
						} else {
							// 选中了结束日期
							if (item_1.isMonthEnd() || item_1.getLineDataIndex() == 6) {
								view.monLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.monRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.monLay.setBackgroundResource(R.drawable.calendar_item_bg);
							} else {
								view.monLay.setBackgroundResource(R.drawable.calendar_start_bg);
								view.monRightImg.setBackgroundResource(R.drawable.calendar_between_bg);
								view.monLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							}
						}

					} else if (item_1.isEndSelected()) {// 选中结束日期
						// 结束日期
						if (item_1.isMonthStart() || item_1.getLineDataIndex() == 0) {
							// 是这个月份的开始
							view.monLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							view.monRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							view.monLay.setBackgroundResource(R.drawable.calendar_item_bg);
						} else {
							view.monLay.setBackgroundResource(R.drawable.calendar_end_bg);
							view.monLeftImg.setBackgroundResource(R.drawable.calendar_between_bg);
							view.monRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
						}

					} else if (item_1.isBetween()) {
						// 选中开始结束的中间日期
						if (item_1.getLineDataIndex() == 6) {
							// 位于一行的末尾
							if (item_1.isMonthStart()) {
								view.monLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.monRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.monLay.setBackgroundResource(R.drawable.calendar_item_betweenbg);
							} else {
								view.monLay.setBackgroundResource(R.drawable.calendar_between_end_bg);
								view.monLeftImg.setBackgroundResource(R.drawable.calendar_between_bg);
								view.monRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							}
						} else if (item_1.getLineDataIndex() == 0) {
							// 位于一行的开头
							if (item_1.isMonthEnd()) {
								view.monLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.monRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.monLay.setBackgroundResource(R.drawable.calendar_item_betweenbg);
							} else {
								view.monLay.setBackgroundResource(R.drawable.calendar_between_start_bg);
								view.monRightImg.setBackgroundResource(R.drawable.calendar_between_bg);
								view.monLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							}
						} else if (item_1.isMonthEnd()) {
							// 是这个月的最后一天
							view.monLay.setBackgroundResource(R.drawable.calendar_between_end_bg);
							view.monLeftImg.setBackgroundResource(R.drawable.calendar_between_bg);
							view.monRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
						} else if (item_1.isMonthStart()) {
							// 是这个月的开始
							view.monLay.setBackgroundResource(R.drawable.calendar_between_start_bg);
							view.monRightImg.setBackgroundResource(R.drawable.calendar_between_bg);
							view.monLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
						} else {
							view.monLeftImg.setBackgroundResource(R.drawable.calendar_between_bg);
							view.monRightImg.setBackgroundResource(R.drawable.calendar_between_bg);
						}
					} else {
						view.monLay.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
						view.monLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
						view.monRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
					}
				}

				// 设置灰色不可点击的日期
				if (DateUtils.compareCal(item_1.getCalendar(), mDatepickerParam.startDate) == -1) {
					// A greyed cell keeps the tag and listener set above but is not clickable, so
					// touches on it do not reach the click listener during this pass.
					view.monTv.setTextColor(mContext.getResources().getColor(R.color.calendar_color_gray));
					view.monLay.setClickable(false);
				}
				if (DateUtils.compareCal(item_1.getCalendar(), mDatepickerParam.currentDay) == 1) {
					view.monTv.setTextColor(mContext.getResources().getColor(R.color.calendar_color_gray));
					view.monLay.setClickable(false);
				}

				// 是否含有测量
				if (measureData.contains(getCalendarStr(item_1.getCalendar()))) {
					// The mark image is independent of the selection styling, so a day can show
					// both its range background and the mark.
					view.monImg.setVisibility(View.VISIBLE);
				}

			} else {
				// 空view
				view.monTv.setText("");
			}
			// 2、星期二
			if (dayData.get(2) instanceof CalendarItem) {
				// Slot 2 is Tuesday, with the tues* views. Same-row example: start at index 2 and
				// end at index 5 with no month edges gives index 2 calendar_start_bg plus a right
				// strip, indices 3 and 4 two strips each, and index 5 calendar_end_bg plus a left
				// strip.
				CalendarItem item_2 = (CalendarItem) dayData.get(2);
				if (DateUtils.compareCal(item_2.getCalendar(), mDatepickerParam.currentDay) == 0) {
					// 当前日期
					view.tuesTv.setText("今");
					view.tuesTv.setTextColor(todayColor);
					view.tuesLay.setTag(item_2);
					view.tuesLay.setOnClickListener((DateSelectActivity) mContext);
					if (item_2.isStartSelected()) {// 选中开始日期
						// 开始日期
						if (((DateSelectActivity) mContext).selectEndCalendar == null) {
							// 只选中一个日期
							view.tuesLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							view.tuesRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							view.tuesLay.setBackgroundResource(R.drawable.calendar_item_bg);
						} else {
							// 选中了结束日期
							if (item_2.isMonthEnd() || item_2.getLineDataIndex() == 6) {
								view.tuesLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.tuesRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.tuesLay.setBackgroundResource(R.drawable.calendar_item_bg);
							} else {
								// This is the look index 2 takes in the same-row example. Its
								// right strip meets the left strip that the index 3 between cell
								// fills.
								view.tuesLay.setBackgroundResource(R.drawable.calendar_start_bg);
								view.tuesRightImg.setBackgroundResource(R.drawable.calendar_between_bg);
								view.tuesLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							}
						}

					} else if (item_2.isEndSelected()) {// 选中结束日期
						// 结束日期
						if (item_2.isMonthStart() || item_2.getLineDataIndex() == 0) {
							// 是这个月份的开始
							view.tuesLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							view.tuesRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							// An end at index 2 reporting isMonthStart() takes the isolated look
							// even mid-row, just as a start reporting isMonthEnd() does.
							view.tuesLay.setBackgroundResource(R.drawable.calendar_item_bg);
						} else {
							view.tuesLay.setBackgroundResource(R.drawable.calendar_end_bg);
							view.tuesLeftImg.setBackgroundResource(R.drawable.calendar_between_bg);
							view.tuesRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
						}

					} else if (item_2.isBetween()) {
						// 选中开始结束的中间日期
						if (item_2.getLineDataIndex() == 6) {
							// 位于一行的末尾
							if (item_2.isMonthStart()) {
								view.tuesLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.tuesRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.tuesLay.setBackgroundResource(R.drawable.calendar_item_betweenbg);
							} else {
								view.tuesLay.setBackgroundResource(R.drawable.calendar_between_end_bg);
								view.tuesLeftImg.setBackgroundResource(R.drawable.calendar_between_bg);
								view.tuesRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							}
						} else if (item_2.getLineDataIndex() == 0) {
							// 位于一行的开头
							if (item_2.isMonthEnd()) {
								view.tuesLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.tuesRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.tuesLay.setBackgroundResource(R.drawable.calendar_item_betweenbg);
							} else {
								view.tuesLay.setBackgroundResource(R.drawable.calendar_between_start_bg);
								view.tuesRightImg.setBackgroundResource(R.drawable.calendar_between_bg);
								view.tuesLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							}
						} else if (item_2.isMonthEnd()) {
							// 是这个月的最后一天
							view.tuesLay.setBackgroundResource(R.drawable.calendar_between_end_bg);
							view.tuesLeftImg.setBackgroundResource(R.drawable.calendar_between_bg);
							view.tuesRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
						} else if (item_2.isMonthStart()) {
							// 是这个月的开始
							view.tuesLay.setBackgroundResource(R.drawable.calendar_between_start_bg);
							view.tuesRightImg.setBackgroundResource(R.drawable.calendar_between_bg);
							view.tuesLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
						} else {
							view.tuesLeftImg.setBackgroundResource(R.drawable.calendar_between_bg);
							view.tuesRightImg.setBackgroundResource(R.drawable.calendar_between_bg);
						}
					} else {
						view.tuesLay.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
						view.tuesLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
						view.tuesRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
					}
				} else {
					// The label text is always reset here for a CalendarItem, so a cached row
					// showing "今" from an earlier pass gets its number back once that day no
					// longer matches currentDay.
					view.tuesTv.setText(String.valueOf(item_2.getCalendar().get(Calendar.DAY_OF_MONTH)));
					view.tuesLay.setTag(item_2);
					view.tuesLay.setOnClickListener((DateSelectActivity) mContext);
					if (item_2.isStartSelected()) {// 选中开始日期
						// 开始日期
						if (((DateSelectActivity) mContext).selectEndCalendar == null) {
							// 只选中一个日期
							view.tuesLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							view.tuesRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							view.tuesLay.setBackgroundResource(R.drawable.calendar_item_bg);
						} else {
							// 选中了结束日期
							if (item_2.isMonthEnd() || item_2.getLineDataIndex() == 6) {
								view.tuesLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.tuesRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.tuesLay.setBackgroundResource(R.drawable.calendar_item_bg);
							} else {
								view.tuesLay.setBackgroundResource(R.drawable.calendar_start_bg);
								view.tuesRightImg.setBackgroundResource(R.drawable.calendar_between_bg);
								view.tuesLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							}
						}

					} else if (item_2.isEndSelected()) {// 选中结束日期
						// 结束日期
						if (item_2.isMonthStart() || item_2.getLineDataIndex() == 0) {
							// 是这个月份的开始
							view.tuesLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							view.tuesRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							view.tuesLay.setBackgroundResource(R.drawable.calendar_item_bg);
						} else {
							view.tuesLay.setBackgroundResource(R.drawable.calendar_end_bg);
							view.tuesLeftImg.setBackgroundResource(R.drawable.calendar_between_bg);
							view.tuesRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
						}

					} else if (item_2.isBetween()) {
						// 选中开始结束的中间日期
						if (item_2.getLineDataIndex() == 6) {
							// 位于一行的末尾
							if (item_2.isMonthStart()) {
								view.tuesLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.tuesRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.tuesLay.setBackgroundResource(R.drawable.calendar_item_betweenbg);
							} else {
								view.tuesLay.setBackgroundResource(R.drawable.calendar_between_end_bg);
								view.tuesLeftImg.setBackgroundResource(R.drawable.calendar_between_bg);
								view.tuesRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							}
						} else if (item_2.getLineDataIndex() == 0) {
							// 位于一行的开头
							if (item_2.isMonthEnd()) {
								view.tuesLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.tuesRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.tuesLay.setBackgroundResource(R.drawable.calendar_item_betweenbg);
							} else {
								view.tuesLay.setBackgroundResource(R.drawable.calendar_between_start_bg);
								view.tuesRightImg.setBackgroundResource(R.drawable.calendar_between_bg);
								view.tuesLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							}
						} else if (item_2.isMonthEnd()) {
							// 是这个月的最后一天
							view.tuesLay.setBackgroundResource(R.drawable.calendar_between_end_bg);
							view.tuesLeftImg.setBackgroundResource(R.drawable.calendar_between_bg);
							view.tuesRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
						} else if (item_2.isMonthStart()) {
							// 是这个月的开始
							view.tuesLay.setBackgroundResource(R.drawable.calendar_between_start_bg);
							view.tuesRightImg.setBackgroundResource(R.drawable.calendar_between_bg);
							view.tuesLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
						} else {
							view.tuesLeftImg.setBackgroundResource(R.drawable.calendar_between_bg);
							view.tuesRightImg.setBackgroundResource(R.drawable.calendar_between_bg);
						}
					} else {
						view.tuesLay.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
						view.tuesLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
						view.tuesRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
					}
				}

				// 设置灰色不可点击的日期
				if (DateUtils.compareCal(item_2.getCalendar(), mDatepickerParam.startDate) == -1) {
					view.tuesTv.setTextColor(mContext.getResources().getColor(R.color.calendar_color_gray));
					view.tuesLay.setClickable(false);
				}
				// When currentDay falls at index 2 of this row, that cell takes the "今" branch.
				// Any cell whose item compareCal ranks above currentDay turns grey and
				// unclickable.
				if (DateUtils.compareCal(item_2.getCalendar(), mDatepickerParam.currentDay) == 1) {
					view.tuesTv.setTextColor(mContext.getResources().getColor(R.color.calendar_color_gray));
					view.tuesLay.setClickable(false);
				}

				// 是否含有测量
				if (measureData.contains(getCalendarStr(item_2.getCalendar()))) {
					view.tuesImg.setVisibility(View.VISIBLE);
				}

			} else {
				// 空view
				view.tuesTv.setText("");
			}
			// 3、星期三
			if (dayData.get(3) instanceof CalendarItem) {
				// Slot 3 is Wednesday, with the wed* views; same branches as the other weekdays.
				CalendarItem item_3 = (CalendarItem) dayData.get(3);
				if (DateUtils.compareCal(item_3.getCalendar(), mDatepickerParam.currentDay) == 0) {
					// 当前日期
					view.wedTv.setText("今");
					view.wedTv.setTextColor(todayColor);
					view.wedLay.setTag(item_3);
					view.wedLay.setOnClickListener((DateSelectActivity) mContext);
					// The start, end and between branches are exclusive. An item with none of
					// these flags falls to the transparent else branch, the usual state for days
					// outside any range.
					if (item_3.isStartSelected()) {// 选中开始日期
						// 开始日期
						if (((DateSelectActivity) mContext).selectEndCalendar == null) {
							// 只选中一个日期
							view.wedLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							view.wedRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							view.wedLay.setBackgroundResource(R.drawable.calendar_item_bg);
						} else {
							// 选中了结束日期
							if (item_3.isMonthEnd() || item_3.getLineDataIndex() == 6) {
								view.wedLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.wedRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.wedLay.setBackgroundResource(R.drawable.calendar_item_bg);
							} else {
								view.wedLay.setBackgroundResource(R.drawable.calendar_start_bg);
								view.wedRightImg.setBackgroundResource(R.drawable.calendar_between_bg);
								view.wedLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							}
						}

					} else if (item_3.isEndSelected()) {// 选中结束日期
						// 结束日期
						if (item_3.isMonthStart() || item_3.getLineDataIndex() == 0) {
							// 是这个月份的开始
							view.wedLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							view.wedRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							view.wedLay.setBackgroundResource(R.drawable.calendar_item_bg);
						} else {
							view.wedLay.setBackgroundResource(R.drawable.calendar_end_bg);
							view.wedLeftImg.setBackgroundResource(R.drawable.calendar_between_bg);
							view.wedRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
						}

					} else if (item_3.isBetween()) {
						// 选中开始结束的中间日期
						if (item_3.getLineDataIndex() == 6) {
							// 位于一行的末尾
							if (item_3.isMonthStart()) {
								view.wedLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.wedRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.wedLay.setBackgroundResource(R.drawable.calendar_item_betweenbg);
							} else {
								view.wedLay.setBackgroundResource(R.drawable.calendar_between_end_bg);
								view.wedLeftImg.setBackgroundResource(R.drawable.calendar_between_bg);
								view.wedRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							}
						} else if (item_3.getLineDataIndex() == 0) {
							// 位于一行的开头
							if (item_3.isMonthEnd()) {
								// Same result as the other weekdays' index 0 month-end case. The
								// three setters touch different views, so their order here does
								// not change the outcome.
								view.wedLay.setBackgroundResource(R.drawable.calendar_item_betweenbg);
								view.wedLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.wedRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							} else {
								view.wedLay.setBackgroundResource(R.drawable.calendar_between_start_bg);
								view.wedRightImg.setBackgroundResource(R.drawable.calendar_between_bg);
								view.wedLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							}
						} else if (item_3.isMonthEnd()) {
							// 是这个月的最后一天
							view.wedLay.setBackgroundResource(R.drawable.calendar_between_end_bg);
							view.wedLeftImg.setBackgroundResource(R.drawable.calendar_between_bg);
							view.wedRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
						} else if (item_3.isMonthStart()) {
							// 是这个月的开始
							view.wedLay.setBackgroundResource(R.drawable.calendar_between_start_bg);
							view.wedRightImg.setBackgroundResource(R.drawable.calendar_between_bg);
							view.wedLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
						} else {
							view.wedLeftImg.setBackgroundResource(R.drawable.calendar_between_bg);
							view.wedRightImg.setBackgroundResource(R.drawable.calendar_between_bg);
						}
					} else {
						view.wedLay.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
						view.wedLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
						view.wedRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
					}
				} else {
					// Wednesday's label comes from key 3 of the row map; the item must have a
					// non-null Calendar, or getCalendar().get throws.
					view.wedTv.setText(String.valueOf(item_3.getCalendar().get(Calendar.DAY_OF_MONTH)));
					view.wedLay.setTag(item_3);
					view.wedLay.setOnClickListener((DateSelectActivity) mContext);
					if (item_3.isStartSelected()) {// 选中开始日期
						// 开始日期
						if (((DateSelectActivity) mContext).selectEndCalendar == null) {
							// 只选中一个日期
							view.wedLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							view.wedRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							view.wedLay.setBackgroundResource(R.drawable.calendar_item_bg);
						} else {
							// 选中了结束日期
							if (item_3.isMonthEnd() || item_3.getLineDataIndex() == 6) {
								view.wedLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.wedRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.wedLay.setBackgroundResource(R.drawable.calendar_item_bg);
							} else {
								view.wedLay.setBackgroundResource(R.drawable.calendar_start_bg);
								view.wedRightImg.setBackgroundResource(R.drawable.calendar_between_bg);
								view.wedLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							}
						}

					} else if (item_3.isEndSelected()) {// 选中结束日期
						// 结束日期
						if (item_3.isMonthStart() || item_3.getLineDataIndex() == 0) {
							// 是这个月份的开始
							view.wedLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							view.wedRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							view.wedLay.setBackgroundResource(R.drawable.calendar_item_bg);
						} else {
							view.wedLay.setBackgroundResource(R.drawable.calendar_end_bg);
							view.wedLeftImg.setBackgroundResource(R.drawable.calendar_between_bg);
							view.wedRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
						}

					} else if (item_3.isBetween()) {
						// 选中开始结束的中间日期
						if (item_3.getLineDataIndex() == 6) {
							// 位于一行的末尾
							if (item_3.isMonthStart()) {
								view.wedLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.wedRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.wedLay.setBackgroundResource(R.drawable.calendar_item_betweenbg);
							} else {
								view.wedLay.setBackgroundResource(R.drawable.calendar_between_end_bg);
								view.wedLeftImg.setBackgroundResource(R.drawable.calendar_between_bg);
								view.wedRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							}
						} else if (item_3.getLineDataIndex() == 0) {
							// 位于一行的开头
							if (item_3.isMonthEnd()) {
								view.wedLay.setBackgroundResource(R.drawable.calendar_item_betweenbg);
								view.wedLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.wedRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							} else {
								view.wedLay.setBackgroundResource(R.drawable.calendar_between_start_bg);
								view.wedRightImg.setBackgroundResource(R.drawable.calendar_between_bg);
								view.wedLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							}
						} else if (item_3.isMonthEnd()) {
							// 是这个月的最后一天
							view.wedLay.setBackgroundResource(R.drawable.calendar_between_end_bg);
							view.wedLeftImg.setBackgroundResource(R.drawable.calendar_between_bg);
							view.wedRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
						} else if (item_3.isMonthStart()) {
							// 是这个月的开始
							view.wedLay.setBackgroundResource(R.drawable.calendar_between_start_bg);
							view.wedRightImg.setBackgroundResource(R.drawable.calendar_between_bg);
							view.wedLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
						} else {
							view.wedLeftImg.setBackgroundResource(R.drawable.calendar_between_bg);
							view.wedRightImg.setBackgroundResource(R.drawable.calendar_between_bg);
						}
					} else {
						view.wedLay.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
						view.wedLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
						view.wedRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
					}
				}

				// 设置灰色不可点击的日期
				if (DateUtils.compareCal(item_3.getCalendar(), mDatepickerParam.startDate) == -1) {
					view.wedTv.setTextColor(mContext.getResources().getColor(R.color.calendar_color_gray));
					view.wedLay.setClickable(false);
				}
				// The comparison uses currentDay, the same value that chooses the "今" branch. An
				// item for which compareCal returns 0 therefore stays clickable unless the
				// startDate test fires.
				if (DateUtils.compareCal(item_3.getCalendar(), mDatepickerParam.currentDay) == 1) {
					view.wedTv.setTextColor(mContext.getResources().getColor(R.color.calendar_color_gray));
					view.wedLay.setClickable(false);
				}

				// 是否含有测量
				if (measureData.contains(getCalendarStr(item_3.getCalendar()))) {
					view.wedImg.setVisibility(View.VISIBLE);
				}

			} else {
				// 空view
				view.wedTv.setText("");
			}
			// 4、星期四
			if (dayData.get(4) instanceof CalendarItem) {
				// Slot 4 is Thursday, with the thur* views; same branches.
				CalendarItem item_4 = (CalendarItem) dayData.get(4);
				if (DateUtils.compareCal(item_4.getCalendar(), mDatepickerParam.currentDay) == 0) {
					// 当前日期
					view.thurTv.setText("今");
					view.thurTv.setTextColor(todayColor);
					view.thurLay.setTag(item_4);
					view.thurLay.setOnClickListener((DateSelectActivity) mContext);
					// Month-edge example: a start at index 4 that reports isMonthEnd(), with an
					// end already set, takes the isolated look. A between item elsewhere reporting
					// isMonthStart() away from a row edge gets calendar_between_start_bg with a
					// right strip.
					if (item_4.isStartSelected()) {// 选中开始日期
						// 开始日期
						if (((DateSelectActivity) mContext).selectEndCalendar == null) {
							// 只选中一个日期
							view.thurLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							view.thurRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							view.thurLay.setBackgroundResource(R.drawable.calendar_item_bg);
						} else {
							// 选中了结束日期
							if (item_4.isMonthEnd() || item_4.getLineDataIndex() == 6) {
								view.thurLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.thurRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.thurLay.setBackgroundResource(R.drawable.calendar_item_bg);
							} else {
								view.thurLay.setBackgroundResource(R.drawable.calendar_start_bg);
								view.thurRightImg.setBackgroundResource(R.drawable.calendar_between_bg);
								view.thurLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							}
						}

					} else if (item_4.isEndSelected()) {// 选中结束日期
						// 结束日期
						if (item_4.isMonthStart() || item_4.getLineDataIndex() == 0) {
							// 是这个月份的开始
							view.thurLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							view.thurRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							view.thurLay.setBackgroundResource(R.drawable.calendar_item_bg);
						} else {
							view.thurLay.setBackgroundResource(R.drawable.calendar_end_bg);
							view.thurLeftImg.setBackgroundResource(R.drawable.calendar_between_bg);
							view.thurRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
						}

					} else if (item_4.isBetween()) {
						// 选中开始结束的中间日期
						if (item_4.getLineDataIndex() == 6) {
							// 位于一行的末尾
							if (item_4.isMonthStart()) {
								view.thurLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.thurRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								// For a between item at index 6 reporting isMonthStart(), neither
								// side may carry a strip, so this no-strip look is the only shape
								// left.
								view.thurLay.setBackgroundResource(R.drawable.calendar_item_betweenbg);
							} else {
								view.thurLay.setBackgroundResource(R.drawable.calendar_between_end_bg);
								view.thurLeftImg.setBackgroundResource(R.drawable.calendar_between_bg);
								view.thurRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							}
						} else if (item_4.getLineDataIndex() == 0) {
							// 位于一行的开头
							if (item_4.isMonthEnd()) {
								view.thurLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.thurRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.thurLay.setBackgroundResource(R.drawable.calendar_item_betweenbg);
							} else {
								view.thurLay.setBackgroundResource(R.drawable.calendar_between_start_bg);
								view.thurRightImg.setBackgroundResource(R.drawable.calendar_between_bg);
								view.thurLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							}
						} else if (item_4.isMonthEnd()) {
							// 是这个月的最后一天
							view.thurLay.setBackgroundResource(R.drawable.calendar_between_end_bg);
							view.thurLeftImg.setBackgroundResource(R.drawable.calendar_between_bg);
							view.thurRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
						} else if (item_4.isMonthStart()) {
							// 是这个月的开始
							view.thurLay.setBackgroundResource(R.drawable.calendar_between_start_bg);
							view.thurRightImg.setBackgroundResource(R.drawable.calendar_between_bg);
							view.thurLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
						} else {
							view.thurLeftImg.setBackgroundResource(R.drawable.calendar_between_bg);
							view.thurRightImg.setBackgroundResource(R.drawable.calendar_between_bg);
						}
					} else {
						view.thurLay.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
						view.thurLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
						view.thurRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
					}
				} else {
					// Thursday's non-today branch; the label uses the item's own Calendar, not the
					// row or group position.
					view.thurTv.setText(String.valueOf(item_4.getCalendar().get(Calendar.DAY_OF_MONTH)));
					view.thurLay.setTag(item_4);
					view.thurLay.setOnClickListener((DateSelectActivity) mContext);
					if (item_4.isStartSelected()) {// 选中开始日期
						// 开始日期
						if (((DateSelectActivity) mContext).selectEndCalendar == null) {
							// 只选中一个日期
							view.thurLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							view.thurRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							view.thurLay.setBackgroundResource(R.drawable.calendar_item_bg);
						} else {
							// 选中了结束日期
							if (item_4.isMonthEnd() || item_4.getLineDataIndex() == 6) {
								view.thurLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.thurRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.thurLay.setBackgroundResource(R.drawable.calendar_item_bg);
							} else {
								view.thurLay.setBackgroundResource(R.drawable.calendar_start_bg);
								view.thurRightImg.setBackgroundResource(R.drawable.calendar_between_bg);
								view.thurLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							}
						}

					} else if (item_4.isEndSelected()) {// 选中结束日期
						// 结束日期
						if (item_4.isMonthStart() || item_4.getLineDataIndex() == 0) {
							// 是这个月份的开始
							view.thurLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							view.thurRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							view.thurLay.setBackgroundResource(R.drawable.calendar_item_bg);
						} else {
							view.thurLay.setBackgroundResource(R.drawable.calendar_end_bg);
							view.thurLeftImg.setBackgroundResource(R.drawable.calendar_between_bg);
							view.thurRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
						}

					} else if (item_4.isBetween()) {
						// 选中开始结束的中间日期
						if (item_4.getLineDataIndex() == 6) {
							// 位于一行的末尾
							if (item_4.isMonthStart()) {
								view.thurLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.thurRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.thurLay.setBackgroundResource(R.drawable.calendar_item_betweenbg);
							} else {
								view.thurLay.setBackgroundResource(R.drawable.calendar_between_end_bg);
								view.thurLeftImg.setBackgroundResource(R.drawable.calendar_between_bg);
								view.thurRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							}
						} else if (item_4.getLineDataIndex() == 0) {
							// 位于一行的开头
							if (item_4.isMonthEnd()) {
								view.thurLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.thurRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.thurLay.setBackgroundResource(R.drawable.calendar_item_betweenbg);
							} else {
								view.thurLay.setBackgroundResource(R.drawable.calendar_between_start_bg);
								view.thurRightImg.setBackgroundResource(R.drawable.calendar_between_bg);
								view.thurLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							}
						} else if (item_4.isMonthEnd()) {
							// 是这个月的最后一天
							view.thurLay.setBackgroundResource(R.drawable.calendar_between_end_bg);
							view.thurLeftImg.setBackgroundResource(R.drawable.calendar_between_bg);
							view.thurRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
						} else if (item_4.isMonthStart()) {
							// 是这个月的开始
							view.thurLay.setBackgroundResource(R.drawable.calendar_between_start_bg);
							view.thurRightImg.setBackgroundResource(R.drawable.calendar_between_bg);
							view.thurLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
						} else {
							view.thurLeftImg.setBackgroundResource(R.drawable.calendar_between_bg);
							view.thurRightImg.setBackgroundResource(R.drawable.calendar_between_bg);
						}
					} else {
						view.thurLay.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
						view.thurLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
						view.thurRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
					}
				}

				// 设置灰色不可点击的日期
				if (DateUtils.compareCal(item_4.getCalendar(), mDatepickerParam.startDate) == -1) {
					view.thurTv.setTextColor(mContext.getResources().getColor(R.color.calendar_color_gray));
					view.thurLay.setClickable(false);
				}
				// Greying does not change backgrounds, so a greyed day that carries a selection
				// flag still shows its range styling, only with grey text.
				if (DateUtils.compareCal(item_4.getCalendar(), mDatepickerParam.currentDay) == 1) {
					view.thurTv.setTextColor(mContext.getResources().getColor(R.color.calendar_color_gray));
					view.thurLay.setClickable(false);
				}

				// 是否含有测量
				if (measureData.contains(getCalendarStr(item_4.getCalendar()))) {
					view.thurImg.setVisibility(View.VISIBLE);
				}

			} else {
				// 空view
				view.thurTv.setText("");
			}
			// 5、星期五
			if (dayData.get(5) instanceof CalendarItem) {
				// Slot 5 is Friday, with the fri* views; same branches.
				CalendarItem item_5 = (CalendarItem) dayData.get(5);
				if (DateUtils.compareCal(item_5.getCalendar(), mDatepickerParam.currentDay) == 0) {
					// 当前日期
					view.friTv.setText("今");
					view.friTv.setTextColor(todayColor);
					view.friLay.setTag(item_5);
					view.friLay.setOnClickListener((DateSelectActivity) mContext);
					if (item_5.isStartSelected()) {// 选中开始日期
						// 开始日期
						if (((DateSelectActivity) mContext).selectEndCalendar == null) {
							// 只选中一个日期
							view.friLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							view.friRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							view.friLay.setBackgroundResource(R.drawable.calendar_item_bg);
						} else {
							// 选中了结束日期
							if (item_5.isMonthEnd() || item_5.getLineDataIndex() == 6) {
								view.friLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.friRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.friLay.setBackgroundResource(R.drawable.calendar_item_bg);
							} else {
								// Here the strips are set after the background, unlike the other
								// weekdays. Each call targets a different view, so the resulting
								// look is the same.
								view.friLay.setBackgroundResource(R.drawable.calendar_start_bg);
								view.friLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.friRightImg.setBackgroundResource(R.drawable.calendar_between_bg);
							}
						}

					} else if (item_5.isEndSelected()) {// 选中结束日期
						// 结束日期
						if (item_5.isMonthStart() || item_5.getLineDataIndex() == 0) {
							// 是这个月份的开始
							view.friLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							view.friRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							view.friLay.setBackgroundResource(R.drawable.calendar_item_bg);
						} else {
							view.friLay.setBackgroundResource(R.drawable.calendar_end_bg);
							view.friLeftImg.setBackgroundResource(R.drawable.calendar_between_bg);
							view.friRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
						}

					} else if (item_5.isBetween()) {
						// 选中开始结束的中间日期
						if (item_5.getLineDataIndex() == 6) {
							// 位于一行的末尾
							if (item_5.isMonthStart()) {
								view.friLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.friRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.friLay.setBackgroundResource(R.drawable.calendar_item_betweenbg);
							} else {
								view.friLay.setBackgroundResource(R.drawable.calendar_between_end_bg);
								view.friLeftImg.setBackgroundResource(R.drawable.calendar_between_bg);
								view.friRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							}
						} else if (item_5.getLineDataIndex() == 0) {
							// 位于一行的开头
							if (item_5.isMonthEnd()) {
								view.friLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.friRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.friLay.setBackgroundResource(R.drawable.calendar_item_betweenbg);
							} else {
								view.friLay.setBackgroundResource(R.drawable.calendar_between_start_bg);
								view.friRightImg.setBackgroundResource(R.drawable.calendar_between_bg);
								view.friLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							}
						} else if (item_5.isMonthEnd()) {
							// 是这个月的最后一天
							view.friLay.setBackgroundResource(R.drawable.calendar_between_end_bg);
							view.friLeftImg.setBackgroundResource(R.drawable.calendar_between_bg);
							view.friRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
						} else if (item_5.isMonthStart()) {
							// 是这个月的开始
							view.friLay.setBackgroundResource(R.drawable.calendar_between_start_bg);
							view.friRightImg.setBackgroundResource(R.drawable.calendar_between_bg);
							view.friLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
						} else {
							view.friLeftImg.setBackgroundResource(R.drawable.calendar_between_bg);
							view.friRightImg.setBackgroundResource(R.drawable.calendar_between_bg);
						}
					} else {
						view.friLay.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
						view.friLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
						view.friRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
					}
				} else {
					// Friday's label in the non-today branch; an item for which compareCal returns
					// 0 never reaches this line.
					view.friTv.setText(String.valueOf(item_5.getCalendar().get(Calendar.DAY_OF_MONTH)));
					view.friLay.setTag(item_5);
					view.friLay.setOnClickListener((DateSelectActivity) mContext);
					if (item_5.isStartSelected()) {// 选中开始日期
						// 开始日期
						if (((DateSelectActivity) mContext).selectEndCalendar == null) {
							// 只选中一个日期
							view.friLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							view.friRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							view.friLay.setBackgroundResource(R.drawable.calendar_item_bg);
						} else {
							// 选中了结束日期
							if (item_5.isMonthEnd() || item_5.getLineDataIndex() == 6) {
								view.friLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.friRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.friLay.setBackgroundResource(R.drawable.calendar_item_bg);
							} else {
								view.friLay.setBackgroundResource(R.drawable.calendar_start_bg);
								view.friLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.friRightImg.setBackgroundResource(R.drawable.calendar_between_bg);
							}
						}

					} else if (item_5.isEndSelected()) {// 选中结束日期
						// 结束日期
						if (item_5.isMonthStart() || item_5.getLineDataIndex() == 0) {
							// 是这个月份的开始
							view.friLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							view.friRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							view.friLay.setBackgroundResource(R.drawable.calendar_item_bg);
						} else {
							view.friLay.setBackgroundResource(R.drawable.calendar_end_bg);
							view.friLeftImg.setBackgroundResource(R.drawable.calendar_between_bg);
							view.friRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
						}

					} else if (item_5.isBetween()) {
						// 选中开始结束的中间日期
						if (item_5.getLineDataIndex() == 6) {
							// 位于一行的末尾
							if (item_5.isMonthStart()) {
								view.friLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.friRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.friLay.setBackgroundResource(R.drawable.calendar_item_betweenbg);
							} else {
								view.friLay.setBackgroundResource(R.drawable.calendar_between_end_bg);
								view.friLeftImg.setBackgroundResource(R.drawable.calendar_between_bg);
								view.friRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							}
						} else if (item_5.getLineDataIndex() == 0) {
							// 位于一行的开头
							if (item_5.isMonthEnd()) {
								view.friLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.friRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.friLay.setBackgroundResource(R.drawable.calendar_item_betweenbg);
							} else {
								view.friLay.setBackgroundResource(R.drawable.calendar_between_start_bg);
								view.friRightImg.setBackgroundResource(R.drawable.calendar_between_bg);
								view.friLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							}
						} else if (item_5.isMonthEnd()) {
							// 是这个月的最后一天
							view.friLay.setBackgroundResource(R.drawable.calendar_between_end_bg);
							view.friLeftImg.setBackgroundResource(R.drawable.calendar_between_bg);
							view.friRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
						} else if (item_5.isMonthStart()) {
							// 是这个月的开始
							view.friLay.setBackgroundResource(R.drawable.calendar_between_start_bg);
							view.friRightImg.setBackgroundResource(R.drawable.calendar_between_bg);
							view.friLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
						} else {
							view.friLeftImg.setBackgroundResource(R.drawable.calendar_between_bg);
							view.friRightImg.setBackgroundResource(R.drawable.calendar_between_bg);
						}
					} else {
						view.friLay.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
						view.friLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
						view.friRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
					}
				}

				// 设置灰色不可点击的日期
				if (DateUtils.compareCal(item_5.getCalendar(), mDatepickerParam.startDate) == -1) {
					view.friTv.setTextColor(mContext.getResources().getColor(R.color.calendar_color_gray));
					view.friLay.setClickable(false);
				}
				if (DateUtils.compareCal(item_5.getCalendar(), mDatepickerParam.currentDay) == 1) {
					view.friTv.setTextColor(mContext.getResources().getColor(R.color.calendar_color_gray));
					view.friLay.setClickable(false);
				}

				// 是否含有测量
				if (measureData.contains(getCalendarStr(item_5.getCalendar()))) {
					// Friday's mark follows the same measureData lookup; each cell builds its own
					// yyyyMMdd key.
					view.friImg.setVisibility(View.VISIBLE);
				}
			} else {
				// 空view
				view.friTv.setText("");
			}
			// 6、星期六
			if (dayData.get(6) instanceof CalendarItem) {
				// Slot 6 is Saturday. A Saturday item whose getLineDataIndex() is 6 takes the
				// row-end cases: a start is drawn isolated and a between gets
				// calendar_between_end_bg. An end is not cut by index 6 and can still join the
				// band from the left.
				CalendarItem item_6 = (CalendarItem) dayData.get(6);
				if (DateUtils.compareCal(item_6.getCalendar(), mDatepickerParam.currentDay) == 0) {
					// 当前日期
					view.satTv.setText("今");
					view.satTv.setTextColor(todayColor);
					view.satLay.setTag(item_6);
					view.satLay.setOnClickListener((DateSelectActivity) mContext);
					if (item_6.isStartSelected()) {// 选中开始日期
						// 开始日期
						if (((DateSelectActivity) mContext).selectEndCalendar == null) {
							// 只选中一个日期
							view.satLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							view.satRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							view.satLay.setBackgroundResource(R.drawable.calendar_item_bg);
						} else {
							// 选中了结束日期
							if (item_6.isMonthEnd() || item_6.getLineDataIndex() == 6) {
								view.satLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.satRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.satLay.setBackgroundResource(R.drawable.calendar_item_bg);
							} else {
								view.satLay.setBackgroundResource(R.drawable.calendar_start_bg);
								view.satRightImg.setBackgroundResource(R.drawable.calendar_between_bg);
								view.satLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							}
						}

					} else if (item_6.isEndSelected()) {// 选中结束日期
						// 结束日期
						if (item_6.isMonthStart() || item_6.getLineDataIndex() == 0) {
							// 是这个月份的开始
							view.satLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							view.satRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							view.satLay.setBackgroundResource(R.drawable.calendar_item_bg);
						} else {
							view.satLay.setBackgroundResource(R.drawable.calendar_end_bg);
							view.satLeftImg.setBackgroundResource(R.drawable.calendar_between_bg);
							view.satRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
						}

					} else if (item_6.isBetween()) {
						// 选中开始结束的中间日期
						if (item_6.getLineDataIndex() == 6) {
							// 位于一行的末尾
							if (item_6.isMonthStart()) {
								view.satLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.satRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.satLay.setBackgroundResource(R.drawable.calendar_item_betweenbg);
							} else {
								// Strip calls appear in the opposite order from other weekdays;
								// since they target different views, the result is identical.
								view.satLay.setBackgroundResource(R.drawable.calendar_between_end_bg);
								view.satRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.satLeftImg.setBackgroundResource(R.drawable.calendar_between_bg);
							}
						} else if (item_6.getLineDataIndex() == 0) {
							// 位于一行的开头
							if (item_6.isMonthEnd()) {
								view.satLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.satRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.satLay.setBackgroundResource(R.drawable.calendar_item_betweenbg);
							} else {
								view.satLay.setBackgroundResource(R.drawable.calendar_between_start_bg);
								view.satRightImg.setBackgroundResource(R.drawable.calendar_between_bg);
								view.satLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							}
						} else if (item_6.isMonthEnd()) {
							// 是这个月的最后一天
							view.satLay.setBackgroundResource(R.drawable.calendar_between_end_bg);
							view.satLeftImg.setBackgroundResource(R.drawable.calendar_between_bg);
							view.satRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
						} else if (item_6.isMonthStart()) {
							// 是这个月的开始
							view.satLay.setBackgroundResource(R.drawable.calendar_between_start_bg);
							view.satRightImg.setBackgroundResource(R.drawable.calendar_between_bg);
							view.satLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
						} else {
							view.satLeftImg.setBackgroundResource(R.drawable.calendar_between_bg);
							view.satRightImg.setBackgroundResource(R.drawable.calendar_between_bg);
						}
					} else {
						view.satLay.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
						view.satLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
						view.satRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
					}
				} else {
					// Saturday's non-today label, set before the tag and listener as in every
					// other slot.
					view.satTv.setText(String.valueOf(item_6.getCalendar().get(Calendar.DAY_OF_MONTH)));
					view.satLay.setTag(item_6);
					view.satLay.setOnClickListener((DateSelectActivity) mContext);
					if (item_6.isStartSelected()) {// 选中开始日期
						// 开始日期
						if (((DateSelectActivity) mContext).selectEndCalendar == null) {
							// 只选中一个日期
							view.satLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							view.satRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							view.satLay.setBackgroundResource(R.drawable.calendar_item_bg);
						} else {
							// 选中了结束日期
							if (item_6.isMonthEnd() || item_6.getLineDataIndex() == 6) {
								view.satLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.satRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.satLay.setBackgroundResource(R.drawable.calendar_item_bg);
							} else {
								view.satLay.setBackgroundResource(R.drawable.calendar_start_bg);
								view.satRightImg.setBackgroundResource(R.drawable.calendar_between_bg);
								view.satLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							}
						}

					} else if (item_6.isEndSelected()) {// 选中结束日期
						// 结束日期
						if (item_6.isMonthStart() || item_6.getLineDataIndex() == 0) {
							// 是这个月份的开始
							view.satLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							view.satRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							view.satLay.setBackgroundResource(R.drawable.calendar_item_bg);
						} else {
							view.satLay.setBackgroundResource(R.drawable.calendar_end_bg);
							view.satLeftImg.setBackgroundResource(R.drawable.calendar_between_bg);
							view.satRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
						}

					} else if (item_6.isBetween()) {
						// 选中开始结束的中间日期
						if (item_6.getLineDataIndex() == 6) {
							// 位于一行的末尾
							if (item_6.isMonthStart()) {
								view.satLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.satRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.satLay.setBackgroundResource(R.drawable.calendar_item_betweenbg);
							} else {
								view.satLay.setBackgroundResource(R.drawable.calendar_between_end_bg);
								view.satRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.satLeftImg.setBackgroundResource(R.drawable.calendar_between_bg);
							}
						} else if (item_6.getLineDataIndex() == 0) {
							// 位于一行的开头
							if (item_6.isMonthEnd()) {
								view.satLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.satRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
								view.satLay.setBackgroundResource(R.drawable.calendar_item_betweenbg);
							} else {
								view.satLay.setBackgroundResource(R.drawable.calendar_between_start_bg);
								view.satRightImg.setBackgroundResource(R.drawable.calendar_between_bg);
								view.satLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
							}
						} else if (item_6.isMonthEnd()) {
							// 是这个月的最后一天
							view.satLay.setBackgroundResource(R.drawable.calendar_between_end_bg);
							view.satLeftImg.setBackgroundResource(R.drawable.calendar_between_bg);
							view.satRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
						} else if (item_6.isMonthStart()) {
							// 是这个月的开始
							view.satLay.setBackgroundResource(R.drawable.calendar_between_start_bg);
							view.satRightImg.setBackgroundResource(R.drawable.calendar_between_bg);
							view.satLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
						} else {
							view.satLeftImg.setBackgroundResource(R.drawable.calendar_between_bg);
							view.satRightImg.setBackgroundResource(R.drawable.calendar_between_bg);
						}
					} else {
						view.satLay.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
						view.satLeftImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
						view.satRightImg.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
					}
				}

				// 设置灰色不可点击的日期
				if (DateUtils.compareCal(item_6.getCalendar(), mDatepickerParam.startDate) == -1) {
					view.satTv.setTextColor(mContext.getResources().getColor(R.color.calendar_color_gray));
					view.satLay.setClickable(false);
				}
				// The last greying check for the row; after it the row is complete and only needs
				// attaching.
				if (DateUtils.compareCal(item_6.getCalendar(), mDatepickerParam.currentDay) == 1) {
					view.satTv.setTextColor(mContext.getResources().getColor(R.color.calendar_color_gray));
					view.satLay.setClickable(false);
				}

				// 是否含有测量
				if (measureData.contains(getCalendarStr(item_6.getCalendar()))) {
					// Last cell of the row; after this the row view is attached to this group's
					// container.
					view.satImg.setVisibility(View.VISIBLE);
				}
			} else {
				// 空view
				view.satTv.setText("");
			}
			// A cached row may still sit in another container, such as one the list recycled for
			// another group, or this group's earlier container. addView throws
			// IllegalStateException for a view that already has a parent, so the old parent is
			// emptied first. That removeAllViews detaches every row from that container, not only
			// this one.
			if (cacheView.get(String.valueOf(groupPosition).concat(String.valueOf(i))).getParent() != null) {
				((ViewGroup) cacheView.get(String.valueOf(groupPosition).concat(String.valueOf(i))).getParent()).removeAllViews();
			}
			// Rows are appended in index order, so row 0 appears first. After the loop, the
			// container holds exactly this group's rows.
			mLlItemLay.addView(cacheView.get(String.valueOf(groupPosition).concat(String.valueOf(i))));
		}

		// Returns the outer container. The list manages only this view; the row views inside are
		// held in cacheView.
		return convertView;
	}

	/**
	 * Builds the yyyyMMdd key for measureData lookups: four-digit year, then two-digit month and
	 * day with leading zeros, so month 3 day 5 contributes 0305. The instant is formatted in the
	 * default time zone, so the key matches the Calendar's own fields only when the Calendar uses
	 * that zone.
	 */
	public String getCalendarStr(Calendar calendar) {
		Date dateStartFormat = new Date(calendar.getTimeInMillis());
		// A new formatter is made on each call, so no instance is shared between calls. The cost
		// is one allocation per CalendarItem cell drawn.
		return new SimpleDateFormat("yyyyMMdd").format(dateStartFormat);

	}

	/**
	 * Every group has exactly one child, the whole week grid, however many rows childData holds
	 * for it.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	/**
	 * Returns null like getChild; header text is read straight from groupData in getGroupView.
	 */
	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	/**
	 * The group count follows groupData only; childData is indexed with the same positions and
	 * needs at least this many entries.
	 */
	@Override
	public int getGroupCount() {
		return groupData.size();
	}

	/**
	 * Position serves as id. With hasStableIds true, ids shift when items are inserted before a
	 * group or groupData is reordered.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Holder pattern: a new header is inflated and its title view kept in the tag; a recycled
	 * header reuses its holder and only gets new text.
	 */
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		ViewHodler viewHodler = null;
		if (convertView == null) {
			viewHodler = new ViewHodler();
			// A null root with attachToRoot false returns the inflated view itself, unattached;
			// the list attaches it.
			convertView = inflater.inflate(R.layout.listview_group_item, null,
					false);
			viewHodler.title = (TextView) convertView
					.findViewById(R.id.tv_cal_title);
			// The font is set only when the header is created; recycled headers keep it.
			ModUtils.setTypeface(mContext, viewHodler.title, "Regular.otf");
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHodler) convertView.getTag();
		}

		// A null element in groupData throws NullPointerException here when toString is called.
		viewHodler.title.setText(groupData.get(groupPosition).toString());
		// A clickable header handles its own touches, so in an ExpandableListView taps on it do
		// not reach the list's group click handling that expands or collapses the group.
		convertView.setClickable(true);

		return convertView;
	}

	/**
	 * Declares ids stable: group ids are positions and child ids are 0, and the list may match
	 * views to ids across data changes on that basis.
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Lets the list treat the week-grid child as selectable; clicks on individual days are handled
	 * by the listeners set in getChildView.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Holder for a group header; only the title view is kept.
	 */
	class ViewHodler {
		TextView title;
	}
	
	/**
	 * Holder for one week row, stored as the row view's tag. For each weekday, Img is the measure
	 * mark, LeftImg and RightImg are the side strips of the range band, Lay is the cell that
	 * carries the CalendarItem tag and click listener, and Tv is the label.
	 */
	class ViewHolderChild {
		/**
		 * Sunday's views, from sun_img, sun_left_img, sun_right_img, sun_layout and sun_tv.
		 */
		ImageView sunImg;
		ImageView sunLeftImg;
		ImageView sunRightImg;
		LinearLayout sunLay;
		TextView sunTv;
		/**
		 * Monday's views, from the mon_ ids.
		 */
		ImageView monImg;
		ImageView monLeftImg;
		ImageView monRightImg;
		LinearLayout monLay;
		TextView monTv;
		/**
		 * Tuesday's views, from the tues_ ids.
		 */
		ImageView tuesImg;
		ImageView tuesLeftImg;
		ImageView tuesRightImg;
		LinearLayout tuesLay;
		TextView tuesTv;
		/**
		 * Wednesday's views, from the wed_ ids.
		 */
		ImageView wedImg;
		ImageView wedLeftImg;
		ImageView wedRightImg;
		LinearLayout wedLay;
		TextView wedTv;
		/**
		 * Thursday's views, from the thur_ ids.
		 */
		ImageView thurImg;
		ImageView thurLeftImg;
		ImageView thurRightImg;
		LinearLayout thurLay;
		TextView thurTv;
		/**
		 * Friday's views, from the fri_ ids.
		 */
		ImageView friImg;
		ImageView friLeftImg;
		ImageView friRightImg;
		LinearLayout friLay;
		TextView friTv;
		/**
		 * Saturday's views, from the sat_ ids; slot 6 in each row map fills these.
		 */
		ImageView satImg;
		ImageView satLeftImg;
		ImageView satRightImg;
		LinearLayout satLay;
		TextView satTv;
	}

}
