/*
 * Binds the stamp book layout. mapBindings fills a four-slot array: the FrameLayout root at 0, the
 * list layout at 1, the RecyclerView at 2 and the action button at 3. The private constructor
 * passes the three views to the base class in its parameter order and keeps the root. With no
 * variables or observables, invalidateAll only marks the binding dirty and requests a rebind, and
 * executeBindings clears the mark.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.R;

/**
 * Binding for the stamp books: the list layout with its RecyclerView, and an action button.
 */
public class FragmentStampBinding extends ListPanelBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Index 0 is kept for the root, so the three ids take 1 to 3 and the array needs 4 slots.
        sViewsWithIds.put(R.id.fragment_stamp_list_layout, 1);
        sViewsWithIds.put(R.id.fragment_stamp_recycler_view, 2);
        sViewsWithIds.put(R.id.fragment_stamp_action_button, 3);
    }

    private final android.widget.FrameLayout rootLayout;
    private long dirtyFlags = -1;

    public FragmentStampBinding(DataBindingComponent bindingComponent, View root) {
        // 4 slots: the root at 0 and the ids registered above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private FragmentStampBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base class takes the button before the RecyclerView, so slot 3 is passed ahead of
        // slot 2.
        super(bindingComponent, root, 0
                , (android.widget.LinearLayout) bindings[1]
                , (android.widget.Button) bindings[3]
                , (androidx.recyclerview.widget.RecyclerView) bindings[2]
        );
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        // Clears the root's layout tag; setRootTag then stores this binding on the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value keeps hasPendingBindings true until executeBindings runs.
            dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Under the same lock as invalidateAll, so a concurrent invalidation is not lost
            // partway through.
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
        // The layout declares no variables, so the result is always false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
