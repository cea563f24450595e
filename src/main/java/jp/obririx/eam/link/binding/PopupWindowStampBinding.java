/*
 * Provides the stamp popup's views as public final fields, along with static helpers that inflate
 * the popup_window_stamp layout into a binding. inflate(LayoutInflater) fetches the default
 * binding component and delegates to the two-argument form. That form inflates with no parent and
 * without attaching, so the caller receives a detached root and must place it in a container
 * itself.
 */
package jp.obririx.eam.link.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.R;

public abstract class PopupWindowStampBinding extends ViewDataBinding {
    public final TextView dateText;
    public final TextView descriptionText;
    public final TextView emphasisText;
    public final RelativeLayout notificationLayout;
    public final Button okButton;
    public final TextView titleText;
    public final ImageView topImage;
    /**
     * Lets ViewDataBinding initialise before the seven view fields are assigned from the matching
     * arguments.
     */
    protected PopupWindowStampBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout centerLayout, TextView dateText, TextView descriptionText,
            TextView emphasisText, ImageView notificationImage, RelativeLayout notificationLayout,
            Button okButton, TextView titleText, ImageView topImage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.dateText = dateText;
        this.descriptionText = descriptionText;
        this.emphasisText = emphasisText;
        this.notificationLayout = notificationLayout;
        this.okButton = okButton;
        this.titleText = titleText;
        this.topImage = topImage;
    }
    /**
     * Uses whatever default component has been set on DataBindingUtil, then defers to the overload
     * below.
     */
    public static PopupWindowStampBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Passes null as the parent and false for attach. Because of that, no parent layout params are
     * applied and the root comes back detached. The concrete binding class is the one registered
     * for R.layout.popup_window_stamp.
     */
    @Deprecated
    public static PopupWindowStampBinding inflate(LayoutInflater inflater,
        Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.popup_window_stamp, null, false, component);
    }
}
