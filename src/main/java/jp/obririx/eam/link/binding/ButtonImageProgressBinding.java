/*
 * Abstract holder that keeps a button, an image, two text views and a progress bar, handed in by a
 * subclass constructor, in final public fields; it adds no binding logic beyond the
 * ViewDataBinding base.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ButtonImageProgressBinding extends ViewDataBinding {
	
	public final Button actionButton;
	
	public final ImageView iconImage;
	
	public final TextView titleText;
	
	public final ProgressBar progressBar;
	
	public final TextView valueText;
	
	protected ButtonImageProgressBinding(final Object bindingComponent, final View root,
			final int localFieldId, final LinearLayout rootLinearLayout,
			final Button actionButton, final ImageView iconImage, final TextView titleText,
			final ProgressBar progressBar, final TextView valueText) {
		// The base constructor runs before any field is set; as the fields are final, each keeps
		// the view passed in for the life of the binding.
		super(bindingComponent, root, localFieldId);
		
		this.actionButton = actionButton;
		this.iconImage = iconImage;
		this.titleText = titleText;
		this.progressBar = progressBar;
		this.valueText = valueText;
	}
	
}
