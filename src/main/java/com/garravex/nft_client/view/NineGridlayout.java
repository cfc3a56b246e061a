/*
 * Keeps at most nine URLs and one CustomImageView child per URL. It reuses existing children and
 * removes extras, then measures and places them in equal square cells. The cell size is always a
 * third of the inner width minus two gaps, even with two columns, so four pictures form a
 * two-by-two block at the left instead of stretching.
 */
package com.garravex.nft_client.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garravex.nft_client.activity.ImagesActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows up to nine pictures in square cells, three to a row (four pictures as two by two).
 * Tapping a picture opens the image viewer at that picture.
 */
public class NineGridlayout extends ViewGroup {

    private static final int MAX = 9;
    /**
     * 5 dp in pixels, used both between columns and between rows.
     */
    private final int gap;
    private final ArrayList<String> urls = new ArrayList<>();

    public NineGridlayout(Context context) {
        this(context, null);
    }

    public NineGridlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) (5 * context.getResources().getDisplayMetrics().density);
    }

    public void setImagesData(List<String> list) {
        urls.clear();
        // Example: twelve URLs keep the first nine; an empty list clears the grid.
        urls.addAll(list.subList(0, Math.min(MAX, list.size())));
        // Children are trimmed from the end, so every remaining child keeps the index its click
        // listener captured.
        while (getChildCount() > urls.size()) {
            removeViewAt(getChildCount() - 1);
        }
        for (int i = 0; i < urls.size(); i++) {
            CustomImageView image;
            if (i < getChildCount()) {
                image = (CustomImageView) getChildAt(i);
            } else {
                image = new CustomImageView(getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The listener reads urls only when tapped, so a reused child opens the current
                // list at its own position.
                final int index = i;
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), ImagesActivity.class);
                        intent.putExtra("type", index);
                        // The viewer gets a copy of the current URLs plus the tapped index under
                        // "type".
                        intent.putStringArrayListExtra("imageList", new ArrayList<>(urls));
                        getContext().startActivity(intent);
                    }
                });
                addView(image);
            }
            image.setImageUrl(urls.get(i));
        }
        requestLayout();
    }

    private int columns() {
        // Only exactly four pictures use two columns.
        return urls.size() == 4 ? 2 : 3;
    }

    private int cellSize(int width) {
        // Example: width 330 with no padding and a 10 px gap gives (330 − 20) / 3 = 103 px cells;
        // max keeps a width narrower than the gaps at zero.
        return Math.max(0, (width - getPaddingLeft() - getPaddingRight() - 2 * gap) / 3);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = cellSize(width);
        // Rounded-up division: five pictures in three columns need two rows, and four in two
        // columns need two.
        int rows = (getChildCount() + columns() - 1) / columns();
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        // An empty grid measures as its padding alone.
        int height = rows == 0 ? 0 : rows * cell + (rows - 1) * gap;
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize(r - l);
        for (int i = 0; i < getChildCount(); i++) {
            int left = getPaddingLeft() + (i % columns()) * (cell + gap);
            int top = getPaddingTop() + (i / columns()) * (cell + gap);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }
}
