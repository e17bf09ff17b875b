/*
 * Carries the result of one S3 data fetch: timeline entries, body-index records to delete, and
 * baby-data timeline entries to delete or update, plus flags telling the caller whether the
 * database timeline needs updating. Every list starts null and every flag starts false, so a
 * getter returns null for any list that was never set.
 */
package com.milaRio.model.dynamic;

import java.util.ArrayList;

public class S3DataEntity {

	/**
	 * Setters store the given list reference, so later changes the caller makes show through the
	 * getters.
	 */
	private ArrayList<TimeLineEntity> s3DataList = null;
	private ArrayList<BodyIndexEntity> deleteBodyInextList = null;
	private ArrayList<TimeLineEntity> deleteBabyDataTimelineList = null;
	private ArrayList<TimeLineEntity> updateBabyDataTimelineList = null;
	private boolean flag = false;
	// 一次返回的s3数据，如果信息全部来源于体组成，则需要更新数据库时间线，hasNewBodyIndex就为true
	private boolean hasNewBodyIndex = false;
	// 一次返回的s3数据，如果有删除体组成数据的信息，则需要更新数据库时间线，hasDeleteBodyIndex就为true
	private boolean hasDeleteBodyIndex = false;

	public boolean isHasNewBodyIndex() {
		return hasNewBodyIndex;
	}

	public void setHasNewBodyIndex(boolean hasNewBodyIndex) {
		this.hasNewBodyIndex = hasNewBodyIndex;
	}

	public boolean isHasDeleteBodyIndex() {
		return hasDeleteBodyIndex;
	}

	public void setHasDeleteBodyIndex(boolean hasDeleteBodyIndex) {
		this.hasDeleteBodyIndex = hasDeleteBodyIndex;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public ArrayList<TimeLineEntity> getS3DataList() {
		return s3DataList;
	}

	/**
	 * The parameter differs from the field only in case, so the assignment needs no this.
	 */
	public void setS3DataList(ArrayList<TimeLineEntity> s3dataList) {
		s3DataList = s3dataList;
	}

	public ArrayList<BodyIndexEntity> getDeleteBodyInextList() {
		return deleteBodyInextList;
	}

	public void setDeleteBodyInextList(ArrayList<BodyIndexEntity> deleteBodyInextList) {
		this.deleteBodyInextList = deleteBodyInextList;
	}

	public ArrayList<TimeLineEntity> getDeleteBabyDataTimelineList() {
		return deleteBabyDataTimelineList;
	}

	public void setDeleteBabyDataTimelineList(ArrayList<TimeLineEntity> deleteBabyDataTimelineList) {
		this.deleteBabyDataTimelineList = deleteBabyDataTimelineList;
	}

	public ArrayList<TimeLineEntity> getUpdateBabyDataTimelineList() {
		return updateBabyDataTimelineList;
	}

	public void setUpdateBabyDataTimelineList(ArrayList<TimeLineEntity> updateBabyDataTimelineList) {
		this.updateBabyDataTimelineList = updateBabyDataTimelineList;
	}

}
