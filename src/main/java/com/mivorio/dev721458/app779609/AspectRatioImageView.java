/*
 * Sizes an image view so its drawable keeps its intrinsic proportions, optionally capped by a
 * fraction of an ancestor's size. The constructor reads the mode bits, the ancestor id and two
 * ratios once from XML attributes into final fields. onMeasure first shrinks the available content
 * box using that ancestor, then derives exact measure specs from the drawable's intrinsic size and
 * hands them to ImageView's own measurement.
 */
package com.mivorio.dev721458.app779609;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView
{
    /**
     * Set from bit 0x1 of aspectMode; when heightAspect is also set, both dimensions are scaled
     * together to fit the box.
     */
    private final boolean widthAspect;
    /**
     * Set from bit 0x2 of aspectMode, so a mode value of 3 turns on both flags.
     */
    private final boolean heightAspect;
    /**
     * Id of an ancestor whose size caps this view; View.NO_ID skips the ancestor lookup entirely.
     */
    private final int parentViewId;
    /**
     * Fractions of the ancestor's width and height, both defaulting to 1.0; when both are 1.0 the
     * ancestor is not consulted.
     */
    private final double widthRatio;
    private final double heightRatio;

    public AspectRatioImageView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);
        widthAspect = (a.getInt(R.styleable.AspectRatioImageView_aspectMode, 0) & 0x1) == 0x1;
        heightAspect = (a.getInt(R.styleable.AspectRatioImageView_aspectMode, 0) & 0x2) == 0x2;
        parentViewId = a.getResourceId(R.styleable.AspectRatioImageView_parentViewId, View.NO_ID);
        widthRatio = a.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.0f);
        heightRatio = a.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.0f);
        // Recycled right after reading, because TypedArray instances are pooled and must not be
        // used afterwards.
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        final int horizontalPadding = getPaddingLeft() + getPaddingRight();
        final int verticalPadding = getPaddingTop() + getPaddingBottom();
        // Content box: the spec size minus padding, which is added back when the final specs are
        // built.
        final int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - horizontalPadding;
        final int maxHeight = MeasureSpec.getSize(heightMeasureSpec) - verticalPadding;

        double newWidth = maxWidth;
        double newHeight = maxHeight;

        if (parentViewId != View.NO_ID && (widthRatio != 1.0 || heightRatio != 1.0))
        {
            ViewParent parent = getParent();

            // Walks up the hierarchy; the first ancestor with a matching id ends the walk, even
            // when it has no layout params.
            while (parent != null)
            {
                View parentView = (View) parent;

                if (parentView.getId() == parentViewId)
                {
                    ViewGroup.LayoutParams params = parentView.getLayoutParams();

                    if (params != null)
                    {
                        // A positive layout width is a fixed pixel size; MATCH_PARENT and
                        // WRAP_CONTENT are negative and fall back to the last measured width.
                        // Example: width 1000, ratio 0.5, padding 20 gives 480.
                        double width = params.width > 0 ? params.width : parentView.getMeasuredWidth();
                        double height;

                        width *= widthRatio;
                        width -= horizontalPadding;

                        if (params.height > 0)
                        {
                            height = params.height * heightRatio;
                            height -= verticalPadding;
                        }
                        else
                        {
                            height = parentView.getMeasuredHeight() * heightRatio;
                            height -= verticalPadding;
                        }

                        // The ancestor only ever shrinks the box: its value replaces the spec size
                        // only when positive and smaller.
                        if (width > 0 && maxWidth > width)
                        {
                            newWidth = width;
                        }

                        if (height > 0 && maxHeight > height)
                        {
                            newHeight = height;
                        }
                    }

                    break;
                }

                parent = parentView.getParent();
            }
        }

        Drawable drawable = getDrawable();

        if (drawable != null)
        {
            if (widthAspect && heightAspect)
            {
                double intrinsicWidth = drawable.getIntrinsicWidth();
                double intrinsicHeight = drawable.getIntrinsicHeight();

                // Without a usable intrinsic size, such as the -1 a color drawable reports, plain
                // ImageView measurement is used.
                if (intrinsicWidth <= 0 || intrinsicHeight <= 0)
                {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    return;
                }

                double widthScale = newWidth / intrinsicWidth;
                double heightScale = newHeight / intrinsicHeight;
                double scale;

                // Absolute values cover negative box sizes, which occur when padding exceeds the
                // spec size.
                if (widthScale < 0)
                {
                    widthScale = -widthScale;
                }

                if (heightScale < 0)
                {
                    heightScale = -heightScale;
                }

                // The smaller scale makes the drawable fit inside the box. Example: box 400x300
                // and drawable 200x100 give scales 2 and 3, so 2, for 400x200 plus padding.
                scale = Math.min(widthScale, heightScale);

                // Adding 0.5 before truncation rounds the positive result to the nearest pixel.
                final int newWidthSize = (int) (intrinsicWidth * scale + 0.5) + horizontalPadding;
                final int newHeightSize = (int) (intrinsicHeight * scale + 0.5) + verticalPadding;

                super.onMeasure(MeasureSpec.makeMeasureSpec(newWidthSize, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(newHeightSize, MeasureSpec.EXACTLY));
                return;
            }
            else if (widthAspect)
            {
                double intrinsicWidth = drawable.getIntrinsicWidth();

                // Width keeps the incoming spec; height is the box width times the drawable's
                // height-to-width ratio. Example: box width 300 and drawable 600x400 give 200 plus
                // vertical padding.
                if (intrinsicWidth > 0)
                {
                    super.onMeasure(widthMeasureSpec,
                            MeasureSpec.makeMeasureSpec(
                                    (int) (newWidth * drawable.getIntrinsicHeight() / intrinsicWidth + 0.5) + verticalPadding,
                                    MeasureSpec.EXACTLY));
                    return;
                }
            }
            else if (heightAspect)
            {
                double intrinsicHeight = drawable.getIntrinsicHeight();

                // Mirror of the width case: height keeps its spec and width is the box height
                // times the width-to-height ratio.
                if (intrinsicHeight > 0)
                {
                    super.onMeasure(
                            MeasureSpec.makeMeasureSpec(
                                    (int) (newHeight * drawable.getIntrinsicWidth() / intrinsicHeight + 0.5) + horizontalPadding,
                                    MeasureSpec.EXACTLY),
                            heightMeasureSpec);
                    return;
                }
            }
        }

        // Reached when there is no drawable, no mode bit, or a zero intrinsic size in single-axis
        // mode.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
