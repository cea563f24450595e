/*
 * Maps a download screen's layout into a binding whose root is a ScrollView and whose image,
 * title, message, progress bar, bottom layout and button are handed to ButtonImageProgressBinding.
 * The public constructor runs mapBindings, and the private one casts each slot to its view type
 * and then requests the first rebind. No variables or observable fields are bound, so the dirty
 * flag only records whether a rebind pass is still owed.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public class DownloadFragmentBinding extends ButtonImageProgressBinding {
    
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    
    /**
     * Assigns each view id a slot in the array mapBindings returns; slot 0 is left for the root,
     * so the six ids fill slots 1 to 6.
     */
    private static final SparseIntArray VIEW_IDS = new SparseIntArray();
    static {
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_download_image, 1);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_download_title, 2);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_download_message, 3);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_download_progress_bar, 4);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_download_bottom_layout, 5);
        VIEW_IDS.put(jp.obririx.eam.link.R.id.fragment_download_button, 6);
    }
    
    private final ScrollView scrollView;
    
    private long dirtyFlags = -1;
    
    public DownloadFragmentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Seven slots: slot 0 for the root ScrollView plus the six ids listed in VIEW_IDS.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, INCLUDES, VIEW_IDS));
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
    
    private DownloadFragmentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[5]
                , (Button) bindings[6]
                , (ImageView) bindings[1]
                , (TextView) bindings[3]
                , (ProgressBar) bindings[4]
                , (TextView) bindings[2]
        );
        this.scrollView = (ScrollView) bindings[0];
        this.scrollView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Always false: no binding variables exist, so every variable id is rejected.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
