/*
 * Thin data source that hands loading and saving of play lists to an extractor from DataFactory,
 * using the context passed at construction.
 */
package com.milaRio.burncamp.data.source;

import android.content.Context;

import com.milaRio.player.extractor.DataFactory;
import com.milaRio.player.model.DataEntity;
import com.milaRio.player.model.PlayListEntity;

public class LocalDataSource {
    private Context context;
    private long roleId;

    public LocalDataSource(Context context) {
        this.context = context;
        roleId = 123;
    }

    public PlayListEntity loadData(DataEntity entity) {
        // An extractor is requested from DataFactory on every call rather than kept.
        return DataFactory.createDataExtractor().extract(context, entity);
    }


    public void saveTestData(PlayListEntity entity) {
        DataFactory.createDataExtractor().saveData(context, entity);
    }
}
