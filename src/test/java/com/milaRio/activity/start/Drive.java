package com.milaRio.activity.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.milaRio.R;
import com.milaRio.activity.device.ScanQrcodeAct;
import com.milaRio.activity.health.LoginActivity;
import com.milaRio.activity.health.LoginOrBindPhoneAct;
import com.milaRio.activity.login.WriteDetailsAct;
import com.milaRio.activity.login.WriteNameAct;
import com.milaRio.activity.login.WriteSexAct;
import com.milaRio.commonlibrary.util.BaseModUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

/** Test helper: drives the app's screens as a user does, against the API stand-in. */
public final class Drive {

    /** the screens opened through this helper, closed again by closeAll */
    private static final List<ActivityController<? extends Activity>> OPENED = new ArrayList<>();

    private Drive() {
    }

    /** Closes (pauses, stops, destroys) every screen opened since the last call, newest first. */
    public static void closeAll() {
        // Newest first, so a screen is destroyed before the one it was opened from, as the back
        // stack would do it.
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            OPENED.get(i).pause().stop().destroy();
        }
        // The list is static and outlives a test; clearing it keeps the next test from closing
        // these screens again.
        OPENED.clear();
        // Runs what the destroyed screens posted to the main thread.
        ShadowLooper.idleMainLooper();
    }

    /** The API stand-in, started once per JVM and emptied. */
    public static ApiServer server() throws Exception {
        // start hands back the one running server; reset empties it so that no test sees data left
        // by another.
        ApiServer server = ApiServer.start();
        server.reset();
        return server;
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the app as the launcher does: the MAIN/LAUNCHER activity the package manager resolves. */
    public static Activity launch() {
        return start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    /** Creates, starts and resumes the activity the intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            // An intent with no component makes getComponent return null, and this line fails.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> screen = Robolectric.buildActivity(type, intent);
            // Recorded before setup, so a screen that fails while starting is still closed by
            // closeAll.
            OPENED.add(screen);
            return screen.setup().get();
        } catch (ClassNotFoundException e) {
            // An unknown class fails the test rather than being a checked exception for callers to
            // declare.
            throw new AssertionError(e);
        }
    }

    /** The intent of the next screen the app starts (waiting for it), taken off the list. */
    public static Intent nextIntent() {
        // Peek while waiting, so the intent stays on the list until it is taken below.
        waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        return shadowOf(app()).getNextStartedActivity();
    }

    /** The next screen the app starts, shown. */
    public static <T extends Activity> T next() {
        return start(nextIntent());
    }

    /** The next screen the app starts, which must be of the given type. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Class<T> type) {
        Intent intent = nextIntent();
        // The whole intent is the failure message, to show which screen was started instead.
        assertEquals(String.valueOf(intent), type.getName(), intent.getComponent().getClassName());
        return (T) start(intent);
    }

    /** The system's list of running tasks: the app's, with the given screen on top. */
    public static void onTop(Class<? extends Activity> screen) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app(), screen);
        // Replaces the whole list with this single task, so the app sees only the given screen on
        // top.
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** A tap as a user makes it, not caught by the app's double-tap guard. */
    public static void tap(View view) {
        try {
            // BaseModUtils keeps the last click time in a static field; setting it to 0 lets two
            // quick taps both count.
            Field last = BaseModUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        view.performClick();
        // Runs what the click posted to the main thread before the caller checks.
        ShadowLooper.idleMainLooper();
    }

    public static void tap(Activity screen, int id) {
        tap(screen.findViewById(id));
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The text of the last toast the app showed (its own toasts carry it in a view), or null. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return toast == null ? null : ShadowToast.getTextOfLatestToast();
        }
        return ((TextView) toast.getView().findViewById(R.id.msg)).getText().toString();
    }

    /** Runs the main looper until the condition holds (the app's requests are answered on other threads). */
    public static void waitUntil(BooleanSupplier condition) {
        // Wall clock, not the looper clock, because the answers come from other threads. The test
        // fails after 20 seconds.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round moves the looper clock 10 ms, so delayed messages fire, and sleeps 10 ms
            // of real time, so the other threads can answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Once the condition holds, runs what is due, so callbacks queued meanwhile have run.
        ShadowLooper.idleMainLooper();
    }

    /** Lets the given time pass on the main looper's clock, the app's requests answering meanwhile. */
    public static void idle(long millis) {
        // uptimeMillis is the looper clock, which waitUntil moves 10 ms per round; 1000 ms take
        // about 100 rounds.
        long end = SystemClock.uptimeMillis() + millis;
        waitUntil(() -> SystemClock.uptimeMillis() >= end);
    }

    /** From the launcher to the phone login screen: agree to the terms, choose the phone. */
    public static Activity phoneLoginScreen() {
        launch();
        Activity login = next(LoginActivity.class);
        tap(login, R.id.linear_agree);
        tap(login, R.id.login_by_phone);
        return next(LoginOrBindPhoneAct.class);
    }

    /** Asks for a code on the phone login screen and logs in with the one the stand-in sent; returns the next screen, of the given type. */
    public static <T extends Activity> T logInByCode(ApiServer server, Activity screen, String phone, Class<T> next) {
        type(screen, R.id.phone, phone);
        tap(screen, R.id.count_down_and_get_code);
        // The code request is answered on another thread, so wait until the server holds a code
        // for this phone.
        waitUntil(() -> server.smsCode(phone) != null);
        type(screen, R.id.identify, server.smsCode(phone));
        tap(screen, R.id.login_btn);
        return next(next);
    }

    /**
     * A new phone user: code login from the launcher, then name, sex, birthday and height on the
     * profile screens, confirmed; the stand-in creates the role and the user is logged in.
     */
    public static void register(ApiServer server, String phone, String name) {
        Activity nameScreen = logInByCode(server, phoneLoginScreen(), phone, WriteNameAct.class);
        type(nameScreen, R.id.write_name_edit, name);
        tap(nameScreen, R.id.btn_next);
        Activity sexScreen = next(WriteSexAct.class);
        tap(sexScreen, R.id.sex_nv);
        Activity details = next(WriteDetailsAct.class);
        tap(details, R.id.height_text);
        // The height picker is confirmed with the value it shows first.
        tap(shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.button_true_mydialog));
        tap(details, R.id.birthday_text);
        PopupWindow date = shadowOf(app()).getLatestPopupWindow();
        // The birthday picker is confirmed with the date it shows first.
        tap(date.getContentView().findViewById(R.id.button_true_mydialog));
        tap(details, R.id.btn_next);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Confirming creates the role on the server.
        tap(confirm.findViewById(R.id.confirm_button));
        // the role is created: the app goes on to the scale scan
        assertEquals(ScanQrcodeAct.class.getName(), nextIntent().getComponent().getClassName());
    }
}
