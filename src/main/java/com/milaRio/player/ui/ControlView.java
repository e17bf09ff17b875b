/*
 * Builds the on-screen controls that sit over the video. The constructor inflates the layout,
 * looks up each child view and sends their clicks to onClick, which passes them on to the
 * ControlViewListener. The player drives the view through the overridden methods: it toggles the
 * pause mask, the relax panel and the question panel with its wheel, and it pushes progress,
 * counts and time text. showQuestionRelax stores the question and the wheel adapter in fields that
 * endQuestionRelax reads later, so it must run first. The canNext and canPre flags record which
 * button image is set, so an image is swapped only when the state changes.
 */
package com.milaRio.player.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milaRio.commonlibrary.util.BaseDialogFactory;
import com.milaRio.commonlibrary.util.BaseModUtils;
import com.milaRio.commonlibrary.view.wheelView.CotrlWheelView;
import com.milaRio.commonlibrary.view.wheelView.adpSexAdapterHeight;
import com.milaRio.player.R;
import com.milaRio.player.control.ControlHider;
import com.milaRio.player.control.ElneriaSeekBar;
import com.milaRio.player.question.QuestionEntity;

public class ControlView extends AbstractControlView implements View.OnClickListener{

    private final View rl_control;
    private final View rl_controlview;
    private final ElneriaSeekBar sbprogress;
    private final TextView tv_current_name_play;
    private final CotrlWheelView wv_num;

    private ImageButton ibnext,ibpause,ibplay,ibprev;

    private RelativeLayout rlpausemask;

    private TextView tvcurrentname,tvplaynum;
    private final TextView tv_c_percent;
    private final View tv_c_tips;

    private RelativeLayout rlrelax;
    private TextView tvrelaxnextname,tvrelaxcountdown;

    private TextView tvprename,tvnextname,tvtime;
    private StrView tvcount;

    //题目
    private final ViewGroup rl_question;
    private final TextView tv_question_name;
    private final TextView tv_question_countdown;
    private final TextView tv_question_nextname;

    /**
     * Built around rl_control. show is called after most taps so the control bar comes back, and
     * release is called from releaseData.
     */
    private final ControlHider controlHider;

    private final View iv_video_close;
    private final View iv_pause_close;

    private final View v_pause_mask;


    private Context context;

    ControlViewListener viewListener;

    /**
     * Localized prefix placed before the next group's name in the relax panel. It is read once, in
     * the constructor.
     */
    private final String CONTROL_NEXT;

    /**
     * Record whether each skip button currently shows its normal or its gray image.
     * setImageResource is called only when a requested state differs from the recorded one.
     */
    private boolean canNext,canPre;

    public ControlView(Context context, ControlViewListener viewListsner) {
        super(context);
        this.context=context;
        this.viewListener = viewListsner;
        // Text removed from a wheel item's label before it is parsed as a number in
        // endQuestionRelax. This final field is declared further down but must be assigned here in
        // the constructor.
        str_greater=context.getString(com.milaRio.commonlibrary.R.string.v_b_10);
        // Inflating with this as the root attaches the layout's children to this view, and inflate
        // then returns this view itself as rootView.
        View rootView= LayoutInflater.from(context).inflate(R.layout
                .picoocplayer_control_view,this);
        sbprogress= (ElneriaSeekBar) rootView.findViewById(R.id.sb_progress);
        v_pause_mask = rootView.findViewById(R.id.v_pause_mask);
        iv_video_close = rootView.findViewById(R.id.iv_video_close);
        rl_controlview = rootView.findViewById(R.id.rl_controlview);
        ibnext= (ImageButton) rootView.findViewById(R.id.ib_next);
        ibpause= (ImageButton) rootView.findViewById(R.id.ib_pause);
        ibplay= (ImageButton) rootView.findViewById(R.id.ib_play);
        ibprev= (ImageButton) rootView.findViewById(R.id.ib_prev);
        rl_control=rootView.findViewById(R.id.rl_control);

        tvtime= (TextView) rootView.findViewById(R.id.tv_time);
        tvcount= (StrView) rootView.findViewById(R.id.tv_count);
        tvprename= (TextView) rootView.findViewById(R.id.tv_prename);
        tvnextname= (TextView) rootView.findViewById(R.id.tv_nextname);
        rlpausemask= (RelativeLayout) rootView.findViewById(R.id.rl_pause_mask);
        tvcurrentname= (TextView) rootView.findViewById(R.id.tv_current_name);
        tv_current_name_play=  (TextView) rootView.findViewById(R.id.tv_current_name_play);
        tvplaynum= (TextView) rootView.findViewById(R.id.tv_playnum);
        iv_pause_close = rootView.findViewById(R.id.iv_pause_close);
        tv_c_tips = rootView.findViewById(R.id.tv_c_tips);
        tv_c_percent = (TextView) rootView.findViewById(R.id.tv_c_percent);

        rlrelax= (RelativeLayout) rootView.findViewById(R.id.rl_relax);
        tvrelaxnextname= (TextView) rootView.findViewById(R.id.tv_relax_nextname);
        tvrelaxcountdown= (TextView) rootView.findViewById(R.id.tv_relax_countdown);

        rl_question = (ViewGroup) rootView.findViewById(R.id.rl_question);
        tv_question_name = (TextView) rootView.findViewById(R.id.tv_question_name);
        tv_question_countdown = (TextView) rootView.findViewById(R.id.tv_question_countdown);
        tv_question_nextname =(TextView) rootView.findViewById(R.id.tv_question_nextname);
        wv_num = (CotrlWheelView) rootView.findViewById(R.id.wv_num);

        // The view itself is clickable, so a tap anywhere outside the buttons still reaches
        // onClick and shows the control bar again.
        setOnClickListener(this);
        ibnext.setOnClickListener(this);
        ibpause.setOnClickListener(this);
        ibplay.setOnClickListener(this);
        ibprev.setOnClickListener(this);
        rlpausemask.setOnClickListener(this);
        rlrelax.setOnClickListener(this);
        iv_video_close.setOnClickListener(this);
        iv_pause_close.setOnClickListener(this);

        controlHider=new ControlHider(rl_control);
        CONTROL_NEXT = context.getString(R.string.control_next);
        // Both buttons start out marked as enabled, so a first showCanNext(true) or
        // showCanPre(true) changes no image.
        canNext = true;
        canPre = true;
    }

    @Override
    public void reset() {
        rlpausemask.setVisibility(GONE);
        rlrelax.setVisibility(GONE);
        rl_question.setVisibility(GONE);
        v_pause_mask.setVisibility(GONE);
        rl_controlview.setVisibility(VISIBLE);

        controlHider.show();
        resetProgress();
    }

    @Override
    public void resetProgress() {
        // The bar uses a fixed scale of 1000 steps. setMax also takes the group times and the
        // total time from the listener; without a listener it is skipped and only the progress is
        // cleared.
        sbprogress.setProgress(0);
        if(viewListener!=null){
            sbprogress.setMax(1000, viewListener.getGroupTime(), viewListener.getTotalTime());
        }
    }

    @Override
    public void resume(int num) {
        // INVISIBLE rather than GONE keeps each widget's space, so the mask layout does not shift
        // when switching between the pause and countdown layouts.
        tvcurrentname.setVisibility(INVISIBLE);
        iv_pause_close.setVisibility(INVISIBLE);
        ibplay.setVisibility(INVISIBLE);
        tv_c_percent.setVisibility(INVISIBLE);
        tv_c_tips.setVisibility(INVISIBLE);
        tv_current_name_play.setVisibility(VISIBLE);
        tvplaynum.setVisibility(VISIBLE);
        tvplaynum.setText(Integer.toString(num));
    }

    @Override
    public void setPlayDownNum(int num) {
        tvplaynum.setText(Integer.toString(num));
    }

    @Override
    public void hidePauseMask() {
        rlpausemask.setVisibility(GONE);
        rl_controlview.setVisibility(VISIBLE);
    }

    @Override
    public void showPauseMask(String name, String percent) {
        tvcurrentname.setVisibility(VISIBLE);
        iv_pause_close.setVisibility(VISIBLE);
        ibplay.setVisibility(VISIBLE);
        tv_c_percent.setVisibility(VISIBLE);
        tv_c_tips.setVisibility(VISIBLE);
        tv_current_name_play.setVisibility(INVISIBLE);
        tvplaynum.setVisibility(INVISIBLE);
        rl_controlview.setVisibility(INVISIBLE);
        if (!TextUtils.isEmpty(name)) {
            tvcurrentname.setText(name);
            tv_current_name_play.setText(name);
        }
        tv_c_percent.setText(percent);
        rlpausemask.setVisibility(VISIBLE);
    }

    @Override
    public void releaseData() {
        rlpausemask.setVisibility(GONE);
        rlrelax.setVisibility(GONE);
        rl_question.setVisibility(GONE);

        rl_controlview.setVisibility(VISIBLE);
        controlHider.release();
    }

    @Override
    public void showQuestionRelaxTime(int time) {
        tv_question_countdown.setText(String.valueOf(time));
    }

    private QuestionEntity question ;
    @Override
    public void showQuestionRelax(String name, QuestionEntity questionEntity, int time) {
        question = questionEntity;

        rl_question.setVisibility(VISIBLE);
        tv_question_name.setText(question.description);
        tv_question_countdown.setText(String.valueOf(time));
        tv_question_nextname.setText(name);

        wv_num.setRightText("");
        wv_num.setViewBgID(0);
        wv_num.setLineFill();
        wv_num.setBackgroundColor(0xffffffff);
        wv_num.setRightTextColor(Color.parseColor("#00C3B5"));
        wv_num.setRightTextMaging(BaseModUtils.dip2px(getContext(), 40));
        wv_num.setLine_color(Color.parseColor("#CBCBCF"));
        wv_num.setBgColor("#FFFFFF");
        wv_num.setItemScale(true);
        // When the question has answers, answerList is copied into a String array that becomes the
        // wheel items. Otherwise the adapter is built from question.min and question.max.
        if (question.answerEntities.size() > 0) {
            String[] questions = new String[questionEntity.answerList.size()];
            questionEntity.answerList.toArray(questions);
            adpsex = new adpSexAdapterHeight(getContext(), questions);
        }else{
            adpsex = new adpSexAdapterHeight(getContext(),1,question.min,question.max,question.max);
        }
        adpsex.setItemHeight(BaseModUtils.dip2px(context, 35));
        wv_num.setViewAdapter(adpsex);
        wv_num.setCurrentItem(question.defaultIndex);
        int marginLeft = BaseModUtils.dip2px(context, 146);
        wv_num.setCurrentMargin(marginLeft, 0, marginLeft, 0);
    }

    private adpSexAdapterHeight adpsex;

    @Override
    public void setPreAndNextGroupName(String pre, String next) {
        tvprename.setText(pre);
        tvnextname.setText(next);
    }

    @Override
    public void showRelaxCountdown(int show) {
        tvrelaxcountdown.setText(Integer.toString(show));
    }

    @Override
    public void showRelax(String nextName, int limitTime) {
        tvrelaxnextname.setText(CONTROL_NEXT+nextName);
        tvrelaxcountdown.setText(Integer.toString(limitTime));
        rlrelax.setVisibility(VISIBLE);
    }

    @Override
    public void endRelax() {
        rlrelax.setVisibility(GONE);
    }

    @Override
    public void endQuestionRelax() {
        rl_question.setVisibility(GONE);
        try{
            Integer integer = Integer.parseInt(adpsex.getItemText(wv_num.getCurrentItem()).toString().replace(str_greater, ""));
            question.times = integer;
        }catch (Exception e){
            question.times = wv_num.getCurrentItem();
            e.printStackTrace();
        }
    }

    @Override
    public void showCanNext(boolean canNext) {
        if(canNext){
            if(!this.canNext){
                ibnext.setImageResource(R.drawable.p_next);
                this.canNext = true;
            }
        }else{
            if(this.canNext){
                ibnext.setImageResource(R.drawable.v_next_gray);
                this.canNext = false;
            }
        }
    }

    @Override
    public void showCanPre(boolean showCanPre) {
        if(showCanPre){
            if(!this.canPre){
                ibprev.setImageResource(R.drawable.p_pre);
                this.canPre = true;
            }
        }else{
            if(this.canPre){
                ibprev.setImageResource(R.drawable.v_pre_gray);
                this.canPre = false;
            }
        }
    }

    @Override
    public void showPopUpMask() {
        rlpausemask.setVisibility(VISIBLE);
        iv_pause_close.setVisibility(VISIBLE);
        tvcurrentname.setVisibility(INVISIBLE);
        ibplay.setVisibility(INVISIBLE);
        tv_c_percent.setVisibility(INVISIBLE);
        tv_c_tips.setVisibility(INVISIBLE);
        tv_current_name_play.setVisibility(INVISIBLE);
        tvplaynum.setVisibility(INVISIBLE);
    }

    @Override
    public void hidePopUpMask() {
        rlpausemask.setVisibility(GONE);
    }

    @Override
    void setLineProgress(int progress) {
        sbprogress.setProgress(progress);
    }

    @Override
    void setActionPercent(String percent) {
        tvcount.setText(percent);
    }

    @Override
    void setActionPercentSeconds(String percent) {
        tvcount.setText(percent);
    }

    @Override
    void setTrainingTime(String time) {
        tvtime.setText(time);
    }

    private final String str_greater;

    @Override
    public void onClick(View v) {
        if (v == ibplay) {
            viewListener.onClickResume();
        } else if (v == ibpause) {
            viewListener.onClickPause();
            controlHider.show();
        } else if (v == ibnext) {
            viewListener.onClickNext();
            controlHider.show();
        } else if (v == ibprev) {
            viewListener.onClickPrevious();
            controlHider.show();
        } else if (v == rlrelax) {
            viewListener.onClickEndRelax();
        } else if (v == this) {
            controlHider.show();
        } else if(v==iv_video_close || v==iv_pause_close){
            clickClose();
        }
    }

    @Override
    public void clickClose() {
        if(rl_question.getVisibility() ==VISIBLE){
            return;
        }
        if(rlrelax.getVisibility()==VISIBLE){
            return;
        }
        // 1: currently playing
        if(viewListener.getPlayState()==1){
            viewListener.onClickPause();
            controlHider.show();
        }
        String cancelText;
        String confirmText;
        String content;
        if(viewListener.getVideoType()==1){
            cancelText = context.getString(R.string.v_p_interrupt);
            confirmText = context.getString(R.string.v_w_think);
            content = context.getString(R.string.v_p_content);
        }else{
            cancelText = context.getString(R.string.v_weekover_close);
            confirmText = context.getString(R.string.v_w_think);
            content = context.getString(R.string.v_weekover_content);
        }

        // factory is captured by both listeners so each can dismiss the dialog it belongs to.
        BaseDialogFactory factory=new BaseDialogFactory(viewListener.getActivity());
        factory.createDialogTemplateOne(
                content,
                cancelText,
                confirmText, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewListener.interrupt();
                        factory.dismiss();
                    }
                }, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        factory.dismiss();
                    }
                });
    }

    @Override
    public void showBlackMask() {
        if(v_pause_mask !=null &&v_pause_mask.getVisibility()!=VISIBLE){
            v_pause_mask.setVisibility(VISIBLE);
        }
    }

    @Override
    public void hideBlackMask() {
        if(v_pause_mask!=null && v_pause_mask.getVisibility()!=GONE){
            v_pause_mask.setVisibility(GONE);
        }
    }

}
