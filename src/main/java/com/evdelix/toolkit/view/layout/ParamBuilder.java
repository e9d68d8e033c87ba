package com.evdelix.toolkit.view.layout;

import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evdelix.toolkit.R;
import com.evdelix.toolkit.view.ViewHelper;

/**
 * <code>ParamBuilder</code>
 * <p>
 * This utility class provides a way to construct the LayoutParams of a dynamically constructed view using a fluent interface mechanism.
 */
public class ParamBuilder {

    /**
     * Use this constant as a size parameter to set a view to MATCH_PARENT width or height
     */
    public static final int MATCH   = ViewGroup.LayoutParams.MATCH_PARENT;

    private static final int NO_VALUE = -99999;

    private static final String TAG = "ParamBuilder";

    /**
     * Use this constant as a size parameter to set a view to WRAP_CONTENT width or height
     */
    public static final int WRAP    = ViewGroup.LayoutParams.WRAP_CONTENT;

    /**
     * Stores the last generated view ID
     */
    private static int      LAST_VIEW_ID = -1;

    /**
     * Starts at zero on every side, and applyTo always writes all four sides. Any padding the view
     * already had is replaced, with zero for each side not set here.
     */
    private Rect padding = new Rect(0, 0, 0, 0);
    /**
     * Held by reference, not copied. build returns this same object, and the extract methods wrap
     * the view's own params, so later builder calls change what the caller or the view already
     * holds.
     */
    private ViewGroup.LayoutParams layoutParams;

    /**
     * Reached only through the static factory and extract methods below; the given params are
     * stored as they are.
     */
    private ParamBuilder(ViewGroup.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    /**
     * <code>rel</code> - Creates a builder for {@code RelativeLayout.LayoutParams}
     */
    public static ParamBuilder rel() {
        // Every factory starts at MATCH by MATCH until a size method changes it.
        return new ParamBuilder(new RelativeLayout.LayoutParams(MATCH, MATCH));
    }

    /**
     * <code>abs</code> - Creates a builder for {@code AbsListView.LayoutParams}
     */
    public static ParamBuilder abs() {
        return new ParamBuilder(new AbsListView.LayoutParams(MATCH, MATCH));
    }

    /**
     * <code>lin</code> - Creates a builder for {@code LinearLayout.LayoutParams}
     */
    public static ParamBuilder lin() {
        return new ParamBuilder(new LinearLayout.LayoutParams(MATCH, MATCH));
    }

    /**
     * <code>def</code> - Creates a builder for {@code ViewGroup.LayoutParams}
     */
    public static ParamBuilder def() {
        return new ParamBuilder(new ViewGroup.LayoutParams(MATCH, MATCH));
    }

    /**
     * <code>frm</code> - Creates a builder for {@code FrameLayout.LayoutParams}
     */
    public static ParamBuilder frm() {
        return new ParamBuilder(new FrameLayout.LayoutParams(MATCH, MATCH));
    }

    /**
     * <code>mar</code> - Creates a builder for {@code ViewGroup.MarginLayoutParams}
     */
    public static ParamBuilder mar() {
        return new ParamBuilder(new ViewGroup.MarginLayoutParams(MATCH, MATCH));
    }

    /**
     * The view's existing params are used whatever their type; the RelativeLayout fallback is only
     * used when the view has none. If the existing params are of another type, the
     * RelativeLayout-only methods below leave them unchanged. The fallback is not attached to the
     * view until applyTo is called.
     */
    public static ParamBuilder extractRel(View view) {
        return new ParamBuilder(view.getLayoutParams() != null ? view.getLayoutParams() : new RelativeLayout.LayoutParams(MATCH, MATCH));
    }

    /**
     * As with extractRel, the AbsListView type only applies when the view has no params yet.
     */
    public static ParamBuilder extractAbs(View view) {
        return new ParamBuilder(view.getLayoutParams() != null ? view.getLayoutParams() : new AbsListView.LayoutParams(MATCH, MATCH));
    }

    public static ParamBuilder extractLin(View view) {
        return new ParamBuilder(view.getLayoutParams() != null ? view.getLayoutParams() : new LinearLayout.LayoutParams(MATCH, MATCH));
    }

    public static ParamBuilder extractDef(View view) {
        return new ParamBuilder(view.getLayoutParams() != null ? view.getLayoutParams() : new ViewGroup.LayoutParams(MATCH, MATCH));
    }

    public static ParamBuilder extractFrm(View view) {
        return new ParamBuilder(view.getLayoutParams() != null ? view.getLayoutParams() : new FrameLayout.LayoutParams(MATCH, MATCH));
    }

    public static ParamBuilder extractMar(View view) {
        return new ParamBuilder(view.getLayoutParams() != null ? view.getLayoutParams() : new ViewGroup.MarginLayoutParams(MATCH, MATCH));
    }

    /**
     * Only positive sizes go through ViewHelper.px; zero and negative values are stored unchanged.
     * This lets MATCH and WRAP reach the params as the platform's MATCH_PARENT (-1) and
     * WRAP_CONTENT (-2). For example, of(MATCH, 16) stores width -1 and height ViewHelper.px(16),
     * and of(0) stores 0 on both sides.
     */
    private ParamBuilder setSize(int width, int height) {
        int w = width > 0 ? ViewHelper.px(width) : width;
        int h = height > 0 ? ViewHelper.px(height) : height;
        layoutParams.width = w;
        layoutParams.height = h;
        return this;
    }

    /**
     * of - Creates width and height of size specified on sizeDP parameter (expressed in DP's). Converts DPs into PX.
     * <p>Examples:
     * <pre>{@code
     * // Creates a 16x16 constant ParamBuilder
     * ParamBuilder.lin().of(16)
     *
     * // Creates a 48x32 constant ParamBuilder
     * ParamBuilder.abs().of(48,32);
     *
     * // You can use MATCH or WRAP parameters to use their constant LayoutParams counterparts
     * ParamBuilder.rel().of(MATCH, 16).alignTopLeft()}</pre>
     *
     * @param sizeDP - The initial DP size for the layout params to build
     * @return The current <code>ParamBuilder</code> instance
     */
    public ParamBuilder of(int sizeDP) {
        // One value sets both sides, so of(16) gives ViewHelper.px(16) by ViewHelper.px(16), and
        // of(MATCH) fills both ways.
        return setSize(sizeDP, sizeDP);
    }

    /**
     * of - Creates width and height of size specified defined on widthDP, heightDP parameters (expressed in DP's). Converts DPs into PX.
     * <p>Examples:
     * <pre>{@code
     * // Creates a 16x16 constant ParamBuilder
     * ParamBuilder.lin().of(16)
     *
     * // Creates a 48x32 constant ParamBuilder
     * ParamBuilder.abs().of(48,32);
     *
     * // You can use MATCH or WRAP parameters to use their constant LayoutParams counterparts
     * ParamBuilder.rel().of(MATCH, 16).alignTopLeft()}</pre>
     *
     * @param widthDP   - The initial width for the current <code>ParamBuilder</code> instance
     * @param heightDP  - The initial height for the current <code>ParamBuilder</code> instance
     *
     * @return The current <code>ParamBuilder</code> instance
     */
    public ParamBuilder of(int widthDP, int heightDP) {
        return setSize(widthDP, heightDP);
    }

    /**
     * filled - Applies <code>MATCH_PARENT</code> tag to both height and width of ParamBuilder
     * @return The current <code>ParamBuilder</code> instance
     */
    public ParamBuilder filled() {
        return setSize(MATCH, MATCH);
    }

    /**
     * wrapped - Applies <code>WRAP_CONTENT</code> tag to both height and width of ParamBuilder
     * @return The current <code>ParamBuilder</code> instance
     */
    public ParamBuilder wrapped() {
        return setSize(WRAP, WRAP);
    }

    /**
     * fillWrapped - Applies <code>MATCH_PARENT</code> for width and <code>WRAP_CONTENT</code> for height of ParamBuilder
     * @return The current <code>ParamBuilder</code> instance
     */
    public ParamBuilder fillWrapped() {
        return setSize(MATCH, WRAP);
    }

    /**
     * wrapFilled - Applies <code>MATCH_PARENT</code> for height and <code>WRAP_CONTENT</code> for width of ParamBuilder
     * @return The current <code>ParamBuilder</code> instance
     */
    public ParamBuilder wrapFilled() {
        return setSize(WRAP, MATCH);
    }

    /**
     * fullWidth - Applies <code>MATCH_PARENT</code> for width  and initial <code>height</code> parameter for height of
     * ParamBuilder instance
     *
     * @param heightDP - Height of the ParamBuilder instance
     *
     * @return The current <code>ParamBuilder</code> instance
     */
    public ParamBuilder fullWidth(int heightDP) {
        return setSize(MATCH, heightDP);
    }

    /**
     * applyTo - Applies the current ParamBuilder LayoutParameters to the specified view.
     * <p>It also applies the padding values set on this builder
     *
     * @param view  - The view to receive this ParamBuilder's current LayoutParams values
     */
    public void applyTo(View view) {
        // Params are set before padding. The padding call then replaces all four sides of the
        // view's padding, as described on the padding field.
        view.setLayoutParams(layoutParams);
        view.setPadding(padding.left, padding.top, padding.right, padding.bottom);
    }

    /**
     * build - Directly returns the current ParamBuilder LayoutParameters
     *
     * @return The current ParamBuilder LayoutParameters
     */
    public ViewGroup.LayoutParams build() {
        // Returns the live object, not a copy, so a later call on this builder still changes it.
        return layoutParams;
    }

    /**
     * paddingLeft - Sets the left padding value for this ParamBuilder instance
     *
     * @param paddingDP - Desired padding for the left of the object (in DP)
     *
     * @return This ParamBuilder instance
     */
    public ParamBuilder paddingLeft(int paddingDP) {
        // Converted with ViewHelper.px when set. A later call for the same side replaces the
        // earlier value instead of adding to it.
        padding.left = ViewHelper.px(paddingDP);
        return this;
    }

    /**
     * paddingRight - Sets the right padding value for this ParamBuilder instance
     *
     * @param paddingDP - Desired padding for the right of the object (in DP)
     *
     * @return This ParamBuilder instance
     */
    public ParamBuilder paddingRight(int paddingDP) {
        padding.right = ViewHelper.px(paddingDP);
        return this;
    }

    /**
     * paddingTop - Sets the top padding value for this ParamBuilder instance
     *
     * @param paddingDP - Desired padding for the top of the object (in DP)
     *
     * @return This ParamBuilder instance
     */
    public ParamBuilder paddingTop(int paddingDP) {
        padding.top = ViewHelper.px(paddingDP);
        return this;
    }

    /**
     * paddingBottom - Sets the bottom padding value for this ParamBuilder instance
     *
     * @param paddingDP - Desired padding for the bottom of the object (in DP)
     *
     * @return This ParamBuilder instance
     */
    public ParamBuilder paddingBottom(int paddingDP) {
        padding.bottom = ViewHelper.px(paddingDP);
        return this;
    }

    /**
     * paddingY - Sets the top and bottom padding value for this ParamBuilder instance
     *
     * @param paddingDP - Desired padding for the top and bottom of the object (in DP)
     *
     * @return This ParamBuilder instance
     */
    public ParamBuilder paddingY(int paddingDP) {
        padding.top = padding.bottom = ViewHelper.px(paddingDP);
        return this;
    }

    /**
     * paddingX - Sets the left and right padding value for this ParamBuilder instance
     *
     * @param paddingDP - Desired padding for the left and right of the object (in DP)
     *
     * @return This ParamBuilder instance
     */
    public ParamBuilder paddingX(int paddingDP) {
        padding.left = padding.right = ViewHelper.px(paddingDP);
        return this;
    }

    /**
     * padding - Sets uniform padding value for top, right, bottom and left padding value for this ParamBuilder instance
     *
     * @param paddingDP - Desired padding for all sides of the object (in DP)
     *
     * @return This ParamBuilder instance
     */
    public ParamBuilder padding(int paddingDP) {
        // Overwrites any side set earlier by paddingLeft, paddingX and the like. Call the side
        // methods after this one to give a single side a different value.
        padding.top = padding.right = padding.bottom = padding.left = ViewHelper.px(paddingDP);
        return this;
    }

    /**
     * marginLeft - Sets the left margin value for the view(s) built by this ParamBuilder instance
     *
     * @param marginDP  - Desired margin for the left of the object (in DP)
     *
     * @return This ParamBuilder instance
     */
    public ParamBuilder marginLeft(int marginDP) {
        // Margins are written for any params that hold them: LinearLayout, RelativeLayout and
        // those made by mar() and frm(). For any other type, such as def() and abs(), this and the
        // other margin methods return without changing anything.
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams) layoutParams);
            params.leftMargin = ViewHelper.px(marginDP);
        } else if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = ((ViewGroup.MarginLayoutParams) layoutParams);
            params.leftMargin = ViewHelper.px(marginDP);
        }
        return this;
    }

    /**
     * marginRight - Sets the right margin value for the view(s) built by this ParamBuilder instance
     *
     * @param marginDP  - Desired margin for the right of the object (in DP)
     *
     * @return This ParamBuilder instance
     */
    public ParamBuilder marginRight(int marginDP) {
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams) layoutParams);
            params.rightMargin = ViewHelper.px(marginDP);
        } else if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = ((ViewGroup.MarginLayoutParams) layoutParams);
            params.rightMargin = ViewHelper.px(marginDP);
        }
        return this;

    }

    /**
     * marginTop - Sets the top margin value for the view(s) built by this ParamBuilder instance
     *
     * @param marginDP  - Desired margin for the top of the object (in DP)
     *
     * @return This ParamBuilder instance
     */
    public ParamBuilder marginTop(int marginDP) {
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams) layoutParams);
            params.topMargin = ViewHelper.px(marginDP);
        } else if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = ((ViewGroup.MarginLayoutParams) layoutParams);
            params.topMargin = ViewHelper.px(marginDP);
        }
        return this;
    }

    /**
     * marginBottom - Sets the bottom margin value for the view(s) built by this ParamBuilder instance
     *
     * @param marginDP  - Desired margin for the bottom of the object (in DP)
     *
     * @return This ParamBuilder instance
     */
    public ParamBuilder marginBottom(int marginDP) {
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams) layoutParams);
            params.bottomMargin = ViewHelper.px(marginDP);
        } else if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = ((ViewGroup.MarginLayoutParams) layoutParams);
            params.bottomMargin = ViewHelper.px(marginDP);
        }
        return this;
    }

    /**
     * marginY - Sets the top and bottom margin value for the view(s) built by this ParamBuilder instance
     *
     * @param marginDP  - Desired margin for the top and bottom of the object (in DP)
     *
     * @return This ParamBuilder instance
     */
    public ParamBuilder marginY(int marginDP) {
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams) layoutParams);
            params.bottomMargin = params.topMargin = ViewHelper.px(marginDP);
        } else if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = ((ViewGroup.MarginLayoutParams) layoutParams);
            params.bottomMargin = params.topMargin = ViewHelper.px(marginDP);
        }
        return this;
    }

    /**
     * marginX - Sets the left and right margin value for the view(s) built by this ParamBuilder instance
     *
     * @param marginDP  - Desired margin for the left and right of the object (in DP)
     *
     * @return This ParamBuilder instance
     */
    public ParamBuilder marginX(int marginDP) {
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams) layoutParams);
            params.leftMargin = params.rightMargin = ViewHelper.px(marginDP);
        } else if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = ((ViewGroup.MarginLayoutParams) layoutParams);
            params.leftMargin = params.rightMargin = ViewHelper.px(marginDP);
        }
        return this;
    }

    /**
     * margin - Sets the uniform (left, right, top and bottom) margin value for the view(s) built by this ParamBuilder instance
     *
     * @param marginDP  - Desired left, right, top and bottom margin (in DP)
     *
     * @return This ParamBuilder instance
     */
    public ParamBuilder margin(int marginDP) {
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams) layoutParams);
            int margin = ViewHelper.px(marginDP);
            // One conversion is shared by all four sides, replacing whatever earlier margin calls
            // set. Call the side methods after this one to override a single side.
            params.bottomMargin = params.topMargin = params.rightMargin = params.leftMargin = margin;
        } else if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = ((ViewGroup.MarginLayoutParams) layoutParams);
            int margin = ViewHelper.px(marginDP);
            params.bottomMargin = params.topMargin = params.rightMargin = params.leftMargin = margin;
        }
        return this;
    }

    public ParamBuilder alignTop() {
        // Rules are added and never cleared, so alignTop followed by alignBottom keeps both rules.
        // Non-RelativeLayout params are left unchanged.
        if (this.layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        }
        return this;
    }

    public ParamBuilder alignTopRight() {
        if (this.layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        }
        return this;
    }

    public ParamBuilder alignRight() {
        if (this.layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        }
        return this;
    }

    public ParamBuilder alignBottomRight() {
        if (this.layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        }
        return this;
    }

    public ParamBuilder alignBottom() {
        if (this.layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        }
        return this;
    }

    public ParamBuilder alignBottomLeft() {
        if (this.layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        }
        return this;
    }

    public ParamBuilder alignLeft() {
        if (this.layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        }
        return this;
    }

    public ParamBuilder alignTopLeft() {
        if (this.layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        }
        return this;
    }

    /**
     * The id is used as given. RelativeLayout matches it against the ids of sibling views when it
     * lays out, so the anchor view must carry this id within the same parent.
     */
    public ParamBuilder alignTopWith(int id) {
        if (this.layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_TOP, id);
        }
        return this;
    }

    public ParamBuilder alignTopRightWith(int id) {
        if (this.layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_TOP, id);
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_RIGHT, id);
        }
        return this;
    }

    public ParamBuilder alignRightWith(int id) {
        if (this.layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_RIGHT, id);
        }
        return this;
    }

    public ParamBuilder alignBottomRightWith(int id) {
        if (this.layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_RIGHT, id);
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_BOTTOM, id);
        }
        return this;
    }

    public ParamBuilder alignBottomWith(int id) {
        if (this.layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_BOTTOM, id);
        }
        return this;
    }

    public ParamBuilder alignBottomLeftWith(int id) {
        if (this.layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_LEFT, id);
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_BOTTOM, id);
        }
        return this;
    }

    public ParamBuilder alignLeftWith(int id) {
        if (this.layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_LEFT, id);
        }
        return this;
    }

    public ParamBuilder alignTopLeftWith(int id) {
        if (this.layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_LEFT, id);
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_TOP, id);
        }
        return this;
    }

    public ParamBuilder alignTopWith(View view) {
        // The id is read, and assigned to the anchor view if needed, before the type check. The
        // anchor can therefore receive a generated id even when these params are not
        // RelativeLayout params.
        int id = getViewId(view);
        if (this.layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_TOP, id);
        }
        return this;
    }

    public ParamBuilder alignTopRightWith(View view) {
        int id = getViewId(view);
        if (this.layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_TOP, id);
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_RIGHT, id);
        }
        return this;
    }

    public ParamBuilder alignRightWith(View view) {
        int id = getViewId(view);
        if (this.layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_RIGHT, id);
        }
        return this;
    }

    public ParamBuilder alignBottomRightWith(View view) {
        int id = getViewId(view);
        if (this.layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_RIGHT, id);
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_BOTTOM, id);
        }
        return this;
    }

    public ParamBuilder alignBottomWith(View view) {
        int id = getViewId(view);
        if (this.layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_BOTTOM, id);
        }
        return this;
    }

    public ParamBuilder alignBottomLeftWith(View view) {
        int id = getViewId(view);
        if (this.layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_LEFT, id);
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_BOTTOM, id);
        }
        return this;
    }

    public ParamBuilder alignLeftWith(View view) {
        int id = getViewId(view);
        if (this.layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_LEFT, id);
        }
        return this;
    }

    public ParamBuilder alignTopLeftWith(View view) {
        int id = getViewId(view);
        if (this.layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_LEFT, id);
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_TOP, id);
        }
        return this;
    }

    /**
     * Width is set to 0 so that the weight alone decides the width in a horizontal LinearLayout. A
     * later size call overwrites the 0, so set the size first and the weight last. heightWeight
     * writes the same weight field, so whichever of the two is called last wins.
     */
    public ParamBuilder widthWeight(float weight) {
        if (this.layoutParams instanceof LinearLayout.LayoutParams) {
            layoutParams.width = 0;
            ((LinearLayout.LayoutParams) layoutParams).weight =weight;
        }
        return this;
    }


    /**
     * Height is set to 0 for a vertical LinearLayout. The shared weight field and the call order
     * from widthWeight apply here too.
     */
    public ParamBuilder heightWeight(float weight) {
        if (this.layoutParams instanceof LinearLayout.LayoutParams) {
            layoutParams.height = 0;
            ((LinearLayout.LayoutParams) layoutParams).weight =weight;
        }
        return this;
    }

    /**
     * Position rules add to any alignment rules already present, including rules on params taken
     * from an existing view.
     */
    public ParamBuilder above(int id) {
        if (this.layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ABOVE, id);
        }
        return this;
    }

    public ParamBuilder below(int id) {
        if (this.layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.BELOW, id);
        }
        return this;
    }

    public ParamBuilder leftOf(int id) {
        if (this.layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.LEFT_OF, id);
        }
        return this;
    }

    public ParamBuilder rightOf(int id) {
        if (this.layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.RIGHT_OF, id);
        }
        return this;
    }

    public ParamBuilder above(View view) {
        int id = getViewId(view);
        if (this.layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ABOVE, id);
        }
        return this;
    }

    public ParamBuilder below(View view) {
        int id = getViewId(view);
        if (this.layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.BELOW, id);
        }
        return this;
    }

    public ParamBuilder leftOf(View view) {
        int id = getViewId(view);
        if (this.layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.LEFT_OF, id);
        }
        return this;
    }

    public ParamBuilder rightOf(View view) {
        int id = getViewId(view);
        if (this.layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.RIGHT_OF, id);
        }
        return this;
    }

    /**
     * For LinearLayout params, gravity is replaced rather than combined, so center,
     * centerHorizontal and centerVertical each undo the one before. For RelativeLayout params the
     * rules add up. Other param types are left unchanged.
     */
    public ParamBuilder center() {
        if (this.layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        } else if (this.layoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER;
        }
        return this;
    }

    public ParamBuilder centerHorizontal() {
        if (this.layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        } else if (this.layoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER_HORIZONTAL;
        }
        return this;
    }

    public ParamBuilder centerVertical() {
        if (this.layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        } else if (this.layoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER_VERTICAL;
        }
        return this;
    }

    /**
     * A null view yields -1 and nothing is assigned. A view whose id is -1 (View.NO_ID) gets a
     * generated id written onto it, so the id the rule refers to is the one the view carries
     * afterwards.
     */
    private static int getViewId(View view) {
        int id;
        if (view == null) {
            id = View.NO_ID;
        } else {
            id = view.getId();
            if (id == View.NO_ID) {
                //Generate a new view id (since is none yet set on that view)
                id = generateViewID();
                view.setId(id);
            }
        }
        return id;
    }

    /**
     * Static counter shared by every builder and updated without synchronization. Any value
     * outside code_view1 to code_view9 resets it to code_view1. Once that range is used up, the
     * platform's View.generateViewId gives each further view an id of its own; before API 17,
     * which lacks it, the ids cycle through the range and are handed out again. The counter
     * starts at -1, so the first call gives 0, which resets to code_view1.
     */
    private static int generateViewID() {
        if (LAST_VIEW_ID == R.id.code_view9 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return View.generateViewId();
        }
        LAST_VIEW_ID++;
        if (LAST_VIEW_ID < R.id.code_view1 || LAST_VIEW_ID > R.id.code_view9) {
            LAST_VIEW_ID = R.id.code_view1;
        }
        return LAST_VIEW_ID;
    }
}
