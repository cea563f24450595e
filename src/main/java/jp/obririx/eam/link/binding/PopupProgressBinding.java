/*
 * Binds the progress popup layout: mapBindings fills a two-slot array with the root RelativeLayout
 * and one ImageView, which the private constructor passes to PopupWindowProgressBinding.
 * invalidateAll in the constructor leaves dirtyFlags at 1 until executeBindings resets it. No
 * variables or observed fields exist, so nothing else is bound.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.R;

public class PopupProgressBinding extends PopupWindowProgressBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.popup_window_progress_image_view, 1);
    }
    /**
     * With -1 every bit is set, so the binding stays pending until executeBindings() clears it.
     */
    private long dirtyFlags = -1L;
    // views
    private final RelativeLayout relativeRoot;

    public PopupProgressBinding(DataBindingComponent bindingComponent, View root) {
        // There are two slots: 0 for the root and 1 for the image view listed in sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private PopupProgressBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            );
        this.relativeRoot = (RelativeLayout) bindings[0];
        // Clears the root's tag after mapping, before setRootTag attaches this binding to the
        // root.
        this.relativeRoot.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // Replaces the initial -1 with 1, so hasPendingBindings stays true until
            // executeBindings runs.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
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
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }

}
