/*
 * Declares an abstract binding holding four TextViews and one ImageView as public final fields,
 * each set once in the constructor. Subclasses supply the views and the local field count passed
 * on to ViewDataBinding.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class SimpleTextBinding extends ViewDataBinding {

  public final TextView firstText;
  public final TextView secondText;
  public final TextView thirdText;
  public final ImageView image;
  public final TextView fourthText;

  protected SimpleTextBinding(Object bindingComponent, View root, int localFieldCount, TextView firstText, TextView secondText, TextView thirdText, ImageView image, TextView fourthText) {
    super(bindingComponent, root, localFieldCount);
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
    this.image = image;
    this.fourthText = fourthText;
  }
}
