/*
 * Records the user's sex as the next step after WriteNameAct and forwards everything to
 * WriteDetailsAct. onCreate reads the nickname before the views are built so it can be shown, and
 * initData copies the remaining extras into fields. Tapping either image logs the same statistics
 * event, swaps both images to show the selection, and starts WriteDetailsAct with the same extras
 * plus a "sex" value.
 */
package com.milaRio.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.ModUtils;

public class WriteSexAct extends ElneriaActivity implements OnClickListener{

    private SimpleDraweeView nanImg;
    private SimpleDraweeView nvImg;
    private String nickName;
    private TextView nickNameTv;
    private TextView nanTv;
    private TextView nvTv;
    private TextView writeSexTitle;
    private String screenName;
    private String profileImageUrl;
    private long userID;
    private ElneriaApplication app;
    private String userName;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.win_write_sex);
        app = (ElneriaApplication)getApplicationContext();
        if(getIntent() != null) {
            // Read before initViews because initViews puts this value in nickNameTv; reading it
            // later would leave the label empty.
            nickName = getIntent().getStringExtra("nickName");
        }
        setTitle();
        initViews();
        initEvents();
        initData();
        ((ElneriaApplication)getApplication()).addActivity(this);
    }

    @Override
    protected void setTitle() {
        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.title);
        titleLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
        TextView leftBnt = (TextView)findViewById(R.id.title_left);
        leftBnt.setBackgroundResource(R.drawable.icon_back_black_normal);
        leftBnt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!ModUtils.isFastDoubleClick(1000)){
                    // Unlike WriteNameAct, going back here just finishes the activity with no
                    // confirmation, returning to the nickname step.
                    finish();
                }
            }
        });
        View titleBottomLine = findViewById(R.id.title_bottom_line);
        titleBottomLine.setVisibility(View.GONE);
    }

    @Override
    protected void initViews() {
        writeSexTitle = (TextView) findViewById(R.id.write_sex_title);
        ModUtils.setTypeface(this, writeSexTitle, "Bold.otf");
        nvImg = (SimpleDraweeView) findViewById(R.id.sex_nv);
        nanImg = (SimpleDraweeView) findViewById(R.id.sex_nan);
        nanTv = (TextView) findViewById(R.id.nan_text);
        ModUtils.setTypeface(this, nanTv, "Medium.otf");
        nvTv = (TextView) findViewById(R.id.nv_text);
        ModUtils.setTypeface(this, nvTv, "Medium.otf");
        nickNameTv = (TextView) findViewById(R.id.nick_name);
        // Shows null as empty text when the nickName extra was missing.
        nickNameTv.setText(nickName);
    }

    @Override
    protected void initController() {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initData() {
        if(getIntent() != null){
            // Empty or absent extras leave these fields null, and userID defaults to 0; the nulls
            // are forwarded as-is.
            if(!TextUtils.isEmpty(getIntent().getStringExtra("screen_name"))){
                screenName = getIntent().getStringExtra("screen_name");
            }
            if(!TextUtils.isEmpty(getIntent().getStringExtra("profile_image_url"))){
                profileImageUrl = getIntent().getStringExtra("profile_image_url");
            }
            if(!TextUtils.isEmpty(getIntent().getStringExtra("username"))) {
                userName = getIntent().getStringExtra("username");
            }
            userID = getIntent().getLongExtra("userID", 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sex_nan:
                if (!ModUtils.isFastDoubleClick(1000)){
                    StatisticsManager.statistics((ElneriaApplication) getApplicationContext(), 10200, 70103, 1, "");
                    nvImg.setImageURI(Uri.parse("res:///" + R.drawable.sex_nv_normal));
                    nanImg.setImageURI(Uri.parse("res:///" + R.drawable.sex_nan_selected));
                    Intent intentNan = new Intent();
                    intentNan.putExtra("userID", userID);
                    intentNan.putExtra("nickName",nickName);
                    intentNan.putExtra("screen_name", screenName);
                    intentNan.putExtra("profile_image_url", profileImageUrl);
                    intentNan.putExtra("username", userName);
                    // sex_nan sends sex = 1, and sex_nv below sends 0.
                    intentNan.putExtra("sex",1);
                    intentNan.putExtra("isExperience", getIntent().getBooleanExtra("isExperience", false));
                    intentNan.setClass(WriteSexAct.this, WriteDetailsAct.class);
                    startActivity(intentNan);
                }

                break;
            case R.id.sex_nv:
                if (!ModUtils.isFastDoubleClick(1000)){
                    StatisticsManager.statistics((ElneriaApplication) getApplicationContext(), 10200, 70103, 1, "");
                    nvImg.setImageURI(Uri.parse("res:///" + R.drawable.sex_nv_selected));
                    nanImg.setImageURI(Uri.parse("res:///" + R.drawable.sex_nan_normal));
                    Intent intentNv = new Intent();
                    intentNv.putExtra("userID", userID);
                    intentNv.putExtra("nickName", nickName);
                    intentNv.putExtra("screen_name", screenName);
                    intentNv.putExtra("profile_image_url", profileImageUrl);
                    intentNv.putExtra("username", userName);
                    intentNv.putExtra("sex",0);
                    // Passes the caller's isExperience flag along, defaulting to false, as in the
                    // other branch.
                    intentNv.putExtra("isExperience", getIntent().getBooleanExtra("isExperience", false));
                    intentNv.setClass(WriteSexAct.this, WriteDetailsAct.class);
                    startActivity(intentNv);
                }
                break;
            default:
                break;
        }

    }

}
