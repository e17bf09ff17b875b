/*
 * Builds a two-level tag picker from a LabelEntity: first-level tags go in one TagFlowLayout, and
 * choosing one fills a second TagFlowLayout with that tag's levelTwoContent. Selection lives in
 * the model as comma-joined key strings, oneLevelSelectedKey and twoLevelSelectedKey. The
 * listeners rewrite these strings, and getIndex/getLevelTwoIndex turn them back into positions
 * whenever an adapter is rebuilt. Views are looked up in onFinishInflate, and setLabelEntity must
 * run before initViewData because it derives strokeColor. The second-level block is shown through
 * ViewExpandAnimation when the chosen tag has children.
 */
package com.milaRio.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.model.weightRecord.LabelEntity;
import com.milaRio.model.weightRecord.LabelTips;
import com.milaRio.model.weightRecord.LevelTwoContent;
import com.milaRio.recyclerview.tools.ViewExpandAnimation;
import com.milaRio.utils.DrawableUtils;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.ScreenUtils;
import com.milaRio.widget.flowlayout.FlowLayout;
import com.milaRio.widget.flowlayout.TagAdapter;
import com.milaRio.widget.flowlayout.TagFlowLayout;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LabelLayout extends LinearLayout{

    private TextView oneLevelTitleTv;
    private TagFlowLayout oneLevellv;
    private TextView twoLevelTitleTv;
    private TagFlowLayout twoLevellv;
    private LinearLayout twoLayout;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The entity being edited; the listeners write the selected keys back into it, so callers read
     * the result through getLabelEntity.
     */
    private LabelEntity model;
    /**
     * Upper width for every tag TextView, computed in onFinishInflate.
     */
    private int maxWidth;
    /**
     * Colors used only by the single-select styling for unselected tags; the stroke is the same
     * gray with alpha 0x80.
     */
    private String unCheckedWordColor = "#BBBBBB";
    private String unCheckedStrokeColor = "#80BBBBBB";
    /**
     * Stroke for tags in both styles, derived from the model's wordColor in setLabelEntity.
     */
    private String strokeColor;

    public LabelLayout(Context context) {
        super(context);
        this.mContext = context;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public LabelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public LabelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.mContext = context;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Screen width minus 50dp; e.g. a 1080-pixel screen where 50dp is 150 px gives 930 px. The
        // views are cached here, so every method that touches them needs inflation to be finished.
        maxWidth = ScreenUtils.getScreenSize(mContext.getApplicationContext())[0] - ModUtils.dip2px(mContext.getApplicationContext(), 50);
        oneLevelTitleTv = (TextView) findViewById(R.id.item_title);
        oneLevellv = (TagFlowLayout)findViewById(R.id.one_labels);
        twoLevelTitleTv = (TextView) findViewById(R.id.item_second_title);
        twoLevellv = (TagFlowLayout)findViewById(R.id.two_labels);
        twoLayout = (LinearLayout) findViewById(R.id.two_layout);
    }

    public void setLabelEntity(LabelEntity model){
        this.model = model;
        String wordColor = this.model.wordColor;
        StringBuilder builder = new StringBuilder(wordColor);
        // Inserting after the '#' turns "#FF6600" into "#80FF6600", an ARGB string
        // Color.parseColor accepts. wordColor must be non-null (StringBuilder throws
        // NullPointerException otherwise) and in "#RRGGBB" form for the result to be valid.
        builder.insert(1,"80"); // 80 是50% 透明度
        strokeColor = builder.toString();
    }

    public LabelEntity getLabelEntity(){
        return model;
    }


    /**
     * Maps oneLevelSelectedKey back to adapter positions by exact match against each
     * comma-separated part; with keys [a, b, c] and "a,c" the result is {0, 2}.
     */
    private Set<Integer> getIndex(){
        List<LabelTips> labeList = model.labelTips;
        int size = labeList.size();
        Set<Integer> de= new HashSet<Integer>();
        for (int i = 0; i < size; i++) {
            if (Arrays.asList(model.oneLevelSelectedKey.split(",")).contains(labeList.get(i).key)){
                de.add(i);
            }
        }
        return de;
    }

    /**
     * Same as getIndex for the second level: index picks the first-level tag, and its
     * levelTwoContent keys are matched against the parts of twoLevelSelectedKey.
     */
    private Set<Integer> getLevelTwoIndex(int index){
        List<LevelTwoContent> labeList = model.labelTips.get(index).levelTwoContent;
        int size = labeList.size();
        Set<Integer> de= new HashSet<Integer>();
        for (int i = 0; i < size; i++) {
            if (Arrays.asList(model.twoLevelSelectedKey.split(",")).contains(labeList.get(i).key)){
                de.add(i);
            }
        }
        return de;
    }

    /**
     * Entry point after setLabelEntity: sets the title and selection limit, then builds the
     * first-level adapter with checkbox styling forced on. When isViewExpaned is set and the
     * second block is already visible, its list is refreshed and the expand animation replayed.
     */
    public void initViewData(final int textSize, final int stokeWidth, boolean isViewExpaned){
        oneLevelTitleTv.setText(model.oneLevelTitle);
        oneLevellv.setMaxSelectCount(model.checkBox ? -1 : 1);//-1 无限制多选 设置可选个数
        refreshTextView(textSize, stokeWidth, true);
        if (isViewExpaned && twoLayout.getVisibility() == View.VISIBLE){
            twoLayout.setVisibility(View.VISIBLE);
            twoLevellv.onChanged();
            openAnim(twoLayout);
        }
    }

    /**
     * 初始化二级标题和二级标签列表
     */
    private void initTwoLevelData(final int textSize, final int stokeWidth, String twoTitle, final List<LevelTwoContent> labels, final int position, final boolean checkBox){
        // Rebuilds the second-level adapter on every call. position is the first-level index used
        // at the end to restore the saved second-level selection, and checkBox, taken from the
        // first-level tag, sets both the selection limit and the tag styling.
        twoLevelTitleTv.setText(twoTitle);
        twoLevellv.setMaxSelectCount(checkBox ? -1 : 1);//-1 无限制多选 设置可选个数
        twoLevellv.setAdapter(new TagAdapter<LevelTwoContent>(labels) {
            @Override
            public View getView(FlowLayout parent, int position, LevelTwoContent s) {
                // attachToRoot is false, so the parent only supplies layout params and the view is
                // returned unattached.
                TextView tv = (TextView) mInflater.inflate(R.layout.tv, oneLevellv, false);
                initConfigTextView(tv, textSize, stokeWidth, s.name, checkBox);
                return tv;
            }
        });
        twoLevellv.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                return false;
            }
        });
        twoLevellv.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {

                // Joins the selected keys as "a,b," and drops the last comma. An empty selection
                // has no comma, so twoLevelSelectedKey is cleared.
                StringBuilder builder = new StringBuilder();
                for (Integer num: selectPosSet){
                    builder.append(labels.get(num).key);
                    builder.append(",");
                }
                int index = builder.toString().lastIndexOf(",");
                if (index != -1){
                    String sub = builder.toString().substring(0, index);
                    model.twoLevelSelectedKey = sub;
                } else {
                    model.twoLevelSelectedKey = "";
                }
            }
        });
        //设置默认选中
        twoLevellv.getAdapter().setSelectedList(getLevelTwoIndex(position));
    }

    /**
     * Styles one tag. In checkbox mode both states share strokeColor and the text moves from
     * wordColor to wordColorSelected. Otherwise an unselected tag gets gray text and a
     * half-transparent gray stroke on backgroundColor. Color.parseColor throws
     * IllegalArgumentException for a malformed color string from the model.
     */
    private void initConfigTextView(TextView tv, int textSize, int stokeWidth, String name, boolean checkBox){
        if (checkBox){
            GradientDrawable nomral = DrawableUtils.createGradientDrawable(textSize, model.backgroundColor, strokeColor, stokeWidth);
            GradientDrawable checked = DrawableUtils.createGradientDrawable(textSize, model.backgroundColorSelected, strokeColor, stokeWidth);
            ColorStateList colorStateList = DrawableUtils.createColorStateList(Color.parseColor(model.wordColor), Color.parseColor(model.wordColorSelected));
            tv.setBackgroundDrawable(DrawableUtils.createStateListDrawable(checked, nomral));
            tv.setTextColor(colorStateList);
        } else {  // 未选中状态  文字和边框为 #BBBBBB
            GradientDrawable nomral = DrawableUtils.createGradientDrawable(textSize, model.backgroundColorSelected, strokeColor, stokeWidth);
            GradientDrawable checked = DrawableUtils.createGradientDrawable(textSize, model.backgroundColor, unCheckedStrokeColor, stokeWidth);
            ColorStateList colorStateList = DrawableUtils.createColorStateList(Color.parseColor(unCheckedWordColor), Color.parseColor(model.wordColorSelected));
            // The drawable named nomral here carries backgroundColorSelected and is passed first,
            // the same order as the branch above, so the state mapping matches despite the swapped
            // names.
            tv.setBackgroundDrawable(DrawableUtils.createStateListDrawable(nomral, checked));
            tv.setTextColor(colorStateList);
        }
        // Caps long names at the width computed in onFinishInflate.
        tv.setMaxWidth(maxWidth);
        tv.setText(name);
    }

    /**
     * Single-select click handler. The loop leaves bTemp as the last position in the set, which
     * under a limit of 1 is the clicked tag. Afterwards the second block is opened if it is hidden
     * and the tag has children, or animated if it is visible and the tag has none.
     */
    private void handlerSingleCheckOneLevel(Set<Integer> selectPosSet, int textSize, int stokeWidth) {
        LabelTips bTemp = null;
        for (Integer num: selectPosSet){
            bTemp = model.labelTips.get(num);
            // Second-level keys are cleared only when the parent changes, so clicking the same tag
            // again keeps them.
            if (!TextUtils.equals(model.oneLevelSelectedKey, bTemp.key)){
                model.twoLevelSelectedKey = "";
            }
            model.oneLevelSelectedKey = bTemp.key;
            this.initTwoLevelData(textSize, stokeWidth, bTemp.levelTwoTitle, bTemp.levelTwoContent, num, bTemp.checkBox);
        }
        if (twoLayout.getVisibility() != View.VISIBLE && bTemp != null){// 打开二级title
            if (bTemp.levelTwoContent != null &&
                    bTemp.levelTwoContent.size() > 0){
                twoLayout.setVisibility(View.VISIBLE);
                openAnim(twoLayout);
            }
        }
        if (twoLayout.getVisibility() == View.VISIBLE && bTemp != null){
            //如果二级item为空就隐藏二级title
            if (bTemp.levelTwoContent != null &&bTemp.levelTwoContent.size() == 0){
                openAnim(twoLayout);
            }
        }
    }

    /**
     * Multi-select click handler; position is the tag just clicked. If it became selected, its
     * children fill the second list. If it was deselected, each of its child keys found in
     * twoLevelSelectedKey is cut out of that string. oneLevelSelectedKey is then rebuilt from the
     * whole selection.
     */
    private void handleMuliCheckOneLevel(Set<Integer> selectPosSet, int textSize, int stokeWidth, int position) {
        StringBuilder builder = new StringBuilder();
        LabelTips bTemp = model.labelTips.get(position);
        if (selectPosSet.contains(position)){
            this.initTwoLevelData(textSize, stokeWidth, bTemp.levelTwoTitle, bTemp.levelTwoContent, position, bTemp.checkBox);
        }else if (!TextUtils.isEmpty(model.twoLevelSelectedKey) && !"null".equals(model.twoLevelSelectedKey)) {
            for (LevelTwoContent levelTwoContent : bTemp.levelTwoContent){
                if (model.twoLevelSelectedKey.contains(levelTwoContent.key)){
                    StringBuilder keyBuilder = new StringBuilder();
                    keyBuilder.append(levelTwoContent.key);
                    keyBuilder.append(",");
                    String substring;
                    // Removes "key," when present, else the bare key: from "x,y", removing y
                    // leaves "x,", and removing x after that leaves "".
                    if (!(model.twoLevelSelectedKey).contains(keyBuilder.toString())){
                        substring = keyBuilder.toString().replace(",", "");
                    }else {
                        substring = keyBuilder.toString();
                    }
                    model.twoLevelSelectedKey = model.twoLevelSelectedKey.replace(substring, "");
                }
            }
        }
        // bTemp stays the clicked tag, and it decides whether the second level
        // opens.
        for (Integer num: selectPosSet){
            LabelTips tag = model.labelTips.get(num);
            builder.append(tag.key);
            builder.append(",");
        }
        // The caller passes only a non-empty set, so a comma is always found here; selected keys a
        // and c give "a,c".
        int index = builder.toString().lastIndexOf(",");
        if (index != -1){
            model.oneLevelSelectedKey = builder.toString().substring(0, index);
        }
        if (twoLayout.getVisibility() != View.VISIBLE && bTemp != null){// 打开二级title
            if (bTemp.levelTwoContent != null &&
                    bTemp.levelTwoContent.size() > 0){
                twoLayout.setVisibility(View.VISIBLE);
                openAnim(twoLayout);
            }
        }
        if (twoLayout.getVisibility() == View.VISIBLE && bTemp != null){
            //如果二级item为空就隐藏二级title
            if (bTemp.levelTwoContent != null &&
                    bTemp.levelTwoContent.size() == 0){
                openAnim(twoLayout);
            }
        }
    }

    /**
     * Recreates the first-level adapter and its listeners each time, then restores the checked
     * tags from oneLevelSelectedKey. checkBox only picks the tag styling; selection behavior still
     * follows model.checkBox.
     */
    private void refreshTextView(final int textSize, final int stokeWidth, final boolean checkBox) {
        //设置适配器
        oneLevellv.setAdapter(new TagAdapter<LabelTips>(model.labelTips) {
            @Override
            public View getView(FlowLayout parent, int position, LabelTips s) {
                TextView tv = (TextView) mInflater.inflate(R.layout.tv, oneLevellv, false);
                initConfigTextView(tv, textSize, stokeWidth, s.name, checkBox);
                return tv;
            }

            @Override
            public void onSelected(int position, View view) {
                super.onSelected(position, view);
                LabelTips b = model.labelTips.get(position);
                // For a tag with the choose flag, selecting it loads its children and reveals the
                // second block when that block is hidden and the children list is non-empty.
                if (b.choose){
                    //二级title显示判断  二级的内容是否为空
                    if (twoLayout.getVisibility() != View.VISIBLE){//防止重复产生
                        if (b.levelTwoContent != null &&
                                b.levelTwoContent.size() > 0){
                            initTwoLevelData(textSize, stokeWidth, model.labelTips.get(position).levelTwoTitle, model.labelTips.get(position).levelTwoContent, position, b.checkBox);
                            twoLayout.setVisibility(View.VISIBLE);
                            openAnim(twoLayout);
                        }
                    }
                }
            }
        });
        oneLevellv.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                Set<Integer> selectPosSet = oneLevellv.getSelectedList();
                // An empty selection resets both saved keys, redraws the first level with checkbox
                // styling, refreshes the second list if it has an adapter, and replays the
                // animation on the second block if it is showing.
                if (selectPosSet.size() > 0){
                    if (model.checkBox){ //多选
                        handleMuliCheckOneLevel(selectPosSet, textSize, stokeWidth, position);

                    }else {//单选
                        handlerSingleCheckOneLevel(selectPosSet, textSize, stokeWidth);
                        // Redraws with model.checkBox styling, here the gray unselected look,
                        // after the handler above has updated the model keys.
                        refreshTextView(textSize, stokeWidth, model.checkBox);
                    }
                }else {
                    model.oneLevelSelectedKey = "";
                    model.twoLevelSelectedKey = "";
                    refreshTextView(textSize, stokeWidth, true);
                    if (twoLevellv.getAdapter() != null){
                        twoLevellv.onChanged();
                    }
                    if (twoLayout.getVisibility() == View.VISIBLE){
                        openAnim(twoLayout);
                    }
                }
                return false;
            }
        });

        // Must follow setAdapter, since it goes through getAdapter().
        oneLevellv.getAdapter().setSelectedList(getIndex());
    }

    /**
     * Builds a new ViewExpandAnimation per call; the same helper serves both revealing the second
     * block and the cases where the block is visible but has nothing to show.
     */
    private void openAnim(View view) {
        ViewExpandAnimation anim = new ViewExpandAnimation(view);
        view.startAnimation(anim);
    }

    public void clearData(){
        oneLevellv.onChanged();
        twoLevellv.onChanged();
    }
}
