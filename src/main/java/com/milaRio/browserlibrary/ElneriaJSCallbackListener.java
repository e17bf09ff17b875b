package com.milaRio.browserlibrary;

import com.milaRio.commonlibrary.entity.VipGoodsInfo;

import java.util.ArrayList;

/**
 * Title: ElneriaJSCallbackListener<br>
 * Description: JS回调监听<br>
 */
public interface ElneriaJSCallbackListener {
    /**
     * WebviewClient回调:开始加载页面
     */
    void onPageStarted(String url);

    /**
     * WebviewClient回调:页面加载完成
     */
    void onPageFinished();

    /**
     * WebviewClient回调:拦截url
     */
    void shouldOverrideUrlLoading(String url);

    /**
     * WebviewChromClient回调:由系统传入的当前页面所展示页面的标题
     */
    void onReceivedTitle(String url, String title);

    /**
     * WebviewChromClient回调:当前页面加载百分比
     */
    void onProgressChanged(int newProgress);


    /**
     * 对webview返回值库外js回调
     */
    void callback(Object obj);

    /**
     * DownloadListener回调:下载对应的url
     */
    void onDownloadStart(String url);

    /**
     * 测量体脂回调
     */
    void forBigLink(boolean close);

    /**
     * 设置标题显示
     */
    void setTitleShow(boolean close);

    /**
     * 记录首页是否需要更新
     */
    void markedRefresh();

    /**
     * 修改标题按钮
     */
    void modifyRight(int getUrl);

    /**
     * 调用相册上传图片
     */
    void uploadImg(int ifCompress, String desc);

    /**
     * 保存系统图片
     */
    void saveImgToAlbum(String url);

    /**
     * 显示关闭按钮
     */
    void keyBack(boolean show, String back);

    /**
     * 删除历史数据
     */
    void deleteHistory(int flag, int position);

    /**
     * 控制标题部分信息
     */
    void controlTitle(String url, String title, String leftColor, String rightColor, String
            background);

    /**
     * 控制标题左侧按钮
     */
    void controlLeft(int back, int close, int flag, boolean isShow, boolean isChange, String
            btnContent, boolean isRed);

    /**
     * 控制标题右侧按钮内容
     */
    void controlRight(int isShow, RightTextItem text, ArrayList<RightIconItem> icon);

    /**
     * 右侧图标点击事件
     */
    void onItemClick(int position, RightIconItem url);

    /**
     * 跳转到购买VIP
     */
    void go2buyVip(VipGoodsInfo goodsInfo);

    /**
     * 改变权益信息
     */
    void changeInfo(String type, String typeInfo);

    /**
     * 添加腰围数据
     */
    void addWaist(long timestamp, long weight, String isMale, long height);

    /**
     * 打开订单列表
     */
    void openOrderList();

    /**
     * 控制软键盘显示
     */
    void keyBoardChange(boolean show, String url);

    /**
     * 打开微信公众号
     */
    void gotoWeiXin();

    /**
     * 去环信聊天
     */
    void gotoHuanXin();

    /**
     * 更新用户手机号
     */
    void updateUserPhone(String phoneNumber);

    /**
     * 打开WebView
     */
    void openWebView(String url,int flag);

    /**
     * 弹出挑战活动引导
     */
    void popupChallengeMission(VipGoodsInfo goods);

    /**
     * 试用VIP
     */
    void probationVip();

    /**
     * 以是否是重新体验VIP逻辑进行试用
     */
    void experienceAgainVip();

    /**
     * 打开帮助与反馈
     */
    void openHelpAndFeedback();

    /**
     * 打开好友信息
     */
    void jumpFriend( String friendId, boolean showSearch, String friendNickname, String friendAvatar,String friendVip,int isKolFriend);

    /**
     * 展示监听红点情况
     */
    void needShowRedPoint(int type, String flag);

    /**
     * 拉起app内默认浏览器，跳转网址
     */
    void openBrowser(String url);

    /**
     * 通知H5已调用删除账户成功
     */
    void deleteAccountSuccess(boolean isDeleteAccountSuccess);

    /**
     * 通知H5已取消删除账户
     */
    void deleteAccountCancel(boolean isDeleteAccountCancel);

    /**
     * 通知H5已显示删除账户弹窗
     */
    void deleteAccountDialogShow(boolean isDeleteAccountDialogShow);

    /**
     * 不再提醒
     */
    void noMoreRemind(boolean isNoMoreRemind);

    /**
     *评论状态回调
     */
    void commentStatusCallback(int status, String model);

    /**
     * 弹出评论框
     */
    void popupComment(String status,String commentId);

    /**
     * 复制口令
     */
    void copyContent(String code);

    /**
     * 运动计划修改成功回调
     */
    void changeSportPlanSuccess();

    /**
     * 支付
     */
    void goPay(String order_sn,String orderno,double money,boolean isCallBackList,String payment);

    /**
     * 跳转到秤扫码帮助页面
     */
    void pushToScaleHelp();

    /**
     * 打卡
     */
    void checkIn(int cutSize,int needInputWater,int needInputWeight);
}
