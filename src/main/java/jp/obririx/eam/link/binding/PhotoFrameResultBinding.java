/*
 * Holds an ImageView and two Buttons, one for post and one for save, as public final fields.
 * PhotoFrameResultBindingImpl finds these views and passes them in through the protected
 * constructor.
 */
package jp.obririx.eam.link.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class PhotoFrameResultBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView image;
    @NonNull
    public final android.widget.Button postButton;
    @NonNull
    public final android.widget.Button saveButton;

    /**
     * postButton and saveButton share a type, so a caller that swaps them still compiles but wires
     * the wrong buttons. The NonNull marks are not checked at run time.
     */
    protected PhotoFrameResultBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView image
        , android.widget.Button postButton
        , android.widget.Button saveButton
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.image = image;
        this.postButton = postButton;
        this.saveButton = saveButton;
    }
}
