/*
 * Downloads a URL to a local file through one shared OkHttp client, reporting start, byte
 * progress, completion or error to a listener. start queues an asynchronous call and records it in
 * a shared list; the callback streams the body into a temporary file and renames it over the
 * target, and every finished or failed call removes itself from the list. stopAll cancels whatever
 * is still listed, and cancellation suppresses the error callback.
 */
package com.milaRio.player.extractor.download;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 文件下载：先写到 .tmp，下载完整后改成目标文件名
 */
public class VideoDownLoader {

    /**
     * progress receives the bytes written so far and the expected total; the total is -1 when the
     * server sends no length.
     */
    public interface IDownloadListener {
        void start();

        void progress(int downLoadTotal, int totalBytes);

        void completed();

        void error(Exception exception);
    }

    private static VideoDownLoader instance;
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Calls still in flight, guarded by locking on the list itself because callbacks run on OkHttp
     * threads.
     */
    private final List<Call> calls = new ArrayList<>();

    public static synchronized VideoDownLoader getInstance() {
        if (instance == null) {
            instance = new VideoDownLoader();
        }
        return instance;
    }

    /**
     * 在后台线程下载 url 到 filePath，回调也在后台线程
     */
    public void start(Context context, String url, final String filePath, final IDownloadListener listener) {
        // start() fires here on the caller's thread, before the request is built; the later
        // callbacks come from OkHttp's threads.
        listener.start();
        Call call;
        try {
            call = client.newCall(new Request.Builder().url(url).build());
        } catch (IllegalArgumentException e) {
            listener.error(e);
            return;
        }
        synchronized (calls) {
            calls.add(call);
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                remove(call);
                // A call cancelled by stopAll fails quietly, without an error callback.
                if (!call.isCanceled()) {
                    listener.error(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    save(response, filePath, listener);
                    // Reached only after save returns, when the file already sits under its final
                    // name.
                    listener.completed();
                } catch (IOException e) {
                    if (!call.isCanceled()) {
                        listener.error(e);
                    }
                } finally {
                    response.close();
                    remove(call);
                }
            }
        });
    }

    private void save(Response response, String filePath, IDownloadListener listener) throws IOException {
        if (!response.isSuccessful()) {
            throw new IOException("http " + response.code());
        }
        ResponseBody body = response.body();
        if (body == null) {
            throw new IOException("empty body");
        }
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        File tmp = new File(filePath + ".tmp");
        // Cast to int: an unknown length stays -1, and a length above 2147483647 bytes does not
        // fit.
        int total = (int) body.contentLength();
        int done = 0;
        byte[] buffer = new byte[8192];
        InputStream in = body.byteStream();
        // Writing to the .tmp file first keeps a partial download from appearing under the target
        // name.
        FileOutputStream out = new FileOutputStream(tmp);
        try {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                listener.progress(done, total);
            }
        } finally {
            out.close();
            in.close();
        }
        // Deleting the old target first lets the rename take its place; a failed rename leaves the
        // .tmp file behind.
        if (file.exists()) {
            file.delete();
        }
        if (!tmp.renameTo(file)) {
            throw new IOException("rename failed: " + filePath);
        }
    }

    private void remove(Call call) {
        synchronized (calls) {
            calls.remove(call);
        }
    }

    /**
     * 取消所有未完成的下载
     */
    public void stopAll() {
        synchronized (calls) {
            for (Call call : calls) {
                call.cancel();
            }
            calls.clear();
        }
    }
}
