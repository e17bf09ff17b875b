/*
 * Handles the trial ("virtual") role shown to users whose account reports no Latin flag: a
 * one-time timeline tip, creating the role on the server with an animation first, switching to it,
 * deleting it, and the buy prompts shown around it. The creation chain runs startCreateVirtualRole
 * → playGif → createVirtualRole → downloadBodyIndex → change, and each step starts only from the
 * previous step's callback. State is shared through SharedPreferences keys in "user-Info" and
 * "nolatininfo", the local role and timeline tables, and DynamicDataChange notifications. Every
 * method reads the current role or user from the application object returned by AppUtil.getApp.
 */
package com.milaRio.special.shaped.dynamic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.animated.base.AbstractAnimatedDrawable;
import com.facebook.imagepipeline.image.ImageInfo;
import com.elneria.v2.arithmetic.ReportDirect;
import com.milaRio.R;
import com.milaRio.activity.main.MainTabActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.bluetoothscan.BTBle;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.db.OperationDB;
import com.milaRio.db.OperationDB_BodyIndexNew;
import com.milaRio.db.OperationDB_Role;
import com.milaRio.internet.core.AsyncMessageUtils;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.internet.http.JsonHttpResponseHandler;
import com.milaRio.model.dynamic.BodyIndexEntity;
import com.milaRio.model.dynamic.ChangeRoleEntity;
import com.milaRio.model.dynamic.TimeLineEntity;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.model.theme.ThemeModel;
import com.milaRio.observable.dynamic.DynamicDataChange;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.theme.ThemeManager;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.utils.WebViewUtils;
import com.milaRio.widget.dialog.DialogFactory;

import java.lang.reflect.Field;
import java.util.ArrayList;

import javax.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoLatinTips {


    /**
     * Builds, stores and returns the type-63 timeline tip, or returns null. It returns null when a
     * virtual role already exists, the current role is not the main role, a type-63 entry already
     * exists for the role, or the per-role "nolatintip_show" flag is set. Otherwise it inserts the
     * entry, copies the database id back onto it, and sets the flag, so each role gets the tip at
     * most once.
     */
    public static TimeLineEntity getTip(Context context) {
        TimeLineEntity timeLineEntity = new TimeLineEntity();
        ElneriaApplication elneriaApplication = AppUtil.getApp(context);
        RoleEntity roleEntity = elneriaApplication.getCurrentRole();
        boolean isMainRole = elneriaApplication.getMainRoleId() == roleEntity.getRole_id();

        boolean hasVitual = hasVirtualRole(context);
        Boolean show = (Boolean) SharedPreferenceUtils.getValue(context, "user-Info", "nolatintip_show" + roleEntity.getRole_id(), Boolean.class);
        Log.i("test", "show" + show);
        int lostWeightTipCount = OperationDB.getTimeLineCountByType(context, roleEntity.getRole_id(), 63);


        // show1 is true only when the database has no type-63 timeline row for this role yet.
        boolean show1 = lostWeightTipCount < 1;


        if (hasVitual || !isMainRole || !show1 || show) {
            return null;
        }

        timeLineEntity.setLocal_time(System.currentTimeMillis());
        timeLineEntity.setRole_id(roleEntity.getRole_id());
        timeLineEntity.setContent(ElneriaApplication.getContext().getString(R.string.dyn_lostweight));
        timeLineEntity.setType(63);
        // The date is stored as a yyyyMMdd string taken from the same local_time set above, so
        // both fields describe the same moment.
        timeLineEntity.setDate(DateUtils.changeTimeStampToFormatTime(timeLineEntity.getLocal_time(), "yyyyMMdd"));
        long id = OperationDB.insertTimeLineIndexDB(context, timeLineEntity);
        timeLineEntity.setId(id);
        timeLineEntity.initDynData();
        // Set only after the insert succeeds, so later calls for this role return null at the
        // check above.
        SharedPreferenceUtils.putValue(context, "user-Info", "nolatintip_show" + roleEntity.getRole_id(), true);


        return timeLineEntity;
    }

    /**
     * Switches the main tab to index 1 before starting creation, so the trend tab is showing when
     * the new role becomes current.
     */
    public static void clickAddRoleFromTrend(MainTabActivity tabActivity) {
        tabActivity.setCurrentFragment(1);
        startCreateVirtualRole(tabActivity);
    }

    public static void clickAddRoleFromDyn(MainTabActivity tabActivity) {
        startCreateVirtualRole(tabActivity);
    }

    /**
     * Ignores a second click within 1000 ms. Otherwise it plays the full-screen animation, and
     * only after that animation stops does it create the role on the server. A successful creation
     * then switches to the new role.
     */
    private static void startCreateVirtualRole(MainTabActivity tabActivity) {
        if (ModUtils.isFastDoubleClick(1000)) {
            return;
        }

        final MainTabActivity tabActivity1 = tabActivity;
        playGif(tabActivity, new IPlayListener() {
            @Override
            public void onStop() {
                NoLatinTips.createVirtualRole(tabActivity1, new ICreateSuccessListener() {
                    @Override
                    public void onSuccess(RoleEntity roleEntity) {
                        downloadBodyIndex(roleEntity, tabActivity1);
                    }
                });
            }
        });

    }

    /**
     * Runs after a successful creation: makes the new role current, shows the success dialog, and
     * then hides the loading indicator that createVirtualRole showed.
     */
    private static void downloadBodyIndex(final RoleEntity roleEntity, MainTabActivity tabActivity) {
        change(roleEntity, tabActivity);
        tabActivity.dissMissLoading();
    }

    private static void change(RoleEntity virtualRole, MainTabActivity tabActivity) {
        changeCurrentRole(virtualRole);
        showCreateSuccessDialog(tabActivity);
    }

    /**
     * Does not write to the database. It only broadcasts a ChangeRoleEntity through
     * DynamicDataChange, and observers of that object perform the switch.
     */
    private static void changeCurrentRole(RoleEntity roleEntityVritual) {
        ChangeRoleEntity changeRoleEntity = new ChangeRoleEntity();
        changeRoleEntity.setRole(roleEntityVritual);
        DynamicDataChange.getInstance().notifyDataChange(changeRoleEntity);
    }

    public static void deleteVirtualTip(Context context) {
        OperationDB_BodyIndexNew.deleteVirtualRoleTip(context);
    }

    /**
     * Sets "virtualrole_created" before showing the dialog. isShowCreatePinBaoInTrend checks this
     * flag, so the create offer stops appearing once the dialog has been reached. The title passed
     * is an empty string.
     */
    public static void showCreateSuccessDialog(Activity activity) {
        SharedPreferenceUtils.putValue(activity, "user-Info", "virtualrole_created", true);
        DialogFactory dialogFactory = new DialogFactory(activity);
        String create_title = "";
        String create_message = activity.getString(R.string.nolatin_dialog_content);
        String button = activity.getString(R.string.nolatin_dialog_button);
        SpannableString spannableString = new SpannableString(create_message);
        dialogFactory.createModelTitleOneButton(create_title, spannableString, button);
    }

    public static boolean hasVirtualRole(Context context) {
        return OperationDB_Role.hasVirtualRole(context);
    }

    public static RoleEntity getVirtualRole(Context context) {
        RoleEntity roleEntity = OperationDB_Role.getVirtualRole(context);
        return roleEntity;
    }

    /**
     * Shows a non-cancelable full-screen dialog that plays an animated drawable through Fresco.
     * Eight seconds after the image is set, it dismisses the dialog and calls
     * iPlayListener.onStop. Both the dismissal and the callback are scheduled only inside
     * onFinalImageSet, and Back or an outside touch cannot close the dialog.
     */
    public static void playGif(Activity activity, IPlayListener iPlayListener) {
        final Dialog dialog = new Dialog(activity, R.style.weighting_activity);
        final Window window = dialog.getWindow();
        // The window flag and feature calls sit inside a try block, so an exception from them is
        // printed and the dialog is still shown.
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                // full screen without title bar
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.requestFeature(Window.FEATURE_NO_TITLE);
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        dialog.show();
        Uri uri = Uri.parse("res:///" + R.drawable.virtualrole_weighting);

        AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                        super.onFinalImageSet(id, imageInfo, animatable);
                        try {
                            // Writes the drawable's private "mLoopCount" field through reflection
                            // so the animation plays once instead of looping. If the field is
                            // missing or the animatable is of another class, the exception is
                            // printed and the animation keeps its default looping.
                            Field mLoopCountField = AbstractAnimatedDrawable.class.getDeclaredField("mLoopCount");
                            mLoopCountField.setAccessible(true);
                            mLoopCountField.set(animatable, 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The 8000 ms delay is measured from when the image is set, not from when
                        // the animation ends. The Runnable is posted to the main looper, so
                        // dismiss and onStop run on the UI thread.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                iPlayListener.onStop();
                            }
                        }, 8000);
                    }
                })
                .build();

        // Layout params, the content view and the controller are applied after show(), so the
        // window is already created when findViewById looks up the drawee view.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.windowAnimations = 0;
        window.setAttributes(params);
        dialog.setContentView(R.layout.layout_virtualrole_gif);
        SimpleDraweeView draweeView = (SimpleDraweeView) window.findViewById(R.id.body_trend);
        draweeView.setController(draweeController);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }


    public interface IPlayListener {
        void onStop();
    }

    /**
     * Shows loading, then uploads a fixed role profile marked virtual=1. On success it fills in
     * role_id and server_time from the response, sets maximum_weighing_time to 5, saves the role
     * locally, removes the tip, and calls the listener. If parsing the response throws, the
     * exception is printed and the listener is not called. On either failure variant, it hides
     * loading and shows a failure toast.
     */
    public static void createVirtualRole(final MainTabActivity context, final ICreateSuccessListener iCreateSuccessListener) {
        context.showLoading();
        final ElneriaApplication elneriaApplicationaApplication = AppUtil.getApp(context);
        final RoleEntity roleEntity = new RoleEntity();
        roleEntity.setName("品宝");
        roleEntity.setHeight(165);
        roleEntity.setSex(0);
        roleEntity.setBirthday("19880724");
        roleEntity.setUser_id(elneriaApplicationaApplication.getUser_id());
        roleEntity.setTime(System.currentTimeMillis());
        roleEntity.setIs_athlete(false);
        roleEntity.setVirtual(1);
        roleEntity.setHead_portrait_url("https://cdn2.vendor.example/server/push/skin/default_head.png");
        RequestEntity requestEntity = new RequestEntity("upload_role", "3.0");
        requestEntity.setMethodJava("role/uploadRole");
        requestEntity.addParam("user_id", elneriaApplicationaApplication.getUser_id());
        requestEntity.addParam("role_name", roleEntity.getName());
        // Height is kept in centimetres on the entity but sent in metres, for example 165 / 100f =
        // 1.65.
        requestEntity.addParam("height", roleEntity.getHeight() / 100f);
        requestEntity.addParam("sex", roleEntity.getSex());
        requestEntity.addParam("birthday", roleEntity.getBirthday());
        requestEntity.addParam("head_portrait_url", roleEntity.getHead_portrait_url());
        requestEntity.addParam("is_athlete", 0);
        requestEntity.addParam("goal_fat", 0);
        requestEntity.addParam("goal_weight", 0);
        requestEntity.addParam("virtualRole", 1);
        HttpUtils.getJson(context, requestEntity, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(final int statusCode, final JSONObject response) {
                ResponseEntity responseEntity = new ResponseEntity(response);
                try {
                    JSONObject oldResp = responseEntity.getResp();

                    roleEntity.setRole_id(oldResp.getLong("role_id"));
                    roleEntity.setServer_time(oldResp.getLong("server_time"));
                    roleEntity.setMaximum_weighing_time(5);
                    // The role is saved locally before the tip is deleted and before the listener
                    // runs, so the role switch that follows can find it in the database.
                    OperationDB_Role.insertRoleDB(context, roleEntity);

                    deleteVirtualTip(context);
                    iCreateSuccessListener.onSuccess(roleEntity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                if (null != context) {
                    context.dissMissLoading();
                    ElneriaToast.showBlackToast(context, context.getString(R.string.nolatin_create_fail));
                }
            }

            @Override
            public void onFailure(Throwable error, JSONObject response) {
                if (null != context) {
                    context.dissMissLoading();
                    ElneriaToast.showBlackToast(context, context.getString(R.string.nolatin_create_fail));
                }
            }
        });
    }

    public interface ICreateSuccessListener {
        void onSuccess(RoleEntity roleEntity);
    }

    /**
     * Shows the tv_nolatin_top label only while the current role is virtual. The label uses the
     * theme's big-tag colour when a non-default theme has finished loading, and the default
     * resource colour otherwise. It returns early if topLayout is null, and it assumes
     * getCurrentRole returns non-null.
     */
    public static void initNolatinTop(View topLayout, Context context) {
        if (null == topLayout) {
            return;
        }
        ElneriaApplication elneriaApplication = AppUtil.getApp(context);
        if (null != elneriaApplication) {
            boolean virtual = elneriaApplication.getCurrentRole().isVirtual();


            TextView textView = (TextView) topLayout.findViewById(R.id.tv_nolatin_top);
            if (null != textView) {
                if (virtual) {
                    textView.setVisibility(View.VISIBLE);
                    ThemeModel themeModel = ThemeManager.getInstance().getCurrentTheme();
                    if (themeModel != null && themeModel.getVersion() > ThemeModel.DEFAULT_THEME_ID && themeModel.isCompleted()) {
                        textView.setTextColor(Color.parseColor(themeModel.getBigTagWeightBackgroundColor()));
                    } else {
                        textView.setTextColor(context.getResources().getColor(R.color.dynamic_no_latin_notify_color));
                    }
                } else {
                    textView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Shows the buy tip only for a virtual current role. In that case it reports an impression for
     * the body-fat and family target types only. Any other target type shows the tip without
     * reporting.
     */
    public static void initNolatinTip(Activity activity, View localTip, int targetType) {
        boolean isNoLatinUser = currentRoleIsVirtual(activity);
        int visible;
        if (isNoLatinUser) {
            if (targetType == PERMISSION_BODY_FAT) {
                statistics(220012);
            } else if (targetType == PERMISSION_Family) {
                statistics(220009);
            }
            visible = View.VISIBLE;
        } else {

            visible = View.GONE;
        }
        initBuyTip(activity, localTip, visible, targetType);
    }

    /**
     * The click listener is attached even when the tip is set to GONE. On click it reports
     * targetType and then opens the shop.
     */
    private static void initBuyTip(final Activity activity, View localTip, int visible, final int targetType) {
        View tobuy = localTip.findViewById(R.id.rl_tobuy);
        tobuy.setVisibility(visible);
        tobuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statistics(targetType);
                goBuy(activity, targetType);
            }
        });
    }

    /**
     * Adds a buy tip page at index 0 of views only when all three hold: the current role is not
     * virtual, the user has no Latin flag, and has_device is non-zero. The TagVritual tag lets
     * other code recognise the inserted page. An impression is reported each time the page is
     * added.
     */
    public static void initTools(ArrayList<View> views, Activity activity) {
        if (!currentRoleIsVirtual(activity)&& isNoLatinUser(activity)&&AppUtil.getApp(activity).getCurrentUser().getHas_device()!= 0){
            View view = LayoutInflater.from(activity).inflate(R.layout.pager_nolatin_tip,null);
            view.setTag(new TagVritual());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    statistics(PERMISSION_TOOL_MEASUREN);
                    goBuy(activity, PERMISSION_TOOL_MEASUREN);
                }
            });
            views.add(0,view);
            statistics(220008);
        }
    }

    /**
     * Target-type codes passed to statistics and goBuy. Only the last two are visible outside this
     * class.
     */
    private static final int PERMISSION_BODY_FAT = 220006;
    private static final int PERMISSION_Family = 220003;
    public static final int PERMISSION_ADD_DEVICE = 220004;
    public static final int PERMISSION_TOOL_MEASUREN = 220002;

    /**
     * Null-safe: returns false when there is no current role. isVirtualRole below performs the
     * same check without the null guard.
     */
    public static boolean currentRoleIsVirtual(Context context) {
        RoleEntity uploadRoleEntity =AppUtil.getApp(context).getCurrentRole();
        return null != uploadRoleEntity && uploadRoleEntity.isVirtual();
    }


    public static boolean currentRoleIsRemote(Context context) {
        RoleEntity uploadRoleEntity = AppUtil.getApp(context).getCurrentRole();
        return uploadRoleEntity.getRemote_user_id() > 0;
    }

    public static boolean isNoLatinUser(Context context) {
        return !AppUtil.getApp(context).getCurrentUserHasLatin();
    }

    public static boolean isVirtualRole(Context context) {
        return AppUtil.getApp(context).getCurrentRole().isVirtual();
    }

    public static class TagVritual{
    }


    public static void initAddDeviceTip(Activity activity, View noLatinAddDevice, int visible) {
        initBuyTip(activity, noLatinAddDevice, visible, PERMISSION_ADD_DEVICE);
    }

    /**
     * If a virtual role exists locally, it shows loadingDialog and asks the server to delete the
     * role. On success it also deletes the local row and calls deleteSuccess. Any failure, and the
     * case with no virtual role, calls noVirtualRole.
     */
    public static void deleteVirtualRole(final Context context, final Dialog loadingDialog, final IDeleteVirtualRoleListener listener) {
        RoleEntity roleEntityVritual = NoLatinTips.getVirtualRole(context);
        if (null != roleEntityVritual) {
            loadingDialog.show();
            final long role_id = roleEntityVritual.getRole_id();
            AsyncMessageUtils asyncMessageUtils = new AsyncMessageUtils(context, loadingDialog);
            asyncMessageUtils.deleteRoleById(roleEntityVritual.getUser_id(), role_id, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    OperationDB_Role.deleteRoleByRoleId(context, role_id);
                    loadingDialog.dismiss();
                    listener.deleteSuccess();
                }

                @Override
                public void onFailure(Throwable error, JSONObject response) {
                    loadingDialog.dismiss();
                    listener.noVirtualRole();
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    loadingDialog.dismiss();
                    listener.noVirtualRole();
                }
            });
        } else {
            listener.noVirtualRole();
        }
        // Runs on every call, straight away and before any server reply. The dynamic-feed tip is
        // therefore removed even if the server delete later fails.
        deleteDynVirtualRoleTip(context);
    }

    /**
     * Deletes the tip rows from the body-index table, then notifies DynamicDataChange with 61 so
     * observers refresh.
     */
    public static void deleteDynVirtualRoleTip(Context context) {
        NoLatinTips.deleteVirtualTip(context);
        DynamicDataChange.getInstance().notifyDataChange(61);
    }

    public interface IDeleteVirtualRoleListener {
        void deleteSuccess();

        void noVirtualRole();
    }

    /**
     * The trend tab offers creating the role only when all of these hold: the user has no Latin
     * flag, no virtual role exists, the current role is the main role, has_device is non-zero, and
     * showCreateSuccessDialog has not yet set "virtualrole_created".
     */
    public static boolean isShowCreatePinBaoInTrend(ElneriaApplication elneriaApplication) {
        Boolean created = (Boolean) SharedPreferenceUtils.getValue(elneriaApplication, "user-Info", "virtualrole_created", Boolean.class);
        return !elneriaApplication.getCurrentUserHasLatin() &&
                !hasVirtualRole(elneriaApplication)
                && elneriaApplication.getCurrentIsMainRole()
                && elneriaApplication.getCurrentUser().getHas_device() != 0
                && !created;
    }

    /**
     * True only when pinbaoNoShowCount is 0. The result depends only on that argument.
     */
    public static boolean isShowNoDataPinBao(ElneriaApplication elneriaApplication, int pinbaoNoShowCount) {
        return pinbaoNoShowCount == 0;
    }

    /**
     * Reports one event with the fixed category 220000, the given target type, a count of 1 and an
     * empty extra string.
     */
    public static void statistics(int targetType) {
        StatisticsManager.statistics(((ElneriaApplication) ElneriaApplication.getContext()), 220000, targetType, 1, "");
    }

    /**
     * Produces a fake measurement for the current role from a rotating list of weight/r pairs kept
     * in "virtualrole_bodyindex". The first time, the list is seeded with four pairs. Each call
     * takes the head of the list, moves it to the tail, and saves the list. For example, from
     * [53.4/680, 53.3/690, 53.5/680, 53.1/690] this call uses 53.4 and 680 and stores [53.3/690,
     * 53.5/680, 53.1/690, 53.4/680]. It throws JSONException if the stored string is not a valid
     * array.
     */
    public static BodyIndexEntity getVirtualRoleBodyIndex(ElneriaApplication application) throws JSONException {
        RoleEntity roleEntity = application.getCurrentRole();
        String bodyIndexjsonArrayString = (String) SharedPreferenceUtils.getValue(application, "user-Info", "virtualrole_bodyindex", String.class);
        if (TextUtils.isEmpty(bodyIndexjsonArrayString)) {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("weight", 53.4f);
            jsonObject1.put("r", 680);

            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("weight", 53.3f);
            jsonObject2.put("r", 690);

            JSONObject jsonObject3 = new JSONObject();
            jsonObject3.put("weight", 53.5f);
            jsonObject3.put("r", 680);

            JSONObject jsonObject4 = new JSONObject();
            jsonObject4.put("weight", 53.1f);
            jsonObject4.put("r", 690);
            jsonArray.put(jsonObject1);
            jsonArray.put(jsonObject2);
            jsonArray.put(jsonObject3);
            jsonArray.put(jsonObject4);
            bodyIndexjsonArrayString = jsonArray.toString();
        }
        JSONArray oldArray = new JSONArray(bodyIndexjsonArrayString);
        // These defaults are used only if the stored array is empty, because the loop then never
        // reads a head entry. In that case the method saves a one-element list holding them.
        float mWeight = 56.5F;
        int r = 500;
        JSONArray jsonArrayNew = new JSONArray();
        // take the first entry and rotate it to the end of the list
        for (int i = 0; i < oldArray.length(); i++) {
            JSONObject jsonObject = (JSONObject) oldArray.get(i);
            if (i == 0) {
                mWeight = (float) jsonObject.getDouble("weight");
                r = jsonObject.getInt("r");
            } else {
                jsonArrayNew.put(jsonObject);
            }
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("weight", mWeight);
        jsonObject.put("r", r);
        jsonArrayNew.put(jsonObject);

        // The rotated list is saved before the calculation, so the next call moves on to the next
        // pair even if a later step throws.
        SharedPreferenceUtils.putValue(application, "user-Info", "virtualrole_bodyindex", jsonArrayNew.toString(), true);
        // r goes through ModUtils.calculateNewR first. The corrected value is used to compute the
        // body data, while the raw r is the one stored as electric resistance.
        int correctionValue = ModUtils.calculateNewR(application, roleEntity, mWeight, r, System.currentTimeMillis());
        BodyIndexEntity bodyIndexEntity = BTBle.getBodyIndex(ReportDirect.calculateBasicDataByImpedanceOldVersion2(roleEntity.getSex(), roleEntity.getHeight(), roleEntity.getAge(), mWeight, correctionValue), System.currentTimeMillis(), roleEntity);
        bodyIndexEntity.setElectric_resistance(r);
        bodyIndexEntity.setElneria_mac("00:00:00:00:00");
        bodyIndexEntity.setCorrection_value_r(correctionValue);
        return bodyIndexEntity;
    }

    public static void addVirtualWeightingCount(Context context) {
        RoleEntity vritualRole = AppUtil.getApp(context).getCurrentRole();
        // Whole days since the Unix epoch in UTC. For example, 1,700,000,000,000 ms / 86,400,000 =
        // 19675. Prefixing the key with this number gives every role a separate counter per UTC
        // day, such as "19675weight_count" followed by the role id.
        long daytimestamp = System.currentTimeMillis() / 1000 / 60 / 60 / 24;
        int count = (Integer) SharedPreferenceUtils.getValue(context, "nolatininfo", daytimestamp + "weight_count" + vritualRole.getRole_id(), Integer.class);
        // Increments the same per-day, per-role key that isShowBuy reads.
        SharedPreferenceUtils.putValue(context, "nolatininfo", daytimestamp + "weight_count" + vritualRole.getRole_id(), count + 1, true);
    }

    /**
     * Reads today's weighing count for the current role. At 5 or more it shows a two-button
     * dialog: the left button only dismisses, and the right one opens the shop and reports 220007.
     * Below 5 it calls onNotShow instead, so the listener runs only when no dialog is shown.
     */
    public static void isShowBuy(final Activity activity, IShowDialogListener iShowDialogListener) {
        RoleEntity vritualRole = AppUtil.getApp(activity).getCurrentRole();
        long daytimestamp = System.currentTimeMillis() / 1000 / 60 / 60 / 24;
        int count = (Integer) SharedPreferenceUtils.getValue(activity, "nolatininfo", daytimestamp + "weight_count" + vritualRole.getRole_id(), Integer.class);
        if (count >= 5) {
            String string_content = activity.getString(R.string.nolatin_weight_content);
            String string_left = activity.getString(R.string.nolatin_dialog_button);
            String string_right = activity.getString(R.string.nolatin_weight_buy);
            final DialogFactory dialogFactory = new DialogFactory(activity);
            dialogFactory.createDialogTemplateOne(string_content, string_left, string_right, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogFactory.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBuy(activity, 220007);
                    statistics(220007);
                }
            });
        } else {
            iShowDialogListener.onNotShow();
        }
    }

    /**
     * Every target type leads to the same shop page through WebViewUtils.jumpToShop.
     */
    public static void goBuy(Activity activity, int targetType) {
        WebViewUtils.jumpToShop(activity);
    }

    public interface IShowDialogListener {
        void onNotShow();
    }


    /**
     * Reads two boolean extras from the intent and does nothing if the intent is null.
     * "type_isshowvirtualroledelete" calls onShow and also opens the delete dialog. "from_device"
     * on its own only calls onShow. The first extra wins when both are set, and the listener may
     * be null.
     */
    public static void showDeleteVirtualRoleDialog(Intent intent, Activity activity, boolean vritual, IOnShowDialogListener iShowDialogListener) {

        if (null == intent) {
            return;
        }
        boolean isShowVirtualRoleDelete = intent.getBooleanExtra("type_isshowvirtualroledelete", false);
        boolean isFromDevice = intent.getBooleanExtra("from_device", false);
        if (isShowVirtualRoleDelete) {
            if (null != iShowDialogListener) {
                iShowDialogListener.onShow();
            }
            showDeleteVirtualRoleDialogInDeviceAct(activity, vritual);
        } else if (isFromDevice) {
            if (null != iShowDialogListener) {
                iShowDialogListener.onShow();
            }
        }

    }

    /**
     * Passes vritual to DialogFactory, which chooses the dialog's content. The button handed in
     * only dismisses the dialog.
     */
    public static void showDeleteVirtualRoleDialogInDeviceAct(Activity activity, boolean vritual) {
        final DialogFactory dialogFactory = new DialogFactory(activity);
        dialogFactory.createVirtualRoleDeleteDialog(vritual, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogFactory.dismiss();
            }
        });
    }

    public interface IOnShowDialogListener {
        void onShow();
    }
}
