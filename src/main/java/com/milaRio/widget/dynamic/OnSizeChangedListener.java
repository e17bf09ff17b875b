/*
 * A single-method callback through which an implementer receives a new height.
 */
package com.milaRio.widget.dynamic;

public interface OnSizeChangedListener {
	public void onSizeChanged(int height);
}
