/*
 * A View that can draw an extra Layer both beneath and above its own content. The layer stays off
 * until getLayer() or setLayerEnabled(true) turns it on, and onLayout keeps it informed of each
 * layout pass. Subclasses customise setup through the two init hooks, which every constructor
 * calls in the same order after the View constructor.
 */
package com.evdelix.toolkit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.evdelix.toolkit.object.SC;

public class RoamView extends View
{
	// Constants
	private static final String TAG = "RoamView";

	// Variables
	private final Layer layer = new Layer();
	private boolean layerEnabled = false;

	// Constructor
	public RoamView(Context context) {
		super(context);
		init(context, null);
		init(context);
	}

	public RoamView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
		init(context);
	}

	public RoamView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
		init(context);
	}

	protected void init(Context context, AttributeSet attrs) {}
	protected void init(Context context) {}

	public int getBackgroundColor() {
		Drawable bg = getBackground();
		// Any background that is not a plain ColorDrawable, including no background at all,
		// reports 0.
		return bg instanceof ColorDrawable
			? ((ColorDrawable) bg).getColor()
			: 0;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		this.layer.onViewLayout();
	}

	/* Layers */

	public Layer getLayer() {
		// Fetching the layer enables it as a side effect. It also requests a redraw of this view
		// and, when SC.ast yields a non-null parent View, of that parent too.
		this.layerEnabled = true;
		invalidate();

		View parent = SC.ast(getParent(), View.class);
		if(parent != null) parent.invalidate();
		return this.layer;
	}

	public void setLayerEnabled(boolean layerEnabled) {
		this.layerEnabled = layerEnabled;
		invalidate();
	}

	@Override
	public void draw(Canvas canvas) {
		// Layer bottom
		if(this.layerEnabled) this.layer.onPreDraw(this, canvas);
		// onPreDraw runs before the view draws its background and content, and onPostDraw runs
		// after, so the layer can paint both under and over it.
		super.draw(canvas);
		if(this.layerEnabled) this.layer.onPostDraw(this, canvas);
	}
}
