/*
 * Draws a one-line label with its characters spread out: the first starts at the left padding and
 * the last ends at the right padding. Multi-line text, text of fewer than two characters and text
 * wider than the room fall back to normal drawing.
 */
package com.garravex.nft_client.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A one-line label whose characters are spread evenly over the view's width, so labels of
 * different lengths line up at both ends.
 */
public class AlignTextView extends AppCompatTextView {

    public AlignTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAlingText(String text) {
        setText(text);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = getText().toString();
        int avail = getWidth() - getPaddingLeft() - getPaddingRight();
        Paint paint = getPaint();
        float textWidth = paint.measureText(text);
        // The gap divides by the length minus one, so one character would divide by zero, and
        // too-wide text would give a negative gap that overlaps characters.
        if (text.length() < 2 || text.contains("\n") || textWidth > avail) {
            super.onDraw(canvas);
            return;
        }
        paint.setColor(getCurrentTextColor());
        // Example: 100 px of room and four characters measuring 70 px leave 30 px, so each of the
        // three gaps is 10 px.
        float gap = (avail - textWidth) / (text.length() - 1);
        float x = getPaddingLeft();
        float y = getBaseline();
        for (int i = 0; i < text.length(); i++) {
            String c = String.valueOf(text.charAt(i));
            canvas.drawText(c, x, y, paint);
            x += paint.measureText(c) + gap;
        }
    }
}
