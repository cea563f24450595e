/*
 * Binds the SDVX sort-select layout, a root LinearLayout holding one RecyclerView. mapBindings
 * fills a two-slot array; slot 1 goes to RecyclerBindingBase and slot 0 is kept as the root. With
 * no variables or observed fields, executeBindings does no view work and only resets the dirty
 * flag that invalidateAll sets.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import jp.obririx.eam.link.R;

public class FragmentSdvxSortSelectBinding extends RecyclerBindingBase
{
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    private static final SparseIntArray VIEWS_WITH_IDS;
    private long mDirtyFlags;

    private final LinearLayout rootLinearLayout;

    static {
        VIEWS_WITH_IDS = new SparseIntArray();
        FragmentSdvxSortSelectBinding.VIEWS_WITH_IDS.put(R.id.fragment_sdvx_sort_select_recycler_view, 1);
    }

    public FragmentSdvxSortSelectBinding(final DataBindingComponent bindingComponent, final View view) {
        // 2 slots: index 0 for the root and index 1 for the recycler view listed in
        // VIEWS_WITH_IDS.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 2, FragmentSdvxSortSelectBinding.INCLUDES, FragmentSdvxSortSelectBinding.VIEWS_WITH_IDS));
    }

    private FragmentSdvxSortSelectBinding(final DataBindingComponent bindingComponent, final View view, final Object[] array) {
        super(bindingComponent, view, 0, (RecyclerView)array[1]);
        // -1 is replaced by the flag 1 when invalidateAll runs at the end of this constructor.
        this.mDirtyFlags = -1L;
        this.rootLinearLayout = (LinearLayout)array[0];
        this.rootLinearLayout.setTag((Object)null);
        this.setRootTag(view);
        this.invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // Clearing the flag under the same lock that hasPendingBindings uses keeps the two in
        // step.
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // No observable fields are registered (localFieldCount 0), so no change is handled here.
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        this.requestRebind();
    }
}
