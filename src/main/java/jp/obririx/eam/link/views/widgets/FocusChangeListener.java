package jp.obririx.eam.link.views.widgets;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

/**
 * Hides the soft keyboard when the view loses focus. The activity is held weakly; once it is
 * gone, nothing happens.
 */
public class FocusChangeListener implements View.OnFocusChangeListener {

    private WeakReference<FragmentActivity> activityRef;

    public FocusChangeListener(FragmentActivity activity) {
        super();
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            return;
        }
        FragmentActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        InputMethodManager im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
