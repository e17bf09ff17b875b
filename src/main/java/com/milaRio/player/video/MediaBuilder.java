package com.milaRio.player.video;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.milaRio.player.extractor.download.FilePath;
import com.milaRio.player.model.ActionEntity;
import com.milaRio.player.model.PlayListEntity;

import java.util.ArrayList;

/**
 * 由本地视频文件生成播放源
 */
public class MediaBuilder implements IMediaBuilder {

    private final Context context;

    public MediaBuilder(Context context) {
        this.context = context;
    }

    public MediaSource buildMediaSource(Uri uri) {
        return new ExtractorMediaSource(uri);
    }

    /**
     * 当天的视频：每个动作的视频连播 组数×每组遍数 次，每一遍是一个区间(与 MetadataMaker 的区间一致)
     */
    @Override
    public MediaSource createMedia(PlayListEntity listEntity) {
        ArrayList<MediaSource> sources = new ArrayList<>();
        PlayListEntity.DayEntity dayEntity = listEntity.getCurrentDayEntity();
        if (dayEntity != null) {
            for (ActionEntity action : dayEntity.actionEntities) {
                int windows = action.group * action.count;
                if (windows > 0) {
                    MediaSource source = buildMediaSource(FilePath.urlToUri(context, action.vedioUrl));
                    sources.add(new LoopingMediaSource(source, windows));
                }
            }
        }
        return new ConcatenatingMediaSource(sources.toArray(new MediaSource[sources.size()]));
    }
}
