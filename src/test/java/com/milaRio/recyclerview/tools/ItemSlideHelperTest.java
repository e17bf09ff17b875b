/*
 * Drives ItemSlideHelper with synthetic touch streams on a RecyclerView of three fixed-height
 * rows. Each row is a text view plus an 80 px button view. The adapter also serves as the helper's
 * callback: it reports the button width as the slide range and finds touched rows through the list
 * it holds. Each drag sends a down event, five moves and an up event, then runs the main looper,
 * so the row's settled scroll offset is what gets checked.
 */
package com.milaRio.recyclerview.tools;

import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;

/** Swipe-to-delete of list rows: a drag past half the button opens the row, a short one springs back, a touch elsewhere closes it. */
@RunWith(RobolectricTestRunner.class)
public class ItemSlideHelperTest {
    /**
     * Row height and button width in pixels. Through getHorizontalRange, BUTTON is also the
     * helper's range, so half of it (40 px) is the distance a drag must pass.
     */
    static final int ROW = 100, BUTTON = 80;

    static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemSlideHelper.Callback {
        /**
         * Must be set before any touch arrives, because both lookup callbacks read it.
         */
        RecyclerView list;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ROW));
            row.addView(new TextView(parent.getContext()), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ROW));
            row.addView(new TextView(parent.getContext()), new LinearLayout.LayoutParams(BUTTON, ROW));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return 3;
        }

        @Override
        public int getHorizontalRange(RecyclerView.ViewHolder holder) {
            // Child 1 is the button view added second in onCreateViewHolder. Its fixed layout
            // width (80) is the range, so it is known without a measured width.
            return ((ViewGroup) holder.itemView).getChildAt(1).getLayoutParams().width;
        }

        @Override
        public RecyclerView.ViewHolder getChildViewHolder(View childView) {
            return list.getChildViewHolder(childView);
        }

        @Override
        public View findTargetView(float x, float y) {
            // Maps a touch point to the row under it. findChildViewUnder gives null when no row is
            // there.
            return list.findChildViewUnder(x, y);
        }
    }

    static void drag(RecyclerView list, float y, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 5; i++) {
            // Moves land at fifths of the distance, 10 ms apart. For example, 300 to 200 gives x =
            // 280, 260, 240, 220 and 200.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
        // Advances the main looper half a second so any animation started by the up event ends
        // before scroll offsets are read.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void opensARowPastHalfItsButtonAndClosesIt() {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        Rows rows = new Rows();
        rows.list = list;
        list.setAdapter(rows);
        list.addOnItemTouchListener(new ItemSlideHelper(list.getContext(), rows));
        // A 400 x 300 list lays out three 100 px rows, so row 0 spans y 0 to 100 and row 1 spans y
        // 100 to 200.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 300);
        View first = list.getChildAt(0), second = list.getChildAt(1);

        // A 30 px drag is under 40 px, half of the 80 px range, so the offset must come back to 0.
        drag(list, 50, 300, 270);    // less than half the button
        assertEquals(0, first.getScrollX());
        // A 100 px drag passes 40 px, yet the row ends at the 80 px range rather than at the full
        // 100 px dragged.
        drag(list, 50, 300, 200);
        assertEquals(BUTTON, first.getScrollX());
        // y = 150 falls inside the second row's span, and the move is only 5 px.
        drag(list, 150, 300, 295);   // a touch on another row shuts the open one and does nothing else
        assertEquals(0, first.getScrollX());
        assertEquals(0, second.getScrollX());
    }
}
