package com.garravex.nft_client.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Watches an activity's content for the soft keyboard coming up or going away: the keyboard is
 * taken as shown when the visible part of the window is more than a quarter shorter than the view.
 */
public class KeyboardStateObserver {

    public interface OnKeyboardVisibilityListener {
        void onKeyboardShow();

        void onKeyboardHide();
    }

    private final View content;
    private OnKeyboardVisibilityListener listener;
    private boolean shown;

    public static KeyboardStateObserver getKeyboardStateObserver(Activity activity) {
        return new KeyboardStateObserver(activity);
    }

    private KeyboardStateObserver(Activity activity) {
        ViewGroup frame = (ViewGroup) activity.findViewById(android.R.id.content);
        content = frame.getChildCount() > 0 ? frame.getChildAt(0) : frame;
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                check();
            }
        });
    }

    public void setKeyboardVisibilityListener(OnKeyboardVisibilityListener listener) {
        this.listener = listener;
    }

    private void check() {
        Rect visible = new Rect();
        content.getWindowVisibleDisplayFrame(visible);
        int height = content.getRootView().getHeight();
        boolean nowShown = height - visible.bottom > height / 4;
        if (nowShown == shown || listener == null) {
            return;
        }
        shown = nowShown;
        if (shown) {
            listener.onKeyboardShow();
        } else {
            listener.onKeyboardHide();
        }
    }
}
