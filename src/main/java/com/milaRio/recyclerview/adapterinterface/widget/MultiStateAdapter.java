package com.milaRio.recyclerview.adapterinterface.widget;

import com.milaRio.recyclerview.widget.Constants;

/**
 * Contract for an adapter whose parts, keyed by an int type, have visibilities that can be set,
 * read and observed, optionally together with a Constants.Type pending state.
 */
public interface MultiStateAdapter {
  void addOnVisibilityChanged(OnVisibilityChangedListener l);

  void setVisibility(int type, int visibility);
  void setVisibility(int type, int state, Constants.Type pendingState);

  int getVisibility(int type);
  int getVisibility(int type, Constants.Type pendingState);

  public interface OnVisibilityChangedListener {
    void onVisibilityChanged(MultiStateAdapter adapter, int type, int state);
  }
}
