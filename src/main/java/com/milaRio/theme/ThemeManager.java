/*
 * Holds the single current theme model, loading it on first use from a serialized file on external
 * storage or creating a default model with version 0 when nothing usable is stored. refreshTheme
 * replaces the model, deletes the stored copy and saves the new one. downloadImages then submits
 * one pool task for each image the model still lacks. Each task downloads its image outside the
 * lock, drops the result if the theme id or version changed in the meantime, stores the bytes,
 * notifies observers, and saves the model once all images are present. currentTheme and downTasks
 * are the state these paths share.
 */
package com.milaRio.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.milaRio.ThreadPoolExecutor.PicThreadPoolExecutor;
import com.milaRio.ThreadPoolExecutor.PriorityRunnable;
import com.milaRio.commonlibrary.internet.OkHttpUtilsElneria;
import com.milaRio.commonlibrary.internet.core.RequestEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.model.theme.ThemeModel;
import com.milaRio.observable.dynamic.DynamicDataChange;
import com.milaRio.utils.ImageUtils;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.ElneriaFileUtils;

import java.util.ArrayList;
import java.util.List;

public class ThemeManager {
    private static final String TAG = ThemeManager.class.getSimpleName();
    /**
     * Built once, when the class is initialised, from the external storage root; the cache file is
     * CACHE_FILE_NAME inside this directory.
     */
    private static final String CACHE_FILE_PATH = ElneriaFileUtils.getSDPath() + "/elneria_healthy/theme";
    private static final String CACHE_FILE_NAME = "elneria_healthy.log";
    
    /**
     * Null means the theme has not been loaded yet, or was cleared; the next getCurrentTheme call
     * reloads it from the cache file or creates the default.
     */
    private ThemeModel currentTheme;
    /**
     * Tasks submitted by the latest downloadImages run, kept so clearLastTask can pull them from
     * the pool before a new batch starts; it is emptied once the theme is complete.
     */
    private List<PriorityRunnable> downTasks = new ArrayList<>(16);

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and the JVM's
     * class initialisation makes that creation happen once.
     */
    private static class SingletonHolder {
        private static ThemeManager INSTANCE = new ThemeManager();
    }

    private ThemeManager() {

    }

    public static ThemeManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * A theme counts as default while its images are incomplete, so a partly downloaded theme is
     * treated like the default until its last image arrives.
     */
    public static boolean isDefaultTheme() {
        ThemeModel currentTheme = ThemeManager.getInstance().getCurrentTheme();
        return (null == currentTheme)
                || (currentTheme.getThemeId() == ThemeModel.DEFAULT_THEME_ID)
                || (!currentTheme.isCompleted());
    }

    /**
     * Double-checked lazy load. Empty file content or a failed deserialization falls through to
     * the default model, so callers get the default instead of null.
     */
    public ThemeModel getCurrentTheme() {
        if (null == currentTheme) {
            synchronized (ThemeManager.class) {
                if (null == currentTheme) {
                    // 从SDCard中获取
                    String messageFromSdcard = ElneriaFileUtils.getMessageFromSdcard(CACHE_FILE_PATH,
                            CACHE_FILE_NAME);
                    if (!TextUtils.isEmpty(messageFromSdcard)) {
                        try {
                            // The exception is only printed; currentTheme stays null and the block
                            // below supplies the default.
                            currentTheme = (ThemeModel) ModUtils.deSerialization(messageFromSdcard);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (null == currentTheme) {
                        // 如果从SDCard中获取不到数据，创建一个默认主题数据
                        currentTheme = new ThemeModel();
                        currentTheme.setThemeId(ThemeModel.DEFAULT_THEME_ID);
                        currentTheme.setVersion(0);
                    }
                }
            }
        }
        return currentTheme;
    }

    /**
     * Replaces the in-memory model only; it neither writes the cache file nor starts any
     * downloads.
     */
    public synchronized void setCurrentTheme(ThemeModel currentTheme) {
        this.currentTheme = currentTheme;
    }

    /**
     * 根据服务器返回的信息刷新StyleModel信息
     * @param serverTheme   服务器中的主题信息
     */
    public synchronized void refreshTheme(ThemeModel serverTheme) {
        // Clearing first means refreshTheme(null) leaves no file, so the next getCurrentTheme
        // falls back to the default model with version 0.
        clearLocalCacheTheme();

        currentTheme = serverTheme;

        // At this point a freshly parsed server theme normally has no image bytes yet; the save
        // that includes the images happens in the download task once the theme is complete.
        if (null != currentTheme) {
            saveTheme();
        }
    }

    public synchronized void clearLocalCacheTheme() {
        currentTheme = null;
        // Removes the stored copy at CACHE_FILE_PATH so a later lazy load cannot bring the old
        // theme back.
        ElneriaFileUtils.deleteAllFile(CACHE_FILE_PATH);
    }

    /**
     * Serializes currentTheme with whatever image bytes it holds at that moment; failures are
     * printed and swallowed, so callers never see them.
     */
    private void saveTheme() {
        try {
            String messageJson = ModUtils.serialize(currentTheme);
            ElneriaFileUtils.saveMessageToSdcard(CACHE_FILE_PATH, CACHE_FILE_NAME,
                    messageJson, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除下载任务
     */
    public void clearLastTask() {
        // Removes each task of the previous batch from the shared picture pool, then forgets them,
        // so that two batches of downloads for different themes do not pile up in the queue.
        if (downTasks.size() > 0) {
            PicThreadPoolExecutor pool = PicThreadPoolExecutor.getThreadPooll();
            for (PriorityRunnable lastTask : downTasks) {
                if (null != lastTask) {
                    pool.removeTask(lastTask);
                }
            }
            downTasks.clear();
        }
    }

    /**
     * 获取主题信息
     * @param context
     * @param currentThemeId
     */
    public void getThemeInfo(Context context, long currentThemeId) {
        // -1 stands in the newThemeId slot here and in the currentThemeId slot in setTheme; both
        // calls share one request builder and one response path.
        createThemeRequest(context, currentThemeId, -1L);
    }

    /**
     * 设置主题
     * @param themeId
     */
    public void setTheme(Context context, long themeId) {
        createThemeRequest(context, -1L, themeId);
    }

    /**
     * Sends a GET to "imgUrl/getDetail" with both ids and the screen dpi; ThemeRequestCallback
     * only reacts to responses whose method matches that same string.
     */
    private void createThemeRequest(Context context, long currentThemeId, long newThemeId) {
        RequestEntity requestEntity = new RequestEntity("imgUrl/getDetail");
        requestEntity.addParam("currentThemeId", currentThemeId);
        requestEntity.addParam("newThemeId", newThemeId);
        requestEntity.addParam("dpi", ModUtils.getDpi(context));
        OkHttpUtilsElneria.OkGet(context, requestEntity, new ThemeRequestCallback());
    }

    /**
     * 开始下载图片
     */
    public void downloadImages() {
        // Requires currentTheme and all of its tab models to be non-null, because the checks below
        // dereference them directly. Each call passes a type code from 0 to 16, with 16 for the
        // baby-weight icon. These codes must match the cases in judgeOrSetBitmap.
        clearLastTask();

        // Only images whose bytes are still null are queued. A theme loaded from the cache file
        // with all its images set therefore triggers no downloads.
        if (null == currentTheme.getBigTagBackgroundBitmap()) {
            downloadImage(currentTheme.getThemeId(), currentTheme.getVersion(), 0, currentTheme.getBigTagBackgroundUrl());
        }

        //装饰图链接为空时不下载
        if (null == currentTheme.getBigTagUtilOrnamentBitmap() && !TextUtils.isEmpty(currentTheme.getBigTagUtilOrnamentUrl())) {
            downloadImage(currentTheme.getThemeId(), currentTheme.getVersion(), 1, currentTheme.getBigTagUtilOrnamentUrl());
        }

        if (null == currentTheme.getDynamicTab().getTabNormalBitmap()) {
            downloadImage(currentTheme.getThemeId(), currentTheme.getVersion(), 2, currentTheme.getDynamicTab().getTabNormalUrl());
        }

        if (null == currentTheme.getDynamicTab().getTabPressedBitmap()) {
            downloadImage(currentTheme.getThemeId(), currentTheme.getVersion(), 3, currentTheme.getDynamicTab().getTabPressedUrl());
        }

        if (null == currentTheme.getTrendTab().getTabNormalBitmap()) {
            downloadImage(currentTheme.getThemeId(), currentTheme.getVersion(), 4, currentTheme.getTrendTab().getTabNormalUrl());
        }

        if (null == currentTheme.getTrendTab().getTabPressedBitmap()) {
            downloadImage(currentTheme.getThemeId(), currentTheme.getVersion(), 5, currentTheme.getTrendTab().getTabPressedUrl());
        }

        if (null == currentTheme.getWeightTab().getTabNormalBitmap()) {
            downloadImage(currentTheme.getThemeId(), currentTheme.getVersion(), 6, currentTheme.getWeightTab().getTabNormalUrl());
        }

        if (null == currentTheme.getWeightTab().getTabNormalTwoBitmap()) {
            downloadImage(currentTheme.getThemeId(), currentTheme.getVersion(), 7, currentTheme.getWeightTab().getTabNormalTwoUrl());
        }

        // Type 16 is queued between 7 and 8; the code number, not the order of the calls, decides
        // which field the result fills.
        if (null == currentTheme.getWeightTab().getBabyWeightBitmap()) {
            downloadImage(currentTheme.getThemeId(), currentTheme.getVersion(), 16, currentTheme.getWeightTab().getBabyWeightUrl());
        }

        if (null == currentTheme.getDiscoverTab().getTabNormalBitmap()) {
            downloadImage(currentTheme.getThemeId(), currentTheme.getVersion(), 8, currentTheme.getDiscoverTab().getTabNormalUrl());
        }

        if (null == currentTheme.getDiscoverTab().getTabPressedBitmap()) {
            downloadImage(currentTheme.getThemeId(), currentTheme.getVersion(), 9, currentTheme.getDiscoverTab().getTabPressedUrl());
        }

        if (null == currentTheme.getPersonTab().getTabNormalBitmap()) {
            downloadImage(currentTheme.getThemeId(), currentTheme.getVersion(), 10, currentTheme.getPersonTab().getTabNormalUrl());
        }

        if (null == currentTheme.getPersonTab().getTabPressedBitmap()) {
            downloadImage(currentTheme.getThemeId(), currentTheme.getVersion(), 11, currentTheme.getPersonTab().getTabPressedUrl());
        }

        if (null == currentTheme.getTabBg()) {
            downloadImage(currentTheme.getThemeId(), currentTheme.getVersion(), 12, currentTheme.getTabBgUrl());
        }

        if (null == currentTheme.getTipsLeftBitmap()) {
            downloadImage(currentTheme.getThemeId(), currentTheme.getVersion(), 13, currentTheme.getTipsLeftUrl());
        }

        if (null == currentTheme.getWeightItemLeftBitmap()) {
            downloadImage(currentTheme.getThemeId(), currentTheme.getVersion(), 14, currentTheme.getWeightItemLeftUrl());
        }
        //体重记录装饰图链接为空时不下载
        if (null == currentTheme.getWeightItemOrnamentBitmap() && !TextUtils.isEmpty(currentTheme.getWeightItemOrnamentUrl())) {
            downloadImage(currentTheme.getThemeId(), currentTheme.getVersion(), 15, currentTheme.getWeightItemOrnamentUrl());
        }
    }

    /**
     * themeId and version are captured when the task is created and compared with the live theme
     * after the download, so a result that arrives late cannot land in a newer theme.
     */
    private void downloadImage(final long themeId, final int version, final int type, final String imgUrl) {
        PriorityRunnable task = new PriorityRunnable(2) {
            @Override
            public void doSth() {
                boolean isDownloaded;
                synchronized (ThemeManager.this) {
                    // Checks again under the lock because another task or an earlier run may have
                    // filled this slot after the task was queued. A null theme counts as not
                    // downloaded here and is caught after the download.
                    isDownloaded = (null != currentTheme) && judgeOrSetBitmap(type, false, null);
                }
                ElneriaLog.e(TAG, "downloadImage() type: " + type + "  imgUrl: " + imgUrl + "  isDownloaded: " + isDownloaded);
                if (isDownloaded) {
                    return;
                }
                // The network fetch runs without holding the monitor, so refreshTheme and the
                // other tasks are not blocked while it runs.
                Bitmap bitmap = ImageUtils.downloadImage(imgUrl);
                ElneriaLog.e(TAG, "downloadImage() (null != bitmap): " + (null != bitmap));
                if (null != bitmap) {
                    synchronized (ThemeManager.this) {
                        // The theme was cleared, for example by refreshTheme(null), while the
                        // image was being fetched.
                        if (null == currentTheme) {
                            return;
                        }
                        ThemeModel theme = getCurrentTheme();
                        Log.d(TAG, "themeId: " + themeId
                                + "  version: " + version
                                + "  theme.getThemeId(): " + theme.getThemeId()
                                + "  theme.getVersion(): " + theme.getVersion());
                        // 主题已变化时丢弃本次下载结果
                        if ((theme.getThemeId() != themeId) || (theme.getVersion() != version)) {
                            return;
                        }
                        // The bitmap is stored as bytes, the form the model's setters take and
                        // that saveTheme serializes.
                        judgeOrSetBitmap(type, true, ImageUtils.bitmapToBytes(bitmap));
                        currentTheme.updateCompleteState();
                        // Observers get event 59 after every stored image, and event 56 only when
                        // the whole set is complete.
                        DynamicDataChange.getInstance().notifyDataChange(Integer.valueOf(59));
                        ElneriaLog.e(TAG, "downloadImage() styleModel.isCompleted(): " + currentTheme.isCompleted()
                                + "  type: " + type);
                        ElneriaLog.e(TAG, "downloadImage() styleModel: " + currentTheme);
                        if (currentTheme.isCompleted()) {
                            // Once every image is present, the finished list is dropped and the
                            // full model is saved. On the next start the model loads with its
                            // bytes and downloadImages queues nothing.
                            downTasks.clear();
                            DynamicDataChange.getInstance().notifyDataChange(Integer.valueOf(56));
                            saveTheme();
                        }
                    }
                }
            }
        };
        // The task is recorded after submission so a later clearLastTask can remove it if it is
        // still queued.
        PicThreadPoolExecutor.getThreadPooll().sumitTask(task);
        downTasks.add(task);
    }

    /**
     * 根据图片类型，判断该图片是否已经下载，如果传入的isSet为true，根据下载到的byte[]数据，赋予StyleModel中对应的值
     *
     * @param type   图片类型
     * @param isSet  是否为设置图片
     * @param source image源
     * @return 判断图片是否已经下载
     */
    private boolean judgeOrSetBitmap(int type, boolean isSet, byte[] source) {
        boolean isDownloaded = false;
        switch (type) {
        case 0:
            if (isSet) {
                currentTheme.setBigTagBackgroundBitmap(source);
            } else {
                isDownloaded = (null != currentTheme.getBigTagBackgroundBitmap());
            }
            break;
        case 1:
            if (isSet) {
                currentTheme.setBigTagUtilOrnamentBitmap(source);
            } else {
                isDownloaded = (null != currentTheme.getBigTagUtilOrnamentBitmap());
            }
            break;
        case 2:
            if (isSet) {
                if (null != currentTheme.getDynamicTab()) {
                    currentTheme.getDynamicTab().setTabNormalBitmap(source);
                }
            } else {
                isDownloaded = (null != currentTheme.getDynamicTab())
                        && (null != currentTheme.getDynamicTab().getTabNormalBitmap());
            }
            break;
        case 3:
            if (isSet) {
                if (null != currentTheme.getDynamicTab()) {
                    currentTheme.getDynamicTab().setTabPressedBitmap(source);
                }
            } else {
                isDownloaded = (null != currentTheme.getDynamicTab())
                        && (null != currentTheme.getDynamicTab().getTabPressedBitmap());
            }
            break;
        case 4:
            if (isSet) {
                if (null != currentTheme.getTrendTab()) {
                    currentTheme.getTrendTab().setTabNormalBitmap(source);
                }
            } else {
                isDownloaded = (null != currentTheme.getTrendTab())
                        && (null != currentTheme.getTrendTab().getTabNormalBitmap());
            }
            break;
        case 5:
            if (isSet) {
                if (null != currentTheme.getTrendTab()) {
                    currentTheme.getTrendTab().setTabPressedBitmap(source);
                }
            } else {
                isDownloaded = (null != currentTheme.getTrendTab())
                        && (null != currentTheme.getTrendTab().getTabPressedBitmap());
            }
            break;
        case 6:
            if (isSet) {
                if (null != currentTheme.getWeightTab()) {
                    currentTheme.getWeightTab().setTabNormalBitmap(source);
                }
            } else {
                isDownloaded = (null != currentTheme.getWeightTab())
                        && (null != currentTheme.getWeightTab().getTabNormalBitmap());
            }
            break;
        case 7:
            if (isSet) {
                if (null != currentTheme.getWeightTab()) {
                    currentTheme.getWeightTab().setTabNormalTwoBitmap(source);
                }
            } else {
                isDownloaded = (null != currentTheme.getWeightTab())
                        && (null != currentTheme.getWeightTab().getTabNormalTwoBitmap());
            }
            break;
        case 8:
            if (isSet) {
                if (null != currentTheme.getDiscoverTab()) {
                    currentTheme.getDiscoverTab().setTabNormalBitmap(source);
                }
            } else {
                isDownloaded = (null != currentTheme.getDiscoverTab())
                        && (null != currentTheme.getDiscoverTab().getTabNormalBitmap());
            }
            break;
        case 9:
            if (isSet) {
                if (null != currentTheme.getDiscoverTab()) {
                    currentTheme.getDiscoverTab().setTabPressedBitmap(source);
                }
            } else {
                isDownloaded = (null != currentTheme.getDiscoverTab())
                        && (null != currentTheme.getDiscoverTab().getTabPressedBitmap());
            }
            break;
        case 10:
            if (isSet) {
                if (null != currentTheme.getPersonTab()) {
                    currentTheme.getPersonTab().setTabNormalBitmap(source);
                }
            } else {
                isDownloaded = (null != currentTheme.getPersonTab())
                        && (null != currentTheme.getPersonTab().getTabNormalBitmap());
            }
            break;
        case 11:
            if (isSet) {
                if (null != currentTheme.getPersonTab()) {
                    currentTheme.getPersonTab().setTabPressedBitmap(source);
                }
            } else {
                isDownloaded = (null != currentTheme.getPersonTab())
                        && (null != currentTheme.getPersonTab().getTabPressedBitmap());
            }
            break;
        case 12:
            if (isSet) {
                currentTheme.setTabBg(source);
            } else {
                isDownloaded = (null != currentTheme.getTabBg());
            }
            break;
        case 13:
            if (isSet) {
                currentTheme.setTipsLeftBitmap(source);
            } else {
                isDownloaded = (null != currentTheme.getTipsLeftBitmap());
            }
            break;
        case 14:
            if (isSet) {
                currentTheme.setWeightItemLeftBitmap(source);
            } else {
                isDownloaded = (null != currentTheme.getWeightItemLeftBitmap());
            }
            break;
        case 15:
            if (isSet) {
                currentTheme.setWeightItemOrnamentBitmap(source);
            } else {
                isDownloaded = (null != currentTheme.getWeightItemOrnamentBitmap());
            }
            break;
        case 16:
            if (isSet) {
                if (null != currentTheme.getWeightTab()) {
                    currentTheme.getWeightTab().setBabyWeightBitmap(source);
                }
            } else {
                isDownloaded = (null != currentTheme.getWeightTab())
                        && (null != currentTheme.getWeightTab().getBabyWeightBitmap());
            }
            break;
        }
        return isDownloaded;
    }

}
