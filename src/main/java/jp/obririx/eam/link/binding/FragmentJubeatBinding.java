/*
 * Binds the jubeat screen layout. mapBindings gathers its header, pager, error area and buttons
 * into a twelve-slot array, and the private constructor hands them to the base class in the base
 * class's parameter order rather than in slot order. There are no bindable variables, so
 * setVariable rejects every id and executeBindings only clears the dirty flag set by
 * invalidateAll.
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

import jp.obririx.eam.link.R;

public class FragmentJubeatBinding extends FragmentJubeatBindingBase {

    public FragmentJubeatBinding(DataBindingComponent bindingComponent, View view) {
        // Twelve slots: the root sits at index 0 and the eleven ids mapped in the static block
        // take indexes 1 to 11.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 12, sIncludes, sViewsWithIds));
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
        sViewsWithIds.put(R.id.fragment_jubeat_header_layout, 1);
        sViewsWithIds.put(R.id.fragment_jubeat_header_logo_image, 2);
        sViewsWithIds.put(R.id.fragment_jubeat_header_score, 3);
        sViewsWithIds.put(R.id.fragment_jubeat_header_aggregate, 4);
        sViewsWithIds.put(R.id.fragment_jubeat_header_profile, 5);
        sViewsWithIds.put(R.id.fragment_jubeat_view_pager, 6);
        sViewsWithIds.put(R.id.fragment_jubeat_error_layout, 7);
        sViewsWithIds.put(R.id.fragment_jubeat_error_text, 8);
        sViewsWithIds.put(R.id.fragment_jubeat_subscription_button, 9);
        sViewsWithIds.put(R.id.fragment_jubeat_help_button, 10);
        sViewsWithIds.put(R.id.fragment_jubeat_reload_button, 11);
    }

    private FragmentJubeatBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Arguments follow the base constructor's parameter order, not slot order. For example,
        // slot 7, the error layout, goes first and slot 6, the pager, goes last, while the header
        // layout at slot 1 is the fourth argument.
        super(bindingComponent, view, 0
            , (LinearLayout) bindings[7]
            , (TextView) bindings[8]
            , (Button) bindings[4]
            , (LinearLayout) bindings[1]
            , (ImageView) bindings[2]
            , (Button) bindings[5]
            , (Button) bindings[3]
            , (Button) bindings[10]
            , (Button) bindings[11]
            , (Button) bindings[9]
            , (ViewPager) bindings[6]
        );
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(view);
        // Called last, after the root tag is set, so the rebind it requests happens once every
        // view field has been assigned.
        invalidateAll();
    }

    private long mDirtyFlags = -1L;
    private final RelativeLayout rootLayout;
}
