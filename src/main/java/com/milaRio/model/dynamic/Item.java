/*
 * Serializable row for a sectioned, expandable list. It holds a row type mirrored into a view
 * type, section and list positions, a timestamp with its "HH:mm" text, a time-of-day tag drawable,
 * content, a local id, and expand state with two heights. setType and
 * setTypeAndSectionPositionAndListPosition keep type and viewType equal, while setViewType changes
 * only viewType. Callers shift positions by one with the add and reduce methods.
 */
package com.milaRio.model.dynamic;

import com.milaRio.R;
import com.milaRio.commonlibrary.util.DateUtils;

import java.io.Serializable;

public class Item implements Serializable{
	private static final long serialVersionUID = 1L;
	
	
	/**
	 * No bounds checks, so reducing can drive these below zero.
	 */
	protected int sectionPosition;
	protected int listPosition;
	
	protected long time;
	/**
	 * Empty until setTime or setTimeStr is called; setTime overwrites any earlier setTimeStr
	 * value.
	 */
	protected String timeStr = "";
	
	/**
	 * Drawable resource id chosen by setTip_time_tag_src; it is 0 until that runs.
	 */
	protected int tip_time_tag_src;
	
	protected int type;
	
	private int viewType;
	
	private long date;

	private String content;
	
	private long localId;
	
	private long local_time;
	
	private String dateTime;
	
	private int mCollapsedHeight;
	/**
	 * Only stored and returned; nothing here measures these heights.
	 */
	private int mExpandedHeight;
	
	private boolean mIsExpanded = false;

	public Item() {

	}

	
	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}
	
	public void setDate(String date){
		// A non-numeric or null string throws NumberFormatException.
		this.date = Long.parseLong(date);
	}
	
	public String getContent()
	{
		return content;
	}
	
	public void setContent(String content)
	{
		this.content = content;
	}
	
	public long getLocal_time(){
		return local_time;
	}
	
	public void setLocal_time(long local_time){
		this.local_time = local_time;
	}
	
	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}
	
	public void setTypeAndSectionPositionAndListPosition(int type, int section_position,int list_position){
		this.type = type;
		// Mirrors type into viewType, so a viewType set earlier by setViewType is replaced.
		this.viewType = type;
		sectionPosition = section_position;
		listPosition = list_position;
	}
	
	public void setLocalId(long localId){
		this.localId = localId;
	}
	
	public long getLocalId(){
		return localId;
	}
	
	public void setViewType(int viewType){
		this.viewType = viewType;
	}
	
	public int getViewType(){
		return viewType;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
		// Derives timeStr right away, so the two stay in step unless setTimeStr is called
		// afterwards.
		timeStr = DateUtils.changeTimeStampToFormatTime(time,"HH:mm");
	}
	
	public void setTimeStr(String timeStr){
		this.timeStr = timeStr;
	}
	
	public String getTimeStr() {
		return timeStr;
	}

	public void setType(int type) {
		this.type = type;
		this.viewType = type;
	}

	public int getType() {
		return type;
	}

	public int getTip_time_tag_src() {
		return tip_time_tag_src;
	}

	// 按时间戳所在的小时选择时段标签图
	public void setTip_time_tag_src(long timeStamp) {
		int hour = DateUtils.getHourByTimestamp(timeStamp);
		// Hours 0–3 use tag 1, 4–10 tag 2, 11–15 tag 3, 16–19 tag 4 and 20–23 tag 5; for example
		// 14:30 gives hour 14 and tag 3.
		if (hour < 4) {
			tip_time_tag_src = R.drawable.dy_cell_time_tag_1;
		} else if (hour < 11) {
			tip_time_tag_src = R.drawable.dy_cell_time_tag_2;
		} else if (hour < 16) {
			tip_time_tag_src = R.drawable.dy_cell_time_tag_3;
		} else if (hour < 20) {
			tip_time_tag_src = R.drawable.dy_cell_time_tag_4;
		} else {
			tip_time_tag_src = R.drawable.dy_cell_time_tag_5;
		}

	}
	
	public int getSectionPosition(){
		return sectionPosition;
	}
	
	public int getListPosition(){
		return listPosition;
	}
	
	public void addSectionPosition(){
		sectionPosition ++;
	}
	
	public void addListPosition(){
		listPosition ++;
	}
	
	public void reduceSectionPosition(){
		sectionPosition--;
	}
	
	public void reduceListPosition(){
		listPosition--;
	}
	
	public boolean isExpanded() {
		return mIsExpanded;
	}

	public void setExpanded(boolean mIsExpanded) {
		this.mIsExpanded = mIsExpanded;
	}


	public int getCollapsedHeight() {
		return mCollapsedHeight;
	}


	public void setCollapsedHeight(int mCollapsedHeight) {
		this.mCollapsedHeight = mCollapsedHeight;
	}


	public int getExpandedHeight() {
		return mExpandedHeight;
	}


	public void setExpandedHeight(int mExpandedHeight) {
		this.mExpandedHeight = mExpandedHeight;
	}

	
	
}
