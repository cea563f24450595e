/*
 * Binds the facility edit screen's layout. The public constructor has mapBindings collect six
 * views, and the private one passes the five id-mapped views to the base class and keeps the
 * RelativeLayout root. No variables or observable fields are accepted, so a rebind only clears the
 * dirty flag that invalidateAll sets and that hasPendingBindings reports.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import jp.obririx.eam.link.R;

public class FragmentFacilityEditBinding extends FragmentFacilityEditBindingBase {

    public FragmentFacilityEditBinding(DataBindingComponent bindingComponent, View view) {
        // Six slots: index 0 holds the root and the five ids registered in sViewsWithIds fill
        // slots 1 to 5. Adding a view id to the static block means raising this count too.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 6, sIncludes, sViewsWithIds));
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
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

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fragment_facility_edit_recycler_view, 1);
        sViewsWithIds.put(R.id.fragment_facility_edit_bottom_layout, 2);
        sViewsWithIds.put(R.id.fragment_facility_edit_clear_button, 3);
        sViewsWithIds.put(R.id.fragment_facility_edit_empty_layout, 4);
        sViewsWithIds.put(R.id.fragment_facility_edit_help_button, 5);
    }

    private FragmentFacilityEditBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0
            , (FrameLayout) bindings[2]
            , (Button) bindings[3]
            , (LinearLayout) bindings[4]
            , (Button) bindings[5]
            , (RecyclerView) bindings[1]
        );
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    /**
     * Starts with every bit set, then invalidateAll narrows it to 1 and executeBindings clears it
     * to 0. hasPendingBindings is therefore true from construction until the first rebind.
     */
    private long mDirtyFlags = -1L;
    private final RelativeLayout rootLayout;
}
