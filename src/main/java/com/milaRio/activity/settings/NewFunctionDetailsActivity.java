/*
 * Shows a screen presenting a feature, with a bundled image loaded through Fresco, a fixed
 * description text and a button that records a statistics event and then opens CommonDialogAct.
 * onCreate runs setup in a fixed order: initData reads the "newFunctionEntity" extra, then
 * setTitle wires the title bar, then initViews binds the content views. Clicks from the title-left
 * view and the use button both arrive at the single onClick handler, which picks its action by
 * view id.
 */
package com.milaRio.activity.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.activity.common.CommonDialogAct;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.model.settings.NewFunctionEntity;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.ModUtils;

public class NewFunctionDetailsActivity extends ElneriaActivity implements View.OnClickListener {
    private TextView backImageView;
    private SimpleDraweeView  newFunctionImg;
    private TextView titleText, titleLeftText, functionDescribe;
    private Button useBtn;
    private NewFunctionEntity entity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setTitle and initViews call findViewById, or those lookups
        // return null and the following setText calls throw.
        setContentView(R.layout.new_function_details_activity);

        initData();
        initController();
        setTitle();
        initViews();
        initEvents();
    }


    @Override
    protected void initController() {

    }

    @Override
    protected void initViews() {
        functionDescribe = (TextView) findViewById(R.id.function_describe);
        functionDescribe.setText(
                getString(R.string.boay_function_remind));
        useBtn = (Button) findViewById(R.id.use);
        newFunctionImg = (SimpleDraweeView) findViewById(R.id.new_functioin_img);
        useBtn.setOnClickListener(this);
        Uri uri = Uri.parse("res:///" + R.drawable.new_function_img);
        newFunctionImg.setImageURI(uri);
        clearHeadCache(uri);
        setButtonBg(useBtn);
    }

    /**
     * Evicts the entry for this URI from both the memory cache and the disk cache of Fresco's
     * shared image pipeline.
     */
    private void clearHeadCache(Uri uri) {
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        imagePipeline.evictFromMemoryCache(uri);
        imagePipeline.evictFromDiskCache(uri);
    }
    @Override
    protected void initEvents() {

    }

    @Override
    protected void setTitle() {
        titleText = (TextView) findViewById(R.id.title_middle);
        titleText.setText(getString(R.string.setting_body_weight));

        titleLeftText = (TextView) findViewById(R.id.title_left);
        titleLeftText.setOnClickListener(this);

        ModUtils.setTypeface(NewFunctionDetailsActivity.this,
                titleText, "Regular.otf");// 设置字体

        // This looks up the same title_left view as titleLeftText, so the back icon is drawn on
        // the view whose click finishes the activity.
        backImageView = (TextView) findViewById(R.id.title_left);
        backImageView.setBackgroundResource(R.drawable.icon_back_black);    // 返回键

    }

    @Override
    protected void initData() {
        // If the extra is absent, entity stays null.
        if (getIntent() != null) {
            entity = getIntent().getParcelableExtra("newFunctionEntity");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:// 左上角返回键
                // Closes this screen, returning to whichever activity started it.
                finish();
                break;
            case R.id.use:
                // The event is recorded before the dialog activity is started, so it is logged on
                // every tap, whatever the dialog later does.
                StatisticsManager.statistics((ElneriaApplication) getApplication(),
                        150000, 150048, 1, "");
                Intent intent = new Intent();
                intent.setClass(NewFunctionDetailsActivity.this, CommonDialogAct.class);
                intent.putExtra("type", 8);
                intent.putExtra("title", getString(R.string.baby_protocol_title));
                intent.putExtra("jumpType", 2);
                // A newly constructed RoleEntity is sent as "cacheRole".
                intent.putExtra("cacheRole", new RoleEntity());
                startActivity(intent);
                break;


        }

    }


}
