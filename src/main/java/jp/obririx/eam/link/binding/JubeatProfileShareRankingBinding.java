/*
 * Wraps an inflated share ranking layout whose root is a RelativeLayout. mapBindings gathers the
 * root and the two registered views. The private constructor casts them, passes the empty-state
 * LinearLayout and the RecyclerView to the superclass, and keeps the root for itself. No variables
 * exist, so binding work is limited to a pending flag.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.R;

/**
 * Binding for the jubeat share ranking: a list and an empty-state layout.
 */
public class JubeatProfileShareRankingBinding extends EmptyRecyclerBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.fragment_jubeat_profile_share_ranking_recycler_view, 1);
        sViewsWithIds.put(R.id.fragment_jubeat_profile_share_ranking_empty_layout, 2);
    }

    private final android.widget.RelativeLayout rootLayout;
    /**
     * Starts at -1 and is set to 1 by the constructor's invalidateAll; hasPendingBindings treats
     * any non-zero value as pending, and only executeBindings resets it to 0.
     */
    private long dirtyFlags = -1;

    public JubeatProfileShareRankingBinding(DataBindingComponent bindingComponent, View root) {
        // 3 slots: the root at 0 and the ids registered above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private JubeatProfileShareRankingBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast throws ClassCastException while the binding is built if the layout declares a
        // different view type under a registered id.
        super(bindingComponent, root, 0
                , (android.widget.LinearLayout) bindings[2]
                , (androidx.recyclerview.widget.RecyclerView) bindings[1]
        );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
