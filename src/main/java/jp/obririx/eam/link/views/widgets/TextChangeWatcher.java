/*
 * A text watcher that reports, on every change, the text length and whether the text is empty or
 * only whitespace, leaving the before and after hooks empty.
 */
package jp.obririx.eam.link.views.widgets;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

public abstract class TextChangeWatcher implements TextWatcher {

    public abstract void onTextStateChanged(int length, boolean isEmpty);

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // nop
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s == null) {
            onTextStateChanged(0, true);
        } else {
            // Length counts spaces, but blankness uses the trimmed text: "  " gives 2 and true.
            onTextStateChanged(s.length(), TextUtils.isEmpty(s.toString().trim()));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // nop
    }
}
