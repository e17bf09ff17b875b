/*
 * Checks shared preference helpers against the application context. These are the feedback flag
 * that sets two red-dot booleans in the user-Info file, and the clearing of cached weight analyses
 * that local_weight_analyze_files indexes by name.
 */
package com.milaRio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The stored flags the screens share: the feedback red dots, the analysis caches. */
@RunWith(RobolectricTestRunner.class)
public class SharedPreferenceUtilsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void feedbackReplyLightsBothRedDotsOnce() {
        assertTrue(SharedPreferenceUtils.setFeedBackRedPointFlag(app));
        assertTrue((Boolean) SharedPreferenceUtils.getValue(app, "user-Info", "red_tab_setting", Boolean.class));
        assertTrue((Boolean) SharedPreferenceUtils.getValue(app, "user-Info", "red_activity_help", Boolean.class));
        // A second call returns false, so the flag reports itself newly set only once.
        assertFalse(SharedPreferenceUtils.setFeedBackRedPointFlag(app));
    }

    @Test
    public void cachedAnalysesAreClearedWithTheirIndex() {
        String file = SharedPreferenceUtils.getLocalWeightDetailCacheFile(7601, 9001, "20240305");
        // Each cache is its own preference file whose name is also its key. The index file lists
        // it under that same name.
        SharedPreferenceUtils.putValue(app, file, file, "{\"analyze\":1}");
        SharedPreferenceUtils.putValue(app, "local_weight_analyze_files", file, file);
        SharedPreferenceUtils.clearLocalWeightDetailCacheFiles(app);
        // Once the file is cleared, reading the key gives the empty String.
        assertEquals("", SharedPreferenceUtils.getValue(app, file, file, String.class));
        assertTrue(SharedPreferenceUtils.getAll(app, "local_weight_analyze_files").isEmpty());
    }
}
