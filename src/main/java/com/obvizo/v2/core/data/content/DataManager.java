package com.obvizo.v2.core.data.content;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.network.GBApiClient;
import com.obvizo.v2.core.data.content.IDataManager.PushSettingsCallback;
import com.obvizo.v2.core.data.content.IDataManager.PushsContainer;
import com.obvizo.v2.core.data.content.IDataManager.PushsListener;
import com.obvizo.v2.core.data.models.GBPush;
import com.obvizo.v2.core.data.models.GBPushSetting;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Images and fonts named by the settings (read from the assets, kept in a small cache) and the user's
 * pushes and push settings (from the backend).
 */
public class DataManager {

    private static final String TAG = "DataManager";
    private static final int BITMAP_CACHE_ENTRIES = 24;

    private static DataManager sInstance;

    /**
     * sizeOf is not overridden, so the limit is 24 bitmaps whatever their byte size.
     */
    private final LruCache<String, Bitmap> mBitmaps = new LruCache<>(BITMAP_CACHE_ENTRIES);
    /**
     * Entries are never evicted; access is guarded by the synchronized getTypeface.
     */
    private final Map<String, Typeface> mTypefaces = new HashMap<>();
    /** Last answer per "sectionId/page", used and replaced on the main thread only. */
    private final Map<String, PushsContainer> mPushsCache = new HashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Synchronized so two threads cannot each create an instance.
     */
    public static synchronized DataManager instance() {
        if (sInstance == null) sInstance = new DataManager();
        return sInstance;
    }

    private DataManager() {
    }

    /** The asset image at path as a drawable, null for an empty or missing path. */
    public Drawable getSettingsDrawable(String path) {
        Bitmap bitmap = getSettingsBitmap(path);
        return bitmap == null ? null : new BitmapDrawable(GBApplication.getAppResources(), bitmap);
    }

    /** The asset image at path, null for an empty or missing path. */
    public Bitmap getSettingsBitmap(String path) {
        if (path == null || path.isEmpty()) return null;
        // LruCache is thread-safe, but two threads may decode the same path; the later put wins.
        Bitmap bitmap = mBitmaps.get(path);
        if (bitmap != null) return bitmap;
        try (InputStream in = assets().open(path)) {
            // Undecodable data gives null, which is not cached, so the next call tries again.
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            GBLog.e(TAG, "No image at " + path);
            return null;
        }
        if (bitmap != null) mBitmaps.put(path, bitmap);
        return bitmap;
    }

    /** The asset font at path, null for an empty or missing path (system font). */
    public synchronized Typeface getTypeface(String path) {
        if (path == null || path.isEmpty()) return null;
        Typeface typeface = mTypefaces.get(path);
        if (typeface == null) {
            try {
                // A missing font throws; the failure is not cached, so the next call tries again.
                typeface = Typeface.createFromAsset(assets(), path);
            } catch (RuntimeException e) {
                GBLog.e(TAG, "No font at " + path);
                return null;
            }
            mTypefaces.put(path, typeface);
        }
        return typeface;
    }

    /**
     * Loads one page of the push history of the section. With useCache, the last answer for the same section
     * and page is given when there is one; a fresh answer always replaces it. The last two flags have no
     * counterpart in this backend and are ignored.
     */
    public void getPushs(PushsListener listener, String sectionId, int page, boolean loadMore, boolean useCache,
                         boolean ignoredA, boolean ignoredB) {
        // Section "s1" and page 2 give "s1/2"; a null section gives "null/2".
        String key = sectionId + "/" + page;
        PushsContainer cached = useCache ? mPushsCache.get(key) : null;
        if (cached != null) {
            // The copy keeps listener changes out of the cache. The loadMore flag comes from this
            // call, not the cached answer.
            PushsContainer answer = new PushsContainer(loadMore, cached.getNextPage(), new ArrayList<>(cached.getPushs()));
            // Posted, so a cached answer reaches the listener on the main thread after getPushs
            // returns.
            mMainHandler.post(() -> listener.pushsRetrieved(answer));
            return;
        }
        // A null section is sent as an empty value; Uri.encode escapes reserved characters.
        String path = "/pushes?section=" + Uri.encode(sectionId == null ? "" : sectionId) + "&page=" + page;
        GBApiClient.instance().callAsync("GET", path, null, new GBApiClient.Callback() {
            @Override
            public void onSuccess(JSONObject response) {
                List<GBPush> pushs = new ArrayList<>();
                JSONArray array = response.optJSONArray("pushs");
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject push = array.optJSONObject(i);
                    // Entries that are not objects are skipped.
                    if (push != null) pushs.add(GBPush.fromJson(push));
                }
                // A missing nextPage reads as -1.
                int nextPage = response.optInt("nextPage", -1);
                // Cached with loadMore false; each reply is rebuilt with the caller's flag.
                mPushsCache.put(key, new PushsContainer(false, nextPage, pushs));
                listener.pushsRetrieved(new PushsContainer(loadMore, nextPage, new ArrayList<>(pushs)));
            }

            @Override
            public void onError(String message) {
                GBLog.e(TAG, "Pushes not retrieved: " + message);
                listener.pushsNotRetrieved();
            }
        });
    }

    /** Loads the user's push settings, grouped by section id in the backend's order. */
    public void loadProfilePushSettings(PushSettingsCallback callback) {
        GBApiClient.instance().callAsync("GET", "/users/me/push-settings", null, new GBApiClient.Callback() {
            @Override
            public void onSuccess(JSONObject response) {
                Map<String, List<GBPushSetting>> bySection = new LinkedHashMap<>();
                JSONArray array = response.optJSONArray("settings");
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item == null) continue;
                    GBPushSetting setting = GBPushSetting.fromJson(item);
                    // Groups follow the order in which each section id first appears.
                    List<GBPushSetting> list = bySection.get(setting.getSectionId());
                    if (list == null) {
                        list = new ArrayList<>();
                        bySection.put(setting.getSectionId(), list);
                    }
                    list.add(setting);
                }
                callback.onSettingsLoaded(bySection);
            }

            @Override
            public void onError(String message) {
                callback.onError(message);
            }
        });
    }

    private static AssetManager assets() {
        return GBApplication.getAppContext().getAssets();
    }
}
