/*
 * Builds the follow-list edit binding from an inflated view tree. The public constructor gathers
 * the views into a four-slot array, and the private one casts those slots into the superclass
 * fields, tags the root and asks for a first bind. No variables or expressions are bound, so
 * executeBindings only moves the dirty flag from set to clear.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import jp.obririx.eam.link.R;

public class FollowListEditBindingImpl extends FollowListEditBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array that mapBindings returns. Slot 0 is not listed
     * here and holds the root layout, read as bindings[0] below.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fragment_follow_list_edit_recycler_view, 1);
        sViewsWithIds.put(R.id.fragment_follow_list_edit_bottom_layout, 2);
        // For example, the create button id maps to 3, so bindings[3] reaches the superclass as
        // createButton and bindings[1] as recyclerView.
        sViewsWithIds.put(R.id.fragment_follow_list_edit_create_button, 3);
    }
    @NonNull
    private final android.widget.RelativeLayout rootLayout;

    public FollowListEditBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root at 0 plus the three ids above. No included layouts are mapped,
        // since sIncludes is null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FollowListEditBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.Button) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Clears the tag that mapBindings read from the root. setRootTag then stores this binding
        // on the root view, so DataBindingUtil can find the binding from the view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // At this point the dirty flag holds its all-ones starting value, and this call sets it to
        // 1.
        invalidateAll();
    }

    /**
     * Sets the single flag bit, then schedules executeBindings to run later. The lock matters
     * because Java does not promise that an unsynchronized write to a long is atomic, and
     * executeBindings may clear the same field from another thread.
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
            // Returns true from construction until executeBindings runs. The constructor's
            // invalidateAll leaves the flag at 1, and only executeBindings resets it to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole bind, because this layout has no expressions.
            // Afterwards hasPendingBindings returns false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // This layout declares no variables, so every variable id is reported as not handled.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The superclass was given a local field count of 0, so nothing is observed, and no field
        // change can trigger a rebind.
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
