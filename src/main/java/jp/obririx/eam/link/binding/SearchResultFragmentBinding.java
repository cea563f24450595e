/*
 * Maps a search result screen rooted in a FrameLayout that holds a RecyclerView and an image post
 * button into ImageButtonRecyclerBinding, then registers the binding and marks it dirty. Nothing
 * is bound to data, so each rebind pass only clears the dirty flag.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public class SearchResultFragmentBinding extends ImageButtonRecyclerBinding {
    
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    
    private static final SparseIntArray VIEW_IDS = new SparseIntArray();
    static {
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_search_result_recycler_view, 1);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_search_result_post_button, 2);
    }
    
    private final FrameLayout frameLayout;
    
    private long dirtyFlags = -1;
    
    public SearchResultFragmentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 3 slots: 0 for the root FrameLayout, 1 for the recycler view and 2 for the post button.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, INCLUDES, VIEW_IDS));
    }
    
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        requestRebind();
    }
    
    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }
    
    private SearchResultFragmentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ImageButton) bindings[2]
                , (RecyclerView) bindings[1]
        );
        // The root, slot 0, is kept in this class.
        this.frameLayout = (FrameLayout) bindings[0];
        this.frameLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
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
