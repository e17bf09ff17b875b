/*
 * Receives row clicks with the row's view, position and action.
 */
package com.milaRio.burncamp.recyclerview;

import android.view.View;

import com.milaRio.player.model.ActionEntity;

public interface RecyclerViewItemListener {

    void onItemClick(View view, int position, ActionEntity data);
}
