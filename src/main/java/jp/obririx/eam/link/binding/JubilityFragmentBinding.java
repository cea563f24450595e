/*
 * Binds the jubility fragment layout, a RelativeLayout root holding a header layout, two buttons
 * and a ViewPager, with no variables or observed fields. mapBindings fills a five-slot array from
 * the view tree; the private constructor casts the slots into the base fields and marks the
 * binding dirty. The lock-guarded dirtyFlags moves from 1 after invalidateAll to 0 after
 * executeBindings, and hasPendingBindings reads it.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import jp.obririx.eam.link.R;

public class JubilityFragmentBinding extends JubilityFragmentBindingBase {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds;
    private final RelativeLayout rootLayout;
    private long dirtyFlags;

    public JubilityFragmentBinding(final DataBindingComponent bindingComponent, final View root) {
        // Five slots: the root at 0 plus the four ids mapped to 1 through 4 in the static block
        // below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, JubilityFragmentBinding.includes, JubilityFragmentBinding.viewsWithIds));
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
            // Only resets the flag; there are no expressions, so no view is touched.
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
        // Always false, because no binding variables exist.
        return false;
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }

    private JubilityFragmentBinding(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        // Parameter order is not id order: slot 3 (common) comes first, then 1 (header), 2
        // (pickup) and 4 (view pager); the two Button casts would not fail if their slots were
        // swapped.
        super(bindingComponent, root, 0, (Button) bindings[3], (LinearLayout) bindings[1], (Button) bindings[2], (ViewPager) bindings[4]);
        // All bits stay set until invalidateAll replaces them with 1.
        this.dirtyFlags = -1L;
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag((Object) null);
        this.setRootTag(root);
        // Runs after rootLayout is assigned, since it calls requestRebind().
        this.invalidateAll();
    }

    static {
        (viewsWithIds = new SparseIntArray()).put(R.id.fragment_jubeat_jubility_header_layout, 1);
        JubilityFragmentBinding.viewsWithIds.put(R.id.fragment_jubeat_jubility_pickup, 2);
        JubilityFragmentBinding.viewsWithIds.put(R.id.fragment_jubeat_jubility_common, 3);
        JubilityFragmentBinding.viewsWithIds.put(R.id.fragment_jubeat_jubility_view_pager, 4);
    }
}
