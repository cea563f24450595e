/*
 * Builds the photo frame result binding from a tree rooted at a ScrollView. mapBindings fills a
 * four-slot array, and the private constructor passes slots 1 to 3 to the superclass and keeps
 * slot 0 as the root. Construction tags the root and requests a first bind, and with no variables
 * a rebind only clears the dirty flag.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import jp.obririx.eam.link.R;

public class PhotoFrameResultBindingImpl extends PhotoFrameResultBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    /**
     * The image id maps to 1, the post button to 2 and the save button to 3. Slot 0 is the root
     * ScrollView.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fragment_photo_frame_result_image, 1);
        sViewsWithIds.put(R.id.fragment_photo_frame_result_post_button, 2);
        sViewsWithIds.put(R.id.fragment_photo_frame_result_save_button, 3);
    }
    @NonNull
    private final android.widget.ScrollView rootLayout;

    public PhotoFrameResultBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root plus three ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private PhotoFrameResultBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Here the slot numbers match the parameter order: 1 for the image, 2 for post and 3 for
        // save.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[3]
            );
        this.rootLayout = (android.widget.ScrollView) bindings[0];
        // Clears the root's layout tag after mapping. setRootTag then stores this binding on the
        // root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets the flag to 1 while holding the lock, then calls requestRebind outside it.
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true from construction until executeBindings has cleared the flag.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There are no expressions, so clearing the flag completes the bind.
            mDirtyFlags = 0;
        }
    }
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared, so every id returns false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no field changes are ever observed.
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
