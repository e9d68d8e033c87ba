/*
 * Angle and position maths for marker animations: the great-circle initial bearing between two
 * points, wrapping into [0, 360), clockwise and anticlockwise angle gaps, and linear interpolation
 * of positions and rotations. MarkerAnimation uses the angle gaps to time rotations and
 * RotationEvaluator to turn markers the short way round.
 */
package com.evdelix.buswise.marker.animation;

import android.animation.TypeEvaluator;

import com.google.android.gms.maps.model.LatLng;

public class MarkerUtils {
    private static final String TAG = MarkerUtils.class.getSimpleName();

    public static double initialBearing(LatLng from, LatLng to) {
        return normalizeBearing(Math.toDegrees(initialBearingInRadians(from, to)));
    }

    /**
     * Forward-azimuth formula: from (0,0) to (0,1) it gives y = sin(1°) and x = 0, so atan2
     * returns 90 degrees, due east.
     */
    private static double initialBearingInRadians(LatLng from, LatLng to) {
        final double fromLat = Math.toRadians(from.latitude);
        final double toLat = Math.toRadians(to.latitude);
        final double longDiff = Math.toRadians(to.longitude - from.longitude);
        final double y = Math.sin(longDiff) * Math.cos(toLat);
        final double x = Math.cos(fromLat) * Math.sin(toLat) - Math.sin(fromLat) * Math.cos(toLat) * Math.cos(longDiff);
        return Math.atan2(y, x);
    }

    // wrap the bearing into [0, 360), or NaN for non-finite input
    private static double normalizeBearing(double degrees) {
        double fullCircle = 360;
        if (Double.isNaN(degrees) || Double.isInfinite(degrees)) {
            return Double.NaN;
        }
        // Java's % keeps the dividend's sign, so -90 stays -90 and the addition turns it into 270.
        double result = degrees % fullCircle;
        if (result < 0) {
            result = result + fullCircle;
        }
        return result;
    }




    /**
     * Both angle gaps fall in [0, 360) when the inputs do. From 350 to 10 the clockwise gap is 20
     * and the anticlockwise gap is 340, and equal angles give 0.
     */
    public static float calculateClockWiseAngle(float start, float end) {
        float angle = end - start;
        if (angle < 0) {
            angle = angle + 360;
        }

        return angle;
    }

    public static float calculateAntiClockWiseAngle(float start, float end) {
        float angle = start - end;
        if (angle < 0) {
            angle = angle + 360;
        }

        return angle;
    }

    public static int calculateClockWiseAngle(int startingAngle, int endingAngle) {
        int angle = endingAngle - startingAngle;
        if (angle < 0) {
            angle = angle + 360;
        }
        return angle;
    }

    public static int calculateAntiClockWiseAngle(int startingAngle, int endingAngle) {
        int angle = startingAngle - endingAngle;
        if (angle < 0) {
            angle = angle + 360;
        }
        return angle;
    }

    public interface LatLngInterpolator {
        LatLng interpolate(float fraction, LatLng a, LatLng b);

        class Linear implements LatLngInterpolator {
            @Override
            public LatLng interpolate(float fraction, LatLng a, LatLng b) {
                // Plain linear blend per axis, so halfway from latitude 10 to 20 gives 15; a
                // longitude gap across ±180 goes the long way round, which LinearFixed avoids.
                double lat = (b.latitude - a.latitude) * fraction + a.latitude;
                double lng = (b.longitude - a.longitude) * fraction + a.longitude;
                return new LatLng(lat, lng);
            }
        }




        class LinearFixed implements LatLngInterpolator {
            @Override
            public LatLng interpolate(float fraction, LatLng a, LatLng b) {
                double lat = (b.latitude - a.latitude) * fraction + a.latitude;
                double lngDelta = b.longitude - a.longitude;
                // Takes care of the case where longitude values cross +-180
                if (Math.abs(lngDelta) > 180) {
                    // For 179 to -179 the delta -358 becomes 2, so halfway gives 180 instead of
                    // passing through 0.
                    lngDelta -= Math.signum(lngDelta) * 360;
                }
                double lng = lngDelta * fraction + a.longitude;
                return new LatLng(lat, lng);
            }
        }
    }


    static public class LatLngEvaluator implements TypeEvaluator<LatLng> {
        @Override
        public LatLng evaluate(float fraction, LatLng startValue, LatLng endValue) {

            // straight-line interpolation between the two positions
            LatLngInterpolator interpolator = new LatLngInterpolator.Linear();
            return interpolator.interpolate(fraction, startValue, endValue);
        }
    }

    static public class RotationEvaluator implements TypeEvaluator<Float> {
        @Override
        public Float evaluate(float fraction, Float startValue, Float endValue) {
            float clockWise = calculateClockWiseAngle(startValue, endValue);
            float antiClockWise = calculateAntiClockWiseAngle(startValue, endValue);
            // Turns the shorter way, with a tie at 180 going anticlockwise, and truncates values
            // to whole degrees. From 350 to 10 at fraction 0.75, 350 + 15 = 365 wraps to 5; from
            // 10 to 350 at 0.75, 10 - 15 = -5 wraps to 355.
            if (clockWise < antiClockWise) {
                float value = (int) (startValue + fraction * clockWise);
                if (value > 360) {
                    value = value - 360;
                }
                return value;
            } else {
                float value = (int) (startValue - fraction * antiClockWise);
                if (value < 0) {
                    value = value + 360;
                }
                return value;
            }
        }
    }
}
