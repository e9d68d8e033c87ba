package com.evdelix.buswise.marker.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.util.Property;
import android.view.animation.AccelerateInterpolator;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.evdelix.buswise.model.Shape;
import com.evdelix.buswise.util.MapUtil;
import com.evdelix.toolkit.color.ColorHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MarkerAnimation {
    private static final String TAG = MarkerAnimation.class.getSimpleName();

    /**
     * Plain linear interpolation of latitude and longitude, with no wrapping across the 180th
     * meridian.
     */
    private static TypeEvaluator<LatLng> typeEvaluator = new TypeEvaluator<LatLng>() {
        @Override
        public LatLng evaluate(float fraction, LatLng startValue, LatLng endValue) {
            return new MarkerUtils.LatLngInterpolator.Linear().interpolate(fraction, startValue, endValue);
        }
    };

    /**
     * One queue per marker, keyed by marker id. The animator at index 0 is running; later entries
     * wait until startNextAnimation removes the finished one.
     */
    private static HashMap<String, List<Animator>> movementAnimationMap = new HashMap<>();

    /*
        Animate a marker with a sequence of animations along the given points, where position and rotation
        movements are separate animations.
     */
    public static void animateMarkerAlong(final Marker marker, List<Shape.Point> points) {
        // Reflective property that resolves to the marker's getPosition and setPosition.
        Property<Marker, LatLng> property = Property.of(Marker.class, LatLng.class, "position");

        List<Animator> animators = new ArrayList<>();
        final AnimatorSet as = new AnimatorSet();

        LatLng lastLocation = marker.getPosition();
        int lastBearing = (int) marker.getRotation();

        // Each point adds a move and then a turn, so the marker reaches a point before it rotates
        // to that point's bearing.
        for (Shape.Point p : points) {
            LatLng newLocation = p.getLatLng();
            ObjectAnimator translation = ObjectAnimator.ofObject(marker, property, typeEvaluator, newLocation);

            float distance = MapUtil.distanceBetween(lastLocation, newLocation);
            // Distance is truncated to whole metres. At 50 km/h each metre takes 72 ms, so 100 m
            // lasts 7200 ms.
            translation.setDuration(AnimationTimes.getMovementAnimationTime((long) distance));
            lastLocation = newLocation;
            animators.add(translation);

            ObjectAnimator rotation = ObjectAnimator.ofObject(marker, "rotation", new MarkerUtils.RotationEvaluator(), Float.valueOf(p.bearing));
            // Starts from the previous point's bearing, not the marker's live rotation.
            long duration = AnimationTimes.getRotationAnimationTime(lastBearing, p.bearing);
            rotation.setDuration(duration);
            lastBearing = p.bearing;
            animators.add(rotation);
        }
        as.playSequentially(animators);

        // Added before any start, since a set with nothing to run ends inside start().
        as.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                startNextAnimation(marker, as);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // start immediately when nothing is queued for this marker, otherwise queue it
        List<Animator> currentAnimators = movementAnimationMap.get(marker.getId());
        if (currentAnimators == null) {
            currentAnimators = new ArrayList<>();
            currentAnimators.add(as);
            movementAnimationMap.put(marker.getId(), currentAnimators);
            as.start();
        } else if (currentAnimators.size() == 0) {
            currentAnimators.add(as);
            as.start();
        } else {
            currentAnimators.add(as);
        }
    }

    /**
     * This fade is never put in the queue, so cancelAnimationsForMarker cannot stop it.
     */
    public static void hideAndRemove(final Marker marker) {
        // The marker goes, so its queued animators stop and its queue is dropped.
        cancelAnimationsForMarker(marker.getId());
        movementAnimationMap.remove(marker.getId());
        ObjectAnimator alpha = ObjectAnimator.ofFloat(marker, "alpha", 0f);
        alpha.setDuration(300);
        alpha.setInterpolator(new AccelerateInterpolator());
        alpha.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                marker.remove();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                marker.remove();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        alpha.start();

    }
    
    /*
        Hide the marker by interrupting any currently running movement animations and starting
        an alpha animation.
     */
    public static void animateMarkerHidden(final Marker marker) {
        // The fade-out is not queued, so a movement requested afterwards starts straight away.
        cancelAnimationsForMarker(marker.getId());

        Animator animation = animateAlpha(marker, false);
        animation.start();
    }

    /*
        Show the marker by starting the alpha animation after canceling any
        current movement animations.
     */
    public static void animateMarkerShown(Marker marker) {
        animateMarkerShown(marker, 0);
    }

    public static void animateMarkerShown(Marker marker, long startDelay) {
        cancelAnimationsForMarker(marker.getId());

        // Never null here, because cancelAnimationsForMarker has just stored an empty list.
        List<Animator> currentAnimators = movementAnimationMap.get(marker.getId());

        Animator animation = animateAlpha(marker, true);
        // Queued as the head, so movements requested during the fade-in wait and start when it
        // ends.
        currentAnimators.add(animation);

        animation.setStartDelay(startDelay);
        animation.start();
    }

    /*
        Fade the marker in or out, making the marker visible before a fade in and
        hiding it after a fade out.

        Returns an animator object to animate with, allows applying a delay before starting animation
     */
    private static Animator animateAlpha(final Marker marker, final boolean show) {
        final ObjectAnimator animator = ObjectAnimator.ofFloat(marker, "alpha",
                show? 1.0f : 0.0f);
        animator.setDuration(AnimationTimes.ALPHA_ANIMATION_TIME);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Made visible before alpha rises, since markers start at alpha 0 and an earlier
                // fade-out may have hidden them.
                if (show) {
                    marker.setVisible(true);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (show) {
                    startNextAnimation(marker, animator);
                } else {
                    // Hidden only once the fade-out completes; BusMarker.animateAlong checks this
                    // visibility.
                    marker.setVisible(false);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) { }

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });

        return animator;
    }

    // cancel all currently running animations for this marker, to let the fade animation start
    private static void cancelAnimationsForMarker(String markerId) {
        List<Animator> currentAnimators = movementAnimationMap.get(markerId);
        if (currentAnimators != null) {
            for (Animator an : currentAnimators) {
                // Listeners are removed first because cancel also reports an end, which would
                // otherwise start the next queued animator.
                an.removeAllListeners();
                an.cancel();
            }
        }
        // Leaves an empty queue, so the next request starts immediately.
        movementAnimationMap.put(markerId, new ArrayList<Animator>());
    }

    // start the next pending animation for this marker once the current one
    // has finished
    private static void startNextAnimation(Marker marker, Animator current) {
        List<Animator> pending = movementAnimationMap.get(marker.getId());
        if (pending != null) {
            // Removed by identity; an animator that is not in the list leaves the list unchanged.
            pending.remove(current);
            if (pending.size() > 0) {
                Animator an = pending.get(0);

                if (an != null) {
                    an.start();
                }
            }
        }
    }

    /*
    * Animation times used for the Marker animations
    *
    * Note: times are milliseconds
    */
    private static final class AnimationTimes {

        private static final float BUS_SPEED_KM_PER_HOUR = 50f;
        public static final int ALPHA_ANIMATION_TIME = 450;
        private static final int FULL_ROTATION_ANIMATION_TIME = 1000;

        public static int getRotationAnimationTime(int startingAngle, int endingAngle) {
            float bearingClockWise = MarkerUtils.calculateClockWiseAngle(startingAngle, endingAngle);
            float bearingAntiClockWise = MarkerUtils.calculateAntiClockWiseAngle(startingAngle, endingAngle);
            // Fraction of a full turn the shorter way. For example, 0 to 270 is 90 degrees
            // anticlockwise: 90/360 × 1000 = 250 ms.
            float shortestDistance = Math.min(bearingClockWise, bearingAntiClockWise) / 360;
            return (int) (shortestDistance * FULL_ROTATION_ANIMATION_TIME);
        }

        public static long getMovementAnimationTime(float distanceInMeters) {
            float distanceKm = distanceInMeters / 1000;
            float distanceHours = distanceKm / BUS_SPEED_KM_PER_HOUR;
            return (long) (distanceHours * 3600 * 1000);
        }
    }

    public static void showPolyline(Polyline polyline) {
        // ArgbEvaluator blends each colour channel, where plain int interpolation would pass
        // through unrelated colours. The target is the line's own colour at 70% alpha, reached
        // over 200 ms.
        ValueAnimator animator = ObjectAnimator.ofInt(
                polyline, "color", ColorHelper.applyAlphaToColor(polyline.getColor(), 0.7f));
        animator.setDuration(200);
        animator.setEvaluator(new ArgbEvaluator());
        animator.start();
    }

    public static void removePolyline(Polyline polyline) {
        polyline.remove();
    }


}
