/*
 * Builds the home screen's view binding from an inflated root. A static table gives each view id a
 * slot number, mapBindings fills an eleven-slot array from the view tree, and the private
 * constructor casts each slot to its view type for the base class. The layout declares no
 * variables or observable fields, so the dirty flag only records whether the first, empty binding
 * pass has run: invalidateAll sets it and requests a rebind, and executeBindings clears it.
 */
package jp.obririx.eam.link.binding;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;

@SuppressWarnings("unchecked")
public class HomeFragmentBindingImpl extends HomeFragmentBinding {

    @androidx.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @androidx.annotation.Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot numbers are indexes into the array that mapBindings returns, and slot 0 is kept for
        // the root, so ids start at 1. The constructor reads the same numbers back; for example,
        // the banner image comes from slot 2.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(jp.obririx.eam.link.R.id.fragment_home_header_app_bar, 1);
        sViewsWithIds.put(jp.obririx.eam.link.R.id.fragment_home_banner_image, 2);
        sViewsWithIds.put(jp.obririx.eam.link.R.id.fragment_home_tab_button_layout, 3);
        sViewsWithIds.put(jp.obririx.eam.link.R.id.fragment_home_tag_button, 4);
        sViewsWithIds.put(jp.obririx.eam.link.R.id.fragment_home_follow_and_facility_button, 5);
        sViewsWithIds.put(jp.obririx.eam.link.R.id.fragment_home_view_pager, 6);
        sViewsWithIds.put(jp.obririx.eam.link.R.id.fragment_home_post_button, 7);
        sViewsWithIds.put(jp.obririx.eam.link.R.id.fragment_home_play_share_list_layout, 8);
        sViewsWithIds.put(jp.obririx.eam.link.R.id.fragment_home_play_share_close_button, 9);
        sViewsWithIds.put(jp.obririx.eam.link.R.id.fragment_home_play_share_recycler_view, 10);
    }
    // views
    @androidx.annotation.NonNull
    private final CoordinatorLayout coordinatorLayout;

    public HomeFragmentBindingImpl(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // The count 11 covers slot 0 for the root plus the ten id slots above. Any new entry needs
        // this count raised, or its slot falls outside the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private HomeFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the base constructor's parameter order, not slot order: the banner
        // comes from slot 2, the follow button from 5, the app bar from 1, and so on.
        super(bindingComponent, root, 0
            , (jp.obririx.eam.link.views.widgets.AspectRatioImageView) bindings[2]
            , (android.widget.Button) bindings[5]
            , (com.google.android.material.appbar.AppBarLayout) bindings[1]
            , (android.widget.ImageButton) bindings[9]
            , (android.widget.RelativeLayout) bindings[8]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (android.widget.ImageButton) bindings[7]
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.Button) bindings[4]
            , (androidx.viewpager.widget.ViewPager) bindings[6]
            );
        // Slot 0 holds the root, which this cast requires to be a CoordinatorLayout. It is kept in
        // a private field rather than exposed on the base class.
        this.coordinatorLayout = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        // Clears the root's tag so it carries none from the layout, and setRootTag then ties this
        // binding to the root.
        this.coordinatorLayout.setTag(null);
        setRootTag(root);
        // Called last, once every field is set, so the first pass is scheduled and
        // hasPendingBindings reports true until it runs.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // One bit is enough, because the layout has no bound expressions that need tracking
            // apart.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
                // Nothing is bound, so the pass only clears the flag.
                mDirtyFlags = 0x0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts, which covers both the all-ones start value and the 1 that
            // invalidateAll sets.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for every id because the layout declares no variables, telling the caller
        // the value was not taken.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor passes 0 as the local field count, so no observables are watched and no
        // change ever asks for a rebind.
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
