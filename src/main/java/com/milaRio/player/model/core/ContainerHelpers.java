package com.milaRio.player.model.core;

/**
 * 有序数组的查找
 */
public class ContainerHelpers {

    /**
     * 在 array 的前 size 个(升序)中二分查找 value：找到返回下标，否则返回 ~(应插入的位置)，即负数
     */
    public static int binarySearch(int[] array, int size, int value) {
        int lo = 0;
        int hi = size - 1;
        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            int midVal = array[mid];
            if (midVal < value) {
                lo = mid + 1;
            } else if (midVal > value) {
                hi = mid - 1;
            } else {
                return mid;
            }
        }
        return ~lo;
    }
}
