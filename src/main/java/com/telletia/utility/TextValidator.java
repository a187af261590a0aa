/*
 * Adapts TextWatcher to a single hook: the before and on callbacks are sealed as no-ops, and after
 * each edit the full current text goes to validateChange.
 */
package com.telletia.utility;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Watcher that hands the field and its text to validateChange after every change.
 */
public abstract class TextValidator implements TextWatcher {

    private final EditText editText;

    public TextValidator(EditText editText) {
        this.editText = editText;
    }

    public abstract void validateChange(EditText view, String text);

    @Override
    public final void afterTextChanged(Editable s) {
        // Reads the text from the stored field rather than from s, so the watcher must be
        // registered on that same field.
        validateChange(editText, editText.getText().toString());
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) { }
}
