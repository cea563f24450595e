/*
 * Binds the photo frame camera layout. mapBindings fills six slots from the root and five view
 * ids, and the private constructor hands the camera preview, image, mask, change view and shutter
 * to the base class. No variables are bound, so the dirty flag set by invalidateAll is the only
 * state executeBindings touches.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.R;

public class FragmentPhotoFrameBinding extends FragmentPhotoFrameBindingBase {

    public FragmentPhotoFrameBinding(DataBindingComponent bindingComponent, View view) {
        // Six slots: index 0 for the RelativeLayout root and indexes 1 to 5 for the ids in
        // sViewsWithIds.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 6, sIncludes, sViewsWithIds));
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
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

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fragment_photo_frame_camera_preview, 1);
        sViewsWithIds.put(R.id.fragment_photo_frame_camera_image, 2);
        sViewsWithIds.put(R.id.fragment_photo_frame_camera_mask_bottom_view, 3);
        sViewsWithIds.put(R.id.fragment_photo_frame_camera_change, 4);
        sViewsWithIds.put(R.id.fragment_photo_frame_camera_shutter_button, 5);
    }

    private FragmentPhotoFrameBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Slot 4, the camera change view, is passed first as an ImageView, and slot 3, the mask,
        // is passed as a plain View. Each cast must match the view type in the layout, or
        // construction throws ClassCastException.
        super(bindingComponent, view, 0
            , (ImageView) bindings[4]
            , (ImageView) bindings[2]
            , (View) bindings[3]
            , (FrameLayout) bindings[1]
            , (ImageButton) bindings[5]
        );
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    private long mDirtyFlags = -1L;
    private final RelativeLayout rootLayout;
}
