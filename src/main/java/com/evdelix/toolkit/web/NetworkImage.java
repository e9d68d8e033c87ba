/*
 * Loads images from URLs into image views or other targets, backed by a memory cache of soft
 * references and a PNG file cache in the directory given to setContext. A load checks memory
 * first. On a miss it joins a running task for the same URL or starts a new one. The task reads
 * the cached file or fetches the image over HTTP in the background. On completion it caches the
 * bitmap in memory, hands it to each waiting target and drops itself from the pending list. The
 * singleton's map and list are shared without locks.
 */
package com.evdelix.toolkit.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.evdelix.toolkit.logging.RLog;
import com.evdelix.toolkit.string.StringHelper;
import com.evdelix.toolkit.util.BitmapHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class NetworkImage {
	/**
	 * Receives the loaded bitmap, or null when the URL was null or the load failed.
	 */
	public static interface NetworkImageTarget {
		public void applyNetworkImage(Bitmap bitmap);
	}

	private static class ImageViewWrapper implements NetworkImageTarget {
		private final ImageView imageView;

		public ImageViewWrapper(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		public void applyNetworkImage(Bitmap bitmap) {
			if (imageView != null) {
				imageView.setImageBitmap(bitmap);
			}
		}

		// Wrappers of the same ImageView are equal, so a new load detaches the view's older ones.
		@Override
		public boolean equals(Object o) {
			return o instanceof ImageViewWrapper && ((ImageViewWrapper) o).imageView == imageView;
		}

		@Override
		public int hashCode() {
			return System.identityHashCode(imageView);
		}
	}

	/**
	 * Holds its bitmap only softly, so the collector may reclaim it; a cleared or recycled bitmap
	 * reads back as null, which checkCacheFor treats as a miss and evicts.
	 */
	private static class CacheItem {
		private SoftReference<Bitmap> cachedBitmap;
		private final String url;
		private boolean hasScaled = false;

		public CacheItem(String url, Bitmap bitmap) {
			this.cachedBitmap = new SoftReference<Bitmap>(bitmap);
			this.url = url;
		}

		private boolean isForUrl(String url) {
			return this.url.equals(url);
		}

		private Bitmap getCachedBitmap() {
			Bitmap bitmap = cachedBitmap.get();
			if (bitmap != null) {
				if (bitmap.isRecycled()) {
					bitmap = null;
				}
			}
			return bitmap;
		}

		/**
		 * Scales at most once per item: the first call replaces the stored bitmap with the
		 * helper's result, and later calls return the current bitmap whatever percent they pass.
		 */
		private Bitmap scale(float percent) {
			final Bitmap bitmap;
			if (hasScaled) {
				Log.d("NetworkImage", "Bitmap has already been scaled");
				bitmap = cachedBitmap.get();
			} else {
				hasScaled = true;
				bitmap = BitmapHelper.scaleBitmapAndReplace(cachedBitmap.get(), percent);
				cachedBitmap = new SoftReference<Bitmap>(bitmap);
			}
			return bitmap;
		}
	}

	/**
	 * One background load for one URL, shared by every target that asks for that URL while it
	 * runs; noAlpha comes from the request that created the task, and later requests that join it
	 * get that setting.
	 */
	private static class DownloadTask extends AsyncTask<Void, Void, Bitmap> {
		private final String url;
		private final ArrayList<NetworkImageTarget> targets = new ArrayList<NetworkImageTarget>();
		private final boolean noAlpha;

		public DownloadTask(String url, boolean noAlpha) {
			this.url = url;
			this.noAlpha = noAlpha;
		}

		public void addTarget(NetworkImageTarget target, String url) {
			// A target for a different URL is ignored silently; indexOf uses equals, so an equal
			// target is not added twice.
			if (url.equals(this.url)) {
				int index = targets.indexOf(target);
				if (index == -1) {
					Log.d("NetworkImage", "Target added for URL " + this.url);
					targets.add(target);
				}
			}
		}

		public boolean removeTarget(NetworkImageTarget target) {
			Log.d("NetworkImage", "Removing target for " + this.url);
			return targets.remove(target);
		}

		@Override
		protected Bitmap doInBackground(Void ... voids) {
			Bitmap bitmap;
			// When StringHelper.isNull reports the URL, no I/O happens and the result is null.
			if (StringHelper.isNull(url)) {
				bitmap = null;
			} else {
				// An I/O or null-pointer failure anywhere below ends in a null result, which each
				// target then receives.
				try {
					FileInputStream fileInputStream = cachedImageInStream(url);
					if (fileInputStream != null) {
						Log.d("NetworkImage", "Loading image from file cache");
						bitmap = BitmapHelper.decodeStream(fileInputStream, noAlpha);
						fileInputStream.close();
					} else {
						Log.d("NetworkImage", "Loading URL " + url + "...");
						URL url = new URL(this.url);
						HttpURLConnection connection = (HttpURLConnection) url.openConnection();
						// The interceptor gets the connection before connect, while request
						// properties can still be set.
						NetworkImageInterceptor interceptor = getInstance().interceptor;
						if (interceptor != null) {
							interceptor.interceptConntection(connection);
						}
						connection.setDoInput(true);
						connection.connect();
						InputStream input = connection.getInputStream();
						bitmap = BitmapHelper.decodeStream(input, noAlpha);
						input.close();
						if (bitmap == null) {
							Log.e("NetworkImage", "Loaded a null bitmap for url " + url);
							bitmap = null;
						} else {
							// Only a decoded bitmap is written to disk, as PNG, so a later load
							// that misses memory reads the file instead of the network.
							FileOutputStream stream = cachedImageOutStream(this.url);
							if (stream != null) {
								bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
								stream.close();
								stream.flush();
							}
						}
					}
				} catch (IOException e) {
					Log.e("NetworkImage", "IOException getting image for " + url);
					Log.e("NetworkImage", "E: " + e.getMessage());
	
					bitmap = null;
				} catch (NullPointerException nptr) {
					Log.e("NetworkImage", "Null pointer getting image for " + url);
					Log.e("NetworkImage", "E: " + nptr.getMessage());
	
					bitmap = null;
				}
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			Log.d("NetworkImage", "Load complete! Bitmap = " + bitmap);
			// Targets get the bitmap read back from the new cache item, so a null result gives
			// null to each of them.
			CacheItem cacheItem = null;
			if (bitmap != null) {
				cacheItem = getInstance().addBitmapToCache(bitmap, url);
			}

			Log.d("NetworkImage", "Applying to " + targets.size() + " targets");
			for (NetworkImageTarget target : targets) {
				target.applyNetworkImage(cacheItem == null ? null : cacheItem.getCachedBitmap());
			}

			// Clearing and removing the task means a later request for this URL finds the memory
			// cache or starts a fresh task.
			targets.clear();
			getInstance().completeTask(this);
		}
	}
	
	public static interface NetworkImageInterceptor {
		public void interceptConntection(HttpURLConnection connection);
	}

	private final HashMap<String, CacheItem> cacheItems = new HashMap<String, CacheItem>();
	private final ArrayList<DownloadTask> downloadTasks = new ArrayList<DownloadTask> ();
	private File cacheDir;	
	private static final NetworkImage instance = new NetworkImage();
	private static final String TAG = "NetworkImage";
	private NetworkImageInterceptor interceptor;
	private NetworkImage() {
		super();
	}

	public static synchronized NetworkImage getInstance() {
		return instance;
	}

	public static void setContext(Context context) {
		instance.cacheDir = context.getCacheDir();
	}

	public static void loadBitmapToImageView(String url, ImageView imageView) {
		loadBitmapToTarget(url, new ImageViewWrapper(imageView));
	}
	
	public static void loadBitmapToImageView(String url, ImageView imageView, boolean noAlpha) {
		loadBitmapToTarget(url, new ImageViewWrapper(imageView), noAlpha);
	}

	public static void loadBitmapToTarget(String url, NetworkImageTarget target) {
		loadBitmapToTarget(url, target, false);
	}

	/**
	 * The target is first detached from every pending download, so only the last requested URL
	 * reaches it, even one found in memory. Otherwise an older, slower download would overwrite
	 * it later. A target is matched by equals.
	 */
	public static void loadBitmapToTarget(String url, NetworkImageTarget target, boolean noAlpha) {
		getInstance().removeTargetFromDownloadTasks(target);
		// If we have null, we get null
		if (url == null) {
			target.applyNetworkImage(null);
		} else {
			Bitmap bitmap = getInstance().checkCacheFor(url);
			if (bitmap != null) {
				target.applyNetworkImage(bitmap);
			} else {
				// A running task for this URL takes the target instead of a second download, and
				// the noAlpha passed here is not used.
				DownloadTask task = getInstance().checkActiveTasksFor(url);
				if (task != null) {
					task.addTarget(target, url);
				} else {
					task = new DownloadTask(url, noAlpha);
					task.addTarget(target, url);
					getInstance().downloadTasks.add(task);
					task.execute();
				}
			}
		}
	}
	
	public Bitmap getChachedBitmap(String url) {
		return checkCacheFor(url);
	}
	
	/**
	 * Walks a copy of the keys so entries can be removed during the loop, evicting each dead entry
	 * it passes and stopping at the URL's entry. Example: with dead A visited before live B,
	 * looking up B evicts A and returns B's bitmap; entries after the match stay unchecked, and
	 * the order follows the HashMap.
	 */
	private Bitmap checkCacheFor(String url) {
		Bitmap returnedBitmap = null;
		Set<String> keys = cacheItems.keySet();
		ArrayList<String> keysCopy = new ArrayList<String>();
		for (String key : keys) {
			keysCopy.add(key);
		}
				
		for (String key : keysCopy) {
			CacheItem cacheItem = cacheItems.get(key);
			if (cacheItem.isForUrl(url)) {
				returnedBitmap = cacheItem.getCachedBitmap();
				if (returnedBitmap == null) {
					cacheItems.remove(key);
				}
				break;
			} else {
				if (cacheItem.getCachedBitmap() == null) {
					cacheItems.remove(key);
				}
			}
		}

		return returnedBitmap;
	}

	/**
	 * Matches by URL equality, returning the first pending task found or null.
	 */
	private DownloadTask checkActiveTasksFor(String url) {
		DownloadTask returnedTask = null;
		for (DownloadTask task : downloadTasks) {
			if (task.url.equals(url)) {
				returnedTask = task;
				break;
			}
		}
		return returnedTask;
	}

	private void removeTargetFromDownloadTasks(NetworkImageTarget target) {
		for (DownloadTask task : downloadTasks) {
			task.removeTarget(target);
		}
	}

	/**
	 * put replaces any older entry for the same URL.
	 */
	private CacheItem addBitmapToCache(Bitmap bitmap, String url) {
		CacheItem item = new CacheItem(url, bitmap);
		cacheItems.put(url, item);
		Log.e(TAG, "Adding new item to cache, [" + cacheItems.size() + "] objects");
		return item;
	}

	private void completeTask(DownloadTask task) {
		downloadTasks.remove(task);
	}

	/**
	 * Returns null when the URL has no memory entry; containsKey does not check whether the bitmap
	 * is still alive.
	 */
	public static Bitmap scaleBitmapInCache(String url, float percent) {
		if (!getInstance().cacheItems.containsKey(url)) {
			Log.e(TAG, "Couldnt scale bitmap for " + url + " no cache exists");
			return null;
		} else {
			CacheItem item = getInstance().cacheItems.get(url);
			Log.d(TAG, "Scaling bitmap for " + url + " to " + percent + "%");
			return item.scale(percent);
		}
	}

	/**
	 * The entry is removed before its bitmap is recycled, so later loads miss memory; a view still
	 * showing that bitmap must not draw it after recycle.
	 */
	public static void dumpCacheFor(String url) {
		if (!getInstance().cacheItems.containsKey(url)) {
			Log.e(TAG, "Couldnt dump cache for " + url + " no cache exists");
		} else {
			CacheItem item = getInstance().cacheItems.get(url);
			getInstance().cacheItems.remove(url);
			RLog.d(TAG, "Removing " + url + " from cache");
			Bitmap b = item.getCachedBitmap();
			RLog.d(TAG, "Recycling bitmap");
			if (b != null) {
				b.recycle();
			}
			RLog.d(TAG, "Clearing soft reference");
			item.cachedBitmap.clear();
		}
	}

	private static FileOutputStream cachedImageOutStream(String url) {
		String outfilename = url.replace('/', '_').replace('.', '-');
		File outputImageFile;
		FileOutputStream outStream;
		try {
			outputImageFile = new File(getInstance().cacheDir, outfilename + ".png");
			outStream = new FileOutputStream(outputImageFile);
			return outStream;
		} catch (IOException e) {
			Log.e(TAG, "Error writing to cache file for " + url);
			e.printStackTrace();
		}
		return null;
	}

	private static FileInputStream cachedImageInStream(String url) {
		FileInputStream inputStream = null;
		String infilename = url.replace('/', '_').replace('.', '-');
		File inputImageFile = new File(getInstance().cacheDir, infilename + ".png");
		try {
			inputStream = new FileInputStream(inputImageFile);
		} catch (FileNotFoundException e) {
			Log.d(TAG, "No image cached for " + url);
		}
		return inputStream;
	}
	
	/**
	 * Each task reads this field when it connects, so a change affects only downloads that have
	 * not yet connected.
	 */
	public void setInterceptor(NetworkImageInterceptor interceptor) {
		this.interceptor = interceptor;
	}
}
