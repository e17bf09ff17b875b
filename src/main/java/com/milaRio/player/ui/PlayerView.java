/*
 * Holds the video surface view and adds control views to the same container as the surface.
 */
package com.milaRio.player.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class PlayerView extends AbstractPlayerView {

    private View surfaceview;

    public PlayerView(View surfaceview){
        this.surfaceview = surfaceview;
    }

    @Override
    public View getSurfaceView() {
        return surfaceview;
    }

    @Override
    public void addControlView(View controlView) {
        // A null view, or a surface whose parent is not a ViewGroup, leaves everything unchanged.
        // Otherwise the view is first detached from any current parent, because a view can have
        // only one parent.
        if(controlView==null){
            return;
        }
        ViewParent parent = surfaceview.getParent();
        if(parent instanceof ViewGroup){
            ViewGroup viewParent = (ViewGroup) parent;

            ViewGroup group = (ViewGroup) controlView.getParent();
            if(group!=null){
                group.removeView(controlView);
            }
            if(viewParent!=null){
                viewParent.addView(controlView);
            }
        }
    }
}
