package com.milaRio.recyclerview.Pulldown.refresh;

/**
 * Pull-down refresh view with a loading footer. The timeline refreshes through its
 * SwipeRefreshLayout, so its field of this type stays null.
 */
public class DefineBAGRefreshWithLoadView {
}
