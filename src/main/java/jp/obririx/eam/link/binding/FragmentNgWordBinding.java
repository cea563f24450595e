/*
 * Binds the NG word error layout. mapBindings fills a three-slot array: the ScrollView root at 0,
 * the message text at 1 and the OK button at 2. The private constructor passes the text and the
 * button to the base class and keeps the root. There are no variables or observables, so binding
 * only sets the dirty flag in invalidateAll and clears it in executeBindings, both under this
 * object's lock.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.R;

/**
 * Binding for the NG word error: the message and its OK button in a ScrollView.
 */
public class FragmentNgWordBinding extends NgWordBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Index 0 is kept for the root, so the two ids take 1 and 2 and the array needs 3 slots.
        sViewsWithIds.put(R.id.fragment_ng_word_error_ng_word_text, 1);
        sViewsWithIds.put(R.id.fragment_ng_word_error_ok_button, 2);
    }

    private final android.widget.ScrollView rootLayout;
    private long dirtyFlags = -1;

    public FragmentNgWordBinding(DataBindingComponent bindingComponent, View root) {
        // 3 slots: the root at 0 and the ids registered above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private FragmentNgWordBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The text is cast from slot 1 and the button from slot 2; another widget type at either
        // id throws ClassCastException.
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[1]
                , (android.widget.Button) bindings[2]
        );
        this.rootLayout = (android.widget.ScrollView) bindings[0];
        // Clears the root's layout tag; setRootTag then attaches this binding to the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 1 is nonzero, so hasPendingBindings stays true until executeBindings has run.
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
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables exist, so the result is always false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
