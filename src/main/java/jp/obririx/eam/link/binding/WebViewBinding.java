/*
 * Binds the web view screen: a RelativeLayout root with a toolbar, a wrap frame holding a
 * CustomWebView, an error frame, a progress bar and a footer of navigation buttons, with no
 * variables or observed fields. mapBindings fills 13 slots, and the private constructor passes 12
 * of them to the base class while keeping the root. The lock-guarded dirtyFlags goes to 1 on
 * invalidateAll and to 0 on executeBindings.
 */
package jp.obririx.eam.link.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.R;
import jp.obririx.eam.link.views.widgets.CustomWebView;

public class WebViewBinding extends WebViewBindingBase {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds;
    private final RelativeLayout rootLayout;
    private long dirtyFlags;

    public WebViewBinding(final DataBindingComponent bindingComponent, final View root) {
        // 13 slots: the root at 0 plus ids 1 to 12.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, WebViewBinding.includes, WebViewBinding.viewsWithIds));
    }

    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        // Requested after the synchronized block, so the rebind is not started while the lock is
        // held.
        this.requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Resets the flag only; the bound views are not written.
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True until executeBindings has run after the last invalidateAll.
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Rejects every variable id.
        return false;
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // No observed field exists, so no change is reported.
        return false;
    }

    private WebViewBinding(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        // Argument order starts with slots 10, 11 and 12 (forward, reload, share), then 5 (web
        // view), 9 (back), 6 (error), 8 (footer), 7 (progress), 2 (close), 1 (toolbar), 3 (title)
        // and 4 (wrap). Five of these are ImageButton casts, so swapping two button slots would
        // not fail at the cast.
        super(bindingComponent, root, 0, (ImageButton) bindings[10], (ImageButton) bindings[11], (ImageButton) bindings[12], (CustomWebView) bindings[5], (ImageButton) bindings[9], (FrameLayout) bindings[6], (LinearLayout) bindings[8], (ProgressBar) bindings[7], (ImageButton) bindings[2], (RelativeLayout) bindings[1], (TextView) bindings[3], (FrameLayout) bindings[4]);
        // Starts with all bits set; invalidateAll below narrows the value to 1.
        this.dirtyFlags = -1L;
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag((Object) null);
        this.setRootTag(root);
        // Runs after rootLayout is assigned, so requestRebind() never sees an unset field.
        this.invalidateAll();
    }

    static {
        (viewsWithIds = new SparseIntArray()).put(R.id.fragment_web_view_toolbar_layout, 1);
        // Each index from 1 to 12 is used once and stays below the 13 slots requested in the
        // public constructor.
        WebViewBinding.viewsWithIds.put(R.id.fragment_web_view_toolbar_close_button, 2);
        WebViewBinding.viewsWithIds.put(R.id.fragment_web_view_toolbar_title, 3);
        WebViewBinding.viewsWithIds.put(R.id.fragment_web_view_wrap_layout, 4);
        WebViewBinding.viewsWithIds.put(R.id.fragment_web_view, 5);
        WebViewBinding.viewsWithIds.put(R.id.fragment_web_view_error, 6);
        WebViewBinding.viewsWithIds.put(R.id.fragment_web_view_progress_bar, 7);
        WebViewBinding.viewsWithIds.put(R.id.fragment_web_view_footer_layout, 8);
        WebViewBinding.viewsWithIds.put(R.id.fragment_web_view_back_button, 9);
        WebViewBinding.viewsWithIds.put(R.id.fragment_web_forward_button, 10);
        WebViewBinding.viewsWithIds.put(R.id.fragment_web_reload_button, 11);
        WebViewBinding.viewsWithIds.put(R.id.fragment_web_share_button, 12);
    }
}
