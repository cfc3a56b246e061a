/*
 * A TextWatcher whose only working callback, afterTextChanged, trims or patches the field's text
 * after each change.
 */
package com.garravex.nft_client.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps a price field to at most maxIntegerDigits digits before the point and decimalDigits after.
 */
public class EditTextJudgeNumberWatcher implements TextWatcher {

    private final int maxIntegerDigits;
    private final int decimalDigits;

    public EditTextJudgeNumberWatcher(EditText editText, int maxIntegerDigits, int decimalDigits) {
        this.maxIntegerDigits = maxIntegerDigits;
        this.decimalDigits = decimalDigits;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Editing s here fires the watchers again, so each pass applies one branch and the next
        // pass re-checks the result.
        String text = s.toString();
        int dot = text.indexOf('.');
        if (dot == 0) {
            // "." becomes "0."
            s.insert(0, "0");
        } else if (dot < 0 && text.length() > maxIntegerDigits) {
            s.delete(maxIntegerDigits, text.length());
        } else if (dot > maxIntegerDigits) {
            // Cuts surplus integer digits just before the point: with maxIntegerDigits 5,
            // 1234567.8 loses 67 and becomes 12345.8.
            s.delete(maxIntegerDigits, dot);
        } else if (dot > 0 && text.length() - dot - 1 > decimalDigits) {
            // Keeps decimalDigits digits after the point: with 2, 3.14159 becomes 3.14.
            s.delete(dot + decimalDigits + 1, text.length());
        }
    }
}
