/*
 * Binds a layout whose only named view is its LinearLayout root. mapBindings fills a one-slot
 * array with that root, which goes to the superclass as linearLayout. No id is registered, so the
 * static map stays empty, and the binding keeps no separate root field. A lock-guarded flag tracks
 * whether a rebind is pending.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.R;

/**
 * Binding for the over-capacity notice: the LinearLayout root is the view that is tapped.
 */
public class OverCapacityBinding extends LinearLayoutBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
    }

    private long dirtyFlags = -1;

    public OverCapacityBinding(DataBindingComponent bindingComponent, View root) {
        // 1 slots: the root at 0 and the ids registered above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private OverCapacityBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.LinearLayout) bindings[0]
        );
        // The superclass constructor has already assigned linearLayout, so the root's slot-0 tag
        // can be cleared through that field.
        this.linearLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Setting the flag under the object's lock lets hasPendingBindings, called from
            // another thread, see it before the scheduled pass clears it.
            dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
