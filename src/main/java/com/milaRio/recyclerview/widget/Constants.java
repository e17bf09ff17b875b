package com.milaRio.recyclerview.widget;

/**
 * Shared values of the list adapters.
 */
public class Constants {

    /**
     * State a section of a MultiStateAdapter waits to show.
     */
    public enum Type {
    }
}
