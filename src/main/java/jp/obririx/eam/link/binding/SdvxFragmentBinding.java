/*
 * Maps a screen rooted in a RelativeLayout and hands eleven views to ProfileTabsBinding: a header
 * (logo image and score, aggregate and profile buttons), a ViewPager, and an error layout with
 * subscription, help and reload buttons. The public constructor maps twelve slots; the private one
 * casts and passes them, keeps the root, clears its tag, registers the binding and requests the
 * first rebind.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

public class SdvxFragmentBinding extends ProfileTabsBinding {
    
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    
    private static final SparseIntArray VIEW_IDS = new SparseIntArray();
    static {
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_sdvx_header_layout, 1);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_sdvx_header_logo_image, 2);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_sdvx_header_score, 3);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_sdvx_header_aggregate, 4);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_sdvx_header_profile, 5);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_sdvx_view_pager, 6);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_sdvx_error_layout, 7);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_sdvx_error_text, 8);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_sdvx_subscription_button, 9);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_sdvx_help_button, 10);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_sdvx_reload_button, 11);
    }
    
    /**
     * The root view from slot 0, kept only in this class.
     */
    private final RelativeLayout rootLayout3;
    
    private long dirtyFlags = -1;
    
    public SdvxFragmentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 12 slots: the root at 0 and the eleven ids at 1 through 11.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, INCLUDES, VIEW_IDS));
    }
    
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1;
        }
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
            if (dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }
    
    private SdvxFragmentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Order follows ProfileTabsBinding's parameters, not slot numbers: the error layout (7)
        // and error text (8) come first and the view pager (6) last. The buttons from slots 3, 4,
        // 5, 9, 10 and 11 share one type, so a swap among them would still compile.
        super(bindingComponent, root, 0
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
        this.rootLayout3 = (RelativeLayout) bindings[0];
        this.rootLayout3.setTag(null);
        setRootTag(root);
        // Requested last, after every field is set; until executeBindings runs, hasPendingBindings
        // reports true.
        invalidateAll();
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
