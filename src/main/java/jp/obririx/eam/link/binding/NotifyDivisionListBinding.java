/*
 * Wires the notify-division list layout, a LinearLayout root and one RecyclerView, into
 * FragmentRecyclerViewBinding, and keeps no data variables. mapBindings fills a two-slot array.
 * The private constructor hands the RecyclerView to the superclass and keeps the root itself, and
 * invalidateAll then executeBindings set and clear the pending-rebind flag.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import jp.obririx.eam.link.R;

public class NotifyDivisionListBinding extends FragmentRecyclerViewBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.fragment_notify_division_list_recycler_view, 1);
    }

    private long dirtyFlags = -1L;
    // views
    private final LinearLayout root;

    public NotifyDivisionListBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Size 2 covers the root at slot 0 and the recycler view at slot 1, the only id entry.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private NotifyDivisionListBinding(androidx.databinding.DataBindingComponent bindingComponent,  View root,  Object[] bindings

            ) {
        super(bindingComponent, root, 0
                , (RecyclerView) bindings[1]
        );

        this.root = (LinearLayout) bindings[0];
        // The superclass takes only the RecyclerView, so slot 0 is kept in this class's own field,
        // with its tag cleared.
        this.root.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }
}
