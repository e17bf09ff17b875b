/*
 * Maps download URLs and archive entry names to files under one storage root, caching the root,
 * its Picture and Video subfolders and each video File in static fields. getRootPath picks the
 * root once; the folder getters build on it, and the name-based getters join a folder with the
 * name taken from the URL's last path segment. release drops every cache so the next call resolves
 * the root again.
 */
package com.milaRio.player.extractor.download;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.milaRio.commonlibrary.util.ElneriaFileUtils;

import java.io.File;
import java.util.HashMap;

/***
 * 文件存储路径
 */
public class FilePath {

    public static final String TYPE_COM = ".com";
    public static final String MP3 = ".mp3";
    public static final String JPG = ".jpg";
    public static final String PNG = ".png";
    public static final String MP4 = ".mp4";
    public static final String TYPE_DOWMLOAD = "http://cdn2.vendor.example";
    private static File rootFile;
    private static File pic_file;
    private static File mov_File;
    private static final String TYPE_PICTURE = "Picture";
    private static final String TYPE_MOVIE = "Video";
    private static HashMap<String, File> fileHashMap = new HashMap<>();


    /**
     * 根目录
     */
    public static File getRootPath(Context context) {
        // The root is chosen on the first call and then cached: app-specific external storage when
        // mounted, else the internal files folder, else the download cache folder. Both folders
        // are queried even when a cached root exists.
        File obb = context.getExternalFilesDir(null);
        File internal = context.getFilesDir();
        if (rootFile != null) {
            return rootFile;
        }
        if (obb != null && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            rootFile = obb;
            return rootFile;
        } else if (internal != null) {
            rootFile = internal;
            return rootFile;
        } else if (Environment.getDownloadCacheDirectory() != null) {
            rootFile = Environment.getDownloadCacheDirectory();
            return rootFile;
        } else {
            Toast.makeText(context, "error,storage failed", Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    /**
     * 图片路径
     */
    public static File getPicPath(Context context) {
        // Cached after first use, so a different root only takes effect here after release.
        if (pic_file == null) {
            pic_file = new File(FilePath.getRootPath(context), TYPE_PICTURE);
        }
        return pic_file;
    }

    /**
     * 视频路径
     */
    public static File getVideoPath(Context context) {
        if (mov_File == null) {
            mov_File = new File(FilePath.getRootPath(context), TYPE_MOVIE);
        }
        return mov_File;
    }

    /***
     * 计划文件
     */
    public static File getPlanFilePath(Context context) {
        // Unlike getRootPath, this returns the external files folder directly, with no fallback
        // and no cache.
        return context.getExternalFilesDir(null);
    }

    /**
     * 通过文件名得到图片文件
     */
    public static File getPicFile(Context context, String url) {
        File file = new File(getPicPath(context), url);
        return file;
    }

    /**
     * 通过文件名得到视频文件
     */
    public static File getVideoFile(Context context, String url) {
        // Files are cached per name, so repeated lookups return the same File object until
        // release.
        File file = fileHashMap.get(url);
        if (file == null) {
            file = new File(getVideoPath(context), url);
            fileHashMap.put(url, file);
        }
        return file;
    }

    /**
     * 返回播放路径
     */
    public static String getStoragePath(Context context, String url) {
        // The suffix test looks anywhere in the URL and the mp3/mp4 test runs first, so a URL
        // ending in a.mp4?x=.jpg goes to the video folder.
        if (url.contains(MP3) || url.contains(MP4)) {
            return getVideoFile(context, urlToFilename(url)).getAbsolutePath();
        } else if (url.contains(JPG) || url.contains(PNG)) {
            return getPicFile(context, urlToFilename(url)).getAbsolutePath();
        }
        return new File(getRootPath(context).getAbsolutePath(), urlToFilename(url)).getAbsolutePath();
    }

    /**
     * 返回压缩包存储路径
     */
    public static String getZipStoragePath(Context context, String url) {
        return new File(getRootPath(context), zipUrlToFilename(url)).getAbsolutePath();
    }


    /**
     * 返回文件存储Uri
     */
    public static Uri  urlToUri(Context context  ,String url) {
        return ElneriaFileUtils.getUriForFile(context,getVideoFile(context,urlToFilename(url)));
    }


    /**
     * 返回文件名
     */
    public static String urlToFilename(String url) {
        if (TextUtils.isEmpty(url)) return "";
        // Keeps the text after the last slash, or the whole string when there is none since
        // lastIndexOf then gives -1; dir/a/b.zip gives b.zip, and a URL ending in a slash gives an
        // empty name.
        String name = url.substring(url.lastIndexOf("/") + 1);
        if (name == null) {
            name = "" + System.currentTimeMillis();
        }
         return name;
    }

    /**
     * 返回zip 文件名
     */
    public static String zipUrlToFilename(String url) {
        return urlToFilename(url);
    }

    /***
     * 文件是否存在
     */
    public static boolean isExist(Context context, String url) {
        File file = getVideoFile(context, urlToFilename(url));
        return file.exists();
    }


    /**
     * Clearing rootFile lets getRootPath choose again, e.g. after the external storage state
     * changes.
     */
    public static void release() {
        rootFile = null;
        pic_file = null;
        mov_File = null;
        fileHashMap.clear();
    }

}
