/*
 * Builds the photo frame detail binding for a tree whose root is a ScrollView. mapBindings fills a
 * nine-slot array, and the private constructor passes all nine views, root included, to
 * ScrollLayoutBindingBase. Construction then tags the root and requests a first bind. The layout
 * has no variables, so a rebind only clears the dirty flag.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import jp.obririx.eam.link.R;

public class PhotoFrameDetailBindingImpl extends ScrollLayoutBindingBase {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    /**
     * Eight ids mapped to slots 1 to 8, with slot 0 left for the root ScrollView. For example, the
     * count text id maps to 6, so bindings[6] is cast to TextView.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.photo_Frame_detail_top_layout, 1);
        sViewsWithIds.put(R.id.photo_frame_detail_background_top_view, 2);
        sViewsWithIds.put(R.id.photo_frame_detail_image, 3);
        sViewsWithIds.put(R.id.photo_frame_detail_new_icon_image, 4);
        sViewsWithIds.put(R.id.photo_frame_detail_bottom_layout, 5);
        sViewsWithIds.put(R.id.photo_frame_detail_count, 6);
        sViewsWithIds.put(R.id.photo_frame_detail_linear_layout, 7);
        sViewsWithIds.put(R.id.photo_frame_detail_background_bottom_view, 8);
    }

    public PhotoFrameDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots: the root plus eight ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private PhotoFrameDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow ScrollLayoutBindingBase's parameter order, not the slot numbers: 8, 2,
        // 5, 6, 3, 7, 4, 0, 1. Slots 8 and 2 are both plain Views and slots 3 and 4 are both
        // ImageViews, so a swap compiles but binds the wrong view.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[8]
            , (android.view.View) bindings[2]
            , (android.widget.FrameLayout) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ScrollView) bindings[0]
            , (android.widget.RelativeLayout) bindings[1]
            );
        // Clears the tag on the inherited scrollView field, which received the slot-0 ScrollView
        // above. setRootTag then ties this binding to the root.
        this.scrollView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets the flag to 1 under the lock and schedules executeBindings.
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
            // Any nonzero flag means a bind is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With no expressions, the rebind consists only of resetting the flag.
            mDirtyFlags = 0;
        }
    }
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables exist, so every id is reported as unhandled.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields, because 0 was passed as the local field count.
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
