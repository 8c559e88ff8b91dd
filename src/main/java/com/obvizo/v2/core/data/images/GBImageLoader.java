package com.obvizo.v2.core.data.images;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.network.GBApiClient;
import com.obvizo.v2.core.data.images.models.GBImageData;
import com.obvizo.v2.core.data.images.models.GBImageResponse;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads an image from a backend path or URL on a background thread and shows it in a view on the main
 * thread. Built with init(), url(...), the options, then loadImage(). When the load fails the default
 * bitmap is shown instead. Only the latest load of a view is shown in it.
 */
public class GBImageLoader {

    private static final String TAG = "GBImageLoader";
    /** In-memory cache, in kilobytes: an eighth of the heap. */
    private static final LruCache<String, Bitmap> sCache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    // This must use the same unit as the cache limit. A bitmap under 1 KB counts
                    // as 0.
                    return bitmap.getByteCount() / 1024;
                }
            };
    /**
     * At most two downloads run at once. Further loads wait in the pool's queue.
     */
    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(2);
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    /** The pending latest load of each view (main thread only). */
    private static final Map<ImageView, GBImageLoader> sLatestLoads = new WeakHashMap<>();

    private String mUrl;
    private Bitmap mDefaultBitmap;
    private final List<FadeDisplayImagePlugin> mPlugins = new ArrayList<>();
    private boolean mUseCache;
    private WeakReference<ImageView> mTarget = new WeakReference<>(null);
    private ImageFileListener mListener;

    public static GBImageLoader init() {
        return new GBImageLoader();
    }

    private GBImageLoader() {
    }

    public GBImageLoader url(String url) {
        mUrl = url;
        return this;
    }

    public GBImageLoader defaultBitmap(Bitmap bitmap) {
        mDefaultBitmap = bitmap;
        return this;
    }

    public GBImageLoader addImagePlugin(FadeDisplayImagePlugin plugin) {
        mPlugins.add(plugin);
        return this;
    }

    /** Reads and fills the in-memory cache. */
    public GBImageLoader useCache() {
        mUseCache = true;
        return this;
    }

    public GBImageLoader displayInto(ImageView view) {
        mTarget = new WeakReference<>(view);
        return this;
    }

    public GBImageLoader listener(ImageFileListener listener) {
        mListener = listener;
        return this;
    }

    /** Call on the main thread. */
    public void loadImage() {
        ImageView target = mTarget.get();
        // Registering comes first so that a later load of the same view replaces this one, even
        // when this one is answered at once from the cache.
        if (target != null) sLatestLoads.put(target, this);
        if (mListener != null) mListener.onImageFileLoadStarted();

        // A null url must not reach the cache, because LruCache.get throws on a null key.
        Bitmap cached = mUseCache && mUrl != null ? sCache.get(mUrl) : null;
        if (cached != null) {
            finish(cached);
            return;
        }
        // A missing or empty url fails without a download, so the default bitmap is shown.
        if (mUrl == null || mUrl.isEmpty()) {
            finish(null);
            return;
        }
        // Copied so the background task keeps the url it started with, even if url(...) is called
        // again.
        String url = mUrl;
        sExecutor.execute(() -> {
            Bitmap bitmap = null;
            try {
                byte[] bytes = GBApiClient.instance().download(url);
                // decodeByteArray returns null for bytes it cannot decode, and finish counts that
                // as a failure.
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } catch (GBApiClient.GBApiException e) {
                GBLog.e(TAG, url + ": " + e.getMessage());
            }
            // Only decoded bitmaps are cached, so a failed url is tried again on the next load.
            if (bitmap != null && mUseCache) sCache.put(url, bitmap);
            Bitmap result = bitmap;
            // finish touches the view and sLatestLoads, so it has to run on the main thread.
            sMainHandler.post(() -> finish(result));
        });
    }

    /** Shows the bitmap, or the default one when it is null, and tells the listener. */
    private void finish(Bitmap bitmap) {
        boolean failed = bitmap == null;
        Bitmap shown = failed ? mDefaultBitmap : bitmap;
        ImageView target = mTarget.get();
        // If the view was loaded again meanwhile, it belongs to the later loader, and this one
        // only tells its listener.
        if (target != null && sLatestLoads.get(target) == this) {
            // The map holds its keys weakly but its loaders strongly, so the entry is dropped once
            // it has been answered.
            sLatestLoads.remove(target);
            target.setImageBitmap(shown);
            // Plugins run only when a bitmap is shown, never for a null default.
            if (shown != null) {
                for (FadeDisplayImagePlugin plugin : mPlugins) plugin.onBitmapDisplayed(target);
            }
        }
        // The listener is told even when the view is gone or was taken by a later load.
        if (mListener == null) return;
        GBImageResponse response = new GBImageResponse(shown, new GBImageData(failed));
        if (failed) {
            mListener.onImageFileLoadFailed(response);
        } else {
            mListener.onImageFileLoadSuccess(response);
        }
    }
}
