/*
 * Crosshair icon that spins while a request is loading. init builds a 2000 ms rotation from 0 to
 * 360 degrees with an overshoot, and load either starts it repeating forever or stops it, using a
 * flag so that only a change of state has any effect.
 */
package com.evdelix.buswise.activity.map.components.loader;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.OvershootInterpolator;

import com.evdelix.buswise.R;
import com.evdelix.buswise.components.BWIconView;

public class CrossHairLoader extends BWIconView implements RequestLoader {
  private static final String TAG = CrossHairLoader.class.getSimpleName();

  //  Variables
  //----------------------------------------------------------------------------------------------------------------
  private ObjectAnimator rotationAnimation;
  private boolean loading = false;

  //  Constructors
  //----------------------------------------------------------------------------------------------------------------
  public CrossHairLoader(Context context) {
    super(context);
    init(context);
  }

  public CrossHairLoader(Context context, AttributeSet attrs) {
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
    setText(R.string.icon_crosshair);

    rotationAnimation = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
    rotationAnimation.setDuration(2000);
    rotationAnimation.setInterpolator(new OvershootInterpolator());
    // RESTART makes each repeat begin again at 0 degrees instead of reversing.
    rotationAnimation.setRepeatMode(ValueAnimator.RESTART);
  }

  //  BUS Event Methods
  //----------------------------------------------------------------------------------------------------------------
  @Override
  public void load(final boolean newLoad) {
    // Repeated calls with the same value do nothing, so a second load(true) does not restart a
    // spin that is already running.
    if(loading != newLoad) {
      loading = newLoad;
      if(newLoad) {
        rotationAnimation.setRepeatCount(ObjectAnimator.INFINITE);

        rotationAnimation.start();
      } else {
        rotationAnimation.setRepeatCount(0);
        // end() jumps straight to the final value, 360 degrees, which looks the same as the
        // starting position.
        rotationAnimation.end();
      }
    }
  }
}
