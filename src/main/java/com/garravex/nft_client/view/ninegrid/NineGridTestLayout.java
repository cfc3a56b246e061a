package com.garravex.nft_client.view.ninegrid;

import android.content.Context;
import android.util.AttributeSet;

import com.garravex.nft_client.view.NineGridlayout;

/**
 * The nine-picture grid as laid out on the detail screens.
 */
public class NineGridTestLayout extends NineGridlayout {

    public NineGridTestLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
