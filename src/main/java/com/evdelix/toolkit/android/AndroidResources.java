/*
 * Reads bundled resources through the application context held by AppManager. Raw resources come
 * back as an open reader that the caller must close, and assets are read whole into a single
 * string.
 */
package com.evdelix.toolkit.android;

import android.util.Log;

import com.evdelix.toolkit.app.AppManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AndroidResources{

	private static String TAG = "AndroidResources";

	private AndroidResources(){}

	/**
	 * Opens a file stored in the res/raw folder
	 */
	public static BufferedReader openRawFile(int fileID){
		InputStream inputStream = AppManager.getInstance().getContext().getResources().openRawResource(fileID);
		InputStreamReader inputreader = new InputStreamReader(inputStream);
		return new BufferedReader(inputreader);

	}

	/**
	 * read the contents of a file from the assets folder and returns as a String
	 */
	public static String readAssetToString(String file){
		String output = null;

		try{
			StringBuilder buf = new StringBuilder();
			InputStream stream =  AppManager.getInstance().getContext().getAssets().open(file);
			BufferedReader in = new BufferedReader(new InputStreamReader(stream));
			String str;
			// readLine strips line terminators and nothing adds them back, so an asset with lines
			// "a" and "b" yields "ab".
			while((str = in.readLine()) != null){
				buf.append(str);
			}
			in.close();
			output = buf.toString();

		}catch(Exception e){
			// Any failure, such as a missing asset, is only logged and leaves output null, so
			// callers must handle a null result.
			Log.e(TAG, "Failed to read asset to string from " + file + ": " + e.getMessage());
		}

		return output;
	}

}
