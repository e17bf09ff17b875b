/*
 * Event payload classes for the app's notification channels: plain holders with public fields and
 * no logic beyond simple accessors and toString. The nested classes declared static can be built
 * with new NotifyEvent.X(...), while RedPointEvent, PayEvent, ContactEvent, Payback and
 * PayRefreshEvent are inner classes, so building one needs an enclosing NotifyEvent instance, as
 * in new NotifyEvent().new PayEvent(1).
 */
package com.milaRio.commonlibrary.notify;

import android.view.View;

public class NotifyEvent {
    public static final int REQUEST_MSG_NOTIFY_COUNT = -10000;

    public static class KitOutEvent {
    }

    public static class LoadBaseUrlEvent {

    }

    /**
     * Red-dot flag with a public field plus getter and setter; both routes read and write the same
     * boolean, which starts false.
     */
    public static class SkinRedPoint {
        public boolean isShowRedPoint = false;
        public boolean isShowRedPoint(){
            return isShowRedPoint;
        }
        public void setShowRedPoint(boolean isShow){
            isShowRedPoint = isShow;
        }
    }


    /**
     * Inner class: constructing it requires an outer NotifyEvent instance.
     */
    public class RedPointEvent {

        /**
         * Neither constructor sets this flag, so it stays false unless assigned directly.
         */
        public boolean showMsgNotifyUnread;

        /**
         * 发现是否显示红点
         */
        public boolean showDiscover;

        /**
         * 亲友是否显示红点
         */
        public boolean showFriend;

        /**
         * 意见反馈是否显示红点 未读消息
         */
        public boolean showFeedback;

        /**
         * 意见反馈是否显示红点 未回复消息
         */
        public boolean letFeedBackShow = true;

        /**
         * The three-argument form leaves letFeedBackShow at its default of true.
         */
        public RedPointEvent(boolean showDiscover, boolean showFriend, boolean showFeedback) {
            this.showDiscover = showDiscover;
            this.showFriend = showFriend;
            this.showFeedback = showFeedback;
        }

        /**
         * 意见反馈是否显示红点  =false 直接消除红点
         * @param showDiscover
         * @param showFriend
         * @param showFeedback
         * @param letFeedBackShow
         */
        public RedPointEvent(boolean showDiscover, boolean showFriend, boolean showFeedback,boolean letFeedBackShow) {
            this.showDiscover = showDiscover;
            this.showFriend = showFriend;
            this.showFeedback = showFeedback;
            this.letFeedBackShow = letFeedBackShow;
        }

        @Override
        public String toString() {
            // Only the three main flags are printed; showMsgNotifyUnread and letFeedBackShow are
            // left out.
            return "发现：" + showDiscover + " 亲友：" + showFriend + " 意见反馈：" + showFeedback;
        }

    }

    /**
     * The state is stored as given and is not checked against the STATE_ constants; the view is
     * held by reference.
     */
    public static class PlayEvent {
        public static final int STATE_CLOSE = 6;
        public static final int STATE_FINISH = 5;
        public static final int STATE_PAUSE = 2;
        public static final int STATE_PLAY = 1;
        public static final int STATE_RESTART = 4;
        public static final int STATE_STOP = 3;

        public int state;
        public View textureView;

        public PlayEvent(View textureView, int state) {
            this.textureView = textureView;
            this.state = state;
        }
    }

    public static class PlayCloseEvent {

    }

    public static class PlayListEvent {

        /**
         * Untyped payload, so receivers must cast it to whatever type the sender used.
         */
        public Object data;

        public PlayListEvent(Object obj) {
            data = obj;
        }
    }

    /**
     * No constructor, so trainQuestionEntity starts null and dayIndex starts 0 until the sender
     * assigns them.
     */
    public static class JumpYouYangEvent {

        public Object trainQuestionEntity;
        public int dayIndex;
    }

    public static class OtaUpdateNotify {
    }

    public static class MsgNotifyUnRead {
        public MsgNotifyUnRead(int num) {
            this.num = num;
        }
        public int num;//未读消息数量

        @Override
        public String toString() {
            return "未读消息通知数量num = "+num;
        }
    }

    /**
     * The constructor sets only the type; mUrl_success stays null until assigned.
     */
    public class PayEvent {
        public int mType; //1 微信 2支付
        public String mUrl_success;

        public PayEvent(int type) {
            mType = type;
        }
    }
    /**
     * refresh is not set by the constructor and defaults to false.
     */
    public class ContactEvent {
        public Object list;
        public boolean refresh;
        public ContactEvent(Object list) {
            this.list = list;
        }
    }

    public class Payback {
        public Payback(Object obj) {
            entity = obj;
        }

        public Object entity;
    }

    public class PayRefreshEvent
    {
        public String mUrl_success;
        public int mType;
        public PayRefreshEvent( String url, int type){
            mUrl_success = url;
            mType = type;
        }
    }
}
