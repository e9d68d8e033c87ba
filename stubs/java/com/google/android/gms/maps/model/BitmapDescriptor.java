/*
 * Stand-in for Google Maps Android API's BitmapDescriptor: a marker image, written for this
 * project, not the real library. It only keeps the bitmap it was made from.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
