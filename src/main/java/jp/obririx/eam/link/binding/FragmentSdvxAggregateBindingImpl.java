/*
 * Binds the aggregate screen to ViewPagerBinding's fields. The layout is a RelativeLayout root
 * with a header layout, difficulty and level buttons and an average-score ViewPager. The public
 * constructor maps five slots. The private one casts them into the parent, keeps the root as
 * rootLayout, registers this binding on the root and queues the first pass. There are no
 * variables, so executeBindings only resets the dirty flag.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.R;

public class FragmentSdvxAggregateBindingImpl extends ViewPagerBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Four ids fill slots 1 to 4. Slot 0 is the root.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fragment_sdvx_header_layout, 1);
        sViewsWithIds.put(R.id.fragment_sdvx_aggregate_average_score_difficulty, 2);
        sViewsWithIds.put(R.id.fragment_sdvx_aggregate_average_score_level, 3);
        sViewsWithIds.put(R.id.fragment_sdvx_aggregate_average_score_view_pager, 4);
    }
    private final android.widget.RelativeLayout rootLayout;

    public FragmentSdvxAggregateBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 5 slots: the root plus four ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentSdvxAggregateBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Order is difficulty button (2), level button (3), pager (4), header (1), as the parent
        // constructor takes them. The two Buttons could be swapped without a compile error.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[3]
            , (androidx.viewpager.widget.ViewPager) bindings[4]
            , (android.widget.LinearLayout) bindings[1]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Clears the plain tag mapBindings used to find the root.
        this.rootLayout.setTag(null);
        setRootTag(root);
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
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
