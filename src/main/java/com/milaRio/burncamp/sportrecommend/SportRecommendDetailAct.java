/*
 * Shows one training action at a time with its name, purpose and point and remark notes, plays its
 * video on a texture view, and lets the user step forward through a list of actions. The intent
 * supplies a starting index, a parcelable description shown at once, and a JSON list string. A
 * background thread passes that string to SportRecommendController and also sets up the player's
 * sound pool. The controller reports back through MyHandler, whose success message calls
 * parseListSuccess; that method picks the current action and asks the player to prepare it.
 * PlayerBuilder callbacks and the click handler then switch which of the play, stop, replay, next
 * and refresh controls are visible, and clicks, the back key and playback end report elapsed
 * preview and playback seconds to statistics.
 */
package com.milaRio.burncamp.sportrecommend;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milaRio.commonlibrary.activity.ElneriaActivity;
import com.milaRio.commonlibrary.router.DataGetter;
import com.milaRio.commonlibrary.util.BaseModUtils;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.commonlibrary.util.TextUtils;
import com.milaRio.player.R;
import com.milaRio.player.model.ActionEntity;
import com.milaRio.player.util.StatisticsUtils;
import com.milaRio.player.video.PlayerBuilder;

import java.lang.ref.WeakReference;

public class SportRecommendDetailAct extends ElneriaActivity implements View.OnClickListener, PlayerBuilder.PlayCallback {
    private TextView title, titleLeft, videoReplayText, videoName, videoPurpose, refreshBtn, videoNext;
    private LinearLayout explainLayout, videoReplay, videoStop, videoPlay;
    private MyHandler handler;
    private SportRecommendController controller;
    /**
     * Parsed actions keyed by index; stays null until parseListSuccess runs, so anything reading
     * it must wait for the parse result.
     */
    private SparseArray<ActionEntity> data;
    /**
     * Key into data: it starts from the intent extra, is reset to 0 in parseListSuccess when out
     * of range, and is incremented by the next button.
     */
    private int currentIndex;
    private ActionEntity currentAction;
    private PlayerBuilder player;
    private ImageView loadingView;
    private AnimationDrawable loadingAnimation;
    private View maskingOutView;
    /**
     * Millisecond timestamp used to compute playback seconds; set on play and replay, set to 0 on
     * next.
     */
    private long startVideoPlayTime;
    private long startPreviewTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentLayout(R.layout.activity_sport_recommend_detail);
        // The handler must exist before initController, because the controller is built with it.
        handler = new MyHandler(this);
        setTitle();
        initViews();
        initEvents();
        initController();
        initData();

        // Preview timing starts only after all setup, including starting the background parse, has
        // been kicked off.
        startPreviewTime = System.currentTimeMillis();
    }

    @Override
    protected void setTitle() {
        ((RelativeLayout) findViewById(R.id.title_layout)).setBackgroundResource(R.color.sport_recommend_bg);
        titleLeft = (TextView) findViewById(R.id.title_left);
        titleLeft.setBackgroundResource(R.drawable.icon_back_white);
        titleLeft.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title_middle);
        TextUtils.setTypeface(this, title, "Medium.otf");
        findViewById(R.id.title_right).setVisibility(View.GONE);
    }

    @Override
    protected void initViews() {
        videoName = (TextView) findViewById(R.id.video_name);
        videoPurpose = (TextView) findViewById(R.id.video_purpose);

        videoPlay = (LinearLayout) findViewById(R.id.video_play);
        videoReplay = (LinearLayout) findViewById(R.id.video_replay);
        videoStop = (LinearLayout) findViewById(R.id.video_stop);
        videoNext = (TextView) findViewById(R.id.video_next);

        TextView videoPlayText = (TextView) findViewById(R.id.video_play_text);
        videoReplayText = (TextView) findViewById(R.id.video_replay_text);
        TextView videoStopText = (TextView) findViewById(R.id.video_stop_text);
        TextUtils.setTypeface(this, videoName, "Medium.otf");
        TextUtils.setTypeface(this, videoPurpose, "Medium.otf");
        TextUtils.setTypeface(this, videoPlayText, "Medium.otf");
        TextUtils.setTypeface(this, videoReplayText, "Medium.otf");
        TextUtils.setTypeface(this, videoStopText, "Medium.otf");
        TextUtils.setTypeface(this, videoNext, "Medium.otf");

        explainLayout = (LinearLayout) findViewById(R.id.explain);

        maskingOutView = findViewById(R.id.masking_out_view);
        loadingView = (ImageView) findViewById(R.id.loading);
        refreshBtn = (TextView) findViewById(R.id.refresh);
        // The loading view's background must be an AnimationDrawable or this cast throws; the
        // spinner runs until onPrepare or onDownloadFail stops it.
        loadingAnimation = (AnimationDrawable) loadingView.getBackground();
        loadingAnimation.start();

        initVideo();
    }

    private void initVideo() {
        TextureView video = (TextureView) findViewById(R.id.video);
        // The player is built with the application context and reports prepare, play and failure
        // events back to this activity through PlayCallback.
        player = new PlayerBuilder(getApplication());
        player.setTextureView(video);
        player.setPlayCallback(this);
    }

    @Override
    protected void initEvents() {
        videoPlay.setOnClickListener(this);
        videoReplay.setOnClickListener(this);
        videoStop.setOnClickListener(this);
        videoNext.setOnClickListener(this);
        refreshBtn.setOnClickListener(this);
    }

    @Override
    protected void initController() {
        controller = new SportRecommendController(handler, getApplicationContext());
    }

    @Override
    protected void initData() {
        // Without the extra, the index defaults to 0.
        currentIndex = getIntent().getIntExtra("currentIndex", 0);

        // 显示动作介绍
        ActionDescriptionModel descriptionModel = getIntent().getParcelableExtra("description");
        // These values fill the page while the list is parsed; refreshView later overwrites them
        // with the chosen ActionEntity's fields.
        title.setText(descriptionModel.getActionName());
        videoName.setText(descriptionModel.getActionName());
        videoPurpose.setText(descriptionModel.getPurpose());
        refreshExplainLayout(descriptionModel.getRemark(), descriptionModel.getPoints());

        final String jsonStr = getIntent().getStringExtra("actionList");
        // JSON parsing and sound-pool setup run off the main thread; the parsed list comes back
        // only through the handler's success message.
        new Thread(new Runnable() {
            @Override
            public void run() {
                player.initSoundPool(getApplication());
                controller.parserList(jsonStr);
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        // A click is ignored when the utility reports it as a repeat within 500 ms, which keeps a
        // double tap from running a branch twice.
        if (BaseModUtils.isFastDoubleClick(500)) {
            return;
        }

        if (v == titleLeft) {
            // Elapsed milliseconds divided by 1000 give whole seconds, truncated; for example,
            // 12,345 ms is reported as 12.
            StatisticsUtils.statisticsPreviewActionOnTodayTraining((System.currentTimeMillis() - startPreviewTime) / 1000,
                    title.getText().toString(), 1);
            finish();

        } else if (v == videoPlay) {
            maskingOutView.setVisibility(View.GONE);
            videoPlay.setVisibility(View.GONE);
            videoStop.setVisibility(View.VISIBLE);
            // The play control is shown only from onPrepare, so currentAction has already been set
            // and prepared when this runs.
            player.play(currentAction);

            startVideoPlayTime = System.currentTimeMillis();
            // The current action's id is sent as a string with the statistics call.
            DataGetter.getInstance().statistics(290000, 290009, 1, String.valueOf(currentAction.id));

        } else if (v == videoStop) {
            maskingOutView.setVisibility(View.VISIBLE);
            videoStop.setVisibility(View.GONE);
            videoReplay.setVisibility(View.VISIBLE);
            videoReplayText.setText(R.string.sport_recommend_detail_replay);
            // After a stop, the replay control uses restart, not play, to start again.
            player.stop();

            StatisticsUtils.statisticsStartTodayTraining((System.currentTimeMillis() - startVideoPlayTime) / 1000,
                    title.getText().toString(), 3);

        } else if (v == videoReplay) {
            startVideoPlayTime = System.currentTimeMillis();
            maskingOutView.setVisibility(View.GONE);
            videoReplay.setVisibility(View.GONE);
            videoStop.setVisibility(View.VISIBLE);
            player.restart();

        } else if (v == videoNext) {
            // Clearing the play timestamp means the back key's playback duration for a new action
            // counts from the epoch, unless play or replay sets it again.
            startVideoPlayTime = 0;

            StatisticsUtils.statisticsPreviewActionOnTodayTraining((System.currentTimeMillis() - startPreviewTime) / 1000, title.getText().toString(), 2);

            maskingOutView.setVisibility(View.VISIBLE);
            videoReplayText.setText(R.string.sport_recommend_detail_replay);
            // The next control is clickable only when currentIndex is below data.size() - 1, as
            // set in onPrepare; with 3 actions, index 1 can advance to 2, but at index 2 it is
            // disabled.
            ++currentIndex;
            currentAction = data.get(currentIndex);
            // Every control is hidden and the spinner is shown until onPrepare reports the new
            // action's source ready.
            loadingView.setVisibility(View.VISIBLE);
            loadingAnimation.start();
            videoNext.setVisibility(View.GONE);
            videoPlay.setVisibility(View.GONE);
            videoStop.setVisibility(View.GONE);
            videoReplay.setVisibility(View.GONE);
            refreshView();

        } else if (v == refreshBtn) {
            refreshBtn.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            loadingAnimation.start();
            // Retries preparing the same action after onDownloadFail showed the refresh button.
            player.prepareSource(currentAction);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released and cleared here, so later lifecycle calls must not assume it is
        // still usable.
        if (player != null) {
            player.release();
            player = null;
        }
        // Clearing the weak reference makes handleMessage skip any late parse result, and removing
        // callbacks drops a pending delayed finish.
        handler.reference = null;
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key reports both preview and playback seconds, then defers to the default
        // handling, which closes the activity.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            StatisticsUtils.statisticsPreviewActionOnTodayTraining((System.currentTimeMillis() - startPreviewTime) / 1000,
                    title.getText().toString(), 1);
            StatisticsUtils.statisticsStartTodayTraining((System.currentTimeMillis() - startVideoPlayTime) / 1000, title.getText().toString(), 1);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Playback pauses whenever the activity is no longer visible.
        player.pause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Resume is tied to onRestart, so it runs only when returning from a stopped state, not on
        // first start.
        player.resume();
    }

    @Override
    public void onDownloadFail(String msg) {
        // On a failed download the spinner stops and only the refresh control is offered; a
        // message is toasted when one is given.
        loadingView.setVisibility(View.GONE);
        loadingAnimation.stop();
        refreshBtn.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(msg)) {
            ElneriaToast.showBlackToast(this, msg);
        }
    }

    @Override
    public void onPrepare() {
        loadingAnimation.stop();
        loadingView.setVisibility(View.GONE);
        videoNext.setVisibility(View.VISIBLE);
        // For example, with 4 actions the next control is clickable at indices 0 to 2 and greyed
        // out at index 3.
        if (currentIndex < data.size() - 1) {
            videoNext.setClickable(true);
        } else {
            videoNext.setClickable(false);
            videoNext.setTextColor(getResources().getColor(R.color.sport_recommend_detail_next_not_click));
        }
        videoPlay.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPlayFinish() {
        StatisticsUtils.statisticsStartTodayTraining((System.currentTimeMillis() - startVideoPlayTime) / 1000,
                title.getText().toString(), 4);
        maskingOutView.setVisibility(View.VISIBLE);
        videoStop.setVisibility(View.GONE);
        // Natural completion uses the replay-again text, while stop and next set the plain replay
        // text.
        videoReplayText.setText(R.string.sport_recommend_detail_replay_again);
        videoReplay.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPlayError(String msg) {
        if (!android.text.TextUtils.isEmpty(msg)) {
            ElneriaToast.showBlackToast(this, msg);
            // The 300 ms delay lets the toast appear before the activity closes; with no message
            // it closes immediately.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 300);

        } else {
            finish();
        }
    }

    /**
     * Runs on the main thread through MyHandler, so view updates here are allowed.
     */
    public void parseListSuccess(SparseArray<ActionEntity> list) {
        data = list;
        // An index past the end falls back to the first action; for example, index 5 with a list
        // of 3 becomes 0.
        currentIndex = currentIndex >= list.size() ? 0 : currentIndex;
        currentAction = list.get(currentIndex);
        refreshView();
    }

    /**
     * The title, name, purpose and notes are redrawn before prepareSource, whose result arrives
     * later through onPrepare or onDownloadFail.
     */
    private void refreshView() {
        title.setText(currentAction.name);
        videoName.setText(currentAction.name);
        videoPurpose.setText(currentAction.purpose);
        refreshExplainLayout(currentAction.remark, currentAction.points);
        player.prepareSource(currentAction);
    }

    private void refreshExplainLayout(String remark, String points) {
        // The layout is cleared first so that switching actions replaces the notes instead of
        // stacking them.
        explainLayout.removeAllViews();
        if (!TextUtils.isEmpty(points)) {
            explainLayout.addView(createContentTitleView(getResources().getString(R.string.sport_recommend_detail_points)));
            // Each newline-separated line becomes its own bulleted row under the section title;
            // points are added before remarks.
            String[] pointList = points.split("\n");
            if (pointList != null && pointList.length > 0) {
                for (int i = 0; i < pointList.length; i++) {
                    explainLayout.addView(createContentView(pointList[i]));
                }
            }
        }
        if (!TextUtils.isEmpty(remark)) {
            explainLayout.addView(createContentTitleView
                    (getResources().getString(R.string.sport_recommend_detail_remark)));
            String[] remarkList = remark.split("\n");
            if (remarkList != null && remarkList.length > 0) {
                for (int i = 0; i < remarkList.length; i++) {
                    explainLayout.addView(createContentView(remarkList[i]));
                }
            }
        }
    }

    /**
     * Builds a section heading: bold text with the larger title top margin, placed before a group
     * of bullet rows.
     */
    private TextView createContentTitleView(String value) {
        TextView textView = new TextView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, getResources()
                        .getDimensionPixelSize(R.dimen.sport_recommend_detail_explain_title_margin_top),
                0, 0);
        textView.setLayoutParams(layoutParams);
        textView.setText(value);
        textView.setTextColor(getResources().getColor(R.color.sport_recommend_item_point_content_color));
        textView.setTextSize(14);
        TextPaint tp = textView.getPaint();
        tp.setFakeBoldText(true);
        TextUtils.setTypeface(this, textView, "Medium.otf");
        return textView;
    }

    private TextView createContentView(String value) {
        TextView textView = new TextView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, getResources()
                        .getDimensionPixelSize(R.dimen.sport_recommend_detail_explain_content_margin_top),
                0, 0);
        textView.setLayoutParams(layoutParams);
        textView.setTextColor(getResources().getColor(R.color.sport_recommend_item_point_content_color));
        textView.setTextSize(14);
        // Prefixes a bullet character so each line reads as a list item.
        textView.setText("\u2022 " + value);
        TextUtils.setTypeface(this, textView, "Medium.otf");
        return textView;
    }

    /**
     * A static nested handler holding only a weak reference does not keep the activity alive while
     * a parse message is still queued.
     */
    public static class MyHandler extends Handler {
        public static final int WHAT_PARSER_SUCCESS = 1;
        public static final int WHAT_PARSER_FAIL = 2;
        private WeakReference<SportRecommendDetailAct> reference;

        public MyHandler(SportRecommendDetailAct activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The message is dropped if the activity was collected or onDestroy cleared the
            // reference.
            if (reference != null && reference.get() != null) {
                switch (msg.what) {
                    case WHAT_PARSER_SUCCESS:
                        // Only the success code is acted on; the message object is expected to
                        // carry the parsed list.
                        reference.get().parseListSuccess((SparseArray) msg.obj);
                        break;
                }
            }
        }
    }
}
