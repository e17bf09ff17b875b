/*
 * Wraps a three-row adapter in HeaderFooterAdapter and checks how it adds a header at position 0
 * and a footer at the end. The test checks item count and view types, creates the header and
 * footer holders through the listener, and binds a wrapped row. It then fires change notices on
 * the inner adapter and expects each one on the wrapper shifted one place by the header.
 */
package com.milaRio.recyclerview.adapter.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.milaRio.recyclerview.itemlistener.CreateHeaderFooterViewListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The timeline's header/footer wrapper: positions, view types and change notices of the wrapped rows move by one. */
@RunWith(RobolectricTestRunner.class)
public class HeaderFooterAdapterTest {

    /**
     * Inner adapter with three text rows, all of view type 7.
     */
    static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final List<String> data = new ArrayList<>(Arrays.asList("a", "b", "c"));

        @Override
        public int getItemViewType(int position) {
            // A fixed type unlike the header and footer types shows whether a position maps to a
            // wrapped row.
            return 7;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(data.get(position));
        }

        @Override
        public int getItemCount() {
            // Reads the live list, so the inserts and removes below change the count the wrapper
            // sees.
            return data.size();
        }
    }

    @Test
    public void wrapsTheRowsBetweenHeaderAndFooter() {
        Rows rows = new Rows();
        HeaderFooterAdapter adapter = new HeaderFooterAdapter(RuntimeEnvironment.getApplication(), rows);
        List<View> created = new ArrayList<>();
        // The listener collects each header or footer view as it is created, in order.
        adapter.setCreateViewListener(new CreateHeaderFooterViewListener() {
            @Override
            public void createHeaderView(View view) {
                created.add(view);
            }

            @Override
            public void createFooterView(View view) {
                created.add(view);
            }
        });
        // Three rows plus header and footer: 3 + 2 = 5.
        assertEquals(5, adapter.getItemCount());
        assertEquals(SimpleRecyclerViewAdapter.TYPE_HEADER, adapter.getItemViewType(0));
        // Position 1 maps to inner row 0, so it has the inner type 7.
        assertEquals(7, adapter.getItemViewType(1));
        // The footer sits after the last row: 1 + 3 = position 4.
        assertEquals(SimpleRecyclerViewAdapter.TYPE_FOOTER, adapter.getItemViewType(4));

        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        RecyclerView.ViewHolder header = adapter.createViewHolder(parent, adapter.getItemViewType(0));
        RecyclerView.ViewHolder footer = adapter.createViewHolder(parent, adapter.getItemViewType(4));
        // Creating the header and then the footer reports exactly those two views, in that order.
        assertEquals(Arrays.asList(header.itemView, footer.itemView), created);
        assertSame(header, adapter.getHeader());
        assertSame(footer, adapter.getFooterHolder());
        RecyclerView.ViewHolder row = adapter.createViewHolder(parent, 7);
        // Adapter position 2 minus the header is inner row 1, which is "b".
        adapter.bindViewHolder(row, 2);
        assertEquals("b", ((TextView) row.itemView).getText().toString());

        List<String> notices = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                notices.add("insert " + start + " " + count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notices.add("remove " + start + " " + count);
            }

            @Override
            public void onItemRangeChanged(int start, int count, Object payload) {
                notices.add("change " + start + " " + count);
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                notices.add("move " + from + " " + to);
            }
        });
        // The list becomes z, a, b, c; inner position 0 is adapter position 1.
        rows.data.add(0, "z");
        rows.notifyItemInserted(0);
        // Inner index 3 is "c" after the insert; the notice arrives as adapter position 4.
        rows.data.remove(3);
        rows.notifyItemRemoved(3);
        rows.notifyItemRangeChanged(1, 2);
        rows.notifyItemMoved(0, 2);
        // Every start position moves up by one for the header, and counts stay the same: change
        // 1,2 becomes 2,2 and move 0 to 2 becomes 1 to 3.
        assertEquals(Arrays.asList("insert 1 1", "remove 4 1", "change 2 2", "move 1 3"), notices);
        // One insert and one remove leave three rows, so the wrapper still counts 5.
        assertEquals(5, adapter.getItemCount());
    }
}
