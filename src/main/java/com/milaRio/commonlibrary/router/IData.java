package com.milaRio.commonlibrary.router;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.milaRio.commonlibrary.callback.SetCardCallback;
import com.milaRio.commonlibrary.entity.UserVipEntity;

/**
 * Declares the nested contract IElneriaApplicationFunction. An outside object implements it and
 * registers with DataBus, so library code can reach user ids, screens, uploads, statistics and the
 * payment-finished notice through DataGetter.
 */
public interface IData {
    /**
     * model中部分功能返回plus工程
     */
    interface IElneriaApplicationFunction {

        /**
         * DataGetter treats 0 as the result when no implementation is registered.
         */
        long getUserId_2();

        int getCurrentUserHasDevice();

        long getMainRoleId();

        void startPwdCheckActivity(Activity activity);

        void startFingerCheckActivity(Activity activity);

        /**
         * Completion is reported only through callback; the method itself returns nothing.
         */
        void sportUpload(Context context, Bitmap photo, String path, String content, SetCardCallback callback);

        void gotoReTest(Context context, String oldReportId, String planId);

        void gotoThirdSportPlan(Activity activity, String planId);

        void gotoChangePlanAct(Activity activity, String planId, int matchingItem, int bmiStatus, int targetType, int healthType);

        long getRoleId();

        /**
         * 功能统计
         * @param moduleId 模块id
         * @param action 行为
         * @param pageId 位于哪个页面
         * @param viewId 视图id
        * */
        void statistics(int moduleId, int action, int pageId, String viewId);

        void gotoWebViewAct(Activity activity, String url);

        /**
         * Returns nothing; the entity is passed in.
         */
        void getUserVipInfo(UserVipEntity vipInfo);

        /**
         * Takes no arguments and returns nothing, so it serves only as a notice to the
         * implementation.
         */
        void payOver();
    }
}
