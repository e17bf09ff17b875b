/*
 * Detects likely screenshots by watching the internal and external image tables of the media store
 * after startListen. On each change only the newest image by DATE_ADDED is checked, and it must
 * pass three tests: its path was not already reported, it was added after startListen and within
 * ten seconds, and its path contains one of the KEYWORDS. The observers post onChange through a
 * main-looper Handler, so the query and onShot both run on the main thread. Call setListener and
 * startListen before shots are expected; stopListen unregisters both observers and resets the time
 * and duplicate state.
 */
package com.milaRio.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.Locale;

/**
 * 截屏监听：监视媒体库新增的图片，路径像截屏且是刚刚生成的就回调 onShot
 */
public class ScreenShotListenManager {

    private static final String[] KEYWORDS = {"screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture", "screencap", "screen_cap",
            "screen-cap", "screen cap", "截屏"};
    /** 只认开始监听之后、且 10 秒内生成的图片 */
    private static final long MAX_AGE_MS = 10 * 1000;

    public interface OnScreenShotListener {
        void onShot(String imagePath);
    }

    private final Context context;
    private OnScreenShotListener listener;
    private long startListenTime;
    /**
     * Holds the path last passed to onShot. Change notifications can repeat for one image, and
     * this check blocks a second callback for the same file.
     */
    private String lastPath;
    private ContentObserver internalObserver;
    private ContentObserver externalObserver;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    private ScreenShotListenManager(Context context) {
        this.context = context;
    }

    public static ScreenShotListenManager newInstance(Context context) {
        return new ScreenShotListenManager(context);
    }

    public void setListener(OnScreenShotListener listener) {
        this.listener = listener;
    }

    public void startListen() {
        startListenTime = System.currentTimeMillis();
        internalObserver = new MediaObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        externalObserver = new MediaObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, internalObserver);
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, externalObserver);
    }

    public void stopListen() {
        if (internalObserver != null) {
            context.getContentResolver().unregisterContentObserver(internalObserver);
            internalObserver = null;
        }
        if (externalObserver != null) {
            context.getContentResolver().unregisterContentObserver(externalObserver);
            externalObserver = null;
        }
        startListenTime = 0;
        lastPath = null;
    }

    private void handleMediaChange(Uri contentUri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(contentUri,
                    new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED},
                    null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " desc");
            if (cursor == null || !cursor.moveToFirst()) return;
            String path = cursor.getString(0);
            // DATE_ADDED is stored in seconds. Scaling to milliseconds lets it be compared with
            // System.currentTimeMillis(), e.g. 1,000 s becomes 1,000,000 ms.
            long dateAdded = cursor.getLong(1) * 1000;
            // lastPath is recorded only when a listener is set, so an image seen without a
            // listener can still be reported later if it stays within the age window.
            if (isScreenShot(path, dateAdded) && listener != null) {
                lastPath = path;
                listener.onShot(path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    private boolean isScreenShot(String path, long dateAdded) {
        if (path == null || path.equals(lastPath)) return false;
        // Example: listening starts at T. An image added at T+3 s and checked at T+5 s is 2,000 ms
        // old and passes. It is rejected if it is checked at T+14 s (11,000 ms old) or was added
        // before T.
        if (dateAdded < startListenTime || System.currentTimeMillis() - dateAdded > MAX_AGE_MS) return false;
        String lower = path.toLowerCase(Locale.getDefault());
        for (String keyword : KEYWORDS) {
            if (lower.contains(keyword)) return true;
        }
        return false;
    }

    private class MediaObserver extends ContentObserver {
        private final Uri contentUri;

        MediaObserver(Uri contentUri) {
            super(uiHandler);
            this.contentUri = contentUri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            handleMediaChange(contentUri);
        }
    }
}
