/*
 * Feeds ThemeRequestCallback ready-made theme detail responses and checks what the ThemeManager
 * singleton keeps. Responses start picture downloads on PicThreadPoolExecutor's pool, so the test
 * waits for that pool to drain before reading state. Setting the current theme to null makes
 * getCurrentTheme return the stored copy, which stands for a restart. refreshTheme(null) runs
 * before the test and again in finally, so the singleton's state from this test does not reach
 * others.
 */
package com.milaRio.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.milaRio.ThreadPoolExecutor.PicThreadPoolExecutor;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.model.theme.ThemeModel;

import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home theme the server names is kept on the card and read back after a restart; the default theme drops it. */
@RunWith(RobolectricTestRunner.class)
public class ThemeManagerTest {

    /**
     * Builds a successful theme detail response with the given id and version. All picture URLs
     * are empty, and the four tabs share one colour set.
     */
    private static ResponseEntity detail(long themeId, int version) throws Exception {
        JSONObject tab = new JSONObject().put("fontColor", "#999999").put("fontSelectedColor", "#ff8800")
                .put("iconUrl", "").put("iconSelectedUrl", "");
        JSONObject resp = new JSONObject().put("themeId", themeId).put("version", version).put("headColor", "#ff8800")
                .put("headBackground", "").put("toolbarDecorate", "null").put("nativeBarColor", "#ffffff")
                .put("smallRedColor", "#ff0000").put("bottomBackground", "")
                .put("dynamicIcon", tab).put("trendIcon", tab).put("discoveryIcon", tab).put("mineIcon", tab)
                .put("weightIcon", new JSONObject().put("fontColor", "#999999").put("fontSelectedColor", "#ff8800")
                        .put("normalUrl", "").put("wifiUrl", "").put("babyWeightUrl", ""))
                .put("weightRecord", new JSONObject().put("weightRecordIcon", "").put("weightRecordDecorate", "null"))
                .put("tip", "");
        // Wraps the theme as resp, alongside the code and the detail method name.
        return new ResponseEntity(new JSONObject().put("code", "200").put("method", "imgUrl/getDetail").put("resp", resp));
    }

    /** Waits until the picture downloads the theme started are over. */
    private static void settle() throws InterruptedException {
        ThreadPoolExecutor pool = PicThreadPoolExecutor.getThreadPooll().getPoolExecutor();
        // Polls every 10 ms while any task runs or is queued, and gives up after 10 s so the test
        // cannot hang.
        for (long end = System.currentTimeMillis() + 10000;
             (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
    }

    @Test
    public void keepsTheServersThemeAcrossARestart() throws Exception {
        ThemeManager manager = ThemeManager.getInstance();
        manager.refreshTheme(null);
        try {
            new ThemeRequestCallback().onResponseSuccess(detail(7, 1), 0);
            settle();
            assertEquals(7, manager.getCurrentTheme().getThemeId());
            // its pictures are not there yet
            assertTrue(ThemeManager.isDefaultTheme());

            // Dropping the in-memory theme makes getCurrentTheme rebuild it from what was stored.
            manager.setCurrentTheme(null);
            ThemeModel restored = manager.getCurrentTheme();
            assertEquals(7, restored.getThemeId());
            assertEquals(1, restored.getVersion());
            // headColor comes back as the weight background colour, and an empty URL stays empty
            // rather than null.
            assertEquals("#ff8800", restored.getBigTagWeightBackgroundColor());
            assertEquals("", restored.getBigTagUtilOrnamentUrl());
            assertEquals("#ff8800", restored.getDynamicTab().getTextPressedColor());

            // the same version again changes nothing
            new ThemeRequestCallback().onResponseSuccess(detail(7, 1), 0);
            settle();
            // assertSame requires the very same object, so a response with an equal version must
            // not replace the theme.
            assertSame(restored, manager.getCurrentTheme());

            // A response naming the default theme id with version 0.
            new ThemeRequestCallback().onResponseSuccess(detail(ThemeModel.DEFAULT_THEME_ID, 0), 0);
            manager.setCurrentTheme(null);
            // After another reload from storage the default id comes back, so the server's theme
            // is no longer what was kept.
            assertEquals(ThemeModel.DEFAULT_THEME_ID, manager.getCurrentTheme().getThemeId());
        } finally {
            // Waits for downloads first, so a late one cannot write after the reset.
            settle();
            manager.refreshTheme(null);
        }
    }
}
