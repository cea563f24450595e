/*
 * Binds the SDVX profile share best list, a RecyclerView and an empty layout under a
 * RelativeLayout root, to ListContentBinding. mapBindings fills three slots, and the private
 * constructor casts and forwards them. A dirty flag guarded by the instance lock tracks whether a
 * rebind is pending.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import jp.obririx.eam.link.R;

public class SdvxProfileShareBestBinding extends ListContentBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Becomes -1 when the initializer runs after super returns; invalidateAll later sets it to 1.
     */
    private long mDirtyFlags = -1;
    private final RelativeLayout rootLayout;

    static {
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_best_recycler_view, 1);
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_best_empty_layout, 2);
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing is bound, so clearing the flag completes the rebind.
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

    public SdvxProfileShareBestBinding(DataBindingComponent bindingComponent, View root) {
        // 3 is the two mapped ids plus the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private SdvxProfileShareBestBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The empty layout in slot 2 comes before the recycler view in slot 1, matching the
        // superclass parameters.
        super(bindingComponent, root, 0, (LinearLayout) bindings[2], (RecyclerView) bindings[1]);
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the root's tag; setRootTag then records this binding on root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Queues the first rebind.
        invalidateAll();
    }
}
