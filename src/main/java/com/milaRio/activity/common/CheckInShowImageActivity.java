/*
 * Shows a picture read from a file path passed in the launching intent, stretched to the screen
 * width with its height scaled to keep the picture's proportions, and closes when the picture is
 * tapped. onCreate must read the path in initData before initViews decodes and sizes the picture.
 */
package com.milaRio.activity.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.milaRio.R;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.activity.ElneriaActivity;
import com.milaRio.commonlibrary.util.TextUtils;
import com.milaRio.utils.ScreenUtils;

/**
 * 图片显示
 */
public class CheckInShowImageActivity extends ElneriaActivity {
    private ImageView image;
    private String path;
    private ElneriaApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.check_in_show_image_activity);
        app = (ElneriaApplication) getApplication();
        // Must run before initViews, because initViews reads the path field set here.
        initData();
        initController();
        setTitle();
        initViews();
        initEvents();
    }

    @Override
    protected void setTitle() {
    }

    @Override
    protected void initViews() {
        image = (ImageView) findViewById(R.id.image);
        image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        // When the path is empty or decoding fails, the view keeps its layout size and shows no
        // bitmap, but tapping still closes the screen.
        if (!TextUtils.isEmpty(path)) {
            Bitmap bit = BitmapFactory.decodeFile(path);
            if (bit == null) {
                return;
            }
            int w = bit.getWidth();
            int h = bit.getHeight();
            int screenW = ScreenUtils.getScreenSize(this)[0];

            // Scales the height by screen width over picture width, multiplying first so integer
            // division keeps precision: a 540x720 picture on a 1080-wide screen gives 1080*720/540
            // = 1440.
            int height = screenW * h / w;
            ViewGroup.LayoutParams params = image.getLayoutParams();
            params.height = height;
            image.setLayoutParams(params);

            image.setImageBitmap(bit);
        }
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initData() {
        // Without an intent the path stays null.
        if (getIntent() != null) {
            path = getIntent().getStringExtra("path");
        }
    }

    @Override
    protected void initController() {

    }


}
