/*
 * Holds the follow-list update screen's edit field and two text labels as public final fields, so
 * callers reach them directly instead of finding them by id.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class FollowListUpdateBinding extends ViewDataBinding {
    public final EditText editText;
    public final TextView explanationText;
    public final TextView limitCountText;
    /**
     * Runs the ViewDataBinding constructor first, so the base binding state exists before the
     * views are stored. Each view is kept exactly as passed in, with no null check.
     */
    protected FollowListUpdateBinding(Object _bindingComponent, View _root, int _localFieldCount
        , EditText editText
        , TextView explanationText
        , TextView limitCountText
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.editText = editText;
        this.explanationText = explanationText;
        this.limitCountText = limitCountText;
    }
}
