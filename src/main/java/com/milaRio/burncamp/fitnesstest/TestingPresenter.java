/*
 * Drives the fitness-test screen: it listens for play-list events, pushes each received list to
 * the view and, when the user taps start, either plays the day at once or downloads its files
 * first. The constructor registers with the shared NotifyUtils hub and destory unregisters and
 * stops the repository service, so each presenter needs one destory call. gotoPlay checks the
 * network and, off Wi-Fi, asks for confirmation before downLoad, whose callback moves the progress
 * bar and start label and starts playback when the download ends.
 */
package com.milaRio.burncamp.fitnesstest;

import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.milaRio.burncamp.BaseBurnActivity;
import com.milaRio.burncamp.data.source.VideoRepository;
import com.milaRio.commonlibrary.notify.NotifyEvent;
import com.milaRio.commonlibrary.notify.NotifyUtils;
import com.milaRio.commonlibrary.util.BaseDialogFactory;
import com.milaRio.commonlibrary.util.PhoneUtil;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.player.R;
import com.milaRio.player.model.PlayListEntity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class TestingPresenter implements TestingContract.Presenter, Observer {
    private final VideoRepository videoRepository;
    private final TestingContract.View view;
    /**
     * Becomes true once update has received a PlayListEntity; until then gotoPlay only asks the
     * repository to show loading.
     */
    boolean haveTestList;
    /**
     * Records whether the last received list was complete according to videoRepository.isComplete.
     */
    boolean haveAllData;

    public boolean isHaveTestList() {
        return haveTestList;
    }

    public TestingPresenter(TestingContract.View view, VideoRepository videoRepository) {
        this.view = view;
        this.videoRepository = videoRepository;
        // Must be paired with destory; otherwise the hub keeps calling update on this presenter.
        NotifyUtils.getDefault().register(this);
    }

    @Override
    public void previewVideo() {
    }

    @Override
    public void gotoPlay(final BaseBurnActivity activity, final PlayListEntity listEntity, final View view, final ProgressBar pb_download, final View ll_start, final int position, final HashMap<Integer, String> clickStartMap) {
        // Progress uses a 0 to 100 scale, and the bar stays hidden until a real progress value
        // arrives.
        pb_download.setMax(100);
        pb_download.setVisibility(View.GONE);
        if (haveTestList) {
            final TextView textView = (TextView) view;
            listEntity.setCurrentDayIndex(position);
            // A complete entity plays straight away and the pending-click map is emptied; anything
            // else goes through the download path.
            if (videoRepository.isComplete(listEntity)) {
                videoRepository.loadMediaData(listEntity);
                videoRepository.gotoPlay(activity, listEntity);
                clickStartMap.clear();
            } else {
                if (!PhoneUtil.isConnectNetWork(activity)) {
                    ElneriaToast.showBlackToast(activity, activity.getString(R.string.v_p_net));
                    return;
                }
                if (PhoneUtil.isWifi(activity)) {
                    downLoad(activity, listEntity, view, pb_download, ll_start, position, clickStartMap, textView);
                    return;
                }

                // zipSize is divided by 1024 twice with integer truncation for the dialog text, so
                // 52,428,800 becomes 50 and 1,572,863 becomes 1.
                long totalSize = listEntity.getWorkoutMap().get(position).zipSize;
                totalSize = totalSize/1024/1024;
                String msg = activity.getString(R.string.v_p_down_content, String.valueOf(totalSize));
                String strToDownLoad = activity.getString(R.string.v_a_confirm);
                String strCancel = activity.getString(R.string.v_a_cancel);

                // On mobile data the download starts only after the user confirms here; cancel
                // just closes the dialog.
                final BaseDialogFactory factory = new BaseDialogFactory(activity);
                factory.createDialogTemplateOne(msg, strCancel, strToDownLoad, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The start button view is passed here, so success and error write text
                        // into the start button.
                        downLoad(activity, listEntity, view, pb_download, ll_start, position, clickStartMap, textView);
                        factory.dismiss();
                    }
                });
            }
        } else {
            videoRepository.showLoading();
        }

    }

    /**
     * Starts downloadAllFile for the chosen day and maps its callback events onto the page
     * widgets: label text, progress bar and clickability of the start area.
     */
    private void downLoad(final BaseBurnActivity activity, final PlayListEntity listEntity, final View view, final ProgressBar pb_download, final View ll_start, final int position, final HashMap<Integer, String> clickStartMap, final TextView textView) {
        final String startLsit = activity.getString(R.string.v_begin_sport);
        final String str = activity.getString(R.string.v_begin_error);
        // Set again so the entity carries this position when the repository receives it, whichever
        // path led here.
        listEntity.setCurrentDayIndex(position);
        videoRepository.downloadAllFile(listEntity, new VideoRepository.DownloadCallbcak() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(String fontStr, float percent) {
                if (textView != null) {
                    textView.setText(fontStr);
                }
                // A percent of -1 hides the bar and leaves clickability alone; any other value
                // shows the bar, blocks taps on the start area while downloading and truncates the
                // value, e.g. 42.7 shows as 42.
                if (percent == -1) {
                    if (pb_download.getVisibility() != View.GONE) {
                        pb_download.setVisibility(View.GONE);
                    }
                } else {
                    if (pb_download.getVisibility() != View.VISIBLE) {
                        pb_download.setVisibility(View.VISIBLE);
                    }
                    if (ll_start.isClickable()) {
                        ll_start.setClickable(false);
                    }
                    pb_download.setProgress((int) percent);
                }


            }

            @Override
            public void success() {
                if (textView != null) {
                    ((TextView) view).setText(startLsit);
                }
                ll_start.setClickable(true);
                // Playback starts automatically only when the map holds exactly one entry and the
                // activity reports it is shown; otherwise the label is just reset to the start
                // text.
                if (clickStartMap.size() == 1) {
                    if (activity.isShow()) {
                        // This download's position is re-applied before loading media, so playback
                        // uses the downloaded day even if the shared entity's index changed
                        // meanwhile.
                        listEntity.setCurrentDayIndex(position);
                        videoRepository.loadMediaData(listEntity);
                        videoRepository.gotoPlay(activity, listEntity);
                        clickStartMap.clear();
                    }
                } else {
                    if (textView != null) {
                        ((TextView) view).setText(startLsit);
                    }
                }
            }

            @Override
            public void error(String msg) {
                // The error text is written and the start area re-enabled only when the passed
                // view is a TextView.
                if (view instanceof TextView) {
                    ((TextView) view).setText(str);
                    ll_start.setClickable(true);
                    Log.i("test", "连接错误" + msg);
                }
            }

        });
    }

    @Override
    public void destory() {
        NotifyUtils.getDefault().unregister(this);
        videoRepository.stopService();
    }


    @Override
    public void loadData(Serializable dataId) {
        videoRepository.loadData(dataId);

    }

    @Override
    public void update(Observable observable, Object obj) {
        // Other events are ignored; a PlayListEvent without a PlayListEntity clears the view's
        // list but leaves haveTestList as it was.
        if (obj instanceof NotifyEvent.PlayListEvent) {
            Object extraData = ((NotifyEvent.PlayListEvent) obj).data;
            if (extraData != null && (extraData instanceof PlayListEntity)) {
                PlayListEntity listEntity = (PlayListEntity) extraData;
                view.showListData(listEntity);
                haveTestList = true;
                if (videoRepository.isComplete(listEntity)) {
                    haveAllData = true;
                } else {
                    haveAllData = false;
                }
            } else {
                view.showListData(null);
            }
        }
    }
}
