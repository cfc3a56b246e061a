package com.garravex.nft_client.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;

/**
 * An image view that loads its picture from a URL. Callers size it from getMaxWidth(); with no
 * maxWidth in the layout that is the screen width.
 */
public class CustomImageView extends AppCompatImageView {

    public CustomImageView(Context context) {
        this(context, null);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getMaxWidth() == Integer.MAX_VALUE) {
            setMaxWidth(context.getResources().getDisplayMetrics().widthPixels);
        }
    }

    public void setImageUrl(String url) {
        Glide.with(getContext()).load(url).into(this);
    }
}
