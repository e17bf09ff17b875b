/*
 * Opens the default camera at most once per instance and sets the preview size whose pixel area is
 * closest to the screen's. The screen size is taken with its long side as the width, and the
 * chosen size is kept in cameraResolution. getCamera and getCameraResolution return null until
 * openDriver succeeds.
 */
package com.milaRio.zbar;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.util.List;

/**
 * 扫码用的相机：打开后置相机，选一个最接近屏幕大小（横屏方向）的预览尺寸
 */
public class CameraManager {
    private final Context context;
    private Camera camera;
    private Point cameraResolution;

    public CameraManager(Context context) {
        this.context = context;
    }

    public synchronized void openDriver() throws IOException {
        // A second call keeps the camera that is already open.
        if (camera != null) {
            return;
        }
        camera = Camera.open();
        // Camera.open() returns null on devices without a back-facing camera, and that case
        // becomes an IOException.
        if (camera == null) {
            throw new IOException("camera not available");
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenW = Math.max(dm.widthPixels, dm.heightPixels);
        int screenH = Math.min(dm.widthPixels, dm.heightPixels);
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size best = parameters.getPreviewSize();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                // Only the areas are compared, not the aspect ratio; on ties the earlier size,
                // starting with the current one, wins. Example: for a 1920×1080 screen, a
                // 1920×1080 size beats 1280×720, whose area differs by 1,152,000.
                if (Math.abs(size.width * size.height - screenW * screenH) < Math.abs(best.width * best.height - screenW * screenH)) {
                    best = size;
                }
            }
        }
        parameters.setPreviewSize(best.width, best.height);
        camera.setParameters(parameters);
        cameraResolution = new Point(best.width, best.height);
    }

    public Camera getCamera() {
        return camera;
    }

    /** 预览尺寸，x 为横屏宽，y 为横屏高；未打开时为 null */
    public Point getCameraResolution() {
        return cameraResolution;
    }
}
