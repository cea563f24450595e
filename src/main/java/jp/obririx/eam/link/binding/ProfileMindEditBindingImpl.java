/*
 * Builds the profile mind edit binding from a tree rooted at a LinearLayout. mapBindings fills a
 * five-slot array, and the private constructor passes slots 1 to 4 to TextInputBindingBase and
 * keeps slot 0 as the root. Construction tags the root and requests a first bind, and since
 * nothing is bound, a rebind only clears the dirty flag.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import jp.obririx.eam.link.R;

public class ProfileMindEditBindingImpl extends TextInputBindingBase {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    /**
     * The header TextView maps to 1, the RelativeLayout to 2, the EditText to 3 and the check icon
     * to 4. Slot 0 is the root LinearLayout.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.header_profile_mind_edit_late, 1);
        sViewsWithIds.put(R.id.header_profile_mind_edit_layout, 2);
        sViewsWithIds.put(R.id.header_profile_mind_edit_text, 3);
        sViewsWithIds.put(R.id.profile_mind_edit_check_icon, 4);
    }
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public ProfileMindEditBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root plus four ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ProfileMindEditBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in id order, 1 to 4. Each slot is cast to a different view type, so a
        // wrong view type in the layout fails here with a ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.EditText) bindings[3]
            , (android.widget.ImageView) bindings[4]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the root's layout tag. setRootTag then stores this binding on the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets the flag to 1 under the lock and schedules executeBindings.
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
            // Pending stays true until executeBindings resets the flag.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There are no expressions, so the rebind only zeroes the flag.
            mDirtyFlags = 0;
        }
    }
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables exist, so the result is false for every id.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, because the local field count is 0.
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
