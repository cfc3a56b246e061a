/*
 * An ItemDecoration that sets each cell's offsets from its adapter position alone, with the column
 * taken as position modulo spanCount.
 */
package com.garravex.nft_client.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even spacing (px) between the cells of a grid with spanCount columns, none at the outer edges.
 */
public class RecyclerViewSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final int spanCount;

    public RecyclerViewSpaceItemDecoration(int space, int spanCount) {
        this.space = space;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views no longer tied to an adapter position get no offsets.
        if (position < 0) {
            return;
        }
        int column = position % spanCount;
        outRect.left = column * space / spanCount;
        // Left and right shares sum to space between neighbours: space 30, spanCount 3 gives
        // columns (0,20), (10,10), (20,0), so each gap is 30 and the edges 0.
        outRect.right = space - (column + 1) * space / spanCount;
        if (position >= spanCount) {
            outRect.top = space;
        }
    }
}
