package com.milaRio.player.extractor;

import android.content.Context;

import com.milaRio.player.model.DataEntity;
import com.milaRio.player.model.PlayListEntity;

/***
 * 数据提取接口
 */
public interface DataExtractor {

    //执行数据提取动作
    PlayListEntity extract(Context context, DataEntity entity);

    //保存数据
    void saveData(Context context, PlayListEntity entity);

    //清理
    void release();
}
