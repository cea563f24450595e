/*
 * Binds the notify screen layout to ProfileEditBinding. The layout has a header layout with an
 * overlay view, a division button, an edit text and an explanation text, with the
 * ObservableScrollView root in slot 0. This class keeps no root field of its own; the root goes to
 * the superclass, and the class reaches it through the inherited scrollView. A dirty flag guarded
 * by the instance lock records whether a rebind is pending.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.views.widgets.ObservableScrollView;

public class NotifyFragmentBinding extends ProfileEditBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Becomes -1 when the initializer runs after super returns; invalidateAll in the constructor
     * sets it to 1.
     */
    private long mDirtyFlags = -1;

    static {
        sViewsWithIds.put(R.id.fragment_notify_header_layout, 1);
        sViewsWithIds.put(R.id.fragment_notify_header_overlay_view, 2);
        sViewsWithIds.put(R.id.fragment_notify_division_button, 3);
        sViewsWithIds.put(R.id.fragment_notify_edit_text, 4);
        sViewsWithIds.put(R.id.fragment_notify_about_explanation_text, 5);
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1;
        }
        // Queues executeBindings, which clears the flag.
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        boolean pending = false;
        synchronized (this) {
            if (mDirtyFlags != 0) {
                pending = true;
            }
        }
        return pending;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout has no variables, so every id is reported as unhandled.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public NotifyFragmentBinding(DataBindingComponent bindingComponent, View root) {
        // 6 is the five mapped ids plus the root in slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private NotifyFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The root is cast to ObservableScrollView here, so the layout's root must be that type or
        // construction throws ClassCastException.
        super(bindingComponent, root, 0, (TextView) bindings[5], (Button) bindings[3], (EditText) bindings[4], (LinearLayout) bindings[1], (View) bindings[2], (ObservableScrollView) bindings[0]);
        // Uses the inherited scrollView field; the tag is cleared before setRootTag stores this
        // binding on root.
        this.scrollView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
