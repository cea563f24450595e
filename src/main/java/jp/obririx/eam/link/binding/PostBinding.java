/*
 * Exposes a post form's text input, two setting buttons and an option layout as public final
 * fields. The constructor's parameter names differ from the fields they fill:
 * commentAcceptedButton goes to commentSettingButton, contentEditText to postContentEditText,
 * contentLayout to optionLayout and rangeSelectButton to rangeSettingButton.
 */
package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class PostBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.Button commentSettingButton;

    @NonNull
    public final EditText postContentEditText;

    @NonNull
    public final LinearLayout optionLayout;

    @NonNull
    public final android.widget.Button rangeSettingButton;

    protected PostBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.Button commentAcceptedButton, EditText contentEditText
        , LinearLayout contentLayout, android.widget.Button rangeSelectButton
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.commentSettingButton = commentAcceptedButton;
        this.postContentEditText = contentEditText;
        this.optionLayout = contentLayout;
        this.rangeSettingButton = rangeSelectButton;
    }
}
