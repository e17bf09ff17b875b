/*
 * Relays calls from page JavaScript to native code: each method marked @JavascriptInterface wraps
 * its argument in an android.os.Message whose what is one of the int codes below, and posts it to
 * the Handler passed to the constructor. No other work happens here. Strings from the page travel
 * unparsed and booleans are boxed, so the Handler's owner must decode what and obj for each code.
 * Bridge methods are invoked on a WebView background thread, so posting to the Handler moves the
 * real work onto that Handler's looper thread, and each call returns right away without waiting
 * for it.
 */
package com.milaRio.browserlibrary;

import android.os.Handler;
import android.os.Message;

/**
 * Title: ElneriaJSinterface<br>
 * Description: JavaScriptInterface for JS's call Java,the methodtName is Javascript calling name, a Message will be sent to the given handler<br>
 */
public class ElneriaJSinterface {
    /**
     * The only state, set once by the constructor; receiving code runs on the looper this Handler
     * is bound to, and messages posted from one thread arrive there in the order they were sent.
     */
    private Handler handler;
    /**
     * Every constant is a Message.what code; the values 1 to 55 are each used exactly once, so the
     * receiver's dispatch can tell them apart, and renumbering one means changing the matching
     * case on the receiving side.
     */
    public static final int DELETE_ACCOUNT_CANCEL = 1; // 取消删除
    public static final int DELETE_ACCOUNT_SUCCESS = 2; // 删除账号
    public static final int SET_BACKGROUND_ALPHA = 3;
    public static final int SHOW_DIALOG = 4; //显示弹框
    public static final int FRIEND_CHANGE_INFO = 5;
    public static final int FRIEND_SET_RIGHT_BUTTON = 6;
    public static final int FRIEND_CLOSE_ALL_WEBVIEW = 7;
    public static final int FRIEND_CLOSE_WEBVIEW = 8;
    public static final int FRIEND_CLOSE_PARENT_WEBVIEW = 9;

    public static final int BODYFATLINK = 10;     //测量体脂按钮
    public static final int RECOMMEND_FRIEND = 11;
    /**
     * Posted by setNoRemind; noMoreRemind posts the separate code MORE_REMIND (44), so the
     * receiver sees two different requests.
     */
    public static final int SETNOREMIND = 12;
    public static final int FRIEND_RELOAD = 13;
    public static final int UPLOAD_IMG = 14;

    public static final int SHOW_TITLE = 15;      //分享页面显示标题
    public static final int SAVE_IMG = 16;

    /**
     * Right-button requests use three distinct codes: RIGHT_BUTTON from showRightBtn,
     * CONTROL_RIGHT from controlRight and FRIEND_SET_RIGHT_BUTTON from setRightButton.
     */
    public static final int RIGHT_BUTTON = 17;      //显示右侧按钮
    public static final int LEFT_BUTTON = 18;       //显示左侧按钮
    public static final int DELETE_HISTORY = 19;    //删除历史数据
    public static final int OPEN_WEBVIEW = 20;      //打开新的webview
    public static final int KEY_BACK = 21; //H5控制返回键显示
    public static final int COLLECT = 22; //H5控制收藏按钮
    public static final int CHANGE_INFO = 23; //H5修改权益信息
    public static final int ADD_WAIST = 24; //H5添加腰围信息
    public static final int FORBID_LINK = 25; //H5控制跳转至浏览器
    public static final int KEY_BOARD_STATUS_FUNCTION = 26; //H5控制键盘
    public static final int GO_PAY = 27; //打开支付接口
    public static final int COPY_CONTENT = 28; //复制口令
    public static final int GOTO_WEIXIN = 29; //去公众号
    public static final int GO_TO_HUANXIN_CHAT = 30; //去环信聊天
    public static final int NEED_TO_SHOW_RED_POINT = 31; //显示环信聊天的小红点
    public static final int MARKED_ASNEEDTO_REFRESH = 32;
    public static final int GET_TITLE_INFO = 33;    //传递标题的点击信息
    public static final int CONTROL_TITLE = 34;     //控制标题的颜色
    public static final int CONTROL_LEFT = 35;     //控制左侧按钮
    public static final int CONTROL_RIGHT = 36;     //控制标题右侧按钮
    public static final int CONTROL_RIGHT_INFO = 37;     //赋值右侧标题
    /**
     * Codes 38 to 41 are posted through the sendMessage helper, which takes its Message from the
     * shared pool instead of allocating one.
     */
    public static final int VEDIO_JUMP_SPORT = 38;     //直播跳转
    public static final int VEDIO_GET_SPORT_RESULT = 39;     //训练结果跳转
    public static final int VEDIO_GET_WEEK_TRAIN = 40;     //获取周报
    public static final int VEDIO_GET_TRAIN_DETIAL = 41;     //获取本周训练计划
    public static final int UPDATE_USER_PHONE = 42;     //更新手机号
    public static final int OPEN_BROWSER = 43;  // 调起浏览器
    public static final int MORE_REMIND = 44; // 不再提醒
    public static final int POPUP_COMMENT = 45;  // 弹出评论框
    public static final int COMMENT_STATUS = 46;  // 评论成功失败回调
    public static final int CHECK_IN = 47; //打卡
    public static final int CHANGE_SPORT_PLAN_SUCCESS = 48; //运动计划修改成功
    public static final int OPEN_HELP_AND_FEEDBACK=49 ;//打开反馈
    public static final int BUY_VIP=50; //购买VIP
    public static final int POPUP_CHALLENGE_MISSION=51; //弹出挑战活动引导
    /**
     * Code posted by probationVip; POPUP_DELETE_TOOS_TIPS (54) is the one posted by
     * experienceAgainVip.
     */
    public static final int POPUP_DELETE_TIPS=52; //试用VIP
    public static final int OPEN_ORDER_LIST=53;//打开VIP中心订单
    public static final int POPUP_DELETE_TOOS_TIPS=54;//重新体验VIP
    public static final int PUSHTOSCALEHELP = 55;     //跳转到秤扫码帮助页面


    /**
     * The handler must be non-null, because every bridge method calls sendMessage on it and no
     * check is made here.
     */
    public ElneriaJSinterface(Handler handler) {
        this.handler = handler;
    }

    /**
     * @description 控制标题
     */
    @android.webkit.JavascriptInterface
    public void controlTitle(String type) {
        // Shared pattern: a fresh Message carries the code in what and the raw page string in obj,
        // and sendMessage queues it at the tail of the Handler's queue.
        Message message = new Message();
        message.what = CONTROL_TITLE;
        message.obj = type;
        handler.sendMessage(message);
    }

    /**
     * @description 控制返回键
     */
    @android.webkit.JavascriptInterface
    public void controlLeft(String type) {
        // The left-button string is forwarded unchanged; parsing it is left to the receiver of
        // CONTROL_LEFT.
        Message message = new Message();
        message.what = CONTROL_LEFT;
        message.obj = type;
        handler.sendMessage(message);
    }

    /**
     * @description 控制右侧按钮
     */
    @android.webkit.JavascriptInterface
    public void controlRight(String type) {
        // Posts code 36; the related controlRightInfo below posts 37, so the two reach different
        // branches of the receiver.
        Message message = new Message();
        message.what = CONTROL_RIGHT;
        message.obj = type;
        handler.sendMessage(message);
    }

    /**
     * @description 赋值右侧标题信息
     */
    @android.webkit.JavascriptInterface
    public void controlRightInfo(String type) {
        // Carries only the right-title content, under its own code CONTROL_RIGHT_INFO.
        Message message = new Message();
        message.what = CONTROL_RIGHT_INFO;
        message.obj = type;
        handler.sendMessage(message);
    }

    /**
     * @description 传递标题信息
     */
    @android.webkit.JavascriptInterface
    public void getTitleInfo(String type) {
        // Title click information goes out under GET_TITLE_INFO as the untouched page string.
        Message message = new Message();
        message.what = GET_TITLE_INFO;
        message.obj = type;
        handler.sendMessage(message);
    }

    /**
     * @description 取消删除账户
     */
    @android.webkit.JavascriptInterface
    public void deleteAccountCancel(boolean isDeviceH5Delete) {
        // The boolean is autoboxed into a Boolean, so the receiver must cast obj to Boolean rather
        // than parse a string.
        Message message = new Message();
        message.what = DELETE_ACCOUNT_CANCEL;
        message.obj = isDeviceH5Delete;
        handler.sendMessage(message);
    }

    /**
     * @description 删除账户成功
     */
    @android.webkit.JavascriptInterface
    public void deleteAccountSuccess(boolean isDeleteSuccess){
        // Same boxing as above: obj holds a Boolean under DELETE_ACCOUNT_SUCCESS.
        Message message = new Message();
        message.what = DELETE_ACCOUNT_SUCCESS;
        message.obj = isDeleteSuccess;
        handler.sendMessage(message);
    }

    /**
     * @description 调起环信聊天
     */
    @android.webkit.JavascriptInterface
    public void goToEaseModChat(){
        // No payload is attached, so the receiver finds obj null for GO_TO_HUANXIN_CHAT.
        Message message = new Message();
        message.what = GO_TO_HUANXIN_CHAT;
        handler.sendMessage(message);
    }

    /**
     * @description 环信聊天小红点
     */
    @android.webkit.JavascriptInterface
    public void easeModChatDot(String canUseEase){
        // The flag arrives as a String, not a boolean, and is posted as such.
        Message message = new Message();
        message.what = NEED_TO_SHOW_RED_POINT;
        message.obj = canUseEase;
        handler.sendMessage(message);
    }

    /**
     * 更改背景透明度
     */
    @android.webkit.JavascriptInterface
    public void setBackgroundAlpha(boolean isDeviceAlpha) {
        // obj holds a boxed Boolean for SET_BACKGROUND_ALPHA.
        Message message = new Message();
        message.what = SET_BACKGROUND_ALPHA;
        message.obj = isDeviceAlpha;
        handler.sendMessage(message);
    }

    /**
     * 显示弹框
     */
    @android.webkit.JavascriptInterface
    public void showDialog(boolean isDeviceDialog) {
        // obj holds a boxed Boolean for SHOW_DIALOG.
        Message message = new Message();
        message.what = SHOW_DIALOG;
        message.obj = isDeviceDialog;
        handler.sendMessage(message);
    }

    /**
     * 设置页面信息
     */
    @android.webkit.JavascriptInterface
    public void setPageInfo(String type) {
        // Uses FRIEND_CHANGE_INFO (5), not CHANGE_INFO (23), which makeDataAccord posts.
        Message message = new Message();
        message.what = FRIEND_CHANGE_INFO;
        message.obj = type;
        handler.sendMessage(message);
    }

    /**
     * 设置右侧按钮，为空时不处理
     */
    @android.webkit.JavascriptInterface
    public void setRightButton(String type) {
        // A null argument posts nothing at all; an empty string is not null and is still posted.
        if (type != null) {
            Message message = new Message();
            message.what = FRIEND_SET_RIGHT_BUTTON;
            message.obj = type;
            handler.sendMessage(message);
        }
    }

    /**
     * 关闭当前webview
     */
    @android.webkit.JavascriptInterface
    public void closeWebview(String type) {
        // Closing the current page uses code 8; closeAllWebview and closeParentWebview use 7 and
        // 9, each forwarding its string unchanged.
        Message message = new Message();
        message.what = FRIEND_CLOSE_WEBVIEW;
        message.obj = type;
        handler.sendMessage(message);
    }

    /**
     * 关闭所有webview
     */
    @android.webkit.JavascriptInterface
    public void closeAllWebview(String type) {
        Message message = new Message();
        message.what = FRIEND_CLOSE_ALL_WEBVIEW;
        message.obj = type;
        handler.sendMessage(message);
    }

    /**
     * 关闭上一级webview
     */
    @android.webkit.JavascriptInterface
    public void closeParentWebview(String type) {
        Message message = new Message();
        message.what = FRIEND_CLOSE_PARENT_WEBVIEW;
        message.obj = type;
        handler.sendMessage(message);
    }

    /**
     * 测量体脂
     */
    @android.webkit.JavascriptInterface
    public void bodyFatLink() {
        // No payload; only the code reaches the receiver.
        Message message=new Message();
        message.what=BODYFATLINK;
        handler.sendMessage(message);
    }

    /**
     * 设置推荐分享
     */
    @android.webkit.JavascriptInterface
    public void setRecommendShare(String type) {
        // Posted under RECOMMEND_FRIEND with the page string as obj.
        Message message = new Message();
        message.what = RECOMMEND_FRIEND;
        message.obj = type;
        handler.sendMessage(message);
    }

    /**
     * 设置不再提醒
     */
    @android.webkit.JavascriptInterface
    public void setNoRemind(String type) {
        Message message = new Message();
        message.what = SETNOREMIND;
        message.obj = type;
        handler.sendMessage(message);
    }

    /**
     * 重新加载webview
     */
    @android.webkit.JavascriptInterface
    public void reloadWebview() {
        // No payload; the receiver decides what to reload from the code alone.
        Message message = new Message();
        message.what = FRIEND_RELOAD;
        handler.sendMessage(message);
    }

    /**
     * 上传图片
     */
    @android.webkit.JavascriptInterface
    public void uploadImg(String type) {
        // The upload options string is passed through for the receiver to parse.
        Message message = new Message();
        message.what = UPLOAD_IMG;
        message.obj = type;
        handler.sendMessage(message);
    }

    /**
     * 显示标题
     */
    @android.webkit.JavascriptInterface
    public void showTitle(String type) {
        // Posted under SHOW_TITLE with the page string as obj.
        Message message=new Message();
        message.what=SHOW_TITLE;
        message.obj=type;
        handler.sendMessage(message);
    }

    /**
     * 保存图片
     */
    @android.webkit.JavascriptInterface
    public void saveImg(String type) {
        // The image description string is forwarded unchanged under SAVE_IMG.
        Message message = new Message();
        message.what = SAVE_IMG;
        message.obj = type;
        handler.sendMessage(message);
    }

    /**
     * 显示右侧按钮
     */
    @android.webkit.JavascriptInterface
    public void showRightBtn(String type) {
        Message message=new Message();
        message.what=RIGHT_BUTTON;
        message.obj=type;
        handler.sendMessage(message);
    }
    /**
     * 控制左侧按钮显示
     */
    @android.webkit.JavascriptInterface
    public void showLeftBtn(String type) {
        Message message=new Message();
        message.what=LEFT_BUTTON;
        message.obj=type;
        handler.sendMessage(message);
    }

    /**
     * 删除历史webview栈
     */
    @android.webkit.JavascriptInterface
    public void deleteHistory(String type) {
        // The history string is forwarded as is; interpreting it belongs to the DELETE_HISTORY
        // handler.
        Message message=new Message();
        message.what=DELETE_HISTORY;
        message.obj=type;
        handler.sendMessage(message);
    }

    /**
     * 打开新的webview
     */
    @android.webkit.JavascriptInterface
    public void openWebview(String type) {
        // The page string describing the new view goes out under OPEN_WEBVIEW.
        Message message=new Message();
        message.what=OPEN_WEBVIEW;
        message.obj=type;
        handler.sendMessage(message);
    }
    /**
     * 设置点击返回键的回调
     */
    @android.webkit.JavascriptInterface
    public void showBackBtn(String type) {
        // Posted under KEY_BACK, not a code named after the method.
        Message message=new Message();
        message.what=KEY_BACK;
        message.obj=type;
        handler.sendMessage(message);
    }

    /**
     * 控制收藏按钮
     */
    @android.webkit.JavascriptInterface
    public void setCollect(String type) {
        // The collect setting goes out under COLLECT as the raw string.
        Message message=new Message();
        message.what=COLLECT;
        message.obj=type;
        handler.sendMessage(message);
    }

    /**
     * h5直接修改权益信息
     */
    @android.webkit.JavascriptInterface
    public void makeDataAccord(String type) {
        Message message=new Message();
        message.what=CHANGE_INFO;
        message.obj=type;
        handler.sendMessage(message);
    }

    /**
     * h5添加腰围信息
     */
    @android.webkit.JavascriptInterface
    public void changeGirth(String type) {
        Message message=new Message();
        message.what=ADD_WAIST;
        message.obj=type;
        handler.sendMessage(message);
    }

    /**
     * 控制h5是否跳转至app内打开链接
     */
    @android.webkit.JavascriptInterface
    public void forbidLink(String type) {
        // The link-control string goes out under FORBID_LINK.
        Message message=new Message();
        message.what=FORBID_LINK;
        message.obj=type;
        handler.sendMessage(message);
    }

    /**
     * 控制页面是否调起键盘
     */
    @android.webkit.JavascriptInterface
    public void openKeyBoard(String type) {
        // The keyboard request goes out under KEY_BOARD_STATUS_FUNCTION.
        Message message=new Message();
        message.what=KEY_BOARD_STATUS_FUNCTION;
        message.obj=type;
        handler.sendMessage(message);
    }

    /**
     * 支付入口
     */
    @android.webkit.JavascriptInterface
    public void gotoPay(String type) {
        // The payment string is forwarded as is under GO_PAY; any order fields inside it are read
        // by the receiver.
        Message message = new Message();
        message.what = GO_PAY;
        message.obj = type;
        handler.sendMessage(message);
    }

    /**
     * 复制口令告诉app
     */
    @android.webkit.JavascriptInterface
    public void copyContent(String code) {
        // The code text goes out under COPY_CONTENT unchanged.
        Message message = new Message();
        message.what = COPY_CONTENT;
        message.obj = code;
        handler.sendMessage(message);
    }

    /**
     * 打开微信公众号
     *
     */
    @android.webkit.JavascriptInterface
    public void gotoWechat() {
        // No payload; only GOTO_WEIXIN is delivered.
        Message message = new Message();
        message.what = GOTO_WEIXIN;
        handler.sendMessage(message);
    }

    /**
     * 通知首页刷新
     *
     */
    @android.webkit.JavascriptInterface
    public void markedAsNeedToRefresh() {
        // No payload; only MARKED_ASNEEDTO_REFRESH is delivered.
        Message message = new Message();
        message.what = MARKED_ASNEEDTO_REFRESH;
        handler.sendMessage(message);
    }

    /**
     * 普通sendMessage
     */
    public void sendMessage(int action, Object data) {
        // Message.obtain reuses a pooled Message where one is free. This helper has no
        // @JavascriptInterface annotation, so page script cannot call it, but Java code holding
        // this object can post any code and payload through it.
        Message message = Message.obtain();
        message.obj = data;
        message.what = action;
        handler.sendMessage(message);
    }


    /**
     * H5调起APP直播功能
     */
    @android.webkit.JavascriptInterface
    public void jumpSport(String params) {
        // Delegates to the helper; the result matches the inline pattern, apart from the pooled
        // Message.
        sendMessage(VEDIO_JUMP_SPORT, params);
    }

    /**
     * H5回传本人的训练情况
     */
    @android.webkit.JavascriptInterface
    public void getSportResult(String params) {
        // Delegates to the helper under VEDIO_GET_SPORT_RESULT.
        sendMessage(VEDIO_GET_SPORT_RESULT, params);
    }

    /**
     * 获取周报
     */
    @android.webkit.JavascriptInterface
    public void getWeekTrain(String params) {
        // Delegates to the helper under VEDIO_GET_WEEK_TRAIN.
        sendMessage(VEDIO_GET_WEEK_TRAIN, params);
    }

    /**
     * 获取本周训练计划
     */
    @android.webkit.JavascriptInterface
    public void getTrainDetial(String params) {
        // Delegates to the helper under VEDIO_GET_TRAIN_DETIAL.
        sendMessage(VEDIO_GET_TRAIN_DETIAL, params);
    }

    /**
     * 设置用户手机号
     */
    @android.webkit.JavascriptInterface
    public void updateUsePhone(String PhoneNumber) {
        Message message = new Message();
        message.what = UPDATE_USER_PHONE;
        // Only this method changes its input before posting: trim drops leading and trailing
        // whitespace, so " 123 " is posted as "123".
        message.obj = PhoneNumber.trim();
        handler.sendMessage(message);
    }

    /**
     * 通知APP拉起app内默认浏览器，跳转网址
     */
    @android.webkit.JavascriptInterface
    public void openBrowserStore(String url) {
        // Posted under OPEN_BROWSER with the URL as obj.
        Message message = new Message();
        message.what = OPEN_BROWSER;
        message.obj = url;
        handler.sendMessage(message);
    }

    /**
     * 不再提醒
     */
    @android.webkit.JavascriptInterface
    public void noMoreRemind(String didReminder) {
        // Posts MORE_REMIND (44) with the page string; see SETNOREMIND for the other no-remind
        // code.
        Message message = new Message();
        message.what = MORE_REMIND;
        message.obj = didReminder;
        handler.sendMessage(message);
    }

    /**
     * 弹窗评论框
     */
    @android.webkit.JavascriptInterface
    public void popupComment(String status) {
        // Posted under POPUP_COMMENT with the status string as obj.
        Message message = new Message();
        message.what = POPUP_COMMENT;
        message.obj = status;
        handler.sendMessage(message);
    }

    /**
     * 评论状态回调
     */
    @android.webkit.JavascriptInterface
    public void commentStatusCallback(String status){
        // Posted under COMMENT_STATUS with the status string as obj.
        Message message = new Message();
        message.what = COMMENT_STATUS;
        message.obj = status;
        handler.sendMessage(message);
    }
    /**
     * 打卡
     */
    @android.webkit.JavascriptInterface
    public void openSetCard(String deviceType) {
        // Posted under CHECK_IN, with the deviceType string as obj.
        Message message = new Message();
        message.what = CHECK_IN;
        message.obj = deviceType;
        handler.sendMessage(message);
    }
    /**
     * 运动计划修改成功回调，参数不传递
     */
    @android.webkit.JavascriptInterface
    public void sportChangeCallback(String cutSize) {
        // The argument is dropped and no obj is set, so the receiver always sees null here.
        Message message = new Message();
        message.what = CHANGE_SPORT_PLAN_SUCCESS;
        handler.sendMessage(message);
    }

    /**
     * 打开帮助与反馈
     *
     */
    @android.webkit.JavascriptInterface
    public void openFeedback() {
        // No payload; only OPEN_HELP_AND_FEEDBACK is delivered.
        Message message = new Message();
        message.what = OPEN_HELP_AND_FEEDBACK;
        handler.sendMessage(message);
    }

    /**
     * 跳转至购买VIP
     *
     */
    @android.webkit.JavascriptInterface
    public void buyVip(String productType) {
        // The product type string rides in obj under BUY_VIP.
        Message message = new Message();
        message.what = BUY_VIP;
        message.obj=productType;
        handler.sendMessage(message);
    }

    /**
     * 试用VIP
     *
     */
    @android.webkit.JavascriptInterface
    public void probationVip() {
        // No payload; the code alone marks the request.
        Message message = new Message();
        message.what =POPUP_DELETE_TIPS;
        handler.sendMessage(message);
    }

    /**
     * 重新体验VIP
     *
     */
    @android.webkit.JavascriptInterface
    public void experienceAgainVip() {
        // No payload; posts code 54.
        Message message = new Message();
        message.what =POPUP_DELETE_TOOS_TIPS;
        handler.sendMessage(message);
    }

    /**
     * 打开订单
     */
    @android.webkit.JavascriptInterface
    public void openOrderList() {
        // No payload; only OPEN_ORDER_LIST is delivered.
        Message message=new Message();
        message.what = OPEN_ORDER_LIST;
        handler.sendMessage(message);
    }

    /**
     * 跳转秤扫码帮助页面
     */
    @android.webkit.JavascriptInterface
    public void pushToScaleHelp() {
        // No payload; only PUSHTOSCALEHELP is delivered.
        Message message=new Message();
        message.what = PUSHTOSCALEHELP;
        handler.sendMessage(message);
    }

}
