/*
 * Marker interface for views; it declares no methods.
 */
package com.milaRio.burncamp;

public interface BaseView {
}
