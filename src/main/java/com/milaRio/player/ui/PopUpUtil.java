/*
 * Shows the two confirmation dialogs, one for skipping the warm-up and one for skipping the
 * current action, using BaseDialogFactory with texts from the activity's resources. Both methods
 * call master.showSkipWarmUp first. The first button is then wired to the skip and the second to
 * resumeWarmup, and each listener dismisses the dialog afterwards.
 */
package com.milaRio.player.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;

import com.milaRio.commonlibrary.util.BaseDialogFactory;
import com.milaRio.player.R;

public class PopUpUtil {
    /**
     * The yes text labels the button whose listener calls skipWarmUp; the no text labels the
     * button that calls resumeWarmup.
     */
    public static void showSkipWarmUp(final Activity context,final Master master){

        Resources res = context.getResources();
        String content = res.getString(R.string.v_w_content);
        String yes = res.getString(R.string.v_w_jump);
        String no = res.getString(R.string.v_w_think);
        master.showSkipWarmUp();
        // Declared final so both anonymous listeners can dismiss the same dialog.
        final BaseDialogFactory baseDialogFactory=new BaseDialogFactory(context);
        baseDialogFactory.createDialogTemplateOne(
                content,
                yes,
                no, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        master.skipWarmUp();
                        baseDialogFactory.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        master.resumeWarmup();
                        baseDialogFactory.dismiss();
                    }
                });
    }

    /**
     * Same flow as showSkipWarmUp but with the action strings. Confirming calls skipAction and
     * cancelling calls resumeWarmup.
     */
    public static void showSkipAction(final Activity context, final Master master){

        Resources res = context.getResources();
        String content = res.getString(R.string.v_a_content);
        String yes = res.getString(R.string.v_a_confirm);
        String no = res.getString(R.string.v_a_cancel);
        master.showSkipWarmUp();
        final BaseDialogFactory baseDialogFactory=new BaseDialogFactory(context);
        baseDialogFactory.createDialogTemplateOne(
                content,
                yes,
                no, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        master.skipAction();
                        baseDialogFactory.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        master.resumeWarmup();
                        baseDialogFactory.dismiss();
                    }
                });
    }

}
