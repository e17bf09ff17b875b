/*
 * Contract for an adapter that tells an OnEndlessListener when a settable threshold is reached,
 * can be switched on or off, and advances with onNext.
 */
package com.milaRio.recyclerview.adapterinterface.widget;

public interface EndlessAdapter {
  void setOnEndlessListener(OnEndlessListener l);
  void setEndlessEnabled(boolean enabled);
  int getEndlessThreshold();
  void setEndlessThreshold(int pendingThreshold);
  void onNext();
  void onNext(boolean reset);

  public interface OnEndlessListener {
    void onReachThreshold(EndlessAdapter adapter);
  }
}
