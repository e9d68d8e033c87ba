package com.evdelix.toolkit.math;

import com.evdelix.toolkit.view.ViewHelper;

/**
 * A class to create a simple formula to plot any x to y,
 * hard limits can be set to limit the range between
 * 2 points.
 */
public class Plot
{
	// Tag for logging
	@SuppressWarnings("unused")
	private final static String TAG = "Plot";

	// Graph vars: <p>
	// m & c  - y = mx + C <p>
	// upper & lower limit - y value <p>
	private float gradient = 0.f, offset = 0.f;
	/**
	 * Defaults span the whole float range, so point() never clamps until setLimits() is called.
	 */
	private float upperLimit = Float.MAX_VALUE, lowerLimit = -Float.MAX_VALUE;

	/**
	 * Construct an empty plot object.
	 */
	public Plot()
	{
	}

	/**
	 * Construct a plot object, from 2 points.
	 * @param x1 - x value of first point
	 * @param y1 - y value of first point
	 * @param x2 - x value of second point
	 * @param y2 - y value of second point
	 * @param limits - true to set limits to the 2 points
	 */
	public Plot(float x1, float y1, float x2, float y2, boolean limits)
	{
		setPlot(x1, y1, x2, y2, limits);
	}

	/**
	 * Construct a plot object, from 2 points.
	 * @param x1 - x value of first point
	 * @param y1 - y value of first point
	 * @param x2 - x value of second point
	 * @param y2 - y value of second point
	 */
	public Plot(float x1, float y1, float x2, float y2)
	{
		this(x1, y1, x2, y2, false);
	}

	/**
	 * Construct a plot object, from (0, y1) and (1, y2).
	 * @param y1 - y value of first point
	 * @param y2 - y value of second point
	 * @param limits - true to set limits to the 2 points
	 */
	public Plot(float y1, float y2, boolean limits)
	{
		// With x fixed at 0 and 1, point(t) gives y1 at t=0 and y2 at t=1, like RoamMath.lerp.
		this(0, y1, 1.0f, y2, limits);
	}

	/**
	 * Construct a plot object, from (0, y1) and (1, y2).
	 * @param y1 - y value of first point
	 * @param y2 - y value of second point
	 */
	public Plot(float y1, float y2)
	{
		this(y1, y2, false);
	}

	/**
	 * Create the plot function.
	 * @param x1 - x value of first point
	 * @param y1 - y value of first point
	 * @param x2 - x value of second point
	 * @param y2 - y value of second point
	 * @param limits - true to set limits to the 2 points
	 */
	public void setPlot(float x1, float y1, float x2, float y2, boolean limits)
	{
		float dx = x2 - x1;
		float dy = y2 - y1;

		// This is float division, so equal x values give an infinite or NaN gradient rather than
		// an exception.
		gradient = dy / dx;
		// Intercept from the second point, c = y2 - m*x2. For (0,10) and (2,20): m = 5, c = 20 -
		// 10 = 10.
		offset = y2 - gradient * x2;

		// When false, limits set earlier are kept as they were.
		if(limits)
		{
			// Max and min make the limits hold whichever point is higher, since setLimits() takes
			// the upper limit first.
			setLimits(Math.max(y1, y2), Math.min(y1, y2));
		}
	}

	/**
	 * Create the plot function.
	 * @param x1 - x value of first point
	 * @param y1 - y value of first point
	 * @param x2 - x value of second point
	 * @param y2 - y value of second point
	 */
	public void setPlot(float x1, float y1, float x2, float y2)
	{
		setPlot(x1, y1, x2, y2, false);
	}

	/**
	 * Set the limits of the plot.
	 * @param upper - max allowed y value of plot
	 * @param lower - min allowed y value of plot
	 * @return Plot object, to make non-static and chaining methods.
	 */
	public Plot setLimits(float upper, float lower)
	{
		upperLimit = upper;
		lowerLimit = lower;

		return this;
	}

	/**
	 * Get the y output for a specific x input.
	 * @param x - the x value of the point
	 * @return the y output of the plot.
	 */
	public float point(float x)
	{
		float y = gradient * x + offset;

		// Upper is tested before lower, so if upper is below lower the result is always
		// lowerLimit.
		if(y > upperLimit)
			y = upperLimit;

		if(y < lowerLimit)
			y = lowerLimit;

		return y;
	}

	/**
	 * Convert the plot from DPs to screen px.
	 * @return Plot object, to make non-static and chaining methods.
	 */
	public Plot convertToPX()
	{
		// Only gradient and offset pass through ViewHelper.px. The limits keep their values, and
		// calling this twice converts twice.
		gradient = ViewHelper.px(gradient);
		offset = ViewHelper.px(offset);

		return this;
	}
}
