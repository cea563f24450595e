/*
 * Binds the facility-select layout (a RelativeLayout root holding a recycler view, an empty-state
 * layout and a help button) with no variables and no observed fields. The public constructor has
 * mapBindings walk the view tree into a four-slot array. The private constructor casts those slots
 * into the base-class fields and then sets the dirty state. dirtyFlags is read and written only
 * under the instance lock: invalidateAll raises it, executeBindings lowers it, and
 * hasPendingBindings reports it.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import jp.obririx.eam.link.R;

public class FacilitySelectBinding extends FacilitySelectBindingBase {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds;
    private final RelativeLayout rootLayout;
    private long dirtyFlags;

    public FacilitySelectBinding(final DataBindingComponent bindingComponent, final View root) {
        // Four slots hold the root at index 0 plus the three ids that viewsWithIds places at 1 to
        // 3; includes is null, so no nested binding layouts are mapped.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, FacilitySelectBinding.includes, FacilitySelectBinding.viewsWithIds));
    }

    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        this.requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // No view is written here; executing only returns the flag to 0, so hasPendingBindings
            // reports false until the next invalidateAll.
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returning false tells the caller that this binding accepts no variable id.
        return false;
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }

    private FacilitySelectBinding(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        // Slot 1 is the recycler view, 2 the empty layout and 3 the help button; localFieldCount 0
        // matches onFieldChange observing nothing.
        super(bindingComponent, root, 0, (LinearLayout) bindings[2], (Button) bindings[3], (RecyclerView) bindings[1]);
        // All bits stay set until invalidateAll below replaces them with 1.
        this.dirtyFlags = -1L;
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag((Object) null);
        this.setRootTag(root);
        // Runs last, so rootLayout is assigned before requestRebind() is called.
        this.invalidateAll();
    }

    static {
        (viewsWithIds = new SparseIntArray()).put(R.id.fragment_facility_select_recycler_view, 1);
        FacilitySelectBinding.viewsWithIds.put(R.id.fragment_facility_select_empty_layout, 2);
        FacilitySelectBinding.viewsWithIds.put(R.id.fragment_facility_select_help_button, 3);
    }
}
