/*
 * Holds a score list layout's views as public final fields: an empty layout, filter and sort
 * buttons, a progress bar and a RecyclerView. Each is assigned once in the constructor, which
 * forwards its first three arguments to ViewDataBinding.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class JubeatScoreBindingBase extends ViewDataBinding {
    /**
     * The argument order must follow the subclass call, which passes slots 6, 3, 4, 5, 2 and 1 in
     * that order.
     */
    protected JubeatScoreBindingBase(final Object o, final View view, final int n, final LinearLayout emptyLayout, final Button filterButton, final ProgressBar progressBar, final RecyclerView recyclerView, final Button sortButton, final LinearLayout layout) {
        super(o, view, n);
        this.emptyLayout = emptyLayout;
        this.filterButton = filterButton;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
        this.sortButton = sortButton;
    }

    public final LinearLayout emptyLayout;
    public final Button filterButton;
    public final ProgressBar progressBar;
    public final RecyclerView recyclerView;
    public final Button sortButton;
}
