/*
 * Binds the image detail screen, a RelativeLayout root with an ImageViewTouch, top and bottom
 * gradient layouts and a bottom button layout holding empathy, comment and share buttons. The
 * public constructor maps the view tree into eight slots. The private one casts each slot to its
 * widget type for ImageViewerBinding's fields and keeps the root as rootLayout2. Nothing is data
 * bound, so the dirty flag only records that the first pass is still due, and executeBindings
 * clears it without touching any view.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.R;

public class DetailImageBindingImpl extends ImageViewerBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Seven ids fill slots 1 to 7. Slot 0 is left for the root layout.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.detail_image_touch_view, 1);
        sViewsWithIds.put(R.id.detail_image_top_gradient_layout, 2);
        sViewsWithIds.put(R.id.detail_image_bottom_gradient_layout, 3);
        sViewsWithIds.put(R.id.detail_image_bottom_button_layout, 4);
        sViewsWithIds.put(R.id.detail_image_empathy_button, 5);
        sViewsWithIds.put(R.id.detail_image_comment_button, 6);
        sViewsWithIds.put(R.id.detail_image_share_button, 7);
    }
    private final android.widget.RelativeLayout rootLayout2;

    public DetailImageBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 8 slots: the root plus the seven ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private DetailImageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameter order, not slot order: button layout (4), bottom
        // gradient (3), comment button (6), empathy button (5), share ImageButton (7), top
        // gradient (2), touch view (1). Comment and empathy are both Buttons, so a swap would
        // still compile.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.Button) bindings[6]
            , (android.widget.Button) bindings[5]
            , (android.widget.ImageButton) bindings[7]
            , (android.widget.LinearLayout) bindings[2]
            , (jp.obririx.eam.link.views.zoom.ImageViewTouch) bindings[1]
            );
        this.rootLayout2 = (android.widget.RelativeLayout) bindings[0];
        // Clears the plain tag mapBindings read to find the root, leaving that tag free for other
        // use.
        this.rootLayout2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag. requestRebind then schedules executeBindings for a later
                // pass.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Locked because invalidateAll may run on another thread. Any nonzero flag counts as
        // pending.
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
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
