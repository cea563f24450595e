package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Base binding for lists with a progress bar, retry and more buttons, and a fallback layout.
 */
public abstract class RecyclerProgressBinding extends ViewDataBinding {
    public final LinearLayout emptyLayout;
    public final Button moreButton;
    public final ProgressBar progressBar;
    public final RecyclerView recyclerView;
    public final Button retryButton;

    /**
     * The two Buttons and the two LinearLayouts share types, so only argument position decides
     * which field each view lands in.
     */
    protected RecyclerProgressBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout failLayout, Button buttonRetry, ProgressBar progressBar, RecyclerView recyclerView, Button buttonMore, LinearLayout emptyLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.emptyLayout = failLayout;
        this.retryButton = buttonRetry;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
        this.moreButton = buttonMore;
    }
}
