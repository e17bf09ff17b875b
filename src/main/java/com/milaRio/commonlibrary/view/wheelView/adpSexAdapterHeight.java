package com.milaRio.commonlibrary.view.wheelView;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

import com.milaRio.commonlibrary.R;

/**
 * Items of a CotrlWheelView: either the given texts, or the numbers from min to max in steps of
 * step. With greaterFrom, numbers from that value on read as "more than" (the v_b_10 sign before
 * them), which the callers strip again when they parse the choice.
 */
public class adpSexAdapterHeight {

    private final Context context;
    private String[] items;
    private int itemHeight;
    private final DataSetObservable observable = new DataSetObservable();

    public adpSexAdapterHeight(Context context, String[] items) {
        this.context = context;
        this.items = items;
        // 40dp turned into pixels, so at density 3 each row is 120 px tall.
        this.itemHeight = (int) (40 * context.getResources().getDisplayMetrics().density);
    }

    public adpSexAdapterHeight(Context context, int step, int min, int max) {
        // Integer.MAX_VALUE as greaterFrom means no value ever gets the "more than" sign.
        this(context, step, min, max, Integer.MAX_VALUE);
    }

    public adpSexAdapterHeight(Context context, int step, int min, int max, int greaterFrom) {
        this(context, new String[0]);
        setData(step, min, max, greaterFrom);
    }

    /**
     * Replaces the items by the numbers from min to max in steps of step and tells the wheel.
     */
    public void setData(int step, int min, int max) {
        setData(step, min, max, Integer.MAX_VALUE);
    }

    private void setData(int step, int min, int max, int greaterFrom) {
        // A step of 0 or below counts as 1, so the item count below never divides by zero or goes
        // negative.
        step = Math.max(1, step);
        String greater = context.getString(R.string.v_b_10);
        // With min 140, max 200 and step 5 this gives 60 / 5 + 1 = 13 items. With min 0, max 7 and
        // step 3 it gives 3 items (0, 3, 6), so max is left out when the step misses it. With max
        // below min the wheel is empty.
        String[] values = new String[max < min ? 0 : (max - min) / step + 1];
        for (int i = 0; i < values.length; i++) {
            int value = min + i * step;
            values[i] = value >= greaterFrom ? greater + value : String.valueOf(value);
        }
        items = values;
        // Registered observers (the wheel) redraw with the new items.
        observable.notifyChanged();
    }

    public int getItemsCount() {
        return items.length;
    }

    public CharSequence getItemText(int index) {
        // An index outside the items gives null instead of throwing.
        return index >= 0 && index < items.length ? items[index] : null;
    }

    /**
     * Position of the item with this text; numbers also match in another form ("03" finds "3").
     * 0 when none matches.
     */
    public int getItemIndex(String text) {
        for (int i = 0; i < items.length; i++) {
            if (items[i].equals(text)) {
                return i;
            }
        }
        try {
            // Reached only when no text is equal. Items carrying the sign prefix, or a minus sign,
            // fail the \d+ test, so only plain numbers can match here.
            int value = Integer.parseInt(text.trim());
            for (int i = 0; i < items.length; i++) {
                if (items[i].matches("\\d+") && Integer.parseInt(items[i]) == value) {
                    return i;
                }
            }
        } catch (NumberFormatException e) {
            // not a number: no match
        }
        // 0 is also the first item's index, so "not found" selects the first item.
        return 0;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
        observable.notifyChanged();
    }

    void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
