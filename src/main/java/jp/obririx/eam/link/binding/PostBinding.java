package jp.obririx.eam.link.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class PostBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.Button commentAcceptedButton;

    @NonNull
    public final EditText contentEditText;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final android.widget.Button rangeSelectButton;

    /**
     * The two Button parameters are told apart only by position: commentAcceptedButton comes first
     * and rangeSelectButton last. Swapping them still compiles but exchanges the two buttons.
     */
    protected PostBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.Button commentAcceptedButton, EditText contentEditText
        , LinearLayout contentLayout, android.widget.Button rangeSelectButton
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.commentAcceptedButton = commentAcceptedButton;
        this.contentEditText = contentEditText;
        this.contentLayout = contentLayout;
        this.rangeSelectButton = rangeSelectButton;
    }
}
