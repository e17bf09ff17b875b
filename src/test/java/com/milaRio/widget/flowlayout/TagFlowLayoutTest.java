/*
 * Each test builds a layout with tags(), which wraps three TextView tags in a TagAdapter whose
 * preselected indices are set before the adapter is attached. It then taps children with
 * performClick and reads getSelectedList or the listener's reports. A layout keeps its selection
 * between taps, so each assertion depends on the taps before it.
 */
package com.milaRio.widget.flowlayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Tag selection of the record tags: taps toggle within the limit, one-of moves the choice, preselected tags start checked. */
@RunWith(RobolectricTestRunner.class)
public class TagFlowLayoutTest {

    private TagFlowLayout tags(int max, Set<Integer> preselected) {
        TagFlowLayout layout = new TagFlowLayout(RuntimeEnvironment.getApplication());
        layout.setMaxSelectCount(max);
        TagAdapter<String> adapter = new TagAdapter<String>(Arrays.asList("Diet", "Sleep", "Sport")) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView v = new TextView(parent.getContext());
                v.setText(s);
                return v;
            }
        };
        adapter.setSelectedList(preselected);
        layout.setAdapter(adapter);
        return layout;
    }

    @Test
    public void selectsTagsWithinTheLimit() {
        TagFlowLayout any = tags(-1, Collections.singleton(2));
        List<Set<Integer>> told = new ArrayList<>();
        any.setOnSelectListener(told::add);
        // TextView is not Checkable, so this cast works only because the layout's direct children
        // are wrappers around the adapter views.
        assertTrue(((Checkable) any.getChildAt(2)).isChecked());
        any.getChildAt(0).performClick();
        any.getChildAt(2).performClick();
        assertEquals(Collections.singleton(0), any.getSelectedList());
        // The listener gets the whole selected set on each change: {0, 2} after tapping 0 beside
        // the preselected 2, then {0} after tapping 2 again.
        assertEquals(Arrays.asList(new HashSet<>(Arrays.asList(0, 2)), Collections.singleton(0)), told);

        TagFlowLayout one = tags(1, Collections.<Integer>emptySet());
        one.getChildAt(0).performClick();
        one.getChildAt(1).performClick();
        assertEquals(Collections.singleton(1), one.getSelectedList());
        assertFalse(((Checkable) one.getChildAt(0)).isChecked());

        TagFlowLayout two = tags(2, Collections.<Integer>emptySet());
        for (int i = 0; i < 3; i++) {
            // Taps on 0 and 1 fill the limit of 2, so the tap on 2 changes nothing.
            two.getChildAt(i).performClick();
        }
        assertEquals(new HashSet<>(Arrays.asList(0, 1)), two.getSelectedList());

        TagFlowLayout none = tags(0, Collections.<Integer>emptySet());
        none.getChildAt(0).performClick();
        assertTrue(none.getSelectedList().isEmpty());
    }
}
