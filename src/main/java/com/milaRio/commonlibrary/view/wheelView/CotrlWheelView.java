/*
 * Draws a vertical picker over adapter items and turns touch gestures into changes of the current
 * item. A drag goes through onTouchEvent into doScroll, which adds to the pixel offset and moves
 * currentItem once a whole item height has passed. On release, a Scroller fling is started, and
 * computeScroll keeps feeding its deltas into doScroll. When the fling ends, computeScroll runs a
 * short snap animation to the nearest item, then clears the offset and tells the scrolling
 * listeners the wheel has stopped. The offset, currentItem and the scrolling, touching and
 * justifying flags are shared by these paths.
 */
package com.milaRio.commonlibrary.view.wheelView;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel. Five items show at a time; the one in the middle band, between two lines,
 * is the current item. Dragging turns the wheel, a fling keeps it turning, and it always comes to
 * rest on an item. With item scale on, items shrink and fade away from the middle. A unit text
 * (right text) can follow the current item.
 */
public class CotrlWheelView extends View {

    /**
     * Sets the measured height to five item heights; the draw loop also paints one extra item past
     * each end so that items slide in from outside the view.
     */
    private static final int VISIBLE_ITEMS = 5;

    /**
     * Supplies the item count, item height and texts; until setViewAdapter is called the count is
     * 0 and drawing and touch handling do nothing.
     */
    private adpSexAdapterHeight adapter;
    /**
     * setCurrentItem keeps this within 0 to count-1.
     */
    private int currentItem;
    private boolean cyclic;
    private boolean itemScale;
    private String rightText = "";
    private int rightTextColor = Color.BLACK;
    private int rightTextMargin;
    private int lineColor = Color.parseColor("#E2E2E3");
    private boolean lineFill;
    private int viewBgId;
    private int bgColor = Color.TRANSPARENT;
    private int marginLeft, marginTop, marginRight, marginBottom;

    /**
     * Both listener lists are copied before they are walked, so a listener may add another
     * listener during a callback.
     */
    private final List<CotrlOnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<CotrlOnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    /**
     * Obtained on the first touch event and recycled at release or cancel.
     */
    private VelocityTracker velocityTracker;
    /**
     * The finger's y in the previous event; the difference gives each drag step.
     */
    private float lastY;
    /**
     * The Scroller always starts at 0, so each frame passes the change since this value into
     * doScroll.
     */
    private int lastScrollerY;
    /**
     * Set from the first drag or release until the wheel comes to rest; it controls the started
     * and finished callbacks.
     */
    private boolean scrolling;
    /**
     * While the finger is down, computeScroll does nothing and the drag alone moves the wheel.
     */
    private boolean touching;
    /**
     * Set while the snap animation runs, so computeScroll does not start a second snap.
     */
    private boolean justifying;
    // Pixels the wheel is turned past the current item (positive: towards later items).
    private float offset;
    /**
     * Used for the 40 dp default item height and the 1 dp line width.
     */
    private final float density;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Setting the same index again re-clamps it to the new count; for example, a
            // non-cyclic currentItem of 9 with the count now 5 becomes 4 and the listeners hear 9
            // to 4.
            setCurrentItem(currentItem);
            // The adapter's item height drives the measured height, so a data change asks for a
            // new layout.
            requestLayout();
            invalidate();
        }
    };

    public CotrlWheelView(Context context) {
        this(context, null);
    }

    public CotrlWheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CotrlWheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setViewAdapter(adpSexAdapterHeight adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        // The adapter must not be null, because the observer is registered on it straight away.
        adapter.registerDataSetObserver(dataObserver);
        // Any partial turn left from the previous adapter is dropped before the current item is
        // re-clamped.
        offset = 0;
        dataObserver.onChanged();
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int itemHeight() {
        return adapter == null ? (int) (40 * density) : adapter.getItemHeight();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Moves to the item at index (wrapped round on a cyclic wheel, else kept within the items) and
     * tells the changing listeners when it differs from the current one.
     */
    public void setCurrentItem(int index) {
        int n = count();
        // With no items, currentItem keeps its old value and nothing is redrawn.
        if (n == 0) {
            return;
        }
        if (cyclic) {
            // The double modulo also wraps negative indexes: -1 with 10 items gives -1 % 10 = -1,
            // then 9 % 10 = 9.
            index = ((index % n) + n) % n;
        } else {
            index = Math.max(0, Math.min(n - 1, index));
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (CotrlOnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, index);
            }
        }
        // The view is redrawn even when the index is unchanged, because doScroll may have changed
        // the offset.
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void addChangingListener(CotrlOnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(CotrlOnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void setItemScale(boolean itemScale) {
        this.itemScale = itemScale;
        invalidate();
    }

    /**
     * Insets of the two lines around the middle band: left and right from the view's sides, top
     * and bottom outwards from the band.
     */
    public void setCurrentMargin(int left, int top, int right, int bottom) {
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;
        invalidate();
    }

    public void setRightText(String rightText) {
        this.rightText = rightText == null ? "" : rightText;
        invalidate();
    }

    public void setRightTextColor(int rightTextColor) {
        this.rightTextColor = rightTextColor;
        invalidate();
    }

    /**
     * Gap in pixels between the current item's text and the right text.
     */
    public void setRightTextMaging(int rightTextMargin) {
        this.rightTextMargin = rightTextMargin;
        invalidate();
    }

    /**
     * Drawable resource under the middle band; 0 for none.
     */
    public void setViewBgID(int viewBgId) {
        this.viewBgId = viewBgId;
        invalidate();
    }

    /**
     * The lines run across the whole width, whatever the left and right margins.
     */
    public void setLineFill() {
        lineFill = true;
        invalidate();
    }

    public void setLine_color(int lineColor) {
        this.lineColor = lineColor;
        invalidate();
    }

    public void setBgColor(String color) {
        bgColor = Color.parseColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, an 80 px item height gives 400 px plus padding; resolveSize lets an exact
        // or smaller parent limit win.
        int height = resolveSize(itemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int itemH = itemHeight();
        float cy = getHeight() / 2f;
        float bandTop = cy - itemH / 2f;
        float bandBottom = cy + itemH / 2f;
        if (bgColor != Color.TRANSPARENT) {
            canvas.drawColor(bgColor);
        }
        if (viewBgId != 0) {
            Drawable bg = getResources().getDrawable(viewBgId);
            bg.setBounds(0, (int) bandTop, w, (int) bandBottom);
            bg.draw(canvas);
        }
        float baseSize = itemH * 0.45f;
        int n = count();
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1 && n > 0; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % n) + n) % n;
            } else if (index < 0 || index >= n) {
                continue;
            }
            // Row i sits i item heights from the centre and is moved up by the offset; with an
            // offset of 30 and an item height of 80, the current item is drawn at cy-30 and the
            // next one at cy+50.
            float y = cy + i * itemH - offset;
            // Distance is 0 at the centre and reaches 1 at two and a half item heights; with an
            // item height of 80, a row 100 px away gets 100/200 = 0.5.
            float distance = Math.min(1f, Math.abs(y - cy) / (itemH * (VISIBLE_ITEMS / 2f)));
            // With item scale on, text shrinks to 70% of the base size at distance 1, and alpha
            // drops from 255 to 76 at distance 1.
            paint.setTextSize(itemScale ? baseSize * (1f - 0.3f * distance) : baseSize);
            paint.setColor(Color.BLACK);
            paint.setAlpha((int) (255 * (1f - 0.7f * distance)));
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Subtracting half of (ascent + descent) moves the baseline so the glyphs are centred
            // on y; the ascent is negative.
            canvas.drawText(String.valueOf(adapter.getItemText(index)), w / 2f, y - (fm.ascent + fm.descent) / 2, paint);
        }
        paint.setAlpha(255);
        if (n > 0 && rightText.length() > 0) {
            paint.setTextSize(baseSize);
            // The current item's width is measured at the full base size, its size at the centre,
            // so the unit text starts just past its right edge; for example, a width of 600, text
            // of 60 and a margin of 10 give x = 340.
            float textW = paint.measureText(String.valueOf(adapter.getItemText(currentItem)));
            paint.setTextSize(baseSize * 0.7f);
            paint.setColor(rightTextColor);
            paint.setTextAlign(Paint.Align.LEFT);
            Paint.FontMetrics fm = paint.getFontMetrics();
            canvas.drawText(rightText, w / 2f + textW / 2 + rightTextMargin, cy - (fm.ascent + fm.descent) / 2, paint);
            // Centre alignment is restored because the item rows are drawn around x = w/2.
            paint.setTextAlign(Paint.Align.CENTER);
        }
        paint.setColor(lineColor);
        paint.setStrokeWidth(density);
        float lineLeft = lineFill ? 0 : marginLeft;
        float lineRight = lineFill ? w : w - marginRight;
        // The top line sits marginTop above the band and the bottom line marginBottom below it.
        canvas.drawLine(lineLeft, bandTop - marginTop, lineRight, bandTop - marginTop, paint);
        canvas.drawLine(lineLeft, bandBottom + marginBottom, lineRight, bandBottom + marginBottom, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the event unconsumed when the view is disabled or empty.
        if (!isEnabled() || count() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any fling or snap in progress and cancels the snap, so
                // computeScroll will not resume it.
                scroller.forceFinished(true);
                justifying = false;
                touching = true;
                lastY = event.getY();
                // Keeps the parent from taking the vertical drag away from the wheel.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                startScrolling();
                // Moving the finger up gives a positive delta, which turns towards later items.
                doScroll(lastY - event.getY());
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                velocityTracker.computeCurrentVelocity(1000);
                // The velocity is in px/s and is negated, so an upward fling, which has a negative
                // y velocity, scrolls towards later items.
                int velocity = (int) -velocityTracker.getYVelocity();
                velocityTracker.recycle();
                // Clearing the tracker lets the next down event obtain a new one.
                velocityTracker = null;
                // Every release, even one after a tap without a drag, marks scrolling and so ends
                // up in computeScroll's rest path, including the finished callback.
                startScrolling();
                lastScrollerY = 0;
                // The fling starts at 0, matching lastScrollerY, and its limits sit far away so
                // the Scroller does not clamp it.
                scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                invalidate();
                break;
        }
        return true;
    }

    private void startScrolling() {
        if (!scrolling) {
            scrolling = true;
            for (CotrlOnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingStarted(this);
            }
        }
    }

    /**
     * Turns the wheel by delta pixels, moving the current item once per item height passed. A
     * wheel that is not cyclic stops at its first and last item.
     */
    private void doScroll(float delta) {
        int itemH = itemHeight();
        offset += delta;
        // The cast truncates towards zero: with an item height of 80, an offset of 170 gives 2
        // steps and leaves 10, and -90 gives -1 step and leaves -10.
        int steps = (int) (offset / itemH);
        int target = currentItem + steps;
        int n = count();
        if (!cyclic && (target < 0 || target >= n)) {
            target = Math.max(0, Math.min(n - 1, target));
            steps = target - currentItem;
            // At an end the offset is held to half an item and the fling is stopped; for example,
            // at item 8 of 10 with an offset of 250 and a height of 80, the target 11 becomes 9,
            // steps becomes 1, and 170 is held to 40.
            offset = Math.max(-itemH / 2f, Math.min(itemH / 2f, offset - steps * itemH));
            scroller.forceFinished(true);
        } else {
            offset -= steps * itemH;
        }
        if (steps != 0) {
            // setCurrentItem also tells the changing listeners.
            setCurrentItem(target);
        }
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Runs only after release; while dragging, onTouchEvent moves the wheel itself.
        if (!scrolling || touching) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            doScroll(y - lastScrollerY);
            lastScrollerY = y;
            postInvalidate();
            return;
        }
        // Come to rest: turn the last part of an item so the nearest item sits in the band.
        if (!justifying && Math.abs(offset) > 1) {
            int itemH = itemHeight();
            // Past half an item, the wheel goes on to the next item: an offset of 50 with a height
            // of 80 gives 30, which brings the offset to 80 and one step. Otherwise it goes back,
            // so an offset of 30 gives -30.
            int distance = (int) (Math.abs(offset) > itemH / 2f ? Math.signum(offset) * itemH - offset : -offset);
            justifying = true;
            lastScrollerY = 0;
            scroller.startScroll(0, 0, 0, distance, 200);
            postInvalidate();
            return;
        }
        // Clears the sub-pixel remainder that is left once the snap ends or the offset is already
        // within 1 px.
        offset = 0;
        justifying = false;
        scrolling = false;
        invalidate();
        for (CotrlOnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
            listener.onScrollingFinished(this);
        }
    }
}
