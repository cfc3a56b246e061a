// Stand-in for the EmotionKeyboard library: switches between the soft keyboard, the emotion panel
// and the extend panel under an EditText; back closes an open panel.
package com.xk2318.emotionkeyboard;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class EmotionKeyboard {
    private final Activity activity;
    private final InputMethodManager inputManager;
    private View emotionView;
    private View extendView;
    private EditText editText;

    private EmotionKeyboard(Activity activity) {
        this.activity = activity;
        inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static EmotionKeyboard with(Activity activity) {
        return new EmotionKeyboard(activity);
    }

    public EmotionKeyboard setEmotionView(View emotionView) {
        this.emotionView = emotionView;
        return this;
    }

    public EmotionKeyboard setExtendView(View extendView) {
        this.extendView = extendView;
        return this;
    }

    /** Touching the text hides the panels and brings up the keyboard. */
    public EmotionKeyboard bindToEditText(EditText editText) {
        this.editText = editText;
        editText.requestFocus();
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && (isShown(emotionView) || isShown(extendView))) {
                    hidePanels();
                    showSoftInput();
                }
                return false;
            }
        });
        return this;
    }

    /** The button toggles the emotion panel against the keyboard. */
    public EmotionKeyboard bindToEmotionButton(View emotionButton) {
        emotionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePanel(emotionView, extendView);
            }
        });
        return this;
    }

    /** The button toggles the extend panel against the keyboard. */
    public EmotionKeyboard bindToExtendbutton(View extendButton) {
        extendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePanel(extendView, emotionView);
            }
        });
        return this;
    }

    public EmotionKeyboard build() {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        hideSoftInput();
        return this;
    }

    /** Closes an open panel and answers true, so the back press goes no further. */
    public boolean interceptBackPress() {
        if (isShown(emotionView) || isShown(extendView)) {
            hidePanels();
            return true;
        }
        return false;
    }

    /**
     * Only visibility changes here, so the panel keeps its layout height, while the library sizes
     * the panel to the last measured soft keyboard height and holds the content view's height
     * during the switch so the screen does not jump.
     */
    private void togglePanel(View panel, View other) {
        if (panel == null) return;
        if (isShown(panel)) {
            panel.setVisibility(View.GONE);
            showSoftInput();
        } else {
            if (other != null) other.setVisibility(View.GONE);
            hideSoftInput();
            panel.setVisibility(View.VISIBLE);
        }
    }

    private static boolean isShown(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    private void hidePanels() {
        if (emotionView != null) emotionView.setVisibility(View.GONE);
        if (extendView != null) extendView.setVisibility(View.GONE);
    }

    private void showSoftInput() {
        if (editText == null) return;
        editText.requestFocus();
        inputManager.showSoftInput(editText, 0);
    }

    private void hideSoftInput() {
        if (editText != null) inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
