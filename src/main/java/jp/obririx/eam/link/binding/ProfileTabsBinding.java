/*
 * Abstract holder for a tabbed profile screen. A subclass passes in the views, and the constructor
 * keeps them in final public fields: a root layout, an empty-state text with a retry button, an
 * icon, five action buttons and the ViewPager. It has no binding logic beyond the ViewDataBinding
 * base.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

public abstract class ProfileTabsBinding extends ViewDataBinding {
	
	public final LinearLayout rootLayout;
	
	public final TextView emptyText;
	
	public final Button retryButton;
	
	public final ImageView iconImage;
	
	public final Button actionButton1;
	
	public final Button actionButton2;
	
	public final Button actionButton3;
	
	public final Button actionButton4;
	
	public final Button actionButton5;
	
	public final ViewPager viewPager;
	
	protected ProfileTabsBinding(final Object bindingComponent, final View root,
			final int localFieldId, final LinearLayout rootLayout, final TextView emptyText,
			final Button retryButton, final LinearLayout linearLayout,
			final ImageView iconImage, final Button actionButton1, final Button actionButton2,
			final Button actionButton3, final Button actionButton4, final Button actionButton5,
			final ViewPager viewPager) {
		// The base constructor runs before any field is assigned, and after that the fields stay
		// fixed for the life of the binding.
		super(bindingComponent, root, localFieldId);
		
		this.rootLayout = rootLayout;
		this.emptyText = emptyText;
		this.retryButton = retryButton;
		this.iconImage = iconImage;
		this.actionButton1 = actionButton1;
		this.actionButton2 = actionButton2;
		this.actionButton3 = actionButton3;
		this.actionButton4 = actionButton4;
		this.actionButton5 = actionButton5;
		this.viewPager = viewPager;
	}
	
}
