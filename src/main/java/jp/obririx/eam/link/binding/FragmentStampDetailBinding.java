/*
 * Binds the stamp detail layout: mapBindings fills a 16-slot array with the root RelativeLayout
 * and fifteen id-mapped views. These include the app bar, the collapsing toolbar, the hide,
 * notification, button and error layouts, and a ViewPager, which the private constructor hands to
 * ViewPagerAppBarBinding. The constructor sets dirtyFlags to 1 and requests a rebind.
 * executeBindings later only resets the flags, since the layout has no variables or observed
 * fields.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import jp.obririx.eam.link.R;

public class FragmentStampDetailBinding extends ViewPagerAppBarBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 1 to 15 belong to the mapped ids and slot 0 to the root, which is why mapBindings is
     * asked for 16 slots.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fragment_stamp_detail_header_app_bar, 1);
        sViewsWithIds.put(R.id.fragment_stamp_detail_header_image_and_button, 2);
        sViewsWithIds.put(R.id.fragment_stamp_detail_hide_layout, 3);
        sViewsWithIds.put(R.id.fragment_stamp_detail_icon_image, 4);
        sViewsWithIds.put(R.id.fragment_stamp_detail_expire, 5);
        sViewsWithIds.put(R.id.fragment_stamp_detail_notification_layout, 6);
        sViewsWithIds.put(R.id.fragment_stamp_detail_notification_image, 7);
        sViewsWithIds.put(R.id.fragment_stamp_detail_button_layout, 8);
        sViewsWithIds.put(R.id.fragment_stamp_detail_left_button, 9);
        sViewsWithIds.put(R.id.fragment_stamp_detail_right_button, 10);
        sViewsWithIds.put(R.id.fragment_stamp_detail_view_pager, 11);
        sViewsWithIds.put(R.id.fragment_stamp_detail_error_layout, 12);
        sViewsWithIds.put(R.id.fragment_stamp_detail_error_image, 13);
        sViewsWithIds.put(R.id.fragment_stamp_detail_error_text, 14);
        sViewsWithIds.put(R.id.fragment_stamp_detail_ok_button, 15);
    }
    /**
     * With -1 every bit is set, so the binding stays pending until executeBindings() clears it.
     */
    private long dirtyFlags = -1L;
    // views
    private final RelativeLayout relativeRoot;

    public FragmentStampDetailBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private FragmentStampDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not the slot order: 8, 13, 12, 14, 5,
        // 1, 2, 3, 4, 9, 7, 6, 15, 10, 11. If a slot holds a view of another type, its cast throws
        // ClassCastException.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[8]
            , (ImageView) bindings[13]
            , (LinearLayout) bindings[12]
            , (TextView) bindings[14]
            , (TextView) bindings[5]
            , (AppBarLayout) bindings[1]
            , (CollapsingToolbarLayout) bindings[2]
            , (LinearLayout) bindings[3]
            , (ImageView) bindings[4]
            , (Button) bindings[9]
            , (ImageView) bindings[7]
            , (RelativeLayout) bindings[6]
            , (Button) bindings[15]
            , (Button) bindings[10]
            , (ViewPager) bindings[11]
            );
        this.relativeRoot = (RelativeLayout) bindings[0];
        // The root's tag is cleared after mapping, and setRootTag then attaches this binding to
        // the root view.
        this.relativeRoot.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // Replaces the initial -1 with 1, and any nonzero value keeps hasPendingBindings true.
            // requestRebind runs outside the lock to schedule the rebind.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Returns true while any flag is set, that is, until executeBindings() has run.
     */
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
        // This layout declares no variables, so every id is rejected with false.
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
