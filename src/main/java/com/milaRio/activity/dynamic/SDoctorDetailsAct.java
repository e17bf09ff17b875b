/*
 * Displays a doctor comment passed in as a serialized entity: diet and exercise reasons, diet and
 * exercise advice, and an HTML comment. It also lets the user share the screen as an image.
 * onCreate runs initData first to read the intent extras, then setTitle, initViews and initEvents,
 * which all read the fields initData fills. Tapping share hands the content view and the share
 * header and footer views to a share helper. The Handler turns a message with what 1 and a cached
 * file path into a launch of ShareToImageAct, then restores the title buttons.
 */
package com.milaRio.activity.dynamic;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.activity.share.ShareToImageAct;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.model.weight.ContrastAnalyzeEntity;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.elneriaShareThread;

public class SDoctorDetailsAct extends ElneriaActivity implements View.OnClickListener {

    private ElneriaApplication app;
    private TextView titleImageLeft;
    private TextView middleTextView;
    private RelativeLayout mTitleLayout;
    private TextView titleImageRight;


    private ScrollView contentLayout;
    /**
     * Extra key for the ContrastAnalyzeEntity. Callers must supply it, because initViewData reads
     * its doctorComment directly.
     */
    public static final String DOCTOR_ENTITY = "doctor_entity";
    private TextView sDoctorText;
    private TextView commentTips;
    private TextView guessFoodTitle;
    private TextView guessFoodInfo;
    private TextView guessSportTitle;
    private TextView guessSportInfo;
    private TextView adviseFoodTitle;
    private TextView adviseFoodInfo;
    private TextView adviseSportTitle;
    private TextView adviseSportInfo;

    private ContrastAnalyzeEntity doctorEntity;
    private RoleEntity currentRole;
    /**
     * Timestamp from the "time" extra, or 0 when the extra is absent. It feeds the share time
     * label and the ISTODAY flag.
     */
    private long time;
    private boolean isFirst;
    private String title;


    //share
    private RelativeLayout share_top;
    private ViewGroup share_bottom;

    /**
     * Created with no Looper argument during construction, so it binds to the thread building the
     * activity, and handleMessage can update views.
     */
    private final Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what == 1 is handled. obj must be the String path of the cached image, since it
            // is cast without a check.
            if (msg.what == 1) {
                String cache_path = (String) msg.obj;
                Intent intent = new Intent(SDoctorDetailsAct.this, ShareToImageAct.class);
                intent.putExtra("shareType", "weightDetailsActShare");
                intent.putExtra("shareParentType", "dynamic");
                intent.putExtra("path", cache_path);
                intent.putExtra("titel", getString(R.string.fenxiang_titel2));
                // Chooses the text by comparing the app's current role id with the main role's id.
                // Equal ids give fenxiang_weight_content2; any other role gives the _role variant.
                intent.putExtra("content", app.getRole_id() == app.getMainRole().getRole_id() ?
                        getString(R.string.fenxiang_weight_content2) : getString(R.string.fenxiang_weight_content2_role));
                intent.putExtra("color", 1);
                intent.putExtra(ShareToImageAct.SHARECATEGORY, 0);
                intent.putExtra(ShareToImageAct.ISTODAY, DateUtils.isToday(time));
                // The loading indicator is dismissed before the share screen is started.
                dissMissLoading();
                startActivity(intent);
                overridePendingTransition(R.anim.dialog_enter, R.anim.activity_up);
                // Makes the back button visible and the share button clickable again. Share is
                // re-shown only under the same key rule used in setTitle.
                titleImageLeft.setVisibility(View.VISIBLE);
                titleImageRight.setClickable(true);
                if (getIntent().getIntExtra("key", 0) != 2 && getIntent().getIntExtra("key", 0) != 1) {
                    titleImageRight.setVisibility(View.VISIBLE);
                }
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.win_sdoctor_details);
        // initData must run first, because setTitle reads title and initViews reads doctorEntity,
        // currentRole and time.
        initData();
        setTitle();
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        contentLayout = (ScrollView) findViewById(R.id.content_layout);
        sDoctorText = (TextView) findViewById(R.id.s_doctor_text);
        commentTips = (TextView) findViewById(R.id.comment_tips);
        guessFoodTitle = (TextView) findViewById(R.id.guess_food_title);
        guessFoodInfo = (TextView) findViewById(R.id.guess_food_info);
        guessSportTitle = (TextView) findViewById(R.id.guess_sport_title);
        guessSportInfo = (TextView) findViewById(R.id.guess_sport_info);
        adviseFoodTitle = (TextView) findViewById(R.id.advise_food_title);
        adviseFoodInfo = (TextView) findViewById(R.id.advise_food_info);
        adviseSportTitle = (TextView) findViewById(R.id.advise_sport_title);
        adviseSportInfo = (TextView) findViewById(R.id.advise_sport_info);
        initShare();
        initViewData();
    }


    private void initViewData() {
        // isFirst defaults to false. When true it selects the first-measurement heading; otherwise
        // it selects the body state heading.
        if (isFirst) {
            sDoctorText.setText(getString(R.string.weight_first_doctor_title));
        } else {
            sDoctorText.setText(getString(R.string.body_state));
        }

        guessFoodTitle.setText(doctorEntity.doctorComment.dietReasonTitle);
        guessFoodInfo.setText(doctorEntity.doctorComment.dietReasonContent);
        guessSportTitle.setText(doctorEntity.doctorComment.exerciseReasonTitle);
        guessSportInfo.setText(doctorEntity.doctorComment.exerciseReasonContent);

        adviseFoodTitle.setText(doctorEntity.doctorComment.dietAdviseTitle);
        adviseFoodInfo.setText(doctorEntity.doctorComment.dietAdviseContent);
        adviseSportTitle.setText(doctorEntity.doctorComment.exerciseAdviseTitle);
        adviseSportInfo.setText(doctorEntity.doctorComment.exerciseAdviseContent);

        // The comment is parsed as HTML, so its markup is rendered as styled text rather than
        // shown literally.
        commentTips.setText(Html.fromHtml(doctorEntity.doctorComment.comment));

    }

    @Override
    protected void setTitle() {
        mTitleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        mTitleLayout.setBackgroundResource(R.color.title_background_color);

        middleTextView = (TextView) findViewById(R.id.title_middle);
        middleTextView.setText(title);
        ModUtils.setTypeface(this, middleTextView, "Medium.otf");

        titleImageLeft = (TextView) findViewById(R.id.title_left);
        titleImageLeft.setBackgroundResource(R.drawable.icon_back_black);

        titleImageRight = (TextView) findViewById(R.id.title_right);
        titleImageRight.setBackgroundResource(R.drawable.icon_share_black);
        // Share is shown here only for "key" values other than 1 and 2, and stays hidden otherwise.
        titleImageRight.setVisibility(getIntent().getIntExtra("key", 0) != 2 && getIntent().getIntExtra("key", 0) != 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initEvents() {
        titleImageLeft.setOnClickListener(this);
        titleImageRight.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        app = (ElneriaApplication) getApplication();
        currentRole = (RoleEntity) getIntent().getSerializableExtra("role");
        time = getIntent().getLongExtra("time", 0);
        isFirst = getIntent().getBooleanExtra("isFirst", false);
        title = getIntent().getStringExtra("title");

        doctorEntity = (ContrastAnalyzeEntity) getIntent().getSerializableExtra(DOCTOR_ENTITY);
    }

    @Override
    protected void initController() {

    }

    @Override
    public void onClick(View view) {
        // A single 1000 ms repeat-tap guard covers both title buttons, so a quick second tap on
        // either one is ignored.
        if (!ModUtils.isFastDoubleClick(1000)) {
            switch (view.getId()) {
                case R.id.title_left:
                    finish();
                    break;
                case R.id.title_right:
                    // Gives the helper the scroll content, the share header and footer, a fixed
                    // background color, mhandler and the loading view. handleMessage expects what
                    // 1 with the image path in obj.
                    new elneriaShareThread(SDoctorDetailsAct.this, mhandler, getElneriaLoading()).shareNotOnThread(contentLayout, share_top, share_bottom, Color.parseColor("#2f2f57"));
                    break;
            }
        }
    }

    /**
     * Requires the "role" extra, because currentRole is used directly for the head image, the name
     * and the sex.
     */
    private void initShare() {
        share_top = (RelativeLayout) findViewById(R.id.share_top);
        share_bottom = (ViewGroup) findViewById(R.id.share_bottom);
        SimpleDraweeView header = (SimpleDraweeView) findViewById(R.id.share_headimg);
        ModUtils.initHeadImage(mApp, header, currentRole.getHead_portrait_url(), currentRole.getSex());
        TextView this_name = (TextView) findViewById(R.id.share_name);
        TextView this_time = (TextView) findViewById(R.id.share_time);

        TextView celiang = (TextView) findViewById(R.id.share_celiang);
        celiang.setText(getString(R.string.share_bg_celiang));
        // A role with a remote user id above 0 shows its remark name; for example, id 5 shows
        // getRemark_name(). An id of 0 or less shows getName().
        String name = currentRole.getRemote_user_id() > 0 ? currentRole.getRemark_name() : currentRole.getName();
        this_name.setText(name);
        // The pattern gives the month and day without leading zeros, followed by a 24-hour time
        // with two-digit hours and minutes.
        this_time.setText(DateUtils.changeTimeStampToFormatTime(time, "M月d日 HH:mm"));

    }

}
