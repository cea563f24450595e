package jp.obririx.eam.link.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base binding for the message that names the word a post may not contain, with its OK button.
 */
public abstract class NgWordBindingBase extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView ngWordText;
    @NonNull
    public final android.widget.Button okButton;

    protected NgWordBindingBase(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView ngWordText
        , android.widget.Button okButton
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ngWordText = ngWordText;
        this.okButton = okButton;
    }
}
