/*
 * Measures a WrapTextView holding a short text twice: once under unspecified specs, as a scrolling
 * parent gives, where the width must equal the text's width, and once under exact specs, where the
 * given size must win.
 */
package com.milaRio.widget.textview;

import static org.junit.Assert.assertEquals;

import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The one-line text sizes itself to its text, also in a scrolling parent that sets no size. */
@RunWith(RobolectricTestRunner.class)
public class WrapTextViewTest {

    @Test
    public void takesTheTextSizeUnderAnUnspecifiedSpec() {
        WrapTextView v = new WrapTextView(RuntimeEnvironment.getApplication(), null);
        v.setText("70.5 kg");
        // The expected width is the paint's text width rounded up to whole pixels.
        int text = (int) Math.ceil(v.getPaint().measureText("70.5 kg"));
        v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(text, v.getMeasuredWidth());
        // An exact spec overrides the text-based width.
        v.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(40, MeasureSpec.EXACTLY));
        assertEquals(300, v.getMeasuredWidth());
    }
}
