/*
 * Binds the timeline layout to CollapsingHeaderBinding, under a CoordinatorLayout root. The layout
 * has an app bar with a collapsing header, a swipe-refresh RecyclerView and a post button. The
 * header holds a tag image, a title, left, center and right buttons, a follow row with list,
 * update and delete buttons, and a bottom button. The public constructor collects 19 views with
 * mapBindings, and the private one casts each slot into the superclass constructor and keeps the
 * root. A dirty flag guarded by the instance lock is set by invalidateAll, cleared by
 * executeBindings and read by hasPendingBindings.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import jp.obririx.eam.link.R;

public class TimelineHeaderBinding extends CollapsingHeaderBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Id-to-slot map for slots 1 to 18; the app bar is slot 1 and the post button slot 18.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * The root from slot 0; this class uses it only to clear its tag.
     */
    private final CoordinatorLayout coordinatorLayout;
    /**
     * Starts at -1 (all bits set), so the binding reads as pending before invalidateAll runs.
     */
    private long mDirtyFlags = -1;

    static {
        sViewsWithIds.put(R.id.fragment_timeline_header_app_bar, 1);
        sViewsWithIds.put(R.id.fragment_timeline_header_image_and_button, 2);
        sViewsWithIds.put(R.id.fragment_timeline_header_view, 3);
        sViewsWithIds.put(R.id.fragment_timeline_header_tag_image, 4);
        sViewsWithIds.put(R.id.fragment_timeline_header_title, 5);
        sViewsWithIds.put(R.id.fragment_timeline_header_tag_layout, 6);
        sViewsWithIds.put(R.id.fragment_timeline_header_left_button, 7);
        sViewsWithIds.put(R.id.fragment_timeline_header_center_button, 8);
        sViewsWithIds.put(R.id.fragment_timeline_header_right_button, 9);
        sViewsWithIds.put(R.id.fragment_timeline_header_follow_layout, 10);
        sViewsWithIds.put(R.id.fragment_timeline_header_follow_list_button, 11);
        sViewsWithIds.put(R.id.fragment_timeline_header_follow_update_button, 12);
        sViewsWithIds.put(R.id.fragment_timeline_header_follow_delete_button, 13);
        sViewsWithIds.put(R.id.fragment_timeline_header_bottom_layout, 14);
        sViewsWithIds.put(R.id.fragment_timeline_header_bottom_button, 15);
        sViewsWithIds.put(R.id.fragment_timeline_swipe_refresh, 16);
        sViewsWithIds.put(R.id.fragment_timeline_recycler_view, 17);
        sViewsWithIds.put(R.id.fragment_timeline_post_button, 18);
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1;
        }
        // Queues executeBindings, which resets the flag to 0.
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // No expressions are bound, so clearing the flag is the entire rebind.
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        boolean pending = false;
        synchronized (this) {
            // Both the initial -1 and the 1 set by invalidateAll read as pending until
            // executeBindings runs.
            if (mDirtyFlags != 0) {
                pending = true;
            }
        }
        return pending;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout has no variables, so every id is rejected.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no observed field can change.
        return false;
    }

    public TimelineHeaderBinding(DataBindingComponent bindingComponent, View root) {
        // 19 is the 18 mapped ids plus the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }

    private TimelineHeaderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts must match the layout's view types; for example, slot 16 is cast to
        // SwipeRefreshLayout and slot 17 to RecyclerView, and any other view type in the layout
        // makes the cast throw ClassCastException.
        super(bindingComponent, root, 0, (AppBarLayout) bindings[1], (Button) bindings[15], (FrameLayout) bindings[14], (Button) bindings[8], (Button) bindings[13], (LinearLayout) bindings[10], (Button) bindings[11], (Button) bindings[12], (CollapsingToolbarLayout) bindings[2], (Button) bindings[7], (Button) bindings[9], (ImageView) bindings[4], (LinearLayout) bindings[6], (TextView) bindings[5], (LinearLayout) bindings[3], (ImageButton) bindings[18], (RecyclerView) bindings[17], (SwipeRefreshLayout) bindings[16]);
        this.coordinatorLayout = (CoordinatorLayout) bindings[0];
        // Clears the root's tag; setRootTag then records this binding on root.
        this.coordinatorLayout.setTag(null);
        setRootTag(root);
        // Sets the flag to 1 and queues the first rebind.
        invalidateAll();
    }
}
