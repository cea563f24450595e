/*
 * Binds the SDVX profile share layout to fields. The id table places 23 views in slots 1 to 23:
 * the header with its image, the framed images, the content texts and labels, the left and right
 * layouts, and the pager. mapBindings fills a 24-slot array from the LinearLayout root, and the
 * private constructor casts every non-root slot in the base class's parameter order. The layout
 * has no variables or observables, so binding only moves the dirty flag: invalidateAll sets it and
 * requests a rebind, and executeBindings clears it.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.R;

/**
 * Binding for the SDVX profile share: a header with the share frames, the tabs and the pager.
 */
public class FragmentSdvxProfileShareBinding extends ProfileViewPagerBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slots follow the layout's nesting: header 1 and image 2; frames and their images at 3 to
        // 8; the extra frame and icon at 9 and 10; content at 11 to 16; the info layout and text
        // at 17 and 18; left at 19 and 20; right at 21 and 22; the pager at 23.
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_header_layout, 1);
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_image_view, 2);
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_frame_top, 3);
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_image_top, 4);
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_frame_center, 5);
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_image_center, 6);
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_frame_bottom, 7);
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_image_bottom, 8);
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_frame_extra, 9);
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_image_icon, 10);
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_layout_content, 11);
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_image_new, 12);
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_text_title, 13);
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_text_count, 14);
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_text_sub, 15);
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_text_label, 16);
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_layout_info, 17);
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_text_info, 18);
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_layout_left, 19);
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_text_first, 20);
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_layout_right, 21);
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_text_second, 22);
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_pager, 23);
    }

    private final android.widget.LinearLayout rootLayout;
    /**
     * -1 has every bit set, so a pending rebind is reported from construction on.
     */
    private long dirtyFlags = -1;

    public FragmentSdvxProfileShareBinding(DataBindingComponent bindingComponent, View root) {
        // 24 slots: the root at 0 and the ids registered above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }

    private FragmentSdvxProfileShareBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Order follows the base constructor, not the slots. For example, the three frames in
        // slots 3, 5 and 7 come before their images in slots 4, 6 and 8, and the extra frame and
        // icon in slots 9 and 10 come after slot 18. The two FrameLayouts and the ImageViews share
        // types, so a misplaced index passes the cast and binds the wrong view.
        super(bindingComponent, root, 0
                , (android.widget.LinearLayout) bindings[1]
                , (android.widget.ImageView) bindings[2]
                , (android.widget.FrameLayout) bindings[3]
                , (android.widget.FrameLayout) bindings[5]
                , (android.widget.FrameLayout) bindings[7]
                , (android.widget.ImageView) bindings[4]
                , (android.widget.ImageView) bindings[6]
                , (android.widget.ImageView) bindings[8]
                , (android.widget.LinearLayout) bindings[11]
                , (android.widget.ImageView) bindings[12]
                , (android.widget.TextView) bindings[13]
                , (android.widget.TextView) bindings[14]
                , (android.widget.TextView) bindings[15]
                , (android.widget.TextView) bindings[16]
                , (android.widget.LinearLayout) bindings[17]
                , (android.widget.TextView) bindings[18]
                , (android.widget.FrameLayout) bindings[9]
                , (android.widget.ImageView) bindings[10]
                , (android.widget.RelativeLayout) bindings[19]
                , (android.widget.RelativeLayout) bindings[21]
                , (androidx.viewpager.widget.ViewPager) bindings[23]
                , (android.widget.TextView) bindings[20]
                , (android.widget.TextView) bindings[22]
        );
        // The root at index 0 is kept only in this class; the base class does not receive it.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Set under the lock so a rebind scheduled by requestRebind sees a consistent value.
            dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // No expressions are bound, so clearing the flag is the whole pass.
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
        // No variables exist, so every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no change leads to a rebind.
        return false;
    }
}
