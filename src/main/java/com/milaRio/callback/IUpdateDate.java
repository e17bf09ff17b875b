package com.milaRio.callback;

import com.milaRio.model.dynamic.PedometerDataEntity;

/**
 * 刷新数据回调
 */

public interface IUpdateDate {
    /**
     * 通过开始时间，结束时间，单位类型重新获取当前图表数据
     *
     * @param startDate  开始时间
     * @param endDate    结束时间
     * @param unitMeasure 单位类型
     */
    void changeTimeByChartView(long startDate, long endDate, int unitMeasure);

    /**
     * 处理步行顶部弹窗
     *
     * @param pedometerDataEntity 计步数据实体类
     */
    void handlerWalkTopPopup(PedometerDataEntity pedometerDataEntity);
}
