/*
 * Base activity for screens that read a video payload from the launching intent and pass it to a
 * TestingPresenter, with a no-network panel whose refresh button reloads. The intent is checked
 * for a test payload first and then for a week payload, whose week index appears in the error
 * title. isShow records whether the activity is between onResume and onPause. On destroy the
 * presenter is released, and so is state held by the static download, sound and file-path helpers.
 */
package com.milaRio.burncamp;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.milaRio.burncamp.data.source.VideoRepository;
import com.milaRio.burncamp.fitnesstest.TestingContract;
import com.milaRio.burncamp.fitnesstest.TestingPresenter;
import com.milaRio.commonlibrary.activity.ElneriaActivity;
import com.milaRio.commonlibrary.entity.VideoElneriaEntity;
import com.milaRio.commonlibrary.util.BaseModUtils;
import com.milaRio.player.R;
import com.milaRio.player.extractor.download.FilePath;
import com.milaRio.player.extractor.download.ElneriaFileDownloader;
import com.milaRio.player.sound.SoundMakerFactory;
import com.milaRio.player.sound.SoundPoolFactory;

import java.io.Serializable;

public abstract class BaseBurnActivity extends ElneriaActivity implements TestingContract.View,View.OnClickListener {
    protected boolean isShow;
    private View rl_nonet;
    protected TestingPresenter presenter;
    /**
     * Stays 0 unless the intent carried a JumpWeekTrainEntity.
     */
    private int weekIndex;

    public boolean isShow(){
        return isShow;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter has to exist before loadData, which hands the payload to it; this activity
        // serves as its view.
        presenter = new TestingPresenter(this, new VideoRepository(this));
        loadData();
    }

    private void loadData() {
        // The test extra takes priority and the week extra is read only when it is absent. If
        // neither is present, nothing is loaded and no loading state is shown.
        Serializable data = getIntent().getSerializableExtra("intent_video_jumptest");
        if (data == null) {
            data = getIntent().getSerializableExtra("intent_video_jumpweek");
            if (data instanceof VideoElneriaEntity.JumpWeekTrainEntity) {
                weekIndex = ((VideoElneriaEntity.JumpWeekTrainEntity) data).weekIndex;
            }
        }
        if (data != null) {
            showLoading();
            presenter.loadData(data);
        }
    }

    @Override
    protected void initViews() {
        // refreshError and hideError rely on the panel found here, so they must not run before
        // initViews.
        rl_nonet = findViewById(R.id.rl_nonet);
        TextView result_error = (TextView) findViewById(R.id.tv_nonet);
        result_error.setText(getString(R.string.error_result_nonet));
        findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that isFastDoubleClick reports as a quick repeat are ignored, so rapid taps
                // do not start overlapping reloads.
                if (BaseModUtils.isFastDoubleClick()) {
                    return;
                }
                loadData();
            }
        });
    }

    @Override
    protected void initController() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initEvents() {

    }

    public void refreshError() {
        refreshError(false);
    }

    /**
     * With needTitleRefresh, the title bar is shown and the week index is formatted into
     * v_error_title; for example, weekIndex 3 inserts "3".
     */
    public void refreshError(boolean needTitleRefresh) {
        rl_nonet.setVisibility(View.VISIBLE);
        if (needTitleRefresh) {
            findViewById(R.id.title_layout).setVisibility(View.VISIBLE);
            TextView textMiddle = (TextView) findViewById(R.id.title_middle);
            textMiddle.setText(getString(R.string.v_error_title, String.valueOf(weekIndex)));
        }
    }

    public void hideError() {
        rl_nonet.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isShow = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isShow = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destory();
        }
        // These static helpers hold state shared beyond this instance, so it is cleared or
        // released when the activity is destroyed.
        ElneriaFileDownloader.clearAll();
        SoundPoolFactory.release();
        SoundMakerFactory.release();
        FilePath.release();
    }
}
