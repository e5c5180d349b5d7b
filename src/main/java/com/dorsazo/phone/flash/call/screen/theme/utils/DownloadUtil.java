/*
 * Fetches a file over HTTP with one shared OkHttpClient and writes it first into a ".part" file
 * beside the target. That file is renamed to the target only after the whole body has been read,
 * so the target never holds a partial file. Reading and writing run on OkHttp's worker thread,
 * while progress, success and failure are each posted through a main-looper Handler. stopDownloads
 * cancels every queued and running call of the shared client, and each cancelled call then ends in
 * the failure path.
 */
package com.dorsazo.phone.flash.call.screen.theme.utils;

import android.os.Handler;
import android.os.Looper;

import com.dorsazo.phone.flash.call.screen.theme.share.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a theme video to ThemeUtils.getSavePath(url); the listener hears on the main thread.
 */
public class DownloadUtil {

    public interface DownloadListener {
        void onDownloadSuccess(String savePath);

        void onDownloading(int progress);

        void onDownloadFailed();
    }

    /**
     * One instance shares the client and handler, so stopDownloads reaches calls started by any
     * caller.
     */
    private static final DownloadUtil INSTANCE = new DownloadUtil();
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static DownloadUtil getInstance() {
        return INSTANCE;
    }

    public void download(final String url, final DownloadListener listener) {
        // Worked out before the call is queued, so the path reported on success is the same one
        // written to.
        final String savePath = ThemeUtils.getSavePath(url);
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection errors and calls cancelled before a response end here.
                failed(listener);
            }

            @Override
            public void onResponse(Call call, Response response) {
                File target = new File(savePath);
                File part = new File(savePath + ".part");
                try {
                    // Turning a non-2xx status into an IOException sends it through the same
                    // cleanup and failure report as a broken stream.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // Creates the theme folder when it is missing; the false result when it
                    // already exists is ignored.
                    new File(Constants.THEME_PATH).mkdirs();
                    // contentLength is -1 when the server sends no length; progress is then
                    // skipped and only success or failure is heard.
                    long total = response.body().contentLength();
                    long done = 0;
                    InputStream in = response.body().byteStream();
                    OutputStream out = new FileOutputStream(part);
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        if (total > 0) {
                            // Long arithmetic keeps done * 100 from overflowing. For example, 4096
                            // of 16384 bytes gives 25. One runnable is posted per buffer read.
                            final int progress = (int) (done * 100 / total);
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onDownloading(progress);
                                }
                            });
                        }
                    }
                    // Closing before the rename makes sure every byte is on disk under the final
                    // name.
                    out.close();
                    // A failed rename counts as a failed download.
                    if (!part.renameTo(target)) {
                        throw new IOException("rename failed");
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadSuccess(savePath);
                        }
                    });
                } catch (IOException e) {
                    // The partial file is removed so no unfinished file lingers; a cancel during
                    // reading also lands here.
                    part.delete();
                    failed(listener);
                } finally {
                    // Closing the response in every case releases its connection back to the
                    // client.
                    response.close();
                }
            }
        });
    }

    private void failed(final DownloadListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadFailed();
            }
        });
    }

    public void stopDownloads() {
        // Cancels every call of the shared client, not only one listener's download.
        client.dispatcher().cancelAll();
    }
}
