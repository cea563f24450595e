/*
 * Abstract holder that keeps a layout's back image button and RecyclerView, both supplied by a
 * subclass constructor, in final public fields.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.ImageButton;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ImageButtonRecyclerBinding extends ViewDataBinding {
	
	public final ImageButton backButton;
	
	public final RecyclerView recyclerView;
	
	protected ImageButtonRecyclerBinding(final Object bindingComponent, final View root,
			final int localFieldId, final ImageButton backAppBarIconView,
			final RecyclerView recyclerView) {
		super(bindingComponent, root, localFieldId);
		
		// The parameter backAppBarIconView is stored under the field name backButton, which is the
		// name callers read.
		this.backButton = backAppBarIconView;
		this.recyclerView = recyclerView;
	}
	
}
