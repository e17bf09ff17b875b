/*
 * Shows the result of one training day: a title with week, day and time, a completion ring, the
 * total exercise time, and rows for each exercise grouped into four categories. The result comes
 * from one of two intent extras. If a train-detail entity is present, the result is fetched
 * remotely and converted into a WeekResultEntity. Otherwise a ready WeekResultEntity is read from
 * the intent, shown at once and uploaded, and the share and retry buttons are toggled by the
 * upload outcome. Sharing draws the header and the compact category summary into one bitmap, and
 * the change-plan button opens another screen and reports success with a toast.
 */
package com.milaRio.burncamp.sportresult;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.milaRio.burncamp.data.UploadAnswerEntity;
import com.milaRio.burncamp.data.WeekResultEntity;
import com.milaRio.burncamp.data.source.RemoteDataSource;
import com.milaRio.burncamp.data.source.VideoRepository;
import com.milaRio.burncamp.data.sportresult.GetWeekResultEntity;
import com.milaRio.commonlibrary.activity.ElneriaActivity;
import com.milaRio.commonlibrary.callback.SetCardCallback;
import com.milaRio.commonlibrary.entity.VideoElneriaEntity;
import com.milaRio.commonlibrary.router.DataGetter;
import com.milaRio.commonlibrary.util.BaseModUtils;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.commonlibrary.util.PhoneUtil;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.commonlibrary.util.TextUtils;
import com.milaRio.commonlibrary.view.CircleProgressBar;
import com.milaRio.player.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SportResultAct extends ElneriaActivity implements View.OnClickListener {
    private RelativeLayout rl_head;
    private View bottom_button;
    private ScrollView s_scroll;
    private LinearLayout detailLayout;
    private LinearLayout share_details_layout;
    private View bottom_button_refresh;
    private TextView changePlanBtn;

    /**
     * Passed to gotoChangePlanAct and checked again in onActivityResult, so the success toast only
     * follows a result from the change-plan screen.
     */
    private static final int REQUEST_CODE_CHANGE_PLAN = 1;

    private TextView textLeft;
    private TextView titleMiddle;
    private CircleProgressBar circleProgressBar;
    private TextView completeStatus;
    private TextView sportTime;
    /**
     * The result being displayed. It stays null until the remote callback fills it or the intent
     * supplies it; share and change plan both read it.
     */
    private WeekResultEntity entity;
    private String cardUrl;

    private VideoRepository videoRepository;
    /**
     * One "HH:mm" formatter serves two jobs: parsing the remote day time and formatting the time
     * in the title.
     */
    private SimpleDateFormat format;

    @Override
    protected void initController() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_result);
        // FLAG_TRANSLUCENT_STATUS exists from API 19, so older devices skip it and keep an opaque
        // status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Must be created before initData, because both the remote callback and refreshView use
        // it.
        format = new SimpleDateFormat("HH:mm");
        // Order matters: initData and its callbacks touch views that setTitle and initViews bind,
        // so binding has to come first.
        setTitle();
        initViews();
        initData();
    }

    @Override
    public void setTitle() {
        RelativeLayout titleLayout = findViewById(R.id.title_layout);
        // Uses the same colour that onClick paints behind the shared bitmap.
        titleLayout.setBackgroundResource(R.color.sport_result_bg);
        textLeft = titleLayout.findViewById(R.id.title_left);
        textLeft.setBackgroundResource(R.drawable.icon_close_white);
        textLeft.setOnClickListener(this);
        titleMiddle  = titleLayout.findViewById(R.id.title_middle);
        TextUtils.setTypeface(this, titleMiddle,"Medium.otf");
        View textRight = titleLayout.findViewById(R.id.title_right);
        // INVISIBLE keeps the view's space in the title bar, unlike GONE.
        textRight.setVisibility(View.INVISIBLE);
    }

    @Override
    public void initViews() {
        circleProgressBar = findViewById(R.id.circle_progress);
        completeStatus = findViewById(R.id.complete_status);
        sportTime = findViewById(R.id.sport_time);
        TextView detailsTitle = findViewById(R.id.details_notify);
        TextUtils.setTypeface(this,completeStatus, "Medium.otf");
        TextUtils.setTypeface(this,sportTime, "Medium.otf");
        TextUtils.setTypeface(this,detailsTitle, "Medium.otf");
        bottom_button = findViewById(R.id.bottom_button);
        s_scroll = findViewById(R.id.s_scroll);
        bottom_button.setOnClickListener(this);
        detailLayout = findViewById(R.id.details_layout);
        share_details_layout = findViewById(R.id.share_details_layout);
        rl_head = findViewById(R.id.rl_head);
        bottom_button_refresh = findViewById(R.id.bottom_button_refresh);
        // This button only becomes visible after a failed upload and lets the user retry it.
        bottom_button_refresh.setOnClickListener(this);
        changePlanBtn = findViewById(R.id.change_plan);
        changePlanBtn.setOnClickListener(this);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // Created here, before either branch runs, because both getWeekResult and upload() need
        // it.
        videoRepository = new VideoRepository(this);
        // The presence of this extra decides the mode: fetch a stored result remotely, or upload a
        // freshly finished one from the other extra.
        VideoElneriaEntity.GetTrainDetailEntity detailEntity = (VideoElneriaEntity.GetTrainDetailEntity) intent.getSerializableExtra("intent_video_getweek");
        if(detailEntity != null){
            videoRepository.getWeekResult(detailEntity, new RemoteDataSource.IGetWeekResultCallback(){

                @Override
                public void get(GetWeekResultEntity detail) {
                    // The share button is made visible only when the result belongs to the main
                    // role; otherwise it keeps the visibility the layout gives it.
                    if(DataGetter.getInstance().getMainRoleId() == detail.getRoleId()) {
                        bottom_button.setVisibility(View.VISIBLE);
                    }
                    entity = new WeekResultEntity();
                    entity.dayNum = detail.getDayNum();
                    entity.weekNum = detail.getWeekNum();
                    entity.completeGroup = detail.getGroups();
                    entity.totalGroup = detail.getMaxGroups();
                    entity.percent = detail.getPercent();
                    entity.campId = detail.getCampId() + "";
                    try {
                        // An empty day time skips parsing. A ParseException is only printed. In
                        // both cases currentTime keeps its earlier value.
                        if(!TextUtils.isEmpty(detail.getDayTime())){
                            // For example, "07:30" parses to 7 h 30 min on the epoch date in the
                            // device time zone. refreshView formats it with the same pattern, so
                            // the title shows "07:30" again.
                            entity.currentTime = format.parse(detail.getDayTime()).getTime();
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    entity.sportTime = detail.getTimes();

                    // Each remote category list goes through the same conversion. Later,
                    // initSportDetail shows them in the order warm-up, anaerobic, aerobic,
                    // stretching.
                    entity.warmupList = parseList(detail.getWarmUp());
                    entity.aerobicList = parseList(detail.getAerobics());
                    entity.anaerobicList = parseList(detail.getAnaerobic());
                    entity.stretchList = parseList(detail.getStretching());
                    entity.setcardUrl = detail.getSetcardUrl();
                    refreshView(entity);
                }

                // Copies each bean into a SportResult in the same order. It also translates the
                // server's statusType into the unit code that initSportDetail uses to pick a
                // label.
                private ArrayList<WeekResultEntity.SportResult> parseList(List<GetWeekResultEntity.WarmUpBean> list){
                    ArrayList<WeekResultEntity.SportResult> result = new ArrayList<>();
                    for(int i = 0;i < list.size();i++){
                        GetWeekResultEntity.WarmUpBean bean = list.get(i);
                        WeekResultEntity.SportResult sportResult = new WeekResultEntity.SportResult();
                        sportResult.actionName = bean.getActionName();
                        sportResult.actionId = bean.getActionId();
                        sportResult.completeNum = bean.getCompleteNum();
                        // statusType 映射为展示单位
                        if(bean.getStatusType() == 1){
                            // statusType 1 becomes unit 0, labelled with R.string.w_count.
                            // statusType 0 becomes unit 1, labelled with R.string.w_sec.
                            // statusType 2 stays 2, labelled with R.string.w_min. Any other value
                            // falls back to 0.
                            sportResult.unit = 0;
                        } else if(bean.getStatusType() == 0){
                            sportResult.unit = 1;
                        } else if(bean.getStatusType() == 2){
                            sportResult.unit = 2;
                        } else {
                            sportResult.unit = 0;
                        }
                        sportResult.isFinish = bean.getIsFinish();
                        sportResult.sportType = bean.getActionType();
                        // groupTime is the per-group amount printed before the unit. completeNum
                        // decides between "not completed", a single value, or a value with a "×n"
                        // repeat count.
                        sportResult.groupTime = bean.getTimes();
                        result.add(sportResult);
                    }
                    return result;
                }

                @Override
                public void onError(String errorMessage) {
                }
            });
        }else {
            // A freshly finished result cannot be shared until upload() succeeds, so the share
            // button starts hidden.
            bottom_button.setVisibility(View.GONE);
            entity = (WeekResultEntity) intent.getSerializableExtra("intent_video_goto_result");
            // The upload is asynchronous, so refreshView draws the result immediately and the
            // upload callbacks only switch the buttons afterwards.
            upload();
            refreshView(entity);
        }
    }

    /**
     * Sends the current entity. Success shows the share button and hides retry; failure does the
     * opposite, so only one of them is visible after each attempt.
     */
    private void upload(){
        videoRepository.uploadWeekResult(entity, new VideoRepository.ReTestCallback() {
            @Override
            public void onSuccess() {
                // Loading is dismissed in both callbacks because the retry path calls showLoading
                // before calling upload().
                SportResultAct.this.dissMissLoading();
                bottom_button.setVisibility(View.VISIBLE);
                bottom_button_refresh.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                SportResultAct.this.dissMissLoading();
                bottom_button.setVisibility(View.GONE);
                bottom_button_refresh.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Fills the header views and builds the detail rows. A null entity leaves the screen
     * unchanged.
     */
    private void refreshView(WeekResultEntity entity){
        if(entity != null){
            // For example, weekNum 2, dayNum 3 and currentTime at 07:30 give v_b_1 + "2" + v_b_2 +
            // " " + v_b_1 + "3" + v_b_3 + " 07:30".
            String title = getString(R.string.v_b_1) + entity.weekNum+getString(R.string.v_b_2)+" "
                    +getString(R.string.v_b_1)+ entity.dayNum +getString(R.string.v_b_3)+ " "+ format.format(new Date(entity.currentTime));
            titleMiddle.setText(title);
            // Shows completed groups over total groups; for example, 4 and 6 produce v_b_4 + "4/6"
            // + v_b_5.
            String statusStr = getString(R.string.v_b_4)+
                    entity.completeGroup+"/"+entity.totalGroup+getString(R.string.v_b_5);;
            completeStatus.setText(statusStr);
            circleProgressBar.setPercent(entity.percent);
            // sportTime is in seconds; the long literal 1000L makes the multiplication run in long
            // arithmetic, so 95 becomes 95000 ms before formatting.
            sportTime.setText(getResources().getString(R.string.sport_result_sport_time,
                    DateUtils.getLongTimeToDateTimeNew(entity.sportTime * 1000L)));
            initSportDetail(entity);

            // endCampDay is compared against the wall clock in milliseconds. The button is offered
            // only up to that moment and otherwise keeps its layout visibility.
            if(System.currentTimeMillis() <= entity.endCampDay) {
                changePlanBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds two views per category from code. detailLayout receives a header plus one row per
     * exercise. share_details_layout receives a single summary row with a completed/total count,
     * which is what the shared bitmap shows.
     */
    private void initSportDetail(WeekResultEntity entity){
        // All sizes are read as whole pixels. The text sizes are later applied with
        // COMPLEX_UNIT_PX so that they are not scaled a second time.
        int imgWidth = getResources().getDimensionPixelOffset(R.dimen.sport_result_detail_category_img_width);
        int imgHeight = getResources().getDimensionPixelOffset(R.dimen.sport_result_detail_category_img_height);
        int firstCategoryMarginTop = getResources().getDimensionPixelOffset(R.dimen.sport_result_detail_first_category_margin_top);
        int categoryMarginTop = getResources().getDimensionPixelOffset(R.dimen.sport_result_detail_category_margin_top);
        int categoryMarginLeft = getResources().getDimensionPixelOffset(R.dimen.sport_result_detail_category_margin_left);
        int categoryTitleMarginLeft = getResources().getDimensionPixelOffset(R.dimen.sport_result_detail_category_title_margin_left);
        int categoryTitleTextSize = getResources().getDimensionPixelOffset(R.dimen.sport_result_detail_category_title_text_size);

        int firstActionMarginTop = getResources().getDimensionPixelOffset(R.dimen.sport_result_detail_first_action_margin_top);
        int actionMarginTop = getResources().getDimensionPixelOffset(R.dimen.sport_result_detail_action_margin_top);
        int actionMarginLeft = getResources().getDimensionPixelOffset(R.dimen.sport_result_detail_action_margin_left);
        int actionTextSize = getResources().getDimensionPixelOffset(R.dimen.sport_result_detail_action_text_size);
        int completeStateMarginRight = getResources().getDimensionPixelOffset(R.dimen.sport_result_detail_action_complete_state_margin_right);
        int completeStateTextSize = getResources().getDimensionPixelOffset(R.dimen.sport_result_detail_action_complete_state_text_size);

        int lineHeight = getResources().getDimensionPixelOffset(R.dimen.sport_result_detail_line_height);
        int lineMarginLeft = getResources().getDimensionPixelOffset(R.dimen.sport_result_detail_line_margin_left);
        int lineMarginRight = getResources().getDimensionPixelOffset(R.dimen.sport_result_detail_line_margin_right);
        int lineMarginTop = getResources().getDimensionPixelOffset(R.dimen.sport_result_detail_line_margin_top);

        // Four fixed slots: 0 warm-up, 1 anaerobic, 2 aerobic, 3 stretching. The slot index also
        // picks the title string and the icon.
        for(int i = 0;i < 4;i++){
            int categoryImageId = R.drawable.w_reshen;
            ArrayList<WeekResultEntity.SportResult> list = null;
            String tilte = "";
            if(i == 0){
                list = entity.warmupList;
                tilte = getString(R.string.v_b_6);
                categoryImageId = R.drawable.w_reshen;
            } else if(i == 1){
                tilte = getString(R.string.v_b_8);
                list = entity.anaerobicList;
                categoryImageId = R.drawable.w_wuayng;
            } else if(i == 2){
                list = entity.aerobicList;
                tilte = getString(R.string.v_b_7);
                categoryImageId = R.drawable.w_youyang;

                // 有答题结果时，用答题项替换有氧动作列表
                if(entity.answerEntity != null && entity.answerEntity.answerId != 0) {
                    // The list is the entity's own aerobicList, so clearing it replaces the
                    // aerobic exercises inside the entity with the single answer entry.
                    list.clear();
                    UploadAnswerEntity answerEntity = entity.answerEntity;
                    WeekResultEntity.SportResult sportResult = new WeekResultEntity.SportResult();
                    // unit 2 selects the R.string.w_min label, and completeNum 1 prints one value
                    // without a repeat count, so the row reads answerValue followed by that label.
                    sportResult.groupTime = answerEntity.answerValue;
                    sportResult.completeNum = 1;
                    sportResult.isFinish = 1;
                    sportResult.actionName = answerEntity.ansewerItemName;
                    sportResult.unit = 2;
                    list.add(sportResult);
                }

            } else if(i == 3){
                tilte = getString(R.string.v_b_9);
                list = entity.stretchList;
                categoryImageId = R.drawable.w_lashen;
            }
            // A category without a list adds neither a header nor a summary row.
            if(list == null) continue;

            LinearLayout categoryLayout = new LinearLayout(this);
            LinearLayout.LayoutParams categoryLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Only the first category uses the larger top margin, which separates it from the
            // content above.
            categoryLayoutParams.setMargins(categoryMarginLeft, (i == 0 ? firstCategoryMarginTop : categoryMarginTop), 0, 0);
            categoryLayout.setLayoutParams(categoryLayoutParams);
            categoryLayout.setOrientation(LinearLayout.HORIZONTAL);
            ImageView categoryImage = new ImageView(this);
            LinearLayout.LayoutParams categoryImageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            categoryImage.setLayoutParams(categoryImageParams);
            categoryImage.setImageResource(categoryImageId);
            categoryLayout.addView(categoryImage);
            TextView categoryTitle = new TextView(this);
            LinearLayout.LayoutParams categoryTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            categoryTitleParams.setMargins(categoryTitleMarginLeft, 0, 0, 0);
            categoryTitle.setLayoutParams(categoryTitleParams);
            categoryTitle.setTextColor(Color.WHITE);
            categoryTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, categoryTitleTextSize);
            categoryTitle.setText(tilte);
            categoryLayout.addView(categoryTitle);

            detailLayout.addView(categoryLayout);

            // The summary row uses a RelativeLayout so the count can be pinned to the right edge
            // while icon and title stay on the left.
            RelativeLayout shareCategoryLayout = new RelativeLayout(this);
            LinearLayout.LayoutParams shareCategoryLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            shareCategoryLayoutParams.setMargins(categoryMarginLeft, (i == 0 ? firstCategoryMarginTop : categoryMarginTop),
                    categoryMarginLeft, 0);
            shareCategoryLayout.setLayoutParams(shareCategoryLayoutParams);
            ImageView sportImageView = new ImageView(this);
            RelativeLayout.LayoutParams sportImageViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            sportImageView.setLayoutParams(sportImageViewParams);
            sportImageView.setImageResource(categoryImageId);
            // RelativeLayout rules refer to siblings by id, so the icon gets an id that the
            // title's RIGHT_OF rule can point to.
            sportImageView.setId(sportImageView.hashCode());
            shareCategoryLayout.addView(sportImageView);
            TextView sportTitle = new TextView(this);
            RelativeLayout.LayoutParams sportTitleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            sportTitleParams.setMargins(categoryTitleMarginLeft, 0, 0, 0);
            sportTitleParams.addRule(RelativeLayout.RIGHT_OF, sportImageView.hashCode());
            sportTitle.setLayoutParams(sportTitleParams);
            sportTitle.setTextColor(Color.WHITE);
            sportTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, categoryTitleTextSize);
            sportTitle.setText(tilte);
            sportTitle.setId(sportTitle.hashCode());
            shareCategoryLayout.addView(sportTitle);
            TextView sportNum = new TextView(this);
            RelativeLayout.LayoutParams sportNumParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            sportNumParams.setMargins(0,0,categoryTitleMarginLeft, 0);
            sportNumParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            sportNum.setLayoutParams(sportNumParams);
            sportNum.setTextColor(Color.WHITE);
            sportNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, categoryTitleTextSize);
            // Counts entries with at least one completed group; for example, three done out of
            // five gives "3/5".
            int c = 0;
            for(WeekResultEntity.SportResult result : list){
                if(result.completeNum > 0) {
                    c++;
                }
            }
            sportNum.setText(c+"/"+list.size());
            shareCategoryLayout.addView(sportNum);
            share_details_layout.addView(shareCategoryLayout);

            // Exercise rows go only into detailLayout. The share view carries just the category
            // counts.
            for(int j = 0;j < list.size();j++){
                WeekResultEntity.SportResult result = list.get(j);
                RelativeLayout rl = new RelativeLayout(this);
                TextView actionNameText = new TextView(this);
                RelativeLayout.LayoutParams actionNameTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                // The first exercise under a header gets its own top margin, and the name and
                // status text of a row use the same margin so they stay on one line.
                actionNameTextParams.setMargins(actionMarginLeft, (j == 0 ? firstActionMarginTop : actionMarginTop), 0, 0);
                actionNameText.setLayoutParams(actionNameTextParams);
                actionNameText.setText(result.actionName);
                actionNameText.setTextColor(Color.WHITE);
                actionNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, actionTextSize);
                rl.addView(actionNameText);

                TextView unitTextView = new TextView(this);
                RelativeLayout.LayoutParams unitParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                unitParams.setMargins(0, (j == 0 ? firstActionMarginTop : actionMarginTop), completeStateMarginRight, 0);
                unitParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, unitTextView.hashCode());
                unitTextView.setLayoutParams(unitParams);
                // unit 1 selects R.string.w_sec and unit 2 selects R.string.w_min. Every other
                // code selects R.string.w_count.
                String unit = getString(result.unit == 1 ? R.string.w_sec : R.string.w_count);
                if(result.unit == 2) {
                    unit = getString(R.string.w_min);
                }
                String completeStatusStr = "";
                long dmsTime = result.groupTime;
                // For example, groupTime 30 with unit 1 and completeNum 3 gives "30" + w_sec + "
                // ×3". A completeNum of zero or less shows the not-completed string instead.
                if(result.completeNum <= 0) {
                    completeStatusStr = getResources().getString(R.string.sport_result_action_complete_status_un_complete);
                } else if(result.completeNum == 1) {
                    completeStatusStr = dmsTime + unit;
                } else {
                    completeStatusStr = dmsTime + unit + " ×" + result.completeNum;
                }
                unitTextView.setText(completeStatusStr);
                unitTextView.setTextColor(Color.WHITE);
                unitTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, completeStateTextSize);
                rl.addView(unitTextView);
                detailLayout.addView(rl);
            }

            if(i < list.size() - 1){
                LinearLayout line = new LinearLayout(this);
                LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, lineHeight);
                lineParams.setMargins(lineMarginLeft, lineMarginTop, lineMarginRight, 0);
                line.setLayoutParams(lineParams);
                line.setBackgroundResource(R.color.sport_result_detail_line_bg);
                detailLayout.addView(line);
            }
        }
    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void onClick(View v) {
        // Each button is identified by comparing the view reference with the fields bound in
        // setTitle and initViews.
        if(v == textLeft){
            finish();
        } else if(bottom_button == v){
            // 分享
            if(null == entity){
                return ;
            }

            // Skipping rapid repeat taps avoids building a bitmap and starting an upload twice.
            if(BaseModUtils.isFastDoubleClick()){
                return;
            }

            // The bitmap stacks the header and the summary list vertically at the header's width.
            // Both views must already be laid out, because Bitmap.createBitmap rejects a width or
            // height of zero.
            int headHeight = rl_head.getHeight();
            int detailHeight = share_details_layout.getHeight();
            int bitMapHeight = headHeight + detailHeight;
            int bitMapWidth = rl_head.getWidth();

            // RGB_565 has no alpha channel, so transparent parts of the views would come out black
            // without the background fill below.
            Bitmap bitMap = Bitmap.createBitmap(bitMapWidth, bitMapHeight, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitMap);

            // Paints the same colour used by the title bar, so areas the views leave undrawn match
            // the screen.
            canvas.drawColor(getResources().getColor(R.color.sport_result_bg));

            rl_head.draw(canvas);
            // Moves the canvas origin down by the header height so the summary is drawn beneath
            // the header. restore() then undoes the shift.
            canvas.save();
            canvas.translate(0 , headHeight);
            share_details_layout.draw(canvas);
            canvas.restore();

            String id = (null != entity) ?entity.campId : "";

            // Hands over the bitmap, the camp id and the entity's card URL. The callbacks let the
            // upload show and hide this screen's loading indicator.
            DataGetter.getInstance().sportUpload(this, bitMap, id, entity.setcardUrl, new SetCardCallback() {
                @Override
                public void loading() {
                    showLoading();
                }

                @Override
                public void dismiss() {
                    dissMissLoading();
                }
            });
        } else if(v == bottom_button_refresh) {
            // When offline the retry shows a toast and does not start the upload, so the loading
            // indicator is never shown without a callback to dismiss it.
            if (!PhoneUtil.isConnectNetWork(this)) {
                ElneriaToast.showBlackToast(this, getString(R.string.v_p_net));
                return;
            }
            showLoading();
            upload();
        } else if (v == changePlanBtn) {
            // Opens the change-plan screen for this camp, week, day and level. The result comes
            // back to onActivityResult through REQUEST_CODE_CHANGE_PLAN.
            DataGetter.getInstance().gotoChangePlanAct(this, entity.campId, entity.weekNum,
                    entity.dayNum, entity.level, REQUEST_CODE_CHANGE_PLAN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result from the change-plan request shows the toast; a cancelled request or
        // any other request code is ignored.
        if(requestCode == REQUEST_CODE_CHANGE_PLAN && resultCode == Activity.RESULT_OK) {
            ElneriaToast.showToast(this, getResources().getString(R.string.sport_result_change_success_notify));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any loading indicator still showing from a share or an upload, so it does not
        // outlive the screen.
        dissMissLoading();
    }
}
