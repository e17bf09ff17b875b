package com.milaRio;

import java.lang.reflect.Field;
import java.util.Map;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Robolectric gives each test a new Application, but the JVM keeps the statics of earlier tests. As a
 * new app process would, each test starts without them: DBHelper's open database (the Application then
 * copies and upgrades the shipped file again), DataBus' registrations (the new Application registers
 * itself), FileProvider's cache, the last tap, the camp's cached preferences and the current theme.
 */
public class NewProcessPerTest implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            set("com.milaRio.db.DBHelper", "mInstance", null);
            ((Map<?, ?>) field("com.milaRio.commonlibrary.router.DataBus", "objectMap").get(null)).clear();
            ((Map<?, ?>) field("android.support.v4.content.FileProvider", "sCache").get(null)).clear();
            set("com.milaRio.commonlibrary.util.BaseModUtils", "lastClickTime", 0L);
            set("com.milaRio.burncamp.data.source.CacheUtil", "preferences", null);
            field("com.milaRio.theme.ThemeManager", "currentTheme").set(field("com.milaRio.theme.ThemeManager$SingletonHolder", "INSTANCE").get(null), null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(String owner, String name, Object value) throws ReflectiveOperationException {
        field(owner, name).set(null, value);
    }

    private static Field field(String owner, String name) throws ReflectiveOperationException {
        Field field = Class.forName(owner, false, Thread.currentThread().getContextClassLoader()).getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
