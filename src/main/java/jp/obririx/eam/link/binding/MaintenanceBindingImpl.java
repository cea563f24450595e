/*
 * Builds the maintenance binding from an inflated tree rooted at a ScrollView. mapBindings fills a
 * five-slot array, and the private constructor casts four slots into the superclass and keeps slot
 * 0 as the root. Construction tags the root and requests a first bind, and since no variables
 * exist, a rebind only clears the dirty flag.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import jp.obririx.eam.link.R;

public class MaintenanceBindingImpl extends MaintenanceBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    /**
     * Slot numbers for the four ids. For example, the period text maps to 4, so bindings[4]
     * becomes periodText, and slot 0 is the root.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.maintenance_layout, 1);
        sViewsWithIds.put(R.id.maintenance_image_layout, 2);
        sViewsWithIds.put(R.id.maintenance_period_linear_layout, 3);
        sViewsWithIds.put(R.id.maintenance_period_text, 4);
    }
    @NonNull
    private final android.widget.ScrollView rootLayout;

    public MaintenanceBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root plus four ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private MaintenanceBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order follows the superclass constructor: slots 2, 1, 3 and 4. Slots 1 and 3
        // are both LinearLayouts, so their order matters.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        this.rootLayout = (android.widget.ScrollView) bindings[0];
        // Clears the root's layout tag after mapping. setRootTag then stores this binding on the
        // root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets the flag to 1 under the lock, then schedules executeBindings outside it.
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports pending from construction until executeBindings runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No expressions exist, so the bind is just clearing the flag.
            mDirtyFlags = 0;
        }
    }
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared, so the answer is false for every id.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, because the local field count is 0.
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
