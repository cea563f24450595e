/*
 * Base binding for a list screen that exposes a LinearLayout, a ProgressBar and a RecyclerView as
 * public final fields; the emptyText field holds the LinearLayout passed in as rootLayout.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerListBindingBase extends ViewDataBinding
{
    public final LinearLayout emptyText;

    public final ProgressBar progressBar;

    public final RecyclerView recyclerView;

    protected RecyclerListBindingBase(final Object bindingComponent, final View view, final int localFieldCount, final LinearLayout rootLayout, final ProgressBar progressBar, final RecyclerView recyclerView) {
        super(bindingComponent, view, localFieldCount);
        this.emptyText = rootLayout;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
    }
}
