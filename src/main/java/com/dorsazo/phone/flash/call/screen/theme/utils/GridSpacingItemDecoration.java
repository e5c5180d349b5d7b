/*
 * Spreads the spacing over each row's items by column: a view's left and right offsets come from
 * its column, so neighbouring items share the gaps between them, and with includeEdge the outer
 * sides and the first row's top also get the full spacing.
 */
package com.dorsazo.phone.flash.call.screen.theme.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even spacing around the items of a grid.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        int column = position % spanCount; // item column

        if (includeEdge) {
            // For spanCount 3 and spacing 30, columns 0, 1 and 2 get left 30, 20, 10 and right 10,
            // 20, 30, so every gap adds up to 30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            // For spanCount 3 and spacing 30, columns 0, 1 and 2 get left 0, 10, 20 and right 20,
            // 10, 0.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // From the second row on, both sides take the full spacing in place of the column
            // shares.
            if (position >= spanCount) {
                outRect.top = spacing; // item top
                outRect.right = spacing;
                outRect.left = spacing;
            }
        }
    }
}
