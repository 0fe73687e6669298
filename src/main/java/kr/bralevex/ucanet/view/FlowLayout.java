/*
 * onMeasure and onLayout run the same line-breaking walk over the visible children: measure finds
 * how wide and tall the content is, and layout places each child where that walk puts it. A child
 * starts a new line when it would pass the available width, unless it is first on its line. Params
 * from XML or another parent are replaced by zero-spacing wrap-content params.
 */
package kr.bralevex.ucanet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewGroup that lays its children out left to right and wraps to a new line when the next child
 * does not fit. Each child's FlowLayout.LayoutParams carries the gap after it and below its line.
 */
public class FlowLayout extends ViewGroup {

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public final int horizontal_spacing;
        public final int vertical_spacing;

        public LayoutParams(int horizontal_spacing, int vertical_spacing) {
            super(WRAP_CONTENT, WRAP_CONTENT);
            this.horizontal_spacing = horizontal_spacing;
            this.vertical_spacing = vertical_spacing;
        }
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Content width available for a line; in UNSPECIFIED mode there is no limit, so every
        // child stays on one line.
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = Integer.MAX_VALUE;
        }
        // Children get an unspecified height, so each takes the height it asks for.
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        int x = 0;
        int y = 0;
        int lineHeight = 0;
        int maxWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;

            measureChild(child, widthMeasureSpec, childHeightSpec);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            // x > 0 keeps a child wider than the whole width on its own line instead of breaking
            // before it. Example: width 100, children 60 and 50 with spacing 10: the second would
            // end at 120, so it starts a new line at x 0.
            if (x > 0 && x + childWidth > width) {
                x = 0;
                y += lineHeight;
                lineHeight = 0;
            }
            // Taken before the spacing is added, so the trailing gap of a line's last child is not
            // counted in the width.
            maxWidth = Math.max(maxWidth, x + childWidth);
            // A line is as tall as its tallest child plus that child's vertical gap; the last
            // line's gap is counted in the height too.
            lineHeight = Math.max(lineHeight, childHeight + lp.vertical_spacing);
            x += childWidth + lp.horizontal_spacing;
        }

        setMeasuredDimension(
                resolveSize(maxWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(y + lineHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Right limit in this view's own coordinates, which is why only the right padding is
        // subtracted while x starts at getPaddingLeft().
        int width = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;

            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            // Mirrors onMeasure's break rule, shifted by the left padding.
            if (x > getPaddingLeft() && x + childWidth > width) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            child.layout(x, y, x + childWidth, y + childHeight);
            lineHeight = Math.max(lineHeight, childHeight + lp.vertical_spacing);
            x += childWidth + lp.horizontal_spacing;
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Returning false for foreign params makes ViewGroup convert them through
        // generateLayoutParams(ViewGroup.LayoutParams) when a child is added.
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(0, 0);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Converted params drop any size and spacing the child had and fall back to wrap content
        // with zero gaps.
        return new LayoutParams(0, 0);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(0, 0);
    }
}
