package com.milaRio.model.dynamic;

import com.milaRio.model.settings.RanZhiYingEntity;

import java.util.ArrayList;

/**
 * 养身房背景的实体
 */
public class ToolBurnEntity {

	/**
	 * Public-field holder; list and mRanzhiyingEntity start null.
	 */
	public int mNum;

	public int mIcon;

	public String mshowName;
	/** 运动详情及次数 单位次 */
	public String sportContent;

	/** 显示底部日志的内容 */
	public String mContent;

	/** 日志发布的时间 */
	public String mTime;

	/** 日志对应的链接 */
	public String mLinkUrl;

	/** 显示的是 微营养还是 体验营 */
	public boolean isShow;

	/** 显示的营的类型 */
	public int isShowCampOrOpenCamp;

	/** 跳转的H5的url地址,对应的是 4营 */
	public String checkInUrl;

	/** 跳转的H5的url地址，对应的是 1 营 */
	public String campUrl;

	/** 跳转的H5的url地址，对应的底部的左边 */
	public String campLeftUrl;

	/** 营的类型 */
	public String campType;

	/** 营的id */
	public int campId;

	/** 连续打卡的次数 */
	public int ifCheckIn;

	/** 打卡的中间状态 */
	public int weekIndex;

	/** 运动的百分比也就是进度等 */
	public int sportPercent;

	/** 对应的运动类型 */
	public int sportType;

	/** 存储运动里程碑的集合 */
	public ArrayList<CheckInEntity> list;

	/** 燃脂营的实体 */
	public RanZhiYingEntity mRanzhiyingEntity;

}
