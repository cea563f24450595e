/*
 * Binds the vote confirmation layout under a root scroll view, passing the edit text, help button,
 * limit count text and selected name text to InputBindingBase in that order. The layout declares
 * no variables or observed fields, so the binding state is one dirty flag: invalidateAll sets it
 * and requests a rebind, executeBindings clears it, and hasPendingBindings reports whether it is
 * still set.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.R;

public class FragmentVoteConfirmBinding extends InputBindingBase
{
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    /**
     * Slots 1 to 4 hold the help button, selected name, limit count and edit text; slot 0 has no
     * entry and is the root.
     */
    private static final SparseIntArray VIEWS_WITH_IDS;
    private long mDirtyFlags;

    private final ScrollView rootScrollView;

    static {
        VIEWS_WITH_IDS = new SparseIntArray();
        FragmentVoteConfirmBinding.VIEWS_WITH_IDS.put(R.id.fragment_vote_confirm_help_button, 1);
        FragmentVoteConfirmBinding.VIEWS_WITH_IDS.put(R.id.fragment_vote_confirm_select_name, 2);
        FragmentVoteConfirmBinding.VIEWS_WITH_IDS.put(R.id.fragment_vote_confirm_limit_count, 3);
        FragmentVoteConfirmBinding.VIEWS_WITH_IDS.put(R.id.fragment_vote_confirm_edit_text, 4);
    }

    public FragmentVoteConfirmBinding(final DataBindingComponent bindingComponent, final View view) {
        // 5 is the slot count: the root plus the four listed ids.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 5, FragmentVoteConfirmBinding.INCLUDES, FragmentVoteConfirmBinding.VIEWS_WITH_IDS));
    }

    private FragmentVoteConfirmBinding(final DataBindingComponent bindingComponent, final View view, final Object[] array) {
        super(bindingComponent, view, 0, (EditText)array[4], (Button)array[1], (TextView)array[3], (TextView)array[2]);
        // -1 stands only until invalidateAll below sets the single flag.
        this.mDirtyFlags = -1L;
        this.rootScrollView = (ScrollView)array[0];
        this.rootScrollView.setTag((Object)null);
        this.setRootTag(view);
        this.invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // Nothing is bound to data, so a pass only resets the flag.
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Always false, since the layout has no variable to set.
        return false;
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // Nothing is observed, so no field change is ever reported.
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        this.requestRebind();
    }
}
