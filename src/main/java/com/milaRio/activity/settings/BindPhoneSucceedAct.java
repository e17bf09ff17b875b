/*
 * Screen shown after a phone number is bound or an account is changed: it reads the number and a
 * bind flag from the launching Intent, shows the number with a matching success message, and sends
 * both the title back button and the hardware back key to AccountManagerAct. onCreate fixes the
 * setup order because later steps use fields set by earlier ones. Each click is reported to a
 * click-tracking aspect through a join point prepared once when the class loads.
 */
package com.milaRio.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.utils.ModUtils;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class BindPhoneSucceedAct extends ElneriaActivity implements
        View.OnClickListener {
    private TextView titleTv,  backImgv;
    private TextView accountTv,stateTv;
    private String phoneNumebr;
    private boolean isBind;
    // Join point used to report onClick executions to the click-tracking aspect
    private static JoinPoint.StaticPart onClickJoinPoint = null;
    static {
        initJoinPoints();
    }
    private static void initJoinPoints() {
        Factory factory = new Factory("BindPhoneSucceedAct.java", BindPhoneSucceedAct.class);
        // Built once per class, so each click only has to create a light per-call JoinPoint from
        // this static part.
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.milaRio.activity.settings.BindPhoneSucceedAct", "android.view.View", "v", "", "void"), 79);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.win_bind_phone_succeed);
        // Must precede initViews, which displays phoneNumebr and chooses the message from isBind.
        initData();
        // Must precede initEvents, which attaches the listener to the backImgv found here;
        // reversed, that field would still be null.
        setTitle();
        initViews();
        initEvents();
        initController();

    }

    @Override
    protected void initViews() {
        accountTv  = (TextView) findViewById(R.id.account_name);
        stateTv    = (TextView) findViewById(R.id.state_text);

        ModUtils.setTypeface(getApplicationContext(), accountTv, "Medium.otf");

        accountTv.setText(phoneNumebr);
        // When the extra is missing, isBind is false, so the change-account message is shown.
        stateTv.setText(isBind ? getString(R.string.bind_succeed) : getText(R.string.change_account_succeed));
    }

    @Override
    protected void setTitle() {
        backImgv = (TextView) findViewById(R.id.title_left);
        backImgv.setBackgroundResource(R.drawable.icon_back_black);

        titleTv  = (TextView) findViewById(R.id.title_middle);
        titleTv.setText(getString(R.string.bund_mobile));

        ModUtils.setTypeface(getApplicationContext(), titleTv, "Regular.otf");
    }

    @Override
    protected void initEvents() {
        backImgv.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        phoneNumebr = getIntent().getStringExtra("phoneNumber");
        isBind      = getIntent().getBooleanExtra("isBind" , false);
    }

    @Override
    public void onClick(View v) {
        try {
            JoinPoint point = Factory.makeJP(onClickJoinPoint, this, this, v);
            try {
                switch (v.getId()){
                    case R.id.title_left:
                        go2AccountManagerAct();
                        break;
                }
            } finally {
                // In finally so the click is reported to the aspect even if navigation throws.
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
            }
        } catch (Throwable thrown) {
            // Passes the original throwable on without wrapping it in a new exception.
            throw rethrow(thrown);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            go2AccountManagerAct();
            // Returning true consumes the key, so the default back handling that would simply
            // finish this screen does not run.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void go2AccountManagerAct() {
        Intent intent = new Intent(this, AccountManagerAct.class);
        // If AccountManagerAct is already in the task, the activities above it, this one included,
        // are finished, so the user lands on that instance rather than a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void initController() {

    }

    // Rethrows any throwable unchecked
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so checked exceptions escape without being declared;
        // the RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
