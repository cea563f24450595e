/*
 * Binds the score list screen to RecyclerProgressBinding's fields. The layout is a RelativeLayout
 * root with a tabs LinearLayout, sort and filter buttons, a progress bar, a RecyclerView and an
 * empty-state layout. The public constructor maps seven slots. The private one casts six of them
 * into the parent and keeps slot 0 as rootLayout, then registers the binding on the root and
 * queues a first pass. Nothing is bound to data, so the pass only clears mDirtyFlags.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.R;

public class FragmentSdvxScoreBindingImpl extends RecyclerProgressBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Six ids fill slots 1 to 6. Slot 0 is the root.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fragment_sdvx_score_tabs, 1);
        sViewsWithIds.put(R.id.fragment_sdvx_score_sort_button, 2);
        sViewsWithIds.put(R.id.fragment_sdvx_score_filter_button, 3);
        sViewsWithIds.put(R.id.fragment_sdvx_score_progress_bar, 4);
        sViewsWithIds.put(R.id.fragment_sdvx_score_recycler_view, 5);
        sViewsWithIds.put(R.id.fragment_sdvx_score_empty_layout, 6);
    }
    private final android.widget.RelativeLayout rootLayout;

    public FragmentSdvxScoreBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 7 slots: the root plus six ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentSdvxScoreBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Parent order is empty layout (6), filter (3), progress bar (4), recycler (5), sort (2),
        // tabs (1). Sort and filter are both Buttons, so swapping slots 2 and 3 would still
        // compile.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.Button) bindings[3]
            , (android.widget.ProgressBar) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (android.widget.Button) bindings[2]
            , (android.widget.LinearLayout) bindings[1]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Clears the plain tag mapBindings read on the root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Lock pairs with hasPendingBindings and executeBindings, which read and reset the same
        // flag.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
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
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * Starts as all ones, but the constructor's invalidateAll sets it to 1. The initializer runs
     * when super returns, before the constructor body.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
