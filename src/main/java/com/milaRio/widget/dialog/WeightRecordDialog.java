/*
 * Builds and shows a bottom-anchored dialog where the user reviews weight-record labels, may type
 * a custom note of up to 30 characters, and then saves or changes the record state. setBigTagModel
 * must run before createWeightRecordDialog, which reads the label report from mModel, inflates the
 * layout, fills the shown and hidden label lists, sizes the window and shows it. Save builds JSON
 * through LabelDataModel and uploads it, while the state prompt calls
 * WeightRecordStateDataModel.editState. Both models get this object as their listener, so their
 * results come back through the failed and succeed overrides. Those overrides hide the loading
 * dialog, notify the IColse callback and close this dialog.
 */
package com.milaRio.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.util.BaseDialogFactory;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.commonlibrary.util.TextUtils;
import com.milaRio.dataModel.ILable;
import com.milaRio.dataModel.IState;
import com.milaRio.dataModel.LabelDataModel;
import com.milaRio.dataModel.WeightRecordStateDataModel;
import com.milaRio.model.dynamic.BigTagModel;
import com.milaRio.model.theme.ThemeModel;
import com.milaRio.model.weightRecord.LabelEntity;
import com.milaRio.model.weightRecord.LabelReportDTO;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.theme.ThemeManager;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.DrawableUtils;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.NetWorkUtils;
import com.milaRio.utils.ScreenUtils;
import com.milaRio.widget.LabelLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Acts as its own click listener, text watcher and result listener, so every view event and model
 * result lands in the methods below.
 */
public class WeightRecordDialog extends BaseDialogFactory implements View.OnClickListener, ILable, IState, TextWatcher {

    private IColse mCallback;
    private int top;//弹窗顶部与屏幕顶部的距离
    private ElneriaApplication app;
    private int radius;
    private int strokeWidth;
    private int margin;
    private LinearLayout showContainerLayout;
    private RelativeLayout showMoreLayout;
    private LinearLayout noShowContainerLayout;
    private RelativeLayout addOtherLabelLayout;
    private TextView mSizeTv;
    private EditText mRecordEt;//自定义的标记
    private BigTagModel mModel;
    private Space space;
    private LabelReportDTO data;
    private DialogFactory factory;
    private LabelDataModel dataModel;
    private long bodyIndexId;
    private WeightRecordStateDataModel stateDataModel;
    private TextView stateTv;
    /**
     * Never read here, only passed unchanged to IColse.weightRecordDismiss on each close path.
     */
    private boolean showGoodDialog;
    /**
     * Set when the dialog is built and subtracted from exitTime in dismiss to report how long the
     * dialog stayed open.
     */
    private long enterTime;
    private long exitTime;

    /**
     * Optional, because every use is null-checked, and it is shown before a network request and
     * dismissed in failed and succeed.
     */
    private Dialog loadingDialog;

    @Override
    public void cancel()
    {
        mDialog.cancel();
    }

    public void setCancelable(boolean flag)
    {
        mDialog.setCancelable(flag);
    }

    // 初始化数据
    public WeightRecordDialog(Context context)
    {
        this(context, -1);
    }

    public WeightRecordDialog(Context context, int defStyle)
    {
        // Converts the fixed dp sizes once: 5dp corner radius and 1dp stroke for label items, and
        // a 10dp gap between them.
        super(context, defStyle);
        app = AppUtil.getApp(context);
        radius = ModUtils.dip2px(mContext, 5);
        strokeWidth = ModUtils.dip2px(mContext, 1);
        margin = ModUtils.dip2px(mContext, 10);
        // Both models receive this dialog as their listener, so upload and state results call back
        // into failed and succeed.
        dataModel = new LabelDataModel(context, this);
        stateDataModel = new WeightRecordStateDataModel(context, this);
    }

    public Dialog getDialog()
    {
        return mDialog;
    }

    public void show()
    {
        mDialog.show();
    }

    @Override
    public void dismiss()
    {
        // The duration is sent in whole seconds, and integer division truncates it, so 2999 ms
        // becomes "2".
        exitTime = System.currentTimeMillis();
        StatisticsManager.statistics(AppUtil.getApp(mContext.getApplicationContext()), 260000,
                260005, 1, String.valueOf((exitTime - enterTime) / 1000));
        mDialog.dismiss();
    }

    public boolean isShowing()
    {
        return mDialog.isShowing();
    }

    public void setTop(int top)
    {
        this.top = top;
    }

    public long getBodyIndexId()
    {
        return bodyIndexId;
    }

    public void setLoadingDialog(Dialog loadingDialog)
    {
        this.loadingDialog = loadingDialog;
    }

    public void setBodyIndexId(long bodyIndexId)
    {
        this.bodyIndexId = bodyIndexId;
        // Keeps the label model's id in step with this dialog's copy for later uploads.
        dataModel.setBodyIndexId(bodyIndexId);
    }

    public void setShowGoodDialog(boolean showGoodDialog)
    {
        this.showGoodDialog = showGoodDialog;
    }

    private void setDialogWindow()
    {
        Window window = mDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        int screenWidth = ScreenUtils.getScreenSize(mContext)[0];
        int screenHeight = ScreenUtils.getScreenSize(mContext)[1];
        lp.width = screenWidth;
        // With gravity BOTTOM the dialog fills the screen below `top`, so a 1920px screen with top
        // 300 gives a 1620px-high window.
        lp.height = screenHeight-top;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }

    public void setCallback(IColse callback)
    {
        this.mCallback = callback;
    }

    public void setBigTagModel(BigTagModel model)
    {
        this.mModel = model;
        // mModel must not be null here, and the same model is read again in
        // createWeightRecordDialog.
        dataModel.setLabelReportDTO(mModel.getLabelReportDTO());
    }

    public void setLocalId(long localId)
    {
        dataModel.setLocalId(localId);
    }

    public void createWeightRecordDialog()
    {
        enterTime = System.currentTimeMillis();
        StatisticsManager.statistics(AppUtil.getApp(mContext.getApplicationContext()), 260000,
                260002, 1, "");
        // Throws if setBigTagModel was not called first, because mModel would be null.
        data = mModel.getLabelReportDTO();
        // 创建自定义样式dialog
        View layout = inflater.inflate(R.layout.dialog_weight_record, null);
        Button saveBtn = (Button) layout.findViewById(R.id.btn_save);
        TextView periodDescribeTv = (TextView) layout.findViewById(R.id.periodDescribe);//添加时间段信息
        ImageView closeImage = (ImageView) layout.findViewById(R.id.close_image);
        showContainerLayout = (LinearLayout) layout.findViewById(R.id.show_container_layout);
        showMoreLayout = (RelativeLayout) layout.findViewById(R.id.show_more_layout);
        noShowContainerLayout = (LinearLayout) layout.findViewById(R.id.no_show_container_layout);
        addOtherLabelLayout = (RelativeLayout) layout.findViewById(R.id.add_other_label_layout);
        mSizeTv = (TextView) layout.findViewById(R.id.size_text);
        mRecordEt = (EditText) layout.findViewById(R.id.record_edit);
        mRecordEt.addTextChangedListener(this);
        // Caps the note at 30 characters, the same limit the counter in afterTextChanged uses.
        InputFilter[] filters = { new InputFilter.LengthFilter(30) };
        mRecordEt.setFilters(filters);
        space = (Space) layout.findViewById(R.id.space);
        stateTv = (TextView) layout.findViewById(R.id.not_record_tv);

        periodDescribeTv.setText(data.periodDescribe);
        // showReports is used without a null check here and in uploadLabel, so it must be
        // non-null, unlike notShowReports.
        initShowLabels(data.showReports, showContainerLayout);
        // With no hidden labels the "show more" toggle has nothing to reveal, so the note area and
        // the state link are shown at once. Otherwise hidden labels are built now but stay behind
        // the toggle.
        if (data.notShowReports == null || data.notShowReports.size() <= 0)
        {
            showMoreLayout.setVisibility(View.GONE);
            space.setVisibility(View.GONE);
            noShowContainerLayout.setVisibility(View.GONE);
            addOtherLabelLayout.setVisibility(View.VISIBLE);
            stateTv.setVisibility(View.VISIBLE);
        }
        else
        {
            initShowLabels(data.notShowReports, noShowContainerLayout);
            addOtherLabelLayout.setVisibility(View.GONE);
        }
        setButtonBg(saveBtn);
        // The counter starts at 0 because the note field is empty when the dialog opens.
        mSizeTv.setText(mContext.getString(R.string.other_label_content_size, 0));
        closeImage.setOnClickListener(this);
        stateTv.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        showMoreLayout.setOnClickListener(this);
        mDialog.setContentView(layout);
        // Back press and outside touches cannot close the dialog, so it closes only through the
        // close button or a successful server result.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        // The window size is applied after the content view is set and before show, so the dialog
        // appears at its final size.
        setDialogWindow();
        mDialog.show();
        dataModel.statiscGoToRecord(true,0,"");
    }

    protected void setButtonBg(Button button)
    {
        if (button == null)
            return;
        ThemeModel model = ThemeManager.getInstance().getCurrentTheme();
        // Falls back to the default blue selector when no user is logged in or the current theme
        // is missing, unversioned or incomplete.
        if (app.getUser_id() <= 0 || model == null || model.getVersion() <= 0 || !model.isCompleted())
        {
            button.setBackgroundResource(R.drawable.button_background_blue_selector);
            return;
        }

        int radius = mContext.getResources().getDimensionPixelOffset(R.dimen.button_radius);
        String color = model.getMainPageTitleBackground();
        int normalColor = Color.parseColor(color);
        // Assumes a "#RRGGBB" theme color and prefixes alpha 0x80, so "#3A7BD5" becomes
        // "#803A7BD5", a half-transparent pressed state.
        int pressColor = Color.parseColor("#80" + color.substring(1, color.length()));
        int disableColor = mContext.getResources().getColor(R.color.button_background_disable);

        // Builds three fills with the same radius, for the normal, pressed and disabled colors in
        // that order.
        Drawable drawable = DrawableUtils.createStateListDrawable(
                DrawableUtils.createGradientDrawableForColorInt(radius, normalColor, normalColor, 0),
                DrawableUtils.createGradientDrawableForColorInt(radius, pressColor, pressColor, 0),
                DrawableUtils.createGradientDrawableForColorInt(radius, disableColor, disableColor, 0));
        button.setBackgroundDrawable(drawable);
    }

    /**
     * Inflates one LabelLayout per entity into the container, so the container should be empty, or
     * items are appended after any existing ones.
     */
    private void initShowLabels(List<LabelEntity> reports, LinearLayout container)
    {
        int size = reports.size();
        // An empty list hides the container, and the loop below then adds nothing.
        if (size==0){
            container.setVisibility(View.GONE);
        }
        for (int i = 0; i < size; i++)
        {
            LabelLayout item = (LabelLayout) inflater.inflate(R.layout.item_label, container, false);
            item.setLabelEntity(reports.get(i));
            item.initViewData(radius, strokeWidth, false);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) item.getLayoutParams();
            // Only gaps between items get a margin, so three items get bottom margins of 10dp,
            // 10dp and 0.
            if (i == size - 1)
            {
                params.bottomMargin = 0;
            }
            else
            {
                params.bottomMargin = margin;
            }
            item.setLayoutParams(params);
            container.addView(item);
        }
    }

    @Override
    public void onClick(final View v)
    {
        int id = v.getId();
        switch (id)
        {
        // Reveals the hidden labels, the note area and the state link, and removes the toggle for
        // good.
        case R.id.show_more_layout:
            showMoreLayout.setVisibility(View.GONE);
            space.setVisibility(View.GONE);
            stateTv.setVisibility(View.VISIBLE);
            noShowContainerLayout.setVisibility(View.VISIBLE);
            addOtherLabelLayout.setVisibility(View.VISIBLE);
            break;
        case R.id.not_record_tv:
            // Asks for confirmation: the positive button sends state 2 and the negative button
            // sends state 0, both through updateState.
            factory = new DialogFactory(mContext);
            factory.createModelMaxTwoLineTextDialog(R.layout.dialog_model_max_two_line_text,
                    mContext.getString(R.string.dialog_weight_record_remind_content),
                    mContext.getString(R.string.dialog_open_radmon),
                    mContext.getString(R.string.dialog_not_show));
            factory.setPositiveButton(new DialogInterface.OnClickListener()
            {

                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    dialogInterface.dismiss();
                    // 2 is the state value for which succeed(int, int) shows its confirmation
                    // toast.
                    updateState(2);
                }
            });
            factory.setNegativeButton(new DialogInterface.OnClickListener()
            {

                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    dialogInterface.dismiss();
                    updateState(0);
                }
            });
            factory.show();
            break;
        case R.id.close_image:
            // Records a "not saved" event and notifies the callback before the dialog closes
            // itself.
            dataModel.statiscRecoding(false,0,"",false,false,"不保存");
            StatisticsManager.statistics(AppUtil.getApp(mContext.getApplicationContext()), 260000,
                    260003, 1, "");
            mCallback.weightRecordDismiss(showGoodDialog);
            dismiss();
            break;
        case R.id.btn_save:
            uploadLabel();
            break;
        default:
            break;
        }
    }

    @Override
    public void failed(String exception)
    {
        if (loadingDialog != null)
        {
            loadingDialog.dismiss();
        }
        ElneriaToast.showToast(mContext.getApplicationContext(), exception);
    }

    @Override
    public void succeed(int error, int state)
    {
        if (loadingDialog != null)
        {
            loadingDialog.dismiss();
        }
        if (2 == state)
        {
            ElneriaToast.showToast(mContext.getApplicationContext(), mContext.getString(R.string.weight_record_radmon_is_open));
        }
        mCallback.weightRecordDismiss(showGoodDialog);
        dismiss();
    }

    @Override
    public void succeed(LabelReportDTO labelReportDTO)
    {
        if (loadingDialog != null)
        {
            loadingDialog.dismiss();
        }
        StatisticsManager.statistics(AppUtil.getApp(mContext.getApplicationContext()), 260000,
                260004, 1, "");
        ElneriaToast.showToast(mContext.getApplicationContext(), "记录成功");
        mCallback.weightRecordDismiss(showGoodDialog);
        dismiss();
    }

    private void uploadLabel()
    {
        List<LabelEntity> showReports = data.showReports;
        List<LabelEntity> notShowRepots = data.notShowReports;
        List<LabelEntity> allData = new ArrayList<LabelEntity>();
        // Shown and hidden labels are both passed to createLabelJson, so the resulting array
        // decides what is uploaded, and it may be empty.
        allData.addAll(showReports);
        if (notShowRepots != null)
        {
            allData.addAll(notShowRepots);
        }
        String record = mRecordEt.getText().toString().trim();
        JSONArray array = dataModel.createLabelJson(allData);
        String json = dataModel.createUploadLableJson(array, record);
        // The JSON is built first, but nothing is sent unless either the trimmed note or the label
        // array has content.
        if (TextUtils.isEmpty(record) && array.length() == 0)
        {
            ElneriaToast.showToast(mContext.getApplicationContext(), mContext.getString(R.string.label_empty_remind));
            return;
        }
        // Without a connection only a toast is shown, and the loading dialog is never displayed.
        if (NetWorkUtils.isNetworkConnected(mContext.getApplicationContext()))
        {
            if (loadingDialog != null)
            {
                loadingDialog.show();
            }
            dataModel.setType(1);
            dataModel.uploadLabels(json);
        }
        else
        {
            ElneriaToast.showToast(mContext.getApplicationContext(), mContext.getString(R.string.network_fail));
        }
    }

    private void updateState(int type)
    {
        // Same network guard as uploadLabel, and the result arrives in succeed(int, int) or
        // failed.
        if (NetWorkUtils.isNetworkConnected(mContext.getApplicationContext()))
        {
            if (loadingDialog != null)
            {
                loadingDialog.show();
            }
            stateDataModel.editState(type);
        }
        else
        {
            ElneriaToast.showToast(mContext.getApplicationContext(), mContext.getString(R.string.network_fail));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    @Override
    public void afterTextChanged(Editable str)
    {
        String content = str.toString();
        int length = content.length();
        // Updates the character counter, within the same 30-character limit that the input filter
        // sets.
        if (length <= 30)
        {
            mSizeTv.setText(mContext.getString(R.string.other_label_content_size, length));
        }
    }

    /**
     * Called on each of the three close paths (close button, state success and upload success)
     * with the showGoodDialog flag.
     */
    public interface IColse{
        void weightRecordDismiss(boolean showGoodDialog);
    }

}
