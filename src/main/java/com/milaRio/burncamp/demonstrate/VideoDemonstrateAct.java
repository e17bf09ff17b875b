/*
 * Shows a series of demonstration videos one at a time, each with its name, an HTML explanation
 * and a position label, and lets the user step backward and forward. onCreate sets up the views
 * and listeners, reads a VideoDemonstratePacket from the launching Intent, creates the player and
 * then renders the packet's current index. That index is the shared state: the next and previous
 * buttons change it, and refreshView redraws and replays from it. Close, next, previous and back
 * each report the current video's name, an action code and whole seconds since the screen opened.
 */
package com.milaRio.burncamp.demonstrate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.milaRio.burncamp.data.demonstrate.VideoDemonstrateEntity;
import com.milaRio.burncamp.data.demonstrate.VideoDemonstratePacket;
import com.milaRio.commonlibrary.util.TextUtils;
import com.milaRio.player.R;
import com.milaRio.player.util.StatisticsUtils;
import com.milaRio.player.video.PlayerBuilder;

/**
 * VideoDemonstrateAct  视频演示
 */

public class VideoDemonstrateAct extends Activity implements View.OnClickListener  {

    /**
     * One key names both the Bundle extra and the Parcelable stored inside that Bundle.
     */
    public static final String BUNDLE_EXTRA_STR = "data";

    private VideoDemonstratePacket packet;
    private ImageView closeButton;
    private TextView videoName;
    private ImageView lastButton;
    private ImageView nextButton;
    private TextView pageIndex;
    private WebView webView;

    /**
     * Set once in onCreate, so statistics measures time on the whole screen, not on the current
     * video.
     */
    private long startTime;

    private PlayerBuilder play;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_demonstrate);
        startTime = System.currentTimeMillis();
        initView();
        initEvent();
        initData();
        refreshView();
    }

    private void initView() {
        closeButton = (ImageView) findViewById(R.id.close);
        videoName = (TextView) findViewById(R.id.video_name);
        TextUtils.setTypeface(this, videoName, "Bold.otf");
        lastButton = (ImageView) findViewById(R.id.last);
        nextButton = (ImageView) findViewById(R.id.next);
        pageIndex = (TextView) findViewById(R.id.position);
        TextUtils.setTypeface(this, pageIndex, "Medium.otf");
        webView = (WebView) findViewById(R.id.explain);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
    }

    private void initEvent() {
        closeButton.setOnClickListener(this);
        lastButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    private void initData() {

        Intent intent = getIntent();
        try {
            // Any failure here, such as a missing Bundle, is caught. That leaves packet null and
            // skips initVideo, so refreshView draws nothing and play stays null.
            packet = intent.getBundleExtra(BUNDLE_EXTRA_STR).getParcelable(BUNDLE_EXTRA_STR);
            initVideo(packet);
            // 设置居于顶层
            closeButton.bringToFront();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initVideo(VideoDemonstratePacket packet) {
        TextureView view = (TextureView) findViewById(R.id.video);
        play = new PlayerBuilder(this)
                .setTextureView(view);
    }

    private void refreshView() {
        if(packet!=null){
            refreshBottomButtonState();
            // Passes a 1-based position plus the total. For example, index 0 of 5 videos is passed
            // as 1 and 5.
            pageIndex.setText(getString(R.string.video_demonstrate_page_index, packet.getCurrentIndex() + 1, packet.getData().size()));

            // Range check before get, so an out-of-range index shows no video rather than
            // throwing.
            if (packet.getCurrentIndex() >= 0 && packet.getCurrentIndex() < packet.getData().size()) {
                VideoDemonstrateEntity dataBean = packet.getData().get(packet.getCurrentIndex());
                videoName.setText(dataBean.getVideoName());
                // Renders the entry's explanation text as UTF-8 HTML with no base URL.
                webView.loadDataWithBaseURL(null, dataBean.getExplains(), "text/html", "utf-8", null);

                String videoUrl = dataBean.getVideoUrl();
                // Every refresh starts playback of the selected entry's URL.
                play.play(videoUrl);
            }
        }
    }

    /**
     * Shows both buttons first, then hides at most one of them. At index 0 only the previous
     * button is hidden; at the last index the next button is hidden. With a single video, only the
     * previous button is hidden, because the first test wins.
     */
    private void refreshBottomButtonState() {
        lastButton.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);

        if (packet.getCurrentIndex() == 0) {
            lastButton.setVisibility(View.GONE);
        } else if (packet.getCurrentIndex() == packet.getData().size() - 1) {
            nextButton.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            // 关闭,统计放弃
            statistics(1);
            finish();
        } else if (v == nextButton) {
            // 下一组,统计下一组
            statistics(2);
            int index = packet.getCurrentIndex() + 1;
            // Clamps at the end. With 5 videos, moving from index 4 gives 5, which becomes 4.
            index = index >= packet.getData().size() ? packet.getData().size() - 1 : index;
            packet.setCurrentIndex(index);
            refreshView();
        } else if (v == lastButton) {
            // 上一组,统计上一组
            statistics(5);
            int index = packet.getCurrentIndex() - 1;
            // Clamps at the start, so going back from index 0 stays at 0.
            index = index < 0 ? 0 : index;
            packet.setCurrentIndex(index);
            refreshView();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (play != null) {
            play.release();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (play != null) {
            play.pause();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (play != null) {
            play.resume();
        }
    }

    private void statistics(int whichAction){
        long currentTime = System.currentTimeMillis();
        // Integer division drops the remainder, so 2,999 ms is reported as 2 seconds.
        long timeL = (currentTime -startTime)/1000;

        VideoDemonstrateEntity item = packet.getData().get(packet.getCurrentIndex());
        String name = item.getVideoName();
        //名称,点击按钮,预览时长
        StatisticsUtils.statisticsPreviewAction(name, whichAction, timeL);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // 按下返回键
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Back is reported with the same code 1 as the close button.
            statistics(1);
        }
        // The key still goes to the default handling afterwards.
        return super.onKeyDown(keyCode, keyEvent);
    }
}
