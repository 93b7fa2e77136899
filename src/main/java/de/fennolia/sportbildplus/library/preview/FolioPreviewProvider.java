/*
 * Serves folio previews through a cache of decoded bitmaps keyed by folio id and version. On a
 * miss, getPreview queues one Request per key on a single-thread executor whose priority queue
 * orders by PreviewLoadPriority, and later callers for the same key join that pending request.
 * load first tries the file recorded in FolioPreviewRecord; otherwise it downloads the preview
 * into app storage and records it. When a request finishes, it leaves the pending map, fills the
 * cache and posts the bitmap to every waiting callback on the UI thread.
 */
package de.fennolia.sportbildplus.library.preview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.j256.ormlite.dao.Dao;

import de.fennolia.sportbildplus.MainApplication;
import de.fennolia.sportbildplus.configuration.SettingsService;
import de.fennolia.sportbildplus.debug.log.DpsLog;
import de.fennolia.sportbildplus.debug.log.DpsLogCategory;
import de.fennolia.sportbildplus.model.Folio;
import de.fennolia.sportbildplus.utils.concurrent.ThreadUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Loads folio previews one at a time in PreviewLoadPriority order, from the file stored for the
 * folio's version and address or else from that address. Keeps them in memory.
 */
@Singleton
public class FolioPreviewProvider {
    public interface Callback {
        void onPreviewLoaded(Folio folio, Bitmap preview);
    }

    @Inject
    SettingsService _settingsService;
    @Inject
    ThreadUtils _threadUtils;

    /**
     * Holds 64 bitmaps, since LruCache counts entries when sizeOf is not overridden.
     */
    private final LruCache<String, Bitmap> _cache = new LruCache<String, Bitmap>(64);
    /**
     * Pending requests by cache key; also the lock that guards each request's callback list and
     * priority.
     */
    private final Map<String, Request> _pending = new HashMap<String, Request>();
    /**
     * One worker, so previews load one at a time; the priority queue runs the waiting request with
     * the smallest priority first.
     */
    private final ThreadPoolExecutor _loader = new ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>());

    @Inject
    public FolioPreviewProvider() {
        // Lets the single thread end after 10 idle seconds; a new request starts one again.
        _loader.allowCoreThreadTimeOut(true);
    }

    /** Calls back on the UI thread once the preview is there; a null callback only prefetches. */
    public void getPreview(Folio folio, PreviewLoadPriority priority, Callback callback) {
        // A folio without a preview address gets no load and no callback.
        if (folio.getPreviewUrl() == null) {
            return;
        }
        // The version is part of the key, e.g. folio abc at version 3 gives abc@3, so a new
        // version misses the cache and reloads.
        String key = folio.getId() + "@" + folio.getVersion();
        Bitmap bitmap = _cache.get(key);
        if (bitmap != null) {
            // On a cache hit the callback runs at once on the calling thread.
            if (callback != null) {
                callback.onPreviewLoaded(folio, bitmap);
            }
            return;
        }
        synchronized (_pending) {
            Request request = _pending.get(key);
            if (request == null) {
                request = new Request(folio, key, priority);
                _pending.put(key, request);
                _loader.execute(request);
            } else if (priority.compareTo(request._priority) < 0 && _loader.remove(request)) {
                request._priority = priority;
                _loader.execute(request);
            }
            if (callback != null) {
                request._callbacks.add(callback);
            }
        }
    }

    public void prefetch(Folio folio, PreviewLoadPriority priority) {
        getPreview(folio, priority, null);
    }

    private Bitmap load(Folio folio) throws Exception {
        String url = new URL(new URL(_settingsService.getServerUrl()), folio.getPreviewUrl()).toString();
        Dao<FolioPreviewRecord, String> dao = FolioPreviewRecord.getDao();
        FolioPreviewRecord record = dao.queryForId(folio.getId());
        // The stored file is reused only if the version, the resolved address and the file all
        // still match.
        if (record != null && record.getVersion() == folio.getVersion() && url.equals(record.getUrl()) && new File(record.getPath()).exists()) {
            return decode(new File(record.getPath()));
        }
        // One file per folio id, overwritten when a newer version or address is fetched.
        File file = new File(new File(MainApplication.getAppContext().getFilesDir(), "previews"), folio.getId());
        file.getParentFile().mkdirs();
        HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(30000);
        try {
            // Any answer other than 200 fails the load; run logs it and no callback fires.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
        Bitmap bitmap = decode(file);
        // Recorded only when the file decodes, so an undecodable download is fetched again next
        // time.
        if (bitmap != null) {
            dao.createOrUpdate(new FolioPreviewRecord(folio.getId(), folio.getVersion(), url, file.getPath()));
        }
        return bitmap;
    }

    private static Bitmap decode(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            // Returns null when the data is not an image.
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }

    private class Request implements Runnable, Comparable<Request> {
        final Folio _folio;
        final String _key;
        PreviewLoadPriority _priority;
        final List<Callback> _callbacks = new ArrayList<Callback>();

        Request(Folio folio, String key, PreviewLoadPriority priority) {
            _folio = folio;
            _key = key;
            _priority = priority;
        }

        /**
         * Used by the executor's priority queue; requests of equal priority run in no fixed order.
         */
        @Override
        public int compareTo(Request other) {
            return _priority.compareTo(other._priority);
        }

        @Override
        public void run() {
            Bitmap bitmap = null;
            try {
                bitmap = load(_folio);
            } catch (Exception e) {
                DpsLog.w(DpsLogCategory.PREVIEW, e, "No preview for %s", _folio.getId());
            }
            final List<Callback> callbacks;
            synchronized (_pending) {
                // Removing the key and copying the callbacks under the same lock means a caller
                // arriving later finds no pending request and starts its own, rather than adding a
                // callback that would never be called.
                _pending.remove(_key);
                callbacks = new ArrayList<Callback>(_callbacks);
                if (bitmap != null) {
                    _cache.put(_key, bitmap);
                }
            }
            final Bitmap preview = bitmap;
            // On failure the callbacks are dropped, and the next getPreview for the key starts a
            // fresh request.
            if (preview != null && !callbacks.isEmpty()) {
                _threadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (Callback callback : callbacks) {
                            callback.onPreviewLoaded(_folio, preview);
                        }
                    }
                });
            }
        }
    }
}
