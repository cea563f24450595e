package jp.obririx.eam.link.views.widgets;

import androidx.fragment.app.FragmentActivity;

/**
 * The same listener as FocusChangeListener, under the name the score filter uses.
 */
public class EditTextFocusChangeListener extends FocusChangeListener {

    public EditTextFocusChangeListener(FragmentActivity activity) {
        super(activity);
    }
}
