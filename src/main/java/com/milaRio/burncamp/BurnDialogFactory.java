/*
 * Builds full-screen Android dialogs that ask about a training session and turn the user's choice
 * into an UploadAnswerEntity. Both dialog methods inflate an outer frame layout, place an inner
 * question layout into it, and call setWheelView to fill a pair of wheels. The left wheel lists
 * training items and the right one lists minute values for the selected item. The adpsex field
 * holds the right wheel's current adapter, and the save handlers read it back to turn the chosen
 * row into minutes. createTrainQuestionDialog hands the answer to a listener, while
 * createLabelQuestionDialog sends it through RemoteDataSource.
 */
package com.milaRio.burncamp;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milaRio.burncamp.data.TrainQuestionEntity;
import com.milaRio.burncamp.data.TrainQuestionEntity.ListBean;
import com.milaRio.burncamp.data.TrainQuestionEntity.ListBean.ItemsBean;
import com.milaRio.burncamp.data.UploadAnswerEntity;
import com.milaRio.burncamp.data.WheelViewEntity;
import com.milaRio.burncamp.data.source.RemoteDataSource;
import com.milaRio.commonlibrary.R;
import com.milaRio.commonlibrary.router.DataGetter;
import com.milaRio.commonlibrary.util.BaseDialogFactory;
import com.milaRio.commonlibrary.util.BaseModUtils;
import com.milaRio.commonlibrary.util.TextUtils;
import com.milaRio.commonlibrary.view.wheelView.CotrlOnWheelChangedListener;
import com.milaRio.commonlibrary.view.wheelView.CotrlWheelView;
import com.milaRio.commonlibrary.view.wheelView.adpSexAdapterHeight;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BurnDialogFactory extends BaseDialogFactory {
    /**
     * Adapter currently shown on the right (minutes) wheel. setWheelView replaces it whenever the
     * left selection changes and the save handlers read it, so it must be set before a save click,
     * and it always reflects the most recently built wheels.
     */
    private adpSexAdapterHeight adpsex;

    public BurnDialogFactory(Context mContext) {
        super(mContext);
    }

    /**
     * 选择是否跳过有氧训练
     */
    public void createTrainQuestionDialog(final TrainQuestionEntity trainQuestion, int percent, final OnSelectHaveYouYangListener listener, final int youYangPercent) {
        // Two panels share the inner layout: a question list (ll_train_question) with one tappable
        // row per answer, and an answer panel (rl_anwser) with the wheels and a save button. The
        // close and back buttons switch between them, and youYangPercent is copied into the answer
        // saved from the wheels.
        View contentView = inflater.inflate(R.layout.dialog_weekplan_question, null);
        final RelativeLayout longcontent = contentView.findViewById(R.id.rl_train_content);
        View view = inflater.inflate(R.layout.dialog_train_question,
                null);
        final ImageView close = view.findViewById(R.id.close);
        final ImageView back = view.findViewById(R.id.back);
        TextView tv_train = view.findViewById(R.id.tv_train);
        // The wheel question's text comes from list entry 1 and the list question's text from
        // entry 0, so the entity list needs at least two entries; an empty text falls back to the
        // built-in wording.
        String question = trainQuestion.getList().get(1).getQuestion();
        if (!TextUtils.isEmpty(question)) {
            tv_train.setText(question);
        } else {
            tv_train.setText("您进行的训练是？");
        }

        final CotrlWheelView wv_name = view.findViewById(R.id.wv_name);
        final CotrlWheelView wv_value = view.findViewById(R.id.wv_value);
        // Wheels are filled from entry 1's items, the same list the save handler indexes later by
        // the left wheel's position.
        setWheelView(wv_name, wv_value, trainQuestion, 1);

        final View rlanswer = view.findViewById(R.id.rl_anwser);
        LinearLayout linr_mengban = view.findViewById(R.id.linerMengban);
        linr_mengban.setBackgroundResource(R.drawable.pop_mask_white_new);
        int screenWith = BaseModUtils.getScreenSize(mContext)[0];

        final LinearLayout ll_train_question = view.findViewById(R.id.ll_train_question);
        View line = view.findViewById(R.id.line);
        TextView tv_question = view.findViewById(R.id.tv_question);
        String questionStr = trainQuestion.getList().get(0).getQuestion();
        if (!TextUtils.isEmpty(questionStr)) {
            tv_question.setText(questionStr);
        } else {
            tv_question.setText("您刚刚跳过了有氧部分的训练，是有自己的训练计划么？");
        }
        // Divider lines are half the screen width, both the one from the layout and those added
        // per row below.
        int width = (int) (screenWith * 0.5);
        ViewGroup.LayoutParams paras = line.getLayoutParams();
        paras.width = width;
        // The answer rows come from the entry whose questionOrder is 1, found by value rather than
        // by position; if several entries match, the last one wins.
        ListBean bean = null;
        for (int j = 0; j < trainQuestion.getList().size(); j++) {
            ListBean listBean = trainQuestion.getList().get(j);
            if (listBean.getQuestionOrder() == 1) {
                bean = listBean;
            }
        }
        // With no such entry, or fewer than two items, the method returns before the dialog is
        // shown, so nothing appears on screen.
        if (bean == null) {
            return;
        }
        final List<ItemsBean> items = bean.getItems();
        if (items == null || items.size() < 2) {
            return;
        }
        // Each item adds a text row and a 0.5 dp divider beneath it, in item order, into the
        // question list.
        for (int i = 0; i < items.size(); i++) {
            final ItemsBean itemsBean = items.get(i);
            TextView textView = new TextView(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = (BaseModUtils.dip2px(mContext, 13));
            textView.setLayoutParams(params);
            textView.setTextSize(15);
            textView.setTextColor(Color.parseColor("#00C3B5"));
            textView.setText(itemsBean.getItem());
            // Row 0 does not answer directly: it opens the wheel panel and hides the close button,
            // leaving back as the way out of that panel.
            if (i == 0) {
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DataGetter.getInstance().statistics(290000, 290002, 1, "");
                        rlanswer.setVisibility(View.VISIBLE);
                        back.setVisibility(View.VISIBLE);
                        ll_train_question.setVisibility(View.GONE);
                        close.setVisibility(View.GONE);
                    }
                });
            } else {
                // Copied into a final local so the anonymous listener captures this row's index
                // rather than the loop variable.
                final int index = i;
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DataGetter.getInstance().statistics(290000, 290004, 1, "");
                        List<UploadAnswerEntity> list = new ArrayList<>();
                        ItemsBean bean = items.get(index);
                        // Any row after the first answers at once with this item's id as
                        // questionId and zero for answerId and answerValue, then closes the
                        // dialog.
                        UploadAnswerEntity answer = new UploadAnswerEntity();
                        answer.questionId = (bean.getId());
                        answer.answerId = (0);
                        answer.answerValue = (0);
                        answer.subQuestionId = (bean.getSubquestionId());
                        list.add(answer);
                        listener.OnSelectHaveYouYang(answer);
                        mDialog.dismiss();
                    }
                });
            }

            View viewLine = new View(mContext);
            LinearLayout.LayoutParams paramsLine = new LinearLayout.LayoutParams(width, BaseModUtils.dip2px(mContext, 0.5f));
            paramsLine.topMargin = BaseModUtils.dip2px(mContext, 13);
            viewLine.setLayoutParams(paramsLine);
            viewLine.setBackgroundColor(Color.parseColor("#E2E2E3"));
            ll_train_question.addView(textView);
            ll_train_question.addView(viewLine);
        }

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back reverses row 0's click, restoring the question list and the close button.
                rlanswer.setVisibility(View.GONE);
                back.setVisibility(View.GONE);
                ll_train_question.setVisibility(View.VISIBLE);
                close.setVisibility(View.VISIBLE);
            }
        });
        view.findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DataGetter.getInstance().statistics(290000, 290005, 1, "");
                List<UploadAnswerEntity> list = new ArrayList<>();
                // questionId and subQuestionId come from the first item of the questionOrder 1
                // entry (the row that opened this panel), while answerId and ansewerItemName come
                // from entry 1's item at the left wheel's position.
                ItemsBean bean = items.get(0);
                int currentItem = wv_name.getCurrentItem();
                List<ItemsBean> items1 = trainQuestion.getList().get(1).getItems();
                // A left position past the end of entry 1's items skips the callback, but the
                // dialog still closes.
                if (currentItem < items1.size()) {
                    ItemsBean beanTrain = items1.get(currentItem);
                    UploadAnswerEntity answer = new UploadAnswerEntity();
                    answer.questionId = (bean.getId());
                    answer.answerId = (beanTrain.getId());
                    // The right wheel's labels have the form "<n>min"; stripping the suffix and
                    // parsing gives the minutes, e.g. "45min" becomes 45. Text that does not parse
                    // is logged and leaves minute at 0.
                    String itemText = adpsex.getItemText(wv_value.getCurrentItem()).toString().replace("min", "");
                    Integer minute = 0;
                    try {
                        minute = Integer.valueOf(itemText);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    answer.answerValue = (minute);
                    answer.subQuestionId = (bean.getSubquestionId());
                    answer.ansewerItemName = beanTrain.getItem();
                    answer.aerobicPercent = youYangPercent;
                    list.add(answer);
                    listener.OnSelectHaveYouYang(answer);
                }
                mDialog.dismiss();
            }
        });

        // The inner layout goes into the outer frame before the frame becomes the dialog's
        // content.
        longcontent.addView(view);

        mDialog.setContentView(contentView);
        // Neither outside taps nor the back key dismiss the dialog, so the user leaves it through
        // the close button or an answer.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.show();
        // Size is set after show(); the window then fills the screen in both directions.
        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
    }

    /**
     * Sends the answer list together with the question entity through a new RemoteDataSource built
     * on this dialog's context.
     */
    private void uploadAnswer(TrainQuestionEntity trainQuestion, List<UploadAnswerEntity> list) {
        new RemoteDataSource(mContext).uploadAnswer(trainQuestion, list);
    }

    /**
     * Receives the single answer built by createTrainQuestionDialog, either from a tapped row or
     * from the wheels' save button.
     */
    public static interface OnSelectHaveYouYangListener {
        void OnSelectHaveYouYang(UploadAnswerEntity viewer);
    }

    /**
     * @param wv_name 选择训练
     * @param wv_num  训练时长
     */
    private void setWheelView(CotrlWheelView wv_name, final CotrlWheelView wv_num, TrainQuestionEntity trainQuestionEntity, int index) {
        // Left wheel labels are the item texts of the given list entry. Each label maps to its
        // minute range (itemMin to itemMax) and its preset itemValue; items with the same label
        // share one map slot, and the later item's values win.
        List<ListBean.ItemsBean> items = trainQuestionEntity.getList().get(index).getItems();
        final Map<String, WheelViewEntity> entityMap = new HashMap<>();
        final List<String> leftItems = new ArrayList<>();
        for (int j = 0; j < items.size(); j++) {
            ListBean.ItemsBean itemsBean = items.get(j);
            String item = itemsBean.getItem();
            leftItems.add(item);
            WheelViewEntity entity = new WheelViewEntity();
            entity.itemMax = itemsBean.getItemMax();
            entity.itemMin = itemsBean.getItemMin();
            entity.itemValue = itemsBean.getItemValue();
            entityMap.put(item, entity);
        }
        // Both wheels use the same 38 dp row height, which is passed to every adapter built here.
        int height = BaseModUtils.dip2px(mContext, 38);

        // Both wheels receive identical styling: empty right-hand text, filled lines, a white
        // background and the same accent and line colors.
        wv_num.setRightText("");
        wv_num.setViewBgID(0);
        wv_num.setLineFill();
        wv_num.setBackgroundColor(Color.WHITE);
        wv_num.setRightTextColor(Color.parseColor("#00C3B5"));
        wv_num.setRightTextMaging(BaseModUtils.dip2px(mContext, 15));
        wv_num.setLine_color(Color.parseColor("#E2E2E3"));
        wv_num.setBgColor("#FFFFFF");
        wv_num.setItemScale(true);
        wv_num.setCurrentMargin(0, 0, 0, 0);

        wv_name.setRightText("");
        wv_name.setViewBgID(0);
        wv_name.setLineFill();
        wv_name.setBackgroundColor(Color.WHITE);
        wv_name.setRightTextColor(Color.parseColor("#00C3B5"));
        wv_name.setRightTextMaging(BaseModUtils.dip2px(mContext, 15));
        wv_name.setLine_color(Color.parseColor("#E2E2E3"));
        wv_name.setBgColor("#FFFFFF");
        wv_name.setItemScale(true);
        wv_name.setCurrentMargin(0, 0, 0, 0);

        String[] strings = new String[leftItems.size()];
        leftItems.toArray(strings);
        adpSexAdapterHeight sex_adp = new adpSexAdapterHeight(mContext, strings);
        sex_adp.setItemHeight(height);
        wv_name.setViewAdapter(sex_adp);
        wv_name.addChangingListener(new CotrlOnWheelChangedListener() {
            @Override
            public void onChanged(CotrlWheelView wheel, int oldValue, int newValue) {
                // On each left selection, the right wheel gets a fresh adapter listing every
                // minute from itemMin to itemMax; e.g. itemMin 10 and itemMax 12 give "10min",
                // "11min", "12min". The new adapter also replaces adpsex so the save handlers read
                // the matching list, and itemValue is passed to setCurrentItem unchanged.
                int currentItem = newValue;
                String key = leftItems.get(currentItem);
                WheelViewEntity entity = entityMap.get(key);
                if (entity != null) {
                    // Array length is itemMax - itemMin + 1, so an itemMax more than one below
                    // itemMin gives a negative length and throws.
                    String[] list = new String[entity.itemMax - entity.itemMin + 1];
                    for (int j = entity.itemMin; j <= entity.itemMax; j++) {
                        list[j - entity.itemMin] = j + "min";
                    }
                    adpsex = new adpSexAdapterHeight(mContext, list);
                    adpsex.setItemHeight(height);
                    wv_num.setViewAdapter(adpsex);
                    wv_num.setCurrentItem(entity.itemValue);
                }
            }
        });
        // The right wheel is filled here directly for entry 0 as well, so it has values even if
        // selecting position 0 raises no change event; an empty item list makes leftItems.get(0)
        // throw.
        wv_name.setCurrentItem(0);
        WheelViewEntity entity = entityMap.get(leftItems.get(0));
        if (entity != null) {
            String[] list = new String[entity.itemMax - entity.itemMin + 1];
            for (int j = entity.itemMin; j <= entity.itemMax; j++) {
                list[j - entity.itemMin] = j + "min";
            }
            adpsex = new adpSexAdapterHeight(mContext, list);
            adpsex.setItemHeight(height);
            wv_num.setViewAdapter(adpsex);
            wv_num.setCurrentItem(entity.itemValue);
        }
    }

    /**
     * Forwards to the inherited dialog, so the listener applies to whichever dialog mDialog holds
     * when it is dismissed.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        mDialog.setOnDismissListener(onDismissListener);
    }

    /**
     * Shows only the wheel panel, with no question list, for list entry 2. The wheels and save
     * logic mirror createTrainQuestionDialog, but the answer goes straight to uploadAnswer instead
     * of a listener.
     */
    public void createLabelQuestionDialog(final TrainQuestionEntity trainQuestion) {
        View contentView = inflater.inflate(R.layout.dialog_weekplan_question, null);
        final RelativeLayout longcontent = contentView.findViewById(R.id.rl_train_content);
        View view = inflater.inflate(R.layout.dialog_train_question,
                null);
        TextView tv_train = view.findViewById(R.id.tv_train);
        // Entry 2 supplies both the title and the wheel items, so the entity list needs at least
        // three entries.
        String question = trainQuestion.getList().get(2).getQuestion();
        if (!TextUtils.isEmpty(question)) {
            tv_train.setText(question);
        } else {
            tv_train.setText("您进行的训练是？");
        }

        final CotrlWheelView wv_name = view.findViewById(R.id.wv_name);
        final CotrlWheelView wv_value = view.findViewById(R.id.wv_value);
        setWheelView(wv_name, wv_value, trainQuestion, 2);

        final View rlanswer = view.findViewById(R.id.rl_anwser);
        LinearLayout ll_train_question = view.findViewById(R.id.ll_train_question);
        ll_train_question.setVisibility(View.GONE);
        rlanswer.setVisibility(View.VISIBLE);

        view.findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<UploadAnswerEntity> list = new ArrayList<>();
                int currentItem = wv_name.getCurrentItem();
                List<ItemsBean> items1 = trainQuestion.getList().get(2).getItems();
                if (currentItem < items1.size()) {
                    ItemsBean beanTrain = items1.get(currentItem);
                    UploadAnswerEntity answer = new UploadAnswerEntity();
                    // questionId is fixed at 3 and subQuestionId at 0 here; aerobicPercent is
                    // taken from the entity's youyangPercent field.
                    answer.questionId = (3);
                    answer.answerId = (beanTrain.getId());
                    String itemText = adpsex.getItemText(wv_value.getCurrentItem()).toString().replace("min", "");
                    Integer minute = 0;
                    try {
                        minute = Integer.valueOf(itemText);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    answer.answerValue = (minute);
                    answer.subQuestionId = (0);
                    answer.aerobicPercent = trainQuestion.youyangPercent;
                    list.add(answer);
                    // Uploaded as a one-element list only when the left position is within entry
                    // 2's items; the dialog closes either way.
                    uploadAnswer(trainQuestion, list);
                }
                mDialog.dismiss();
            }
        });

        longcontent.addView(view);

        mDialog.setContentView(contentView);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.show();
        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Unlike the other dialog, the window is also centered and given a vertical margin before
        // the full-screen size is applied.
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.verticalMargin = 50;
        dialogWindow.setAttributes(lp);
    }
}
