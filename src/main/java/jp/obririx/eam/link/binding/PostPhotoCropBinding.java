/*
 * Wires the post-photo crop layout into the three views ImageCropBinding takes, with no data
 * variables. mapBindings fills a four-slot array from the id table, and the private constructor
 * casts the slots and keeps the RelativeLayout root in its own field. dirtyFlags tracks a rebind
 * that invalidateAll schedules and executeBindings completes by clearing.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.views.crop.CropImageView;
import jp.obririx.eam.link.views.widgets.AspectRatioImageView;

public class PostPhotoCropBinding extends ImageCropBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.fragment_post_photo_crop_image, 1);
        sViewsWithIds.put(R.id.fragment_post_photo_crop_frame, 2);
        // Slot 3 must stay a Button, and slots 1 and 2 the app's crop and aspect-ratio image
        // classes, to match the casts below.
        sViewsWithIds.put(R.id.fragment_post_photo_crop_revolve_button, 3);
    }

    private long dirtyFlags = -1L;
    // views
    private final RelativeLayout root;

    public PostPhotoCropBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private PostPhotoCropBinding(androidx.databinding.DataBindingComponent bindingComponent,  View root,  Object[] bindings

            ) {
        // The frame at slot 2 comes before the image at slot 1 because the superclass parameters
        // are in that order; swapping the indices would mismatch the casts.
        super(bindingComponent, root, 0
                , (AspectRatioImageView) bindings[2]
                , (CropImageView) bindings[1]
                , (Button) bindings[3]
        );

        this.root = (RelativeLayout) bindings[0];
        this.root.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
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
        synchronized (this) {
            dirtyFlags = 0;
        }
    }
}
