/*
 * Checks the server for a newer app version and, if one exists, shows a two-button dialog with the
 * release notes, then downloads the APK and hands it to the system installer. checkVerson sends
 * the request, callBack handles the reply, showCheckVersionAlerDialog builds the dialog, and its
 * positive button calls downloadFile. The download callbacks check the file with
 * matchesInstalledPackage before the install starts. dialogFactory is shared by the dialog and the
 * download callbacks, which write progress into it and dismiss it. isShow decides whether error
 * and "already latest" toasts appear.
 */
package com.milaRio.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.milaRio.R;
import com.milaRio.activity.start.WelcomeActivity;
import com.milaRio.commonlibrary.internet.ElneriaCallBack;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.internet.core.AsyncMessageUtils;
import com.milaRio.widget.dialog.DialogFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;

public class CheckUpdateApp {

    /**
     * Activity used for strings, dialogs, toasts and package lookups; it is finished once the
     * installer has been launched.
     */
    private Activity mContext;
    /**
     * When false, network errors and the "already latest" case produce no toast; a newer version
     * still shows the dialog.
     */
    private boolean isShow = false;
    /**
     * Holds the update dialog built by showCheckVersionAlerDialog; downloadFile's callbacks write
     * progress into it and dismiss it.
     */
    private DialogFactory dialogFactory;

    public CheckUpdateApp(Activity context, boolean isShow) {
        this.mContext = context;
        this.isShow = isShow;
    }

    /**
     * Receives the reply to the checkNewVersion request sent by checkVerson.
     */
    private ElneriaCallBack callBack = new ElneriaCallBack() {

        @Override
        public void onBeforem(Request request, int id) {
        }

        @Override
        public void onErrorMessage(Call call, Exception e, ResponseEntity responseEntity, int i) {
            // The exception can be null here, so it is only logged when present.
            if (e != null) {
                ElneriaLog.i("elneria22", "onErrorMessage=" + e.toString());
            }
            if (isShow) {
                ElneriaToast.showBlackToast(mContext, mContext.getString(R.string.no_network));
            }
        }

        @Override
        public void onResponseSuccess(ResponseEntity responseEntity, int i) {
            ElneriaLog.i("elneria22", "onResponse=" + responseEntity.toString());
            // Replies for any other method name are ignored.
            if (responseEntity.getMethod().equals("user/checkNewVersion")) {
                try {
                    // The server's "version" string is parsed as a float and compared with the
                    // installed version code; for example "12" against 11 opens the dialog, while
                    // "11" against 11 takes the else branch.
                    if (Float.parseFloat(responseEntity.getResp().getString("version")) > PhoneUitl.getApkVersionCode(mContext)) {
                        String descript = responseEntity.getResp().getString("description");
                        if (descript != null) {
                            // Turns literal backslash-n pairs sent by the server into real line
                            // breaks, so "a\nb" shows on two lines.
                            descript = descript.replace("\\n", "\n");
                            // The description is passed as the title argument and app_url as the
                            // message argument, which holds the download address.
                            showCheckVersionAlerDialog(descript, responseEntity.getResp().getString("app_url"));
                        } else {
                            if (isShow)
                                ElneriaToast.showToast(mContext, "您使用的已经是最新版本!");
                        }
                    } else {
                        if (isShow)
                            ElneriaToast.showToast(mContext, "您使用的已经是最新版本!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onAfterm(int i) {
        }
    };

    /**
     * The user id comes from the application object; the result arrives asynchronously in
     * callBack.
     */
    public void checkVerson() {
        AsyncMessageUtils.checkNewVersion(mContext, AppUtil.getApp(mContext).getUser_id(), callBack);
    }

    /**
     * Despite the names, title is the dialog body text and message is the APK download URL.
     */
    private void showCheckVersionAlerDialog(String title, String message) {

        // Final copy of the URL so the anonymous click listener can read it.
        final String ulr = message;

        // Activity.isDestroyed exists from API 17, so older devices skip this check. On newer ones
        // nothing is shown once the activity is gone.
        if (Build.VERSION.SDK_INT >= 17) {
            if (mContext.isDestroyed()) {
                return;
            }
        }

        // A new DialogFactory is built on every call, replacing any earlier one.
        dialogFactory = null;

        if (dialogFactory == null) {
            if (mContext != null) {
                dialogFactory = new DialogFactory(mContext);
                // Arguments: the layout, the update title, the description as body, then the
                // confirm and cancel labels.
                dialogFactory.createModelTitleTwoButton(
                        R.layout.dialog_model_title_two_button,
                        mContext.getString(R.string.version_update_title),
                        title,
                        mContext.getString(R.string.version_update_ok),
                        mContext.getString(R.string.version_update_cancel));
                dialogFactory.setNegativeButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });
                // Confirming keeps the same dialog open and turns it into a status view, showing
                // the connect text and changing the buttons and title, before the download starts.
                dialogFactory.setPositiveButton(new DialogInterface.OnClickListener()   {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogFactory.setContentText(mContext.getString(R.string.connect));
                        dialogFactory.settingButton(false);
                        dialogFactory.dissMissTitle();
                        downloadFile(ulr);
                    }
                });
            }
        }
        dialogFactory.show();
    }

    /**
     * Downloads url into the elneria folder on external storage. On success the file is checked, a
     * relaunch is scheduled and the installer opens; on failure the dialog is dismissed and the
     * no-network toast appears.
     */
    public void downloadFile(String url) {

        // The file is always written to the same name, elneria.apk, under the elneria folder, so
        // each download replaces the previous one.
        String path = ElneriaFileUtils.getSDPath() + "/elneria";
        ElneriaLog.i("elneria22", "path :==" + path + "---url=" + url);

        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new FileCallBack(path, "elneria.apk") {
                    @Override
                    public void onBefore(okhttp3.Request request, int id) {
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        // progress is a fraction from 0 to 1; 0.374 becomes 37.
                        int pro = (int) (progress * 100);
                        ElneriaLog.i("elneria22", "inProgress :" + pro);
                        // The connect text stays until progress passes 10: at 8 nothing changes,
                        // and at 11 the text becomes the upload string followed by "11 %".
                        if (0 + pro > 10) {
                            dialogFactory.setContentText(mContext.getString(R.string.upload) + pro + " %");
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ElneriaLog.i("elneria22", "onError :" + e.getMessage());
                        // Dismissed only if a dialog exists.
                        if (dialogFactory != null) {
                            dialogFactory.dismiss();
                        }
                        ElneriaToast.showBlackToast(mContext, mContext.getString(R.string.no_network));
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        dialogFactory.dismiss();
                        ElneriaLog.i("elneria22", "onResponse :" + response.getAbsolutePath());

                        // A file whose package name or signing certificates differ from the
                        // installed app is deleted and never offered for install; the user sees
                        // the no-network toast.
                        if (!matchesInstalledPackage(response)) {
                            ElneriaLog.i("elneria22", "apk package or signature does not match");
                            response.delete();
                            ElneriaToast.showBlackToast(mContext, mContext.getString(R.string.no_network));
                            return;
                        }

                        // Schedules WelcomeActivity with the install_and_start action about 5
                        // seconds from now, for example now plus 5000 ms. FLAG_CANCEL_CURRENT
                        // replaces any earlier pending one with request code 0.
                        Intent picocoocIntent = new Intent(mContext, WelcomeActivity.class);
                        picocoocIntent.setAction("install_and_start");
                        picocoocIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        PendingIntent pIntent = PendingIntent.getActivity(mContext, 0, picocoocIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
                        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 5 * 1000, pIntent);


                        // Opens the package installer on a content URI for the file; the
                        // read-permission flag lets the installer open it.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri fileUri = com.hyphenate.helpdesk.easeui.util.ElneriaFileUtils.getUriForFile(mContext, response);
                        intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        mContext.startActivity(intent);
                        // Finishing the activity after launching the installer leaves the
                        // scheduled alarm to start WelcomeActivity later.
                        mContext.finish();
                    }
                });

    }

    /**
     * True only when the archive parses, has at least one signature, has this app's package name,
     * and its signature set equals the installed app's set. The comparison uses sets, so order is
     * ignored: installed {A} against archive {A} matches, but against {A, B} it does not. A
     * missing installed package also gives false.
     */
    private boolean matchesInstalledPackage(File apk) {
        PackageManager pm = mContext.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !mContext.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && installed.signatures.length > 0
                    && new HashSet<>(Arrays.asList(installed.signatures)).equals(new HashSet<>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
