/*
 * Binds the sdvx share filter layout: mapBindings fills a 13-slot array with the root ScrollView
 * and twelve id-mapped views. The private constructor passes the title texts, the lower and upper
 * spinners, the buttons and the layouts to SpinnerFormBinding. dirtyFlags starts at -1, the
 * constructor sets it to 1 through invalidateAll, and it drops to 0 once executeBindings runs.
 * With no variables or observed fields, nothing else is bound.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.R;

public class FragmentSdvxShareFilterBinding extends SpinnerFormBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 1 to 12 hold the mapped ids and slot 0 holds the root, which is why mapBindings is
     * asked for 13 slots.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_filter_profile_title, 1);
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_filter_profile, 2);
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_filter_level_title, 3);
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_filter_level, 4);
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_filter_level_spinner_lower, 5);
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_filter_level_spinner_upper, 6);
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_filter_difficulty_title, 7);
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_filter_difficulty, 8);
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_filter_difficulty_spinner_lower, 9);
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_filter_difficulty_spinner_upper, 10);
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_filter_difficulty_display_group_over, 11);
        sViewsWithIds.put(R.id.fragment_sdvx_profile_share_filter_difficulty_display_all, 12);
    }
    /**
     * With -1 every bit is set, so hasPendingBindings() reports pending until executeBindings() clears it.
     */
    private long dirtyFlags = -1L;
    // views
    private final ScrollView scrollRoot;

    public FragmentSdvxShareFilterBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private FragmentSdvxShareFilterBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not the slot order: 8, 12, 11, 9, 10,
        // 7, then 4, 5, 6, 3, then 2, 1. If a slot holds a view of another type, its cast throws
        // ClassCastException.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[8]
            , (Button) bindings[12]
            , (Button) bindings[11]
            , (Spinner) bindings[9]
            , (Spinner) bindings[10]
            , (TextView) bindings[7]
            , (LinearLayout) bindings[4]
            , (Spinner) bindings[5]
            , (Spinner) bindings[6]
            , (TextView) bindings[3]
            , (Button) bindings[2]
            , (TextView) bindings[1]
            );
        this.scrollRoot = (ScrollView) bindings[0];
        // The root's tag is cleared after mapping, and setRootTag then attaches this binding to
        // the root view.
        this.scrollRoot.setTag(null);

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
