package com.milaRio;

import java.lang.reflect.Field;
import java.util.Map;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Robolectric gives each test a new Application, but the JVM keeps the statics of earlier tests. As a
 * new app process would, each test starts without them: DBHelper's open database (the Application then
 * copies and upgrades the shipped file again), DataBus' registrations (the new Application registers
 * itself), DynamicDataChange's observers (the earlier tests' screens), FileProvider's cache, the last
 * tap, the camp's cached preferences and file paths, the current theme, the screen-lock flags, the
 * home screen's flags, the scale setup's Bluetooth helper, the baby weighing screen's last scale and
 * the help chat's controller and message store (each holding the Application of the test that made it).
 * Answers still on their way to the last test are awaited first, so that what they post to the main
 * looper is dropped with its queue instead of reaching this test's new Application.
 */
public class NewProcessPerTest implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            if (Class.forName("android.os.Looper", false, loader()).getMethod("getMainLooper").invoke(null) != null) {
                // not the first test
                awaitIdle(field("com.zhy.http.okhttp.OkHttpUtils", "client").get(null));
                awaitIdle(field("com.milaRio.internet.http.AsyncHttpClient", "client")
                        .get(field("com.milaRio.internet.core.HttpUtils", "client").get(null)));
            }
            set("com.milaRio.db.DBHelper", "mInstance", null);
            set("com.milaRio.bluetoothscan.CheckDeviceAndWifiConfig", "instance", null);
            set("com.milaRio.activity.weight.BabyWeightingActivity", "mDevice", null);
            set("com.milaRio.controller.HuanxinController", "instance", null);
            set("com.milaRio.huanxin.HuanxinDBHealper", "instance", null);
            ((Map<?, ?>) field("com.milaRio.commonlibrary.router.DataBus", "objectMap").get(null)).clear();
            set("com.milaRio.observable.dynamic.DynamicDataChange", "instance", null);
            ((Map<?, ?>) field("android.support.v4.content.FileProvider", "sCache").get(null)).clear();
            set("com.milaRio.commonlibrary.util.BaseModUtils", "lastClickTime", 0L);
            set("com.milaRio.burncamp.data.source.CacheUtil", "preferences", null);
            Class.forName("com.milaRio.player.extractor.download.FilePath", false, loader()).getMethod("release").invoke(null);
            field("com.milaRio.theme.ThemeManager", "currentTheme").set(field("com.milaRio.theme.ThemeManager$SingletonHolder", "INSTANCE").get(null), null);
            set("com.milaRio.commonlibrary.app.BaseApplication", "isShowLocalPassword", false);
            set("com.milaRio.commonlibrary.app.BaseApplication", "isShowFingerPassword", false);
            set("com.milaRio.model.dynamic.DynamicFragmentTopModel", "isDownLoadBigTags", false);
            set("com.milaRio.activity.main.MainTabActivity", "isHome", false);
            set("com.milaRio.activity.main.MainTabActivity", "ISCLICKHOME", true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void awaitIdle(Object okHttpClient) throws ReflectiveOperationException {
        Object dispatcher = okHttpClient.getClass().getMethod("dispatcher").invoke(okHttpClient);
        long end = System.currentTimeMillis() + 10000;
        while ((int) dispatcher.getClass().getMethod("runningCallsCount").invoke(dispatcher) > 0
                && System.currentTimeMillis() < end) {
            Thread.yield();
        }
    }

    private static ClassLoader loader() {
        return Thread.currentThread().getContextClassLoader();
    }

    private static void set(String owner, String name, Object value) throws ReflectiveOperationException {
        field(owner, name).set(null, value);
    }

    private static Field field(String owner, String name) throws ReflectiveOperationException {
        Field field = Class.forName(owner, false, loader()).getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
