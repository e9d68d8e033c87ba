/*
 * Stand-in for Google Maps Android API's CameraUpdate: a camera change made by
 * CameraUpdateFactory, written for this project, not the real library. GoogleMap applies it with
 * the size of the map view.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    /**
     * The real map's maximum zoom for normal map tiles.
     */
    private static final float MAX_ZOOM = 21f;
    private static final int TILE_SIZE = 256;

    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    /**
     * target null means fit bounds; zoom NaN means keep the current zoom.
     */
    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /**
     * The camera position after this update, from the current one and the map view's size in px.
     */
    CameraPosition apply(CameraPosition current, int width, int height) {
        if (bounds == null) {
            return new CameraPosition(target, Float.isNaN(zoom) ? current.zoom : zoom, current.tilt, current.bearing);
        }

        if (width == 0 || height == 0) {
            throw new IllegalStateException("Error using newLatLngBounds(LatLngBounds, int): Map size can't be 0.");
        }

        // Web Mercator world coordinates in [0, 1], y growing southwards.
        double west = mercatorX(bounds.southwest.longitude);
        double east = mercatorX(bounds.northeast.longitude);
        double north = mercatorY(bounds.northeast.latitude);
        double south = mercatorY(bounds.southwest.latitude);
        double spanX = east - west;
        if (spanX < 0) {
            spanX += 1;
        }
        double spanY = south - north;

        // At zoom z the world is TILE_SIZE * 2^z px wide.
        double zoomX = log2((width - 2 * padding) / (TILE_SIZE * spanX));
        double zoomY = log2((height - 2 * padding) / (TILE_SIZE * spanY));
        float fitZoom = (float) Math.min(MAX_ZOOM, Math.min(zoomX, zoomY));

        double centreX = west + spanX / 2;
        if (centreX >= 1) {
            centreX -= 1;
        }
        double centreY = north + spanY / 2;
        LatLng centre = new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * centreY)))), centreX * 360 - 180);

        return new CameraPosition(centre, fitZoom, 0, 0);
    }

    private static double mercatorX(double longitude) {
        return longitude / 360 + 0.5;
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
