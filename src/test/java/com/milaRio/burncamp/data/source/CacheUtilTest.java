package com.milaRio.burncamp.data.source;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.util.SparseArray;

import com.milaRio.burncamp.data.sportresult.ActionInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The training camp's progress: the current action index and the count done per action. */
@RunWith(RobolectricTestRunner.class)
public class CacheUtilTest {

    @Test
    public void keepsTheProgressAndClearsItAll() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Saves index 3, 12 done for action 7, and a time of 95.
        CacheUtil.saveIndex(3, context);
        CacheUtil.saveActionInfo(context, 7, 12);
        CacheUtil.saveTime(context, 95);

        SparseArray<ActionInfo> actions = new SparseArray<>();
        ActionInfo squat = new ActionInfo();
        actions.put(7, squat);
        ActionInfo plank = new ActionInfo();
        // Nothing is saved for action 8, so its count must stay 0.
        actions.put(8, plank);
        // the "index" and "time" keys share the file and are skipped, not taken for action ids
        CacheUtil.getActionInfo(context, actions);
        assertEquals(3, CacheUtil.getIndex(context));
        assertEquals(95, CacheUtil.getTime(context));
        assertEquals(12, squat.completeNum);
        assertEquals(0, plank.completeNum);

        // clearIndex also clears the time: both read back as 0.
        CacheUtil.clearIndex(context);
        assertEquals(0, CacheUtil.getIndex(context));
        assertEquals(0, CacheUtil.getTime(context));
    }
}
