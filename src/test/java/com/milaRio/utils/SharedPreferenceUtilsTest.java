package com.milaRio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The stored flags the screens share: a record's "new" marks, the feedback red dots, the analysis caches. */
@RunWith(RobolectricTestRunner.class)
public class SharedPreferenceUtilsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** The details screen writes false under the record's server id once it was seen. */
    @Test
    public void newMarksShowUntilTheDetailsAreSeen() {
        assertTrue(SharedPreferenceUtils.getISShowNewImg(app, "88"));
        assertTrue(SharedPreferenceUtils.getISShowNewState(app, "88"));
        SharedPreferenceUtils.putValue(app, "is_show_new_img", "88", false);
        SharedPreferenceUtils.putValue(app, "is_show_new_state", "88", false);
        assertFalse(SharedPreferenceUtils.getISShowNewImg(app, "88"));
        assertFalse(SharedPreferenceUtils.getISShowNewState(app, "88"));
    }

    @Test
    public void feedbackReplyLightsBothRedDotsOnce() {
        assertTrue(SharedPreferenceUtils.setFeedBackRedPointFlag(app));
        assertTrue((Boolean) SharedPreferenceUtils.getValue(app, "user-Info", "red_tab_setting", Boolean.class));
        assertTrue((Boolean) SharedPreferenceUtils.getValue(app, "user-Info", "red_activity_help", Boolean.class));
        assertFalse(SharedPreferenceUtils.setFeedBackRedPointFlag(app));
    }

    @Test
    public void cachedAnalysesAreClearedWithTheirIndex() {
        String file = SharedPreferenceUtils.getLocalWeightDetailCacheFile(7601, 9001, "20240305");
        SharedPreferenceUtils.putValue(app, file, file, "{\"analyze\":1}");
        SharedPreferenceUtils.putValue(app, "local_weight_analyze_files", file, file);
        SharedPreferenceUtils.clearLocalWeightDetailCacheFiles(app);
        assertEquals("", SharedPreferenceUtils.getValue(app, file, file, String.class));
        assertTrue(SharedPreferenceUtils.getAll(app, "local_weight_analyze_files").isEmpty());
    }
}
