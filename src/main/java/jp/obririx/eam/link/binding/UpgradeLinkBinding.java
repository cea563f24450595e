/*
 * Wires the upgrade-link layout, a ScrollView root and one Button, into ActionButtonBinding, with
 * no data variables. mapBindings fills a two-slot array, and the private constructor gives the
 * button to the superclass and keeps the root itself. dirtyFlags records a rebind that
 * invalidateAll requests and executeBindings clears.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.R;

public class UpgradeLinkBinding extends ActionButtonBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.upgrade_link_button, 1);
    }

    private long dirtyFlags = -1L;
    // views
    private final ScrollView root;

    public UpgradeLinkBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Size 2 covers the root at slot 0 and upgrade_link_button at slot 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private UpgradeLinkBinding(androidx.databinding.DataBindingComponent bindingComponent,  View root,  Object[] bindings

            ) {
        super(bindingComponent, root, 0
                , (Button) bindings[1]
        );

        this.root = (ScrollView) bindings[0];
        // The root is not passed to the superclass, so its tag is cleared here.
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
            // Clearing the flag is the whole rebind; no view is written, and hasPendingBindings
            // turns false.
            dirtyFlags = 0;
        }
    }
}
