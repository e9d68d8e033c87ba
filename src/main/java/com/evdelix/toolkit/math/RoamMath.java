/*
 * Static math helpers: interpolation curves, sign and tolerance tests, averages, maximum search,
 * clamping and random integers. No method keeps state between calls; the class shares only its
 * constants, and the private constructor blocks instances.
 */
package com.evdelix.toolkit.math;

import android.graphics.Matrix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoamMath
{
	@SuppressWarnings("unused")
	private final static String TAG = "RoamMath";
	
	public final static float FPI = (float)Math.PI;

	public final static Matrix MAT_IDENTITY = new Matrix();
	
	private RoamMath()
	{
	}
	
	// Fast approximate inverse square root, using the float's bit pattern
	public static float invSqrt(float x)
	{
		float halfx = 0.5f * x;
		float y = x;
		int i = Float.floatToRawIntBits(y);
		i = 0x5f3759df - (i >> 1);
		y = Float.intBitsToFloat(i);
		// One Newton-Raphson step sharpens the bit-level estimate; the result is still an
		// approximation.
		y = y * (1.5f - (halfx * y * y));
		return y;
	}
	
	public static float lerp(float a, float b, float t)
	{
		return a + (b - a) * t;
	}
	
	public static float smoothStep(float a, float b, float t)
	{
		// Feeding t cubed to lerp starts slow and speeds up: t=0.5 gives 0.125 of the way from a
		// to b.
		return lerp(a, b, t * t * t);
	}
	
	public static float derp(float a, float b, float t)
	{
		return derp(a, b, t, 1f);
	}
	
	public static float derp(float a, float b, float t, float power)
	{
		// Eases out: with power 1, t=0.5 gives 1-0.25=0.75 of the way, and a larger power nears b
		// sooner.
		float mod = (float)(1 - Math.pow(1 - t, 2f * power));
		return lerp(a, b, mod);
	}

	public static boolean isSameSign(float a, float b)
	{
		// A zero only matches another zero, since a product with zero is never above 0.
		return a==b || a*b > 0;
	}

	public static double meanAverage(double[] m)
	{
		double sum = 0d;
		
	    for (int i = 0; i<m.length; i++) {
	        sum += m[i];
	    }	    
	    // An empty array gives 0/0, which is NaN.
	    return sum / (double)m.length;
	}

	/**
	 * Expects m sorted; {1,3,5,7} has middle=2 and returns (3+5)/2=4.
	 */
	public static double medianAverageSorted(double[] m)
	{
		int middle = m.length/2;
		
		if(m.length % 2 == 1)
		{
			return m[middle];
		}
		else
		{
			return (m[middle-1] + m[middle]) / 2.0d;
		}
	}

	public static List<Integer> modeAverage(int[] a)
	{
	    List<Integer> modes = new ArrayList<Integer>();

	    Map<Integer,Integer> countMap = new HashMap<Integer,Integer>();
	    
	    int max = -1;
	    
	    for(int n : a) 
	    {

	        // max ends as the highest count, so every value tied at that count is returned.
	        int count = countMap.containsKey(n)?countMap.get(n)+1:1;
	        countMap.put(n,count);
	        if(count>max)
	        {
	            max = count;
	        }
	    }	    
	    // The modes come back in HashMap iteration order, not input order.
	    for(Map.Entry<Integer,Integer> tuple : countMap.entrySet()) 
	    {
	        if(tuple.getValue()==max)
	        {
	            modes.add(tuple.getKey());
	        }
	    }	    
	    return modes;
	}
	
	public static int highestValue(Integer[] a)
	{
		// Seeding with the first element lets all-negative input work; an empty array returns 0.
		int winner = a.length > 0 ? a[0] : 0;
		for(int curVal : a)
		{
			if(curVal > winner)
			{
				winner = curVal;
			}
		}
		return winner;		
	}
	
	public static int highestValue(int[] a)
	{
		int winner = a.length > 0 ? a[0] : 0;
		for(int curVal : a)
		{
			if(curVal > winner)
			{
				winner = curVal;
			}
		}
		return winner;		
	}
	
	public static int highestValue(List<Integer> a)
	{
		int winner = a.isEmpty() ? 0 : a.get(0);
		for(int curVal : a)
		{
			if(curVal > winner)
			{
				winner = curVal;
			}
		}
		return winner;
	}

	public static int clamp(int val, int min, int max)
	{
		return val < min ? min : val > max ? max : val;
	}
	
	public static float clamp(float val, float min, float max)
	{
		return val < min ? min : val > max ? max : val;
	}
	
	public static boolean isApprox(float number, float compare)
	{
		// The default tolerance is a whole 1 and inclusive, so 2.0 and 2.9 match.
		return isApprox(number, compare, 1f);
	}
	
	public static boolean isApprox(float number, float compare, float tollerance)
	{
		return Math.abs(number - compare) <= tollerance;
	}
	
	public static int randomInt()
	{
		return (int)(Math.random() * Integer.MAX_VALUE);
	}
	
	public static int randomInt(int max)
	{
		return (int)(Math.random() * max);
	}
	
	public static int randomInt(int min, int max)
	{
		// For min < max the result lies in [min, max), since Math.random() stays below 1.
		return (int)(Math.random() * (max - min)) + min;
	}
}
