/*
 * Wraps the support library's long-keyed sparse array, adding a put that keeps the first value
 * stored under a key unless told to replace it and reports whether the key was already there; the
 * other methods pass straight to the backing array, so index-based access follows ascending key
 * order.
 */
package com.milaRio.activity.friend.data;

/**
 * 以 long 为键的稀疏数组(按键排序)。put 不覆盖已有的键，并返回键是否已存在；
 * put(key, value, true) 覆盖。
 */
public class LongSparseArray<E> implements Cloneable {
    private android.support.v4.util.LongSparseArray<E> array;

    public LongSparseArray() {
        this(10);
    }

    public LongSparseArray(int initialCapacity) {
        array = new android.support.v4.util.LongSparseArray<>(initialCapacity);
    }

    /**
     * @return 键已存在时为 true(值不变)
     */
    public boolean put(long key, E value) {
        return put(key, value, false);
    }

    /**
     * @param replace 键已存在时是否替换成新值
     * @return 键已存在时为 true
     */
    public boolean put(long key, E value, boolean replace) {
        // A non-negative index means the key is present. Example: on an empty array put(5, a)
        // returns false and stores a; put(5, b) then returns true and a stays; put(5, b, true)
        // returns true and stores b.
        boolean exists = array.indexOfKey(key) >= 0;
        if (!exists || replace) {
            array.put(key, value);
        }
        return exists;
    }

    public E get(long key) {
        return array.get(key);
    }

    public E get(long key, E valueIfKeyNotFound) {
        return array.get(key, valueIfKeyNotFound);
    }

    public void delete(long key) {
        array.delete(key);
    }

    public void removeAt(int index) {
        array.removeAt(index);
    }

    public int size() {
        return array.size();
    }

    public long keyAt(int index) {
        return array.keyAt(index);
    }

    public E valueAt(int index) {
        return array.valueAt(index);
    }

    public int indexOfKey(long key) {
        return array.indexOfKey(key);
    }

    public int indexOfValue(E value) {
        return array.indexOfValue(value);
    }

    @Override
    public LongSparseArray<E> clone() {
        // Capacity 0 because the backing array is swapped for a clone of this one right away.
        LongSparseArray<E> clone = new LongSparseArray<>(0);
        clone.array = array.clone();
        return clone;
    }
}
