package com.garravex.nft_client.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/** One modal progress dialog at a time; cancel() is safe to call when nothing is showing. */
public class LoadingDialog {
    private static ProgressDialog dialog;

    public static void show(Context context) {
        cancel();
        if (context == null || context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        try {
            ProgressDialog d = new ProgressDialog(context);
            d.setMessage("加载中...");
            d.setCanceledOnTouchOutside(false);
            d.show();
            dialog = d;
        } catch (RuntimeException ignored) {
            // the window is already gone
        }
    }

    public static void cancel() {
        if (dialog == null) {
            return;
        }
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (RuntimeException ignored) {
            // its activity was destroyed
        }
        dialog = null;
    }
}
