package com.garravex.nft_client.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Post text cut to a few lines; when it is longer a "全文" toggle below shows all of it and
 * "收起" cuts it again.
 */
public class ShowMoreTextView extends LinearLayout {

    private static final int COLLAPSED_LINES = 3;
    private final TextView content;
    private final TextView toggle;
    private boolean expanded;

    public ShowMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        content = new TextView(context);
        // textSize and textColor given in the layout apply to the text (ids in ascending order).
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textSize, android.R.attr.textColor});
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(0, content.getTextSize()));
        content.setTextColor(a.getColor(1, Color.parseColor("#242424")));
        a.recycle();
        toggle = new TextView(context);
        toggle.setTextColor(Color.parseColor("#fe671e"));
        toggle.setVisibility(GONE);
        toggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                content.setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
                toggle.setText(expanded ? "收起" : "全文");
            }
        });
        addView(content);
        addView(toggle);
    }

    public void setContent(String text) {
        expanded = false;
        toggle.setVisibility(GONE);
        content.setMaxLines(Integer.MAX_VALUE);
        content.setText(text);
        // The line count is known only once the text is laid out.
        content.post(new Runnable() {
            @Override
            public void run() {
                if (content.getLineCount() > COLLAPSED_LINES) {
                    content.setMaxLines(COLLAPSED_LINES);
                    toggle.setText("全文");
                    toggle.setVisibility(VISIBLE);
                }
            }
        });
    }
}
