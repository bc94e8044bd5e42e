/*
 * Shows a remote image in an ImageView. DisplayImage checks the shared memoryCache first and sets
 * a hit directly on the calling thread. On a miss, a two-thread pool opens the URL, decodes the
 * stream, stores the bitmap and posts the ImageView update to the main looper through the handler
 * built from the Context. The cache and the pool are static, so every ImageLoader instance shares
 * them.
 */
package com.abc.abc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台线程加载网络图片, 缓存在内存中, 在主线程显示.
 */
public class ImageLoader {

    /**
     * Synchronized because pool threads write it while callers read it; keys are the URL strings
     * exactly as passed.
     */
    private static final Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
    private static final ExecutorService executorService = Executors.newFixedThreadPool(2);
    private final Handler handler;

    public ImageLoader(Context context) {
        // The handler is bound to the main looper, so anything posted to it runs on the UI thread
        // whatever thread posts it.
        handler = new Handler(context.getMainLooper());
    }

    public void DisplayImage(final String url, final ImageView imageView, boolean isLoadOnlyFromCache) {
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream is = new URL(url).openStream();
                    final Bitmap bmp = BitmapFactory.decodeStream(is);
                    is.close();
                    // Stored before the post, so a DisplayImage call for the same URL made after
                    // this point is served from memory.
                    memoryCache.put(url, bmp);
                    // View updates must happen on the main thread, so the decoded bitmap is handed
                    // to the handler rather than set here.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bmp);
                        }
                    });
                } catch (IOException e) {
                    // On a failed open or read the view keeps what it showed and nothing is put in
                    // the cache.
                    e.printStackTrace();
                }
            }
        });
    }
}
