/*
 * Measures and positions children in one pass: onMeasure sizes each child against its cell width
 * and stores its offset, top and measured size in its LayoutParams. onLayout then places each
 * child at those stored values. The width is split into cellsize equal columns, and rows stack
 * downward. Each row is as tall as its tallest child plus that child's vertical margins.
 */
package com.fendedex.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in rows of setCellsize(n) equal cells, one child centred in each cell. A
 * child whose width is MATCH_PARENT takes a whole row of its own.
 */
class FlowLayout extends ViewGroup {
	private int cellsize = 1;

	FlowLayout(Context context) {
		super(context);
	}

	void setCellsize(int cellsize) {
		// Values below 1 become 1, which keeps onMeasure from dividing by zero.
		this.cellsize = Math.max(1, cellsize);
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Without a width limit the screen width is used, so cells never get a zero width.
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? getResources().getDisplayMetrics().widthPixels : MeasureSpec.getSize(widthMeasureSpec);
		// Integer division: a width of 1000 px with 20 px padding on each side and 3 cells gives
		// 320 px per cell.
		int cell = (width - getPaddingLeft() - getPaddingRight()) / cellsize;
		int column = 0;
		int top = getPaddingTop();
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int span = lp.width == LayoutParams.MATCH_PARENT ? cellsize : 1;
			// A child that no longer fits wraps to a new row; with 3 cells the fourth single child
			// starts row two, and a full-span child always opens its own row unless it is first.
			if (column + span > cellsize) {
				top += rowHeight;
				column = 0;
				rowHeight = 0;
			}
			// The cell width is passed as an EXACTLY spec, so wrap_content children are capped at
			// their cell while the height is left unconstrained.
			child.measure(
					getChildMeasureSpec(MeasureSpec.makeMeasureSpec(cell * span, MeasureSpec.EXACTLY),
							lp.leftMargin + lp.rightMargin, lp.width),
					getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
							lp.topMargin + lp.bottomMargin, lp.height));
			lp.length = child.getMeasuredWidth();
			lp.thickness = child.getMeasuredHeight();
			// Centres the child in its span; in a 320 px cell a 200 px child without margins
			// starts 60 px in.
			lp.spacing = getPaddingLeft() + column * cell + lp.leftMargin
					+ (cell * span - lp.leftMargin - lp.rightMargin - child.getMeasuredWidth()) / 2;
			lp.top = top + lp.topMargin;
			rowHeight = Math.max(rowHeight, lp.getCrossMargin() + lp.getThickness());
			column += span;
		}
		// The height is the last row's top plus its height and the bottom padding, limited by the
		// parent's spec.
		setMeasuredDimension(width, resolveSize(top + rowHeight + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				// Uses the offsets stored during measuring, which are relative to this view, so l
				// and t are not needed.
				child.layout(lp.spacing, lp.top, lp.spacing + lp.getLength(), lp.top + lp.getThickness());
			}
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		// Margins are kept when the source params have them; otherwise only the width and height
		// carry over.
		return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p.width, p.height);
	}

	/**
	 * A child's place in its row, set when the layout is measured: its offset along the row
	 * (spacing), its size along the row (length) and across it (thickness).
	 */
	static class LayoutParams extends MarginLayoutParams {
		private int spacing;
		private int top;
		private int length;
		private int thickness;

		LayoutParams(int width, int height) {
			super(width, height);
		}

		LayoutParams(MarginLayoutParams source) {
			super(source);
		}

		int getSpacing() {
			return spacing;
		}

		int getLength() {
			return length;
		}

		int getThickness() {
			return thickness;
		}

		int getCrossMargin() {
			return topMargin + bottomMargin;
		}
	}
}
