/*
 * Builds the ranking screen binding from a tree rooted at a CoordinatorLayout. The public
 * constructor maps ten slots through mapBindings, and the private constructor casts nine into the
 * base fields and keeps slot 0 as rootLayout. It then clears the root tag, registers the binding
 * and requests the first rebind. All later activity is the dirty flag being set by invalidateAll
 * and cleared by executeBindings, each time under the instance lock.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.R;

public class RankingFragmentBindingImpl extends RankingFragmentBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 9 follow the ids in the order listed: app bar, header, icon, last update,
        // button row, daily, weekly, pager and error layout.
        sViewsWithIds.put(R.id.fragment_ranking_header_app_bar, 1);
        sViewsWithIds.put(R.id.fragment_ranking_header_image_and_button, 2);
        sViewsWithIds.put(R.id.fragment_ranking_icon_image, 3);
        sViewsWithIds.put(R.id.fragment_ranking_last_update, 4);
        sViewsWithIds.put(R.id.fragment_ranking_button_layout, 5);
        sViewsWithIds.put(R.id.fragment_ranking_daily_button, 6);
        sViewsWithIds.put(R.id.fragment_ranking_weekly_button, 7);
        sViewsWithIds.put(R.id.fragment_ranking_view_pager, 8);
        sViewsWithIds.put(R.id.fragment_ranking_error_layout, 9);
    }
    // non-zero while a rebind is pending
    private long mDirtyFlags = -1L;
    private final androidx.coordinatorlayout.widget.CoordinatorLayout rootLayout;

    public RankingFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Asks for 10 slots, the root plus nine ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10,
            sIncludes, sViewsWithIds));
    }
    private RankingFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
        Object[] bindings) {
        // buttonLayout is slot 5, dailyButton slot 6 and errorLayout slot 9. appBar is slot 1,
        // headerImageAndButton slot 2, iconImage slot 3, lastUpdateText slot 4, viewPager slot 8
        // and weeklyButton slot 7. The two buttons and the two LinearLayouts share types, so a
        // wrong index here would still cast without error.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.Button) bindings[6]
            , (android.widget.LinearLayout) bindings[9]
            , (com.google.android.material.appbar.AppBarLayout) bindings[1]
            , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (androidx.viewpager.widget.ViewPager) bindings[8]
            , (android.widget.Button) bindings[7]
            );
        this.rootLayout = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        // Removes the inflation tag from the root CoordinatorLayout before setRootTag attaches
        // this binding to root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        // Marks the single dirty bit, then requestRebind schedules executeBindings.
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        // There is nothing to bind, so executing only resets the flag to 0.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    @Override
    public boolean hasPendingBindings() {
        // Returns true from construction until the first executeBindings, and again after each
        // invalidateAll.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No binding variable exists, so every id is reported as not handled.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
