/*
 * Holds one shared target EditText and hands out listeners that read it at tap time, so attaching
 * a new EditText also redirects taps from pages already built.
 */
package com.garravex.nft_client.emotionkeyboard.viewpager;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

/**
 * Sends taps on the emotion grids to the EditText attached last: an emotion is inserted at the
 * cursor, the delete cell deletes one character.
 */
public class GlobalOnItemClickManager {

    private static GlobalOnItemClickManager instance;
    private EditText editText;

    /**
     * Synchronized so concurrent first calls still create a single instance.
     */
    public static synchronized GlobalOnItemClickManager getInstance() {
        if (instance == null) {
            instance = new GlobalOnItemClickManager();
        }
        return instance;
    }

    public void attachToEditText(EditText editText) {
        this.editText = editText;
    }

    AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps before any attachToEditText call are ignored.
                if (editText == null) {
                    return;
                }
                String item = (String) parent.getItemAtPosition(position);
                if (EmotionAdapter.DELETE.equals(item)) {
                    // The delete cell sends a KEYCODE_DEL key-down, letting the EditText apply its
                    // own delete handling.
                    editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                } else {
                    // getSelectionStart returns -1 when there is no selection, so the max with 0
                    // inserts at the start in that case.
                    int start = Math.max(editText.getSelectionStart(), 0);
                    editText.getText().insert(start, item);
                }
            }
        };
    }
}
