/*
 * Downloads single media files and daily zip archives through VideoDownLoader and extracts the
 * archives into the video and picture folders that FilePath provides. download checks the play
 * list's current-day zip URL and passes it to downZip, which either extracts an archive already on
 * disk on a new thread or downloads it first and turns byte counts into progress text, with
 * completion leading to upZip. upZip holds the class lock for the whole extraction and records the
 * archive path in zipMap while it works. Results reach callers through DownLoadListener, posted to
 * the main thread only in downloadSingle.
 */
package com.milaRio.player.extractor.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.milaRio.commonlibrary.app.BaseApplication;
import com.milaRio.commonlibrary.util.TextUtils;
import com.milaRio.player.R;
import com.milaRio.player.model.PlayListEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/*****************************************************************
 * 文件下载及解压
 ****************************************************************/
public class ElneriaFileDownloader {

    /**
     * Paths of archives being extracted; upZip does nothing for a path found here. Because the
     * whole upZip body holds the class lock, a second call for the same path waits, and if the
     * first ended normally or with IOException the entry is gone by then, so the archive is
     * extracted again.
     */
    private static HashMap<String, String> zipMap = new HashMap<>();
    /**
     * Both progress strings are read once when the class loads, so BaseApplication's context must
     * be available before this class is first used.
     */
    private static String v_downloading = BaseApplication.getContext().getString(R.string.v_downloading);
    private static String v_connecting = BaseApplication.getContext().getString(R.string.v_connecting);


    /**
     * 下载单文件,不提示调用
     *
     * @param context        context
     * @param url            下载地址
     * @param loadListener   监听
     */
    public static void downloadSingle(final Context context, String url, final DownLoadListener loadListener) {
        // The target depends on the URL: names with .mp3/.mp4 go to the video folder, .jpg/.png to
        // the picture folder, anything else to the storage root.
        final String file = FilePath.getStoragePath(context, url);
        VideoDownLoader.getInstance().start(context, url, file, new VideoDownLoader.IDownloadListener() {
            @Override
            public void start() {

            }

            @Override
            public void progress(int downLoadTotal, int totalBytes) {
            }

            @Override
            public void completed() {
                // Only completion reaches the listener, posted to the main thread; start and
                // progress are ignored and errors are only logged.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        loadListener.onSuccess();
                    }
                });
            }

            @Override
            public void error(Exception exception) {
                if (exception != null) {
                    Log.i("test", "错误" + exception.getMessage());
                }

            }
        });
    }

    /**
     * 下载压缩文件带提示
     *
     * @param context      上下文
     * @param listEntity   播放对象
     * @param listener     下载监听
     */
    public static void download(final Context context, final PlayListEntity listEntity, final DownLoadListener listener) {
        // Needs a play list whose current-day entry has a non-empty zip URL; otherwise a toast
        // showing the URL, or null, appears on the main thread and the listener gets no callback.
        if (listEntity != null && !TextUtils.isEmpty(listEntity.getCurrentDayEntity().dayZipUrl)) {
            downZip(context, listEntity.getCurrentDayEntity().dayZipUrl, listener);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    String zipUrl = listEntity == null ? null : listEntity.getCurrentDayEntity().dayZipUrl;
                    Toast.makeText(context, "error: zipurl = " + zipUrl, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    /**
     * 下载压缩文件并解压,带提示
     *
     * @param context        context
     * @param url            下载地址
     * @param loadListener   监听
     */
    private static void downZip(final Context context, String url, final DownLoadListener loadListener) {
        // The archive is kept in the storage root under the last path segment of its URL, e.g. a
        // URL ending in /day3.zip gives root/day3.zip.
        final String file = FilePath.getZipStoragePath(context, url);
        final File zipFile = new File(file);
        Log.i("tes", "开始下载" + url);
        // An archive already on disk is not downloaded again; it is extracted on a new thread, so
        // the listener's callbacks arrive on that thread.
        if (zipFile.exists()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    upZip(context, file, loadListener);
                }
            }).start();
        } else {

            VideoDownLoader.getInstance().start(context, url, file, new VideoDownLoader.IDownloadListener() {
                @Override
                public void start() {
                    loadListener.onProgress(v_connecting, -1);
                }

                @Override
                public void progress(int downLoadTotal, int totalBytes) {
                    // A negative total means the size is unknown; this callback then reports an
                    // error with empty text and returns without computing a percentage.
                    if (totalBytes < 0) {
                        loadListener.onError("");
                        return;
                    }
                    // Both sizes are converted to MB and truncated to one decimal before the ratio
                    // is taken. Example: 5,300,000 of 10,485,760 bytes gives a = 5.0 (5.05
                    // truncated), b = 10.0, progress = 50 and the text 5.0MB/10.0MB after the
                    // downloading prefix.
                    float a = (int) ((float) downLoadTotal / 1024 / 1024 * 10) / 10f;
                    float b = (int) ((float) totalBytes / 1024 / 1024 * 10) / 10f;
                    int progress = (int) (100 * a / b);
                    String msg = v_downloading + a + "MB" + "/" + b + "MB";
                    loadListener.onProgress(msg, progress);
                }

                @Override
                public void completed() {
                    // upZip runs directly here, on whichever thread the downloader delivers
                    // completion.
                    upZip(context, file, loadListener);
                }

                @Override
                public void error(Exception exception) {
                    // A null exception still yields the bare "error: " text.
                    String error = "error: ";
                    if (exception != null) {
                        error = "error: " + exception.getMessage();
                    }
                    loadListener.onError(error);
                }
            });

        }
    }

    /**
     * 解压方法
     *
     * @param context  context
     * @param descDir  压缩文件路径
     * @param listener 解压监听
     */
    public static void upZip(final Context context, final String descDir, final DownLoadListener listener) {
        // The class lock makes extractions run one at a time across all archives, and listener
        // callbacks inside run while that lock is held.
        synchronized (ElneriaFileDownloader.class) {
            if (!zipMap.containsKey(descDir)) {
                if (listener != null) {
                    listener.startZip();
                }
                Log.i("test", "开始解压" + Thread.currentThread().getName() + "  " + descDir);
                FileInputStream fileInputStream = null;
                ZipInputStream zipInputStream = null;
                FileOutputStream out = null;
                try {
                    fileInputStream = new FileInputStream(descDir);
                    // Marked only after the file opens; removed again on success or after an
                    // IOException.
                    zipMap.put(descDir, "");
                    zipInputStream =
                            new ZipInputStream(fileInputStream);
                    // Target folders are created if missing, since entries are written straight
                    // into them.
                    File videoDir = FilePath.getVideoPath(context);
                    File pictureDir = FilePath.getPicPath(context);
                    if (!videoDir.exists()) {
                        videoDir.mkdirs();
                    }
                    if (!pictureDir.exists()) {
                        pictureDir.mkdirs();
                    }
                    ZipEntry zipEntry;
                    byte[] bytes = new byte[2048];
                    File unZipFile = null;
                    File unZipDir = null;
                    int unzipCount = 0;
                    // Entries are routed by how their names end: mp3 or mp4 to the video folder,
                    // jpg to the picture folder, all others, including directory entries, skipped.
                    // The test has no dot, so a name such as xmp4 also matches.
                    while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                        String zipName = zipEntry.getName();
                        if (zipName.endsWith("mp3") || zipName.endsWith("mp4")) {
                            unZipFile = FilePath.getVideoFile(context, zipName);
                            unZipDir = videoDir;
                        } else if (zipName.endsWith("jpg")) {
                            unZipFile = FilePath.getPicFile(context, zipName);
                            unZipDir = pictureDir;
                        } else {
                            unZipFile = null;
                            unZipDir = null;
                        }
                        if (unZipFile == null) continue;
                        // Skips entries whose canonical path leaves the target folder, e.g.
                        // ../a.mp3 resolves beside Video rather than inside it.
                        if (!isInsideDir(unZipDir, unZipFile)) continue;
                        // An older copy is deleted so the entry is written from scratch.
                        if (unZipFile != null && unZipFile.exists()) {
                            unZipFile.delete();
                        }
                        int current = 0;
                        // The progress text carries the running count of extracted entries, with
                        // -1 as the progress value.
                        if (listener != null) {
                            listener.onProgress(BaseApplication.getContext()
                                    .getString(R.string.v_unzip, ++unzipCount), -1);
                        }
                        // createNewFile does not create parent folders; an entry inside a
                        // subfolder that does not exist under the target throws here, and the
                        // catch ends the whole extraction.
                        unZipFile.createNewFile();
                        out = new FileOutputStream(unZipFile);
                        // ZipInputStream.read returns -1 at the end of the current entry, not the
                        // archive, so each file receives exactly its entry's bytes, copied 2048 at
                        // a time.
                        while ((current = zipInputStream.read(bytes)) != -1) {
                            out.write(bytes, 0, current);
                            out.flush();
                        }
                        out.close();
                    }
                    // onSuccess runs before the path leaves zipMap and while the class lock is
                    // still held.
                    if (listener != null) {
                        listener.onSuccess();
                    }
                    zipMap.remove(descDir);
                } catch (IOException e) {
                    e.printStackTrace();
                    zipMap.remove(descDir);
                    if (listener != null) {
                        listener.onError(e.getMessage());
                    }
                } finally {
                    if (zipInputStream != null) {
                        try {
                            zipInputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // out is usually closed already by the loop; closing a FileOutputStream again
                    // has no effect.
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (fileInputStream != null) {
                        try {
                            fileInputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Appending the separator stops a sibling folder whose name merely starts with the same text,
     * such as VideoX, from passing. getCanonicalPath resolves .. and symbolic links and can throw
     * IOException.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    public interface DownLoadListener {
        //progress -1 不显示等待
        void onProgress(String text, float progress);

        //监听失败原因及成功
        void onSuccess();

        void startZip();

        void onError(String text);
    }

    /**
     * Only the downloader is stopped; zipMap and any extraction under way are not touched.
     */
    public static void clearAll() {
        VideoDownLoader.getInstance().stopAll();
    }

}
