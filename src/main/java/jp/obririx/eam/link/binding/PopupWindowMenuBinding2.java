/*
 * Turns an inflated menu popup into a binding whose root LinearLayout also serves as one of the
 * superclass views. mapBindings fills four slots: the root first, then the menu, content and
 * cancel views in the order the static map lists them. The private constructor casts the slots and
 * forwards them. Each invalidateAll marks the binding dirty under the object's lock and asks for a
 * rebind, and executeBindings answers that request by clearing the mark.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.R;

/**
 * Binding for the menu popup: the LinearLayout root, the menu button, the content layout and the
 * cancel button.
 */
public class PopupWindowMenuBinding2 extends PopupWindowMenuBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.popup_window_menu_menu_button, 1);
        sViewsWithIds.put(R.id.popup_window_menu_content_layout, 2);
        sViewsWithIds.put(R.id.popup_window_menu_cancel_button, 3);
    }

    private final android.widget.LinearLayout rootLayout;
    private long dirtyFlags = -1;

    public PopupWindowMenuBinding2(DataBindingComponent bindingComponent, View root) {
        // 4 slots: the root at 0 and the ids registered above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private PopupWindowMenuBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindings[0] goes to the superclass and is also kept below as rootLayout, so both refer
        // to the same view; the menu button must be an ImageButton in the layout for its cast to
        // succeed.
        super(bindingComponent, root, 0
                , (android.widget.LinearLayout) bindings[0]
                , (android.widget.ImageButton) bindings[1]
                , (android.widget.LinearLayout) bindings[2]
                , (android.widget.Button) bindings[3]
        );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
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
            return dirtyFlags != 0;
        }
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
