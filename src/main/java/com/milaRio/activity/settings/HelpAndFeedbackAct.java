/*
 * Shows the help and feedback menu and sends each row tap to another screen: the question list,
 * the body index guidance page, the web feedback page, or the customer-service chat. The chat path
 * depends on HuanxinController. The activity registers its handler with that singleton on create
 * and removes it on destroy. When there is no usable local history, it asks the controller to
 * download messages and waits for a handler message before opening the chat. A red dot on the
 * feedback row follows a stored boolean, which opening the chat clears.
 */
package com.milaRio.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.Conversation;
import com.hyphenate.helpdesk.model.ContentFactory;
import com.hyphenate.helpdesk.model.VisitorInfo;
import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.activity.common.GuidanceExplainNewAct;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.controller.HuanxinController;
import com.milaRio.huanxin.HuanxinActivityNew;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.utils.WebViewUtils;

/*
 * 帮助与反馈页面
 */
public class HelpAndFeedbackAct extends ElneriaActivity implements View.OnClickListener {

    /**
     * Application instance from AppUtil. goToChatActivity reads the main role's name, phone and
     * email from it, so it must be set in onCreate before any click can reach that method.
     */
    private ElneriaApplication app;

    private TextView titleText;

    /**
     * 返回按钮
     */
    private TextView backImageView;

    private RelativeLayout questionLayout;

    private RelativeLayout bodyIndexExplainLayout;
    /**
     * 意见反馈
     */
    private RelativeLayout feedbackLayout;

    private RelativeLayout serviceLayout;

    /**
     * Receives results from HuanxinController on the thread that created the activity. Every
     * message first dismisses the loading indicator. Code 4109 opens the chat, and codes 4107 and
     * 4108 show msg.obj as a toast, so those two must carry a non-null obj. Any other code only
     * dismisses the loading.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int sessionID = msg.what;
            dissMissLoading();
            switch (sessionID) {

                case 4109:
                    goToChatActivity();
                    break;

                case 4107:
                case 4108:
                    ElneriaToast.showToast(HelpAndFeedbackAct.this, msg.obj.toString());
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.win_help_and_feedback);

        app = AppUtil.getApp(this);
        // The layout is set first because every init step looks views up. initEvents relies on
        // setTitle and initViews having filled the view fields, and initController runs last so
        // that no result can arrive before the views exist.
        initData();
        setTitle();
        initViews();
        initEvents();
        initController();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        questionLayout = (RelativeLayout) findViewById(R.id.question_layout);
        bodyIndexExplainLayout = (RelativeLayout) findViewById(R.id.body_index_explain_layout);
        feedbackLayout = (RelativeLayout) findViewById(R.id.feedback_layout);
        serviceLayout = (RelativeLayout) findViewById(R.id.service_layout);

        initReddot();
    }

    private View red_feedback_text;

    /**
     * Makes the dot visible only when the stored "red_activity_help" flag is true; otherwise its
     * visibility is left unchanged.
     */
    private void initReddot() {
        red_feedback_text = findViewById(R.id.red_feedback_text);
        if ((Boolean)SharedPreferenceUtils.getValue(this,"user-Info","red_activity_help",Boolean.class)){
            red_feedback_text.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setTitle() {
        titleText = (TextView) findViewById(R.id.title_middle);
        titleText.setText(R.string.help_and_feedback_title);
        ModUtils.setTypeface(this, titleText, "Regular.otf");

        backImageView = (TextView) findViewById(R.id.title_left);
        backImageView.setBackgroundResource(R.drawable.icon_back_black);

    }

    @Override
    protected void initEvents() {
        backImageView.setOnClickListener(this);
        questionLayout.setOnClickListener(this);
        bodyIndexExplainLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        serviceLayout.setOnClickListener(this);
    }

    @Override
    protected void initController() {

        // Lets download results reach this screen's handler; onDestroy undoes this registration.
        HuanxinController.getInstance(getApplicationContext()).setUiHandler(handler);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // Most taps are reported to StatisticsManager before the screen changes. The feedback row
        // reports nothing, and the service row reports only once the chat actually opens, inside
        // goToChatActivity.
        switch (v.getId()) {

            case R.id.title_left:
                StatisticsManager.statistics((ElneriaApplication) getApplicationContext(),70800,70801,1,"");
                finish();
                break;
            case R.id.question_layout:
                StatisticsManager.statistics((ElneriaApplication) getApplicationContext(),70800,70802,1,"");
                startActivity(new Intent(this, QuestionAct.class));
                break;
            case R.id.body_index_explain_layout:
                StatisticsManager.statistics((ElneriaApplication) getApplicationContext(),70900,70909,1,"");
                intent = new Intent(this, GuidanceExplainNewAct.class);
                intent.putExtra("title", getString(R.string.body_index_guidance_title));
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.feedback_layout:
                WebViewUtils.jumpFeedBack(this);

                break;
            case R.id.service_layout:
                Conversation conversation = ChatClient.getInstance().chatManager().getConversation("elneria_kr");
                // 本地没有会话记录或尚未同步过时，先下载历史消息再进入聊天
                if (conversation == null || conversation.getAllMsgCount() <= 0) {
                    showLoading();
                    // The chat does not open here. The handler opens it when the controller
                    // answers with 4109, or shows a toast on 4107 or 4108.
                    HuanxinController.getInstance(getApplicationContext()).downloadMessages(mApp.getUser_id());
                } else {
                    // A conversation that has messages still triggers a download when the stored
                    // TIME under HUANXIN_MESSAGE_INFO is 0; only a non-zero time opens the chat at
                    // once.
                    if ((long)SharedPreferenceUtils.getValue(mApp, "HUANXIN_MESSAGE_INFO", "TIME", Long.class) == 0L) {
                        showLoading();
                        HuanxinController.getInstance(getApplicationContext()).downloadMessages(mApp.getUser_id());

                    } else {
                        goToChatActivity();
                    }
                }


                break;
        }
    }

    /**
     * Opens the customer-service chat for the "elneria_kr" conversation, passing the main role's
     * nickname, phone and email as visitor info. Other visitor fields are set to empty strings.
     */
    private void goToChatActivity() {
        StatisticsManager.statistics((ElneriaApplication) getApplicationContext(),70800,70803,1,"");
        VisitorInfo info = ContentFactory.createVisitorInfo(null);
        info.nickName(app.getMainRole().getName()).name("").qq("").phone(app.getMainRole().getPhone_no()).companyName("").description("").email(app.getMainRole().getEmail());

        Intent intent = new Intent(this, HuanxinActivityNew.class);
        intent.putExtra("extra_service_im_number", "elneria_kr");
        intent.putExtra("extra_title_name", getString(R.string.help_and_feedback_service));
        intent.putExtra("extra_visitor_info", info);
        startActivity(intent);
        // Clearing the flag keeps the dot hidden on later visits too, because initReddot reads the
        // same key. INVISIBLE keeps the dot's layout space.
        SharedPreferenceUtils.putValue(this,"user-Info","red_activity_help",false);
        if (red_feedback_text != null){
            red_feedback_text.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the singleton controller from posting to this finished activity and
        // from holding it through the handler, an anonymous inner class that refers to the
        // activity.
        HuanxinController.getInstance(getApplicationContext()).removeUiHandler(handler);
    }

}
