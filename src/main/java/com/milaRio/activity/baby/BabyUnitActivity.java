/*
 * Handles the last step of adding a baby role: the user picks one of two weight units, then "next"
 * sends the role to the server. The role arrives half-built through the intent and is changed in
 * place by the unit clicks, the request builder and the response handler. If a local head image
 * path was passed, that file is uploaded first, and the returned URL is put on the role before the
 * role upload. Both requests report to one shared JSON handler, which branches on the response
 * method name. A successful role upload saves the role locally, notifies observers and returns to
 * the main tab screen.
 */
package com.milaRio.activity.baby;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.activity.main.MainTabActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.db.OperationDB_Latin_record;
import com.milaRio.db.OperationDB_Role;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.internet.http.JsonHttpResponseHandler;
import com.milaRio.model.dynamic.ChangeRoleEntity;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.observable.dynamic.DynamicDataChange;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.DynTipUtils;
import com.milaRio.utils.ModUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class BabyUnitActivity extends ElneriaActivity implements
        View.OnClickListener {
    private Button next;
    private ImageView jin, gongjin;
    private TextView unitTitleText;
    private TextView titleImageLeft;
    private TextView middleTextView;
    private ElneriaApplication app;
    /**
     * Role built by earlier screens and read from the "cacheRole" extra; onClick dereferences it,
     * so the intent must carry it.
     */
    private RoleEntity cacheRole;
    /**
     * Local path of a chosen head image; null or empty means no image upload happens before the
     * role upload.
     */
    private String headPath;
    /**
     * Sent as head_portrait_url; stays empty unless an upload_file response supplies file_url.
     */
    private String headurl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baby_unit_activity);

        app = (ElneriaApplication) getApplication();
        if (getIntent() != null) {
            cacheRole = (RoleEntity) getIntent().getSerializableExtra(
                    "cacheRole");
            headPath = getIntent().getStringExtra("headPath");
        }
        // Views must exist before initEvents attaches listeners to them.
        setTitle();
        initViews();
        initData();
        initEvents();
        initController();
    }

    @Override
    protected void setTitle() {
        findViewById(R.id.common_dialog_titelayout).setBackgroundColor(
                Color.WHITE);
        middleTextView = (TextView) findViewById(R.id.title_middle);
        middleTextView.setTextColor(getResources().getColor(
                R.color.title_text_color));
        ModUtils.setTypeface(this, middleTextView, "Medium.otf");
        titleImageLeft = (TextView) findViewById(R.id.title_left);
        titleImageLeft.setOnClickListener(this);
        titleImageLeft.setBackgroundResource(R.drawable.icon_back_black_new);
    }

    @Override
    protected void initViews() {
        next = (Button) findViewById(R.id.next);
        setButtonBg(next);
        jin = (ImageView) findViewById(R.id.jin);
        gongjin = (ImageView) findViewById(R.id.gongjin);
        unitTitleText = (TextView) findViewById(R.id.unit_title_text);
        // The title format string has two placeholders, and each is filled with a unit label
        // wrapped in a font tag, so Html.fromHtml colours both labels cyan.
        unitTitleText.setText(Html.fromHtml(String.format(
                getString(R.string.baby_unit_title), "<font color=\"#00BCD4\">"
                        + getString(R.string.baby_unit) + "</font>",
                "<font color=\"#00BCD4\">" + getString(R.string.baby_unit1)
                        + "</font>")));
        // Stays disabled until a unit is tapped, so babyWeightUnit is always set by a click before
        // any submission.
        next.setEnabled(false);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initEvents() {
        next.setOnClickListener(this);
        jin.setOnClickListener(this);
        gongjin.setOnClickListener(this);
    }

    @Override
    protected void initController() {
    }

    @Override
    public void onClick(View v) {
        // The network check comes before every branch, so with no connection even the back button
        // only shows the toast.
        if (!HttpUtils.isNetworkConnected(BabyUnitActivity.this)) {
            ElneriaToast.showToast(BabyUnitActivity.this,
                    getString(R.string.toast_no_network));
            return;
        }
        int vId = v.getId();
        if (vId == R.id.title_left) {
            StatisticsManager.statistics(
                    (ElneriaApplication) getApplication(),
                    230000,
                    230027, 1, "");
            finish();
        } else if (vId == R.id.next) {
            StatisticsManager.statistics((ElneriaApplication) getApplication(),
                    230000,
                    230030, 1, "");
            // Fixed values are stamped on every submitted role: time now, not an athlete, virtual
            // 2, owned by the current user.
            cacheRole.setTime(System.currentTimeMillis());
            cacheRole.setIs_athlete(false);
            cacheRole.setVirtual(2);
            cacheRole.setUser_id(app.getUser_id());

            // With an image, the upload_file branch of httpHandler later calls
            // updateRoleMessageToServer, so the role upload always follows and carries the
            // returned URL; without one, the role goes up at once with headurl empty.
            if (headPath != null && !"".equals(headPath)) {
                showLoading();
                File file = new File(headPath);
                HttpUtils.uploadFile(this, app.getCurrentUser().getUser_id(),
                        file, httpHandler);
            } else {
                updateRoleMessageToServer();
            }
        } else if (vId == R.id.jin) {// jin
            StatisticsManager.statistics(
                    (ElneriaApplication) getApplication(),
                    230000,
                    230028, 1,"");
            // Highlights this option, resets the other and stores unit code 3; the gongjin branch
            // stores 0. The last tap wins.
            jin.setBackgroundResource(R.drawable.baby_jin_click);
            gongjin.setBackgroundResource(R.drawable.baby_gongjin_default);
            next.setEnabled(true);
            cacheRole.setBabyWeightUnit(3);
        } else if (vId == R.id.gongjin) {// gongjin
            StatisticsManager.statistics(
                    (ElneriaApplication) getApplication(),
                    230000,
                    230029, 1,"");
            gongjin.setBackgroundResource(R.drawable.baby_gongjin_click);
            jin.setBackgroundResource(R.drawable.baby_jin_default);
            next.setEnabled(true);
            cacheRole.setBabyWeightUnit(0);
        }
    }

    /**
     * Serves both the file upload and the role upload; onSuccess tells them apart by the method
     * name in the response.
     */
    private JsonHttpResponseHandler httpHandler = new JsonHttpResponseHandler() {

        @Override
        public void onFailure(Throwable e, JSONObject errorResponse) {
            ElneriaLog.i("add", "失败了1:" + errorResponse);
            try {
                dissMissLoading();
                ResponseEntity re = new ResponseEntity(errorResponse);
                ElneriaToast.showToast(BabyUnitActivity.this, re.getMessage());
            } catch (Exception e1) {
            }
        }

        @Override
        public void onFailure(Throwable e, String response) {
            ElneriaLog.i("add", "失败了2:" + response);
            // Posting to the main looper runs the dismiss and the toast on the UI thread,
            // whichever thread delivered the failure.
            Handler handler = new Handler(BabyUnitActivity.this.getMainLooper());
            final String content = response;
            handler.postDelayed(new Runnable() {

                public void run() {
                    try {
                        dissMissLoading();
                        ElneriaToast.showToast(BabyUnitActivity.this, content);
                    } catch (Exception e) {
                    }
                }
            }, 1);
        }

        @Override
        public void onSuccess(int statusCode, JSONObject data) {
            ResponseEntity re = new ResponseEntity(data);
            ElneriaLog.i("add", "成功了:" + re.toString());
            String remethod = re.getMethod();
            // If file_url is missing, the JSONException hides loading, but the role upload still
            // runs and sends whatever headurl held before.
            if (remethod.equals("upload_file")) {
                try {
                    headurl = re.getResp().getString("file_url");
                    cacheRole.setHead_portrait_url(headurl.trim());
                } catch (JSONException e) {
                    e.printStackTrace();
                    dissMissLoading();
                }
                updateRoleMessageToServer();
            } else if (remethod.equals("upload_role")) {
                try {
                    ElneriaToast.showBlackToast(BabyUnitActivity.this, "添加成功");
                    JSONObject resp = re.getResp();
                    // The server assigns role_id and server_time, and the weighing limit and
                    // realBirthday are set before the local insert.
                    cacheRole.setRole_id(resp.getLong("role_id"));
                    cacheRole.setServer_time(resp.getLong("server_time"));
                    cacheRole.setMaximum_weighing_time(5);
                    cacheRole.setRealBirthday(cacheRole.getBirthday());
                    // Everything below, including hiding the loading indicator and navigation,
                    // runs only when the insert returns a value above 0.
                    if (OperationDB_Role.insertRoleDB(BabyUnitActivity.this,
                            cacheRole) > 0) {
                        MainTabActivity.setS3OrS3LiteNotify(
                                getApplicationContext(), app.getUser_id());
                        // Tips of type 7 are fetched only when hasWifi is true for this user.
                        if (OperationDB_Latin_record.hasWifi(
                                BabyUnitActivity.this, app.getUser_id())) {
                            DynTipUtils.getInstance().getTips(
                                    BabyUnitActivity.this,
                                    7);
                        }
                        dissMissLoading();
                        // Wraps the new role and publishes it through the DynamicDataChange
                        // singleton so its observers see it.
                        ChangeRoleEntity changeRole = new ChangeRoleEntity();
                        changeRole.setRole(cacheRole);
                        DynamicDataChange dataChange = DynamicDataChange
                                .getInstance();
                        dataChange.notifyDataChange(changeRole);
                        if (app.getDynamicFragment() != null) {
                            app.getDynamicFragment().dismissmRoleListAlertDialog();
                        }
                        Intent intent = new Intent(BabyUnitActivity.this,
                                MainTabActivity.class);
                        // CLEAR_TOP finishes the activities stacked above an existing
                        // MainTabActivity, this one included, instead of stacking a new one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        // Assumes the fragment's final activity is a MainTabActivity, which starts
                        // the baby record guide.
                        if (app.getDynamicFragment() != null) {
                            ((MainTabActivity) app.getDynamicFragment()
                                    .getFinalActivity()).initBabyRecordGuide();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private void updateRoleMessageToServer() {
        // On the image path, loading was already shown before the file upload and is shown again
        // here.
        showLoading();
        RequestEntity loginRe = new RequestEntity("upload_role", "3.0");
        loginRe.setMethodJava("role/uploadRole");
        loginRe.addParam("user_id", app.getUser_id());
        loginRe.addParam("role_name", cacheRole.getName());
        // Height is divided by 100 as a float, so 75 is sent as 0.75.
        loginRe.addParam("height", cacheRole.getHeight() / 100f);
        loginRe.addParam("sex", cacheRole.getSex());
        loginRe.addParam("birthday", cacheRole.getBirthday());
        loginRe.addParam("head_portrait_url", headurl);
        // Athlete and goal fields are always zero for a baby role, matching setIs_athlete(false)
        // above.
        loginRe.addParam("is_athlete", 0);
        loginRe.addParam("goal_fat", 0);
        loginRe.addParam("goal_weight", 0);
        loginRe.addParam("virtualRole", cacheRole.getVirtual());
        loginRe.addParam("babyWeightUnit", cacheRole.getBabyWeightUnit());
        HttpUtils.getJson(BabyUnitActivity.this, loginRe, httpHandler);
    }
}
