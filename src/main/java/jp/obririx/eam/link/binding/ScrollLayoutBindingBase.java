/*
 * Holds eight views of a scrolling layout (an overlay, a shadow, a frame, a title, an icon, a
 * content layout, a ScrollView and a RelativeLayout) as public final fields. The constructor takes
 * nine views after the component, root and local field count. It keeps no field for the headerIcon
 * parameter, which sits between contentLayout and scrollView.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ScrollLayoutBindingBase extends ViewDataBinding {
    public final View overlayView;
    public final View shadowView;
    public final FrameLayout frameLayout;
    public final TextView titleText;
    public final ImageView iconImage;
    public final LinearLayout contentLayout;
    public final ScrollView scrollView;
    public final RelativeLayout rootLayout;

    /**
     * iconImage and headerIcon are both ImageViews, so only their position in the argument list
     * decides which one is stored.
     */
    protected ScrollLayoutBindingBase(final Object bindingComponent, final View root, final int localFieldCount, final View overlayView, final View shadowView, final FrameLayout frameLayout, final TextView titleText, final ImageView iconImage, final LinearLayout contentLayout, final ImageView headerIcon, final ScrollView scrollView, final RelativeLayout rootLayout) {
        super(bindingComponent, root, localFieldCount);
        this.overlayView = overlayView;
        this.shadowView = shadowView;
        this.frameLayout = frameLayout;
        this.titleText = titleText;
        this.iconImage = iconImage;
        this.contentLayout = contentLayout;
        this.scrollView = scrollView;
        this.rootLayout = rootLayout;
    }
}
