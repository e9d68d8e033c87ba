/*
 * Pill-shaped search bar that collapses to its search icon and expands into a text field with a
 * clear cross. After the first layout it adds two square icons sized to its height, rounds its
 * background by that height, builds the width plot from that height to the screen width, and
 * contracts at once. The search icon expands it and the cross contracts it, both by driving one
 * shared progress property that sets the width and fades the cross and text. Each edit resets the
 * vehicle requester and posts a SearchTextChangedEvent on the bus.
 */
package com.evdelix.buswise.activity.map.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.StringRes;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.evdelix.buswise.R;
import com.evdelix.buswise.bus.BusProvider;
import com.evdelix.buswise.bus.events.SearchTextChangedEvent;
import com.evdelix.buswise.components.BWEditText;
import com.evdelix.buswise.components.BWIconView;
import com.evdelix.buswise.managers.VehicleRequesterManager;
import com.evdelix.buswise.util.Util;
import com.evdelix.toolkit.animation.RObjectAnimator;
import com.evdelix.toolkit.device.DeviceDetails;
import com.evdelix.toolkit.math.Plot;
import com.evdelix.toolkit.view.ViewHelper;
import com.evdelix.toolkit.view.layout.ParamBuilder;
import com.evdelix.toolkit.view.util.LayoutHelper;

public class SearchField extends RelativeLayout {
  private static final String TAG = SearchField.class.getSimpleName();

  //  Variables
  //----------------------------------------------------------------------------------------------------------------
  private BWEditText editText;
  private BWIconView crossIcon;
  private BWIconView searchIcon;
  private String searchString = null;

  //  Listeners
  //----------------------------------------------------------------------------------------------------------------
  private Runnable viewWasLaidOut = new Runnable() {
    @Override
    public void run() {
      int pxHeight = getHeight();
      int dpHeight = ViewHelper.dp(pxHeight);

      //  Add the icons
      addView(crossIcon, ParamBuilder.rel().of(dpHeight).center().alignRight().build());
      addView(searchIcon, ParamBuilder.rel().of(dpHeight).center().alignLeft().build());

      //  Set the radius
      GradientDrawable gd = (GradientDrawable)getBackground();
      // The cast holds only while the background set in init, search_field_circle, is a
      // GradientDrawable.
      gd.setCornerRadius(pxHeight);

      //  Proper plot
      WIDTH_PLOT = new Plot(pxHeight, DeviceDetails.getScreenWidth(), true);

      //  Now contract
      contract(false);
    }
  };

  private TextWatcher searchFieldWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
      final String searchTerm = s.toString();

      // Reset the vehicle requester whenever the search text changes
      VehicleRequesterManager.getInstance().reset();

      // Empty text posts null rather than an empty string; any other text of any length is posted
      // unchanged, so "ab" posts "ab".
      if (searchTerm.length() == 0) {
        searchString = null;
      } else if (searchTerm.length() < 3) {
        searchString = searchTerm;
      } else {
        searchString = searchTerm;
      }

      BusProvider.getInstance().post(new SearchTextChangedEvent(searchString));
    }
  };

  private static final Plot ALPHA_PLOT = new Plot(0.0f, 1.0f, true);
  private static Plot WIDTH_PLOT;

  /**
   * Each animation step sets the cross and text alpha and the layout width from the same progress
   * value, so the fade and the resize stay in step; 1.0 is fully expanded and 0.0 fully
   * contracted.
   */
  private final RObjectAnimator.ProgressProperty progressProperty = new
      RObjectAnimator.ProgressProperty() {
        @Override
        public void update(float progress) {
          crossIcon.setAlpha(ALPHA_PLOT.point(progress));
          editText.setAlpha(ALPHA_PLOT.point(progress));
          setWidth(progress);
        }
      };
  //  Constructors
  //----------------------------------------------------------------------------------------------------------------
  public SearchField(Context context) {
    super(context);
    init(context);
  }

  public SearchField(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
    setupAttribute(context, attrs);
  }

  //  Init Methods
  //----------------------------------------------------------------------------------------------------------------

  /**
   * Basic initiating
   *
   * @param context
   */
  private void init(Context context) {
    setBackgroundResource(R.drawable.search_field_circle);

    this.crossIcon = createIcon(R.string.icon_cross);
    // onCrossTapped and onSearchTapped are declared further down, but field initializers run
    // before the constructor body calls init, so both are already set here.
    crossIcon.setOnClickListener(onCrossTapped);

    this.searchIcon = createIcon(R.string.icon_search);
    searchIcon.setOnClickListener(onSearchTapped);

    editText = new BWEditText(context);
    editText.setSingleLine();
    editText.setBackgroundColor(Color.TRANSPARENT);
    editText.setHint("Search for a destination or bus number");
    editText.addTextChangedListener(searchFieldWatcher);

    // The text sits between the two icons with a margin of 15 on each side, while the icons
    // themselves are only added after the first layout pass.
    addView(editText, ParamBuilder.rel()
        .filled()
        .rightOf(searchIcon)
        .marginLeft(15)
        .marginRight(15)
        .leftOf(crossIcon)
        .build());

    // Call after first layout
    LayoutHelper.runOnNextLayout(this, viewWasLaidOut);
  }

  /**
   * Setup attributs
   *
   * @param context
   * @param attrs
   */
  private void setupAttribute(Context context, AttributeSet attrs) {

  }

  //  Helper Methods
  //----------------------------------------------------------------------------------------------------------------
  private BWIconView createIcon(@StringRes int icon) {
    BWIconView iconView = new BWIconView(getContext(), icon);
    iconView.setTextSize(26);
    iconView.setGravity(Gravity.CENTER);
    return iconView;
  }

  /**
   * With animate true, builds a 450 ms animation of progressProperty toward 1.0; otherwise jumps
   * straight to full width with the cross and text opaque.
   */
  public void expand(boolean animate) {
    if (animate) {
      RObjectAnimator.ofFloat(this, progressProperty, 1.0f).setDuration(450);
    } else {
      setWidth(1.0f);
      crossIcon.setAlpha(1.0f);
      editText.setAlpha(1.0f);
    }
  }

  /**
   * Mirror of expand, toward 0.0; the non-animated branch is the one the first-layout runnable
   * uses.
   */
  public void contract(boolean animate) {
    if(animate) {
      RObjectAnimator.ofFloat(this, progressProperty, 0.0f).setDuration(450);
    } else {
      setWidth(0.0f);
      crossIcon.setAlpha(0.0f);
      editText.setAlpha(0.0f);
    }
  }

  /**
   * Maps a progress value through WIDTH_PLOT to a pixel width; the parent must supply
   * RelativeLayout.LayoutParams or the cast throws, and WIDTH_PLOT must already be built.
   */
  private void setWidth(float widthPercentage) {
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();

    layoutParams.width = (int) WIDTH_PLOT.point(widthPercentage);

    setLayoutParams(layoutParams);
  }
  //  Listener Methods
  //----------------------------------------------------------------------------------------------------------------
  private View.OnClickListener onSearchTapped = new OnClickListener() {
    @Override
    public void onClick(View v) {
      expand(true);
    }
  };

  private View.OnClickListener onCrossTapped = new OnClickListener() {
    @Override
    public void onClick(View v) {
      contract(true);
    }
  };

  public boolean hideKeyboard() {
    return Util.dismissKeyboard(editText);
  }
}
