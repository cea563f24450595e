/*
 * Binds the post detail layout to SearchListBinding and keeps the RelativeLayout root itself. The
 * layout has a RecyclerView, a comment bar with an edit text and a button, and an error layout
 * with a message. The public constructor collects seven views with mapBindings, and the private
 * one casts them and forwards them in the superclass's order. A dirty flag guarded by the instance
 * lock is set by invalidateAll, cleared by executeBindings and read by hasPendingBindings.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import jp.obririx.eam.link.R;

public class PostDetailBinding extends SearchListBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Becomes -1 once the initializer runs after super returns; the constructor's invalidateAll
     * makes it 1.
     */
    private long mDirtyFlags = -1;
    private final RelativeLayout rootLayout;

    static {
        sViewsWithIds.put(R.id.fragment_post_detail_recycler_view, 1);
        sViewsWithIds.put(R.id.fragment_post_detail_comment_layout, 2);
        sViewsWithIds.put(R.id.fragment_post_detail_comment_edit_text, 3);
        sViewsWithIds.put(R.id.fragment_post_detail_comment_button, 4);
        sViewsWithIds.put(R.id.fragment_post_detail_error_layout, 5);
        sViewsWithIds.put(R.id.fragment_post_detail_error_message, 6);
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // No views are bound to expressions, so clearing the flag is the whole rebind.
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        boolean pending = false;
        synchronized (this) {
            // Both the initial -1 and the 1 set by invalidateAll count as pending.
            if (mDirtyFlags != 0) {
                pending = true;
            }
        }
        return pending;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public PostDetailBinding(DataBindingComponent bindingComponent, View root) {
        // 7 is the six mapped ids plus the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private PostDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The comment button in slot 4 goes first and the recycler view in slot 1 goes last,
        // matching the superclass parameters rather than slot order.
        super(bindingComponent, root, 0, (Button) bindings[4], (EditText) bindings[3], (LinearLayout) bindings[2], (LinearLayout) bindings[5], (TextView) bindings[6], (RecyclerView) bindings[1]);
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the root's tag; setRootTag then records this binding on root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Queues the first rebind.
        invalidateAll();
    }
}
