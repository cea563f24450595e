/*
 * Holds the three views of an arrow layout as public final fields: an ArrowView with an ImageView
 * on each side. Each field is set once by the constructor, with the views that subclasses supply.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.views.widgets.ArrowView;

public abstract class ArrowBindingBase extends ViewDataBinding {
    protected ArrowBindingBase(final Object o, final View view, final int n, final ArrowView arrowView, final ImageView leftImage, final ImageView rightImage) {
        super(o, view, n);
        this.arrowView = arrowView;
        this.leftImage = leftImage;
        this.rightImage = rightImage;
    }

    public final ArrowView arrowView;
    public final ImageView leftImage;
    public final ImageView rightImage;
}
