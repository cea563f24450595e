/*
 * Abstract holder that exposes a single RecyclerView, stored once from the subclass constructor in
 * a final field, and carries no binding logic.
 */
package jp.obririx.eam.link.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerFragmentBinding extends ViewDataBinding {
	
	public final RecyclerView recyclerView;
	
	protected RecyclerFragmentBinding(final Object bindingComponent, final View root,
			final int localFieldId, final RecyclerView recyclerView) {
		super(bindingComponent, root, localFieldId);
		
		this.recyclerView = recyclerView;
	}
	
}
