/*
 * Stand-in for Google Maps Android API's BitmapDescriptorFactory, written for this project, not the
 * real library. Only fromBitmap, which keeps the given bitmap.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image);
    }
}
