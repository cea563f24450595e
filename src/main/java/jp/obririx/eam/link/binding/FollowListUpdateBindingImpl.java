/*
 * Builds the follow-list update binding from an inflated view tree. The public constructor walks
 * the tree once through mapBindings, and the private constructor casts the resulting array slots
 * into the base class fields. After that the binding tracks only mDirtyFlags. That flag is shared
 * by invalidateAll, executeBindings and hasPendingBindings, always under the instance lock. No
 * variables or observable fields are bound, so a rebind does nothing except clear the flag.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.R;

public class FollowListUpdateBindingImpl extends FollowListUpdateBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each layout id to its slot in the bindings array. Slot 0 is taken by the root
        // ScrollView, so the three ids use slots 1 to 3.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fragment_follow_list_update_explanation_text, 1);
        sViewsWithIds.put(R.id.fragment_follow_list_update_limit_count, 2);
        sViewsWithIds.put(R.id.fragment_follow_list_update_edit_text, 3);
    }
    // non-zero while a rebind is pending
    private long mDirtyFlags = -1L;
    private final android.widget.ScrollView scrollView;

    public FollowListUpdateBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Requests 4 slots, one for the root at index 0 and one for each of the three ids in the
        // table.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4,
            sIncludes, sViewsWithIds));
    }
    private FollowListUpdateBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
        Object[] bindings) {
        // Arguments follow the base constructor's parameter order, not slot order: editText comes
        // from slot 3, explanationText from slot 1 and limitCountText from slot 2. If a table
        // index or a view type changes, these casts must change with it.
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.scrollView = (android.widget.ScrollView) bindings[0];
        // Clears the tag that data binding left on the root ScrollView during inflation.
        // setRootTag then attaches this binding to root.
        this.scrollView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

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

}
