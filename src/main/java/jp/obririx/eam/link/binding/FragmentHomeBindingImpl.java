/*
 * Binds the home fragment layout to RecyclerLayoutBinding's fields. The layout is a FrameLayout
 * root holding an error layout with a reload button and a RecyclerView. The public constructor
 * maps the tree into four slots. The private one casts the three id-mapped views into the parent,
 * keeps the root as rootLayout, registers this binding on the root and queues a first pass that
 * only clears the dirty flag.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.R;

public class FragmentHomeBindingImpl extends RecyclerLayoutBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fragment_home_tag_error_layout, 1);
        sViewsWithIds.put(R.id.fragment_home_tag_reload_button, 2);
        // Slot 3 is the recycler view; slots 1 and 2 are the error layout and its reload button.
        sViewsWithIds.put(R.id.fragment_home_tag_recycler_view, 3);
    }
    private final android.widget.FrameLayout rootLayout;

    public FragmentHomeBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 4 slots: the root in slot 0, then the three ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentHomeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passed as error layout (1), recycler view (3), reload button (2), the order the parent
        // constructor takes.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (android.widget.Button) bindings[2]
            );
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        // Clears the plain tag mapBindings used to locate the root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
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

    @Override
    protected void executeBindings() {
        // Locked so a concurrent invalidateAll cannot be lost between its write and this reset.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
