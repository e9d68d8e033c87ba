/*
 * Loads MediaStore mini thumbnails on an AsyncTask at construction and on each refresh, storing
 * image id and bitmap pairs in load order so indexes from getThumbnailAt map to ids. Progress
 * reaches a weakly held callback through two Runnables posted via TaskManager: one after each
 * added thumbnail, one when a pass ends uncancelled. Each post is preceded by TaskManager.cancel
 * of the same Runnable. Static helpers resolve image ids to file paths, bitmaps or thumbnails in
 * the background, and start a gallery picker and read its result.
 */
package com.evdelix.toolkit.camera;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;
import android.util.Log;

import com.evdelix.toolkit.object.SC;
import com.evdelix.toolkit.tasks.TaskManager;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CameraRoll {
	private static final String TAG = "CameraRoll";
	/**
	 * Sent by showGallery and checked by onActivityResult.
	 */
	private static final int PICK_IMAGE_CODE = 99;
	private Context context;
	
    /**
     * Thumbnails column holding the id of the full image.
     */
    private static final String DATABASE_ID = MediaStore.Images.Thumbnails.IMAGE_ID;
    /**
     * Appended by the load task's background thread under a lock on the list itself.
     */
    private final ArrayList<Thumbnail> thumbnails = new ArrayList<Thumbnail>();
    /**
     * Weak so this object does not keep the callback alive; once it is collected, notifications
     * are dropped.
     */
    private WeakReference<CameraRollCallback> callbackWeakReference;
    private ThumbTask activeThumbTask;
    
    /**
     * Handed from the background thread to onThumbnailLoaded; a newer thumbnail can replace it
     * before that Runnable runs.
     */
    private Bitmap lastThumbnail = null;
    private final BitmapFactory.Options bitmapOptions;
    /**
     * True only after an uncancelled pass; refresh reads it to decide whether the old task needs
     * cancelling.
     */
    private boolean done = false;
    
    private static class Thumbnail {
    	public Bitmap bitmap;
    	public long imageId;
    }
	
	public CameraRoll(Context context){
		this.context = context.getApplicationContext();
		bitmapOptions = new BitmapFactory.Options();
		// A sample size of 2 decodes at half width and height, a quarter of the pixels.
		bitmapOptions.inSampleSize = 2;
		// Loading starts before any callback can be set, so early notifications may find none.
		refresh();
	}
	
	private final Runnable onThumbnailLoaded = new Runnable(){
		public void run(){
			final CameraRollCallback callback = getCallback();
			if(callback != null){
				callback.onThumbLoaded(lastThumbnail);
			}
		}
	};
	
	
	private final Runnable onLoadComplete = new Runnable(){
		public void run(){
			final CameraRollCallback callback = getCallback();
			if(callback != null){
				callback.onLoadComplete(thumbnails.size());
			}
		}
	};
	
    private class ThumbTask extends AsyncTask<Void, Void, Void> {
    	
    	public ThumbTask(){
    		// Executes itself, so constructing a task starts loading.
    		execute();
    	}
    	
    	@Override
    	protected Void doInBackground(Void... params) {
			done = false;
			// internalLoad returns true only when cancelled, so completion is reported only for a
			// finished pass.
			if(!internalLoad(Thumbnails.EXTERNAL_CONTENT_URI)){
				Log.d(TAG,"All thumbnails loaded");
				TaskManager.cancel(onLoadComplete);
				TaskManager.post(onLoadComplete);
				done = true;
			}
    		return null;
    	}

		private boolean internalLoad(Uri uri){
			Cursor cursor = Thumbnails.queryMiniThumbnails(
					context.getContentResolver(),
					uri, Thumbnails.MINI_KIND,null);


			if (cursor == null) {
				Log.e(TAG,"Cursor is null!");
			} else if (cursor.getCount() > 0) {
				int column_index = cursor.getColumnIndexOrThrow(DATABASE_ID);
				cursor.moveToFirst();
				//Limit to 1000 results.
				int i = 0;
				// Reads the first row, then advances while moveToNext succeeds; go turns false
				// when rows run out.
				for(boolean go = true; i < 1000 && go; go = cursor.moveToNext(),i++){
					// Checked on every row so refresh's cancel(true) stops the scan; returning
					// true suppresses the completion notice.
					if(isCancelled()){
						cursor.close();
						return true;
					}
					long imageId = cursor.getLong(column_index);
					Bitmap thumb = loadBitmapFromId(imageId);
					// Thumbnails that fail to load are skipped, so list indexes can differ from
					// cursor positions.
					if(thumb != null){
						addThumbnail(imageId, thumb);
					}
				}

			} else if (cursor.getCount() == 0) {
				Log.e(TAG,"cursor count is 0");
			} 

			if (cursor != null) {
				cursor.close();
			}
			return false;
		}

		private Bitmap loadBitmapFromId(long id){
			if(isCancelled())
				return null;
			return MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), id, Thumbnails.MINI_KIND, bitmapOptions);
		}
    }
	
	public void refresh(){
		if(activeThumbTask != null){
			if(!done){
				// A finished task is not cancelled; either way it is dropped before the list is
				// cleared and a new task begins.
				activeThumbTask.cancel(true);
			}
			activeThumbTask = null;
		}
		thumbnails.clear();
		done = false;
		activeThumbTask = new ThumbTask();
	}
	
	public Bitmap getImageForThumb(int thumbIndex){
		// thumbIndex must lie in 0 to getThumbCount()-1, or get throws; the full image is decoded
		// from its file path.
		String imagePath = imagePathForThumbId(context.getContentResolver(), thumbnails.get(thumbIndex).imageId);
		if(imagePath == null){
			Log.e(TAG,"Could not find image! returning null");
		}
		return BitmapFactory.decodeFile(imagePath);
	}
	
	public long getIdForThumb(int thumbIndex){
		return thumbnails.get(thumbIndex).imageId;
	}
	
	public boolean loadComplete(){
		return done;
	}
	
	public int getThumbCount(){
		return thumbnails.size();
	}
	
	public Bitmap getThumbnailAt(int index){
		return thumbnails.get(index).bitmap;
	}
	
	private void addThumbnail(long id, Bitmap thumbnail){
		synchronized (thumbnails) {
			Thumbnail t = new Thumbnail();
			t.bitmap = thumbnail;
			t.imageId = id;
			thumbnails.add(t);
		}
		TaskManager.cancel(onThumbnailLoaded);
		lastThumbnail = thumbnail;
		TaskManager.post(onThumbnailLoaded);
				
	}
	
	public interface CameraRollCallback{
		void onThumbLoaded(Bitmap thumbnail);
		void onLoadComplete(int totalPhotos);
	}
	
	public interface ImageListCallback{
		void onResult(List<Bitmap> images);
	}
	
	public List<Long> getIdListForThumbs(List<Bitmap> thumbs){
		List<Long> imageIds = new ArrayList<Long>();
		// Held against addThumbnail, which the load task calls while this may be iterating.
		synchronized (thumbnails) {
			for(Bitmap thumb: thumbs){
				for(Thumbnail thumbnail: thumbnails){
					// Matches by reference, so only bitmaps taken from this list resolve; others
					// are left out and the result can be shorter than the input.
					if(thumbnail.bitmap == thumb){
						imageIds.add(thumbnail.imageId);
						break;
					}
				}
			}
		}
		return imageIds;
	}
	
	public static void getImagesForIdList(Context context, final List<Long> ids, final ImageListCallback callback){
		if(callback == null)
			return;
		final ContentResolver contentResolver = context.getContentResolver();
		final List<Bitmap> results = new ArrayList<Bitmap>();
		// runAsync gets a work Runnable that fills results and a second one that passes them to
		// the callback.
		TaskManager.runAsync(new Runnable() {
			@Override
			public void run() {
				for(Long id: ids){
					String path = imagePathForThumbId(contentResolver, id);
					// Ids without a file path are skipped, so results can be shorter than ids.
					if(path != null){
						results.add(BitmapFactory.decodeFile(path));
					}
				}
			}
		}, new Runnable() {

			@Override
			public void run() {
				callback.onResult(results);
			}
		});
	}
	
	public static void getThumbsForIdList(Context context, final List<Long> ids, final ImageListCallback callback){
		if(callback == null)
			return;
		final ContentResolver contentResolver = context.getContentResolver();
		final List<Bitmap> results = new ArrayList<Bitmap>();
		TaskManager.runAsync(new Runnable() {
			@Override
			public void run() {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 2;
				for(Long id: ids){
					// Every id adds one entry, so results keep the order and length of ids.
					results.add(MediaStore.Images.Thumbnails.getThumbnail(contentResolver, id, MediaStore.Images.Thumbnails.MINI_KIND, options));
				}
			}
		}, new Runnable() {

			@Override
			public void run() {
				callback.onResult(results);
			}
		});
	}
	
	
	public void setCallback(CameraRollCallback callback){
		if(callback == null)
			callbackWeakReference = null;
		else
			callbackWeakReference = new WeakReference<CameraRollCallback>(callback);
	}
	
	private CameraRollCallback getCallback(){
		return callbackWeakReference == null? null : callbackWeakReference.get();
	}
	
	/**
	 * Returns null when no image has this id.
	 */
	public static String imagePathForThumbId(ContentResolver contentResolver, long imageId) {
		String[] columnsReturn = { Media.DATA };

		String whereimageId  = Media._ID +" = ?";  
		String[] valuesIs = {String.valueOf(imageId)};

		Cursor cursor = contentResolver.query(Media.EXTERNAL_CONTENT_URI, columnsReturn, whereimageId, valuesIs, null);

		int dataColumn = cursor.getColumnIndex(Media.DATA);
		String imagePath = null;  

		// Queries the images table by _ID with a bound argument; the loop keeps the last row's
		// path, and with no row imagePath stays null.
		for(cursor.moveToFirst();!cursor.isAfterLast();cursor.moveToNext()) {
			imagePath = cursor.getString(dataColumn);
		}
		cursor.close();
		return imagePath;
	}
    
    public static void showGallery(Activity activity, boolean selectGallery){
    	if(activity != null){
    		Intent getIntent = new Intent(Intent.ACTION_GET_CONTENT);
    		getIntent.setType("image/*");

    		Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    		pickIntent.setType("image/*");

    		// The chooser wraps ACTION_GET_CONTENT; with selectGallery the ACTION_PICK intent is
    		// added as an extra initial choice.
    		Intent chooserIntent = Intent.createChooser(getIntent, "Select Image");
    		if(selectGallery)
    			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { pickIntent });

    		activity.startActivityForResult(chooserIntent, CameraRoll.PICK_IMAGE_CODE);
    	}
    }

    public static void showGallery(Activity activity){
    	showGallery(activity,false);
    }

    public static Bitmap onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){
    	Bitmap result = null;
    	if(requestCode == CameraRoll.PICK_IMAGE_CODE && data != null){
    		
    		Uri imageUri = null;
    		
    		// With extras the reply is read as a multi-select result: selectedCount must be at
    		// least 1 and the first selectedItems Uri is used; without extras the data Uri is
    		// used.
    		Bundle extras = data.getExtras();
    		if(extras != null){
    			int selectedCount = extras.getInt("selectedCount",-1);
    			Log.d(TAG,"selectedCount = " +selectedCount);
    			if(selectedCount < 1)
    				return result;

    			@SuppressWarnings("unchecked")
				ArrayList<Uri> uris = (ArrayList<Uri>) SC.ast(extras.get("selectedItems"));
    			Log.d(TAG,"Uris = "+uris);
    			if(uris != null)
    				imageUri = uris.get(0);
    		} else {
    			imageUri = data.getData();
    		}
			if(imageUri != null){
				try {
					// Loads the full image; an IOException is logged and null is returned.
					result = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), imageUri);
				} catch (IOException e) {
					Log.e(TAG,"Error loading bitmap from Uri! " + e.getMessage());
					e.printStackTrace();
				}
			}
    	}
    	
    	return result;
    }
}
