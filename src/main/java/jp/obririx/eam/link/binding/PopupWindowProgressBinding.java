package jp.obririx.eam.link.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.R;

/**
 * Base binding for the progress popup: the image the frame animations run on.
 */
public abstract class PopupWindowProgressBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView progressImage;

    protected PopupWindowProgressBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView progressImage
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.progressImage = progressImage;
    }

    /**
     * Inflates popup_window_progress detached, with the default binding component.
     */
    public static PopupWindowProgressBinding inflate(LayoutInflater inflater) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.popup_window_progress, null, false, DataBindingUtil.getDefaultComponent());
    }
}
