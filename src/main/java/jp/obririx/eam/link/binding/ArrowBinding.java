/*
 * Abstract holder for a layout with an ArrowView flanked by left and right images; subclasses pass
 * the three views up once, and the public final fields expose them.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.views.widgets.ArrowView;

public abstract class ArrowBinding extends ViewDataBinding {
    public final ArrowView arrowView;
    public final ImageView leftImage;
    public final ImageView rightImage;

    protected ArrowBinding(Object _bindingComponent, View _root, int _localFieldCount, ArrowView arrowView, ImageView leftImage, ImageView rightImage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.arrowView = arrowView;
        this.leftImage = leftImage;
        this.rightImage = rightImage;
    }
}
