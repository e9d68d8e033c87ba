package com.evdelix.toolkit.callback;

import android.graphics.Bitmap;

public interface BitmapCallback {

    /**
     * Called once per capture. The bitmap is null if any step failed.
     */
    void onResult(Bitmap bitmap);
}
