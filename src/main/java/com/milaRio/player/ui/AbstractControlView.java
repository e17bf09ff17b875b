/*
 * Base for a control layer: its public setters turn numbers into display strings or scaled values
 * and pass them to package-private abstract methods that subclasses render. Progress arrives as a
 * 0–1 fraction and is scaled to a 0–1000 integer, and times are formatted through Utils before
 * being joined with the action text. The remaining abstract methods cover previous and next
 * availability, the pop-up, black and pause masks, question and relaxation screens, countdowns and
 * releasing resources, all left entirely to the subclass.
 */
package com.milaRio.player.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.milaRio.player.question.QuestionEntity;
import com.milaRio.player.util.Utils;

public abstract class AbstractControlView extends FrameLayout {


    /**
     * Integer scale for setLineProgress; package-private, so subclasses in this package can size
     * their bar to it.
     */
    final int MAX_PROGRESS = 1000;

    public AbstractControlView(Context context) {
        super(context);
    }

    public AbstractControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置播放的进度条
     *
     * @param progress 0~1 百分比
     */
    public void setProgress(float progress) {
        // Example: 0.4567 becomes 456 once the cast truncates; values outside 0–1 are passed on
        // without clamping.
        setLineProgress((int) (progress * MAX_PROGRESS));
    }

    /**
     * Receives the scaled value from setProgress, 0–1000 for fractions in range.
     */
    abstract void setLineProgress(int progress);

    /**
     * 设置暂停的时候灰色界面
     *
     * @param action  动作
     * @param percent 百分比
     */
    public void setActionPercent(String action, String percent) {
        // Joined with one space, so "Squat" and "50%" give "Squat 50%".
        action = action + " " + percent;
        setActionPercent(action);
    }

    abstract void setActionPercent(String action);

    /**
     * 设置当前动作和时间
     *
     * @param action  动作
     * @param minute  分钟
     * @param seconds 秒
     */
    public void setActionPercentSeconds(int minute, int seconds, String action) {
        // The formatted time comes before the action with a space between, the opposite order from
        // setActionPercent.
        String time = Utils.formatCountTime(minute, seconds);
        action = time + " " + action;
        setActionPercentSeconds(action);
    }

    abstract void setActionPercentSeconds(String action);

    /**
     * 设置时间
     *
     * @param seconds 秒
     */
    public void setTrainingTime(int seconds) {
        // Seconds become text through Utils.secondsFormat before the subclass shows them.
        String time = Utils.secondsFormat(seconds);
        setTrainingTime(time);
    }

    abstract void setTrainingTime(String time);

    /**
     * 设置动作组详情
     *
     * @param groupName 小组名称
     * @param time      时间
     */
    public abstract void setPreAndNextGroupName(String groupName, String time);

    /**
     * 设置是否显示上一个
     */
    public abstract void showCanPre(boolean isCanPre);

    public abstract void showCanNext(boolean isNext);

    /**
     * 按钮点击
     */
    public abstract void clickClose();

    public abstract void reset();

    /**
     * 显示弹出层
     */
    public abstract void showPopUpMask();

    public abstract void hidePopUpMask();

    /**
     * 显示黑色灰色层
     */
    public abstract void showBlackMask();

    public abstract void hideBlackMask();

    /**
     * 设置弹出层
     * @param maskTitle 挂起标题
     * @param maskContent 挂起内容
     */
    public abstract void showPauseMask(String maskTitle, String maskContent);

    public abstract void hidePauseMask();

    /**
     * 资源释放
     */
    public abstract void releaseData();

    public abstract void resetProgress();

    /**
     * 设置播放时间
     *
     * @param resourceNum 传人的资源数
     */
    public abstract void setPlayDownNum(int resourceNum);

    /**
     * 答题后放松
     *
     * @param questionEntity 答题内容
     * @param restTime       放松时间
     */
    public abstract void showQuestionRelax(String title, QuestionEntity questionEntity, int restTime);

    /**
     * 设置答题放松时间
     */
    public abstract void showQuestionRelaxTime(int restTime);

    /**
     * 答题结束
     */
    public abstract void endQuestionRelax();

    /**
     * 结束放松动作
     */
    public abstract void endRelax();

    /**
     * 显示放松界面
     */
    public abstract void showRelax(String title, int restTime);

    public abstract void showRelaxCountdown(int someTime);

    public abstract void resume(int countSeconds);
}
