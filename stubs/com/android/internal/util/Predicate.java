package com.android.internal.util;

/**
 * Stand-in: Fresco 1.3.0's image pipeline (CountingLruMap, ImagePipeline, AndroidPredicates)
 * uses this hidden platform interface, which android-all 15 (SDK 35) no longer contains;
 * needed at run time, not only in tests.
 */
public interface Predicate<T> {
  boolean apply(T t);
}
