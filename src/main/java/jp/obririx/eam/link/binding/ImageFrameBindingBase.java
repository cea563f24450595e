/*
 * Holds an image view, two frame layouts and a linear container as public final fields, each set
 * once in the constructor. The constructor first hands the component, root and local field count
 * to ViewDataBinding. The subclass constructor chooses which mapped view goes into each parameter,
 * and the two FrameLayout parameters share a type, so their order is the only thing telling them
 * apart.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

public abstract class ImageFrameBindingBase extends ViewDataBinding {
    public final ImageView imageView;
    public final FrameLayout overlayFrame;
    public final LinearLayout container;
    public final FrameLayout frameLayout;

    protected ImageFrameBindingBase(final Object bindingComponent, final View root, final int localFieldCount, final ImageView imageView, final FrameLayout overlayFrame, final LinearLayout container, final FrameLayout frameLayout) {
        super(bindingComponent, root, localFieldCount);
        this.imageView = imageView;
        this.overlayFrame = overlayFrame;
        this.container = container;
        this.frameLayout = frameLayout;
    }
}
