/*
 * Abstract holder for a user timeline post layout, exposing its comment EditText and its
 * UserTimelinePost view as public final fields that subclasses fill once.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.EditText;

import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.views.originals.UserTimelinePost;

public abstract class UserTimelinePostBinding extends ViewDataBinding {
    public final EditText commentEdit;
    public final UserTimelinePost postView;

    /**
     * The editTextComment argument is stored in commentEdit and userTimelinePost in postView.
     */
    protected UserTimelinePostBinding(Object _bindingComponent, View _root, int _localFieldCount, EditText editTextComment, UserTimelinePost userTimelinePost) {
        super(_bindingComponent, _root, _localFieldCount);
        this.commentEdit = editTextComment;
        this.postView = userTimelinePost;
    }
}
