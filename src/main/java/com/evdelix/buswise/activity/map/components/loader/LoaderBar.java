/*
 * Rounded bar with a centred white "Loading..." label that fades in or out on load. init paints a
 * rectangle background and queues viewLaidOut, which sets the corner radius to the bar's height
 * once that height is known. load builds a 200 ms animation of progressProperty toward 1.0 for
 * true or 0.0 for false, and each step sets the bar's alpha from that progress.
 */
package com.evdelix.buswise.activity.map.components.loader;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.evdelix.buswise.components.BWTextView;
import com.evdelix.buswise.managers.FontManager;
import com.evdelix.toolkit.animation.RObjectAnimator;
import com.evdelix.toolkit.math.Plot;
import com.evdelix.toolkit.view.layout.ParamBuilder;
import com.evdelix.toolkit.view.util.LayoutHelper;

public class LoaderBar extends RelativeLayout implements RequestLoader {
  private static final String TAG = LoaderBar.class.getSimpleName();

  //  Variables
  //----------------------------------------------------------------------------------------------------------------
  private static final Plot ALPHA_PLOT = new Plot(0.0f, 1.0f, true);

  //  Constructors
  //----------------------------------------------------------------------------------------------------------------
  public LoaderBar(Context context) {
    super(context);
    init(context);
  }

  public LoaderBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  //  Init Methods
  //----------------------------------------------------------------------------------------------------------------

  /**
   * Basic initiating
   *
   * @param context
   */
  private void init(Context context) {
    GradientDrawable gd = new GradientDrawable();
    gd.setShape(GradientDrawable.RECTANGLE);
    // parseColor reads an eight-digit value as alpha followed by RGB, so the background carries
    // the alpha given here.
    gd.setColor(Color.parseColor("#B4354B61"));

    setBackgroundDrawable(gd);

    BWTextView textView = new BWTextView(context);
    textView.setText("Loading...");
    textView.setTextColor(Color.WHITE);
    textView.setTextSize(16);
    textView.setTypeface(FontManager.getInstance().getFont(FontManager.FontType.Regular));

    addView(textView, ParamBuilder.rel().wrapped().center().build());

    // viewLaidOut is declared below, but field initializers run before the constructor body calls
    // init, so it is already set here.
    LayoutHelper.runOnNextLayout(this, viewLaidOut);
  }

  //  Listener Methods
  //----------------------------------------------------------------------------------------------------------------
  private Runnable viewLaidOut = new Runnable() {
    @Override
    public void run() {
      // The cast holds because init set a GradientDrawable as the background.
      GradientDrawable gd = (GradientDrawable) getBackground();
      gd.setCornerRadius(getHeight());
    }
  };

  private final RObjectAnimator.ProgressProperty progressProperty = new
      RObjectAnimator.ProgressProperty() {
        @Override
        public void update(float progress) {
          setAlpha(ALPHA_PLOT.point(progress));
        }
      };
  //  BUS Event Methods
  //----------------------------------------------------------------------------------------------------------------
  @Override
  public void load(boolean newLoad) {
    // Unlike CrossHairLoader there is no stored state, so every call builds a new animator, even
    // when the value has not changed.
    final RObjectAnimator objectAnimator = RObjectAnimator.ofFloat(this, progressProperty, (newLoad) ? 1.0f : 0.0f);

    objectAnimator.setDuration(200);
  }
}
