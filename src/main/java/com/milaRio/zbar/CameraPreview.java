/*
 * A SurfaceView that connects a camera the caller has already opened to its own surface.
 * surfaceCreated attaches the display; surfaceChanged restarts the preview rotated for portrait,
 * with the frame callback and an autofocus request. Opening and releasing the camera stay with the
 * caller; removeCallback stops further surface events from reaching this view.
 */
package com.milaRio.zbar;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * 扫码预览：表面就绪后竖屏显示相机画面，把每帧交给 previewCallback，并开始对焦
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private final Camera camera;
    private final Camera.PreviewCallback previewCallback;
    private final Camera.AutoFocusCallback autoFocusCallback;

    public CameraPreview(Context context, Camera camera, Camera.PreviewCallback previewCb, Camera.AutoFocusCallback autoFocusCb) {
        super(context);
        this.camera = camera;
        this.previewCallback = previewCb;
        this.autoFocusCallback = autoFocusCb;
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Without a surface there is nothing to show the preview on.
        if (holder.getSurface() == null) {
            return;
        }
        try {
            // The preview is stopped before being reconfigured; stopPreview has no effect when no
            // preview is running.
            camera.stopPreview();
            // The 90° turn only affects the displayed image; frames handed to the preview callback
            // keep the sensor orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(previewCallback);
            camera.startPreview();
            camera.autoFocus(autoFocusCallback);
        } catch (Exception e) {
            // 相机已释放或不支持自动对焦
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /** 不再接收表面事件（相机由界面释放） */
    public void removeCallback() {
        getHolder().removeCallback(this);
    }
}
