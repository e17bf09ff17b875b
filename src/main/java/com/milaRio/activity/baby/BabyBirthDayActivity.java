/*
 * Lets the user pick a birth date for a role being created, then passes the role on to the
 * nickname step. The role arrives as the serializable "cacheRole" extra, and selectDate updates it
 * in place. It is forwarded to BabyNickNameActivity under the same key. Next stays disabled until
 * the role has a birthday, either from the incoming role or from a date picked in the popup.
 */
package com.milaRio.activity.baby;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.commonlibrary.util.TextUtils;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.ModUtils;
import com.milaRio.widget.dialog.PopwindowUtils;

public class BabyBirthDayActivity extends ElneriaActivity implements View.OnClickListener, PopwindowUtils.selectListener {
    private TextView birthdayText;
    private RoleEntity cacheRole;
    private TextView titleImageLeft;
    private TextView middleTextView;
    private Button next;
    private String birthdayString;
    private PopwindowUtils popWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baby_birthday_activity);
        // cacheRole must be set before initViews, which calls getBirthday on it.
        if (getIntent() != null) {
            cacheRole = (RoleEntity) getIntent().getSerializableExtra("cacheRole");
        }
        popWindow = new PopwindowUtils(this);
        popWindow.setOnSelectHeitListener(this);
        setTitle();
        initViews();
        initData();
        initEvents();
        initController();
    }

    @Override
    protected void initController() {
    }

    @Override
    protected void initViews() {
        birthdayText = (TextView) findViewById(R.id.birthday_text);
        birthdayText.setOnClickListener(this);
        next = (Button) findViewById(R.id.next);
        setButtonBg(next);
        next.setOnClickListener(this);
        // Stored birthdays use yyyyMMdd. For example, "20200305" is shown as "2020.03.05".
        if (!TextUtils.isEmpty(cacheRole.getBirthday())) {
            birthdayText.setText(DateUtils.changeOldTimeStringToNewTimeString(
                    cacheRole.getBirthday(), "yyyyMMdd", "yyyy.MM.dd"));
            next.setEnabled(true);
        } else {
            next.setEnabled(false);
        }
    }

    @Override
    protected void setTitle() {
        // -1 as an ARGB int is opaque white.
        findViewById(R.id.common_dialog_titelayout).setBackgroundColor(-1);
        middleTextView = (TextView) findViewById(R.id.title_middle);
        middleTextView.setTextColor(getResources().getColor(R.color.title_text_color));
        ModUtils.setTypeface(this,middleTextView, "Medium.otf");
        titleImageLeft = (TextView) findViewById(R.id.title_left);
        titleImageLeft.setOnClickListener(this);
        titleImageLeft.setBackgroundResource(R.drawable.icon_back_black_new);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.birthday_text:
                // birthdayString is set only in selectDate, so until a date is picked the popup
                // receives null, even when the role already has a birthday.
                popWindow.getDatePopupWindow(4, birthdayString);
                break;
            case R.id.next:
                // This activity is not finished, so backing out of the nickname step returns here
                // with the chosen date still shown.
                StatisticsManager.statistics((ElneriaApplication) getApplication(), 230000, 230015, 1, "");
                Intent intent = new Intent();
                intent.setClass(this, BabyNickNameActivity.class);
                intent.putExtra("cacheRole", cacheRole);
                startActivity(intent);
                break;
            case R.id.title_left:
                StatisticsManager.statistics((ElneriaApplication) getApplication(), 230000, 230014, 1, "");
                finish();
                break;
        }
    }

    /**
     * The listener interface requires these callbacks, but this screen reacts only to selectDate.
     */
    @Override
    public void selectHeight(String height) {

    }

    @Override
    public void takePoto() {

    }

    @Override
    public void selectFromPhone() {

    }

    @Override
    public void selectDate(String date) {
        // The picker's date uses year, month and day characters. For example, "2020年03月05日"
        // becomes "2020.03.05" for display and "20200305" for storage.
        String showDate = DateUtils.changeOldTimeStringToNewTimeString(date, "yyyy" + "年" + "MM" + "月" + "dd" + "日",
                "yyyy.MM.dd");
        birthdayText.setText(showDate);
        birthdayString = DateUtils.changeOldTimeStringToNewTimeString(date, "yyyy" + "年" + "MM" + "月" + "dd" + "日",
                "yyyyMMdd");
        // This mutates the same role object that Next forwards, so the new date travels with it.
        cacheRole.setBirthday(birthdayString);
        next.setEnabled(true);
    }

}
