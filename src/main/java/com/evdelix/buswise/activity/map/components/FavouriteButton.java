package com.evdelix.buswise.activity.map.components;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.evdelix.buswise.R;
import com.evdelix.buswise.components.BWIconView;
import com.evdelix.toolkit.view.layout.ParamBuilder;

/**
 * The button displayed in the BusInfoWindow which enables the user to favourite a route or not.
 *
 * Contains a tag icon coloured by the favourite state, with a white icon on top that changes.
 */
public class FavouriteButton extends RelativeLayout {

    private static final String TAG = "FavourtieButton";

    private BWIconView favouriteBanner;

    private BWIconView icon;

    /**
     * Field initialisers run after the super constructor, so getResources is usable here.
     */
    private int favouriteColor = getResources().getColor(R.color.app_colour_red);
    private int unselectedColor = getResources().getColor(R.color.app_colour_gray);

    public FavouriteButton(Context context) {
        super(context);
        init(context);
    }

    public FavouriteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        favouriteBanner = new BWIconView(context, R.string.icon_favourite_tag);
        favouriteBanner.matchSizeOfView();
        addView(favouriteBanner, ParamBuilder.rel().filled().build());

        icon = new BWIconView(context);
        icon.matchSizeOfView();
        icon.setTextColor(Color.WHITE);

        // The white icon is centred horizontally over the tag and offset 12 from its top.
        addView(icon, ParamBuilder.rel().of(24, 24).centerHorizontal().marginTop(12).build());

        // Starts unfavourited, in grey with a cross, until the caller sets the real state.
        setFavourite(false);
    }

    public void setFavourite(boolean favourite) {
        favouriteBanner.setTextColor(favourite ? favouriteColor : unselectedColor);
        // Star when favourited, cross otherwise; the tag colour changes along with it.
        icon.setText(favourite ? R.string.icon_star : R.string.icon_cross);
    }

}
