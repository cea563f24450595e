/*
 * Binds a photo frame detail layout that has no variables. mapBindings finds six views once: five
 * go to the superclass constructor, and the root LinearLayout is kept here. A single dirty flag
 * tracks rebinding. invalidateAll sets it and schedules executeBindings, which only clears it
 * because no expression updates any view. hasPendingBindings reads the flag, and setVariable and
 * onFieldChange decline every request.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.R;

public class PhotoFrameDetailBinding extends ItemBaseBinding {
    private long dirtyFlags;
    /**
     * The root view from slot 0, which is not passed to the superclass.
     */
    private final LinearLayout rootLayout;
    private static final ViewDataBinding.IncludedLayouts includes;
    /**
     * Holds ids for slots 1 to 5. Slot 0, the root, is found by its binding tag.
     */
    private static final SparseIntArray viewIds;

    static {
        includes = null;
        viewIds = new SparseIntArray();
        viewIds.put(R.id.photo_frame_detail_horizontal_layout, 1);
        viewIds.put(R.id.photo_frame_detail_animation_layout, 2);
        viewIds.put(R.id.photo_frame_detail_large_thumbnail, 3);
        viewIds.put(R.id.photo_frame_detail_camera_button, 4);
        viewIds.put(R.id.photo_frame_space_view, 5);
    }

    public PhotoFrameDetailBinding(final androidx.databinding.DataBindingComponent bindingComponent, final View root) {
        // The size 6 covers slots 0 through 5.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, includes, PhotoFrameDetailBinding.viewIds));
    }

    private PhotoFrameDetailBinding(final androidx.databinding.DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        // Passes the slots in the superclass parameter order: animation layout, camera button,
        // horizontal layout, large thumbnail, then space view. A view of a different type throws
        // ClassCastException at its cast.
        super(bindingComponent, root, 0, (LinearLayout) bindings[2], (Button) bindings[4], (LinearLayout) bindings[1], (ImageView) bindings[3], (View) bindings[5]);
        this.dirtyFlags = -1L;
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root tag that mapBindings read to fill slot 0.
        this.rootLayout.setTag(null);
        this.setRootTag(root);
        // Sets the flag to 1 and requests a rebind, so the binding reports pending work until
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
