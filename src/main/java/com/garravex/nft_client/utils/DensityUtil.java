/*
 * Converts dp to pixels and sets fitsSystemWindows on an activity's layout root.
 */
package com.garravex.nft_client.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class DensityUtil {
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds positive values to nearest: 3dp at density 1.5
        // gives 4.5 + 0.5, cast to 5.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Sets fitsSystemWindows on the root of the activity's layout. */
    public static void setFitsSystemWindows(Activity activity, boolean value) {
        View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The root is null until a layout has been set, and the call then does nothing.
        if (root != null) {
            root.setFitsSystemWindows(value);
        }
    }
}
