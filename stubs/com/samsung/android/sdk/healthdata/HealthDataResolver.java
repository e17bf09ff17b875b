// Stand-in for the Samsung Health data SDK (com.samsung.android.sdk.healthdata): a plain host-service
// stand-in that keeps what is inserted in memory, answers reads, and grants the permissions asked for.
package com.samsung.android.sdk.healthdata;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Inserts, deletes and reads the host's records of one data type. */
public class HealthDataResolver {
    private final HealthDataStore mStore;

    /**
     * The handler is ignored: the SDK delivers results through it, but here each request completes
     * on the calling thread before it returns.
     */
    public HealthDataResolver(HealthDataStore store, Handler handler) {
        mStore = store;
    }

    public enum SortOrder {
        ASC, DESC
    }

    /** A condition on one value, or all of several conditions. */
    public static class Filter {
        private final String mKey;
        private final Object mValue;
        private final boolean mAtLeast;
        private final Filter[] mAll;

        private Filter(String key, Object value, boolean atLeast, Filter[] all) {
            mKey = key;
            mValue = value;
            mAtLeast = atLeast;
            mAll = all;
        }

        public static Filter eq(String key, Object value) {
            return new Filter(key, value, false, null);
        }

        public static Filter greaterThanEquals(String key, Object value) {
            return new Filter(key, value, true, null);
        }

        public static Filter and(Filter... filters) {
            return new Filter(null, null, false, filters);
        }

        boolean matches(HealthData data) {
            if (mAll != null) {
                for (Filter filter : mAll) {
                    if (!filter.matches(data)) {
                        return false;
                    }
                }
                return true;
            }
            Object value = data.values.get(mKey);
            if (value instanceof Number && mValue instanceof Number) {
                int c = Double.compare(((Number) value).doubleValue(), ((Number) mValue).doubleValue());
                return mAtLeast ? c >= 0 : c == 0;
            }
            return !mAtLeast && value != null && value.equals(mValue);
        }
    }

    public static class InsertRequest {
        private final String mDataType;
        private final List<HealthData> mData = new ArrayList<HealthData>();

        private InsertRequest(String dataType) {
            mDataType = dataType;
        }

        public void addHealthData(HealthData data) {
            mData.add(data);
        }

        public void addHealthData(List<HealthData> data) {
            mData.addAll(data);
        }

        public static class Builder {
            private String mDataType;

            public Builder setDataType(String dataType) {
                mDataType = dataType;
                return this;
            }

            public InsertRequest build() {
                return new InsertRequest(mDataType);
            }
        }
    }

    public static class DeleteRequest {
        private final String mDataType;
        private final Filter mFilter;

        private DeleteRequest(String dataType, Filter filter) {
            mDataType = dataType;
            mFilter = filter;
        }

        public static class Builder {
            private String mDataType;
            private Filter mFilter;

            public Builder setDataType(String dataType) {
                mDataType = dataType;
                return this;
            }

            public Builder setFilter(Filter filter) {
                mFilter = filter;
                return this;
            }

            public DeleteRequest build() {
                return new DeleteRequest(mDataType, mFilter);
            }
        }
    }

    public static class ReadRequest {
        private final Builder mSpec;

        private ReadRequest(Builder spec) {
            mSpec = spec;
        }

        public static class Builder {
            private String mDataType;
            private Filter mFilter;
            private String[] mProperties;
            private String mSortKey;
            private SortOrder mSortOrder;

            public Builder setDataType(String dataType) {
                mDataType = dataType;
                return this;
            }

            public Builder setFilter(Filter filter) {
                mFilter = filter;
                return this;
            }

            public Builder setProperties(String[] properties) {
                mProperties = properties;
                return this;
            }

            public Builder setSort(String key, SortOrder order) {
                mSortKey = key;
                mSortOrder = order;
                return this;
            }

            public ReadRequest build() {
                return new ReadRequest(this);
            }
        }
    }

    public static class ReadResult extends HealthResultHolder.BaseResult {
        private final Cursor mCursor;

        ReadResult(Cursor cursor) {
            super(STATUS_SUCCESSFUL, cursor.getCount());
            mCursor = cursor;
        }

        public Cursor getResultCursor() {
            return mCursor;
        }
    }

    /** Keeps the records; the inserting app's package becomes their pkg_name. */
    public HealthResultHolder<HealthResultHolder.BaseResult> insert(InsertRequest request) {
        synchronized (HealthDataStore.DATA) {
            for (HealthData data : request.mData) {
                data.values.put("pkg_name", mStore.getPackageName());
                HealthDataStore.dataOf(request.mDataType).add(data);
            }
        }
        return new HealthResultHolder<HealthResultHolder.BaseResult>(
                new HealthResultHolder.BaseResult(HealthResultHolder.BaseResult.STATUS_SUCCESSFUL, request.mData.size()));
    }

    public HealthResultHolder<HealthResultHolder.BaseResult> delete(DeleteRequest request) {
        int count = 0;
        synchronized (HealthDataStore.DATA) {
            Iterator<HealthData> it = HealthDataStore.dataOf(request.mDataType).iterator();
            while (it.hasNext()) {
                if (request.mFilter == null || request.mFilter.matches(it.next())) {
                    it.remove();
                    count++;
                }
            }
        }
        return new HealthResultHolder<HealthResultHolder.BaseResult>(
                new HealthResultHolder.BaseResult(HealthResultHolder.BaseResult.STATUS_SUCCESSFUL, count));
    }

    /** The matching records, sorted as asked, as a cursor over the asked properties (or all). */
    public HealthResultHolder<ReadResult> read(ReadRequest request) {
        final ReadRequest.Builder spec = request.mSpec;
        List<HealthData> rows = new ArrayList<HealthData>();
        synchronized (HealthDataStore.DATA) {
            for (HealthData data : HealthDataStore.dataOf(spec.mDataType)) {
                if (spec.mFilter == null || spec.mFilter.matches(data)) {
                    rows.add(data);
                }
            }
        }
        if (spec.mSortKey != null) {
            Collections.sort(rows, new Comparator<HealthData>() {
                @Override
                public int compare(HealthData a, HealthData b) {
                    Object x = a.values.get(spec.mSortKey);
                    Object y = b.values.get(spec.mSortKey);
                    double dx = x instanceof Number ? ((Number) x).doubleValue() : 0;
                    double dy = y instanceof Number ? ((Number) y).doubleValue() : 0;
                    return spec.mSortOrder == SortOrder.DESC ? Double.compare(dy, dx) : Double.compare(dx, dy);
                }
            });
        }
        Set<String> columns = new LinkedHashSet<String>();
        if (spec.mProperties != null) {
            Collections.addAll(columns, spec.mProperties);
        } else {
            for (HealthData data : rows) {
                columns.addAll(data.values.keySet());
            }
        }
        MatrixCursor cursor = new MatrixCursor(columns.toArray(new String[0]));
        for (HealthData data : rows) {
            Object[] row = new Object[columns.size()];
            int i = 0;
            for (String column : columns) {
                row[i++] = data.values.get(column);
            }
            cursor.addRow(row);
        }
        return new HealthResultHolder<ReadResult>(new ReadResult(cursor));
    }
}
