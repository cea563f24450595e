/*
 * Builds the photo source screen's binding from an inflated ScrollView tree. Six ids are
 * registered, four buttons and two text views, so mapBindings returns seven slots with the root at
 * 0. The private constructor casts slots 1 to 6 and forwards them, while the root is kept only
 * here. The binding declares no variables, so a rebind only clears the pending flag.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.R;

/**
 * Binding for the photo source choice of a post, in a ScrollView.
 */
public class PostPhotoSelectBinding extends ImageButtonBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.fragment_post_photo_select_album_button, 1);
        sViewsWithIds.put(R.id.fragment_post_photo_select_camera_button, 2);
        sViewsWithIds.put(R.id.fragment_post_photo_select_photo_frame_button, 3);
        sViewsWithIds.put(R.id.fragment_post_photo_select_play_share_button, 4);
        sViewsWithIds.put(R.id.fragment_post_photo_select_ea_pass_error_text, 5);
        sViewsWithIds.put(R.id.fragment_post_photo_select_guide_link_text, 6);
    }

    private final android.widget.ScrollView rootLayout;
    private long dirtyFlags = -1;

    public PostPhotoSelectBinding(DataBindingComponent bindingComponent, View root) {
        // 7 slots: the root at 0 and the ids registered above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private PostPhotoSelectBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the alphabetical order of the id names, not the slot numbers:
        // album_button 1, camera_button 2, ea_pass_error_text 5, guide_link_text 6,
        // photo_frame_button 3, play_share_button 4. Adding an id means updating the map, the slot
        // count and this list together.
        super(bindingComponent, root, 0
                , (android.widget.Button) bindings[1]
                , (android.widget.Button) bindings[2]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[6]
                , (android.widget.Button) bindings[3]
                , (android.widget.Button) bindings[4]
        );
        this.rootLayout = (android.widget.ScrollView) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        // requestRebind schedules the pass instead of running executeBindings at once, so several
        // invalidations in a row end in a single pass.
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
