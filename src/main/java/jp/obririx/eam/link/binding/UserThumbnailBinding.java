/*
 * Exposes one UserThumbnail view as a public final field, which the constructor stores after
 * forwarding the binding component, root and local field count to ViewDataBinding.
 */
package jp.obririx.eam.link.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import jp.obririx.eam.link.views.originals.UserThumbnail;

public abstract class UserThumbnailBinding extends ViewDataBinding {
    @NonNull
    public final UserThumbnail thumbnail;

    protected UserThumbnailBinding(Object _bindingComponent, View _root, int _localFieldCount
        , UserThumbnail thumbnail
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.thumbnail = thumbnail;
    }
}
