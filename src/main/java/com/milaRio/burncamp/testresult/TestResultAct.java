/*
 * Shows the result of a fitness test: a score ring, a per-section histogram, advice text and tips.
 * The result is either fetched for an existing test or returned by uploading a filled
 * questionnaire. onCreate builds the repository and views before initData picks the path from the
 * intent extras. Both repository callbacks end in parseData, which fills the UI through refreshUI,
 * or in refreshError, which shows the network error view. The roleId, orderId and reTestUrl kept
 * from that load feed the retest request, and a non-null entity marks the upload path for the
 * back-button dialog.
 */
package com.milaRio.burncamp.testresult;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milaRio.burncamp.data.TestQuestionEntity;
import com.milaRio.burncamp.data.source.RemoteDataSource;
import com.milaRio.burncamp.data.source.VideoRepository;
import com.milaRio.burncamp.data.sportresult.GetTestResultEntity;
import com.milaRio.commonlibrary.activity.ElneriaActivity;
import com.milaRio.commonlibrary.entity.HistogramEntity;
import com.milaRio.commonlibrary.entity.VideoElneriaEntity;
import com.milaRio.commonlibrary.notify.NotifyEvent;
import com.milaRio.commonlibrary.notify.NotifyUtils;
import com.milaRio.commonlibrary.router.DataGetter;
import com.milaRio.commonlibrary.util.BaseDialogFactory;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.commonlibrary.util.TextUtils;
import com.milaRio.commonlibrary.view.CircleProgressBar;
import com.milaRio.commonlibrary.view.CustomHistogramView;
import com.milaRio.player.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TestResultAct extends ElneriaActivity implements View.OnClickListener {

    private View rl_nonet;//网络异常
    private CircleProgressBar circleProgressBar;//带进度条的圆环
    private CustomHistogramView histogramView;//柱状图
    private TextView content;//专业建议主内容
    private View tv_finish;//完成
    private TextView tv_refresh;//重试
    private View sv_content;//scrollView,内容展示
    private View button_layout;//底部按钮的layout
    private View retesting;//再次测试按钮
    private View retesting_only;//单独的再次测试按钮
    private TextView bottom_tips;//提示
    private TextView titleImageLeft;//左上角箭头
    /**
     * Only assigned on the upload path in initData; onBackPressed treats a non-null value as
     * meaning the failed request was an upload.
     */
    private TestQuestionEntity entity;//测试问卷数据，需要上传给服务器
    private VideoRepository videoRepository;//视频相关的数据仓库
    private Random random = new Random();
    private long roleId;//当前用户的roleId
    /**
     * Taken from the last result in parseData, so it stays null until a result has arrived.
     */
    private String reTestUrl;//再次测试的网址
    private String orderId;//订单的id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_result);
        // The translucent status flag exists from API level 19, so older versions keep the default
        // status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // The repository has to exist before initData runs, and the views before it too, because
        // the callbacks write straight into them.
        videoRepository = new VideoRepository(this);
        setTitle();
        initViews();
        initData();
    }

    @Override
    public void setTitle() {
        //测试结果界面的title设置
        RelativeLayout title_layout = (RelativeLayout) findViewById(R.id.title_layout);
        title_layout.setBackgroundResource(R.color.title_background_color);
        TextView title_middle = (TextView) findViewById(R.id.title_middle);
        title_middle.setText(getString(R.string.test_result_title));
        TextUtils.setTypeface(this, title_middle, "Medium.otf");
        titleImageLeft = (TextView) findViewById(R.id.title_left);
        titleImageLeft.setBackgroundResource(R.drawable.icon_back_black);
        titleImageLeft.setOnClickListener(this);
        findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initController() {
    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected void initData() {
        //展示加载提示
        refreshLoading();
        Intent intent = getIntent();
        //取出传递过来的序列化数据
        VideoElneriaEntity.GetSportEntity videoElneriaEntity = (VideoElneriaEntity.GetSportEntity) intent.getSerializableExtra("intent_video_getsport");
        // The extras choose the path: a GetSportEntity means the result already exists and is only
        // fetched (upload=false). Otherwise the questionnaire entity is uploaded and the response
        // is the result (upload=true). The retry button runs initData again, repeating the same
        // path.
        if (videoElneriaEntity != null) {
            //对roleId和orderId赋值
            roleId = videoElneriaEntity.roleId;
            orderId = videoElneriaEntity.orderId;
            //请求测试结果
            videoRepository.getTestResult(videoElneriaEntity, new RemoteDataSource.IGetResultCallback() {
                @Override
                public void get(GetTestResultEntity getTestResultEntity) {
                    parseData(getTestResultEntity, false);
                }

                @Override
                public void onError(String error) {
                    refreshError();
                }
            });
        } else {
            //对测试的entity进行赋值
            entity = (TestQuestionEntity) intent.getSerializableExtra("intent_video_goto_result");
            roleId = entity.roleId;
            orderId = entity.orderId;
            //上传测试数据并获取测试结果
            videoRepository.uploadTestSportData(entity, new RemoteDataSource.IGetResultCallback() {
                @Override
                public void get(GetTestResultEntity getTestResultEntity) {
                    parseData(getTestResultEntity, true);
                }

                @Override
                public void onError(String error) {
                    refreshError();
                }
            });
        }
    }

    /**
     * 请求失败时在UI线程显示网络异常的view
     */
    private void refreshError() {
        //先将加载的提示view移除，再显示网络错误的view
        rl_nonet.post(new Runnable() {
            @Override
            public void run() {
                // Goes through View.post, so this runs on the UI thread whatever thread reports
                // the error; content and buttons are hidden so only the error view with its retry
                // button remains.
                dissMissLoading();
                rl_nonet.setVisibility(View.VISIBLE);
                sv_content.setVisibility(View.GONE);
                button_layout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 刷新提示的方法
     */
    private void refreshLoading() {
        //生成一个加载提示
        crateLoading();
    }

    /**
     * 刷新界面
     */
    public void refreshShow() {
        //不再显示加载提示
        dissMissLoading();
        // Reverses the visibility set by refreshError, so a successful retry brings the content
        // back.
        rl_nonet.setVisibility(View.GONE);//网络异常
        sv_content.setVisibility(View.VISIBLE);//scrollView,内容展示
        button_layout.setVisibility(View.VISIBLE);
    }

    /**
     * 解析数据
     */
    private void parseData(GetTestResultEntity resultEntity, boolean upload) {
        //获取到解析数据后，刷新界面
        refreshShow();
        //获取运动介绍url,重新测试的时候用到
        reTestUrl = resultEntity.getTrainExplain();
        //柱形图的entity的list
        ArrayList<HistogramEntity> list = new ArrayList<>();
        //取出列表中运动详情的数据
        List<GetTestResultEntity.SectionResultDetailsBean> sectionResultDetails = resultEntity.getSectionResultDetails();
        //将获取到的sectionResultDetails list中部位的内容填充到上面的list里面去
        for (int i = 0; i < sectionResultDetails.size(); i++) {
            // Each section becomes one bar, in the order the server listed them, carrying its
            // level, name and percent.
            GetTestResultEntity.SectionResultDetailsBean sectionResultDetailsBean = sectionResultDetails.get(i);
            String str = sectionResultDetailsBean.getName();
            int percent = sectionResultDetailsBean.getPercent();
            String level = sectionResultDetailsBean.getLevel();
            // Bars are drawn against the maximum of 100 set in refreshUI, so larger percentages
            // are capped; e.g. 130 becomes 100, while values of 100 or less pass unchanged.
            if (percent > 100) {
                percent = 100;
            }
            list.add(new HistogramEntity(level, str, percent));
        }
        refreshUI(list, resultEntity.getScore(), resultEntity.getScoreDetail(), resultEntity.getTips(), resultEntity.isShow(), upload);
    }

    /**
     * 更新UI
     */
    private void refreshUI(ArrayList<HistogramEntity> list, int score, String scoreDetail, String tips, boolean isOpen, boolean upload) {
        //设置柱状图最大的评分（评分100），基准线数量（6根），展示的数据
        histogramView.setMaxGrade(100);
        histogramView.setReferenceLineNumber(6);  //基准线数量
        histogramView.setData(list); //展示数据
        //显示评分圆环
        circleProgressBar.setPercent(score);//圆环的分数
        //专业建议的内容
        content.setText(scoreDetail);
        //tips提示的内容
        bottom_tips.setText(tips);
        button_layout.setVisibility(View.VISIBLE);
        // Buttons depend on the upload flag and the server's isShow. Upload and shown keeps the
        // layout as it is; upload and not shown hides retesting. Fetched and shown reveals
        // retesting_only, and fetched and not shown hides the whole bottom bar. button_layout is
        // made visible first, so only that last case hides it.
        if (!upload || !isOpen) {
            //根据数据来源和服务器返回的是否展示，决定显示哪些按钮
            if (upload) {
                retesting.setVisibility(View.GONE);
            } else if (isOpen) {
                retesting_only.setVisibility(View.VISIBLE);
            } else {
                button_layout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void initViews() {
        //带进度条的圆环
        circleProgressBar = (CircleProgressBar) findViewById(R.id.circle_progress);
        circleProgressBar.setGoldColor(true);
        //柱状图
        histogramView = (CustomHistogramView) findViewById(R.id.histogram);
        //再次测试按钮
        retesting = findViewById(R.id.retesting);
        //专业建议主内容
        content = (TextView) findViewById(R.id.content);
        //提示
        bottom_tips = (TextView) findViewById(R.id.bottom_tips);
        //重试
        tv_refresh = (TextView) findViewById(R.id.tv_refresh);
        //网络异常
        rl_nonet = findViewById(R.id.rl_nonet);
        //scrollView,内容展示
        sv_content = findViewById(R.id.sv_content);
        //底部按钮的layout
        button_layout = findViewById(R.id.button_layout);
        //单独的再次测试按钮
        retesting_only = findViewById(R.id.retesting_only);

        retesting.setOnClickListener(this);
        retesting_only.setOnClickListener(this);

        tv_finish = findViewById(R.id.complete);//完成
        tv_finish.setOnClickListener(this);
        tv_refresh.setOnClickListener(this);//重试
    }


    /**
     * Finds the source by comparing view references stored in setTitle and initViews; retry
     * re-runs initData, which shows the loading hint again.
     */
    @Override
    public void onClick(View v) {

        // The back arrow and the finish button both go through onBackPressed, so the
        // upload-failure dialog guards both.
        if (v == titleImageLeft) {
            onBackPressed();
        } else if (v == retesting) {
            //点击再次测试
            reTest();
        } else if (v == retesting_only) {
            //点击单独的再次测试
            reTest();
        } else if (v == tv_refresh) {
            //点击重试
            initData();
        } else if (v == tv_finish) {
            //点击完成
            onBackPressed();
        }


    }

    /**
     * 再次测试的方法（点击再次测试按钮）
     */
    private void reTest() {
        //显示加载提示
        showLoading();
        //请求再次测试，成功后进行页面跳转
        videoRepository.reTest(roleId, orderId, new VideoRepository.ReTestCallback() {
            @Override
            public void onSuccess() {
                //跳转页面需要finish掉训练的界面
                NotifyUtils.getDefault().notifyDataChange(new NotifyEvent.PlayCloseEvent());
                NotifyUtils.getDefault().notifyDataChange(new NotifyEvent.LoadBaseUrlEvent());
                //跳转到再次测试的页面
                DataGetter.getInstance().gotoReTest(TestResultAct.this, orderId, reTestUrl);
                finish();
                //不显示加载提示
                dissMissLoading();
            }

            // Removes the loading hint and shows a toast; the screen stays as it was, so the user
            // can try again.
            @Override//出现错误
            public void onError() {
                //不显示加载提示
                dissMissLoading();
                //提示再次测试失败
                ElneriaToast.showBlackToast(TestResultAct.this, getString(R.string.v_retest_error));
            }
        });
    }

    @Override
    public void onBackPressed() {
        //上传数据失败时显示弹窗，点击确认返回或者再来一次
        if (rl_nonet.getVisibility() == View.VISIBLE && entity != null) {
            String hint = getString(R.string.test_result_content);
            String sure = getString(R.string.test_result_ok);
            String next = getString(R.string.test_result_try);
            final BaseDialogFactory factory = new BaseDialogFactory(TestResultAct.this);
            factory.createDialogTemplateOne(hint, sure, next, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    back();
                    factory.dismiss();
                }
            }, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    factory.dismiss();
                }
            });
        } else {
            back();
        }
    }

    /**
     * 关闭测试的view，刷新请求最新的base接口
     */
    private void back() {
        // Broadcasts a close event and a base-URL reload event through NotifyUtils before
        // finishing; the success path in reTest sends the same pair.
        NotifyUtils.getDefault().notifyDataChange(new NotifyEvent.PlayCloseEvent());
        NotifyUtils.getDefault().notifyDataChange(new NotifyEvent.LoadBaseUrlEvent());
        finish();
    }
}
