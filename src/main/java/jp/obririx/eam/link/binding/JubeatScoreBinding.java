/*
 * Binds a score list layout that has no variables. mapBindings finds seven views once: six go to
 * JubeatScoreBindingBase, and the root RelativeLayout is kept here. A single dirty flag tracks
 * rebinding. invalidateAll sets it and schedules executeBindings, which only clears it because no
 * expression updates any view. hasPendingBindings reads the flag, and setVariable and
 * onFieldChange decline every request.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import jp.obririx.eam.link.R;

public class JubeatScoreBinding extends JubeatScoreBindingBase {
    private long dirtyFlags;
    /**
     * The root view from slot 0, which is not passed to the base constructor.
     */
    private final RelativeLayout rootLayout;
    private static final ViewDataBinding.IncludedLayouts includes;
    /**
     * Holds ids for slots 1 to 6. Slot 0, the root, is found through its binding tag.
     */
    private static final SparseIntArray viewIds;

    static {
        includes = null;
        viewIds = new SparseIntArray();
        viewIds.put(R.id.fragment_jubeat_score_tabs, 1);
        viewIds.put(R.id.fragment_jubeat_score_sort_button, 2);
        viewIds.put(R.id.fragment_jubeat_score_filter_button, 3);
        viewIds.put(R.id.fragment_jubeat_score_progress_bar, 4);
        viewIds.put(R.id.fragment_jubeat_score_recycler_view, 5);
        viewIds.put(R.id.fragment_jubeat_score_empty_layout, 6);
    }

    public JubeatScoreBinding(final androidx.databinding.DataBindingComponent bindingComponent, final View root) {
        // The size 7 covers slots 0 through 6.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, JubeatScoreBinding.includes, JubeatScoreBinding.viewIds));
    }

    private JubeatScoreBinding(final androidx.databinding.DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        // Passes the slots in the base parameter order, so slot 6 becomes emptyLayout and slot 2
        // becomes sortButton. A wrong view type throws ClassCastException at the cast.
        super(bindingComponent, root, 0, (LinearLayout) bindings[6], (Button) bindings[3], (ProgressBar) bindings[4], (RecyclerView) bindings[5], (Button) bindings[2], (LinearLayout) bindings[1]);
        this.dirtyFlags = -1L;
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the root's binding tag after mapBindings has read it.
        this.rootLayout.setTag(null);
        this.setRootTag(root);
        // Sets the flag to 1 and requests a rebind, so hasPendingBindings returns true until
        // executeBindings first runs.
        this.invalidateAll();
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
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }
}
