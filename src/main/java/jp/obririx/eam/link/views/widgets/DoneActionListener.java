/*
 * An editor action listener that reacts to the IME's search, next or done action, or to a key
 * event carrying Enter. It then hides the soft keyboard, calls the subclass's onDone and consumes
 * the action.
 */
package jp.obririx.eam.link.views.widgets;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public abstract class DoneActionListener implements TextView.OnEditorActionListener {

    /**
     * A weak reference, so this listener does not keep the Context reachable. Once the reference
     * is cleared, actions are passed on and onDone is not called.
     */
    private WeakReference<Context> contextRef;

    /**
     * コンストラクタ
     *
     */
    public DoneActionListener(Context context) {
        super();
        this.contextRef = new WeakReference<>(context);
    }

    private boolean isDoneKey(int actionId, KeyEvent event) {
        // A null event means the action came from the IME button, so the action id decides. With
        // an event, only the Enter key code counts, whatever the action id.
        if (event == null) {
            return (actionId == EditorInfo.IME_ACTION_SEARCH)
                    || (actionId == EditorInfo.IME_ACTION_NEXT)
                    || (actionId == EditorInfo.IME_ACTION_DONE);
        }
        return event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (!isDoneKey(actionId, event)) {
            return false;
        }
        Context context = contextRef.get();
        if (context == null) {
            return false;
        }
        InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS keeps the keyboard open if the user opened it explicitly.
        im.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        onDone();
        return true;
    }

    public abstract void onDone();
}
