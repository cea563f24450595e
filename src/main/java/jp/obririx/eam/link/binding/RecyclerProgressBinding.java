/*
 * Keeps the views that subclasses pass in once in public final fields for callers to use.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Base binding for a score list with a progress bar, filter and sort buttons, and an empty layout.
 */
public abstract class RecyclerProgressBinding extends ViewDataBinding {
    public final LinearLayout emptyLayout;
    public final Button sortButton;
    public final ProgressBar progressBar;
    public final RecyclerView recyclerView;
    public final Button filterButton;

    /**
     * Arguments are assigned by name, and the parameter order differs from the field declaration
     * order, so subclasses must follow this signature exactly.
     */
    protected RecyclerProgressBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout emptyLayout, Button filterButton, ProgressBar progressBar, RecyclerView recyclerView, Button sortButton, LinearLayout tabLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.emptyLayout = emptyLayout;
        this.filterButton = filterButton;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
        this.sortButton = sortButton;
    }
}
