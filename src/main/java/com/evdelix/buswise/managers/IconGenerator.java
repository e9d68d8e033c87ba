/*
 * Builds map marker icons for buses and clusters by drawing white bold text onto bitmaps decoded
 * from drawable resources. setup must be called with a Context first, since it decodes the base
 * bitmaps and creates the shared Paint that every drawing and text-measuring step uses. Bus icons
 * scale a base bitmap to 40% and draw the route name rotated along it. Standard and Favourited
 * icons are cached per route name in four maps, split by whether orientation is under 180, while
 * the selected styles are rendered again on each call. Cluster icons shrink as the vehicle count
 * falls and show the count in their centre.
 */
package com.evdelix.buswise.managers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.evdelix.buswise.R;
import com.evdelix.buswise.cluster.Cluster;
import com.evdelix.buswise.model.Vehicle;
import com.evdelix.toolkit.view.ViewHelper;

import java.util.HashMap;

public class IconGenerator
{
    private static final String TAG = "IconGenerator";

    // marker bitmaps
    private static Bitmap standardBus, standardBusSelected, favouritedBus, favouritedBusSelected, markerCluster, markerClusterSomeFavourited, markerClusterAllFavourited;

    // vehicle mappings
    private static HashMap<String, BitmapDescriptor> downTextStandardIcons = new HashMap<>(), upTextStandardIcons = new HashMap<>();
    /**
     * Keyed by route name only, so every vehicle on a route that has the same style and
     * orientation half shares one descriptor until clearData runs.
     */
    private static HashMap<String, BitmapDescriptor> downTextFavouriteIcons = new HashMap<>(), upTextFavouriteIcons = new HashMap<>();

    // marker text
    private static Paint paint = null;

    // dimens
    private static final int TEXT_SIZE = 12;


    public static void setup(Context context)
    {
        // standardBus serves as the done flag, because all the bitmaps and the paint are created
        // together; later calls, even with another Context, change nothing.
        if (standardBus == null)
        {
            Resources res = context.getResources();
            standardBus = BitmapFactory.decodeResource(res, R.drawable.marker_bus);
            favouritedBus = BitmapFactory.decodeResource(res, R.drawable.marker_bus_fav);
            standardBusSelected = BitmapFactory.decodeResource(res, R.drawable.marker_bus_selected);
            favouritedBusSelected = BitmapFactory.decodeResource(res, R.drawable.marker_bus_fav_selected);
            markerCluster = BitmapFactory.decodeResource(res, R.drawable.marker_cluster);
            markerClusterSomeFavourited = BitmapFactory.decodeResource(res, R.drawable.marker_cluster_mixed);
            markerClusterAllFavourited = BitmapFactory.decodeResource(res, R.drawable.marker_cluster_fav);

            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setTextSize(ViewHelper.px(TEXT_SIZE));
            paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        }
    }

    public static BitmapDescriptor makeIcon(Vehicle v, int orientation, int style)
    {
        BitmapDescriptor renderedIcon;

        // Only Standard and Favourited go through the caches. The two selected styles and any
        // unknown value are drawn each time, and BusMarkerStyle.getMarker turns an unknown style
        // into the standard bitmap.
        switch (style)
        {
            case BusMarkerStyle.Standard:
                renderedIcon = getStandardIcon(v, orientation);
                break;
            case BusMarkerStyle.Favourited:
                renderedIcon = getFavIcon(v, orientation);
                break;
            case BusMarkerStyle.StandardSelected:
            case BusMarkerStyle.FavouritedSelected:
                renderedIcon = createBitmapDescriptor(v, style);
                break;
            default:
                renderedIcon = createBitmapDescriptor(v, style);
                break;
        }

        return renderedIcon;
    }

    private static BitmapDescriptor getStandardIcon(Vehicle v, int orientation)
    {
        BitmapDescriptor outIcon = null;
        // Values below 180, negatives included, use the down-text map, and 180 or above use the
        // up-text map; the cached icon itself is drawn from v.bearing, not from orientation.
        if (orientation < 180)
        {
            outIcon = downTextStandardIcons.get(v.routeName);
            if (outIcon == null)
            {
                outIcon = createBitmapDescriptor(v, BusMarkerStyle.Standard);
                downTextStandardIcons.put(v.routeName, outIcon);
            }
        }
        else
        {
            outIcon = upTextStandardIcons.get(v.routeName);
            if (outIcon == null)
            {
                outIcon = createBitmapDescriptor(v, BusMarkerStyle.Standard);
                upTextStandardIcons.put(v.routeName, outIcon);
            }
        }

        return outIcon;
    }

    /**
     * The same lookup as getStandardIcon, but using the two favourite maps and the Favourited base
     * bitmap.
     */
    private static BitmapDescriptor getFavIcon(Vehicle v, int orientation)
    {
        BitmapDescriptor outIcon;
        if (orientation < 180)
        {
            outIcon = downTextFavouriteIcons.get(v.routeName);
            if (outIcon == null)
            {
                outIcon = createBitmapDescriptor(v, BusMarkerStyle.Favourited);
                downTextFavouriteIcons.put(v.routeName, outIcon);
            }
        }
        else
        {
            outIcon = upTextFavouriteIcons.get(v.routeName);
            if (outIcon == null)
            {
                outIcon = createBitmapDescriptor(v, BusMarkerStyle.Favourited);
                upTextFavouriteIcons.put(v.routeName, outIcon);
            }
        }

        return outIcon;
    }

    private static BitmapDescriptor createBitmapDescriptor(Vehicle v, int style)
    {
        Bitmap baseBitmap = BusMarkerStyle.getMarker(style);
        // drawTextToBus draws onto a 40% scaled bitmap, not onto the decoded base shared by all
        // icons of this style.
        baseBitmap = drawTextToBus(baseBitmap, v.routeName, v.bearing);
        return BitmapDescriptorFactory.fromBitmap(baseBitmap);
    }

    public static BitmapDescriptor makeIcon(Cluster c, int style)
    {
        Bitmap baseBitmap = ClusterStyle.getMarker(style);

        // calculate difference using maximum of 20. (so higher than 20 has equal size)
        double percentageValue = c.vehicles.size() > 20 ? 0 : 1 - (c.vehicles.size() / 20.0);

        // scale based on difference
        percentageValue *= 0.4; // 0.4 = max percentage value

        // minus default size
        double widthScale = baseBitmap.getWidth() * 0.5;
        // Worked example: 10 vehicles give 1 - 10/20 = 0.5, which becomes 0.2 after the 0.4
        // factor, so each side ends at 0.5 × 0.8 = 40% of the base. 0 vehicles give 30%, and 20 or
        // more give 50%.
        widthScale -= (widthScale * percentageValue); // change

        double heightScale = baseBitmap.getHeight() * 0.5;
        heightScale -= (heightScale * percentageValue); // change

        // scale by other scalar
        baseBitmap = Bitmap.createScaledBitmap(baseBitmap, (int) (widthScale), (int) heightScale, false);


        // draw text onto marker
        Canvas canvas = new Canvas(baseBitmap);
        // The label shows the full count even above 20, where the icon has stopped growing.
        String text = "" + c.vehicles.size();
        // x centres the text horizontally. drawText treats y as the baseline, so the centre plus
        // half the text's bound height puts the digits' vertical middle on the bitmap's middle.
        int x = (int) (baseBitmap.getWidth() / 2 - getTextWidth(text) / 2);
        int y = (int) (baseBitmap.getHeight() / 2 + getTextHeight(text) / 2);

        canvas.drawText(text, x, y, paint);

        return BitmapDescriptorFactory.fromBitmap(baseBitmap);
    }

    private static Bitmap drawTextToBus(Bitmap baseBitmap, String label, int orientation)
    {
        // Every bus icon is 40% of its resource size, and the text is drawn on this scaled bitmap.
        baseBitmap = Bitmap.createScaledBitmap(baseBitmap, (int) (baseBitmap.getWidth() * 0.4f), (int) (baseBitmap.getHeight() * 0.4f), false);

        Canvas canvas = new Canvas(baseBitmap);
        float bw = baseBitmap.getWidth();
        float bh = baseBitmap.getHeight();

        float tw = getTextWidth(label);
        float th = getTextHeight(label);

        int rotation;
        float textX, textY;
        // Rotating the canvas by -90 makes the text read bottom to top, and by 90 top to bottom.
        // Once each rotation is undone, the label is centred across the width and its middle sits
        // 7% of the height below the bitmap's centre.
        if (orientation < 180)
        {
            rotation = -90;
            textX = -bh / 2 - tw / 2 - bh * .07f;
            textY = bw / 2 + th / 2;
        }
        else
        {
            rotation = 90;
            textX = bh / 2 - tw / 2 + bh * .07f;
            textY = -bw / 2 + th / 2;
        }

        canvas.save();
        canvas.rotate(rotation);
        canvas.drawText(label, textX, textY, paint);
        canvas.restore();

        return baseBitmap;
    }

    /**
     * Height comes from the ink bounds of this particular string, not from the font's line height.
     */
    private static float getTextHeight(String text)
    {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);

        return bounds.height();
    }

    /**
     * Advance width measured with the shared paint, so setup must already have run.
     */
    private static float getTextWidth(String text)
    {
        return paint.measureText(text);
    }

    /**
     * Only the four bus icon caches are emptied; the decoded bitmaps and the paint remain, so
     * setup need not run again.
     */
    public static void clearData()
    {
        downTextStandardIcons.clear();
        upTextStandardIcons.clear();
        downTextFavouriteIcons.clear();
        upTextFavouriteIcons.clear();
    }

    public static final class BusMarkerStyle
    {
        public static final int Standard = 0, Favourited = 1, StandardSelected = 2, FavouritedSelected = 3;

        /**
         * Unknown styles fall back to standardBus, and the result is null if setup has not run.
         */
        public static Bitmap getMarker(int style)
        {
            Bitmap bmp;
            switch (style)
            {
                case BusMarkerStyle.Standard:
                    bmp = standardBus;
                    break;
                case BusMarkerStyle.Favourited:
                    bmp = favouritedBus;
                    break;
                case BusMarkerStyle.StandardSelected:
                    bmp = standardBusSelected;
                    break;
                case BusMarkerStyle.FavouritedSelected:
                    bmp = favouritedBusSelected;
                    break;
                default:
                    bmp = standardBus;
            }

            return bmp;
        }
    }

    public static final class ClusterStyle
    {
        public static final int Standard = 0, SomeFavourited = 1, AllFavourited = 2;

        /**
         * Unknown styles fall back to markerCluster, and the result is null if setup has not run.
         */
        public static Bitmap getMarker(int style)
        {
            Bitmap bmp;
            switch (style)
            {
                case ClusterStyle.Standard:
                    bmp = markerCluster;
                    break;
                case ClusterStyle.SomeFavourited:
                    bmp = markerClusterSomeFavourited;
                    break;
                case ClusterStyle.AllFavourited:
                    bmp = markerClusterAllFavourited;
                    break;
                default:
                    bmp = markerCluster;
            }

            return bmp;
        }
    }
}
