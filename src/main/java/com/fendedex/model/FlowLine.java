/*
 * Collects views into one line of a flow layout. It tracks where the line ends along the flow
 * direction and how thick it is across it. addView advances lineEnd by each view's spacing and
 * length, and widens the cross size. fitsInLine tests a view's measured width or height against
 * maxLength, depending on orientation. setLineStart moves the whole line while keeping its length,
 * and the two offsets only ever accumulate.
 */
package com.fendedex.model;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

final class FlowLine {
    /**
     * Largest crossMargin plus thickness among the added views, unless setLineCrossSize overrides
     * it.
     */
    private int lineCrossSize;
    private final LayoutConfiguration layoutConfig;
    private int lineEnd;
    private int lineStart;
    private int maxCrossMargin;
    private final int maxLength;
    private final List<View> views = new ArrayList<View>();
    public FlowLine(int maxLength, LayoutConfiguration layoutConfig) {
        this.horizontalOffset = 0;
        this.verticalOffset = 0;
        this.maxCrossMargin = 0;
        this.maxLength = maxLength;
        this.layoutConfig = layoutConfig;
    }

    public final void addView(View view) {
        addView(views.size(), view);
    }

    /**
     * The index only changes the order in views; lineEnd always grows by spacing then length. For
     * example, lineEnd 40, spacing 5 and length 30 give viewStart 45 and lineEnd 75.
     */
    public final void addView(int index, View view) {
        FlowLayout.LayoutParams layoutParams = (FlowLayout.LayoutParams) view.getLayoutParams();
        views.add(index, view);
        int viewStart = lineEnd + layoutParams.getSpacing();
        lineEnd = viewStart + layoutParams.getLength();
        lineCrossSize = Math.max(lineCrossSize, layoutParams.getCrossMargin() + layoutParams.getThickness());
        maxCrossMargin = Math.max(maxCrossMargin, layoutParams.getCrossMargin());
    }

    public final boolean fitsInLine(View view) {
        boolean horizontal;
        int viewSize;
        // Orientation 0 measures width; any other value measures height.
        if (layoutConfig.getOrientation() == 0) {
            horizontal = true;
        } else {
            horizontal = false;
        }
        if (horizontal) {
            viewSize = view.getMeasuredWidth();
        } else {
            viewSize = view.getMeasuredHeight();
        }
        return lineEnd + viewSize <= maxLength;
    }

    public final int getHorizontalOffset() {
        return horizontalOffset;
    }

    public final int getLineCrossSize() {
        return lineCrossSize;
    }

    public final int getLineStart() {
        return lineStart;
    }

    public final int getVerticalOffset() {
        return verticalOffset;
    }

    public final List<View> getViews() {
        return views;
    }

    /**
     * Keeps the gap between cross size and max cross margin fixed. For example, 30 and 10 give a
     * gap of 20, so setting 50 makes maxCrossMargin 30.
     */
    public final void setLineCrossSize(int lineCrossSize) {
        int diff = this.lineCrossSize - maxCrossMargin;
        this.lineCrossSize = lineCrossSize;
        this.maxCrossMargin = lineCrossSize - diff;
    }

    /**
     * Shifts both ends by the same amount. For example, start 0 and end 100, moved to 20, give end
     * 120.
     */
    public final void setLineStart(int lineStart) {
        int length = lineEnd - this.lineStart;
        this.lineStart = lineStart;
        lineEnd = this.lineStart + length;
    }

    public final void addHorizontalOffset(int horizontalOffset) {
        this.horizontalOffset += horizontalOffset;
    }

    public final void addVerticalOffset(int verticalOffset) {
        this.verticalOffset = this.verticalOffset + verticalOffset;
    }

    private int horizontalOffset, verticalOffset;

}
