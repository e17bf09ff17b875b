package com.milaRio.recyclerview.Pulldown.refresh;

/**
 * Type of the pull-down refresh view (with its loading footer) the timeline once kept; the
 * timeline now refreshes through its SwipeRefreshLayout, and its field of this type stays null.
 */
public class DefineBAGRefreshWithLoadView {
}
