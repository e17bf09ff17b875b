/*
 * Implements DataExtractor as a lazily created singleton: the nested holder class builds the
 * single instance when getInstance first touches it, and the private constructor keeps other code
 * from creating more.
 */
package com.milaRio.player.extractor;

import android.content.Context;

import com.milaRio.player.model.DataEntity;
import com.milaRio.player.model.PlayListEntity;

/**
 * 本地json 数据提取对象
 */
public class JsonExtractor implements DataExtractor {

    private JsonExtractor() {
    }

    private static class InstanceHolder {
        private static JsonExtractor extractor = new JsonExtractor();

    }

    public static JsonExtractor getInstance() {
        return InstanceHolder.extractor;
    }


    @Override
    public PlayListEntity extract(Context context, DataEntity entity) {
        return null;
    }

    private boolean check(PlayListEntity entity) {
        return true;
    }

    @Override
    public void saveData(Context context, PlayListEntity entity) {

    }

    @Override
    public void release() {
    }
}
