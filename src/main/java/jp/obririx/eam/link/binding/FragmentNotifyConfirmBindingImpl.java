/*
 * Binds the notification confirm screen, whose root is an ObservableScrollView, to
 * ObservableScrollBinding's fields. Those fields are a header layout, a header overlay view, and
 * three texts for category, content and category explanation. Because the root is itself a
 * base-class field, no extra root field is kept and its tag is cleared through scrollView. The
 * public constructor maps six slots. The private one casts them, registers this binding on the
 * root and queues a first pass that only resets the dirty flag.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.R;

public class FragmentNotifyConfirmBindingImpl extends ObservableScrollBinding  {

    /**
     * Null because no other binding layouts are included.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * These ids fill slots 1 to 5. Slot 0 is the root.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fragment_notify_confirm_header_layout, 1);
        sViewsWithIds.put(R.id.fragment_notify_confirm_header_overlay_view, 2);
        sViewsWithIds.put(R.id.notify_confirm_category, 3);
        sViewsWithIds.put(R.id.notify_confirm_content, 4);
        sViewsWithIds.put(R.id.notify_confirm_category_explanation, 5);
    }

    public FragmentNotifyConfirmBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 6 = the root plus five ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentNotifyConfirmBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Here the root in slot 0 is passed to the base class as scrollView. The text views come
        // in slot order 5, 3, 4 to fit ObservableScrollBinding's parameters.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (android.view.View) bindings[2]
            , (jp.obririx.eam.link.views.widgets.ObservableScrollView) bindings[0]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        // scrollView holds the slot 0 root, so this clears the root's plain tag that mapBindings
        // read.
        this.scrollView.setTag(null);
        setRootTag(root);
        // Sets the flag to 1 and asks for a rebind, so hasPendingBindings is true until the first
        // pass runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Locked because invalidateAll may write the flag from another thread.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for every id, because the layout declares no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered, since 0 local fields were passed to super, so there is
        // never a change to report.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
