/*
 * Decodes drawable resources into Bitmaps through a singleton that holds the app Resources and a
 * cache keyed by resource id. Cache entries hold only weak references, so a cached bitmap can be
 * collected or recycled; the next load then decodes it again and replaces the entry. The small and
 * safe loaders differ only in pixel config. Both go through a retry loop that, on
 * OutOfMemoryError, calls MemoryManager.collectGarbage and tries again, switching to a fallback
 * resource after enough failures. setContext must be called before any resource load, since
 * decoding uses the stored Resources.
 */
package com.evdelix.toolkit.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.Log;

import com.evdelix.toolkit.memory.MemoryManager;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Set;

public class BitmapHelper {
    private static final String TAG = "BitmapHelper";
    private static final BitmapHelper instance = new BitmapHelper();
    /**
     * Attempt numbers at which loading switches to the fallback resource and at which it stops
     * retrying; they are public and mutable, so changing them affects every later load.
     */
    public static int THRESHOLD_FALLBACK = 10;
    public static int THRESHOLD_GIVEUP = 20;
    private Resources resources;

    private final HashMap<Integer, BitmapCache> bitmapCacheHashMap = new HashMap<Integer, BitmapCache>();

    private BitmapHelper() {}

    public static synchronized BitmapHelper getInstance() { return instance; }
    public void setContext(Context context) {
        resources = context.getResources();
    }

    public static Bitmap decodeStream(InputStream is, boolean op565) {
        Bitmap bitmap;
        if(op565) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            // The decoder writes the image's padding into this Rect, which is not read afterwards.
            Rect rect = new Rect(0, 0, 0, 0);
            bitmap = BitmapFactory.decodeStream(is, rect, opt);
        } else {
            bitmap = BitmapFactory.decodeStream(is);
        }
        return bitmap;
    }

    public static Bitmap decodeStream(InputStream is) { return decodeStream(is, false); }

    /**
     * Clears each entry's weak reference and then empties the map; the bitmaps themselves are not
     * recycled here, and any still referenced elsewhere stay usable.
     */
    public void dumpCache() {
        Set<Integer> keys = bitmapCacheHashMap.keySet();
        for(Integer key : keys) {
            BitmapCache cache = bitmapCacheHashMap.get(key);
            cache.clean();
        }
        bitmapCacheHashMap.clear();
    }

    public static Bitmap smallLoadBitmap(int resourceId) { return smallLoadBitmap(resourceId, false); }
    public static Bitmap smallLoadBitmap(int resourceId, int _default) { return smallLoadBitmap(resourceId, _default, false); }
    /**
     * Small loaders decode with RGB_565 (two bytes per pixel, no alpha) and safe loaders with the
     * default config; without an explicit fallback both pass -1, which disables the fallback
     * switch.
     */
    public static Bitmap smallLoadBitmap(int resourceId, boolean ignoreCache) {
        return getInstance().internalLoadAttempt(0, ignoreCache, resourceId, -1, true);
    }
    public static Bitmap smallLoadBitmap(int resourceId, int _default, boolean ignoreCache) {
        return getInstance().internalLoadAttempt(0, ignoreCache, resourceId, _default, true);
    }

    public static Bitmap safeLoadBitmap(int resourceId) { return safeLoadBitmap(resourceId, false); }
    public static Bitmap safeLoadBitmap(int resourceId, int _default) { return safeLoadBitmap(resourceId, _default, false); }
    public static Bitmap safeLoadBitmap(int resourceId, boolean ignoreCache) {
        return getInstance().internalLoadAttempt(0, ignoreCache, resourceId, -1, false);
    }
    public static Bitmap safeLoadBitmap(int resourceId, int _default, boolean ignoreCache) {
        return getInstance().internalLoadAttempt(0, ignoreCache, resourceId, _default, false);
    }

    /**
     * Recursive retry: attempts 0 to 9 load resourceId and attempts 10 onward load _default. An
     * OutOfMemoryError on attempt 20 is rethrown, so with the default thresholds there are at most
     * 21 decodes, each in a nested call.
     */
    private Bitmap internalLoadAttempt(int tryCount, boolean ignoreCache, int resourceId, int _default, boolean op565) {
        Bitmap bitmap;
        try {
            int operatingResource = (tryCount < THRESHOLD_FALLBACK) ? resourceId : _default;
            // -1 means there is no fallback, so the requested resource is used on every attempt.
            if(_default == -1) { operatingResource = resourceId; }
            bitmap = internalLoadBitmap(operatingResource, ignoreCache, op565);
        } catch (OutOfMemoryError e) {
            Log.e(TAG, "internalLoadAttempt OUT OF MEMORY WHILE LOADING BITMAP ):   #of attempts:" + tryCount);
            // The failing attempt number has already been logged above.
            MemoryManager.collectGarbage();
            if(tryCount >= THRESHOLD_GIVEUP) {
                throw new OutOfMemoryError("OOM on bitmap load: attempts = " + tryCount + e.getMessage());
            } else {
                bitmap = internalLoadAttempt(tryCount + 1, ignoreCache, resourceId, _default, op565);
            }
        }
        return bitmap;
    }

    public static Bitmap loadBitmap(int resourceId) {
        return getInstance().internalLoadBitmap(resourceId, false, false);
    }

    public static Bitmap loadBitmap(int resourceId, boolean op565) {
        return getInstance().internalLoadBitmap(resourceId, false, op565);
    }

    /**
     * Returns null for resource id -1. Otherwise it decodes on a cache miss or when ignoreCache is
     * set, and stores the result only when ignoreCache is false. op565 affects only a fresh
     * decode: a cache hit returns the bitmap in whatever config it was first decoded with.
     */
    private Bitmap internalLoadBitmap(int resourceId, boolean ignoreCache, boolean op565) {
        Bitmap bitmap = null;

        if (resourceId != -1 && (!this.bitmapCacheHashMap.containsKey(resourceId) || ignoreCache)) {
            if (op565) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inPreferredConfig = Bitmap.Config.RGB_565;
                bitmap = BitmapFactory.decodeResource(resources, resourceId, opts);
            } else {
                bitmap = BitmapFactory.decodeResource(resources, resourceId);
            }
            if (!ignoreCache) {
                BitmapCache bitmapCache = new BitmapCache(resourceId, bitmap);
                this.bitmapCacheHashMap.put(resourceId, bitmapCache);
            }
        } else if (resourceId != -1) {
            BitmapCache bmpCacheObj = this.bitmapCacheHashMap.get(resourceId);
            bitmap = bmpCacheObj.getBitmap();
            // A recycled bitmap cannot be drawn, so it is treated the same as one already
            // collected.
            if (bitmap != null && bitmap.isRecycled()) {
                bitmap = null; // this will trigger the next bit of logic
            }
            if (bitmap == null) {
                if (op565) {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inPreferredConfig = Bitmap.Config.RGB_565;
                    bitmap = BitmapFactory.decodeResource(resources, resourceId, opts);
                } else {
                    bitmap = BitmapFactory.decodeResource(resources, resourceId);
                }
                if (!ignoreCache) {
                    BitmapCache bitmapCache = new BitmapCache(resourceId, bitmap);
                    this.bitmapCacheHashMap.put(resourceId, bitmapCache);
                }
            }
        }

        return bitmap;
    }

    /**
     * byPercent is a scale factor, not a percentage: 0.5 turns a 200x100 bitmap into 100x50, and
     * the int cast truncates, so 0.33 of 101 gives 33. Null or recycled input logs an error and
     * returns null.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float byPercent) {
        Bitmap scaled = null;
        if(bitmap != null && !bitmap.isRecycled()) {
            Log.d(TAG, "Scaling bitmap by " + byPercent + "%");
            scaled =
                Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * byPercent),
                    (int) (bitmap.getHeight() * byPercent), false);
            Log.d(TAG, "Size compare: {" + bitmap.getWidth() + ", " + bitmap.getHeight() + "} => {" +
                scaled.getWidth() + ", " + scaled.getHeight() + "}");
        } else {
            Log.e(TAG, "Cannot scale bitmap, it is null or recycled!");
        }

        return scaled;
    }

    public static Bitmap scaleBitmapAndReplace(Bitmap bitmap, float byPercent) {
        Bitmap newBitmap = scaleBitmap(bitmap, byPercent);
        // Recycles the source only when scaling produced a different object, so the returned
        // bitmap is never one this call recycled.
        if(newBitmap != bitmap) {
            bitmap.recycle();
        }
        return newBitmap;
    }

    /**
     * BitmapCache is a helper class for holding wrapped instances of a
     * bitmap and the associated resource ID.
     */
    private static class BitmapCache {
        /**
         * A weak reference does not keep the bitmap alive, so the cache by itself never prevents a
         * bitmap from being garbage collected.
         */
        private final WeakReference<Bitmap> bitmapWeakReference;
        private final int resourceId;

        public BitmapCache(int resourceId, Bitmap bitmap) {
            this.bitmapWeakReference = new WeakReference<Bitmap>(bitmap);
            this.resourceId = resourceId;
        }

        public void clean() {
            this.bitmapWeakReference.clear();
        }

        public boolean isDead() {
            return this.bitmapWeakReference.get() == null;
        }

        public Bitmap getBitmap() { return this.bitmapWeakReference.get(); }
    }
}
