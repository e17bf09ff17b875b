package com.milaRio.fragment;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milaRio.R;
import com.milaRio.activity.base.ElneriaFragment;
import com.milaRio.activity.dynamic.WeightFirstDetails;
import com.milaRio.activity.login.BindPhoneAct;
import com.milaRio.activity.main.MainTabActivity;
import com.milaRio.adapter.DynPagerAdapter;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.commonlibrary.util.TextUtils;
import com.milaRio.dataModel.ILable;
import com.milaRio.db.OperationDB;
import com.milaRio.db.OperationDB_BodyIndex;
import com.milaRio.internet.core.AsyncMessageUtils;
import com.milaRio.model.dynamic.BabyBigTagModel;
import com.milaRio.model.dynamic.BigTagModel;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.dynamic.BodyMeasureEntity;
import com.milaRio.model.dynamic.ChallengeToolEntity;
import com.milaRio.model.dynamic.DoctorModel;
import com.milaRio.model.dynamic.DynBabyDataEntity;
import com.milaRio.model.dynamic.DynListDataEntity;
import com.milaRio.model.dynamic.DynTrendEntity;
import com.milaRio.model.dynamic.DynamicFragmentModel;
import com.milaRio.model.dynamic.FirstDayModel;
import com.milaRio.model.dynamic.LandmarkIconEntity;
import com.milaRio.model.dynamic.PinBaoModel;
import com.milaRio.model.dynamic.SpecialModel;
import com.milaRio.model.dynamic.TimeLineEntity;
import com.milaRio.model.dynamic.ToolBurnEntity;
import com.milaRio.model.dynamic.WeightMeasuredDataBin;
import com.milaRio.model.dynamic.WeightRecordEntity;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.model.trend.TrendValue;
import com.milaRio.observable.dynamic.DynamicDataChange;
import com.milaRio.recyclerview.adapter.DynRecyclerViewAdapter;
import com.milaRio.special.shaped.dynamic.NoLatinTips;
import com.milaRio.special.shaped.dynamic.WaveEntity;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.NumUtils;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.widget.common.GoalProgressBar;
import com.milaRio.widget.common.TrendLine;
import com.milaRio.widget.dialog.PopwindowUtils;
import com.milaRio.widget.dialog.WeightRecordDialog;
import com.milaRio.widget.dynamic.DynamicDataChangedListener;
import com.milaRio.widget.dynamic.ToolBurnCircle;
import java.util.ArrayList;
import org.json.JSONObject;

public class DynamicFragment extends ElneriaFragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, ILable, WeightRecordDialog.IColse {
    private Context mContext;
    private Activity activity;
    private ElneriaApplication app;
    /**
     * 动态列表adapter
     */
    private DynRecyclerViewAdapter dynAdapter;
    /**
     * 动态列表数据源
     */
    private ArrayList<TimeLineEntity> list;
    /**
     * 屏幕dataModel数据处理实例
     */
    private DynamicFragmentModel model;
    /**
     * 是否在底部
     */
    private boolean isToBottom = false;
    int mdy = 0;
    // 顶部header view
    private RelativeLayout dyn_header;
    private TextView scoreTitle, fatTitle;
    private TextView dyn_score,weightUnit,dyn_time, dyn_top_weight, dyn_wave_weight,
            dyn_kg, dyn_lianpang_weight, dyn_top_fat, dyn_lianpang_fat, dyn_wave_fat,
            dyn_fat, dyn_fat_p, dyn_lianpang_content,weightCompany, babyHeightUnit,
            babyTopHead, babyTopHeight, babyTopWeight,fatCompany,
            babyTopWeightUnit, babyTopHeightUnit, babyTopHeadUnit,
            babyTopHeadTitle, babyTopHeightTitle, babyTopWeightTitle;
    private ImageView dyn_share, dyn_hint_fat, dyn_hint_kg, sportRightArrow,
            dyn_up_weight, dyn_up_fat;
    private View ab_weight,ab_fat;
    private SimpleDraweeView dyn_bigtip_bg, dyn_headimg,top_headimg, dyn_doctor;
    private GoalProgressBar dyn_pb;
    private LinearLayout dyn_top;
    private TrendLine trend_line;
    private RecyclerView recyclerView;
    private ViewPager dyn_viewpager;
    private ArrayList<View> mToolViews;
    //新的大标签的数据model
    private BigTagModel mBigTagModel;
    /* 表示成员是否还有更多数据的标记 */
    private boolean isNoMoreListData;
    private View tool_trend, tool_body, tool_burn, tool_challenge;
    // 正在减脂布局
    private ImageView zaoImg, sportCircleBg, sportCircleCover, sportTodayImg, wuImg, wanImg;
    private TextView tv_burn_num, tv_burn_content, tv_burn_time, iv_burnicon,
            zaoTv, zaoCount, wuTv, wuCount, wanTv, wanCount,noCheckTv;
    private LinearLayout foodLayout, noCheckLayout;
    private RelativeLayout checkLayout, campLayout,
            sportLayout, topWeightLayout, topFatLayout, babyTopWeightLayout,
            babyTopHeightLayout, babyTopHeadLayout;
    private TextView campUnreadCount, sportContent;
    private int foodLayoutHeight, foodLayoutWidth;
    private ToolBurnCircle sportCircle;
    /**
     * 体围消息
     */
    private String bodyMeasureContent;
    private DynPagerAdapter dynPagerAdapter;
    // 当前体围数据
    private BodyMeasureEntity mCurrentMeasureEntity;
    // 弹出菜单工具
    public PopwindowUtils popwindowUtils;

    // 走路步数分析类型
    private int stepAnalyzeType;
    private WeightMeasuredDataBin nowWeight;
    private WeightMeasuredDataBin mNewHeight;
    private RelativeLayout healthReportGuide;

    //数据改变监听
    private DynamicDataChangedListener onDataChangeListener = new DynamicDataChangedListener() {
        @Override
        public void onBabyTopDataChanged(DynBabyDataEntity dynBabyDataEntity) {
            // A null entity is replaced by an empty one stamped with the current time, so every
            // field below reads as "no data" and the date line shows now instead of failing.
            if (null == dynBabyDataEntity) {
                dynBabyDataEntity = new DynBabyDataEntity();
                dynBabyDataEntity.setTime(System.currentTimeMillis());
            }
            // The no-data branches below dim these values to 0.5, so full opacity is restored
            // before new values are written. Otherwise a dimmed state would carry over to real
            // data.
            if (Float.compare(dyn_kg.getAlpha(), 1.0f) != 0
                    || Float.compare(dyn_fat.getAlpha(), 1.0f) != 0
                    || Float.compare(dyn_score.getAlpha(), 1.0f) != 0
                    || Float.compare(dyn_fat_p.getAlpha(), 1.0f) != 0
                    || Float.compare(babyHeightUnit.getAlpha(), 1.0f) != 0) {
                dyn_kg.setAlpha(1.f);
                dyn_fat.setAlpha(1.f);
                dyn_score.setAlpha(1.f);
                dyn_fat_p.setAlpha(1.f);
                babyHeightUnit.setAlpha(1.f);
            }
            // The baby unit labels are reset on every call because the zero branches below hide
            // them with alpha 0.
            babyTopWeightUnit.setAlpha(1.f);
            babyTopHeightUnit.setAlpha(1.f);
            babyTopHeadUnit.setAlpha(1.f);

            app.getTodayBabyData();
            // 宝宝体重
            float baby_weight = dynBabyDataEntity.getAverageWeight();
            // The weight is converted to the user's unit before the zero test. A zero average
            // stays zero in any unit, so "no data" is still detected after conversion.
            baby_weight = NumUtils.changeWeightUnitFloatString(getFinalActivity(),
                    baby_weight,app.getUserId_2(),app.getRole_id());
            // Zero means nothing was measured. The "00.0" placeholder is shown dimmed, and the
            // unit label is hidden.
            if (baby_weight == 0) {// 无数据处理
                dyn_kg.setText(ModUtils.setNumberSize(app, "00.0", app.getResources().getInteger(R.integer.kg_size_1), app.getResources().getInteger(R.integer.kg_size_2)));
                dyn_kg.setAlpha(0.5f);
                babyTopWeightUnit.setAlpha(0.f);
            } else {
                String kg = "" + NumUtils.roundValue(baby_weight);
                dyn_kg.setText(ModUtils.setNumberSize(app,kg,app.getResources().getInteger(R.integer.kg_size_1),app.getResources().getInteger(R.integer.kg_size_2)));
                babyTopWeight.setText(kg);
            }
            // The "average" title is used only when more than one measurement went into the value.
            babyTopWeightTitle.setText(dynBabyDataEntity.getWeightCount() > 1 ? R.string.baby_average_weight :
                    R.string.baby_weight);
            float baby_head = dynBabyDataEntity.getAverageHeadCircumference();//宝宝头围为厘米
            // Head circumference is in centimetres and is not converted. Zero shows the same
            // dimmed placeholder as weight.
            if (baby_head == 0) {// 无数据处理
                dyn_fat.setAlpha(0.5f);
                dyn_fat.setText(ModUtils.setNumberSize(app, "00.0", app.getResources().getInteger(R.integer.fat_size_1), app.getResources().getInteger(R.integer.fat_size_2)));
                dyn_fat_p.setAlpha(0.5f);
            } else {
                String fat = "" + NumUtils.roundValue(baby_head);
                dyn_fat.setText(ModUtils.setNumberSize(app, fat, app.getResources().getInteger(R.integer.fat_size_1), app.getResources().getInteger(R.integer.fat_size_2)));
                babyTopHead.setText(fat);
            }
            int headTitle = dynBabyDataEntity.getHeadCircumferenceCount() > 1 ?
                    R.string.baby_average_head_circumference : R.string.baby_head_circumference;
            fatTitle.setText(headTitle);
            babyTopHeadTitle.setText(headTitle);
            float baby_height = dynBabyDataEntity.getAverageHeight();
            // Height also uses the fat_size text sizes, because it is shown in the slot normally
            // used for body score.
            if (baby_height == 0) {// 无数据处理
                dyn_score.setAlpha(0.5f);
                dyn_score.setText(ModUtils.setNumberSize(app, "00.0", app.getResources().getInteger(R.integer.fat_size_1), app.getResources().getInteger(R.integer.fat_size_2)));
                babyHeightUnit.setAlpha(0.5f);
                babyTopHeightUnit.setAlpha(0.f);
            } else {
                String period = "" + NumUtils.roundValue(baby_height);
                dyn_score.setText(ModUtils.setNumberSize(app, period, app.getResources().getInteger(R.integer.fat_size_1), app.getResources().getInteger(R.integer.fat_size_2)));
                babyTopHeight.setText(period);
            }
            int heightTitle = dynBabyDataEntity.getHeightCount() > 1 ?
                    R.string.baby_average_height : R.string.baby_height;
            scoreTitle.setText(heightTitle);
            babyTopHeightTitle.setText(heightTitle);

            dyn_hint_fat.setVisibility(View.INVISIBLE);
            dyn_hint_kg.setVisibility(View.INVISIBLE);
            String date = DateUtils.getDateStrAboutToDay(app, dynBabyDataEntity.getTime());
            dyn_time.setText(date);
        }

        @Override
        public void onBigTagsDataChange(BigTagModel bigTagModel) {
            try {
                ElneriaLog.i("dynamic", "获取大标签数据=" + bigTagModel);
                mBigTagModel = bigTagModel;
                resetBigtag();//重置样式
                // A null model shows the no-network state and returns before the share setup, so
                // nothing is shared.
                if (null == bigTagModel) {
                    refreshNoNet();
                    return;
                }
                // The flag picks the big-tag style: -1 no network, 0 normal, 1 weight abnormal, 3
                // body fat abnormal. Any other value keeps the reset style from resetBigtag.
                switch (bigTagModel.getAbnormalFlag()) {
                    case -1:// 无网络
                        if (nowWeight != null) {
                            if (dyn_score != null)
                                dyn_score.setText(Integer.toString(nowWeight.getScore()));
                        }
                        refreshNoNet();
                        break;
                    case 0:// 正常
                        if (bigTagModel instanceof DoctorModel) {// 医生
                            refreshDoctor((DoctorModel) bigTagModel, bigTagModel.getLayoutModel());
                        } else if (bigTagModel instanceof PinBaoModel) {// 品包
                            refreshPinBao((PinBaoModel) bigTagModel, bigTagModel.getLayoutModel());
                        } else if (bigTagModel instanceof FirstDayModel) {// 第一天使用
                            refreshFirstDay((FirstDayModel) bigTagModel, bigTagModel.getLayoutModel());
                        } else if (bigTagModel instanceof SpecialModel) {// 特殊事件
                            refreshSpecialBigTip(((SpecialModel) bigTagModel).getMessage());
                        }

                        // A score sent with the tag takes priority. The last local weighing's
                        // score is used only when the tag has none.
                        if (dyn_score != null) {
                            if (!TextUtils.isEmpty(bigTagModel.getBodyScore())) {
                                dyn_score.setText(bigTagModel.getBodyScore());
                            } else if (nowWeight != null){
                                dyn_score.setText(Integer.toString(nowWeight.getScore()));
                            }
                        }
                        ElneriaLog.i("share", "分享" + bigTagModel.getShareContent() + "***" + bigTagModel.getShareBackground()
                                + "***" + bigTagModel.getShareCharacter());
                        break;
                    case 1:// 体重异常
                        refreshWeightAbnormal();
                        break;
                    case 3:// 体脂异常
                        refreshNoFat();
                        break;
                    default:
                        break;
                }
                // The share setup runs for every non-null model, whatever its abnormal flag.
                startDynShare(bigTagModel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onBabyBigTagsDataChange(BabyBigTagModel babyBigTagModel) {
            refreshNormal();
            dyn_doctor.setImageURI(Uri.parse(babyBigTagModel.getSDoctorUrl()));
            dyn_bigtip_bg.setImageURI(Uri.parse(babyBigTagModel.getBackgroundUrl()));
            dyn_lianpang_content.setText(babyBigTagModel.getContent());
            dyn_lianpang_weight.setVisibility(View.GONE);
            dyn_up_weight.setVisibility(View.INVISIBLE);
            dyn_wave_weight.setText("");
            dyn_lianpang_fat.setText("");
            dyn_up_fat.setVisibility(View.INVISIBLE);
            dyn_wave_fat.setText("");
        }

        @Override
        public void onTopWeightChanged(WeightMeasuredDataBin weightDataBin) {//接受最新的称重数据
            // The adult layout is switched on before the null check, so even a null weighing
            // leaves the header in weight/fat mode.
            nowWeight = weightDataBin;
            dyn_fat_p.setAlpha(0.8f);
            babyHeightUnit.setVisibility(View.GONE);
            dyn_share.setVisibility(View.VISIBLE);
            dyn_fat_p.setText(R.string.body_fat_unit);
            weightUnit.setText(NumUtils.getWeightUnit(mContext, app.getUserId_2(),
                    app.getRole_id()));
            scoreTitle.setText(R.string.body_score);
            fatTitle.setText(R.string.fat);
            topWeightLayout.setVisibility(View.VISIBLE);
            topFatLayout.setVisibility(View.VISIBLE);
            babyTopWeightLayout.setVisibility(View.GONE);
            babyTopHeightLayout.setVisibility(View.GONE);
            babyTopHeadLayout.setVisibility(View.GONE);

            mNewHeight = weightDataBin;
            // A null weighing, or views that are not bound yet, stops here with the adult layout
            // already shown.
            if (null == weightDataBin || dyn_kg == null || dyn_time == null) {
                return;
            }
            if (null != fatCompany) {
                fatCompany.setText("%");
            }
            // The abnormal markers are hidden first. They are shown again below only when this
            // weighing's flag or a missing fat value calls for it.
            if(ab_weight.getVisibility()==View.VISIBLE||ab_fat.getVisibility()==View.VISIBLE){
                ab_weight.setVisibility(View.INVISIBLE);
                ab_fat.setVisibility(View.INVISIBLE);
            }
            dyn_top_fat.setTextColor(Color.parseColor("#ffffff"));
            if (Float.compare(dyn_kg.getAlpha(), 1.0f) != 0
                    || Float.compare(dyn_fat.getAlpha(), 1.0f) != 0
                    || Float.compare(dyn_score.getAlpha(), 1.0f) != 0) {
                dyn_kg.setAlpha(1.f);
                dyn_fat.setAlpha(1.f);
                dyn_score.setAlpha(1.f);
            }
            // 按用户单位换算体重
            float kg = NumUtils.changeWeightUnitFloatString(getFinalActivity(),
                    weightDataBin.getWeight(),app.getUserId_2(),app.getRole_id());
            // A zero converted weight counts as no data. Fat and score are still written, but
            // dimmed to 0.5, and the top bar shows "0.0".
            if (kg == 0) {// 无数据处理
                dyn_kg.setText(ModUtils.setNumberSize(app, "00.0", app.getResources().getInteger(R.integer.kg_size_1), app.getResources().getInteger(R.integer.kg_size_2)));
                dyn_fat.setText(ModUtils.setNumberSize(app, Float.toString(ModUtils.caclutSaveOnePoint(weightDataBin.getFat())), app.getResources().getInteger(R.integer.fat_size_1), app.getResources().getInteger(R.integer.fat_size_2)));
                dyn_score.setText(Integer.toString(weightDataBin.getScore()));
                dyn_kg.setAlpha(0.5f);
                dyn_fat.setAlpha(0.5f);
                dyn_score.setAlpha(0.5f);
                dyn_top_weight.setText("0.0");
                dyn_top_fat.setText("0.0");
            } else {
                dyn_kg.setText(ModUtils.setNumberSize(app, Float.toString(ModUtils.caclutSaveOnePoint(kg)), app.getResources().getInteger(R.integer.kg_size_1), app.getResources().getInteger(R.integer.kg_size_2)));
                dyn_top_weight.setText(Float.toString(ModUtils.caclutSaveOnePoint(kg)));
                // A zero score with a valid weight shows "--" rather than 0.
                if (weightDataBin.getScore() == 0) {
                    dyn_score.setText("--");
                }
                // Fat is cast to int, so any value below 1 counts as missing. For example, 0.7
                // becomes 0 and shows "--" with the abnormal marker.
                if ((int) weightDataBin.getFat() == 0) {
                    dyn_fat.setText("--");
                    dyn_top_fat.setText(" --");
                    fatCompany.setText("");
                    ab_fat.setVisibility(View.VISIBLE);
                    // The red fat colour applies only when the current user has body-fat data
                    // enabled. Otherwise the text stays white from the reset above.
                    if(app.getCurrentUserHasLatin()){
                        dyn_top_fat.setTextColor(Color.parseColor("#FF687D"));
                    }
                } else {
                    dyn_fat.setText(ModUtils.setNumberSize(app, Float.toString(ModUtils.caclutSaveOnePoint(weightDataBin.getFat())), app.getResources().getInteger(R.integer.fat_size_1), app.getResources().getInteger(R.integer.fat_size_2)));
                    dyn_top_fat.setText(Float.toString(ModUtils.caclutSaveOnePoint(weightDataBin.getFat())));
                }
            }
            int flag = weightDataBin.getAbnormal();
            if (dyn_hint_kg.getVisibility() == View.VISIBLE || dyn_hint_fat.getVisibility() == View.VISIBLE) {
                dyn_hint_kg.setVisibility(View.INVISIBLE);
                dyn_hint_fat.setVisibility(View.INVISIBLE);
            }
            if (dyn_fat_p.getVisibility() != View.VISIBLE) {
                dyn_fat_p.setVisibility(View.VISIBLE);
            }
            // Flag 1 marks only the weight. Flag 3 blanks fat and score, because both come from
            // the body-fat measurement.
            if(flag == 1){
                dyn_hint_kg.setVisibility(View.VISIBLE);
                ab_weight.setVisibility(View.VISIBLE);
            }else if(flag ==3){// 体脂
                dyn_hint_fat.setVisibility(View.VISIBLE);
                dyn_fat.setText("--");
                dyn_score.setText("--");
                dyn_fat_p.setVisibility(View.INVISIBLE);
                dyn_top_fat.setText(" --");
            }
            String date = DateUtils.getDateStrAboutToDay(app, weightDataBin.getTime());
            dyn_time.setText(date);
        }

        @Override
        public void onheadPortraitChanged(String headUrl) {
            ElneriaLog.i("dynamic", "获取顶部头像url--headUrl" + headUrl);
            RoleEntity role = app.getCurrentRole();
            // Both header images take the role's stored URL and sex; the headUrl argument is only
            // logged.
            if (dyn_headimg != null) {
                ModUtils.initHeadImage(app, dyn_headimg, role.getHead_portrait_url(), role.getSex());
            }
            if (top_headimg != null) {
                ModUtils.initHeadImage(app, top_headimg, role.getHead_portrait_url(), role.getSex());
            }
        }

        @Override
        public void onTrendDataChange(DynTrendEntity dynTrendEntity) {
            ElneriaLog.i("dynamic", "获取趋势数据--trendEntity" + dynTrendEntity.toString());
            for (TrendValue val : dynTrendEntity.getList()) {
                ElneriaLog.i("trend", ":" + val.getValue() + "+" + val.getLocal_time_index());
            }
            if (trend_line != null) {
                trend_line.setWeight(dynTrendEntity.getList());
            }
        }

        @Override
        public void onBodyMeasureDataChange(BodyMeasureEntity bodyMeasureEntity) {
            mCurrentMeasureEntity = bodyMeasureEntity;
            if (bodyMeasureEntity != null)
                ElneriaLog.i("dynamic", "获取到的体围数据--measureEntity=" + bodyMeasureEntity.toString());
            else
                ElneriaLog.i("dynamic", "获取到的体围数据--measureEntity=null");
            if (dyn_viewpager == null) {
                return;
            }
            // If the body-measure page is the one currently showing, its message is rebuilt from
            // the entity. Otherwise only the card data or placeholder text is refreshed.
            int position = dyn_viewpager.getCurrentItem();
            if (mToolViews.get(position).equals(tool_body)) {
                getBodyMeasureContent(bodyMeasureEntity);
            } else {
                if (bodyMeasureEntity != null) {
                    refreshBodyMeasureData(bodyMeasureEntity);
                } else {
                    refreshBodyMeasureMsg(app.getString(R.string.tool_body));
                }
            }

        }

        @Override
        public void onGoalChanged(float goalweight, float percent) {
            ElneriaLog.i("dynamic", "获取目标数据--goalWeight" + goalweight + "--percent="
                    + percent);
            if (dyn_pb == null) {
                return;
            }
            boolean isBabyRole = app.getCurrentRole().isBaby();
            // The goal bar is filled only for non-baby roles that have a positive weight today or
            // no baby data. This is the inverse of the baby-layout test in clearDynData.
            if (!isBabyRole && ((app.getTodayBody() != null && !(app.getTodayBody().getWeight() <= 0))
                    || app.getTodayBabyData() == null)) {
                // The percent arrives on a 0–100 scale and the bar takes a fraction. For example,
                // 45 becomes 0.45.
                dyn_pb.setGoalAndProgress(goalweight, percent/100);
            } else {
                dyn_pb.setGoalAndProgress(0.0f,0.0f);
            }
        }

        @Override
        public ArrayList<TimeLineEntity> getDynListData() {
            // The list is read under the fragment's lock so that other threads get a consistent
            // reference.
            synchronized (DynamicFragment.this) { //同步 获取时间轴源
                return list;
            }
        }

        @Override
        public void onListViewDataChanged(DynListDataEntity dynListDataEntity) {
            // A non-empty page is appended to the existing list; the list is not replaced.
            if (dynListDataEntity.getList().size() > 0) {// 是否是添加数据源
                list.addAll(dynListDataEntity.getList());
                dynAdapter.setData(list);
                dynAdapter.notifyDataSetChanged();
                refreshUpLoading(false, "");
            } else { // 数据源为空 初始化或加载更多加载不到数据
                refreshUpLoading(false, dynListDataEntity.getMsg());
                // A server error does not mark the end of the list, so a later scroll can retry.
                // Any other empty result stops further paging.
                if (!dynListDataEntity.getMsg().equals(getFinalActivity().getString(R.string.server_error))) {
                    isNoMoreListData = true;
                }
            }
            ElneriaLog.i("dynamic", "Dynamic--list.size==" + list.size());
            // 列表只有2或3条且尚未下载完成时继续拉取称重数据
            if (!dynListDataEntity.isField() && (list.size() == 2 || list.size() == 3) && !(Boolean) SharedPreferenceUtils.getValue(mContext, "is_download_complete", ""
                    + app.getCurrentRole().getRole_id(), Boolean.class)) {
                refreshUpLoading(true, dynListDataEntity.getMsg());
                model.getWeightListData(20, app.getCurrentRole().getRole_id());
            } else {
                isToBottom = true;
            }
            if (NoLatinTips.currentRoleIsVirtual(getFinalActivity()) && model != null) {
                model.refrashTopView();
            }
        }

        @Override
        public void replaceDynListData(
                ArrayList<TimeLineEntity> timeLineDataList) {
            // The list reference itself is swapped, so later edits go to the caller's list.
            list = timeLineDataList;
            dynAdapter.setData(list);
            dynAdapter.notifyDataSetChanged();
            ElneriaLog.i("yan", "replaceDynListData刷新数据源了");
        }

        @Override
        public void addOneItem(DynListDataEntity dynListDataEntity) {
            // A position equal to the size is allowed, so an item can be appended at the end.
            // Larger positions are ignored.
            if (dynListDataEntity.getPosition() <= list.size()) {
                list.addAll(dynListDataEntity.getPosition(),
                        dynListDataEntity.getList()); // 添加进源
                dynAdapter.notifyItemInserted(dynListDataEntity.getPosition());
                dynAdapter.notifyItemRangeChanged(
                        dynListDataEntity.getPosition(),
                        dynAdapter.getItemCount());
                // When the list is this short, the loading footer is turned off because no further
                // paging follows.
                if (list.size() <= 3) {
                    refreshUpLoading(false, "");
                }
            }
        }

        @Override
        public void moveOneItem(int oldPosition,
                                DynListDataEntity dynListDataEntity,
                                ArrayList<Integer> removePosition) {
            // A target position past the end stops the move before anything is removed.
            if (dynListDataEntity.getPosition() > list.size()) {
                return;
            }
            if (removePosition.size() > 0) {
                dynAdapter.notifyItemRangeRemoved(
                        removePosition.get((removePosition.size() - 1)),
                        removePosition.get(0) + 1);
            } else {
                dynAdapter.notifyItemRemoved(oldPosition);
            }
            // Removals run in the given order, and each one shifts later indices down by one. The
            // indices in removePosition must already allow for the earlier removals.
            list.remove(oldPosition);// 移除掉原始数据
            for (int i = 0; i < removePosition.size(); i++) {
                list.remove(removePosition.get(i).intValue());
            }
            ElneriaLog.i("Test", "moveOneItem--list.size="
                    + dynListDataEntity.getList().size() + " posiont=" + dynListDataEntity.getPosition());
            // The moved entries are inserted after all removals, so getPosition refers to the
            // shortened list.
            list.addAll(dynListDataEntity.getPosition(),
                    dynListDataEntity.getList());
            dynAdapter.notifyItemInserted(dynListDataEntity.getPosition());
            dynAdapter.notifyItemRangeChanged(dynListDataEntity.getPosition(),
                    dynAdapter.getItemCount());
        }

        @Override
        public void removeItem(ArrayList<Integer> removePosition) {
            DynamicFragment.this.dissMissLoading();
            if (list.size() <= 0) {
                return;
            }
            if (removePosition.size() <= 0) {
                return;
            }
            for (int i = 0; i < removePosition.size(); i++) {
                // Indices past the end, which can occur after earlier removals, are skipped rather
                // than thrown on.
                if (removePosition.get(i) <= list.size() - 1) {
                    list.remove(removePosition.get(i).intValue());// 移除掉原始数据
                    dynAdapter.notifyItemRemoved(removePosition.get(i));
                }
            }
            // Rows from the last removed index to the end are rebound, but only while that index
            // is still inside the list.
            if (removePosition.get((removePosition.size() - 1)) <= list.size() - 1) {
                dynAdapter.notifyItemRangeChanged(removePosition.get((removePosition.size() - 1)), dynAdapter.getItemCount());
            }
            // An empty adapter turns off the loading footer.
            if (dynAdapter.getItemCount() == 0) {
                refreshUpLoading(false, "");
            }
        }

        @Override
        public void deleteTipsCallback(String s) {
            DynamicFragment.this.dissMissLoading();
            // A null or empty message only dismisses the loading state; no toast is shown.
            if (s == null || s.equals("")) {
                return;
            }
            ElneriaToast.showToast(getFinalActivity(), s);
        }

        @Override
        public void addMoreItemNotify() {// 有新数据源添加强制更新一次
            dynAdapter.notifyDataSetChanged();
            refreshUpLoading(false, "");
        }

        @Override
        public void clearDynData() {// 清除所有的数据源
            refreshToos();
            list.clear();// 初始化（清除）
            app.clearData();
            refreshWightTabImg();
            refreshShakeStatus();
            // A baby role, or an adult with no positive weight today while baby data exists, gets
            // the baby header. This is the inverse of the goal-bar test in onGoalChanged.
            if (app.getCurrentRole().isBaby() || !((app.getTodayBody() != null && !(app.getTodayBody().getWeight() <= 0))
                    || app.getTodayBabyData() == null)) {
                //宝宝或者当前没有称重数据
                ((MainTabActivity) getActivity()).initBabyLayout();
                dyn_share.setVisibility(View.GONE);
                babyHeightUnit.setVisibility(View.VISIBLE);
                dyn_fat_p.setText(R.string.baby_height_and_head_circumference_unit);
                weightUnit.setText(NumUtils.getWeightUnit(getFinalActivity(), app.getUserId_2(), app.getRole_id()));
                DynBabyDataEntity dynBabyDataEntity = app.getTodayBabyData();
                // At least two measurements switch the titles to "average", the same rule as in
                // onBabyTopDataChanged.
                scoreTitle.setText((dynBabyDataEntity != null && dynBabyDataEntity.getHeightCount() >= 2) ?
                        R.string.baby_average_height : R.string.baby_height);
                fatTitle.setText((dynBabyDataEntity != null && dynBabyDataEntity.getHeadCircumferenceCount() >= 2) ?
                        R.string.baby_average_head_circumference : R.string.baby_head_circumference);
                topWeightLayout.setVisibility(View.GONE);
                topFatLayout.setVisibility(View.GONE);
                babyTopWeightLayout.setVisibility(View.VISIBLE);
                babyTopHeightLayout.setVisibility(View.VISIBLE);
                babyTopHeadLayout.setVisibility(View.VISIBLE);
            } else {
                dyn_share.setVisibility(View.VISIBLE);
                babyHeightUnit.setVisibility(View.GONE);
                dyn_fat_p.setText(R.string.body_fat_unit);
                weightUnit.setText(NumUtils.getWeightUnit(getFinalActivity(), app.getUserId_2(), app.getRole_id()));
                scoreTitle.setText(R.string.body_score);
                fatTitle.setText(R.string.fat);
                topWeightLayout.setVisibility(View.VISIBLE);
                topFatLayout.setVisibility(View.VISIBLE);
                babyTopWeightLayout.setVisibility(View.GONE);
                babyTopHeightLayout.setVisibility(View.GONE);
                babyTopHeadLayout.setVisibility(View.GONE);
            }
            // Recycled views from the previous data set are dropped so they are not reused for the
            // new role's rows.
            recyclerView.getRecycledViewPool().clear();
            bodyMeasureContent = "";
            mCurrentMeasureEntity = null;
            isNoMoreListData = false;
            // The scroll offset is reset to 0 and the top bar hidden, so the bar fades in again
            // from the start of the new list.
            mdy = 0;
            if (dyn_top != null) {
                dyn_top.setAlpha(.0f);
            }
            // The cached tag and weighing are cleared before resetBigtag, so nothing from the
            // previous role is shown again.
            mBigTagModel = null;
            mNewHeight = null;
            Activity _this = getFinalActivity();
            if (_this instanceof MainTabActivity) {
                MainTabActivity activity = (MainTabActivity) _this;
                activity.refreshReddot();
                activity.disposeDiscoveryCache();
            }
            resetBigtag();
            disposeLongTimeWeigh(getFinalActivity(), app.getCurrentRole().getRole_id());
            AsyncMessageUtils.getFisrtWeightTime(app);//重新拉取首次时间
            NoLatinTips.initNolatinTop(getView(), getContext());
            judgeShowBabyAgeThreeNotify();// 显示是否3岁通知
            if (null != weightCompany) {
                weightCompany.setText(NumUtils.getWeightUnit(getFinalActivity(), app.getUserId_2(), app.getRole_id()));
            }
        }

        @Override
        public void startLoading(int i) {
            refreshLoading();
        }

        @Override
        public void onRefreshDyn(int i) {
            if (isNoMoreListData) {//没有更多数据了
                refreshUpLoading(false, "");
            }
        }

        @Override
        public void onRemoveAndAddTips(final TimeLineEntity entity, final ArrayList<Integer> removePosition, final int flag) {
            // The list and adapter are changed on the UI thread, because this callback can be
            // invoked from elsewhere.
            getFinalActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (removePosition.size() <= 0) {
                        return;
                    }
                    if (list.size() <= 0) {
                        return;
                    }
                    for (int i = 0; i < removePosition.size(); i++) {
                        // Each index is checked against the current size, because earlier removals
                        // in this loop shrink the list.
                        if (removePosition.get(i) <= list.size() - 1) {
                            dynAdapter.notifyItemRemoved(removePosition.get(i));
                            list.remove(removePosition.get(i).intValue());// 移除掉原始数据
                        }
                    }
                    // Flag 1 adds the new entry through the model. Any other flag only broadcasts
                    // change code 37.
                    if (flag == 1) {
                        if (model != null && entity != null) {
                            model.addNewData(entity);
                        }
                    } else {
                        DynamicDataChange.getInstance().notifyDataChange(new Integer(37));
                    }
                }
            });
        }

        @Override
        public void refreshPedometerData(String s) {
            try {
                // A null payload shows the pedometer failure state. Malformed JSON or a missing
                // "type" is caught and only logged.
                if (s!=null){
                    JSONObject obj = new JSONObject(s);
                    stepAnalyzeType = obj.getInt("type");
                    disposeStepByType(stepAnalyzeType, obj);
                }else {
                    refreshPedometerToolFail();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onBodyMeasureMessage(String msg) {
            ElneriaLog.i("record", "msg==" + msg);
            // An empty message shows the default tool text and keeps the previously stored
            // content.
            if (android.text.TextUtils.isEmpty(msg)) {
                refreshBodyMeasureMsg(app.getString(R.string.tool_msg));
            } else {
                bodyMeasureContent = msg;
                refreshBodyMeasureMsg(bodyMeasureContent);
            }
        }

        @Override
        public void onRefreshOneItem(int position) {
            dynAdapter.notifyItemChanged(position);
        }

        @Override
        public void refrashShowWeight(boolean isLoad) {
            goWeight(isLoad);
        }

        @Override
        public void onOpenStepOrClosedStep() {
            StatisticsManager.statistics(app, 20200, 20209, 11, "");
            startService();
            if (model != null) {
                model.RefreshStepTools();
            }
            refreshToos();
        }

        @Override
        public void showFeelDialog(BodyIndexEntity entity) {
            disposeThirdWeightDialog(entity);
        }

        @Override
        public void refreshDecorateView() {
            refreshOrnamentView(false);
            ((MainTabActivity) getFinalActivity()).initTabBg(false);
        }

        @Override
        public void notifyChangedTool(ChallengeToolEntity entity) {
            // Nothing happens until the tool pages exist.
            if (entity == null || null == mToolViews) {
                return;
            }
            if (!entity.isShow()) {//不是显示
                if ((tool_challenge != null && mToolViews.contains(tool_challenge))) {
                    // The ViewPager gets a new adapter after the page list changes, so the removed
                    // page is not kept.
                    if (mToolViews.remove(tool_challenge)) {
                        dynPagerAdapter = null;
                        refreshToolDots();
                        dynPagerAdapter = new DynPagerAdapter(mToolViews);
                        dyn_viewpager.setAdapter(dynPagerAdapter);
                    }
                }
                return;
            } else {
                if (tool_challenge == null) {
                    tool_challenge = View.inflate(app, R.layout.pager_challenge_task, null);
                }
                if (!mToolViews.contains(tool_challenge)) {
                    // The challenge page goes first. Its tag carries the page URL that the click
                    // handler opens.
                    mToolViews.add(0, tool_challenge);
                    dynPagerAdapter = null;
                    dynPagerAdapter = new DynPagerAdapter(mToolViews);
                    dyn_viewpager.setAdapter(dynPagerAdapter);
                    tool_challenge.setTag(entity.getPageurl());
                    tool_challenge.setOnClickListener(DynamicFragment.this);
                    refreshToolDots();
                }
            }
            iniToolChallenge(entity);
        }

        @Override
        public void weightComplete() {
            try {
                //称重之后跳到体重趋势页面
                if (dyn_viewpager != null && mToolViews != null) {
                    // The loop does not stop at the first match, so the last page equal to the
                    // trend tool is selected, without animation.
                    for (int i = 0; i < mToolViews.size(); i++) {
                        if (mToolViews.get(i) == tool_trend) {
                            dyn_viewpager.setCurrentItem(i, false);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void notifyMilestone(LandmarkIconEntity entity) {
            long role_id = entity.role_id;
            if (app == null) {
                return;
            }
            // Milestones for other roles are ignored, because the list shows only the current
            // role.
            if (app.getCurrentRole().getRole_id() != role_id) {
                return;
            }

            String iconUrl = entity.landmarkIcon;
            long localId = entity.localId;
            if (list == null || android.text.TextUtils.isEmpty(iconUrl) || dynAdapter == null) {
                return;
            }
            for (int i = 0; i < list.size(); i++) {
                TimeLineEntity tle = list.get(i);
                long local_id = tle.getLocal_id();
                // Only the first entry with a matching local id is updated, and entries without
                // weight data are skipped. The icon is written into the JSON content and
                // initDynData re-parses it, so it survives rebinding.
                if (localId == local_id) {
                    if (tle.weightEntity != null) {
                        try {
                            tle.weightEntity.ms_icon = Uri.parse(iconUrl);
                            String content = tle.getContent();
                            JSONObject jsonData = new JSONObject(content);
                            jsonData.put("landmark_icon", iconUrl);
                            tle.setContent(jsonData.toString());
                            tle.initDynData();
                            dynAdapter.notifyItemChanged(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
            }
        }


        @Override
        public void isLoadingBodyInexData(boolean loading) {
            // While body-index data is loading, the list does not count as at the bottom, so no
            // further page is requested.
            isToBottom = !loading;
        }

        @Override
        public void showHealthReportGuideNotify() {
            // The guide needs a main role and at least two list entries, because the entry at
            // index 1 is inspected.
            if (app.getMainRole() == null || list == null ||
                    list.size() <= 1) {
                return;
            }

            ElneriaLog.i("DynamicFragment","HEALTH_REPORT_GUIDE_NOTIFY: " +
                    (boolean) SharedPreferenceUtils.getValue(mContext,"health_report_guide_notify"+
                                    app.getMainRole().getRole_id(),"health_report_guide_notify",
                            Boolean.class));

            // The guide is offered only once per main role, only on tab 1, and only while no other
            // window is marked as shown.
            if (!(boolean) SharedPreferenceUtils.getValue(mContext,"health_report_guide_notify"+
                    app.getMainRole().getRole_id(),"health_report_guide_notify",
                    Boolean.class) && ((MainTabActivity) mContext).getCurrentItem() == 1
                    && !ElneriaApplication.isShowWindow) {
                // An entry of type 27 at index 1 suppresses the guide, but the flag below is still
                // saved, so the guide is not offered again.
                if (list.get(1).getType() != 27) {
                    healthReportGuide.setVisibility(View.VISIBLE);
                    healthReportGuide.setOnClickListener(DynamicFragment.this);
                    // The global flag blocks other popups while the guide is visible.
                    ElneriaApplication.isShowWindow = true;
                }
                SharedPreferenceUtils.putValue(mContext,"health_report_guide_notify"+
                        app.getMainRole().getRole_id(),"health_report_guide_notify",true);
            }
        }

        @Override
        public void refreshWeightRecord(WeightRecordEntity weightRecordEntity) {
            long role_id = weightRecordEntity.getRoleId();
            if (app == null) {
                return;
            }
            if (app.getCurrentRole().getRole_id() != role_id) {
                return;
            }

            long localId = weightRecordEntity.getLocalId();
            if (list == null  || dynAdapter== null) {
                return;
            }
            for (int i = 0; i < list.size(); i++) {
                TimeLineEntity tle = list.get(i);
                long local_id = tle.getLocal_id();
                if (localId == local_id) {
                    if (tle.weightEntity != null) {
                        try {
                            String content = tle.getContent();
                            JSONObject jsonData = new JSONObject(content);
                            // label_marker 2 is written into the entry's JSON, and the entry is
                            // re-parsed so the row reflects it.
                            jsonData.put("label_marker", 2);
                            tle.setContent(jsonData.toString());
                            tle.initDynData();
                            dynAdapter.notifyItemChanged(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
            }
        }

        @Override
        public void refreshWightTabImg() {
            ((MainTabActivity) getActivity()).disposeTabWeightIcon(getActivity(), AppUtil.getApp(getActivity()).getUser_id());
        }

        @Override
        public void changeToDynamic() {
            FragmentActivity activity= getActivity();
            if (activity instanceof MainTabActivity) {
                MainTabActivity main = (MainTabActivity) activity;
                // The tab is switched only when tab 1 is not already selected.
                if (main.getCurrentItem() != 1) {
                    main.setCurrentFragment(1);
                }
            }
        }

        @Override
        public void refreshTools() {
            refreshToos();
        }

        @Override
        public void notifyBurnTool(final ToolBurnEntity burnEntity) {
            if (burnEntity == null || null == mToolViews) {
                return;
            }
            // A hidden burn tool is removed and the pager adapter rebuilt. The later tag update is
            // skipped by the return.
            if (!burnEntity.isShow) {//不是显示
                if ((tool_burn != null && mToolViews.contains(tool_burn))) {
                    if (mToolViews.remove(tool_burn)) {
                        dynPagerAdapter = null;
                        dynPagerAdapter = new DynPagerAdapter(mToolViews);
                        dyn_viewpager.setAdapter(dynPagerAdapter);
                    }
                }
                return;
            } else {
                // The page is inflated once. isShowCampOrOpenCamp 1 picks the simple burn card;
                // any other value picks the camp layout with meal, check-in and sport sections.
                if (tool_burn == null) {
                    if (burnEntity.isShowCampOrOpenCamp == 1) {
                        tool_burn = View.inflate(app, R.layout.pager_tool_burn, null);
                        tool_burn.setOnClickListener(DynamicFragment.this);
                        iv_burnicon = (TextView) tool_burn.findViewById(R.id.iv_burnicon);
                        tv_burn_num = (TextView) tool_burn.findViewById(R.id.tv_burn_num);
                        tv_burn_content = (TextView) tool_burn.findViewById(R.id.tv_burn_content);
                        tv_burn_time = (TextView) tool_burn.findViewById(R.id.tv_burn_time);
                        ModUtils.setTypeface(app, tv_burn_num, "Medium.otf");
                        ModUtils.setTypeface(app, tv_burn_content, "Medium.otf");
                        ModUtils.setTypeface(app, tv_burn_time, "Medium.otf");
                    } else {
                        tool_burn = View.inflate(app, R.layout.pager_tool_burn_iscamp, null);
                        foodLayout = (LinearLayout) tool_burn.findViewById(R.id.food_layout);

                        // An UNSPECIFIED measure gives the food layout's natural size before it is
                        // laid out. That size is stored for later use.
                        int w = View.MeasureSpec.makeMeasureSpec(0,
                                View.MeasureSpec.UNSPECIFIED);
                        int h = View.MeasureSpec.makeMeasureSpec(0,
                                View.MeasureSpec.UNSPECIFIED);
                        if (foodLayout != null) {
                            foodLayout.measure(w, h);
                        }
                        foodLayoutHeight = foodLayout.getMeasuredHeight();
                        foodLayoutWidth = foodLayout.getMeasuredWidth();
                        foodLayout.setOnClickListener(DynamicFragment.this);
                        zaoImg = (ImageView) tool_burn.findViewById(R.id.zao);
                        zaoTv = (TextView) tool_burn.findViewById(R.id.zao_tv);
                        zaoCount = (TextView) tool_burn.findViewById(R.id.zao_count);
                        wuImg = (ImageView) tool_burn.findViewById(R.id.wu);
                        wuTv = (TextView) tool_burn.findViewById(R.id.wu_tv);
                        wuCount = (TextView) tool_burn.findViewById(R.id.wu_count);
                        wanImg = (ImageView) tool_burn.findViewById(R.id.wan);
                        wanTv = (TextView) tool_burn.findViewById(R.id.wan_tv);
                        wanCount = (TextView) tool_burn.findViewById(R.id.wan_count);
                        noCheckLayout = (LinearLayout) tool_burn.findViewById(R.id.no_check_layout);
                        noCheckTv = (TextView) tool_burn.findViewById(R.id.no_check_tv);
                        checkLayout = (RelativeLayout) tool_burn.findViewById(R.id.daka_layout);
                        checkLayout.setOnClickListener(DynamicFragment.this);
                        campLayout = (RelativeLayout) tool_burn.findViewById(R.id.camp_layout);
                        campLayout.setOnClickListener(DynamicFragment.this);
                        campUnreadCount = (TextView) tool_burn.findViewById(R.id.unread_count);
                        sportLayout = (RelativeLayout) tool_burn.findViewById(R.id.sport_layout);
                        sportLayout.setOnClickListener(DynamicFragment.this);
                        sportContent = (TextView) tool_burn.findViewById(R.id.sport_content);
                        sportCircle = (ToolBurnCircle) tool_burn.findViewById(R.id.sport_circle);
                        sportCircleBg = (ImageView) tool_burn.findViewById(R.id.sport_circle_bg);
                        sportCircleCover = (ImageView) tool_burn.findViewById(R.id.sport_circle_cover);
                        sportTodayImg = (ImageView) tool_burn.findViewById(R.id.sport_today_img);
                        sportRightArrow = (ImageView) tool_burn.findViewById(R.id.sport_right_arrow);
                    }
                }
                if (!mToolViews.contains(tool_burn)) {
                    // For no-latin users whose first page is the virtual tip, the burn page goes
                    // second so the tip stays first. Otherwise the burn page goes first.
                    if (NoLatinTips.isNoLatinUser(getFinalActivity())) {
                        if (!mToolViews.isEmpty()) {
                            if (mToolViews.get(0).getTag() instanceof NoLatinTips.TagVritual) {
                                mToolViews.add(1, tool_burn);
                            } else {
                                mToolViews.add(0, tool_burn);
                            }
                        } else {
                            mToolViews.add(0, tool_burn);
                        }
                    } else {
                        mToolViews.add(0, tool_burn);
                    }
                    refreshToolDots();
                    dynPagerAdapter = null;
                    dynPagerAdapter = new DynPagerAdapter(mToolViews);
                    dyn_viewpager.setAdapter(dynPagerAdapter);
                }
            }
            // The entity is attached as a tag to every clickable part of the chosen layout, so the
            // click handlers read the current data.
            if (burnEntity.isShowCampOrOpenCamp == 1) {//开始、继续营地
                tool_burn.setTag(burnEntity);
                ModUtils.setDrawable(mContext, iv_burnicon, burnEntity.mIcon, 1);
                refreshIsOpenCamp(burnEntity);
            } else {
                foodLayout.setTag(burnEntity);
                checkLayout.setTag(burnEntity);
                campLayout.setTag(burnEntity);
                sportLayout.setTag(burnEntity);
                noCheckTv.setTag(burnEntity);
                noCheckLayout.setTag(burnEntity);
                refreshIsCamp(burnEntity);
            }
        }

        @Override
        public void stopLoading() {
            refreshUpLoading(false, "");
        }

        @Override
        public void firstNormalWeightNotify(int position) {
            final TimeLineEntity timeLineEntity = list.get(position);
            // The popup is anchored 18 dp below the header's bottom edge.
            popwindowUtils.firstNormalWeightNotify(timeLineEntity, 0,
                    dyn_header.getHeight() + ModUtils.dip2px(mContext, 18.0f),
                    new PopwindowUtils.HandlerListenerExpand() {
                        @Override
                        public void confirm() {
                            // 打开首次称重详情
                            BodyIndexEntity bodyIndexEntity = OperationDB_BodyIndex.getBodyIndexByID(getFinalActivity(),
                                    timeLineEntity.getLocal_id());
                            Intent intent = new Intent(getFinalActivity(), WeightFirstDetails.class);
                            intent.putExtra("isFirstItem", true);
                            intent.putExtra("bodyIndexEntity", bodyIndexEntity);
                            intent.putExtra("curentRole", app.getCurrentRole());
                            intent.putExtra("position", timeLineEntity.getPosition());
                            intent.putExtra("bid", bodyIndexEntity.getId());
                            intent.putExtra("type", timeLineEntity.getType());
                            intent.putExtra("server_id", bodyIndexEntity.getId_in_server());
                            intent.putExtra("timLine_id", timeLineEntity.getId());
                            startActivityForResult(intent, 101);
                        }

                        @Override
                        public void cancel() {
                            // 只有一条称重记录时重新展示类型20和56的时间轴条目
                            if (OperationDB_BodyIndex.getBodyIndexCount(getActivity(), app.getRole_id()) == 1) {
                                TimeLineEntity entity = OperationDB.queryTimeLineDataByType(getActivity(),
                                        app.getRole_id(), 20);
                                if (entity != null) {
                                    WaveEntity waveEntity = new WaveEntity();
                                    waveEntity.setEstablish(true);
                                    waveEntity.setTimeLineEntity(entity);
                                    DynamicDataChange.getInstance().notifyDataChange(waveEntity);
                                }
                                TimeLineEntity otherEntity = OperationDB.queryTimeLineDataByType(getActivity(),
                                        app.getRole_id(), 56);
                                if (otherEntity != null) {
                                    WaveEntity waveEntity = new WaveEntity();
                                    waveEntity.setEstablish(true);
                                    waveEntity.setTimeLineEntity(otherEntity);
                                    DynamicDataChange.getInstance().notifyDataChange(waveEntity);
                                }
                            }
                            // 主角色添加身体指数引导条目
                            if (app.getRole_id() == app.getMainRoleId()) {
                                TimeLineEntity entity = new TimeLineEntity();
                                entity.setLocal_time(System.currentTimeMillis());
                                entity.setRole_id(app.getRole_id());
                                entity.setType(58);
                                entity.setContent(getString(R.string.body_index_guidance_dyn_item_content));
                                entity.setDate(DateUtils.changeTimeStampToFormatTime(entity.getLocal_time(), "yyyyMMdd"));
                                entity.setId(OperationDB.insertTimeLineIndexDB(getActivity(), entity));
                                WaveEntity waveEntity = new WaveEntity();
                                waveEntity.setEstablish(true);
                                waveEntity.setTimeLineEntity(entity);
                                DynamicDataChange.getInstance().notifyDataChange(waveEntity);
                            }
                        }

                        @Override
                        public void topClick() {}
                    });
        }

        @Override
        // 强制绑定
        public void forceBindPhone(int viewType) {
            // The bind screen opens only for view type 0, when the user has no phone number, the
            // current role is the main role, and the skip flag is not set.
            if (viewType == 0 && android.text.TextUtils.isEmpty(app.getCurrentUser()
                    .getPhone_no())) {// 强制绑定
                if (app.getCurrentRole().getRole_id() == app.getMainRoleId()
                        && !(boolean) SharedPreferenceUtils.getValue(getActivity(), "bind_phone_jump", "bind_phone_jump", Boolean.class)) {
                    StatisticsManager.statistics(app,
                            30100,
                            30234, 1, "");
                    Intent intent = new Intent(getActivity(), BindPhoneAct.class);
                    intent.putExtra("isFrom", 3);
                    intent.putExtra("userID", app.getUser_id());
                    // SINGLE_TOP stops a second bind screen from stacking if this fires again
                    // while it is already on top.
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    getActivity().overridePendingTransition(
                            R.anim.dialog_enter, R.anim.activity_up);
                }
            }
        }
    };

}
