/*
 * A callback contract that lets the producer of the dynamic feed's data push updates to an
 * implementer. The updates cover weight and goal values, body measurements, baby data, tags, tool
 * and milestone entries, loading state, and edits to the timeline list. Every member except
 * getDynListData is a void notification. getDynListData is the only way for a caller to read back
 * the current TimeLineEntity list, the same element type that replaceDynListData and
 * onRemoveAndAddTips accept. An implementer must supply every member, since none has a default
 * body.
 */
package com.milaRio.widget.dynamic;

import com.milaRio.model.dynamic.BabyBigTagModel;
import com.milaRio.model.dynamic.BigTagModel;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.dynamic.BodyMeasureEntity;
import com.milaRio.model.dynamic.ChallengeToolEntity;
import com.milaRio.model.dynamic.DynBabyDataEntity;
import com.milaRio.model.dynamic.DynListDataEntity;
import com.milaRio.model.dynamic.DynTrendEntity;
import com.milaRio.model.dynamic.LandmarkIconEntity;
import com.milaRio.model.dynamic.TimeLineEntity;
import com.milaRio.model.dynamic.ToolBurnEntity;
import com.milaRio.model.dynamic.WeightMeasuredDataBin;
import com.milaRio.model.dynamic.WeightRecordEntity;

import java.util.ArrayList;

public interface DynamicDataChangedListener{
	

	
	/**刷新体重显示***/
	void refrashShowWeight(boolean refreshAgain);

	
	/***获取目标***/
	void onGoalChanged(float targetKg,float nowKg);
	
	/***顶部称重的数据***/
	void onTopWeightChanged(WeightMeasuredDataBin WeightEntity) ;
	
	/**给底部list赋值**/
	void onListViewDataChanged(DynListDataEntity BodyMeasureEntity);

	void onBodyMeasureMessage(String info);
	/**给趋势线图赋值**/
	void onTrendDataChange(DynTrendEntity BodyMeasureEntity);

	/**给具体数值的那个动态控件赋值**/
	void onBodyMeasureDataChange(BodyMeasureEntity BodyMeasureEntity);
	
	/**给大标签赋值**/
	void onBigTagsDataChange(BigTagModel BigTagModel) ;
	
	/**宝宝大，小图标赋值**/
	void onBabyBigTagsDataChange(BabyBigTagModel BabyBigTagModel) ;

	/**宝宝顶部数据赋值**/
	void onBabyTopDataChanged(DynBabyDataEntity BabyTopEntity);

	void refreshTools();

	void forceBindPhone(int width);

	void changeToDynamic();

	void startLoading(int day);

	void stopLoading();

	void onheadPortraitChanged(String information);

	/**提示框删除回调**/
	void deleteTipsCallback(String tipsType);

	void refreshDecorateView();

	/**称重完成**/
	void weightComplete();
	/**运动显示或者隐藏**/
	void onOpenStepOrClosedStep();

	void firstNormalWeightNotify(int visible);

	void refreshWightTabImg();

	void isLoadingBodyInexData(boolean isloading);
	
	/**
	 * Takes the same ArrayList<Integer> type that removeItem and onRemoveAndAddTips use for their
	 * index lists, together with a single index and a single entity.
	 */
	void moveOneItem(int Index,DynListDataEntity tempEntity,ArrayList<Integer> bodyMeasureObj);
	
	/**添加一条**/
	void addOneItem(DynListDataEntity tempEntity);
	
	/**删除记录和bodypeasureobj**/
	void removeItem(ArrayList<Integer> removeIndexList);
	
	/**删除记录，bodypeasureobj和文字标签显示**/
	void onRemoveAndAddTips(TimeLineEntity timeLineEntity,ArrayList<Integer> removeIndexList,int updateindex);
	
	/**加载更多显示**/
	void addMoreItemNotify();
	
	void clearDynData();
	
	/**刷新某一条数据**/
	void onRefreshOneItem(int index);
	
	/**
	 * Receives a whole ArrayList<TimeLineEntity>, the same type that getDynListData returns.
	 */
	void replaceDynListData(ArrayList<TimeLineEntity> data);
	void onRefreshDyn(int difference);
	/**健康报告引导提醒**/
	void showHealthReportGuideNotify();
	/**
	 * The public modifier here and on the members below changes nothing, since every interface
	 * member is public anyway.
	 */
	public ArrayList<TimeLineEntity> getDynListData();
	/*** 通知动态添加对应的工具*/
	public void notifyBurnTool(ToolBurnEntity sublistToolbean);
	/*** 通知动态更改热量*/
	public void notifyChangedTool(ChallengeToolEntity sublistToolbean);	/*** 通知动态更新里程配置*/
	public void notifyMilestone(LandmarkIconEntity landmarkbean);
	/*** 弹出相关的提示 */
	public void showFeelDialog(BodyIndexEntity resualt);
	/*** 更新步数数据*/
	public void refreshPedometerData(String times);
	/*** 更新体重记录*/
	public void refreshWeightRecord(WeightRecordEntity entity);

}
