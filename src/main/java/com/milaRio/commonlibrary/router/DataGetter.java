package com.milaRio.commonlibrary.router;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.milaRio.commonlibrary.callback.SetCardCallback;
import com.milaRio.commonlibrary.entity.UserVipEntity;

/**
 * Singleton facade over whatever object has registered IData.IElneriaApplicationFunction with
 * DataBus. Each method looks that implementation up again and forwards its arguments unchanged.
 * When nothing is registered, getters return 0 and void methods do nothing, after DataBus has
 * shown its not-registered toast on the main thread. Because the lookup happens on every call, the
 * implementation may register after this singleton exists. DataGetter itself must not be the
 * registered object, or each call would keep calling itself.
 */
public class DataGetter implements IData.IElneriaApplicationFunction {
    private DataGetter() {
    }

    /**
     * The holder class is initialized on the first getInstance call, and class initialization runs
     * once, so every caller gets the same instance.
     */
    private static class DataGetterHolder {
        private static DataGetter instance = new DataGetter();
    }

    public static DataGetter getInstance() {
        return DataGetterHolder.instance;
    }

    @Override
    public long getUserId_2() {
        IData.IElneriaApplicationFunction iElneriaApplicationFunction = DataBus.get(IData.IElneriaApplicationFunction.class);
        if (iElneriaApplicationFunction != null) {
            return iElneriaApplicationFunction.getUserId_2();
        }
        // 0 is also the result when nothing is registered, so callers cannot tell it apart from a
        // real id of 0.
        return 0;
    }

    @Override
    public int getCurrentUserHasDevice() {
        IData.IElneriaApplicationFunction iElneriaApplicationFunction = DataBus.get(IData.IElneriaApplicationFunction.class);
        if (iElneriaApplicationFunction != null) {
            return iElneriaApplicationFunction.getCurrentUserHasDevice();
        }
        // Without an implementation this returns 0, the same value a real count of zero would
        // give.
        return 0;
    }

    @Override
    public long getMainRoleId() {
        IData.IElneriaApplicationFunction iElneriaApplicationFunction = DataBus.get(IData.IElneriaApplicationFunction.class);
        if (iElneriaApplicationFunction != null) {
            return iElneriaApplicationFunction.getMainRoleId();
        }
        return 0;
    }

    @Override
    public void startPwdCheckActivity(Activity activity) {
        IData.IElneriaApplicationFunction iElneriaApplicationFunction = DataBus.get(IData.IElneriaApplicationFunction.class);
        // Without an implementation the activity is not started and the caller is not told.
        if (iElneriaApplicationFunction != null) {
            iElneriaApplicationFunction.startPwdCheckActivity(activity);
        }
    }

    @Override
    public void startFingerCheckActivity(Activity activity) {
        IData.IElneriaApplicationFunction iElneriaApplicationFunction = DataBus.get(IData.IElneriaApplicationFunction.class);
        if (iElneriaApplicationFunction != null) {
            iElneriaApplicationFunction.startFingerCheckActivity(activity);
        }
    }

    @Override
    public void sportUpload(Context context, Bitmap photo, String path, String content, SetCardCallback callback) {
        IData.IElneriaApplicationFunction iElneriaApplicationFunction = DataBus.get(IData.IElneriaApplicationFunction.class);
        if (iElneriaApplicationFunction != null) {
            iElneriaApplicationFunction.sportUpload(context, photo, path, content, callback);
        }
    }

    @Override
    public void gotoReTest(Context context, String oldReportId, String planId) {
        IData.IElneriaApplicationFunction iElneriaApplicationFunction = DataBus.get(IData.IElneriaApplicationFunction.class);
        if (iElneriaApplicationFunction != null) {
            iElneriaApplicationFunction.gotoReTest(context, oldReportId, planId);
        }
    }

    @Override
    public void gotoThirdSportPlan(Activity activity, String planId) {
        IData.IElneriaApplicationFunction iElneriaApplicationFunction = DataBus.get(IData.IElneriaApplicationFunction.class);
        if (iElneriaApplicationFunction != null) {
            iElneriaApplicationFunction.gotoThirdSportPlan(activity, planId);
        }
    }

    @Override
    public void gotoChangePlanAct(Activity activity, String planId, int matchingItem, int bmiStatus, int targetType, int healthType) {
        IData.IElneriaApplicationFunction iElneriaApplicationFunction = DataBus.get(IData.IElneriaApplicationFunction.class);
        if (iElneriaApplicationFunction != null) {
            iElneriaApplicationFunction.gotoChangePlanAct(activity, planId, matchingItem, bmiStatus, targetType, healthType);
        }
    }

    @Override
    public long getRoleId() {
        IData.IElneriaApplicationFunction iElneriaApplicationFunction = DataBus.get(IData.IElneriaApplicationFunction.class);
        if (iElneriaApplicationFunction != null) {
            return iElneriaApplicationFunction.getRoleId();
        }
        // Like the other id getters, this falls back to 0 when nothing is registered.
        return 0;
    }

    @Override
    public void statistics(int moduleId, int action, int pageId, String viewId) {
        IData.IElneriaApplicationFunction iElneriaApplicationFunction = DataBus.get(IData.IElneriaApplicationFunction.class);
        if (iElneriaApplicationFunction != null) {
            iElneriaApplicationFunction.statistics(moduleId, action, pageId, viewId);
        }
    }

    @Override
    public void gotoWebViewAct(Activity activity, String url) {
        IData.IElneriaApplicationFunction iElneriaApplicationFunction = DataBus.get(IData.IElneriaApplicationFunction.class);
        if (iElneriaApplicationFunction != null) {
            iElneriaApplicationFunction.gotoWebViewAct(activity, url);
        }
    }

    @Override
    public void getUserVipInfo(UserVipEntity vipInfo) {
        IData.IElneriaApplicationFunction iElneriaApplicationFunction = DataBus.get(IData.IElneriaApplicationFunction.class);
        if (iElneriaApplicationFunction != null) {
            iElneriaApplicationFunction.getUserVipInfo(vipInfo);
        }
    }

    @Override
    public void payOver() {
        IData.IElneriaApplicationFunction iElneriaApplicationFunction = DataBus.get(IData.IElneriaApplicationFunction.class);
        if (iElneriaApplicationFunction != null) {
            iElneriaApplicationFunction.payOver();
        }
    }
}
