/*
 * Abstract holder for a list shown with a progress indicator. It keeps a container layout, a
 * ProgressBar and a RecyclerView in final fields, each set once from the subclass constructor, and
 * adds no binding behaviour.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerProgressBinding2 extends ViewDataBinding {
	
	public final LinearLayout container;
	
	public final ProgressBar progressBar;
	
	public final RecyclerView recyclerView;
	
	protected RecyclerProgressBinding2(final Object bindingComponent, final View root,
			final int localFieldId, final LinearLayout container, final ProgressBar progressBar,
			final RecyclerView recyclerView) {
		super(bindingComponent, root, localFieldId);
		
		this.container = container;
		this.progressBar = progressBar;
		this.recyclerView = recyclerView;
	}
	
}
