/*
 * Builds the vote item edit binding from a tree rooted at a RelativeLayout. mapBindings fills a
 * five-slot array, and the private constructor passes slots 1 to 4 to VoteItemBindingBase and
 * keeps slot 0 as the root. Construction tags the root and requests a first bind, and with no
 * variables, a rebind only clears the dirty flag.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import jp.obririx.eam.link.R;

public class VoteItemEditBindingImpl extends VoteItemBindingBase {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    /**
     * The edit layout maps to 1, the EditText to 2, the count TextView to 3 and the delete
     * ImageButton to 4. Slot 0 is the root.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.vote_item_edit_layout, 1);
        sViewsWithIds.put(R.id.vote_item_edit_text, 2);
        sViewsWithIds.put(R.id.vote_item_edit_count, 3);
        sViewsWithIds.put(R.id.vote_item_delete_button, 4);
    }
    @NonNull
    private final android.widget.RelativeLayout rootLayout;

    public VoteItemEditBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root plus four ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private VoteItemEditBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow VoteItemBindingBase's order, not the slot numbers: 4, 3, 1, 2. The
        // delete button therefore comes first and the EditText last.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.EditText) bindings[2]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's layout tag after mapping. setRootTag then stores this binding on the
        // root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets the flag to 1 while holding the lock, then calls requestRebind outside it.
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
            // Returns true from construction until executeBindings has run.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There are no expressions, so clearing the flag completes the bind.
            mDirtyFlags = 0;
        }
    }
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables exist, so every id returns false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, because 0 was passed as the local field count.
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
