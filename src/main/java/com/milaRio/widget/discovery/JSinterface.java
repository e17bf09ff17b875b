/*
 * Bridges calls from web page scripts to native code. Each method marked @JavascriptInterface can
 * be called from scripts once the object is registered on a WebView. Each one only packs its
 * argument into a Message, sets the what field to one of the integer codes below, and posts it to
 * the Handler given at construction. The Handler's owner does the real work on its looper thread;
 * this matters because the WebView calls bridge methods on a background thread rather than the UI
 * thread. Callers must pass a non-null Handler, because every method uses it without checking.
 */
package com.milaRio.widget.discovery;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

public class JSinterface
{

    /**
     * These are the message codes the Handler reads to tell requests apart. Each value from 0
     * through 33 is used exactly once here, so a new code must take an unused number, or its
     * requests become indistinguishable from an existing one.
     */
    public final static int DISCOVERY_SHARE = 0 ;//分享
    public final static int DELETE_ACCOUNT_CANCEL = 1 ;//删除帐号取消
    public final static int DELETE_ACCOUNT_SUCCESS = 2 ;//删除账号成功
    public final static int SET_BACKGROUND_ALPHA = 3 ;//设置背景透明度
    public final static int SHOW_DIALOG = 4 ;
    public final static int FRIEND_CHANGE_INFO= 5;
    public final static int FRIEND_SET_RIGHT_BUTTON = 6;
    public final static int FRIEND_CLOSE_ALL_WEBVIEW= 7;
    public final static int FRIEND_CLOSE_WEBVIEW= 8;
    public final static int FRIEND_CLOSE_PARENT_WEBVIEW= 9;
    public final static int BODYFATLINK= 10;
    public final static int RECOMMEND_FRIEND=11;
    public final static int SETNOREMIND=12;
    public final static int FRIEND_RELOAD = 13;
    public final static int UPLOAD_IMG = 14;
    public final static int SHOW_TITLE = 15;
    public final static int SAVE_IMG = 16;
    public final static int RIGHT_BUTTON = 17;
    public final static int LEFT_BUTTON = 18;
    public final static int DELETE_HISTORY = 19;
    public final static int OPEN_WEBVIEW = 20; // 打开新的webview
    public final static int KEY_BACK = 21; // 显示返回关闭的webview
    public final static int COLLECT = 22; // 收藏
    public final static int CHANGE_INFO = 23; // 调整数据产生正确曲线
    public final static int ADD_WAIST = 24; // 增加测量围度的模块
    public final static int FORBID_LINK = 25; // 禁用设备
    public final static int KEY_BOARD_STATUS_FUNCTION = 26; // 控制键盘显示
    public final static int GO_PAY = 27; // 去支付功能
    public final static int COPY_CONTENT = 28; // 复制功能
    public final static int GOTO_WEIXIN = 29; // 跳转到微信
    public final static int GO_TO_HUANXIN_CHAT = 30;
    public final static int NEED_TO_SHOW_RED_POINT = 31;
    public final static int MARKED_ASNEEDTO_REFRESH = 32;
    public final static int GET_TITLE_INFO = 33;


    /**
     * Posts the page's share text as a String in msg.obj. The boolean result of sendMessage is
     * ignored, so if the Handler's looper is quitting, the request is silently lost.
     */
    @JavascriptInterface
    public void getShareInfo(String title){
        Message msg = new Message();
        msg.what = DISCOVERY_SHARE;
        msg.obj=title;
        handler.sendMessage(msg);
    }
    /**
     * The boolean argument is autoboxed, so the Handler receives a Boolean in msg.obj and has to
     * unbox it from there.
     */
    @JavascriptInterface
    public void deleteAccountCancel(boolean IsCancel){
        Message msg = new Message();
        msg.what = DELETE_ACCOUNT_CANCEL;
        msg.obj = IsCancel;
        handler.sendMessage(msg);
    }
    @JavascriptInterface
    public void deleteAccountSuccess(boolean IsLogin){
        Message msg = new Message();
        msg.what = DELETE_ACCOUNT_SUCCESS;
        msg.obj = IsLogin;
        handler.sendMessage(msg);
    }
    /**
     * Carries no payload: msg.obj stays null, and only the what code tells the Handler which
     * action the page asked for.
     */
    @JavascriptInterface
    public void goToEaseModChat(){
        //跳转到环信聊天服务
        Message msg = new Message();
        msg.what = GO_TO_HUANXIN_CHAT;
        handler.sendMessage(msg);
    }
    /**
     * Unlike the boolean flags here, the show/hide choice arrives as whatever String the script
     * passed, so the Handler must interpret it itself.
     */
    @JavascriptInterface
    public void easeModChatDot(String needToShow){
        //显示红点
        Message msg = new Message();
        msg.what = NEED_TO_SHOW_RED_POINT;
        msg.obj = needToShow;
        handler.sendMessage(msg);
    }
    /**
     * The flag reaches the Handler as a Boolean; this method applies no alpha value itself.
     */
    @JavascriptInterface
    public void setBackgroundAlpha(boolean alpha){
        Message msg = new Message();
        msg.what = SET_BACKGROUND_ALPHA;
        msg.obj = alpha;
        handler.sendMessage(msg);
    }
    /**
     * Posts the boolean under SHOW_DIALOG, not SET_BACKGROUND_ALPHA, even though it shares the
     * parameter name with setBackgroundAlpha; only the code decides how it is handled.
     */
    @JavascriptInterface
    public void showDialog(boolean alpha){
        Message msg = new Message();
        msg.what = SHOW_DIALOG;
        msg.obj = alpha;
        handler.sendMessage(msg);
    }
    @JavascriptInterface
    public void setPageInfo(String info){
        Message msg = new Message();
        msg.what = FRIEND_CHANGE_INFO;
        msg.obj = info;
        handler.sendMessage(msg);
    }
    /**
     * The only method here that filters input: a null button string is dropped and no message is
     * sent.
     */
    @JavascriptInterface
    public void setRightButton(String button){
        if (button != null) {
            Message msg = new Message();
            msg.what = FRIEND_SET_RIGHT_BUTTON;
            msg.obj = button;
            handler.sendMessage(msg);
        }
    }
    /**
     * closeWebview, closeAllWebview and closeParentWebview differ only in their what code (8, 7
     * and 9). Each passes the same url string through, so which views get closed is decided
     * entirely by the Handler.
     */
    @JavascriptInterface
    public void closeWebview(String weburl){
        Message msg = new Message();
        msg.what = FRIEND_CLOSE_WEBVIEW;
        msg.obj = weburl;
        handler.sendMessage(msg);
    }
    @JavascriptInterface
    public void closeAllWebview(String weburl){
        Message msg = new Message();
        msg.what = FRIEND_CLOSE_ALL_WEBVIEW;
        msg.obj = weburl;
        handler.sendMessage(msg);
    }
    @JavascriptInterface
    public void closeParentWebview(String weburl){
        Message msg = new Message();
        msg.what = FRIEND_CLOSE_PARENT_WEBVIEW;
        msg.obj = weburl;
        handler.sendMessage(msg);
    }
    @JavascriptInterface
    public void bodyFatLink(){
        Message msg = new Message();
        msg.what = BODYFATLINK;
        handler.sendMessage(msg);
    }
    @JavascriptInterface
    public void setRecommendShare(String contents){
        Message msg = new Message();
        msg.what = RECOMMEND_FRIEND;
        msg.obj = contents;
        handler.sendMessage(msg);
    }
    @JavascriptInterface
    public void setNoRemind(String isSet){
        Message msg = new Message();
        msg.what = SETNOREMIND;
        msg.obj = isSet;
        handler.sendMessage(msg);
    }
    /**
     * Payload-free like bodyFatLink; the Handler alone decides what the reload covers.
     */
    @JavascriptInterface
    public void reloadWebview(){
        Message msg = new Message();
        msg.what = FRIEND_RELOAD;
        handler.sendMessage(msg);
    }
//    图片上传
    @JavascriptInterface
    public void uploadImg(String upImgUrl){
        Message msg=new Message();
        msg.what=UPLOAD_IMG;
        msg.obj=upImgUrl;
        handler.sendMessage(msg);
    }
//    改变标题
    @JavascriptInterface
    public void showTitle(String title){
        Message msg=new Message();
        msg.what=SHOW_TITLE;
        msg.obj=title;
        handler.sendMessage(msg);
    }
//    保存图片到相册
    @JavascriptInterface
    public void saveImg(String imgUrl){
        Message msg=new Message();
        msg.what=SAVE_IMG;
        msg.obj=imgUrl;
        handler.sendMessage(msg);
    }
//    显示右边按钮
    @JavascriptInterface
    public void showRightBtn(String showRightBtn){
        Message msg=new Message();
        msg.what=RIGHT_BUTTON;
        msg.obj=showRightBtn;
        handler.sendMessage(msg);
    }
//    显示左边按钮
    @JavascriptInterface
    public void showLeftBtn(String showLeftBtn){
        Message msg=new Message();
        msg.what=LEFT_BUTTON;
        msg.obj=showLeftBtn;
        handler.sendMessage(msg);
    }
//    删除相应时刻的数据
    @JavascriptInterface
    public void deleteHistory(String updateTimes){
        // The timestamps string is forwarded unparsed; its format is whatever the page and the
        // Handler agree on.
        Message msg=new Message();
        msg.what=DELETE_HISTORY;
        msg.obj=updateTimes;
        handler.sendMessage(msg);
    }
    //    打开新的webview
    @JavascriptInterface
    public void openWebview(String openWebview){
        Message msg=new Message();
        msg.what=OPEN_WEBVIEW;
        msg.obj=openWebview;
        handler.sendMessage(msg);
    }

    @JavascriptInterface
   public void showBackBtn(String webview){
        // Posted under KEY_BACK, a code whose name differs from this method's, so look for
        // KEY_BACK when tracing it in the Handler.
        Message msg=new Message();
        msg.what=KEY_BACK;
       msg.obj=webview;
       handler.sendMessage(msg);
    }
//    收藏标题

    @JavascriptInterface
    public void setCollect(String collectTitle){
        Message msg=new Message();
        msg.what=COLLECT;
        msg.obj=collectTitle;
        handler.sendMessage(msg);
}
//    保证传递数据的正确性 调整下数据
    @JavascriptInterface
    public void makeDataAccord(String lastWeight){
        Message msg=new Message();
        msg.what=CHANGE_INFO;
        msg.obj=lastWeight;
        handler.sendMessage(msg);
}

//    增加测量部位
    @JavascriptInterface
    public void changeGirth(String data){
        Message msg=new Message();
        msg.what=ADD_WAIST;
        msg.obj=data;
        handler.sendMessage(msg);

    }

  @JavascriptInterface
   public void forbidLink(String isForbid){
      Message msg=new Message();
      msg.what=FORBID_LINK;
      msg.obj=isForbid;
      handler.sendMessage(msg);
  }

//  软键盘控制
    @JavascriptInterface
    public void openKeyBoard(String data){
        Message msg=new Message();
        msg.what=KEY_BOARD_STATUS_FUNCTION;
        msg.obj=data;
        handler.sendMessage(msg);
   }
//    支付功能
    @JavascriptInterface
    public void gotoPay(String params){
        // The payment parameters are forwarded as one opaque string, with no checks made at this
        // layer.
        Message msg=new Message();
        msg.what=GO_PAY;
        msg.obj=params;
        handler.sendMessage(msg);
   }
//    复制功能
    @JavascriptInterface
   public void copyContent(String content){
        Message msg=new Message();
        msg.what=COPY_CONTENT;
        msg.obj=content;
        handler.sendMessage(msg);
   }
//    跳转到微信
    @JavascriptInterface
    public void gotoWechat(){
        Message msg=new Message();
        msg.what=GOTO_WEIXIN;
        handler.sendMessage(msg);
    }

    //    标记当前页面为需要刷新状态
    @JavascriptInterface
    public void markedAsNeedToRefresh(){
        Message msg=new Message();
        msg.what=MARKED_ASNEEDTO_REFRESH;
        handler.sendMessage(msg);
    }
    /**
     * Despite the get prefix, nothing is returned to the script. Like every method here, it only
     * posts a message, so any answer must reach the page by another route.
     */
    @JavascriptInterface
    public void getTitleInfo(String prama){
        Message msg=new Message();
        msg.what=GET_TITLE_INFO;
        msg.obj=prama;
        handler.sendMessage(msg);
    }
    Context mContxt;
    private Handler handler;
    /**
     * Both arguments are stored as given. The Handler's looper determines the thread on which
     * every posted request is processed.
     */
    public JSinterface(Context contxt,Handler handler) {
        this.mContxt = contxt;
        this.handler=handler;
    }
}
