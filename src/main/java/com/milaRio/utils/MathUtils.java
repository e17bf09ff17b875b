/*
 * Evaluates at x the straight line through (x1, y1) and (x2, y2); equal x1 and x2 yield infinity
 * or NaN.
 */
package com.milaRio.utils;

public class MathUtils {
    public static float getY(float x, float x1, float y1, float x2, float y2) {
        float k = (y2 - y1) / (x2 - x1);
        float b = (y1 * x2 - x1 * y2) / (x2 - x1);
        return x * k + b;
    }
}
